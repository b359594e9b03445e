// Stands in for the host ERP's interface of its input fields.
package rs.evvinor.swing.fields;

public interface PzField {

	/** Marks the field's value valid or invalid (PzFieldIndikator.STATE_VALID / STATE_INVALID). */
	void setState(int state);
}
