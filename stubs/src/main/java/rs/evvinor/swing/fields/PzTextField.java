// Stands in for the host ERP's text field.
package rs.evvinor.swing.fields;

public class PzTextField extends PzFieldImpl {

	private static final long serialVersionUID = 1L;

	public String getVal() {
		return getText();
	}

	@Override
	public void setVal(Object value) {
		setText(value == null ? "" : value.toString());
	}
}
