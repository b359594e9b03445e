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

	/** The date as dd.MM.yyyy, the way the date fields show it; empty for null. */
	public static String formatDate(java.util.Date date) {
		return date == null ? "" : rs.evvinor.core.format.PzFormatFactory.getDateFormat().format(date);
	}

	/** The days from the second date to the first (negative when the first is earlier). */
	public static int subtract(java.util.Date prvi, java.util.Date drugi) {
		return (int) java.time.temporal.ChronoUnit.DAYS.between(new Date(drugi.getTime()).toLocalDate(),
				new Date(prvi.getTime()).toLocalDate());
	}
}
