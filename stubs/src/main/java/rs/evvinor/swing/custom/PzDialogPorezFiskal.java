// Stands in for the host ERP's tax line dialog of a fiscal receipt: the receipt shows amounts with tax, so the
// amount typed for a tariff is split into the base and the tax by its rate.
package rs.evvinor.swing.custom;

import rs.evvinor.swing.PzDialog;

public class PzDialogPorezFiskal extends PzDialogPorezIznos {

	private static final long serialVersionUID = 1L;

	public PzDialogPorezFiskal(PzDialog parent) {
		super(parent, true);
		setTitle("Porez sa fiskalnog računa");
	}
}
