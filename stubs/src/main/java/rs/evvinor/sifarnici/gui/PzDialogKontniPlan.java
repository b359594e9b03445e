// Stands in for the host ERP's chart of accounts as a lookup: lists every account with its analytics;
// Enter, a double click or "Izaberi" hands the selected one back through PzTable.selectedEntity.
package rs.evvinor.sifarnici.gui;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;

public class PzDialogKontniPlan extends PzDialog {

	private static final long serialVersionUID = 1L;

	private final PzTable table = new PzTable();

	public PzDialogKontniPlan(PzDialog parent) {
		super(parent);
		setTitle("Kontni plan");
		table.setFilter(new PzEntityFilter() {
			public Object[] getValues(PzEntity entity) {
				Konto k = (Konto) entity;
				return new Object[] { k.getId().getOznKonto(), k.getId().getAnalitika(), k.getNaziv() };
			}

			public String[] getColumnNames() {
				return new String[] { "Konto", "Analitika", "Naziv" };
			}
		});
		table.setData(PzEntityManager.select("SELECT k FROM Konto k ORDER BY k.id.oznKonto, k.id.analitika"), Konto.class);
		table.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				"izaberi");
		table.getActionMap().put("izaberi", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(java.awt.event.ActionEvent e) {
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
		JButton izaberi = new JButton("Izaberi");
		izaberi.addActionListener(e -> izaberi());
		JPanel dole = new JPanel();
		dole.add(izaberi);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(dole, BorderLayout.SOUTH);
		setSize(500, 400);
	}

	private void izaberi() {
		PzTable.selectedEntity = table.getSelectedEntity();
		dispose();
	}
}
