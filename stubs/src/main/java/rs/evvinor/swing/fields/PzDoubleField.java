// Stands in for the host ERP's amount field: a number shown with two decimals.
package rs.evvinor.swing.fields;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class PzDoubleField extends JTextField implements PzField {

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

	private PzFieldIndikator stateIndikator;

	/** The indicator that shows this field's state. */
	public void setStateIndikator(PzFieldIndikator stateIndikator) {
		this.stateIndikator = stateIndikator;
	}

	@Override
	public void setState(int state) {
		if (stateIndikator != null) {
			stateIndikator.setState(state);
		}
	}

	private boolean verifyInput;

	/** A field that verifies its input may not be left empty (PzPanel.validateForm). */
	public void setVerifyInput(boolean verifyInput) {
		this.verifyInput = verifyInput;
	}

	public boolean isVerifyInput() {
		return verifyInput;
	}

	/**
	 * The value as the field's number format reads its text, as a formatted field holds it: a Long for a
	 * whole number, else a Double; null when the field is empty or holds no number.
	 */
	public Object getValue() {
		try {
			return getText().trim().isEmpty() ? null : NumberFormat.getNumberInstance().parse(getText().trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
