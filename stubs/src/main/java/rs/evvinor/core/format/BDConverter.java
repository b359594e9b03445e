// Stands in for the host ERP's amount converter: amounts as BigDecimal at the application's scale (2, half up).
package rs.evvinor.core.format;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class BDConverter {

	public static final int SCALE = 2;

	public static BigDecimal getIznos(double iznos) {
		return getIznos(BigDecimal.valueOf(iznos));
	}

	public static BigDecimal getIznos(BigDecimal iznos) {
		return iznos.setScale(SCALE, RoundingMode.HALF_UP);
	}
}
