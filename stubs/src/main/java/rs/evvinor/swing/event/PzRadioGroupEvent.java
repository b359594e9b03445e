// Stands in for the host ERP's radio group event: which value's button changed and how.
package rs.evvinor.swing.event;

public class PzRadioGroupEvent {

	private final Object value;
	private final int stateChange;

	public PzRadioGroupEvent(Object value, int stateChange) {
		this.value = value;
		this.stateChange = stateChange;
	}

	/** The value whose button changed. */
	public Object getValue() {
		return value;
	}

	/** ItemEvent.SELECTED or ItemEvent.DESELECTED. */
	public int getStateChange() {
		return stateChange;
	}
}
