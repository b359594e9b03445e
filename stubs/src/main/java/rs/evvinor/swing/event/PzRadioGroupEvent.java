// Stands in for the host ERP's radio group event: the value of the button whose state changed, and how.
package rs.evvinor.swing.event;

public class PzRadioGroupEvent {

	private final Object value;
	private final int stateChange;

	public PzRadioGroupEvent(Object value, int stateChange) {
		this.value = value;
		this.stateChange = stateChange;
	}

	public Object getValue() {
		return value;
	}

	/** ItemEvent.SELECTED or ItemEvent.DESELECTED. */
	public int getStateChange() {
		return stateChange;
	}
}
