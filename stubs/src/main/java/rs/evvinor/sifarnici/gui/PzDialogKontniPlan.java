// Stands in for the host ERP's chart of accounts dialog, used here as the chooser of a Konto field: lists the
// Konto rows and hands the chosen one back to the field.
package rs.evvinor.sifarnici.gui;

import javax.swing.ListSelectionModel;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzGenericTableDialog;

public class PzDialogKontniPlan extends PzGenericTableDialog {

	private static final long serialVersionUID = 1L;

	public PzDialogKontniPlan(PzDialog parent) {
		super(parent, Konto.class, PzEntityManager.select("SELECT k FROM Konto k ORDER BY k.id.oznKonto, k.id.analitika"),
				"Kontni plan", "Izaberite konto", ListSelectionModel.SINGLE_SELECTION, new PzEntityFilter() {
					public Object[] getValues(PzEntity e) {
						Konto k = (Konto) e;
						return new Object[] { k.getId().getOznKonto(), k.getId().getAnalitika(), k.getNaziv(),
								k.getTipAnalitike() };
					}

					public String[] getColumnNames() {
						return new String[] { "Konto", "Analitika", "Naziv", "Tip analitike" };
					}
				});
	}
}
