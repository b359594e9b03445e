// Stands in for the host ERP's code list of free account analytics (Slobodnaanalitika).
package rs.evvinor.sifarnici.gui.kontniPlan;

import rs.evvinor.db.entity.Slobodnaanalitika;
import rs.evvinor.sifarnici.gui.PzDialogSifarnik;
import rs.evvinor.swing.PzDialog;

public class PzDialogAnalitikaKonta extends PzDialogSifarnik {

	private static final long serialVersionUID = 1L;

	public PzDialogAnalitikaKonta(PzDialog parent) {
		super(parent, "Analitike konta", "SELECT s FROM Slobodnaanalitika s ORDER BY s.oznAnalitika", Slobodnaanalitika.class);
	}
}
