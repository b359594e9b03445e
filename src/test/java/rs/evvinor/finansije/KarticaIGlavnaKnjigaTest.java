/*
 * Drives the account card, general ledger and ledger export dialogs through their Swing components
 * against data seeded by knjizenja, then checks table rows, sum fields, report text and the
 * exported spreadsheet. Each test starts with ocisti and ends with zatvoriSve. Waits go through
 * dok, which polls a condition. Dates come from dan in the current year, so every expected value
 * that holds a date or the year is built the same way at run time.
 */
package rs.evvinor.finansije;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.persistence.EntityManager;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.finansije.gui.PzDialogExportGlavneKnjige;
import rs.evvinor.finansije.gui.PzDialogGlavnaKnjiga;
import rs.evvinor.finansije.gui.PzDialogKarticaKonta;
import rs.evvinor.finansije.gui.PzDialogUpitUNalogZaKnjizenje;
import rs.evvinor.finansije.gui.export.ExportGlavneKnjige;
import rs.evvinor.reports.PzReportViewer;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzGenericTableDialog;
import rs.evvinor.swing.PzScrollableTable;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

/** Kartica konta, glavna knjiga i njen export. */
public class KarticaIGlavnaKnjigaTest {

	@BeforeEach
	void priprema() throws Exception {
		ocisti();
	}

	@AfterEach
	void kraj() throws Exception {
		zatvoriSve();
	}

	/**
	 * Keeps today's year and sets the month, then the day, so dan(3, 15) is the 15th of March of
	 * the current year; every day passed in here exists in its month.
	 */
	private static Date dan(int mesec, int dan) {
		return Date.valueOf(LocalDate.now().withMonth(mesec).withDayOfMonth(dan));
	}

	/**
	 * Konto 2040 (tip analitike i analitika stavki kako je dato): pocetno stanje 1000 na nalogu -1, nalog 1
	 * (2040 duguje 500 po dokumentu 100, 6020 potrazuje 500) i nalog 2 (2410 duguje 300, 2040 potrazuje 300)
	 * arhivirani, nalog 3 (2040 duguje 200) u pripremi.
	 */
	private void knjizenja(String tipAnalitike, String analitika) {
		Firma firma = new Firma();
		firma.setId(1);
		firma.setNaziv("Evvinor d.o.o.");
		Dokument dok = new Dokument();
		dok.setIdDok(100);
		dok.setOznDokumenta("F-1");
		// The synthetic account row carries the analytics type. A second row with the analytics
		// code is added only when one is passed; with "K" and "001" the card then shows a table
		// dialog before any data.
		snimi(firma, dok, new Konto("2040", "", tipAnalitike, "Kupci u zemlji"));
		if (!analitika.isEmpty()) {
			snimi(new Konto("2040", analitika, "", "Kupci u zemlji"));
		}
		// Order -1 holds the opening balance. Orders -1, 1 and 2 get archive flag 1 and order 3
		// gets flag 0, which the card's order selector later includes or leaves out.
		snimi(nalog(-1, 1, dan(1, 1)), nalog(1, 1, dan(2, 10)), nalog(2, 1, dan(3, 15)), nalog(3, 0, dan(4, 1)));
		// rBroj is static, so it is reset here to number each test's items from 1. poDokumentu is
		// built first and gets item 1 ("Stavka 1"), the opening balance then gets 2, and the rest
		// get 3 to 6 in the order listed.
		rBroj = 0;
		Stavkanzk poDokumentu = stavka("2040", analitika, 1, "500", "0", dan(2, 10), "Kupci u zemlji");
		poDokumentu.setDokument(PzEntityManager.find(Dokument.class, 100));
		// Totals for 2040 over all orders are debit 1000 + 500 + 200 = 1700, credit 300 and
		// balance 1400; leaving out order 3 gives 1500, 300 and 1200.
		snimi(stavka("2040", analitika, -1, "1000", "0", dan(1, 1), "Kupci u zemlji"), poDokumentu,
				stavka("6020", "", 1, "0", "500", dan(2, 10), "Prihodi od prodaje"),
				stavka("2410", "", 2, "300", "0", dan(3, 15), "Tekuci racun"),
				stavka("2040", analitika, 2, "0", "300", dan(3, 15), "Kupci u zemlji"),
				stavka("2040", analitika, 3, "200", "0", dan(4, 1), "Kupci u zemlji"));
	}

	private static Nzk nalog(int id, int arhiviran, Date datum) {
		Nzk n = new Nzk();
		n.setIdNalog(id);
		n.setArhiviran(arhiviran);
		n.setDatum(datum);
		return n;
	}

	private static int rBroj;

	private static Stavkanzk stavka(String konto, String analitika, int nalog, String duguje, String potrazuje,
			Date datum, String naziv) {
		Stavkanzk s = new Stavkanzk();
		s.setId(new StavkanzkPK(konto, analitika, nalog, ++rBroj));
		s.setDuguje(new BigDecimal(duguje));
		s.setPotrazuje(new BigDecimal(potrazuje));
		s.setDatKnjizenja(datum);
		s.setNazivKonta(naziv);
		s.setOpis("Stavka " + rBroj);
		return s;
	}

	private static void dok(BooleanSupplier uslov) throws InterruptedException {
		long kraj = System.currentTimeMillis() + 20000;
		while (!uslov.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < kraj, "Isteklo cekanje");
			Thread.sleep(50);
		}
	}

	/** Veze ove baze ostavljene u otvorenoj transakciji (drze brave na tabelama). */
	private static boolean bezOtvorenihTransakcija() {
		// Counts sessions in PostgreSQL's pg_stat_activity for the current database whose state is
		// "idle in transaction", and returns true only at zero; the entity manager is closed in
		// finally even when the query fails.
		EntityManager em = PzEntityManager.getEm();
		try {
			return ((Number) em.createNativeQuery(
					"SELECT count(*) FROM pg_stat_activity WHERE datname = current_database() AND state = ?1")
					.setParameter(1, "idle in transaction").getSingleResult()).intValue() == 0;
		} finally {
			em.close();
		}
	}

	/**
	 * Collects only text elements placed directly on a page, each followed by '|', so an assertion
	 * such as "|Ukupno|1,700.00|" pins values to their neighbours; elements nested in frames are
	 * not visited.
	 */
	private static String tekst(JasperPrint print) {
		StringBuilder sb = new StringBuilder();
		for (JRPrintPage strana : print.getPages()) {
			for (JRPrintElement e : strana.getElements()) {
				if (e instanceof JRPrintText) {
					sb.append(((JRPrintText) e).getFullText()).append('|');
				}
			}
		}
		return sb.toString();
	}

	/** Kucanje konta i Enter, kao korisnik. */
	private static void konto(PzDialogKarticaKonta dlg) {
		pokreni(() -> {
			PzTextField konto = nadji(dlg.getContentPane(), PzTextField.class).get(0);
			konto.setText("2040");
			konto.postActionEvent();
		});
	}

	@SuppressWarnings("unchecked")
	private static void kriterijum(PzDialogKarticaKonta dlg, String kriterijum, int nalozi, Object od, Object doo)
			throws Exception {
		naEdt(() -> {
			// The cast through List<?> lets the found components be used as combo boxes of unknown
			// item type. Box 0 picks the criterion. For box 1 the tests show index 1 leaving out
			// order 3, which is in preparation, and index 0 keeping it.
			List<JComboBox<?>> cb = (List<JComboBox<?>>) (List<?>) nadji(dlg.getContentPane(), JComboBox.class);
			cb.get(0).setSelectedItem(kriterijum);
			cb.get(1).setSelectedIndex(nalozi);
			// A Date bound fills the two date fields, any other non-null bound fills the two
			// numeric order-number fields, and null leaves both pairs as they are.
			if (od instanceof Date) {
				nadji(dlg.getContentPane(), PzDateField.class).get(0).setVal(od);
				nadji(dlg.getContentPane(), PzDateField.class).get(1).setVal(doo);
			} else if (od != null) {
				nadji(dlg.getContentPane(), PzNumericOnlyTextField.class).get(0).setVal(od);
				nadji(dlg.getContentPane(), PzNumericOnlyTextField.class).get(1).setVal(doo);
			}
			return null;
		});
	}

	/** Prikazuje karticu i vraca tabelu; sume (duguje, potrazuje, saldo) ostaju u poljima. */
	private static JTable prikazi(PzDialogKarticaKonta dlg) throws Exception {
		naEdt(() -> {
			dugme(dlg.getContentPane(), "Prikaži karticu").doClick();
			return null;
		});
		// The table is read only after PzWorkerDialog has no instance left, so its rows reflect
		// the criteria just applied.
		dok(() -> PzWorkerDialog.getDialogInstance() == null);
		return naEdt(() -> nadji(dlg.getContentPane(), PzScrollableTable.class).get(0));
	}

	private static double[] sume(PzDialogKarticaKonta dlg) throws Exception {
		return naEdt(() -> nadji(dlg.getContentPane(), PzDoubleField.class).stream().mapToDouble(f -> f.getVal()).toArray());
	}

	private static List<Object> nalozi(JTable t) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; i < t.getModel().getRowCount(); i++) {
			// Column 3 of the model holds the order number; reading the model rather than the view
			// keeps the list in insertion order even after the table is sorted.
			l.add(t.getModel().getValueAt(i, 3));
		}
		return l;
	}

	@Test
	void karticaKontaPoKriterijumimaSaStampomNalogomIDokumentom() throws Exception {
		knjizenja("", "");
		PzDialogKarticaKonta dlg = otvori("Kartica konta", PzDialogKarticaKonta.class);
		konto(dlg);
		dok(() -> "Kupci u zemlji".equals(nadji(dlg.getContentPane(), PzTextField.class).get(2).getText()));

		JTable t = prikazi(dlg);
		// Rows for orders -1, 1, 2 and 3 are followed by one row without an order number.
		assertEquals(java.util.Arrays.asList(-1, 1, 2, 3, null), nalozi(t));
		assertEquals("Pocetno stanje", t.getModel().getValueAt(0, 6));
		assertArrayEquals(new double[] { 1700, 300, 1400 }, sume(dlg));

		kriterijum(dlg, "Bez ograničenja", 1, null, null);
		t = prikazi(dlg);
		assertEquals(java.util.Arrays.asList(-1, 1, 2, null), nalozi(t));
		assertArrayEquals(new double[] { 1500, 300, 1200 }, sume(dlg));

		// Order 3 (April 1) lies outside February 1 to March 31. The first row is still order -1,
		// but it is now labelled "Preneto stanje" instead of "Pocetno stanje".
		kriterijum(dlg, "Po datumu promene", 1, dan(2, 1), dan(3, 31));
		t = prikazi(dlg);
		assertEquals(java.util.Arrays.asList(-1, 1, 2, null), nalozi(t));
		assertEquals("Preneto stanje", t.getModel().getValueAt(0, 6));
		assertArrayEquals(new double[] { 1500, 300, 1200 }, sume(dlg));

		// With order numbers 2 to 3 and every order allowed, order 1 loses its own row, yet the
		// totals still include its 500 debit: 1700, 300 and 1400.
		kriterijum(dlg, "Po broju naloga", 0, 2, 3);
		t = prikazi(dlg);
		assertEquals(java.util.Arrays.asList(-1, 2, 3, null), nalozi(t));
		assertArrayEquals(new double[] { 1700, 300, 1400 }, sume(dlg));

		JTable tabela = t;
		pokreni(() -> {
			// In the unsorted table row 0 is order -1 and row 1 is order 2, so the query must open
			// order 2, whose title ends in " 2".
			tabela.setRowSelectionInterval(1, 1);
			dugme(dlg.getContentPane(), "Upit u nalog").doClick();
		});
		PzDialogUpitUNalogZaKnjizenje upit = cekaj(PzDialogUpitUNalogZaKnjizenje.class);
		assertTrue(upit.getTitle().endsWith(" 2"), upit.getTitle());
		naEdt(() -> {
			upit.dispose();
			return null;
		});
		// Poredjana po nalogu (prazan red na vrhu), tabela otvara nalog izabranog reda.
		pokreni(() -> {
			// Sorting by the order column makes the view rows differ from the model rows. The loop
			// selects whichever view row shows order 2, and the query must still open order 2.
			tabela.getRowSorter().toggleSortOrder(3);
			for (int i = 0; i < tabela.getRowCount(); i++) {
				if (Integer.valueOf(2).equals(tabela.getValueAt(i, 3))) {
					tabela.setRowSelectionInterval(i, i);
				}
			}
			dugme(dlg.getContentPane(), "Upit u nalog").doClick();
		});
		PzDialogUpitUNalogZaKnjizenje upitPoredjan = cekaj(PzDialogUpitUNalogZaKnjizenje.class);
		assertTrue(upitPoredjan.getTitle().endsWith(" 2"), upitPoredjan.getTitle());
		naEdt(() -> {
			upitPoredjan.dispose();
			dugme(dlg.getContentPane(), "Štampanje").doClick();
			return null;
		});
		PzReportViewer stampa = cekaj(PzReportViewer.class);
		String s = tekst(stampa.getJasperPrint());
		assertTrue(s.startsWith("Evvinor d.o.o.|ANALITIČKA KARTICA KONTA|2040  Kupci u zemlji|po broju naloga od 2 do 3|"), s);
		assertTrue(s.contains("|Ukupno|1,700.00|300.00|Saldo|1,400.00|"), s);

		// With every row shown again, view row 1 is order 1, whose 2040 item is linked to document
		// 100, so "Slika" opens a viewer titled "Slika dokumenta".
		kriterijum(dlg, "Bez ograničenja", 0, null, null);
		t = prikazi(dlg);
		JTable tabela2 = t;
		naEdt(() -> {
			stampa.dispose();
			tabela2.setRowSelectionInterval(1, 1);
			dugme(dlg.getContentPane(), "Slika").doClick();
			return null;
		});
		assertEquals("Slika dokumenta", cekaj(PzReportViewer.class).getTitle());
	}

	/** Pre ispravke su obe sume (za period i ukupna) ulazile u zbir, pa je period brojan dvaput. */
	@Test
	void karticaSvihAnalitikaPoDatumuNalogaBrojiPeriodJednom() throws Exception {
		knjizenja("K", "001");
		PzDialogKarticaKonta dlg = otvori("Kartica konta", PzDialogKarticaKonta.class);
		konto(dlg);
		PzGenericTableDialog izbor = cekaj(PzGenericTableDialog.class);
		naEdt(() -> {
			dugme(izbor.getContentPane(), "Izaberi").doClick();
			return null;
		});
		kriterijum(dlg, "Po datumu naloga", 1, dan(2, 1), dan(3, 31));
		JTable t = prikazi(dlg);
		// Two rows without an order number close the table. The debit of 1500 is the opening 1000
		// plus order 1's 500, counted once, and order 2's 300 is the credit.
		assertEquals(java.util.Arrays.asList(-1, 1, 2, null, null), nalozi(t));
		assertArrayEquals(new double[] { 1500, 300, 1200 }, sume(dlg));
	}

	@Test
	void glavnaKnjigaDetaljnoPoNalozimaIZbirnoPoDatumu() throws Exception {
		knjizenja("", "");
		PzDialogGlavnaKnjiga dlg = otvori("Glavna knjiga", PzDialogGlavnaKnjiga.class);
		naEdt(() -> {
			// Text field 1 takes the upper order number, 2, which the report echoes as "od 1 do
			// 2"; the opening order -1 does not enter these totals.
			nadji(dlg.getContentPane(), PzTextField.class).get(1).setVal("2");
			dugme(dlg.getContentPane(), "Potvrdi").doClick();
			return null;
		});
		PzReportViewer detaljno = cekaj(PzReportViewer.class);
		String s = tekst(detaljno.getJasperPrint());
		assertTrue(s.contains("|GLAVNA KNJIGA ZA " + LocalDate.now().getYear() + " GODINU|po broju naloga od 1 do 2|"), s);
		// Upit redja stavke samo po kontu i analitici, pa se redosled stavki jednog konta ne proverava.
		assertTrue(s.contains("|2040 Kupci u zemlji||") && s.contains("||1|" + new java.text.SimpleDateFormat("dd.MM.yyyy")
				.format(dan(2, 10)) + "|Stavka 1|500.00|0.00|500.00|"), s);
		// Account 2040 has 500 debit from order 1 and 300 credit from order 2, for a balance of
		// 200. Together with 6020's 500 credit and 2410's 300 debit, both sides total 800.
		assertTrue(s.contains("|Ukupno za konto 2040|500.00|300.00|200.00|2410 Tekuci racun|"), s);
		assertTrue(s.contains("|Ukupno za konto 6020|0.00|500.00|-500.00|Ukupno|800.00|800.00|0.00|"), s);

		naEdt(() -> {
			detaljno.dispose();
			// The range March 1 to April 30 covers order 2 and the date of order 3. Order 3 is
			// still in preparation, and its 200 debit does not show in the summary.
			dugme(dlg.getContentPane(), "Po datumu promene").doClick();
			dugme(dlg.getContentPane(), "Zbirna").doClick();
			nadji(dlg.getContentPane(), PzDateField.class).get(0).setVal(dan(3, 1));
			nadji(dlg.getContentPane(), PzDateField.class).get(1).setVal(dan(4, 30));
			dugme(dlg.getContentPane(), "Potvrdi").doClick();
			return null;
		});
		s = tekst(cekaj(PzReportViewer.class).getJasperPrint());
		assertTrue(s.contains("|2040|Kupci u zemlji|0.00|300.00|-300.00|2410|Tekuci racun|300.00|0.00|300.00|Ukupno|300.00|300.00|0.00|"), s);
		// Pre ispravke je transakcija upita ostajala otvorena posle zatvaranja entity managera.
		dok(() -> bezOtvorenihTransakcija());
	}

	/** Pre ispravke je fajl ("folder\glavna-knjiga-...") zavrsavao u radnom folderu, ne u izabranom. */
	@Test
	void exportGlavneKnjigeUIzabraniFolder(@TempDir File folder) throws Exception {
		// The chooser that "Traži" opens is found by polling the showing windows, then given the
		// temporary folder and approved; after that, "Dalje" opens the export form.
		knjizenja("", "");
		PzDialogExportGlavneKnjige dlg = otvori("Export glavne knjige", PzDialogExportGlavneKnjige.class);
		pokreni(() -> dugme(dlg.getContentPane(), "Traži").doClick());
		List<JFileChooser> fc = new ArrayList<JFileChooser>();
		dok(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && fc.isEmpty()) {
					fc.addAll(nadji(w, JFileChooser.class));
				}
			}
			return !fc.isEmpty();
		});
		naEdt(() -> {
			fc.get(0).setSelectedFile(folder);
			fc.get(0).approveSelection();
			return null;
		});
		pokreni(() -> dugme(dlg.getContentPane(), "Dalje").doClick());
		ExportGlavneKnjige exp = cekaj(ExportGlavneKnjige.class);
		List<PzDateField> datumi = nadji(exp.getContentPane(), PzDateField.class);
		naEdt(() -> {
			// May has no postings, so confirming shows "Nema podataka za prikazivanje" and the
			// same form is used for a second try.
			datumi.get(0).setVal(dan(5, 1));
			datumi.get(1).setVal(dan(5, 31));
			dugme(exp.getContentPane(), "Potvrdi").doClick();
			return null;
		});
		assertEquals("Nema podataka za prikazivanje", zatvoriPoruku());

		naEdt(() -> {
			datumi.get(0).setVal(dan(2, 1));
			datumi.get(1).setVal(dan(3, 31));
			dugme(exp.getContentPane(), "Potvrdi").doClick();
			return null;
		});
		dok(() -> !exp.isDisplayable());
		dok(() -> bezOtvorenihTransakcija());
		// The file name joins the two bounds in Date.toString form (yyyy-mm-dd), giving
		// glavna-knjiga-Y-02-01-Y-03-31.xls for year Y, inside the chosen folder.
		File xls = new File(folder, "glavna-knjiga-" + dan(2, 1) + "-" + dan(3, 31) + ".xls");
		List<String> redovi = new ArrayList<String>();
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
			HSSFSheet sheet = wb.getSheet("Sheet1");
			assertEquals("Konto", sheet.getRow(0).getCell(0).getStringCellValue());
			for (int i = 1; i <= sheet.getLastRowNum(); i++) {
				HSSFRow r = sheet.getRow(i);
				// Each data row is reduced to columns 0, 2, 6, 7 and 8, which the expected strings
				// read as account, date, debit, credit and order number.
				redovi.add(r.getCell(0) + " " + r.getCell(2) + " " + r.getCell(6) + " " + r.getCell(7) + " " + r.getCell(8));
			}
		}
		// The rows are sorted because their order in the sheet is not asserted. Only orders 1 and
		// 2 appear, since the opening order -1 and order 3 fall outside February and March.
		Collections.sort(redovi);
		assertEquals(java.util.Arrays.asList("2040 " + dan(2, 10) + " 500.00 0.00 1", "2040 " + dan(3, 15) + " 0.00 300.00 2",
				"2410 " + dan(3, 15) + " 300.00 0.00 2", "6020 " + dan(2, 10) + " 0.00 500.00 1"), redovi);
	}
}
