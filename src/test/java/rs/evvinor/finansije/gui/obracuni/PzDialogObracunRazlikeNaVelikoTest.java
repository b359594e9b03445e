/*
 * Drives the price-difference dialog through its Swing controls on a freshly cleared database and
 * checks substrings of the report it opens. Items are saved on order 1 and on order -1, and the
 * order -1 amounts count only when the opening-balance box is ticked. obracunaj sets the date and
 * the box, optionally picks a unit, confirms and returns the report text.
 */
package rs.evvinor.finansije.gui.obracuni;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;

import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.RadnajedinicaPK;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.reports.PzReportViewer;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzDateField;

/** Obracun razlike u ceni na veliko i na malo. */
public class PzDialogObracunRazlikeNaVelikoTest {

	/**
	 * Running number in each item key; JUnit makes a new instance per test method by default, so
	 * it restarts at 0 in each test.
	 */
	private int rBroj;

	@BeforeEach
	void priprema() throws Exception {
		ocisti();
		Firma f = new Firma();
		f.setId(1);
		f.setNaziv("Test firma");
		Nzk pocetno = new Nzk();
		pocetno.setIdNalog(-1);
		pocetno.setArhiviran(1);
		Nzk nalog = new Nzk();
		nalog.setIdNalog(1);
		nalog.setArhiviran(1);
		snimi(f, pocetno, nalog, rj("1", "V"), rj("2", "E"));
	}

	@AfterEach
	void kraj() throws Exception {
		zatvoriSve();
	}

	private static Radnajedinica rj(String ozn, String tip) {
		Radnajedinica rj = new Radnajedinica();
		rj.setId(new RadnajedinicaPK("01", ozn));
		rj.setNaziv("Radna jedinica " + ozn);
		rj.setgTip(tip);
		return rj;
	}

	private Stavkanzk stavka(String konto, String analitika, int nalog, String dug, String pot, Radnajedinica rj) {
		Stavkanzk s = new Stavkanzk();
		s.setId(new StavkanzkPK(konto, analitika, nalog, ++rBroj));
		s.setDatKnjizenja(Date.valueOf("2026-02-01"));
		s.setDuguje(new BigDecimal(dug));
		s.setPotrazuje(new BigDecimal(pot));
		s.setRadnajedinica(rj);
		return s;
	}

	/**
	 * Grouping and two decimals in the JVM's default locale, e.g. 750 as 750.00 under an English
	 * locale.
	 */
	private static String iznos(int i) {
		return new DecimalFormat("#,##0.00").format(i);
	}

	/** Pokrece obracun za datu radnu jedinicu (null: na nivou firme) i vraca tekst izvestaja. */
	private static String obracunaj(PzDialogObracunRazlikeNaVeliko dlg, String rj, boolean pocetno) throws Exception {
		naEdt(() -> {
			nadji(dlg.getContentPane(), PzDateField.class).get(0).setText("28.02.2026");
			nadji(dlg.getContentPane(), JCheckBox.class).get(0).setSelected(pocetno);
			return null;
		});
		// Radio button 1 selects the per-unit calculation; its click runs through pokreni, and the
		// unit chooser is then awaited with cekaj.
		if (rj != null) {
			pokreni(() -> nadji(dlg.getContentPane(), JRadioButton.class).get(1).doClick());
			PzDialogRJ izbor = cekaj(PzDialogRJ.class);
			naEdt(() -> {
				PzTable t = nadji(izbor.getContentPane(), PzTable.class).get(0);
				// Selects the row whose unit code equals rj; with no match nothing is selected.
				for (int i = 0; i < t.getRowCount(); i++) {
					if (((Radnajedinica) t.getEntity(i)).getId().getOznRj().equals(rj)) {
						t.setRowSelectionInterval(i, i);
					}
				}
				dugme(izbor.getContentPane(), "Izaberi").doClick();
				return null;
			});
		}
		pokreni(() -> dugme(dlg.getContentPane(), "Potvrdi").doClick());
		PzReportViewer v = cekaj(PzReportViewer.class);
		String tekst = tekstovi(v.getJasperPrint());
		naEdt(() -> {
			v.dispose();
			return null;
		});
		return tekst;
	}

	/**
	 * Firm-wide with opening balance: 132900/001V gives (900 - 200) + (50 - 0) = 750; section 2
	 * gives duguje 500 + 40 = 540 for 001V and 700 for 003V; section 3 gives potražuje 300.
	 */
	@Test
	void veleprodajaZaFirmuIZaRadnuJedinicuSaIBezPocetnogStanja() throws Exception {
		Radnajedinica v = rj("1", "V");
		snimi(stavka("132900", "001V", 1, "200", "900", v), stavka("132900", "001V", -1, "0", "50", v),
				stavka("132000", "001V", 1, "500", "300", v), stavka("132000", "003V", 1, "700", "0", v),
				stavka("132000", "001V", -1, "40", "0", v));
		PzDialogObracunRazlikeNaVeliko dlg = otvori("Obračun razlike u ceni na veliko", PzDialogObracunRazlikeNaVeliko.class);

		String firma = obracunaj(dlg, null, true);
		assertTrue(firma.contains("1. Konto 132900 - razlika u ceni (potražuje - duguje)|132900|001V|" + iznos(750)
				+ "|2. Konto 132000 - duguje|132000|001V|" + iznos(540) + "|132000|003V|" + iznos(700)
				+ "|3. Konto 132000 - potražuje|132000|001V|" + iznos(300)), firma);

		// Unit 1 without opening balance leaves out the order -1 items: 900 - 200 = 700 and duguje
		// 500.
		String jedinica = obracunaj(dlg, "1", false);
		assertTrue(jedinica.contains("|132900|001V|" + iznos(700) + "|2. Konto 132000 - duguje|132000|001V|" + iznos(500)
				+ "|3. Konto 132000 - potražuje|132000|001V|" + iznos(300)), jedinica);
	}

	/** Potrazna strana konta 134000 ide u sesti izvor, 134600 u sedmi (pre ispravke su bile zamenjene). */
	@Test
	void maloprodajaZaRadnuJedinicuDajeSvakomIzvoruSvojKonto() throws Exception {
		Radnajedinica e = rj("2", "E");
		snimi(stavka("134900", "002E", 1, "100", "400", e), stavka("134000", "002E", 1, "900", "500", e),
				stavka("134600", "002E", 1, "40", "70", e), stavka("134000", "002E", -1, "10", "0", e));
		// The same class serves the retail calculation when opened under the retail title; its
		// sections are numbered 4 to 8.
		PzDialogObracunRazlikeNaVeliko dlg = otvori("Obračun razlike u ceni na malo", PzDialogObracunRazlikeNaVeliko.class);

		// The order -1 item of 10 on 134000 is left out: 134900 gives 400 - 100 = 300, 134000
		// gives duguje 900 and potražuje 500, and 134600 gives potražuje 70 and duguje 40, the
		// last in section 8 for type E units.
		String tekst = obracunaj(dlg, "2", false);
		assertTrue(tekst.contains("4. Konto 134900 - razlika u ceni (potražuje - duguje)|134900|002E|" + iznos(300)
				+ "|5. Konto 134000 - duguje|134000|002E|" + iznos(900) + "|6. Konto 134000 - potražuje|134000|002E|"
				+ iznos(500) + "|7. Konto 134600 - potražuje|134600|002E|" + iznos(70)
				+ "|8. Konto 134600 - duguje (radne jedinice tipa E)|134600|002E|" + iznos(40)), tekst);
	}
}
