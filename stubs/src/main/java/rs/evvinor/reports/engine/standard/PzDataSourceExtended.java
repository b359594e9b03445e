// Stands in for the host ERP's report data source: one row per bean of the dynamic content, read through
// the adapter; a field named "static@path" is read from the first bean of the static content instead.
package rs.evvinor.reports.engine.standard;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;

public class PzDataSourceExtended implements JRRewindableDataSource {

	private final Vector<?> staticContent;
	private final List<?> dynamicContent;
	private Iterator<?> iterator;
	private Object current;
	private PzBeanDataSourceAdapter adapter = new PzBeanDataSourceAdapter();

	public PzDataSourceExtended(Vector<?> staticContent, List<?> dynamicContent) {
		this.staticContent = staticContent;
		this.dynamicContent = dynamicContent;
		moveFirst();
	}

	public PzDataSourceExtended(List<?> staticContent, List<?> dynamicContent) {
		this(new Vector<Object>(staticContent), dynamicContent);
	}

	/** Rows from a native query's scrollable cursor, read from its start; give it a PzResultSetDataSourceAdapter. */
	public PzDataSourceExtended(List<?> staticContent, org.eclipse.persistence.queries.ScrollableCursor cursor) {
		this(staticContent instanceof Vector ? (Vector<?>) staticContent : new Vector<Object>(staticContent),
				PzResultSetDataSourceAdapter.redovi(cursor));
	}

	public void setAdapter(PzBeanDataSourceAdapter adapter) {
		this.adapter = adapter;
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
		String name = field.getName();
		if (name.startsWith("static@")) {
			try {
				return PropertyUtils.getNestedProperty(staticContent.get(0), name.substring("static@".length()));
			} catch (Exception e) {
				throw new JRException("Polje " + name + " ne postoji", e);
			}
		}
		return adapter.getDynamicValue(name, current);
	}

	@Override
	public void moveFirst() {
		iterator = dynamicContent.iterator();
		current = null;
	}
}
