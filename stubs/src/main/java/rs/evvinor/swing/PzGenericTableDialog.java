// Stands in for the host ERP's generic chooser: a modal list of entities (columns from a filter, or the
// entity's own properties) from which one or several rows are picked with Enter, a double click or "Izaberi".
package rs.evvinor.swing;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;

public class PzGenericTableDialog extends PzDialog {

	private static final long serialVersionUID = 1L;

	protected final PzTable table = new PzTable();
	private List<PzEntity> izabrani;

	public PzGenericTableDialog(PzDialog parent, Class<?> c, List<?> lista, String naslov, String tekst,
			int selectionMode, PzEntityFilter filter) {
		super(parent);
		setTitle(naslov);
		PzPanelHeader header = new PzPanelHeader();
		header.setTitle(naslov);
		header.setText(tekst);
		if (filter != null) {
			table.setFilter(filter);
		}
		table.setData(lista, c);
		table.setSelectionMode(selectionMode);
		if (table.getRowCount() > 0) {
			table.setRowSelectionInterval(0, 0);
		}
		table.setEnterAction(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				izaberi();
			}
		});
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					izaberi();
				}
			}
		});
		PzButton btnIzaberi = new PzButton("Izaberi");
		btnIzaberi.addActionListener(e -> izaberi());
		JPanel dole = new JPanel();
		dole.add(btnIzaberi);
		getContentPane().add(header, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(dole, BorderLayout.SOUTH);
		setSize(600, 450);
	}

	/** The selected rows become the result (and the first one the entity handed back to a field). */
	private void izaberi() {
		izabrani = new ArrayList<PzEntity>();
		for (int row : table.getSelectedRows()) {
			izabrani.add(table.getEntity(row));
		}
		PzTable.selectedEntity = izabrani.isEmpty() ? null : izabrani.get(0);
		dispose();
	}

	/** Shows the chooser modally; the picked entities, or null when it was closed without a pick. */
	public static List<PzEntity> showDialog(PzDialog parent, Class<?> c, List<?> lista, String naslov, String tekst,
			int selectionMode, PzEntityFilter filter) {
		PzGenericTableDialog d = new PzGenericTableDialog(parent, c, lista, naslov, tekst, selectionMode, filter);
		d.setModal(true);
		d.setLocationRelativeTo(parent);
		d.setVisible(true);
		return d.izabrani;
	}
}
