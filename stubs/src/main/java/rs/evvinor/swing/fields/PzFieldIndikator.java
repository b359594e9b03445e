// Stands in for the host ERP's field state indicator: the states a field can show.
package rs.evvinor.swing.fields;

public class PzFieldIndikator {

	public static final int STATE_VALID = 1;
	public static final int STATE_INVALID = 2;
}
