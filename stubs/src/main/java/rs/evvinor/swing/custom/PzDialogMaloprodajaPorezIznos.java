// Stands in for the host ERP's retail tax line dialog: like PzDialogPorezIznos, but the amount entered is
// the amount with tax, from which the base and the tax are taken out at the group's rate.
package rs.evvinor.swing.custom;

import java.math.BigDecimal;
import java.math.RoundingMode;

import rs.evvinor.db.PzEntity;
import rs.evvinor.swing.PzDialog;

public class PzDialogMaloprodajaPorezIznos extends PzDialogPorezIznos {

	private static final long serialVersionUID = 1L;

	public PzDialogMaloprodajaPorezIznos(PzDialog parent) {
		super(parent);
	}

	@Override
	protected String nazivIznosa() {
		return "Iznos sa PDV-om";
	}

	@Override
	protected BigDecimal uneto(PzEntity porez) {
		return ((BigDecimal) svojstvo(porez, "osnovica")).add((BigDecimal) svojstvo(porez, "iznos"));
	}

	@Override
	protected BigDecimal[] obracunaj(BigDecimal iznos, BigDecimal stopa) {
		BigDecimal pdv = iznos.multiply(stopa).divide(stopa.add(new BigDecimal(100)), 2, RoundingMode.HALF_UP);
		return new BigDecimal[] { iznos.subtract(pdv), pdv };
	}
}
