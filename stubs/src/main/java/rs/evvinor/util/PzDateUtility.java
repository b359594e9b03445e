// Stands in for the host ERP's date utility.
package rs.evvinor.util;

import java.sql.Date;
import java.time.LocalDate;

public class PzDateUtility {

	public static Date getCurrentDate() {
		return Date.valueOf(LocalDate.now());
	}

	public static Date getFirstDayOfCurrentYear() {
		return Date.valueOf(LocalDate.now().withDayOfYear(1));
	}

	public static int getCurrentYear() {
		return LocalDate.now().getYear();
	}

	/** The date as dd.MM.yyyy; empty for null. */
	public static String formatDate(java.util.Date date) {
		return date == null ? "" : new java.text.SimpleDateFormat("dd.MM.yyyy").format(date);
	}
}
