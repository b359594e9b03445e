// Stands in for the host ERP's code list of business partners (Komitent).
package rs.evvinor.sifarnici.gui;

import rs.evvinor.db.entity.Komitent;
import rs.evvinor.swing.PzDialog;

public class PzDialogKomintenti extends PzDialogSifarnik {

	private static final long serialVersionUID = 1L;

	public PzDialogKomintenti(PzDialog parent) {
		super(parent, "Komitenti", "SELECT k FROM Komitent k ORDER BY k.sfrKomitent", Komitent.class);
	}
}
