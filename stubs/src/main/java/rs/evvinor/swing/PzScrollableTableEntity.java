// Stands in for the host ERP's entity table over a scrollable cursor: a PzTable whose rows are the cursor's
// entities, whose check box changes are heard by listeners and whose calculated fields sum its columns.
package rs.evvinor.swing;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.AbstractTableModel;

import org.eclipse.persistence.queries.ScrollableCursor;

import rs.evvinor.db.PzEntity;
import rs.evvinor.swing.event.PzTableCheckboxListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzCalculatedField;
import rs.evvinor.util.PzExpressionParser;

public class PzScrollableTableEntity extends PzTable {

	private static final long serialVersionUID = 1L;

	private static final Pattern KOLONA = Pattern.compile("\\$(\\d+)\\$");

	private final Class<?> klasa;
	private final List<PzTableCheckboxListener> checkboxListeners = new ArrayList<PzTableCheckboxListener>();
	private final List<PzCalculatedField> fields = new ArrayList<PzCalculatedField>();
	private int checkboxColumn = -1;

	public PzScrollableTableEntity(Class<?> klasa) {
		this.klasa = klasa;
	}

	/** Reads every entity of the cursor into the table. */
	public void read(ScrollableCursor cursor) {
		List<Object> l = new ArrayList<Object>();
		while (cursor.hasNext()) {
			l.add(cursor.next());
		}
		setData(l, klasa);
	}

	/** The id under which the host keeps the table's layout; here it names the table. */
	public void setId(String id) {
		setName(id);
	}

	@Override
	public void setCheckboxColumn(int column) {
		checkboxColumn = column;
		super.setCheckboxColumn(column);
	}

	public void addCheckboxListener(PzTableCheckboxListener listener) {
		checkboxListeners.add(listener);
	}

	/** A check made in the table (a click or switchIt) is told to the listeners. */
	@Override
	public void setValueAt(Object value, int row, int column) {
		super.setValueAt(value, row, column);
		if (convertColumnIndexToModel(column) == checkboxColumn) {
			int modelRow = convertRowIndexToModel(row);
			PzEntity e = getEntity(row);
			for (PzTableCheckboxListener l : new ArrayList<PzTableCheckboxListener>(checkboxListeners)) {
				l.valueChanged(modelRow, e, Boolean.TRUE.equals(value));
			}
		}
	}

	/** Turns the check of the selected row over, as a click on its check box does. */
	@Override
	public void switchIt() {
		int row = getSelectedRow();
		if (row >= 0 && checkboxColumn >= 0) {
			boolean checked = Boolean.TRUE.equals(getModel().getValueAt(convertRowIndexToModel(row), checkboxColumn));
			setValueAt(!checked, row, convertColumnIndexToView(checkboxColumn));
		}
	}

	/** Checks or unchecks a model row without telling the listeners. */
	public void setRowChecked(int rowIndex, boolean checked) {
		getModel().setValueAt(checked, rowIndex, checkboxColumn);
		((AbstractTableModel) getModel()).fireTableRowsUpdated(rowIndex, rowIndex);
	}

	/** Shows the model row's entity anew after it was changed. */
	public void updateGUI(int rowIndex, PzEntity entity) {
		((AbstractTableModel) getModel()).fireTableRowsUpdated(rowIndex, rowIndex);
	}

	/** A field showing the expression, its $n$ being the sum of model column n over the checked rows. */
	public PzCalculatedField createExpresionField(String expression) {
		PzCalculatedField f = new PzCalculatedField(expression);
		fields.add(f);
		return f;
	}

	public void calculateFields() {
		for (PzCalculatedField f : fields) {
			Matcher m = KOLONA.matcher(f.getExpression());
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, "(" + suma(Integer.parseInt(m.group(1))).toPlainString() + ")");
			}
			m.appendTail(sb);
			try {
				f.setVal(PzExpressionParser.getDouble(sb.toString()));
			} catch (PzExpressionParser.PzExpressionParserException e) {
				PzMysqlExceptionHandler.handle(this, e);
			}
		}
	}

	private BigDecimal suma(int column) {
		BigDecimal s = BigDecimal.ZERO;
		for (int row = 0; row < getModel().getRowCount(); row++) {
			Object v = getModel().getValueAt(row, column);
			if (v instanceof Number && (checkboxColumn < 0 || Boolean.TRUE.equals(getModel().getValueAt(row, checkboxColumn)))) {
				s = s.add(new BigDecimal(v.toString()));
			}
		}
		return s;
	}
}
