// Stands in for the host ERP's date utility.
package rs.evvinor.util;

import java.sql.Date;
import java.time.LocalDate;

public class PzDateUtility {

	public static Date getCurrentDate() {
		return Date.valueOf(LocalDate.now());
	}
}
