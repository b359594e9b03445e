// Stands in for the host ERP's whole-number field.
package rs.evvinor.swing.fields;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PzIntegerField extends JTextField {

	private static final long serialVersionUID = 1L;

	public PzIntegerField() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/** The number in the field, or null when it is empty or not a whole number. */
	public Integer getVal() {
		try {
			String t = getText().trim();
			return t.isEmpty() ? null : Integer.valueOf(t);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public void setVal(int value) {
		setText(String.valueOf(value));
	}
}
