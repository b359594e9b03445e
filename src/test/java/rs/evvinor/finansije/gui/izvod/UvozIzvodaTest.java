/*
 * Drives bank statement import into nalog 1 from the nalog-building dialog. priprema seeds
 * customer 00001, supplier 00002 and bank 00003 with short-form current accounts. It also saves
 * one-item schemes for customer payment, supplier payment and bank fee. Each test writes FX Client
 * or Raiffeisen XML into the temp DELJENI_DIR and imports it with uvezi, which picks the format
 * and approves the file. PzDialogIzvodImport shows one PzPanelTransakcija per transaction of the
 * current statement, and each "Dalje" advances until the dialog closes. Assertions check how
 * payments are split over open documents, the paid amounts and the nalog items.
 */
package rs.evvinor.finansije.gui.izvod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzStart;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.KonkretanDokument;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.RadnajedinicaPK;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.ShemaPK;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.db.entity.StavkashemePK;
import rs.evvinor.db.entity.Tekuciracun;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.gui.PzDialogNalozi;
import rs.evvinor.finansije.gui.izvod.uplate.PnlUplataPoRacunu;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.PzDialogIzradaNaloga;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialogChoice;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;

/** Uvoz izvoda banke u nalog za knjizenje, iz izrade naloga. */
public class UvozIzvodaTest {

	/**
	 * Document and payment type constants used for schemes, documents and assertions.
	 */
	private static final TipDokumentConfig T = TipDokumentConfig.get();
	/**
	 * Both labels are compared with the toString() of the import choices, so they must match the
	 * list text exactly or uvezi selects nothing.
	 */
	private static final String FX = "FX Client XML format";
	private static final String RAIFFEISEN = "Reiffeisen Email Format";

	/**
	 * The per-test directory where fajl writes statement files; it is also set as DELJENI_DIR.
	 */
	private File dir;

	@BeforeEach
	void priprema() throws Exception {
		ocisti();
		Firma firma = new Firma();
		firma.setId(1);
		firma.setNaziv("Evvinor d.o.o.");
		Radnajedinica rj = new Radnajedinica();
		rj.setId(new RadnajedinicaPK("1", "1"));
		rj.setNaziv("Veleprodaja");
		rj.setgTip("V");
		// Bank rows go to 2410 with the first three digits of the statement account as analitika
		// (160 for FX, 265 for Raiffeisen). The 2040 and 4350 rows (type "K") carry the komitent
		// code.
		snimi(firma, parametar("TEKUCA_GODINA", "2026"), parametar("KONTO_TEKUCI_RACUN", "2410"), rj,
				komitent("00001", "Kupac d.o.o.", 0), komitent("00002", "Dobavljač d.o.o.", 0), komitent("00003", "Banka", 1),
				new Konto("2410", "", "S", "Tekući računi"), new Konto("2040", "", "K", "Kupci u zemlji"),
				new Konto("4350", "", "K", "Dobavljači u zemlji"), new Konto("5530", "", "", "Troškovi platnog prometa"));
		// Accounts are stored in short form. Statements use long forms such as
		// 160-0000000012345-07 or 16000000001234507, and the tests expect these to find 00001.
		snimi(new Tekuciracun("160-12345-07", "Banka", PzEntityManager.find(Komitent.class, "00001")),
				new Tekuciracun("205-54321-88", "Banka", PzEntityManager.find(Komitent.class, "00002")),
				new Tekuciracun("160-1-23", "Banka", PzEntityManager.find(Komitent.class, "00003")));
		// rBroj differs per scheme. Customer payments go on potrazuje (strana 1), and supplier
		// payments and bank fees on duguje (strana 0), as the stavka assertions show.
		shema(T.UPLATA_KUPCA, 1, "2040", "K", 1);
		shema(T.UPLATA_DOBAVLJACU, 2, "4350", "K", 0);
		shema(T.UPLATA_PROVIZIJA_BANKE, 3, "5530", "", 0);
		Nzk n = new Nzk();
		n.setIdNalog(1);
		n.setOpis("Izvodi");
		n.setDatum(Date.valueOf("2026-03-01"));
		n.setPzuser(PzEntityManager.find(Pzuser.class, "admin"));
		snimi(n);
		// Statement files are written here and opened through the file chooser.
		dir = Files.createTempDirectory("izvodi").toFile();
		app().getSettings().setProperty("DELJENI_DIR", dir.getPath());
	}

	@AfterEach
	void kraj() throws Exception {
		zatvoriSve();
		app().getSettings().remove("DELJENI_DIR");
	}

	private static Parameter parametar(String naziv, String vrednost) {
		Parameter p = new Parameter();
		p.setName(naziv);
		p.setValue(vrednost);
		return p;
	}

	private static Komitent komitent(String sfr, String naziv, int tip) {
		Komitent k = new Komitent();
		k.setSfrKomitent(sfr);
		k.setNaziv(naziv);
		k.setTip(tip);
		return k;
	}

	/** Shema tipa uplate sa jednom stavkom: iznos uplate na datoj strani konta. */
	private static void shema(String tip, int rBroj, String konto, String analitika, int strana) {
		ShemaPK pk = new ShemaPK(tip, "", "", "", "", "", "");
		Shema s = new Shema();
		s.setId(pk);
		s.setrBroj(rBroj);
		s.setZatvori(0);
		s.setOpisKnjizenja("Uplata po izvodu");
		Stavkasheme st = new Stavkasheme();
		st.setId(new StavkashemePK(pk, 1));
		st.setShema(s);
		st.setOznKonto(konto);
		st.setTipAnalitike(analitika);
		st.setStrana(strana);
		st.setIzraz("DOK{iznos}");
		s.getStavkashemes().add(st);
		snimi(s);
	}

	/** Arhiviran otvoren dokument (faktura kupca 00001 ili kalkulacija dobavljaca 00002). */
	private static <D extends KonkretanDokument> void dokument(D d, int id, String tip, String datum, String iznos)
			throws Exception {
		d.setIdDok(id);
		d.setTip(tip);
		d.setOznDokumenta("D-" + id);
		d.setDatum(Date.valueOf(datum));
		d.setIznos(new BigDecimal(iznos));
		d.setRadnajedinica(PzEntityManager.find(Radnajedinica.class, new RadnajedinicaPK("1", "1")));
		// Komitent follows the class: a Faktura goes to customer 00001 and anything else to
		// supplier 00002. Only a Faktura gets datValute, equal to its date.
		d.setKomitent(PzEntityManager.find(Komitent.class, d instanceof Faktura ? "00001" : "00002"));
		if (d instanceof Faktura) {
			((Faktura) d).setDatValute(Date.valueOf(datum));
		}
		PzDokumentManager.getInstance().arhivirajDokument(d, false, null);
	}

	/**
	 * Two open customer invoices: 1001 for 5000, dated earlier, and 1002 for 4000, dated later.
	 * Every payment tested fills 1001 before 1002.
	 */
	private static void fakture() throws Exception {
		dokument(new Faktura(), 1001, T.FAKTURA, "2026-02-01", "5000");
		dokument(new Faktura(), 1002, T.FAKTURA, "2026-02-20", "4000");
	}

	/** "Uvoz izvoda": bira format i fajl kao korisnik. */
	private static void uvezi(PzDialogIzradaNaloga d, String format, File f) throws Exception {
		// Uvoz is clicked through pokreni, since the choice dialog it opens may be modal.
		pokreni(() -> dugme(d, "Uvoz").doClick());
		PzDialogChoice izbor = cekaj(PzDialogChoice.class);
		// Selects the choice whose text equals format and clicks OK in the same event-thread call.
		naEdt(() -> {
			@SuppressWarnings("unchecked")
			JList<PzChoice> l = nadji(izbor, JList.class).get(0);
			for (int i = 0; i < l.getModel().getSize(); i++) {
				if (l.getModel().getElementAt(i).toString().equals(format)) {
					l.setSelectedIndex(i);
				}
			}
			dugme(izbor, "OK").doClick();
			return null;
		});
		// The file chooser appears later, so the loop waits until a shown window holds one; the
		// file is then set and approved as a user would.
		cekajDa(() -> izborFajla() != null);
		naEdt(() -> {
			izborFajla().setSelectedFile(f);
			izborFajla().approveSelection();
			return null;
		});
	}

	/** Prikazan izbor fajla (PzFileUtility.selectFile). */
	private static JFileChooser izborFajla() {
		// Returns the first JFileChooser of the first showing window that holds one, or null when
		// none is shown.
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && !nadji(w, JFileChooser.class).isEmpty()) {
				return nadji(w, JFileChooser.class).get(0);
			}
		}
		return null;
	}

	/** Dijalog uvoza kad su paneli transakcija ucitani. */
	private static PzDialogIzvodImport izvod(int transakcija) throws Exception {
		PzDialogIzvodImport u = cekaj(PzDialogIzvodImport.class);
		// Waits for exactly the expected number of panels, e.g. 2 for FX statement 12 with
		// transactions A1 and A2.
		cekajDa(() -> nadji(u, PzPanelTransakcija.class).size() == transakcija);
		return u;
	}

	private static void dalje(PzDialogIzvodImport u) throws Exception {
		// Dalje moves to the next statement, whose transactions then fill the panels. After the
		// last statement the dialog closes, which the tests wait for with !u.isShowing().
		pokreni(() -> dugme(u, "Dalje").doClick());
	}

	private File fajl(String ime, String xml) throws Exception {
		File f = new File(dir, ime);
		// Files.writeString writes UTF-8, matching the encoding declared in the XML.
		Files.writeString(f.toPath(), xml);
		return f;
	}

	/**
	 * benefit gives the direction (credit in, debit out), and racun is the partner's account in
	 * long form. pb goes into payeerefnumber and is empty in every test. All dates are 2026-03-10,
	 * which becomes the Uplata datum.
	 */
	private static String fxTransakcija(String id, String strana, String racun, String iznos, String pb) {
		return "<stmttrn><trntype>PAYMENT</trntype><fitid>" + id + "</fitid><benefit>" + strana + "</benefit>"
				+ "<payeeinfo><name>Partner</name><city>Beograd</city></payeeinfo>"
				+ "<payeeaccountinfo><acctid>" + racun + "</acctid><bankid>160</bankid><bankname>Banka</bankname></payeeaccountinfo>"
				+ "<dtposted>2026-03-10T00:00:00</dtposted><trnamt>" + iznos + "</trnamt><purpose>Plaćanje</purpose>"
				+ "<purposecode>221</purposecode><curdef>RSD</curdef><trnplace>Beograd</trnplace>"
				+ "<dtuser>2026-03-10T00:00:00</dtuser><dtavail>2026-03-10T00:00:00</dtavail><refmodel></refmodel>"
				+ "<refnumber></refnumber><payeerefmodel>97</payeerefmodel><payeerefnumber>" + pb + "</payeerefnumber>"
				+ "<urgency>N</urgency><fee>0</fee></stmttrn>";
	}

	/** Izvod (stmtrs) ili obavestenje (pmtnotification) u FX Client XML-u. */
	private static String fxIzvod(String element, int broj, String... transakcije) {
		// The same element name opens and closes the block. The count attribute equals the number
		// of transactions, and the statement account starts with 160.
		return "<" + element + "><rstype>STMT</rstype><status><code>0</code><severity>INFO</severity></status>"
				+ "<curdef>RSD</curdef><acctid>160-0000000099999-11</acctid><stmtnumber>" + broj + "</stmtnumber>"
				+ "<ledgerbal><balamt>10000</balamt><dtasof>2026-03-10T00:00:00</dtasof></ledgerbal>"
				+ "<availbal><balamt>16850</balamt><dtasof>2026-03-10T00:00:00</dtasof></availbal>"
				+ "<trnlist count=\"" + transakcije.length + "\">" + String.join("", transakcije) + "</trnlist></" + element + ">";
	}

	/** Izvod i obavestenje iz FX Client-a: uplata kupca 7.000 i provizija banke, pa dve uplate kupca. */
	private File fxFajl() throws Exception {
		// In statement 12, A1 is a 7000 credit from 00001's account and A2 a 150 debit from the
		// bank's 160-1-23. Notification 13 holds two credits from 00001, 1500 and 500.
		return fajl("fx.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><fxclient>"
				+ fxIzvod("stmtrs", 12, fxTransakcija("A1", "credit", "160-0000000012345-07", "7000", ""),
						fxTransakcija("A2", "debit", "160-0000000000001-23", "150", ""))
				+ fxIzvod("pmtnotification", 13, fxTransakcija("B1", "credit", "160-0000000012345-07", "1500", ""),
						fxTransakcija("B2", "credit", "160-0000000012345-07", "500", ""))
				+ "</fxclient>");
	}

	/**
	 * Money out is given in Duguje (the 150 fee, the 3000 to the supplier) and money in in
	 * Potrazuje, with the other set to 0.
	 */
	private static String raiffeisenStavka(String racun, String duguje, String potrazuje, String reklamacija) {
		return "<Stavke NalogKorisnik=\"Partner\" Mesto=\"Beograd\" BrojRacunaPrimaocaPosiljaoca=\"" + racun
				+ "\" Opis=\"Plaćanje\" SifraPlacanja=\"221\" Duguje=\"" + duguje + "\" Potrazuje=\"" + potrazuje
				+ "\" ModelKorisnika=\"\" PozivNaBrojKorisnika=\"\" BrojZaReklamaciju=\"" + reklamacija
				+ "\" DatumValute=\"10.03.2026\"/>";
	}

	/**
	 * Partija starts with 265, which shows up as analitika on 2410 for this format.
	 */
	private File raiffeisenFajl(String... stavke) throws Exception {
		return fajl("raiffeisen.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><TransakcioniRacunPrivredaIzvod>"
				+ "<Zaglavlje BrojIzvoda=\"7\" DatumIzvoda=\"10.03.2026\" Partija=\"26500000000999911\""
				+ " PrethodnoStanje=\"10000\" NovoStanje=\"16850\"/>" + String.join("", stavke)
				+ "</TransakcioniRacunPrivredaIzvod>");
	}

	private static List<Stavkanzk> stavke() {
		// Items of nalog 1 in rBroj order, so list indexes match the asserted posting order.
		return upit("SELECT s FROM Stavkanzk s WHERE s.id.idNalog = ?1 ORDER BY s.id.rBroj", 1);
	}

	private static BigDecimal uplaceno(Class<? extends KonkretanDokument> c, int id) {
		// A separate EntityManager, closed in finally, reads the current paid amount. Any document
		// that is not a Faktura is cast to Kalkulacija.
		EntityManager em = PzEntityManager.getEm();
		try {
			KonkretanDokument d = em.find(c, id);
			return d instanceof Faktura ? ((Faktura) d).getUplata() : ((Kalkulacija) d).getUplata();
		} finally {
			em.close();
		}
	}

	/**
	 * compareTo ignores scale, so "5000" matches 5000.00.
	 */
	private static void iznos(String ocekivan, BigDecimal iznos) {
		assertEquals(0, new BigDecimal(ocekivan).compareTo(iznos), "Iznos " + iznos + " umesto " + ocekivan);
	}

	/** Stavka naloga: konto/analitika, duguje, potrazuje, sifra knjizenja. */
	private static void stavka(Stavkanzk s, String konto, String duguje, String potrazuje, Integer sfr) {
		// Konto and analitika are joined with "/", so an empty analitika gives e.g. "5530/".
		assertEquals(konto, s.getId().getOznKonto() + "/" + s.getId().getAnalitika());
		iznos(duguje, s.getDuguje());
		iznos(potrazuje, s.getPotrazuje());
		// sfr is compared as Integer, e.g. 3 for customer rows, 12 for supplier rows and -1 for
		// the fee row.
		assertEquals(sfr, s.getSfrKnjizenja());
	}

	@Test
	void fxIzvodIObavestenjeKnjiziUplateKupcaIProviziju() throws Exception {
		fakture();
		PzDialogIzradaNaloga d = izrada();
		uvezi(d, FX, fxFajl());
		PzDialogIzvodImport u = izvod(2);
		PzPanelTransakcija kupac = nadji(u, PzPanelTransakcija.class).get(0);
		assertEquals("00001", kupac.getKomitent().getSfrKomitent());
		// A1's 7000 from 00001 is proposed as 5000 to invoice 1001 (its full amount) and 2000 to
		// 1002.
		List<PnlUplataPoRacunu> predlog = nadji(kupac, PnlUplataPoRacunu.class);
		assertEquals(2, predlog.size());
		iznos("5000", predlog.get(0).getUplata().getIznos());
		iznos("2000", predlog.get(1).getUplata().getIznos());
		dalje(u);
		// After the first Dalje the panels show notification 13, whose first transaction is the
		// 1500.
		cekajDa(() -> nadji(u, PzPanelTransakcija.class).size() == 2
				&& "1500".equals(nadji(u, PzPanelTransakcija.class).get(0).getTransakcijaIzvodaBanke().getIznos().toPlainString()));
		dalje(u);
		cekajDa(() -> !u.isShowing());

		// Five payments, in idDok order: 5000 and 2000 from A1, the 150 fee at index 2, then 1500
		// and 500.
		List<Uplata> uplate = upit("SELECT u FROM Uplata u ORDER BY u.idDok");
		assertEquals(5, uplate.size());
		assertEquals(T.UPLATA_PROVIZIJA_BANKE, uplate.get(2).getTip());
		assertEquals(Date.valueOf("2026-03-10"), uplate.get(0).getDatum());
		for (Uplata up : uplate) {
			assertEquals(1, up.getArhiviran());
		}
		// 1002 receives 2000 + 1500 + 500 = 4000, so both invoices are fully paid.
		iznos("5000", uplaceno(Faktura.class, 1001));
		iznos("4000", uplaceno(Faktura.class, 1002));
		List<Stavkanzk> s = stavke();
		// Seven items. Statement 12 gives one bank row (duguje 7000, potrazuje 150), two 2040 rows
		// and the fee row. Notification 13 gives a bank row with duguje 2000 and two more 2040
		// rows.
		assertEquals(7, s.size());
		stavka(s.get(0), "2410/160", "7000", "150", 1);
		stavka(s.get(1), "2040/00001", "0", "5000", 3);
		stavka(s.get(2), "2040/00001", "0", "2000", 3);
		stavka(s.get(3), "5530/", "150", "0", -1);
		stavka(s.get(4), "2410/160", "2000", "0", 1);
		assertEquals("IZVOD broj 13", s.get(4).getOpis());
		assertEquals(7, d.getTableStavke().getRowCount());
	}

	@Test
	void raiffeisenRacunSaNulomUKontrolnomBrojuIBrisanjeStavkeVracaUplatu() throws Exception {
		fakture();
		PzDialogIzradaNaloga d = izrada();
		// Raiffeisen account 16000000001234507 matches 00001's 160-12345-07; the second item pays
		// 150 to the bank.
		uvezi(d, RAIFFEISEN, raiffeisenFajl(raiffeisenStavka("16000000001234507", "0", "7000", "R1"),
				raiffeisenStavka("16000000000000123", "150", "0", "R2")));
		PzDialogIzvodImport u = izvod(2);
		assertEquals("00001", nadji(u, PzPanelTransakcija.class).get(0).getKomitent().getSfrKomitent());
		dalje(u);
		cekajDa(() -> !u.isShowing());

		iznos("5000", uplaceno(Faktura.class, 1001));
		iznos("2000", uplaceno(Faktura.class, 1002));
		List<Stavkanzk> s = stavke();
		// Four items: bank row 2410/265, the 2040 rows for 5000 and 2000 (index 2, not asserted)
		// and the fee row.
		assertEquals(4, s.size());
		stavka(s.get(0), "2410/265", "7000", "150", 1);
		stavka(s.get(1), "2040/00001", "0", "5000", 3);
		stavka(s.get(3), "5530/", "150", "0", -1);

		// Row 1 is the 5000 item on invoice 1001. Deleting it after confirmation leaves three rows
		// and resets 1001's paid amount to 0.
		PzTable t = d.getTableStavke();
		naEdt(() -> {
			t.setRowSelectionInterval(1, 1);
			return null;
		});
		pokreni(() -> dugme(d, "Brisanje").doClick());
		odgovori(""); // prvo dugme pitanja: Da
		cekajDa(() -> t.getRowCount() == 3);
		iznos("0", uplaceno(Faktura.class, 1001));
		assertEquals(3, stavke().size());
	}

	@Test
	void isplataDobavljacuIdeNaNjegoveKalkulacije() throws Exception {
		fakture();
		// Supplier kalkulacije 2001 (2000, January) and 2002 (2500, February).
		for (int i = 0; i < 2; i++) {
			Kalkulacija k = new Kalkulacija();
			k.setPodTip(T.PODTIP_KALKULACIJA_FAKTURA);
			dokument(k, 2001 + i, T.KALKULACIJA, i == 0 ? "2026-01-10" : "2026-02-10", i == 0 ? "2000" : "2500");
		}
		PzDialogIzradaNaloga d = izrada();
		// 3000 out to 20500000005432188, which matches 00002's 205-54321-88. It fills 2001 with
		// 2000 and pays 1000 on 2002.
		uvezi(d, RAIFFEISEN, raiffeisenFajl(raiffeisenStavka("20500000005432188", "3000", "0", "R3")));
		PzDialogIzvodImport u = izvod(1);
		dalje(u);
		cekajDa(() -> !u.isShowing());

		List<Uplata> uplate = upit("SELECT u FROM Uplata u ORDER BY u.idDok");
		assertEquals(2, uplate.size());
		assertEquals(T.UPLATA_DOBAVLJACU, uplate.get(0).getTip());
		assertEquals(Integer.valueOf(2001), uplate.get(0).getPoDokumentu());
		iznos("2000", uplaceno(Kalkulacija.class, 2001));
		iznos("1000", uplaceno(Kalkulacija.class, 2002));
		// The customer invoice is untouched by a supplier payment.
		iznos("0", uplaceno(Faktura.class, 1001));
		List<Stavkanzk> s = stavke();
		assertEquals(3, s.size());
		// The bank row takes the 3000 on potrazuje and the 4350 rows take it on duguje.
		stavka(s.get(0), "2410/265", "0", "3000", 1);
		stavka(s.get(1), "4350/00002", "2000", "0", 12);
		stavka(s.get(2), "4350/00002", "1000", "0", 12);
	}

	@Test
	void ponovniUvozIFajlBezIzvoda() throws Exception {
		// The notification alone pays 1500 + 500 onto 1001 (2000) and posts three items.
		// Re-importing it finds every transaction already imported, and a file without statements
		// is rejected. Neither import adds an Uplata or an item.
		fakture();
		File obavestenje = fajl("obavestenje.xml", "<fxclient>"
				+ fxIzvod("pmtnotification", 13, fxTransakcija("B1", "credit", "160-0000000012345-07", "1500", ""),
						fxTransakcija("B2", "credit", "160-0000000012345-07", "500", ""))
				+ "</fxclient>");
		PzDialogIzradaNaloga d = izrada();
		uvezi(d, FX, obavestenje);
		PzDialogIzvodImport u = izvod(2);
		dalje(u);
		cekajDa(() -> !u.isShowing());
		assertEquals(3, stavke().size());

		uvezi(d, FX, obavestenje);
		assertEquals("Izvod ne sadrži ni jednu transakciju, ili su sve transakcije već uvezene.", zatvoriPoruku());
		uvezi(d, FX, fajl("prazan.xml", "<fxclient></fxclient>"));
		assertEquals("Fajl ne sadrži ni jedan izvod banke. Uvoz nemoguć!", zatvoriPoruku());
		assertEquals(2, upit("SELECT u FROM Uplata u").size());
		assertEquals(3, stavke().size());
		iznos("2000", uplaceno(Faktura.class, 1001));
	}

	@Test
	void komitentIzabranZaNepoznatRacunDeliFakturuSaDrugomUplatom() throws Exception {
		fakture();
		PzDialogIzradaNaloga d = izrada();
		// A1's 3000 from 00001's account pays 1001 up to 3000. A2's 4000 comes from an unknown
		// account and is assigned 00001 in panel 1, so it pays the remaining 2000 on 1001 and 2000
		// on 1002.
		uvezi(d, FX, fajl("fx.xml", "<fxclient>" + fxIzvod("stmtrs", 12,
				fxTransakcija("A1", "credit", "160-0000000012345-07", "3000", ""),
				fxTransakcija("A2", "credit", "160-0000000000777-11", "4000", "")) + "</fxclient>"));
		PzDialogIzvodImport u = izvod(2);
		komitentZaNepoznatRacun(u, 1);

		iznos("5000", uplaceno(Faktura.class, 1001));
		iznos("2000", uplaceno(Faktura.class, 1002));
		List<Stavkanzk> s = stavke();
		assertEquals(4, s.size());
		stavka(s.get(1), "2040/00001", "0", "3000", 3);
		stavka(s.get(2), "2040/00001", "0", "2000", 3);
		stavka(s.get(3), "2040/00001", "0", "2000", 3);
		// The unknown account is saved for 00001 in short form, 160-777-11, making four accounts;
		// the next statement from it is then recognised.
		assertEquals("00001", PzEntityManager.find(Tekuciracun.class, "160-777-11").getKomitent().getSfrKomitent());
		assertEquals(4, upit("SELECT t FROM Tekuciracun t").size());

		// Sledeci FX izvod sa istog racuna prepoznaje komitenta.
		uvezi(d, FX, fajl("fx2.xml", "<fxclient>"
				+ fxIzvod("stmtrs", 13, fxTransakcija("C1", "credit", "160-0000000000777-11", "500", "")) + "</fxclient>"));
		assertEquals("00001", nadji(izvod(1), PzPanelTransakcija.class).get(0).getKomitent().getSfrKomitent());
	}

	/** Drugi prenos sa istog nepoznatog racuna dobija istog komitenta; fakturi se njegova uplata broji jednom. */
	@Test
	void dvaPrenosaSaIstogNepoznatogRacunaDeleFakturu() throws Exception {
		// Both transfers come from one unknown account, and assigning 00001 in panel 0 covers
		// both. 3000 then 2000 go to 1001 (5000 in total), and 2000 goes to 1002.
		fakture();
		PzDialogIzradaNaloga d = izrada();
		uvezi(d, FX, fajl("fx.xml", "<fxclient>" + fxIzvod("stmtrs", 12,
				fxTransakcija("A1", "credit", "160-0000000000777-11", "3000", ""),
				fxTransakcija("A2", "credit", "160-0000000000777-11", "4000", "")) + "</fxclient>"));
		komitentZaNepoznatRacun(izvod(2), 0);

		iznos("5000", uplaceno(Faktura.class, 1001));
		iznos("2000", uplaceno(Faktura.class, 1002));
		List<Stavkanzk> s = stavke();
		assertEquals(4, s.size());
		stavka(s.get(2), "2040/00001", "0", "2000", 3);
		stavka(s.get(3), "2040/00001", "0", "2000", 3);
	}

	/** Sifra komitenta 00001 upisana u panel nepoznatog racuna, pa "Dalje" do kraja izvoda. */
	private static void komitentZaNepoznatRacun(PzDialogIzvodImport u, int panel) throws Exception {
		// Asserts the panel has no komitent and focuses its numSfrKomitent field. It waits until
		// the dialog reports that panel as current, so the code typed goes to it. The verifier's
		// result is ignored. A single Dalje ends the import only because both callers import one
		// statement.
		PzPanelTransakcija nepoznat = nadji(u, PzPanelTransakcija.class).get(panel);
		assertNull(nepoznat.getKomitent());
		PzNumericOnlyTextField sifra = nadji(nepoznat, PzNumericOnlyTextField.class).stream()
				.filter(f -> "numSfrKomitent".equals(f.getName())).findFirst().get();
		naEdt(() -> {
			sifra.requestFocus();
			return null;
		});
		cekajDa(() -> u.getCurrent() == nepoznat);
		naEdt(() -> {
			sifra.setText("00001");
			return sifra.getInputVerifier().verify(sifra);
		});
		dalje(u);
		cekajDa(() -> !u.isShowing());
	}
}
