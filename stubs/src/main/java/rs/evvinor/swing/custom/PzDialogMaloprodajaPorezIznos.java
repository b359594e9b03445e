// Stands in for the host ERP's retail tax line dialog: the amount typed for a tariff includes the tax and is
// split into the base and the tax by its rate.
package rs.evvinor.swing.custom;

import rs.evvinor.swing.PzDialog;

public class PzDialogMaloprodajaPorezIznos extends PzDialogPorezIznos {

	private static final long serialVersionUID = 1L;

	public PzDialogMaloprodajaPorezIznos(PzDialog parent) {
		super(parent, true);
		setTitle("Porez po tarifi (iznos sa PDV-om)");
	}
}
