// Stands in for the host ERP's generic picker: a modal table of the given entities (columns from the
// filter, else the entity's properties); Enter, a double click or "Izaberi" hands the selected rows back.
package rs.evvinor.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;

public class PzGenericTableDialog extends PzDialog {

	private static final long serialVersionUID = 1L;

	private final PzTable table = new PzTable();
	private List<PzEntity> izabrani;

	private PzGenericTableDialog(PzDialog parent, Class<?> type, List<?> list, String title, String text,
			int selectionMode, PzEntityFilter filter) {
		super(parent);
		setTitle(title);
		PzPanelHeader header = new PzPanelHeader();
		header.setTitle(title);
		header.setText(text);
		getContentPane().add(header, BorderLayout.NORTH);
		table.setFilter(filter);
		table.setData(list, type);
		table.setSelectionMode(selectionMode);
		AbstractAction izaberi = new AbstractAction("Izaberi") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				izabrani = new ArrayList<PzEntity>();
				for (int row : table.getSelectedRows()) {
					izabrani.add(table.getEntity(row));
				}
				dispose();
			}
		};
		table.setEnterAction(izaberi);
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					izaberi.actionPerformed(null);
				}
			}
		});
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel dugmad = new JPanel();
		dugmad.add(new JButton(izaberi));
		getContentPane().add(dugmad, BorderLayout.SOUTH);
	}

	private static List<PzEntity> prikazi(PzDialog parent, Class<?> type, List<?> list, String title, String text,
			int selectionMode, PzEntityFilter filter) {
		PzGenericTableDialog d = new PzGenericTableDialog(parent, type, list, title, text, selectionMode, filter);
		d.setModal(true);
		d.setLocationRelativeTo(parent);
		d.restoreSize();
		d.setVisible(true);
		return d.izabrani;
	}

	/** Lets the user pick one of the entities; null when the dialog is closed without a pick. */
	public static PzEntity showDialog(PzDialog parent, Class<?> type, List<?> list, String title, String text,
			PzEntityFilter filter) {
		List<PzEntity> l = prikazi(parent, type, list, title, text, ListSelectionModel.SINGLE_SELECTION, filter);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	/** Lets the user pick entities as the selection mode allows; null when the dialog is closed without a pick. */
	public static List<PzEntity> showDialog(PzDialog parent, Class<?> type, List<?> list, String title, String text,
			int selectionMode, PzEntityFilter filter) {
		return prikazi(parent, type, list, title, text, selectionMode, filter);
	}
}
