// Stands in for the host ERP's entity report data source: one report row per entity the list holds when it
// is made (callers go on adding to their list), a field read as the entity's (nested) property; a field
// named "static@path" reads the first entity.
package rs.evvinor.reports;

import java.util.Vector;

import rs.evvinor.reports.engine.standard.PzBeanDataSourceAdapter;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;

public class PzDataSource extends PzDataSourceExtended {

	/** The adapter reads the fields from the entities; null leaves the plain bean adapter. */
	public PzDataSource(Vector<?> data, PzBeanDataSourceAdapter adapter) {
		super(data, new Vector<Object>(data));
		if (adapter != null) {
			setAdapter(adapter);
		}
	}
}
