// Stands in for the host ERP's beansbinding converter between a date and its text (dd.MM.yyyy).
package rs.evvinor.util.beanConverters;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.sql.Date;

import org.jdesktop.beansbinding.Converter;

public class BBDateConverter extends Converter<Date, String> {

	private static final String FORMAT = "dd.MM.yyyy";

	@Override
	public String convertForward(Date value) {
		return value == null ? "" : new SimpleDateFormat(FORMAT).format(value);
	}

	/** The date as java.sql.Date; empty text is no date. */
	@Override
	public Date convertReverse(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat(FORMAT);
			f.setLenient(false);
			return new java.sql.Date(f.parse(value.trim()).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
