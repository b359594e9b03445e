/*
 * Drives the balance reports end to end: accounts, nalozi and their items are stored directly, the
 * report dialog is opened from the main window tree, options are chosen by clicking radio buttons
 * and typing into fields, and the printed report is read back from the viewer as text rows.
 * izvestaj groups the text elements of each page by vertical position into rows joined with "|",
 * and red builds an expected row with amounts formatted the same way, so each check is a plain
 * list comparison. Each test starts from an empty database holding a single firm row and disposes
 * all windows afterwards.
 */
package rs.evvinor.finansije.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzStart;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.entity.Aop;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.reports.PzReportViewer;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzTextField;

/** Bilansi, bilans stanja, bilans uspeha i poslovni rezultat, otvoreni iz stabla glavnog prozora. */
public class BilansiTest {

	/**
	 * Every AOP code the balance sheet test stores; aopi adds the codes given no account groups
	 * without any, and without row 002 the report stops with a message, as the last test shows.
	 */
	private static final String[] AOP_STANJA = { "002", "003", "004", "006", "007", "008", "010", "011", "013", "014",
			"016", "017", "018", "019", "020", "021", "023", "025", "102", "103", "104", "105", "106", "107", "108", "109",
			"110", "112", "114", "115", "117", "118", "119", "120", "121", "122", "123", "125" };

	/**
	 * AOP codes stored for the income statement test, filled in the same way.
	 */
	private static final String[] AOP_USPEHA = { "202", "203", "204", "205", "206", "208", "209", "210", "211", "212",
			"215", "216", "217", "218", "221", "222", "225", "226", "227", "228", "231", "232", "233", "234" };

	@BeforeEach
	void priprema() throws Exception {
		ocisti();
		Firma firma = new Firma();
		firma.setId(1);
		firma.setNaziv("Firma doo");
		snimi(firma);
	}

	@AfterEach
	void kraj() throws Exception {
		zatvoriSve();
	}

	/**
	 * arhiviran 1 marks a nalog as archived and 0 as still in preparation; the tests use id -1 for
	 * the opening state, whose amounts the bruto balance shows in its first two columns.
	 */
	private static Nzk nalog(int id, int arhiviran, String datum) {
		Nzk n = new Nzk();
		n.setIdNalog(id);
		n.setArhiviran(arhiviran);
		n.setDatum(Date.valueOf(datum));
		return n;
	}

	/** Stavka naloga; datum je i datum knjizenja i datum dokumenta kad drugi nije dat. */
	private static Stavkanzk stavka(int nalog, int rb, String konto, String analitika, String duguje, String potrazuje,
			String datKnjizenja, String datDokumenta) {
		Stavkanzk s = new Stavkanzk();
		s.setId(new StavkanzkPK(konto, analitika, nalog, rb));
		s.setDuguje(new BigDecimal(duguje));
		s.setPotrazuje(new BigDecimal(potrazuje));
		s.setDatKnjizenja(Date.valueOf(datKnjizenja));
		s.setDatdokumenta(Date.valueOf(datDokumenta != null ? datDokumenta : datKnjizenja));
		return s;
	}

	/** Redovi Aop sa svim oznakama: zadati sa svojim grupama konta, ostali bez ijedne. */
	private static void aopi(String[] oznake, Aop... zadati) {
		// List.of is immutable, so it is copied before the missing codes are appended; a given
		// code is never added twice, so 002 passed with groups stays the only 002 row.
		List<Aop> l = new ArrayList<Aop>(List.of(zadati));
		for (String o : oznake) {
			if (l.stream().noneMatch(a -> a.getOznaka().equals(o))) {
				l.add(new Aop(o, null, null));
			}
		}
		snimi(l.toArray());
	}

	/** Bira radio dugmad po tekstu, redom, kao klikom. */
	private static void izaberi(PzDialog dlg, String... tekstovi) throws Exception {
		naEdt(() -> {
			for (String t : tekstovi) {
				// doClick fires the button's listeners as a user click would; an unknown text
				// makes get throw NoSuchElementException.
				nadji(dlg.getContentPane(), JRadioButton.class).stream().filter(b -> b.getText().equals(t)).findFirst()
						.get().doClick();
			}
			return null;
		});
	}

	private static void upisi(List<? extends javax.swing.text.JTextComponent> polja, String... vrednosti) throws Exception {
		naEdt(() -> {
			// Values go to fields by position; fewer values leave the remaining fields unchanged.
			for (int i = 0; i < vrednosti.length; i++) {
				polja.get(i).setText(vrednosti[i]);
			}
			return null;
		});
	}

	/** Pritiska dugme i vraca redove prikazanog izvestaja: tekstovi iste visine na strani, spojeni sa "|". */
	private static List<String> izvestaj(PzDialog dlg, String dugme) throws Exception {
		// The click runs through pokreni since producing the report may open a modal window; cekaj
		// then picks up the viewer.
		pokreni(() -> dugme(dlg.getContentPane(), dugme).doClick());
		PzReportViewer viewer = cekaj(PzReportViewer.class);
		List<String> redovi = new ArrayList<String>();
		for (JRPrintPage strana : viewer.getJasperPrint().getPages()) {
			// TreeMap orders rows top to bottom by y; texts on one line share a y and are then
			// sorted left to right by x, so a row reads as 2040|001|Kupac 1 followed by its
			// amounts.
			TreeMap<Integer, List<JRPrintText>> poVisini = new TreeMap<Integer, List<JRPrintText>>();
			for (JRPrintElement e : strana.getElements()) {
				if (e instanceof JRPrintText) {
					poVisini.computeIfAbsent(e.getY(), y -> new ArrayList<JRPrintText>()).add((JRPrintText) e);
				}
			}
			for (List<JRPrintText> red : poVisini.values()) {
				red.sort(Comparator.comparingInt(JRPrintElement::getX));
				// A null text becomes an empty string, so an empty column shows as nothing between
				// two bars.
				redovi.add(red.stream().map(t -> t.getFullText() == null ? "" : t.getFullText()).collect(Collectors.joining("|")));
			}
		}
		naEdt(() -> {
			// Disposing the viewer keeps the next cekaj from returning this old one.
			viewer.dispose();
			return null;
		});
		return redovi;
	}

	/** Red izvestaja: pocetak, pa iznosi onako kako ih izvestaj ispisuje ("" je prazno polje). */
	private static String red(String pocetak, String... iznosi) {
		StringBuilder sb = new StringBuilder(pocetak);
		for (String i : iznosi) {
			// Amounts are formatted with grouping and two decimals in the default locale, the way
			// the report prints them; an empty string gives two adjacent bars, as an empty field
			// does.
			sb.append('|').append(i.isEmpty() ? "" : new DecimalFormat("#,##0.00").format(new BigDecimal(i)));
		}
		return sb.toString();
	}

	private static List<String> pocinju(List<String> redovi, String pocetak) {
		// Keeps the rows with the prefix in report order, so a test can compare the exact list of
		// subtotal rows.
		return redovi.stream().filter(r -> r.startsWith(pocetak)).collect(Collectors.toList());
	}

	@Test
	void bilansiPoVrstamaOgranicenjimaINalozimaUPripremi() throws Exception {
		snimi(new Konto("0100", "", "", "Zemljište"), new Konto("1000", "", "", "Materijal"),
				new Konto("2040", "001", "", "Kupac 1"), new Konto("2040", "002", "", "Kupac 2"),
				new Konto("2090", "", "", "Ostala potraživanja"), new Konto("4350", "", "", "Dobavljači"),
				new Konto("6040", "", "", "Prihodi"));
		// Nalog -1 is the opening state, 3 and 1 are archived in January and February, and 2 stays
		// in preparation; account 2040 002 has items only in nalog 2.
		snimi(nalog(-1, 1, "2025-01-01"), nalog(3, 1, "2025-01-20"), nalog(1, 1, "2025-02-10"), nalog(2, 0, "2025-03-05"));
		snimi(stavka(-1, 1, "2040", "001", "1000", "0", "2025-01-01", null),
				stavka(-1, 2, "4350", "", "0", "1000", "2025-01-01", null),
				stavka(3, 1, "1000", "", "300", "0", "2025-01-20", null), stavka(3, 2, "4350", "", "0", "300", "2025-01-20", null),
				stavka(1, 1, "2040", "001", "500", "0", "2025-02-10", null), stavka(1, 2, "6040", "", "0", "500", "2025-02-10", null),
				stavka(2, 1, "2040", "002", "200", "0", "2025-03-05", null), stavka(2, 2, "6040", "", "0", "200", "2025-03-05", null));
		PzDialogBilansi dlg = otvori("Bilansi", PzDialogBilansi.class);
		List<PzTextField> polja = nadji(dlg.getContentPane(), PzTextField.class);
		List<PzDateField> datumi = nadji(dlg.getContentPane(), PzDateField.class);

		// Kompletan bruto bilans, bez ogranicenja, bez naloga u pripremi: pocetno stanje i arhivirani promet.
		List<String> r = izvestaj(dlg, "OK");
		// Kupac 1 has 1000 opening plus 500 turnover, 1500 balance; Kupac 2 shows empty amounts
		// because nalog 2 is left out; totals are 1000/1000 opening and 800/800 turnover from
		// nalozi 3 and 1.
		assertTrue(r.containsAll(List.of("BRUTO BILANS", red("2040|001|Kupac 1", "1000", "0", "500", "0", "1500"),
				red("2040|002|Kupac 2", "", "", "", "", "0"), red("Ukupno klasa 2", "1000", "0", "500", "0", "1500"),
				red("Ukupno", "1000", "1000", "800", "800", "0"))), r.toString());

		// Analitika konta 1000-2040 po datumu promene, sa nalozima u pripremi: ranije stavke i promet perioda.
		izaberi(dlg, "Bilans analitike", "Grupa konta", "Po datumu promene", "Sa nalozima u pripremi");
		upisi(polja, "1000", "2040");
		upisi(datumi, "01.02.2025", "31.12.2025");
		r = izvestaj(dlg, "OK");
		// With the period from 01.02.2025, nalog 3 dated 20.01 falls into the first column pair
		// for account 1000 and Kupac 2 gets the 200 of nalog 2: 1000 + 300 = 1300 earlier, 500 +
		// 200 = 700 in the period, 2000 balance, with accounts outside 1000-2040 excluded.
		assertTrue(r.containsAll(List.of(red("1000||Materijal", "300", "0", "", "", "300"),
				red("2040|002|Kupac 2", "", "", "200", "0", "200"), red("Ukupno", "1300", "0", "700", "0", "2000"))), r.toString());
		// An analytic balance prints no synthetic subtotals.
		assertEquals(List.of(), pocinju(r, "Ukupno sintetika"));

		// Sintetike 200-209 po datumu promene, bez naloga u pripremi: samo konta tih sintetika.
		izaberi(dlg, "Bilans sintetike", "Izabrana sintetika", "Bez naloga u pripremi");
		// The third and fourth text fields receive 209 and 200 in field order; the period stays as
		// set in the previous step.
		upisi(polja.subList(2, 4), "209", "200");
		r = izvestaj(dlg, "OK");
		// Synthetic 204 counts only archived items, 1000 + 500 = 1500, leaving out nalog 2;
		// synthetic 209 holds an account without items and still prints a zero row.
		assertEquals(List.of(red("Ukupno sintetika 204", "1000", "0", "500", "0", "1500"),
				red("Ukupno sintetika 209", "0", "0", "0", "0", "0")), pocinju(r, "Ukupno sintetika"));

		// Klase 0-1 po datumu naloga (uvek bez naloga u pripremi).
		izaberi(dlg, "Bilans klasa", "Izabrane klase", "Po datumu naloga");
		upisi(polja.subList(4, 6), "0", "1");
		upisi(datumi, "01.01.2025", "31.12.2025");
		r = izvestaj(dlg, "OK");
		// Class 0 only has account 0100, with no items here; class 1 gets the 300 of nalog 3, now
		// inside the period.
		assertEquals(List.of(red("Ukupno klasa 0", "0", "0", "0", "0", "0"), red("Ukupno klasa 1", "0", "0", "300", "0", "300")),
				pocinju(r, "Ukupno klasa"));
	}

	@Test
	void bilansStanjaNaDanUHiljadamaIUDinarima() throws Exception {
		// 002 takes class 0, 013 takes group 20 with 209 in the second position, and 102 takes
		// class 4 in the last position; all other codes carry no groups.
		aopi(AOP_STANJA, new Aop("002", "0", null), new Aop("013", "20", "209"), new Aop("102", null, "4"));
		snimi(nalog(-1, 1, "2025-01-01"), nalog(1, 1, "2025-02-10"), nalog(2, 0, "2025-03-01"));
		// Nalog -1 gives the opening state and 1 is archived; nalog 2 stays in preparation, so its
		// 5000 on 2040 never counts.
		snimi(stavka(-1, 1, "0100", "", "1500", "0", "2025-01-01", null), stavka(-1, 2, "2040", "", "2400", "0", "2025-01-01", null),
				stavka(-1, 3, "2090", "", "400", "0", "2025-01-01", null), stavka(-1, 4, "4350", "", "0", "4300", "2025-01-01", null),
				stavka(1, 1, "2040", "", "600", "0", "2025-02-10", null), stavka(1, 2, "6040", "", "0", "600", "2025-02-10", null),
				stavka(2, 1, "2040", "", "5000", "0", "2025-03-01", null), stavka(2, 2, "6040", "", "0", "5000", "2025-03-01", null));
		PzDialogBilansStanja dlg = otvori("Bilans stanja", PzDialogBilansStanja.class);
		upisi(nadji(dlg.getContentPane(), PzDateField.class), "30.06.2025");

		// Tekuca godina: stanje na dan (pocetno stanje i arhivirani nalozi), svako konto zaokruzeno na hiljade.
		List<String> r = izvestaj(dlg, "Potvrdi");
		// In thousands, 0100 with 1500 rounds to 2; AOP 013 is 3000 from 2040 (2400 + 600) and
		// 2400 in the opening column, shown as 3 and 2, with the 400 on 2090 not part of it; 4350
		// with 4300 gives 4; AOP 003 has no groups and prints 0.
		assertTrue(r.containsAll(List.of("BILANS STANJA - AKTIVA", "BILANS STANJA - PASIVA", "Na dan 30.06.2025 godine",
				"u hiljadama dinara", "AOP 002|2|2", "AOP 013|3|2", "AOP 102|4|4", "AOP 003|0|0")), r.toString());

		naEdt(() -> {
			// Clearing the first checkbox switches the report from thousands to dinars.
			nadji(dlg.getContentPane(), JCheckBox.class).get(0).setSelected(false);
			return null;
		});
		r = izvestaj(dlg, "Potvrdi");
		// The same rows unrounded: the first column is the state on 30.06.2025, the second the
		// opening state.
		assertTrue(r.containsAll(List.of("u dinarima", red("AOP 002", "1500", "1500"),
				red("AOP 013", "3000", "2400"), red("AOP 102", "4300", "4300"))), r.toString());
	}

	/** U podrazumevanom nacinu "Po datumu promene" upit se ranije sastavljao, ali nije izvrsavao. */
	@Test
	void bilansUspehaPoDatumuPromeneIPoDatumuDokumenta() throws Exception {
		// 202 takes group 60 in the second position and 210 group 50 in the first.
		aopi(AOP_USPEHA, new Aop("202", null, "60"), new Aop("210", "50", null));
		snimi(nalog(1, 1, "2025-02-10"), nalog(2, 0, "2025-03-05"));
		// Each item has a booking date and a document date; 5010 is booked on 01.03 but dated
		// 27.02, which separates the two modes.
		snimi(stavka(1, 1, "6040", "", "0", "600", "2025-02-10", "2025-02-08"),
				stavka(1, 2, "5010", "", "250", "0", "2025-03-01", "2025-02-27"),
				stavka(2, 1, "6040", "", "0", "100", "2025-03-05", "2025-03-05"));
		PzDialogBilansUspeha dlg = otvori("Bilans uspeha", PzDialogBilansUspeha.class);
		List<PzDateField> datumi = nadji(dlg.getContentPane(), PzDateField.class);
		// Polja po redu dodavanja: krajnji pa pocetni datum.
		upisi(datumi, "28.02.2025", "01.01.2025");
		naEdt(() -> {
			nadji(dlg.getContentPane(), JCheckBox.class).get(0).setSelected(false);
			return null;
		});
		List<String> r = izvestaj(dlg, "Potvrdi");
		// By change date, 01.01 to 28.02 and archived only: 6040 gives 600, while 5010 booked on
		// 01.03 falls outside, so 210 is 0.
		assertTrue(r.containsAll(List.of("BILANS USPEHA", "u periodu od 01.01.2025 do 28.02.2025", red("AOP 202", "600"),
				red("AOP 210", "0"))), r.toString());

		izaberi(dlg, "Po datumu dokumenta", "Sa nalozima u pripremi");
		upisi(datumi, "31.03.2025", "01.02.2025");
		r = izvestaj(dlg, "Potvrdi");
		// By document date, 01.02 to 31.03 with nalog 2 included: 600 + 100 = 700 on 202, the 250
		// dated 27.02 now counts for 210, and 203 has no groups and prints 0.
		assertTrue(r.containsAll(List.of(red("AOP 202", "700"), red("AOP 210", "250"), red("AOP 203", "0"))), r.toString());
	}

	@Test
	void poslovniRezultatZaPeriod() throws Exception {
		snimi(nalog(1, 1, "2025-02-10"));
		// Accounts 6040, 6100, 5010 and 7210 land in the rows Konto 60, 61, 50 and 721 by their
		// leading digits; the 999 on 5010 dated 31.12.2024 lies before the period and leaves Konto
		// 50 at 250.
		snimi(stavka(1, 1, "6040", "", "0", "600", "2025-02-10", null), stavka(1, 2, "6100", "", "0", "50", "2025-02-11", null),
				stavka(1, 3, "5010", "", "250", "0", "2025-03-01", null), stavka(1, 4, "7210", "", "30", "0", "2025-03-02", null),
				stavka(1, 5, "5010", "", "999", "0", "2024-12-31", null));
		PzDialogPoslovniRezultat dlg = otvori("Poslovni rezultat", PzDialogPoslovniRezultat.class);
		upisi(nadji(dlg.getContentPane(), PzDateField.class), "01.01.2025", "31.12.2025");
		List<String> r = izvestaj(dlg, "Potvrdi");
		assertTrue(r.containsAll(List.of("UTVRĐIVANJE FINANSIJSKOG REZULTATA", "u periodu od 01.01.2025 do 31.12.2025",
				red("Konto 60", "600"), red("Konto 61", "50"), red("Konto 62", "0"), red("Konto 50", "250"),
				red("Konto 721", "30"), red("Konto 722", "0"))), r.toString());
	}

	/** Poruka "Nije definisan AOP" ranije je ostavljala otvoren prozor "Molim, sacekajte...". */
	@Test
	void bilansStanjaBezAopZatvaraCekanje() throws Exception {
		PzDialogBilansStanja dlg = otvori("Bilans stanja", PzDialogBilansStanja.class);
		upisi(nadji(dlg.getContentPane(), PzDateField.class), "30.06.2025");
		pokreni(() -> dugme(dlg.getContentPane(), "Potvrdi").doClick());
		// With no AOP rows after priprema, the report stops at code 002.
		assertEquals("Nije definisan AOP 002", zatvoriPoruku());
		// The worker dialog instance must be cleared once the message is shown.
		assertNull(naEdt(() -> PzWorkerDialog.getDialogInstance()));
	}
}
