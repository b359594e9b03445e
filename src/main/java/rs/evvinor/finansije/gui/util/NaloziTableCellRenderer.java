/*
 * Renders a cell as a lock icon only: the open lock when the value equals Integer 0, and an error
 * lock for any other value.
 */
package rs.evvinor.finansije.gui.util;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class NaloziTableCellRenderer implements TableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		final JLabel renderer=new JLabel();
		
		// equals checks the type too, so a Long or Short zero shows the error lock.
		if(value.equals(new Integer(0))){
			renderer.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/lock_open.png")));
		}else{
			renderer.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/lock_error.png")));
		}
		
		return renderer;
	}

}
