// Stands in for the host ERP's table over a scrollable cursor: a JXTable showing the cursor's rows
// (Object[] of a native query) under the given column names.
package rs.evvinor.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.swingx.JXTable;

public class PzScrollableTable extends JXTable {

	private static final long serialVersionUID = 1L;

	public PzScrollableTable(ScrollableCursor cursor, final String[] columnNames) {
		final List<Object[]> redovi = new ArrayList<Object[]>();
		cursor.beforeFirst();
		while (cursor.hasNext()) {
			redovi.add((Object[]) cursor.next());
		}
		setModel(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return redovi.size();
			}

			public int getColumnCount() {
				return columnNames.length;
			}

			@Override
			public String getColumnName(int column) {
				return columnNames[column];
			}

			public Object getValueAt(int row, int column) {
				return redovi.get(row)[column];
			}
		});
		setEditable(false);
	}
}
