// Stands in for the host ERP's text field.
package rs.evvinor.swing.fields;

import javax.swing.JTextField;

public class PzTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	/** The text, "" when empty. */
	public String getVal() {
		return getText();
	}

	public void setVal(Object value) {
		setText(value == null ? "" : value.toString());
	}
}
