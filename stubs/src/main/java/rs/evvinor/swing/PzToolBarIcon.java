// Stands in for the host ERP's tool bar button: a PzButton with its text under its icon.
package rs.evvinor.swing;

import javax.swing.SwingConstants;

public class PzToolBarIcon extends PzButton {

	private static final long serialVersionUID = 1L;

	public PzToolBarIcon() {
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setFocusable(false);
	}
}
