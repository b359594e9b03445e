// Stands in for the host ERP's button: "|" in its text breaks the line, and a shortcut clicks it from
// anywhere in its window.
package rs.evvinor.swing;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class PzButton extends JButton {

	private static final long serialVersionUID = 1L;

	public PzButton() {
	}

	public PzButton(String text) {
		setText(text);
	}

	@Override
	public void setText(String text) {
		super.setText(text != null && text.contains("|") ? "<html><center>" + text.replace("|", "<br>") + "</center></html>" : text);
	}

	/** Binds a key such as "f2", "alt+s" or "CTRL+W" to a click. */
	public void setShortcut(String shortcut) {
		String[] parts = shortcut.trim().toLowerCase().split("\\+");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length - 1; i++) {
			sb.append(parts[i].equals("ctrl") ? "control" : parts[i]).append(' ');
		}
		sb.append(parts[parts.length - 1].toUpperCase());
		KeyStroke ks = KeyStroke.getKeyStroke(sb.toString());
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, shortcut);
		getActionMap().put(shortcut, new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (isEnabled()) {
					doClick();
				}
			}
		});
	}
}
