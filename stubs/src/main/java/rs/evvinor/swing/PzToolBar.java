// Stands in for the host ERP's tool bar: a fixed JToolBar for a dialog's buttons.
package rs.evvinor.swing;

import javax.swing.JToolBar;

public class PzToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	public PzToolBar() {
		setFloatable(false);
	}
}
