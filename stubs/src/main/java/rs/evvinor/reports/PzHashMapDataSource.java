// Stands in for the host ERP's report data source over computed amounts: one report row per entity of the
// list; a field named by a key of the map reads that amount, any other field the entity's property.
package rs.evvinor.reports;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class PzHashMapDataSource extends PzDataSource {

	private final HashMap<String, BigDecimal> iznosi;

	public PzHashMapDataSource(Vector<?> data, HashMap<String, BigDecimal> iznosi) {
		super(data, null);
		this.iznosi = iznosi;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		if (iznosi.containsKey(field.getName())) {
			return iznosi.get(field.getName());
		}
		return super.getFieldValue(field);
	}
}
