// Stands in for the host ERP's model of a PzScrollableTable: the rows read from a cursor, each an Object[]
// of the query's columns, under the names the caller gives.
package rs.evvinor.swing.data.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.eclipse.persistence.queries.ScrollableCursor;

public class PzScrollableTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final List<Object[]> rows = new ArrayList<Object[]>();
	private String[] columnNames = new String[0];

	/** Reads every row of the cursor, from its start. */
	public void read(ScrollableCursor cursor, String[] columnNames) {
		rows.clear();
		this.columnNames = columnNames;
		cursor.beforeFirst();
		while (cursor.hasNext()) {
			Object o = cursor.next();
			rows.add(o instanceof Object[] ? (Object[]) o : new Object[] { o });
		}
		fireTableStructureChanged();
	}

	/** The model index of the named column, -1 when there is none. */
	public int getColumnIndexByName(String name) {
		return Arrays.asList(columnNames).indexOf(name);
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	@Override
	public Object getValueAt(int row, int column) {
		return rows.get(row)[column];
	}
}
