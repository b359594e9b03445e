/*
 * A JList whose cells are the JCheckBox objects held in its own model. The renderer returns each
 * box recoloured for the row's selection. A mouse press on a row, or Space on the selected row,
 * flips that box through promeni, so the checked state lives in the boxes and not in the list
 * selection. setSelectedAll and setDeselectAll set every box at once.
 */
package rs.evvinor.finansije.gui.izRobnogUFinansijsko;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Lista polja za potvrdu: klik ili razmak menja oznaku polja u redu.
 */
public class PzCheckBoxList extends JList<JCheckBox> {

	private static final long serialVersionUID = 1L;

	public PzCheckBoxList() {
		setCellRenderer(new ListCellRenderer<JCheckBox>() {
			public Component getListCellRendererComponent(JList<? extends JCheckBox> list, JCheckBox cb, int index,
					boolean isSelected, boolean cellHasFocus) {
				cb.setBackground(isSelected ? getSelectionBackground() : getBackground());
				cb.setForeground(isSelected ? getSelectionForeground() : getForeground());
				return cb;
			}
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				promeni(locationToIndex(e.getPoint()));
			}
		});
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_SPACE) {
					promeni(getSelectedIndex());
				}
			}
		});
	}

	/**
	 * Both callers can pass -1 (an empty list, or Space with no row selected), and the guard skips
	 * that case; the box changes outside the list model, so the repaint is what makes the change
	 * visible.
	 */
	private void promeni(int index) {
		if (index >= 0) {
			JCheckBox cb = getModel().getElementAt(index);
			cb.setSelected(!cb.isSelected());
			repaint();
		}
	}

	public void setSelectedAll() {
		oznaci(true);
	}

	public void setDeselectAll() {
		oznaci(false);
	}

	private void oznaci(boolean oznaceno) {
		for (int i = 0; i < getModel().getSize(); i++) {
			getModel().getElementAt(i).setSelected(oznaceno);
		}
		repaint();
	}
}
