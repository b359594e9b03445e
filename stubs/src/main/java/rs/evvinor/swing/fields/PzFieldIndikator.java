// Stands in for the host ERP's field indicator: a mark next to a field showing whether its value is valid.
package rs.evvinor.swing.fields;

import java.awt.Color;

import javax.swing.JLabel;

public class PzFieldIndikator extends JLabel {

	private static final long serialVersionUID = 1L;

	public static final int STATE_VALID = 0;
	public static final int STATE_INVALID = 1;

	public PzFieldIndikator() {
		setForeground(Color.RED);
	}

	public void setState(int state) {
		setText(state == STATE_INVALID ? "!" : "");
	}
}
