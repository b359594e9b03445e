// Stands in for the host ERP's busy layer: while locked, the panel under it is greyed out and takes no input.
package rs.evvinor.swing;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;

import javax.swing.JPanel;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.jxlayer.plaf.AbstractLayerUI;

public class PzBusyPainterUI extends AbstractLayerUI<JPanel> {

	private boolean locked;

	public void setLocked(boolean locked) {
		this.locked = locked;
		setDirty(true);
	}

	public boolean isLocked() {
		return locked;
	}

	@Override
	protected void paintLayer(Graphics2D g, JXLayer<? extends JPanel> l) {
		super.paintLayer(g, l);
		if (locked) {
			g.setColor(new Color(128, 128, 128, 96));
			g.fillRect(0, 0, l.getWidth(), l.getHeight());
		}
	}

	@Override
	public void eventDispatched(AWTEvent e, JXLayer<? extends JPanel> l) {
		if (locked && e instanceof InputEvent) {
			((InputEvent) e).consume();
			return;
		}
		super.eventDispatched(e, l);
	}
}
