// Stands in for the host ERP's code list of tax tariff groups (Tarifnagrupa).
package rs.evvinor.sifarnici.gui;

import rs.evvinor.db.entity.Tarifnagrupa;
import rs.evvinor.swing.PzDialog;

public class PzDialogStopePoreza extends PzDialogSifarnik {

	private static final long serialVersionUID = 1L;

	public PzDialogStopePoreza(PzDialog parent) {
		super(parent, "Stope poreza", "SELECT t FROM Tarifnagrupa t ORDER BY t.oznTarGr", Tarifnagrupa.class);
	}
}
