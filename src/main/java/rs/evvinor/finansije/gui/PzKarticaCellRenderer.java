/*
 * Colours table rows by the value in model column 7 on top of what the base table renderer
 * produced. Rows whose value reads "2" get an opaque gray background and rows reading "3" an
 * orange one, and all other rows keep the base look.
 */
package rs.evvinor.finansije.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

import org.jdesktop.swingx.renderer.JRendererLabel;

import rs.evvinor.swing.renderers.PzTableCellRenderer;

public class PzKarticaCellRenderer extends PzTableCellRenderer {

    private static final long serialVersionUID = 4163213529074680654L;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {

        JRendererLabel renderer = (JRendererLabel) super
                .getTableCellRendererComponent(table, value, isSelected, hasFocus,
                        row, column);


        // Column 7 is read from the model with the row index passed in, and its string form picks
        // the colour. Only "2" sets opaque; for "3" opacity stays as the base renderer left it.
        if (table.getModel().getValueAt(row,7).toString().equals("2")) {
            renderer.setOpaque(true);
            renderer.setBackground(Color.GRAY);
        } else  if (table.getModel().getValueAt(row,7).toString().equals("3")) {
        	renderer.setBackground(Color.ORANGE);
        }

        return renderer;

    }




}
