// Stands in for the host ERP's panel: a JPanel that can paint a colour gradient behind its children.
package rs.evvinor.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzFieldImpl;
import rs.evvinor.swing.fields.PzFieldIndikator;
import rs.evvinor.swing.util.PzSwingUtility;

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

	public void setGradient(PzGradient gradient) {
		setGradient(gradient.getColor1(), gradient.getColor2(), gradient.getSmer());
	}

	public void setGradient(Color color1, Color color2, int smer) {
		this.color1 = color1;
		this.color2 = color2;
		this.smer = smer;
	}

	/** With true, Enter in the panel's fields moves the focus to the next field. */
	public void setTransferFocusOnEnter(boolean transfer) {
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		if (!transfer) {
			getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).remove(enter);
			return;
		}
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(enter, "pzSledece");
		getActionMap().put("pzSledece", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
			}
		});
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

	/**
	 * True when every field of the panel that verifies its input is filled and no field shows an invalid
	 * state; otherwise the first such field gets the focus and, when asked, a message.
	 */
	public boolean validateForm(boolean showMessages) {
		for (PzFieldImpl f : polja(this)) {
			if (f.isShowing() && f.isEnabled() && (f.isVerifyInput() && f.getText().trim().isEmpty()
					|| f.getState() == PzFieldIndikator.STATE_INVALID)) {
				f.requestFocusInWindow();
				if (showMessages) {
					PzSwingUtility.showErrorMessage(this, "Polje nije ispravno popunjeno.");
				}
				return false;
			}
		}
		for (PzDoubleField f : iznosi(this)) {
			if (f.isShowing() && f.isEnabled() && f.isVerifyInput() && f.getText().trim().isEmpty()) {
				f.requestFocusInWindow();
				if (showMessages) {
					PzSwingUtility.showErrorMessage(this, "Polje nije ispravno popunjeno.");
				}
				return false;
			}
		}
		return true;
	}

	private static java.util.List<PzDoubleField> iznosi(java.awt.Container c) {
		java.util.List<PzDoubleField> l = new java.util.ArrayList<PzDoubleField>();
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof PzDoubleField) {
				l.add((PzDoubleField) k);
			} else if (k instanceof java.awt.Container) {
				l.addAll(iznosi((java.awt.Container) k));
			}
		}
		return l;
	}

	private static java.util.List<PzFieldImpl> polja(java.awt.Container c) {
		java.util.List<PzFieldImpl> l = new java.util.ArrayList<PzFieldImpl>();
		for (java.awt.Component k : c.getComponents()) {
			if (k instanceof PzFieldImpl) {
				l.add((PzFieldImpl) k);
			} else if (k instanceof java.awt.Container) {
				l.addAll(polja((java.awt.Container) k));
			}
		}
		return l;
	}
}
