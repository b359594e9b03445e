// Stands in for the host ERP's radio group: one radio button per value, one of them selected.
package rs.evvinor.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PzRadioGroup<T> extends JPanel {

	private static final long serialVersionUID = 1L;

	private final List<T> values = new ArrayList<T>();
	private final List<JRadioButton> buttons = new ArrayList<JRadioButton>();
	private final ButtonGroup group = new ButtonGroup();

	public PzRadioGroup(T[] values) {
		for (T v : values) {
			JRadioButton b = new JRadioButton(String.valueOf(v));
			b.setOpaque(false);
			this.values.add(v);
			buttons.add(b);
			group.add(b);
			add(b);
		}
	}

	public void setSelectedValue(T value) {
		int i = values.indexOf(value);
		if (i >= 0) {
			buttons.get(i).setSelected(true);
		}
	}

	public T getSelectedValue() {
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).isSelected()) {
				return values.get(i);
			}
		}
		return null;
	}

	/** The listener hears each button's change, the deselected one's and then the selected one's. */
	public void addRadioGroupListener(final rs.evvinor.swing.event.PzRadioGroupListener listener) {
		for (int i = 0; i < buttons.size(); i++) {
			final T value = values.get(i);
			buttons.get(i).addItemListener(e -> listener
					.selectionChanged(new rs.evvinor.swing.event.PzRadioGroupEvent(this, value, e.getStateChange())));
		}
	}
}
