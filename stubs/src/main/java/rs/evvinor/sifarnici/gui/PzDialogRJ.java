// Stands in for the host ERP's code list of work units (Radnajedinica).
package rs.evvinor.sifarnici.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;

public class PzDialogRJ extends PzDialogSifarnik {

	private static final long serialVersionUID = 1L;

	public PzDialogRJ(PzDialog parent) {
		super(parent, "Radne jedinice", "SELECT r FROM Radnajedinica r ORDER BY r.id.oznRj", Radnajedinica.class);
	}

	/** Lets the user pick a work unit; null when none was picked. */
	public static Radnajedinica getRJ(PzDialog parent) {
		PzDialogRJ d = new PzDialogRJ(parent);
		d.setCloseOnEnter(true);
		d.setModal(true);
		d.setLocationRelativeTo(parent);
		d.restoreSize();
		d.setVisible(true);
		Radnajedinica rj = (Radnajedinica) PzTable.selectedEntity;
		PzTable.selectedEntity = null;
		return rj;
	}

	/** Lets the user pick a work unit of one of the given kinds (gTip); null when none was picked. */
	public static Radnajedinica getRJ(PzDialog parent, Character[] tipovi) {
		PzDialogRJ d = new PzDialogRJ(parent);
		List<PzEntity> izbor = new ArrayList<PzEntity>();
		for (PzEntity e : d.table.getAllEntities()) {
			String gTip = ((Radnajedinica) e).getgTip();
			if (gTip != null && gTip.length() == 1 && Arrays.asList(tipovi).contains(gTip.charAt(0))) {
				izbor.add(e);
			}
		}
		d.table.setData(izbor, Radnajedinica.class);
		if (d.table.getRowCount() > 0) {
			d.table.setRowSelectionInterval(0, 0);
		}
		d.setCloseOnEnter(true);
		d.setModal(true);
		d.setLocationRelativeTo(parent);
		d.restoreSize();
		d.setVisible(true);
		Radnajedinica rj = (Radnajedinica) PzTable.selectedEntity;
		PzTable.selectedEntity = null;
		return rj;
	}
}
