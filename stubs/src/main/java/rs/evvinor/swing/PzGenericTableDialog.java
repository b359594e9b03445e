// Stands in for the host ERP's generic picker: a modal table of the given entities (columns from the
// filter, else the entity's properties); Enter, a double click or "Izaberi" hands the row back.
package rs.evvinor.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;

public class PzGenericTableDialog extends PzDialog {

	private static final long serialVersionUID = 1L;

	private final PzTable table = new PzTable();
	private PzEntity izabran;

	private PzGenericTableDialog(PzDialog parent, Class<?> type, List<?> list, String title, String text,
			PzEntityFilter filter) {
		super(parent);
		setTitle(title);
		PzPanelHeader header = new PzPanelHeader();
		header.setTitle(title);
		header.setText(text);
		getContentPane().add(header, BorderLayout.NORTH);
		table.setFilter(filter);
		table.setData(list, type);
		AbstractAction izaberi = new AbstractAction("Izaberi") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				izabran = table.getSelectedEntity();
				dispose();
			}
		};
		table.setEnterAction(izaberi);
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel dugmad = new JPanel();
		dugmad.add(new JButton(izaberi));
		getContentPane().add(dugmad, BorderLayout.SOUTH);
	}

	/** Lets the user pick one of the entities; null when the dialog is closed without a pick. */
	public static PzEntity showDialog(PzDialog parent, Class<?> type, List<?> list, String title, String text,
			PzEntityFilter filter) {
		PzGenericTableDialog d = new PzGenericTableDialog(parent, type, list, title, text, filter);
		d.setModal(true);
		d.setLocationRelativeTo(parent);
		d.restoreSize();
		d.setVisible(true);
		return d.izabran;
	}
}
