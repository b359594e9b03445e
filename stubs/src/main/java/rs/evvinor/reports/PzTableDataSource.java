// Stands in for the host ERP's table data source: one report row per table row in the order shown, the
// field COLUMN_n being model column n (from 1); a field "static@path" is read from the first static entity.
package rs.evvinor.reports;

import java.util.Vector;

import org.apache.commons.beanutils.PropertyUtils;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRRewindableDataSource;
import rs.evvinor.db.PzEntity;
import rs.evvinor.swing.PzScrollableTable;

public class PzTableDataSource implements JRRewindableDataSource {

	private final PzScrollableTable table;
	private final Vector<PzEntity> staticContent;
	private int row;

	public PzTableDataSource(PzScrollableTable table, Vector<PzEntity> staticContent) {
		this.table = table;
		this.staticContent = staticContent;
		moveFirst();
	}

	@Override
	public boolean next() {
		return ++row < table.getRowCount();
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException {
		String name = field.getName();
		try {
			if (name.startsWith("static@")) {
				return PropertyUtils.getNestedProperty(staticContent.get(0), name.substring("static@".length()));
			}
			int column = Integer.parseInt(name.substring("COLUMN_".length())) - 1;
			return table.getModel().getValueAt(table.convertRowIndexToModel(row), column);
		} catch (Exception e) {
			throw new JRException("Polje " + name + " ne postoji", e);
		}
	}

	@Override
	public void moveFirst() {
		row = -1;
	}
}
