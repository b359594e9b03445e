// Stands in for the host ERP's radio group listener.
package rs.evvinor.swing.event;

public interface PzRadioGroupListener {

	/** Called for the button that was deselected and for the one that was selected. */
	void selectionChanged(PzRadioGroupEvent evt);
}
