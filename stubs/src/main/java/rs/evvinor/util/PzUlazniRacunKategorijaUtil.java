// Stands in for the host ERP's kinds of incoming (supplier) invoices: a radio group to choose one, the
// fiscal receipt among them.
package rs.evvinor.util;

import javax.swing.BoxLayout;

import rs.evvinor.swing.PzRadioGroup;

public class PzUlazniRacunKategorijaUtil {

	/** A kind of incoming invoice: its code (kept in the invoice) and its name (shown). */
	public static class UlazniRacunKategorija {

		private final String id;
		private final String naziv;

		UlazniRacunKategorija(String id, String naziv) {
			this.id = id;
			this.naziv = naziv;
		}

		public String getId() {
			return id;
		}

		@Override
		public String toString() {
			return naziv;
		}
	}

	public static final UlazniRacunKategorija RACUN = new UlazniRacunKategorija("RACUN", "Račun");

	/** A fiscal receipt, whose amounts include the tax; it carries the SUF verification URL. */
	public static final UlazniRacunKategorija FISKAL = new UlazniRacunKategorija("FISKAL", "Fiskalni račun");

	/** The kinds of expense invoices, the first chosen. */
	public static PzRadioGroup<UlazniRacunKategorija> getKategorijeTrosak() {
		PzRadioGroup<UlazniRacunKategorija> g = PzRadioGroup.create(new UlazniRacunKategorija[] { RACUN, FISKAL });
		g.setLayoutAxis(BoxLayout.Y_AXIS);
		g.setSelectedIndex(0);
		g.setOpaque(false);
		return g;
	}
}
