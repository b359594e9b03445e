// Stands in for the host ERP's report data source over a query cursor: one report row per row of the cursor
// (a native query's Object[]); a field named "static@path" reads the first entity of the extra list.
package rs.evvinor.reports;

import java.util.Arrays;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.persistence.queries.ScrollableCursor;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class PzScrollableDataSource implements JRDataSource {

	private final ScrollableCursor cursor;
	private final Vector<?> staticContent;
	private final String[] kolone;
	private Object[] red;

	/**
	 * @param kolone the field names of the cursor's columns, in order; null names them COLUMN_1, COLUMN_2,
	 *               … as JasperReports names the columns of a result set
	 */
	public PzScrollableDataSource(ScrollableCursor cursor, Vector<?> staticContent, String[] kolone) {
		this.cursor = cursor;
		this.staticContent = staticContent;
		this.kolone = kolone;
	}

	@Override
	public boolean next() {
		if (cursor.hasNext()) {
			red = (Object[]) cursor.next();
			return true;
		}
		return false;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		String name = field.getName();
		try {
			if (name.startsWith("static@")) {
				return PropertyUtils.getNestedProperty(staticContent.get(0), name.substring("static@".length()));
			}
			return red[kolone == null ? Integer.parseInt(name.substring("COLUMN_".length())) - 1 : Arrays.asList(kolone).indexOf(name)];
		} catch (Exception e) {
			throw new JRException("Polje " + name + " ne postoji", e);
		}
	}
}
