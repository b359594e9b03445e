// Stands in for the host ERP's work unit chooser: a modal list of the work units of the allowed types;
// "Izaberi" (or a double click) hands the chosen one back.
package rs.evvinor.sifarnici.gui;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;

public class PzDialogRJ extends PzDialog {

	private static final long serialVersionUID = 1L;

	private final PzTable table = new PzTable();
	private Radnajedinica izabrana;

	private PzDialogRJ(PzDialog parent, Character[] tipovi) {
		super(parent);
		setTitle("Radne jedinice");
		List<String> dozvoljeni = new ArrayList<String>();
		for (Character c : tipovi) {
			dozvoljeni.add(String.valueOf(c));
		}
		List<PzEntity> l = new ArrayList<PzEntity>();
		for (PzEntity e : PzEntityManager.select("SELECT rj FROM Radnajedinica rj ORDER BY rj.id.oznRj")) {
			if (dozvoljeni.contains(((Radnajedinica) e).getgTip())) {
				l.add(e);
			}
		}
		table.setData(l, Radnajedinica.class);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		if (!l.isEmpty()) {
			table.setRowSelectionInterval(0, 0);
		}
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
		JPanel south = new JPanel();
		south.add(izaberi);
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(izaberi);
		setSize(500, 350);
		setModal(true);
		setLocationRelativeTo(parent);
	}

	private void izaberi() {
		izabrana = (Radnajedinica) table.getSelectedEntity();
		if (izabrana != null) {
			dispose();
		}
	}

	/** The work unit chosen among those whose general type is one of the given, null when none is chosen. */
	public static Radnajedinica getRJ(PzDialog parent, Character[] tipovi) {
		PzDialogRJ d = new PzDialogRJ(parent, tipovi);
		d.setVisible(true);
		return d.izabrana;
	}
}
