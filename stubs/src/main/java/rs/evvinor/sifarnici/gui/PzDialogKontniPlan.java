// Stands in for the host ERP's chart of accounts (Konto with its analytics).
package rs.evvinor.sifarnici.gui;

import rs.evvinor.db.entity.Konto;
import rs.evvinor.swing.PzDialog;

public class PzDialogKontniPlan extends PzDialogSifarnik {

	private static final long serialVersionUID = 1L;

	public PzDialogKontniPlan(PzDialog parent) {
		super(parent, "Kontni plan", "SELECT k FROM Konto k ORDER BY k.id.oznKonto, k.id.analitika", Konto.class);
	}
}
