// Stands in for the host ERP's calculated field: an amount field showing an expression over a table's
// columns, recalculated by the table (PzScrollableTableEntity.calculateFields).
package rs.evvinor.swing.fields;

public class PzCalculatedField extends PzDoubleField {

	private static final long serialVersionUID = 1L;

	private final String expression;

	/** The expression names columns as $n$ (model column n). */
	public PzCalculatedField(String expression) {
		this.expression = expression;
		setEditable(false);
	}

	public String getExpression() {
		return expression;
	}
}
