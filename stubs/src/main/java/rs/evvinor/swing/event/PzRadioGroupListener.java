// Stands in for the host ERP's listener of a PzRadioGroup.
package rs.evvinor.swing.event;

public interface PzRadioGroupListener {

	/** Called for the button deselected and for the one selected. */
	void selectionChanged(PzRadioGroupEvent evt);
}
