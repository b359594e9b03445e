// Stands in for the host ERP's text area: a JTextArea that wraps its lines.
package rs.evvinor.swing.fields;

import javax.swing.JTextArea;

public class PzTextArea extends JTextArea {

	private static final long serialVersionUID = 1L;

	public PzTextArea() {
		setLineWrap(true);
		setWrapStyleWord(true);
	}
}
