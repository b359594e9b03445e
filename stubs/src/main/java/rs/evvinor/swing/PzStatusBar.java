// Stands in for the host ERP's status bar: labels in a row at the bottom of a dialog.
package rs.evvinor.swing;

import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class PzStatusBar extends JPanel {

	private static final long serialVersionUID = 1L;

	public PzStatusBar() {
		super(new FlowLayout(FlowLayout.LEFT, 8, 2));
		setBorder(BorderFactory.createEtchedBorder());
	}
}
