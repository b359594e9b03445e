// Stands in for the host ERP's format factory: the application's date format.
package rs.evvinor.core.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PzFormatFactory {

	public static DateFormat getDateFormat() {
		return new SimpleDateFormat("dd.MM.yyyy");
	}
}
