// Stands in for the host ERP's field state indicator: a mark next to a field showing whether its value is
// valid, and the states a field can show.
package rs.evvinor.swing.fields;

import java.awt.Color;

import javax.swing.JLabel;

public class PzFieldIndikator extends JLabel {

	private static final long serialVersionUID = 1L;

	public static final int STATE_VALID = 1;
	public static final int STATE_INVALID = 2;

	public PzFieldIndikator() {
		setForeground(Color.RED);
	}

	public void setState(int state) {
		setText(state == STATE_INVALID ? "!" : "");
	}
}
