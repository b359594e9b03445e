// Stands in for the host ERP's panel: a JPanel that can paint a colour gradient behind its children.
package rs.evvinor.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

import rs.evvinor.swing.util.PzGradient;

public class PzPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final int GRADIENT_SOUTH_NORTH = 0;
	public static final int GRADIENT_WEST_EAST = 1;

	private boolean paintGradient;
	private Color color1 = Color.WHITE;
	private Color color2 = new Color(220, 228, 240);
	private int smer = GRADIENT_SOUTH_NORTH;

	public void setPaintGradient(boolean paintGradient) {
		this.paintGradient = paintGradient;
		setOpaque(!paintGradient);
	}

	public void setGradient(Color color1, Color color2, int smer) {
		this.color1 = color1;
		this.color2 = color2;
		this.smer = smer;
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!paintGradient) {
			super.paintComponent(g);
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(smer == GRADIENT_WEST_EAST ? new GradientPaint(0, 0, color1, getWidth(), 0, color2)
				: new GradientPaint(0, getHeight(), color1, 0, 0, color2));
		g2.fillRect(0, 0, getWidth(), getHeight());
	}

	public void setGradient(PzGradient gradient) {
		setGradient(gradient.getColor1(), gradient.getColor2(), gradient.getSmer());
	}

	/**
	 * Runs the input verifier of every field in the panel, in order; false at the first that refuses
	 * its value, which then gets the focus when asked.
	 */
	public boolean validateForm(boolean focus) {
		return proveri(this, focus);
	}

	private static boolean proveri(Container c, boolean focus) {
		for (Component k : c.getComponents()) {
			if (k instanceof JComponent && ((JComponent) k).getInputVerifier() != null
					&& !((JComponent) k).getInputVerifier().verify((JComponent) k)) {
				if (focus) {
					k.requestFocusInWindow();
				}
				return false;
			}
			if (k instanceof Container && !proveri((Container) k, focus)) {
				return false;
			}
		}
		return true;
	}
}
