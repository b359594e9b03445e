// Stands in for the host ERP's table filter: the columns a PzTable shows for its entities.
package rs.evvinor.db;

public abstract class PzEntityFilter {

	public abstract Object[] getValues(PzEntity entity);

	public abstract String[] getColumnNames();
}
