/*
 * Exercises posting archived documents into financial orders, and the screens that query orders,
 * review them, return them to preparation and remove documents from them. Every screen is opened
 * from the main window's tree. priprema seeds a firm, customer K1, user "drugi" and accounts 2040
 * (analytics type K) and 6120. shema writes posting schemes, dokument archives documents and nalog
 * writes orders directly. izvestaj closes each report and returns its text, and nalozi reloads all
 * orders with their items. Dates sit in March 2026 so they fall inside the filter that izRobnog
 * sets.
 */
package rs.evvinor.finansije;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.JFrame;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.KonkretanDokument;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.ShemaPK;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.db.entity.StavkashemePK;
import rs.evvinor.db.entity.Trosak;
import rs.evvinor.finansije.gui.PzDialogBrisanjeDokumentaSaNaloga;
import rs.evvinor.finansije.gui.PzDialogIzRobnogUFinansijsko;
import rs.evvinor.finansije.gui.PzDialogIzborBrojaNaloga;
import rs.evvinor.finansije.gui.PzDialogPotvrdiKnjizenje;
import rs.evvinor.finansije.gui.PzDialogPregledProknjizenog;
import rs.evvinor.finansije.gui.PzDialogUpitUNalogZaKnjizenje;
import rs.evvinor.finansije.gui.PzDialogVracanjeNalogaUPripremu;
import rs.evvinor.finansije.gui.izRobnogUFinansijsko.PzDialogFilter;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.reports.PzReportViewer;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;

/** Knjizenje dokumenata iz robnog u finansijsko, upit, pregled, vracanje i uklanjanje dokumenta sa naloga. */
public class KnjizenjeNalogaTest {

	/**
	 * Document type codes come from one TipDokumentConfig instance, so schemes and documents built
	 * from T carry the same code.
	 */
	private static final TipDokumentConfig T = TipDokumentConfig.get();

	@BeforeEach
	void priprema() throws Exception {
		ocisti();
		Firma f = new Firma();
		f.setId(1);
		f.setNaziv("Firma d.o.o.");
		f.setPib("100000001");
		Komitent k = new Komitent();
		k.setSfrKomitent("K1");
		k.setNaziv("Kupac Jedan");
		Pzuser drugi = new Pzuser();
		drugi.setPzusername("drugi");
		// Account 2040 has analytics type K and 6120 has none; in j13 the 2040 posting lands on
		// analytics K1, the customer's code.
		snimi(f, k, drugi, new Konto("2040", "", "K", "Kupci"), new Konto("6120", "", "", "Prihodi"));
	}

	@AfterEach
	void kraj() throws Exception {
		zatvoriSve();
	}

	/** Shema za tip sa stavkama {konto, strana}: iznos dokumenta na datoj strani konta. */
	private Shema shema(String tip, int rBroj, int zatvori, Object[]... stavke) {
		// Every key part except the type is empty, so each scheme here is keyed by document type
		// alone.
		ShemaPK pk = new ShemaPK(tip, "", "", "", "", "", "");
		Shema s = new Shema();
		s.setId(pk);
		s.setrBroj(rBroj);
		s.setZatvori(zatvori);
		s.setOpisKnjizenja("Dokument DOK{oznDokumenta}");
		for (int i = 0; i < stavke.length; i++) {
			Stavkasheme st = new Stavkasheme();
			st.setId(new StavkashemePK(pk, i + 1));
			st.setShema(s);
			st.setOznKonto((String) stavke[i][0]);
			// Strana 0 puts the document amount DOK{iznos} on the debit side and 1 puts it on the
			// credit side. Scheme {2040, 0}, {6120, 1} on documents of 100 and 200 gives 2040
			// debit 300 and 6120 credit 300, as j13 asserts.
			st.setStrana((Integer) stavke[i][1]);
			st.setIzraz("DOK{iznos}");
			s.getStavkashemes().add(st);
		}
		snimi(s);
		return s;
	}

	/** Arhiviran, neproknjizen dokument kupca K1. */
	private <D extends KonkretanDokument> D dokument(D d, int id, String tip, String datum, String iznos) throws Exception {
		d.setIdDok(id);
		d.setTip(tip);
		d.setOznDokumenta("D-" + id);
		d.setDatum(Date.valueOf(datum));
		d.setIznos(new BigDecimal(iznos));
		// The customer is loaded by code K1, seeded in priprema, before the document is archived
		// through PzDokumentManager.
		d.setKomitent(PzEntityManager.find(Komitent.class, "K1"));
		PzDokumentManager.getInstance().arhivirajDokument(d, false, null);
		return d;
	}

	/** Nalog sa stavkama {konto, idDok, duguje, potrazuje}; dokumenti stavki su proknjizeni. */
	private void nalog(int id, int arhiviran, int brSheme, Object[]... stavke) {
		// Writes the order and its items in one transaction, without going through the posting
		// screens. The order's debit and credit totals are built by adding each item's amounts,
		// and every referenced document is marked posted (proknjizen 1) in the same transaction.
		EntityManager em = PzEntityManager.getEm();
		em.getTransaction().begin();
		Nzk n = new Nzk();
		n.setIdNalog(id);
		n.setArhiviran(arhiviran);
		n.setBrSheme(brSheme);
		n.setDatum(Date.valueOf("2026-03-15"));
		n.setPzuser(em.find(Pzuser.class, "drugi"));
		em.persist(n);
		for (int i = 0; i < stavke.length; i++) {
			Stavkanzk s = new Stavkanzk();
			// Item numbers start at 0 here. The document id in stavke[i][1] must belong to a
			// document created beforehand, because em.find returns null for a missing id and the
			// next line would then fail.
			s.setId(new StavkanzkPK((String) stavke[i][0], "", id, i));
			Dokument d = em.find(Dokument.class, stavke[i][1]);
			d.setProknjizen((short) 1);
			s.setDokument(d);
			s.setDuguje(new BigDecimal((String) stavke[i][2]));
			s.setPotrazuje(new BigDecimal((String) stavke[i][3]));
			n.setDuguje(n.getDuguje().add(s.getDuguje()));
			n.setPotrazuje(n.getPotrazuje().add(s.getPotrazuje()));
			em.persist(s);
		}
		em.getTransaction().commit();
		em.close();
	}

	/** Otvara ekran iz stabla glavnog prozora, kao domacin. */
	private void otvori(String naziv) throws Exception {
		List<TreeElement> registrovani = app().getTreeElementRegistry();
		// Looks the screen up by name among the children of the last registered tree element;
		// get() throws NoSuchElementException when no child has that name.
		TreeElement e = registrovani.get(registrovani.size() - 1).getChildren().stream()
				.filter(t -> t.getNaziv().equals(naziv)).findFirst().get();
		JFrame frame = naEdt(JFrame::new);
		pokreni(() -> {
			try {
				// Each screen opens with a fresh JFrame as owner; the checked
				// ReflectiveOperationException is wrapped because the lambda cannot throw it.
				e.otvori(frame);
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(ex);
			}
		});
	}

	/** Upisuje broj u prvo polje dijaloga i pritiska OK. */
	private void unesi(PzDialog dlg, String broj) throws Exception {
		pokreni(() -> {
			nadji(dlg.getContentPane(), javax.swing.text.JTextComponent.class).get(0).setText(broj);
			dugme(dlg.getContentPane(), "OK").doClick();
		});
	}

	/** Ceka izvestaj, zatvara ga i vraca njegov tekst. */
	private String izvestaj() throws Exception {
		PzReportViewer v = cekaj(PzReportViewer.class);
		JasperPrint jp = v.getJasperPrint();
		// The viewer is disposed first; the captured print still holds its pages, and an empty
		// report fails the assertion.
		naEdt(() -> {
			v.dispose();
			return null;
		});
		assertFalse(jp.getPages().isEmpty());
		StringBuilder sb = new StringBuilder();
		for (JRPrintPage p : jp.getPages()) {
			tekst(p.getElements(), sb);
		}
		return sb.toString();
	}

	private void tekst(List<JRPrintElement> elementi, StringBuilder sb) {
		for (JRPrintElement e : elementi) {
			if (e instanceof JRPrintText) {
				sb.append(((JRPrintText) e).getFullText()).append('|');
			} else if (e instanceof JRPrintFrame) {
				// Frames are walked recursively, so text grouped inside frames is collected too,
				// in page order.
				tekst(((JRPrintFrame) e).getElements(), sb);
			}
		}
	}

	private static int broj(String tekst, String deo) {
		// Pattern.quote makes the dot in "100.00" literal, and limit -1 keeps trailing empty
		// parts, so a match at the very end still counts: "100.00|x|100.00" splits into 3 parts,
		// giving 2.
		return tekst.split(java.util.regex.Pattern.quote(deo), -1).length - 1;
	}

	/** Ekran "Knjiženje iz robnog u finansijsko" posle filtera: svi tipovi, mart 2026, svi dokumenti cekirani. */
	private PzDialogIzRobnogUFinansijsko izRobnog(int ocekivano) throws Exception {
		otvori("Knjiženje iz robnog u finansijsko");
		PzDialogFilter filter = cekaj(PzDialogFilter.class);
		naEdt(() -> {
			dugme(filter.getContentPane(), "Selektuj sve").doClick();
			List<PzDateField> datumi = nadji(filter.getContentPane(), PzDateField.class);
			// The filter dates are typed as text in dd.MM.yyyy form.
			datumi.get(0).setText("01.03.2026");
			datumi.get(1).setText("31.03.2026");
			dugme(filter.getContentPane(), "Potvrdi").doClick();
			return null;
		});
		PzDialogIzRobnogUFinansijsko dlg = cekaj(PzDialogIzRobnogUFinansijsko.class);
		naEdt(() -> {
			// The row count is checked before "Selektuj sve" marks every listed document for
			// posting.
			assertEquals(ocekivano, nadji(dlg.getContentPane(), PzTable.class).get(0).getRowCount());
			dugme(dlg.getContentPane(), "Selektuj sve").doClick();
			return null;
		});
		return dlg;
	}

	/** Pritiska dugme knjizenja i potvrdjuje datum 15.03.2026 i grupisanje. */
	private void knjizi(PzDialogIzRobnogUFinansijsko dlg, String dugme, String grupisanje) throws Exception {
		pokreni(() -> dugme(dlg.getContentPane(), dugme).doClick());
		PzDialogPotvrdiKnjizenje p = cekaj(PzDialogPotvrdiKnjizenje.class);
		naEdt(() -> {
			nadji(p.getContentPane(), PzDateField.class).get(0).setText("15.03.2026");
			// Row 0, column 1 of the confirmation table takes the grouping as a PzChoice. The
			// tests use "SVI" for a single order and "DATUM" for one order per document date.
			nadji(p.getContentPane(), JXTable.class).get(0).setValueAt(new PzChoice("", grupisanje), 0, 1);
			dugme(p.getContentPane(), "Knjiži").doClick();
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	private static List<Nzk> nalozi() {
		EntityManager em = PzEntityManager.getEm();
		try {
			List<Nzk> l = em.createQuery("SELECT n FROM Nzk n ORDER BY n.idNalog").getResultList();
			for (Nzk n : l) {
				// Touching each item list loads it before the entity manager closes, because
				// callers read the items afterwards; the results are then copied into a new list.
				n.getStavkanzks().size();
			}
			return new ArrayList<Nzk>(l);
		} finally {
			em.close();
		}
	}

	@Test
	void j09upitUNalogPrikazujeStavkeIZbiroveStampaISlikuDokumenta() throws Exception {
		dokument(new Faktura(), 101, T.FAKTURA, "2026-03-01", "100.00");
		// Order 5 is archived with 2040 debit 100 and 6120 credit 100 from document 101, so the
		// sum fields read 100, 100 and a balance of 0.
		nalog(5, 1, 1, new Object[] { "2040", 101, "100.00", "0" }, new Object[] { "6120", 101, "0", "100.00" });
		otvori("Upit u nalog za knjiženje");
		unesi(cekaj(PzDialogIzborBrojaNaloga.class), "5");
		PzDialogUpitUNalogZaKnjizenje dlg = cekaj(PzDialogUpitUNalogZaKnjizenje.class);
		List<PzDoubleField> zbirovi = naEdt(() -> nadji(dlg.getContentPane(), PzDoubleField.class));
		assertEquals(100.0, zbirovi.get(0).getVal());
		assertEquals(100.0, zbirovi.get(1).getVal());
		assertEquals(0.0, zbirovi.get(2).getVal());
		assertEquals(2, naEdt(() -> nadji(dlg.getContentPane(), PzTable.class).get(0).getRowCount()));
		pokreni(() -> dugme(dlg.getContentPane(), "Štampa").doClick());
		String t = izvestaj();
		assertTrue(t.contains("NALOG ZA KNJIŽENJE broj 5"), t);
		assertTrue(t.contains("Firma d.o.o.") && t.contains("2040") && t.contains("6120"), t);
		assertEquals(4, broj(t, "100.00"), t);
		naEdt(() -> {
			nadji(dlg.getContentPane(), PzTable.class).get(0).setRowSelectionInterval(0, 0);
			return null;
		});
		pokreni(() -> dugme(dlg.getContentPane(), "Slika dokumenta").doClick());
		// With row 0 selected, "Slika dokumenta" prints a report whose first text is document
		// 101's heading.
		assertTrue(izvestaj().startsWith("Dokument 101|"));

		otvori("Upit u nalog za knjiženje");
		// No order 0 exists, so the screen answers with a message instead of opening the query.
		unesi(cekaj(PzDialogIzborBrojaNaloga.class), "0");
		assertEquals("Traženi nalog za knjiženje ne postoji.", zatvoriPoruku());
	}

	@Test
	void j10pregledProknjizenogSumiraKontaIPrikazujeDokumenteSaTroskovima() throws Exception {
		shema(T.KALKULACIJA, 2, 1, new Object[] { "1320", 0 }, new Object[] { "4350", 1 });
		Kalkulacija k = dokument(new Kalkulacija(), 201, T.KALKULACIJA, "2026-03-01", "100.00");
		dokument(new Kalkulacija(), 202, T.KALKULACIJA, "2026-03-02", "200.00");
		// Calculation 201 gets a 15.00 transport cost, which the review prints as "Prevoz
		// robe|15.00".
		Trosak tr = new Trosak();
		tr.setIdTrosak(1);
		tr.setKalkulacija(k);
		tr.setOpis("Prevoz robe");
		tr.setIznos(new BigDecimal("15.00"));
		snimi(tr);
		// Order 6 is archived with two 1320 debits, 100 and 200, against one 4350 credit of 300;
		// order 7 stays in preparation (flag 0).
		nalog(6, 1, 2, new Object[] { "1320", 201, "100.00", "0" }, new Object[] { "1320", 202, "200.00", "0" },
				new Object[] { "4350", 202, "0", "300.00" });
		nalog(7, 0, 2, new Object[] { "1320", 201, "1.00", "0" });

		otvori("Pregled proknjiženog");
		unesi(cekaj(PzDialogPregledProknjizenog.class), "6");
		String t = izvestaj();
		// Account 1320 is printed once, with its two items summed to 300.
		assertEquals(1, broj(t, "1320|"), t);
		assertEquals(4, broj(t, "300.00"), t);
		assertTrue(t.contains("Shema: Kalkulacija") && t.contains("D-201") && t.contains("D-202"), t);
		assertTrue(t.contains("Prevoz robe|15.00"), t);

		otvori("Pregled proknjiženog");
		unesi(cekaj(PzDialogPregledProknjizenog.class), "7");
		assertEquals("Nalog broj 7 je još u pripremi.", zatvoriPoruku());
	}

	@Test
	void j11vracanjeNalogaUPripremu() throws Exception {
		dokument(new Faktura(), 101, T.FAKTURA, "2026-03-01", "100.00");
		nalog(5, 1, 1, new Object[] { "2040", 101, "100.00", "0" }, new Object[] { "6120", 101, "0", "100.00" });
		otvori("Vraćanje naloga u pripremu");
		unesi(cekaj(PzDialogVracanjeNalogaUPripremu.class), "5");
		// Returning order 5 clears its archive flag, and the owner read back is "admin" instead of
		// "drugi", who was set in nalog.
		assertEquals("Nalog 5 je uspešno vraćen u pripremu.", zatvoriPoruku());
		Nzk n = nalozi().get(0);
		assertEquals(0, n.getArhiviran());
		assertEquals("admin", n.getPzuser().getPzusername());
	}

	@Test
	void j12uklanjanjeDokumentaSaNalogaVracaNalogUPripremu() throws Exception {
		dokument(new Faktura(), 101, T.FAKTURA, "2026-03-01", "100.00");
		dokument(new Faktura(), 102, T.FAKTURA, "2026-03-02", "200.00");
		dokument(new Faktura(), 103, T.FAKTURA, "2026-03-03", "50.00");
		nalog(5, 1, 1, new Object[] { "2040", 101, "100.00", "0" }, new Object[] { "2040", 102, "200.00", "0" },
				new Object[] { "6120", 102, "0", "300.00" });
		otvori("Uklanjanje dokumenta sa naloga");
		// Removing document 101 leaves a 2040 debit of 200 against a 6120 credit of 300. The order
		// no longer balances, so it goes back to preparation holding the two items of document
		// 102.
		unesi(cekaj(PzDialogBrisanjeDokumentaSaNaloga.class), "101");
		assertEquals("Nalog nije u ravnoteži. Nalog je vraćen u pripremu", zatvoriPoruku());
		String t = izvestaj();
		assertTrue(t.contains("2040||") && t.contains("|200.00|0.00|") && !t.contains("100.00"), t);
		Nzk n = nalozi().get(0);
		assertEquals(0, n.getArhiviran());
		assertEquals(2, n.getStavkanzks().size());
		assertEquals(102, n.getStavkanzks().get(0).getDokument().getIdDok());
		// The posted flag of 101 is back at 0, read both as Dokument and as Faktura.
		assertEquals(0, PzEntityManager.find(Dokument.class, 101).getProknjizen());
		assertEquals(0, PzEntityManager.find(Faktura.class, 101).getProknjizen());

		otvori("Uklanjanje dokumenta sa naloga");
		// Document 103 was archived but never placed on an order, so the removal is refused.
		unesi(cekaj(PzDialogBrisanjeDokumentaSaNaloga.class), "103");
		assertEquals("Dokument nije proknjižen. Dalji rad nemoguć!", zatvoriPoruku());
	}

	@Test
	void j13knjizenjeIzRobnogProbnoPaSviDokumentiNaJedanNalog() throws Exception {
		shema(T.FAKTURA, 1, 1, new Object[] { "2040", 0 }, new Object[] { "6120", 1 });
		dokument(new Faktura(), 101, T.FAKTURA, "2026-03-01", "100.00");
		dokument(new Faktura(), 102, T.FAKTURA, "2026-03-02", "200.00");
		PzDialogIzRobnogUFinansijsko dlg = izRobnog(2);

		// A trial run ("Probno") prints the order that would result, with 2040 for customer K1
		// debited 300 and 6120 credited 300, but saves no order.
		knjizi(dlg, "Probno", "SVI");
		String t = izvestaj();
		assertTrue(t.contains("2040|K1|Kupac Jedan|300.00|") && t.contains("6120|||0.00|300.00|"), t);
		assertTrue(nalozi().isEmpty());

		// Real posting with grouping SVI puts both documents on one archived order: two items per
		// document, 300 on each side, dated 15.03.2026. The account balances and posted flags
		// follow, and the posted documents leave the table.
		knjizi(dlg, "Knjiženje", "SVI");
		izvestaj();
		List<Nzk> nalozi = nalozi();
		assertEquals(1, nalozi.size());
		Nzk n = nalozi.get(0);
		assertEquals(1, n.getArhiviran());
		assertEquals(4, n.getStavkanzks().size());
		assertEquals(0, new BigDecimal("300.00").compareTo(n.getDuguje()));
		assertEquals(0, n.getDuguje().compareTo(n.getPotrazuje()));
		assertEquals(Date.valueOf("2026-03-15"), n.getDatum());
		assertEquals(0, new BigDecimal("300.00").compareTo(PzEntityManager.find(Konto.class, new KontoPK("2040", "K1")).getDug()));
		assertEquals(0, new BigDecimal("300.00").compareTo(PzEntityManager.find(Konto.class, new KontoPK("6120", "")).getPot()));
		assertEquals(1, PzEntityManager.find(Dokument.class, 101).getProknjizen());
		assertEquals(1, PzEntityManager.find(Dokument.class, 102).getProknjizen());
		assertEquals(0, naEdt(() -> nadji(dlg.getContentPane(), PzTable.class).get(0).getRowCount()));
	}

	/** Knjizenje iz robnog pa uklanjanje dokumenta sa naloga u istoj sesiji: dokument upravo proknjizen iz robnog se uklanja sa naloga, koji ostaje u ravnotezi. */
	@Test
	void j13knjizenjePaUklanjanjeDokumentaUIstojSesiji() throws Exception {
		shema(T.FAKTURA, 1, 1, new Object[] { "2040", 0 }, new Object[] { "6120", 1 });
		dokument(new Faktura(), 101, T.FAKTURA, "2026-03-01", "100.00");
		dokument(new Faktura(), 102, T.FAKTURA, "2026-03-02", "200.00");
		// Posting and removal run in one session; after 101 is removed, the printed order keeps
		// the 200 of document 102 and no 100.
		knjizi(izRobnog(2), "Knjiženje", "SVI");
		izvestaj();
		otvori("Uklanjanje dokumenta sa naloga");
		unesi(cekaj(PzDialogBrisanjeDokumentaSaNaloga.class), "101");
		String t = izvestaj();
		assertTrue(t.contains("200.00") && !t.contains("100.00"), t);
		assertEquals(0, PzEntityManager.find(Dokument.class, 101).getProknjizen());
	}

	/** "Razdvoji po datumu dokumenta" deli po datumu dokumenta; oba dokumenta su arhivirana istog dana. */
	@Test
	void j13knjizenjePoDatumuDajeNalogPoDatumuDokumenta() throws Exception {
		shema(T.FAKTURA, 1, 1, new Object[] { "2040", 0 }, new Object[] { "6120", 1 });
		dokument(new Faktura(), 101, T.FAKTURA, "2026-03-01", "100.00");
		dokument(new Faktura(), 102, T.FAKTURA, "2026-03-02", "200.00");
		// Grouping by document date splits the two documents, dated March 1 and March 2, into two
		// orders of 100 and 200.
		knjizi(izRobnog(2), "Knjiženje", "DATUM");
		izvestaj();
		List<Nzk> nalozi = nalozi();
		assertEquals(2, nalozi.size());
		// Redosled naloga prati redosled dokumenata istog dana arhiviranja, koji baza ne odredjuje.
		nalozi.sort((a, b) -> a.getDuguje().compareTo(b.getDuguje()));
		assertEquals(0, new BigDecimal("100.00").compareTo(nalozi.get(0).getDuguje()));
		assertEquals(0, new BigDecimal("200.00").compareTo(nalozi.get(1).getDuguje()));
	}

	/** Neuravnotezen dokument: sa "zatvori" knjizenje se odbija uz poruku o dokumentu; bez njega nalog ostaje u pripremi. */
	@Test
	void j13neuravnotezenDokumentSeNeKnjiziNegoOstajeUPripremi() throws Exception {
		// The scheme has only a debit item, so each document's credit side stays empty. With
		// zatvori 1, posting stops with two messages and a report, no order is saved and document
		// 101 stays unposted.
		Shema s = shema(T.FAKTURA, 1, 1, new Object[] { "2040", 0 });
		dokument(new Faktura(), 101, T.FAKTURA, "2026-03-01", "100.00");
		PzDialogIzRobnogUFinansijsko dlg = izRobnog(1);
		knjizi(dlg, "Knjiženje", "SVI");
		assertTrue(zatvoriPoruku().contains("nije u ravnoteži. Proces knjiženja je obustavljen."));
		assertEquals("Dokument ID: 101 je prouzrokovao neslaganje dugovne i potrazne strane", zatvoriPoruku());
		izvestaj();
		assertTrue(nalozi().isEmpty());
		assertEquals(0, PzEntityManager.find(Dokument.class, 101).getProknjizen());

		// zatvori 0 is merged into the stored scheme. Nothing was posted, so the document is still
		// listed and is selected again. Posting now saves the order but leaves it in preparation
		// and names its id in the message.
		s.setZatvori(0);
		EntityManager em = PzEntityManager.getEm();
		em.getTransaction().begin();
		em.merge(s);
		em.getTransaction().commit();
		em.close();
		naEdt(() -> {
			dugme(dlg.getContentPane(), "Selektuj sve").doClick();
			return null;
		});
		knjizi(dlg, "Knjiženje", "SVI");
		String poruka = zatvoriPoruku();
		Nzk n = nalozi().get(0);
		assertEquals("Sledeći nalozi su ostavljeni u pripremi i moraju biti ručno doknjiženi: \n" + n.getIdNalog(), poruka);
		assertEquals(0, n.getArhiviran());
	}

	/** Knjizenje iz robnog odbijeno zbog neravnoteze pa pregled proknjizenog u istoj sesiji: pregled drugog, uravnotezenog naloga ne ponavlja poruku. */
	@Test
	void j13odbijenoKnjizenjePaPregledDrugogNaloga() throws Exception {
		shema(T.FAKTURA, 1, 1, new Object[] { "2040", 0 });
		dokument(new Faktura(), 101, T.FAKTURA, "2026-03-01", "100.00");
		dokument(new Faktura(), 102, T.FAKTURA, "2026-03-02", "50.00");
		// Order 5 already posts document 102, so the filter lists only 101. Posting 101 is refused
		// as in the unbalanced case, with two messages and a report.
		nalog(5, 1, 1, new Object[] { "2040", 102, "50.00", "0" }, new Object[] { "6120", 102, "0", "50.00" });
		knjizi(izRobnog(1), "Knjiženje", "SVI");
		zatvoriPoruku();
		zatvoriPoruku();
		izvestaj();
		otvori("Pregled proknjiženog");
		unesi(cekaj(PzDialogPregledProknjizenog.class), "5");
		// Reviewing the balanced order 5 in the same session still prints its 50.00 amount.
		assertTrue(izvestaj().contains("50.00"));
	}
}
