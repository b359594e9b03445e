// Stands in for the host ERP's text area panel: a PzTextArea in a scroll pane, read and written as a String.
package rs.evvinor.swing.fields;

import javax.swing.JScrollPane;

public class PzTextAreaPanel extends JScrollPane {

	private static final long serialVersionUID = 1L;

	private final PzTextArea area = new PzTextArea();

	public PzTextAreaPanel() {
		setViewportView(area);
	}

	public PzTextArea getArea() {
		return area;
	}

	public String getVal() {
		return area.getText();
	}

	public void setVal(String value) {
		area.setText(value == null ? "" : value);
	}
}
