// Stands in for the host ERP's dialog for one tax line of a tax table; the module names only its class so far.
package rs.evvinor.swing.custom;

import rs.evvinor.swing.PzDialog;

public class PzDialogPorezIznos extends PzDialog {

	private static final long serialVersionUID = 1L;

	public PzDialogPorezIznos(PzDialog parent) {
		super(parent);
	}
}
