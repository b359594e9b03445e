// Stands in for the host ERP's tax table: a table of one kind of tax lines (the module so far only builds it).
package rs.evvinor.swing.custom;

import java.util.ArrayList;

import rs.evvinor.db.PzEntity;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;

public class PzTablePorez extends PzTable {

	private static final long serialVersionUID = 1L;

	/** An empty table of tax lines of the class; the dialog is the one a line is edited in. */
	public PzTablePorez(Class<? extends PzEntity> taksa, Class<? extends PzDialog> dialog, boolean editable) {
		setData(new ArrayList<PzEntity>(), taksa);
	}
}
