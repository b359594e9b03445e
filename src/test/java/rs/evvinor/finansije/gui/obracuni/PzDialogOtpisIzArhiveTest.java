/*
 * Checks the dialog that lists archived receivable write-offs in a date range, prints them and
 * opens the booking order of a selected one. otpis archives a write-off for K1 through the
 * document manager, and proknjizi books one of them onto order 7 by hand, so the test can compare
 * a booked row with an unbooked one.
 */
package rs.evvinor.finansije.gui.obracuni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;

import javax.persistence.EntityManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.OtpisPotrazivanja;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.finansije.gui.PzDialogUpitUNalogZaKnjizenje;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.reports.PzReportViewer;
import rs.evvinor.swing.PzScrollableTable;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzDateField;

/** Otpisi potrazivanja iz arhive, stampa i upit u nalog za knjizenje. */
public class PzDialogOtpisIzArhiveTest {

	private static final TipDokumentConfig T = TipDokumentConfig.get();

	@BeforeEach
	void priprema() throws Exception {
		ocisti();
		Firma f = new Firma();
		f.setId(1);
		f.setNaziv("Test firma");
		Komitent k = new Komitent();
		k.setSfrKomitent("K1");
		k.setNaziv("Komitent K1");
		snimi(f, k);
	}

	@AfterEach
	void kraj() throws Exception {
		zatvoriSve();
	}

	/**
	 * Must run after priprema, since komitent K1 is loaded from the database; proknjizi later
	 * reads the document id that archiving set on the returned object.
	 */
	private static OtpisPotrazivanja otpis(String ozn, String datum, String iznos) throws Exception {
		OtpisPotrazivanja o = new OtpisPotrazivanja();
		o.setTip(T.OTPIS_POTRAZIVANJA);
		o.setPodTip(T.PODTIP_OTPIS_FAKTURA);
		o.setOznDokumenta(ozn);
		o.setDatum(Date.valueOf(datum));
		o.setIznos(new BigDecimal(iznos));
		o.setKomitent(PzEntityManager.find(Komitent.class, "K1"));
		PzDokumentManager.getInstance().arhivirajDokument(o, false, null);
		return o;
	}

	/** Knjizi otpis na nalog 7 (dve stavke) i oznacava ga proknjizenim. */
	private static void proknjizi(OtpisPotrazivanja o) {
		// Saved before the items so that they refer to an existing order 7.
		Nzk nzk = new Nzk();
		nzk.setIdNalog(7);
		nzk.setArhiviran(1);
		snimi(nzk);
		// The document is loaded in this EntityManager, so setting proknjizen on it is written at
		// commit together with both items.
		EntityManager em = PzEntityManager.getEm();
		em.getTransaction().begin();
		Dokument d = em.find(Dokument.class, o.getIdDok());
		d.setProknjizen((short) 1);
		// Item 0 puts the amount on 5790 duguje and item 1 on 2040 potražuje, so order 7 holds two
		// items equal on each side, e.g. 300.00.
		for (int i = 0; i < 2; i++) {
			Stavkanzk s = new Stavkanzk();
			s.setId(new StavkanzkPK(i == 0 ? "5790" : "2040", "", 7, i));
			s.setDokument(d);
			s.setDuguje(new BigDecimal(i == 0 ? o.getIznos().toString() : "0"));
			s.setPotrazuje(new BigDecimal(i == 0 ? "0" : o.getIznos().toString()));
			em.persist(s);
		}
		em.getTransaction().commit();
		em.close();
	}

	@Test
	void otpisiUPerioduSeListajuStampajuIVodeUNalog() throws Exception {
		// F-STARI lies before the searched period, so two of the three write-offs are listed, and
		// only F-1 is booked.
		proknjizi(otpis("F-1", "2026-02-10", "300.00"));
		otpis("F-2", "2026-03-05", "150.00");
		otpis("F-STARI", "2025-12-01", "99.00");

		PzDialogOtpisIzArhive dlg = otvori("Otpis potraživanja iz arhive", PzDialogOtpisIzArhive.class);
		PzScrollableTable t = naEdt(() -> {
			nadji(dlg.getContentPane(), PzDateField.class).get(0).setText("01.01.2026");
			nadji(dlg.getContentPane(), PzDateField.class).get(1).setText("31.03.2026");
			dugme(dlg.getContentPane(), "Traži").doClick();
			return nadji(dlg.getContentPane(), PzScrollableTable.class).get(0);
		});
		assertEquals(2, t.getRowCount());
		// With F-1 in row 0, row 1 holds F-2; the selections below rely on this order.
		assertEquals("F-1", t.getValueAt(0, 2));
		assertEquals(5, t.getColumnCount());

		pokreni(() -> dugme(dlg.getContentPane(), "Priprema za").doClick());
		PzReportViewer v = cekaj(PzReportViewer.class);
		DecimalFormat f = new DecimalFormat("#,##0.00");
		String izvestaj = tekstovi(v.getJasperPrint());
		assertTrue(izvestaj.contains("Period: 01.01.2026 - 31.03.2026"), izvestaj);
		assertTrue(izvestaj.contains("K1|Komitent K1|F-1|10.02.2026|" + f.format(300)), izvestaj);
		assertTrue(izvestaj.contains("K1|Komitent K1|F-2|05.03.2026|" + f.format(150)), izvestaj);
		// The total adds only the rows in the period: 300 + 150 = 450.
		assertTrue(izvestaj.contains("Ukupno|" + f.format(450)), izvestaj);
		naEdt(() -> {
			v.dispose();
			t.setRowSelectionInterval(1, 1);
			return null;
		});

		// F-2 is unbooked, so Upit shows a message instead of the order window.
		pokreni(() -> dugme(dlg.getContentPane(), "Upit").doClick());
		assertEquals("Dokument nije proknjižen u finansijskom knjigovodstvu.", zatvoriPoruku());
		naEdt(() -> {
			t.setRowSelectionInterval(0, 0);
			return null;
		});
		// F-1 opens the window for order 7, showing the two items that proknjizi wrote.
		pokreni(() -> dugme(dlg.getContentPane(), "Upit").doClick());
		PzDialogUpitUNalogZaKnjizenje nalog = cekaj(PzDialogUpitUNalogZaKnjizenje.class);
		assertTrue(nalog.getTitle().endsWith(" 7"));
		assertEquals(2, nadji(nalog.getContentPane(), PzTable.class).get(0).getRowCount());
	}
}
