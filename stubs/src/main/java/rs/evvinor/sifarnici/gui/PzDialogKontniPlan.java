// Stands in for the host ERP's chart-of-accounts lookup: lists the accounts; Enter or a double click hands
// the chosen one back through PzTable.selectedEntity and closes.
package rs.evvinor.sifarnici.gui;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;

public class PzDialogKontniPlan extends PzDialog {

	private static final long serialVersionUID = 1L;

	private final PzTable table;

	public PzDialogKontniPlan(PzDialog parent) {
		super(parent);
		setTitle("Kontni plan");
		table = new PzTable(PzEntityManager.select("SELECT k FROM Konto k ORDER BY k.id.oznKonto, k.id.analitika"), Konto.class);
		table.setEditable(false);
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "izbor");
		table.getActionMap().put("izbor", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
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
		getContentPane().add(new JScrollPane(table));
		setSize(600, 400);
	}

	private void izaberi() {
		if (table.getSelectedEntity() != null) {
			PzTable.selectedEntity = table.getSelectedEntity();
			dispose();
		}
	}
}
