// Stands in for the host ERP's radio group listener.
package rs.evvinor.swing.event;

public interface PzRadioGroupListener {

	void selectionChanged(PzRadioGroupEvent evt);
}
