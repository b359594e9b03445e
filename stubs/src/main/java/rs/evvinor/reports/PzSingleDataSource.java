// Stands in for the host ERP's list data source: one report row per element of the list; a row that is an
// Object[] gives its columns as the fields COLUMN_1, COLUMN_2, …, any other element is COLUMN_1.
package rs.evvinor.reports;

import java.util.Iterator;
import java.util.List;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

public class PzSingleDataSource implements JRRewindableDataSource {

	private final List<?> rows;
	private Iterator<?> iterator;
	private Object current;

	public PzSingleDataSource(List<?> rows) {
		this.rows = rows;
		moveFirst();
	}

	@Override
	public boolean next() {
		if (iterator.hasNext()) {
			current = iterator.next();
			return true;
		}
		return false;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		if (!field.getName().startsWith("COLUMN_")) {
			throw new JRException("Polje " + field.getName() + " ne postoji");
		}
		int i = Integer.parseInt(field.getName().substring("COLUMN_".length())) - 1;
		return current instanceof Object[] ? ((Object[]) current)[i] : i == 0 ? current : null;
	}

	@Override
	public void moveFirst() {
		iterator = rows.iterator();
		current = null;
	}
}
