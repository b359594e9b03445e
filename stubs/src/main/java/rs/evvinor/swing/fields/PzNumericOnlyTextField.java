// Stands in for the host ERP's numeric code field: a PzTextField that takes digits only.
package rs.evvinor.swing.fields;

public class PzNumericOnlyTextField extends PzTextField {

	private static final long serialVersionUID = 1L;

	@Override
	protected String propusti(String s) {
		return s.replaceAll("\\D", "");
	}

	/** The number in the field, or null when it is empty. */
	public Integer getIntVal() {
		return getText().isEmpty() ? null : Integer.valueOf(getText());
	}

	/** The code in the field, as getVal. */
	public Object getValue() {
		return getVal();
	}

	/** True when nothing is typed in the field. */
	public boolean isEmpty() {
		return getText().isEmpty();
	}
}
