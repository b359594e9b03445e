// Stands in for the host ERP's code list of work units (Radnajedinica).
package rs.evvinor.sifarnici.gui;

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
}
