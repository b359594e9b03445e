// Stands in for the host ERP's radio group: one radio button per value, one of them selected.
package rs.evvinor.swing;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;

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

	public static <T> PzRadioGroup<T> create(T[] values) {
		return new PzRadioGroup<T>(values);
	}

	public void setSelectedIndex(int index) {
		buttons.get(index).setSelected(true);
	}

	/** Lays the buttons out along BoxLayout.X_AXIS or Y_AXIS. */
	public void setLayoutAxis(int axis) {
		setLayout(new BoxLayout(this, axis));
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

	/** The listener hears each button that is deselected or selected, with its value. */
	public void addRadioGroupListener(final PzRadioGroupListener listener) {
		for (int i = 0; i < buttons.size(); i++) {
			final T value = values.get(i);
			buttons.get(i).addItemListener(e -> listener.selectionChanged(new PzRadioGroupEvent(value, e.getStateChange())));
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		for (JRadioButton b : buttons) {
			b.setEnabled(enabled);
		}
	}

	/** The button of the selected value, or null when none is selected. */
	public JRadioButton getSelectedButton() {
		for (JRadioButton b : buttons) {
			if (b.isSelected()) {
				return b;
			}
		}
		return null;
	}
}
