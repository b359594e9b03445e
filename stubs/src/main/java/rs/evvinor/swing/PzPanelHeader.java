// Stands in for the host ERP's dialog header: a title in bold over a line of text.
package rs.evvinor.swing;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

public class PzPanelHeader extends PzPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel title = new JLabel();
	private final JLabel text = new JLabel();

	public PzPanelHeader() {
		setLayout(new BorderLayout());
		setPaintGradient(true);
		setBorder(BorderFactory.createEmptyBorder(6, 10, 6, 10));
		title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
		add(title, BorderLayout.NORTH);
		add(text, BorderLayout.CENTER);
	}

	public void setTitle(String s) {
		title.setText(s);
	}

	public void setText(String s) {
		text.setText(s);
	}

	public void setIcon(Icon icon) {
		title.setIcon(icon);
	}
}
