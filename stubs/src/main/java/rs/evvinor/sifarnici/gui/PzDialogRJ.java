// Stands in for the host ERP's code list of work units (Radnajedinica).
package rs.evvinor.sifarnici.gui;

import java.util.ArrayList;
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
		return getRJ(parent, null);
	}

	/** Lets the user pick a work unit whose general type is one of the given (any, when none are given). */
	public static Radnajedinica getRJ(PzDialog parent, Character[] tipovi) {
		PzDialogRJ d = new PzDialogRJ(parent);
		if (tipovi != null) {
			List<PzEntity> l = new ArrayList<PzEntity>();
			for (PzEntity e : d.table.getAllEntities()) {
				for (Character c : tipovi) {
					if (String.valueOf(c).equals(((Radnajedinica) e).getgTip())) {
						l.add(e);
					}
				}
			}
			d.table.setData(l, Radnajedinica.class);
			if (!l.isEmpty()) {
				d.table.setRowSelectionInterval(0, 0);
			}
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
