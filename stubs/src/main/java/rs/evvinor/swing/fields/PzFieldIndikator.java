// Stands in for the host ERP's field state indicator: the states a field can show.
// It is a small label beside the field, green when the field is valid and red when not.
package rs.evvinor.swing.fields;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;

public class PzFieldIndikator extends JLabel {

	private static final long serialVersionUID = 1L;

	public static final int STATE_VALID = 1;
	public static final int STATE_INVALID = 2;

	public PzFieldIndikator() {
		setPreferredSize(new Dimension(16, 16));
	}

	/** Shows the state of the field it stands beside. */
	public void setState(int state) {
		setText(state == STATE_VALID ? "\u2714" : state == STATE_INVALID ? "\u2716" : "");
		setForeground(state == STATE_VALID ? new Color(0, 128, 0) : Color.RED);
	}
}
