// Stands in for the host ERP's table over a scrollable cursor of a projection query: one row per Object[].
package rs.evvinor.swing;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.swingx.JXTable;

import rs.evvinor.swing.data.models.PzScrollableTableModel;

public class PzScrollableTable extends JXTable {

	private static final long serialVersionUID = 1L;

	public PzScrollableTable() {
		super(new PzScrollableTableModel());
		setEditable(false);
	}

	/** A table showing the cursor's rows under the column names. */
	public PzScrollableTable(ScrollableCursor cursor, String[] columnNames) {
		this();
		read(cursor, columnNames);
	}

	public void read(ScrollableCursor cursor, String[] columnNames) {
		((PzScrollableTableModel) getModel()).read(cursor, columnNames);
	}

	/** The model index of the selected row, -1 when none is selected. */
	public int getRealSelectedRowIndex() {
		int row = getSelectedRow();
		return row < 0 ? -1 : convertRowIndexToModel(row);
	}
}
