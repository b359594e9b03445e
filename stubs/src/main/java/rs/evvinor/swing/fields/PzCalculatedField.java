// Stands in for the host ERP's calculated field: an amount field whose value is computed, not typed (the
// module only declares one).
package rs.evvinor.swing.fields;

public class PzCalculatedField extends PzDoubleField {

	private static final long serialVersionUID = 1L;
}
