// Stands in for the host ERP's amount field: a number shown with two decimals (a field that may be required).
package rs.evvinor.swing.fields;

import java.math.BigDecimal;

import javax.swing.SwingConstants;

public class PzDoubleField extends PzFieldImpl {

	private static final long serialVersionUID = 1L;

	public PzDoubleField() {
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/** The number in the field, or null when it is empty or not a number. */
	public Double getVal() {
		try {
			String t = getText().trim().replace(",", "");
			return t.isEmpty() ? null : Double.valueOf(t);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Shows the number; listeners of the property "value" are told the new number. */
	public void setVal(Object value) {
		Double stara = getVal();
		setText(value instanceof Number ? String.format("%,.2f", ((Number) value).doubleValue()) : "");
		firePropertyChange("value", stara, getVal());
	}

	public BigDecimal getBigDecimal() {
		Double d = getVal();
		return d == null ? null : BigDecimal.valueOf(d);
	}
}
