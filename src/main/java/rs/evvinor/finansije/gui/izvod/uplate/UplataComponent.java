/*
 * Base panel for one payment row: subclasses load, return and validate an Uplata, and use the
 * stored transaction panel to report errors and start wider checks.
 */
package rs.evvinor.finansije.gui.izvod.uplate;

import javax.swing.JPanel;

import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.gui.izvod.PzPanelTransakcija;

public abstract class UplataComponent extends JPanel {
	
	private static final long serialVersionUID = -3482013293517649878L;
	/**
	 * Null until the owner calls setPanelTransakcija.
	 */
	private PzPanelTransakcija pnlTransakcija;
	
	public abstract Uplata getUplata();
	public abstract void setUplata(Uplata u);
	
	public abstract boolean validateUplata();
	
	public void setPanelTransakcija(PzPanelTransakcija pt) {
		this.pnlTransakcija = pt;
	}
	
	public PzPanelTransakcija getPanelTransakcija() {
		return this.pnlTransakcija;
	}
	
	public abstract void setEnabled(boolean enabled);
}
