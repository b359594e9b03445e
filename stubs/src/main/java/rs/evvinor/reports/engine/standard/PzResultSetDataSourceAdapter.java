// Stands in for the host ERP's result set adapter: a report field reads a column of a native query's row,
// by the column's name (case ignored; the first of equal names) or as COLUMN_n, its place counted from 1.
package rs.evvinor.reports.engine.standard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.persistence.internal.helper.DatabaseField;
import org.eclipse.persistence.queries.ScrollableCursor;

import net.sf.jasperreports.engine.JRException;

public class PzResultSetDataSourceAdapter extends PzBeanDataSourceAdapter {

	@Override
	public Object getDynamicValue(String fieldName, Object row) throws JRException {
		Map<?, ?> red = (Map<?, ?>) row;
		String kljuc = fieldName.startsWith("COLUMN_") ? fieldName : fieldName.toLowerCase();
		if (!red.containsKey(kljuc)) {
			throw new JRException("Kolona " + fieldName + " ne postoji u rezultatu upita");
		}
		return red.get(kljuc);
	}

	/** The cursor's rows from its start, each a map from column name and COLUMN_n to value. */
	public static List<Map<String, Object>> redovi(ScrollableCursor cursor) {
		List<String> imena = new ArrayList<String>();
		for (Object f : cursor.getFields()) {
			imena.add(((DatabaseField) f).getName().toLowerCase());
		}
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		cursor.beforeFirst();
		while (cursor.hasNext()) {
			Object[] r = (Object[]) cursor.next();
			Map<String, Object> red = new HashMap<String, Object>();
			for (int i = r.length - 1; i >= 0; i--) {
				red.put(imena.get(i), r[i]);
				red.put("COLUMN_" + (i + 1), r[i]);
			}
			l.add(red);
		}
		return l;
	}
}
