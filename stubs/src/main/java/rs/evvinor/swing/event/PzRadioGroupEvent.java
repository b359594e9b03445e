// Stands in for the host ERP's radio group event: the value of the button whose state changed, and how.
package rs.evvinor.swing.event;

import java.util.EventObject;

public class PzRadioGroupEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final Object value;
	private final int stateChange;

	public PzRadioGroupEvent(Object source, Object value, int stateChange) {
		super(source);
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
