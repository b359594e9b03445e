// Stands in for what the host ERP's code list dialogs share: a table of one entity's rows; opened with
// closeOnEnter set, Enter, a double click or "Izaberi" hands the row back through PzTable.selectedEntity and closes.
package rs.evvinor.sifarnici.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;

public abstract class PzDialogSifarnik extends PzDialog {

	private static final long serialVersionUID = 1L;

	protected final PzTable table = new PzTable();

	protected PzDialogSifarnik(PzDialog parent, String naslov, String jpql, Class<?> klasa) {
		super(parent);
		setTitle(naslov);
		table.setData(PzEntityManager.select(jpql), klasa);
		AbstractAction izaberi = new AbstractAction("Izaberi") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (isCloseOnEnter() && table.getSelectedRow() >= 0) {
					PzTable.selectedEntity = table.getSelectedEntity();
					dispose();
				}
			}
		};
		table.setEnterAction(izaberi);
		JPanel dugmad = new JPanel();
		dugmad.add(new JButton(izaberi));
		getContentPane().add(dugmad, BorderLayout.SOUTH);
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
	}
}
