// Stands in for the host ERP's listener of a table's check box column.
package rs.evvinor.swing.event;

import rs.evvinor.db.PzEntity;

public interface PzTableCheckboxListener {

	/** A row was checked (newValue true) or unchecked; rowIndex is the model row, entity its entity. */
	void valueChanged(int rowIndex, PzEntity entity, boolean newValue);
}
