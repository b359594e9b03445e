// Stands in for the host ERP's beansbinding converter between an amount and its text (two decimals).
package rs.evvinor.util.beanConverters;

import java.math.BigDecimal;

import org.jdesktop.beansbinding.Converter;

public class BBBigDecimalConverter extends Converter<BigDecimal, String> {

	@Override
	public String convertForward(BigDecimal value) {
		return value == null ? "" : value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
	}

	/** Empty text is 0; grouping commas are dropped. */
	@Override
	public BigDecimal convertReverse(String value) {
		String t = value == null ? "" : value.trim().replace(",", "");
		return t.isEmpty() ? BigDecimal.ZERO : new BigDecimal(t);
	}
}
