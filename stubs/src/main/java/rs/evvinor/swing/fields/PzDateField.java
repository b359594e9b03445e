// Stands in for the host ERP's date field: a date typed as dd.MM.yyyy, read back as java.sql.Date.
package rs.evvinor.swing.fields;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JTextField;

public class PzDateField extends JTextField {

	private static final long serialVersionUID = 1L;

	private static final String FORMAT = "dd.MM.yyyy";

	public PzDateField() {
		setColumns(10);
	}

	/** The date in the field, or null when it is empty or not a date. */
	public java.sql.Date getVal() {
		String t = getText().trim();
		if (t.isEmpty()) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat(FORMAT);
			f.setLenient(false);
			return new java.sql.Date(f.parse(t).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	public void setVal(Object value) {
		setText(value instanceof java.util.Date ? new SimpleDateFormat(FORMAT).format((java.util.Date) value) : "");
	}
}
