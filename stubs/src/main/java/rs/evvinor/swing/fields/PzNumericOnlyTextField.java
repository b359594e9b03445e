// Stands in for the host ERP's digits-only text field.
package rs.evvinor.swing.fields;

public class PzNumericOnlyTextField extends PzTextField {

	private static final long serialVersionUID = 1L;

	@Override
	protected boolean dozvoljen(String text) {
		return text.matches("\\d*");
	}
}
