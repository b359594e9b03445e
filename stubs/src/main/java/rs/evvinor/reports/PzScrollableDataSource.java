// Stands in for the host ERP's report data source over a scrollable cursor: one report row per row of the
// native query, its fields read as PzResultSetDataSourceAdapter reads them; a field "static@i.path" reads
// the path from bean i (from 0) of the extra data.
package rs.evvinor.reports;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.persistence.queries.ScrollableCursor;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;
import rs.evvinor.reports.engine.standard.PzResultSetDataSourceAdapter;

public class PzScrollableDataSource extends PzDataSourceExtended {

	private static final Pattern STATIC = Pattern.compile("static@(\\d+)\\.(.+)");

	private final Vector<?> extra;

	/** The third argument, always null in the module, is not used. */
	public PzScrollableDataSource(ScrollableCursor cursor, Vector<?> extra, Object unused) {
		super(extra, cursor);
		this.extra = extra;
		setAdapter(new PzResultSetDataSourceAdapter());
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		Matcher m = STATIC.matcher(field.getName());
		if (!m.matches()) {
			return super.getFieldValue(field);
		}
		try {
			return PropertyUtils.getNestedProperty(extra.get(Integer.parseInt(m.group(1))), m.group(2));
		} catch (Exception e) {
			throw new JRException("Polje " + field.getName() + " ne postoji", e);
		}
	}
}
