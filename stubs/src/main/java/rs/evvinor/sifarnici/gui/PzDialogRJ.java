// Stands in for the host ERP's work unit dialog, used here as the chooser of a Radnajedinica field: lists the
// work units and hands the chosen one back to the field.
package rs.evvinor.sifarnici.gui;

import javax.swing.ListSelectionModel;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzGenericTableDialog;

public class PzDialogRJ extends PzGenericTableDialog {

	private static final long serialVersionUID = 1L;

	public PzDialogRJ(PzDialog parent) {
		super(parent, Radnajedinica.class,
				PzEntityManager.select("SELECT rj FROM Radnajedinica rj ORDER BY rj.id.oznOgranak, rj.id.oznRj"),
				"Radne jedinice", "Izaberite radnu jedinicu", ListSelectionModel.SINGLE_SELECTION, new PzEntityFilter() {
					public Object[] getValues(PzEntity e) {
						Radnajedinica rj = (Radnajedinica) e;
						return new Object[] { rj.getId().getOznOgranak(), rj.getId().getOznRj(), rj.getNaziv(),
								rj.getgTip(), rj.getpTip(), rj.getPpTip() };
					}

					public String[] getColumnNames() {
						return new String[] { "Ogranak", "Šifra", "Naziv", "Tip", "Podtip", "Podpodtip" };
					}
				});
	}
}
