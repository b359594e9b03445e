// Stands in for the host ERP's labelled choice: a label shown, a value kept.
package rs.evvinor.swing;

public class PzChoice {

	private final String label;
	private final Object value;

	public PzChoice(String label, Object value) {
		this.label = label;
		this.value = value;
	}

	public String getText() {
		return label;
	}

	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return label;
	}
}
