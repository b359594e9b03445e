/*
 * Drives the receivables dialog in its correction mode and its write-off mode, for customers
 * (Faktura) and for suppliers (Kalkulacija), and checks table values, reports and what a write-off
 * saves. Each test archives invoices of 900 with a given paid amount through racun. trazi then
 * opens the dialog by title and searches with komitent K1, date 01.03.2026 and limit 700. prebaci
 * toggles row marks; in write-off mode the toggle opens an amount window that otpisi fills and
 * confirms, and odgovori answers any message box. Clicks run through pokreni and their results
 * show up later, so checks poll the table model with cekajDa.
 */
package rs.evvinor.finansije.gui.obracuni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzRacun;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.DokumentOsnova;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.OtpisPotrazivanja;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.reports.PzReportViewer;
import rs.evvinor.swing.PzScrollableTableEntity;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzTextField;

/** Ispravka i otpis potrazivanja od kupaca i prema dobavljacima. */
public class PzDialogPotrazivanjaTest {

	private static final TipDokumentConfig T = TipDokumentConfig.get();

	/**
	 * Saved in priprema and passed to racun; K2 exists so the search can be shown to skip other
	 * komitents.
	 */
	private Komitent k1;

	@BeforeEach
	void priprema() throws Exception {
		ocisti();
		Firma f = new Firma();
		f.setId(1);
		f.setNaziv("Test firma");
		k1 = komitent("K1");
		snimi(f, k1, komitent("K2"));
	}

	@AfterEach
	void kraj() throws Exception {
		zatvoriSve();
	}

	private static Komitent komitent(String sfr) {
		Komitent k = new Komitent();
		k.setSfrKomitent(sfr);
		k.setNaziv("Komitent " + sfr);
		return k;
	}

	private static String iznos(double i) {
		return new DecimalFormat("#,##0.00").format(i);
	}

	/** Arhiviran racun kupca (Faktura) ili dobavljaca (Kalkulacija) na 900, datuma 2026-01-xx, valuta 10.02.2026. */
	private static <D extends DokumentOsnova> D racun(D d, String ozn, String uplata, String datum, Komitent k)
			throws Exception {
		// Debt is 900 minus uplata, e.g. 300.00 paid leaves 600; the late-days column counts from
		// the due date 10.02.2026.
		d.setOznDokumenta(ozn);
		d.setIznos(new BigDecimal("900.00"));
		d.setDatum(Date.valueOf(datum));
		d.setKomitent(k);
		if (d instanceof Faktura) {
			d.setTip(T.FAKTURA);
			((Faktura) d).setUplata(new BigDecimal(uplata));
			((Faktura) d).setDatValute(Date.valueOf("2026-02-10"));
		} else {
			d.setTip(T.KALKULACIJA);
			d.setPodTip(T.PODTIP_KALKULACIJA_FAKTURA);
			((Kalkulacija) d).setUplata(new BigDecimal(uplata));
			((Kalkulacija) d).setDatValute(Date.valueOf("2026-02-10"));
		}
		PzDokumentManager.getInstance().arhivirajDokument(d, false, null);
		return d;
	}

	/** Otvara ekran, zadaje grupu, komitenta K1, datum 01.03.2026 i granicu duga 700, trazi i vraca tabelu. */
	private static PzScrollableTableEntity trazi(String ekran, String grupa) throws Exception {
		PzDialogPotrazivanja dlg = otvori(ekran, PzDialogPotrazivanja.class);
		// The group radio button is found by its label, so an unknown label throws
		// NoSuchElementException from get(); text field 0 takes the komitent, date field 0 the
		// date and number field 0 the debt limit.
		naEdt(() -> {
			nadji(dlg.getContentPane(), JRadioButton.class).stream().filter(b -> b.getText().equals(grupa)).findFirst()
					.get().setSelected(true);
			nadji(dlg.getContentPane(), PzTextField.class).get(0).setText("K1");
			nadji(dlg.getContentPane(), PzDateField.class).get(0).setText("01.03.2026");
			nadji(dlg.getContentPane(), PzDoubleField.class).get(0).setText("700");
			return null;
		});
		pokreni(() -> dugme(dlg.getContentPane(), "Traži").doClick());
		// The table may appear only after the search finishes, so the test waits for one before
		// fetching it.
		cekajDa(() -> !nadji(dlg.getContentPane(), PzScrollableTableEntity.class).isEmpty());
		return naEdt(() -> nadji(dlg.getContentPane(), PzScrollableTableEntity.class).get(0));
	}

	/** Ceka da uslov, proveravan na Swing niti, bude ispunjen. */
	private static void cekajDa(Callable<Boolean> uslov) throws Exception {
		// Polls every 50 ms for up to 10 seconds, checking the condition on the Swing thread each
		// time, then fails with AssertionError.
		long kraj = System.currentTimeMillis() + 10000;
		while (!naEdt(uslov)) {
			if (System.currentTimeMillis() > kraj) {
				throw new AssertionError("Uslov nije ispunjen");
			}
			Thread.sleep(50);
		}
	}

	private static Container prozor(PzScrollableTableEntity t) {
		// Buttons sit in the window holding the table; the cast assumes that window is a JDialog.
		return ((JDialog) SwingUtilities.getWindowAncestor(t)).getContentPane();
	}

	/** Red (modela) racuna sa datom oznakom; poziva se na Swing niti. */
	private static int red(PzScrollableTableEntity t, String ozn) {
		for (int i = 0; i < t.getRowCount(); i++) {
			// Compares model column 1, the document mark; a missing mark fails the test rather
			// than returning -1.
			if (ozn.equals(t.getModel().getValueAt(i, 1))) {
				return i;
			}
		}
		throw new AssertionError("Nema reda " + ozn);
	}

	/** Vrednost kolone modela u redu racuna sa datom oznakom. */
	private static Object vrednost(PzScrollableTableEntity t, String ozn, int kolona) throws Exception {
		return naEdt(() -> t.getModel().getValueAt(red(t, ozn), kolona));
	}

	/** Bira red i prebacuje mu oznaku dugmetom Sel/Desel. */
	private static void prebaci(PzScrollableTableEntity t, String ozn) throws Exception {
		pokreni(() -> {
			// Selection and click run together through pokreni, since in write-off mode the click
			// opens the amount window that the caller then awaits.
			t.setRowSelectionInterval(red(t, ozn), red(t, ozn));
			dugme(prozor(t), "Sel/Desel").doClick();
		});
	}

	/** Oznacava red, upisuje iznos u dijalog iznosa koji se otvori i potvrdjuje ga; vraca predlozeni iznos. */
	private static Double otpisi(PzScrollableTableEntity t, String ozn, String iznos) throws Exception {
		prebaci(t, ozn);
		IspravkaPotrazivanja isp = cekaj(IspravkaPotrazivanja.class);
		Double predlog = naEdt(() -> {
			PzDoubleField polje = nadji(isp.getContentPane(), PzDoubleField.class).get(0);
			// The amount field opens with the proposed amount, read here before iznos replaces it.
			Double v = polje.getVal();
			polje.setText(iznos);
			return v;
		});
		pokreni(() -> dugme(isp.getContentPane(), "Potvrdi").doClick());
		return predlog;
	}

	/** Ceka poruku (JOptionPane), odgovara datom vrednoscu i vraca tekst poruke. */
	private static String odgovori(Object vrednost) throws Exception {
		// Looks in every showing JDialog for a JOptionPane for up to 10 seconds; setting the
		// pane's value closes a dialog made by JOptionPane, and named options are matched by
		// equals, so "Ne" answers a box offering "Da" and "Ne".
		long kraj = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < kraj) {
			for (Window w : Window.getWindows()) {
				List<JOptionPane> l = w instanceof JDialog && w.isShowing() ? nadji(w, JOptionPane.class) : List.of();
				if (!l.isEmpty()) {
					naEdt(() -> {
						l.get(0).setValue(vrednost);
						return null;
					});
					return String.valueOf(l.get(0).getMessage());
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nije se prikazala poruka");
	}

	@Test
	void ispravkaPrikazujeDugIKasnjenjeAStampaOznaceneRacune() throws Exception {
		racun(new Faktura(), "F-1", "300.00", "2026-01-10", k1);
		racun(new Faktura(), "F-2", "700.00", "2026-01-20", k1);
		racun(new Faktura(), "F-3", "800.00", "2026-01-25", k1);
		racun(new Faktura(), "F-PLACENA", "900.00", "2026-01-25", k1);
		racun(new Faktura(), "F-VELIKI", "0.00", "2026-01-25", k1);
		racun(new Faktura(), "F-KASNIJA", "300.00", "2026-03-05", k1);
		racun(new Faktura(), "F-K2", "300.00", "2026-01-10", PzEntityManager.find(Komitent.class, "K2"));

		PzScrollableTableEntity t = trazi("Ispravka potraživanja", "Kupci");
		// Three rows remain, F-1, F-2 and F-3, with debts 600, 200 and 100: F-PLACENA owes 0,
		// F-VELIKI owes 900, above the 700 limit, F-KASNIJA is dated after 01.03.2026 and F-K2
		// belongs to K2.
		assertEquals(3, t.getRowCount());
		assertEquals(new BigDecimal("600.00"), vrednost(t, "F-1", 2));
		// Days late run from the due date 10.02.2026 to 01.03.2026: 18 days to the end of February
		// plus 1 gives 19.
		assertEquals(19, vrednost(t, "F-1", 5));

		// Rows start marked; the toggle clears F-3's mark in column 0, so the print lists only F-1
		// and F-2, each with amount 900, paid amount, write-off 0 and debt.
		prebaci(t, "F-3");
		cekajDa(() -> Boolean.FALSE.equals(t.getModel().getValueAt(red(t, "F-3"), 0)));
		pokreni(() -> dugme(prozor(t), "Štampa").doClick());
		String izvestaj = tekstovi(cekaj(PzReportViewer.class).getJasperPrint());
		assertTrue(izvestaj.contains("ISPRAVKA POTRAŽIVANJA OD KUPCA"), izvestaj);
		assertTrue(izvestaj.contains("F-1|Komitent K1|10.02.2026|" + iznos(900) + "|" + iznos(300) + "|" + iznos(0) + "|"
				+ iznos(600)), izvestaj);
		assertTrue(izvestaj.contains("F-2|Komitent K1|10.02.2026|" + iznos(900) + "|" + iznos(700) + "|" + iznos(0) + "|"
				+ iznos(200)), izvestaj);
		assertFalse(izvestaj.contains("F-3"), izvestaj);
	}

	/** Otpisuje 300 od duga 600 na racunu R-1 komitenta K1, procitanom iz baze, i proverava otpis, racun i izvestaj. */
	private void otpis(DokumentOsnova racun, String grupa, String podTip, String naslov) throws Exception {
		racun(racun, "R-1", "300.00", "2026-01-10", k1);
		ocistiKes();
		PzScrollableTableEntity t = trazi("Otpis potraživanja", grupa);
		// The window proposes the debt 900 - 300 = 600; writing off 300 leaves 300 as the
		// invoice's dug.
		assertEquals(600.0, otpisi(t, "R-1", "300"));
		// Column 3 goes through its text into a BigDecimal so that the check holds whether the
		// model stores a Double or a BigDecimal; compareTo ignores scale, so 300 matches 300.00.
		cekajDa(() -> new BigDecimal("300").compareTo(new BigDecimal(t.getModel().getValueAt(0, 3).toString())) == 0);
		pokreni(() -> dugme(prozor(t), "Arhiva").doClick());
		String izvestaj = tekstovi(cekaj(PzReportViewer.class).getJasperPrint());
		assertTrue(izvestaj.contains(naslov), izvestaj);
		assertTrue(izvestaj.contains("R-1|Komitent K1|10.02.2026|" + iznos(900) + "|" + iznos(300) + "|" + iznos(300) + "|"
				+ iznos(300) + "|" + iznos(300)), izvestaj);

		// Exactly one write-off must be saved, pointing back to the invoice through poDokumentu
		// and raising its stornoIznos by 300.
		List<?> otpisi = PzEntityManager.select("SELECT o FROM OtpisPotrazivanja o");
		assertEquals(1, otpisi.size());
		OtpisPotrazivanja o = (OtpisPotrazivanja) otpisi.get(0);
		assertEquals(0, new BigDecimal("300").compareTo(o.getIznos()));
		assertEquals(racun.getIdDok(), o.getPoDokumentu());
		assertEquals(T.OTPIS_POTRAZIVANJA, o.getTip());
		assertEquals(podTip, o.getPodTip());
		assertEquals("K1", o.getKomitent().getSfrKomitent());
		assertEquals(1, o.getDokument().getArhiviran());
		assertEquals(0, new BigDecimal("300").compareTo(PzEntityManager.find(Dokument.class, racun.getIdDok()).getStornoIznos()));
		assertEquals(0, new BigDecimal("300").compareTo(((PzRacun) PzEntityManager.find(racun.getClass(), racun.getIdDok())).getDug()));
	}

	@Test
	void otpisRacunaKupcaArhiviraOtpisIPodizeStornoIznos() throws Exception {
		otpis(new Faktura(), "Kupci", T.PODTIP_OTPIS_FAKTURA, "OTPIS POTRAŽIVANJA OD KUPCA");
	}

	@Test
	void otpisRacunaDobavljacaArhiviraOtpisIPodizeStornoIznos() throws Exception {
		otpis(new Kalkulacija(), "Dobavljači", T.PODTIP_OTPIS_KALKULACIJA, "OTPIS POTRAŽIVANJA PREMA DOBAVLJAČU");
	}

	/** Iznos veci od duga upozorava; odbijen ("No") ne sme da preuzme raniji iznos nego ostavlja red neoznacen. */
	@Test
	void odbijenIznosVeciOdDugaNePreuzimaRanijiIznos() throws Exception {
		racun(new Faktura(), "F-1", "300.00", "2026-01-10", k1);
		racun(new Faktura(), "F-2", "700.00", "2026-01-20", k1);
		PzScrollableTableEntity t = trazi("Otpis potraživanja", "Kupci");
		otpisi(t, "F-1", "300");
		cekajDa(() -> Double.valueOf(300).equals(t.getModel().getValueAt(red(t, "F-1"), 3)));

		// After 300 is written off F-1, F-2 proposes its full debt 900 - 700 = 200; 5000 exceeds
		// it and brings the warning, which is refused with NO.
		assertEquals(200.0, otpisi(t, "F-2", "5000"));
		assertTrue(odgovori(JOptionPane.NO_OPTION).contains("VEćI od iznosa duga"));
		cekajDa(() -> Boolean.FALSE.equals(t.getModel().getValueAt(red(t, "F-2"), 0)));
		// The refusal leaves F-2 at 0 written off and F-1 at its earlier 300.
		assertEquals(0.0, vrednost(t, "F-2", 3));
		assertEquals(300.0, vrednost(t, "F-1", 3));
	}

	/** "Ne" na pitanje o napustanju ostavlja prozor otvoren, "Da" ga zatvara. */
	@Test
	void zatvaranjeProzoraPitaINaNeGaOstavlja() throws Exception {
		PzDialogPotrazivanja dlg = otvori("Ispravka potraživanja", PzDialogPotrazivanja.class);
		// WINDOW_CLOSING imitates the close button; the question is answered by its option label.
		pokreni(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
		assertEquals("Sigurno napustaš modul za ispravku potraživanja?!", odgovori("Ne"));
		assertTrue(naEdt(dlg::isDisplayable));
		pokreni(() -> dlg.dispatchEvent(new WindowEvent(dlg, WindowEvent.WINDOW_CLOSING)));
		odgovori("Da");
		// Disposal may come after odgovori returns, so the test polls for it.
		cekajDa(() -> !dlg.isDisplayable());
	}
}
