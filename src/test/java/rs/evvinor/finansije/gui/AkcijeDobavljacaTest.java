/*
 * Drives the supplier-side posting actions through the GUI. priprema seeds a company, two
 * suppliers, three accounts and an empty nalog 1 before every test. Each test then saves the
 * posting schemes it needs, opens the nalog-building dialog with izrada and starts an action by
 * its code from the TABLE_AKCIJE table. It fills the action dialog's private fields, found by
 * reflection with polje, and presses OK. Results are checked in the dialog's table of nalog items
 * and in the database through JPQL queries. Exits from fields that may open a modal window go
 * through pokreni, and plain value changes go through naEdt.
 */
package rs.evvinor.finansije.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import rs.evvinor.finansije.Okruzenje;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzStart;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Komitentparameter;
import rs.evvinor.db.entity.KomitentparameterPK;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.db.entity.RacunDobavljaca;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.ShemaPK;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.db.entity.StavkashemePK;
import rs.evvinor.db.entity.Taksakalkulacija;
import rs.evvinor.db.entity.Taksaopstidokument;
import rs.evvinor.db.entity.Tarifnagrupa;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.PzDialogIzradaNaloga;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.DatAvans;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.FakturaDobavljaca;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.GotovinskaUplataDobavljacu;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.GotovinskiRacunDobavljaca;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PovracajAvansaOdDobavljaca;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PovracajUplateOdDobavljaca;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PzDialogAkcija;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PzDialogVerificationURL;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.StornoRacunaDobavljaca;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.UplataDobavljacu;
import rs.evvinor.finansije.gui.util.FakturaKomitent;
import rs.evvinor.finansije.gui.util.VerificationURLDecoderTest;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.custom.PzDialogMaloprodajaPorezIznos;
import rs.evvinor.swing.custom.PzDialogPorezFiskal;
import rs.evvinor.swing.custom.PzDialogPorezIznos;
import rs.evvinor.swing.custom.PzTablePorez;

/** Akcije knjizenja, strana dobavljaca: akcije pokrenute iz tabele akcija u izradi naloga, nad dobavljacima i racunima iz testa. */
public class AkcijeDobavljacaTest {

	// Sifre dobavljaca su bez vodecih nula: upiti akcija nadovezuju sifru bez navodnika, pa je JPQL cita kao broj (00002 bi bila 2).
	@BeforeEach
	void priprema() throws Exception {
		// Runs before anything is saved here; the counts asserted later (nalog rows, Uplata,
		// Taksaopstidokument) assume only this method's data and the test's own.
		ocisti();
		Firma firma = new Firma();
		firma.setId(1);
		firma.setNaziv("Evvinor d.o.o.");
		// The QR test answers a warning that compares the receipt's buyer id with this firm's
		// data.
		firma.setPib("100000001");
		Parameter godina = new Parameter();
		godina.setName("TEKUCA_GODINA");
		// The test dates all fall in 2026, the current year set here.
		godina.setValue("2026");
		// Tariff "20" at rate 20 is the only one; porez always types "20", and the worked amounts
		// use it, e.g. 24000 gross splits into base 20000 and tax 4000.
		Tarifnagrupa tg = new Tarifnagrupa();
		tg.setOznTarGr("20");
		tg.setStopa(new BigDecimal("20"));
		// Supplier 2 is domestic, and supplier 3 is foreign with EUR and no exchange rate seeded,
		// which the first test relies on. Account 4350 has analytic type "K", so its nalog rows
		// carry the supplier code "2" as analitika.
		snimi(firma, godina, tg, komitent("2", "Dobavljac d.o.o.", 1), komitent("3", "Lieferant GmbH", 0),
				new Konto("4350", "", "K", "Dobavljaci u zemlji"), new Konto("5120", "", "", "Troskovi materijala"),
				new Konto("2410", "", "", "Tekuci racun"));
		// Nalog 1 belongs to user "admin", which is looked up in the database rather than created
		// here.
		Nzk n = new Nzk();
		n.setIdNalog(1);
		n.setOpis("Nalog 1");
		n.setDatum(Date.valueOf("2026-03-01"));
		n.setPzuser(PzEntityManager.find(Pzuser.class, "admin"));
		snimi(n);
		// Each test gets a fresh temp directory as DELJENI_DIR.
		File deljeni = Files.createTempDirectory("deljeni").toFile();
		app().getSettings().setProperty("DELJENI_DIR", deljeni.getPath());
	}

	@AfterEach
	void kraj() throws Exception {
		zatvoriSve();
		// Removes the property set in priprema, so the next test starts with its own directory.
		app().getSettings().remove("DELJENI_DIR");
	}

	/**
	 * Every komitent is a VAT payer; only non-domestic ones (domaci != 1) get EUR as foreign
	 * currency, and domestic ones get null.
	 */
	private static Komitent komitent(String sfr, String naziv, int domaci) {
		Komitent k = new Komitent();
		k.setSfrKomitent(sfr);
		k.setNaziv(naziv);
		k.setDomaciKomitent(domaci);
		k.setObveznikPDV(1);
		k.setStranaValuta(domaci == 1 ? null : "EUR");
		return k;
	}

	/** Shema za tip dokumenta sa stavkama {konto, strana, izraz}. */
	private static void shema(String tip, Object[]... stavke) {
		ShemaPK pk = new ShemaPK(tip, "", "", "", "", "", "");
		Shema s = new Shema();
		s.setId(pk);
		s.setrBroj(1);
		s.setZatvori(0);
		s.setOpisKnjizenja("Dokument DOK{tip}");
		// Items are numbered from 1 in the order given. Each array must be {String konto, Integer
		// strana, String izraz}, or the casts throw ClassCastException. As the assertions show,
		// strana 1 puts the amount on potrazuje and 0 on duguje.
		for (int i = 0; i < stavke.length; i++) {
			Stavkasheme st = new Stavkasheme();
			st.setId(new StavkashemePK(pk, i + 1));
			st.setShema(s);
			st.setOznKonto((String) stavke[i][0]);
			st.setStrana((Integer) stavke[i][1]);
			st.setIzraz((String) stavke[i][2]);
			s.getStavkashemes().add(st);
		}
		snimi(s);
	}

	/** Enter na akciji sa datom sifrom knjizenja u tabeli akcija. */
	private static <T extends PzDialogAkcija> T akcija(PzDialogIzradaNaloga d, String sfr, Class<T> klasa) throws Exception {
		// get() throws NoSuchElementException if the dialog has no table with id TABLE_AKCIJE.
		PzTable akcije = nadji(d, PzTable.class).stream().filter(t -> "TABLE_AKCIJE".equals(t.getId())).findFirst().get();
		naEdt(() -> {
			// The loop does not stop at a match, so with duplicate codes the last matching row is
			// selected. With no match the selection is left unchanged and Enter acts on it.
			for (int i = 0; i < akcije.getRowCount(); i++) {
				if (sfr.equals(akcije.getValueAt(i, 0))) {
					akcije.setRowSelectionInterval(i, i);
				}
			}
			return null;
		});
		// Enter goes through pokreni because the action dialog it opens may be modal; cekaj then
		// waits for a window of the requested class, e.g. code "10" gives FakturaDobavljaca.
		pokreni(() -> taster(akcije, KeyEvent.VK_ENTER));
		return cekaj(klasa);
	}

	/** Privatno polje dijaloga po imenu. */
	@SuppressWarnings("unchecked")
	private static <T> T polje(Object o, String ime) throws Exception {
		// Searches the runtime class first and then each superclass, so fields declared in a base
		// dialog class are found. If no class declares the name, getSuperclass() reaches null and
		// the next getDeclaredField throws NullPointerException. The cast to T is unchecked, so a
		// wrong expected type fails at the caller.
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(ime);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	/**
	 * setText fires no focus or key events, so the field's InputVerifier does not run; callers use
	 * napusti where the exit check matters.
	 */
	private static void upisi(JTextComponent f, String tekst) throws Exception {
		naEdt(() -> {
			f.setText(tekst);
			return null;
		});
	}

	/** Napusta polje: pokrece njegovu proveru kao kad se iz njega izadje (moze otvoriti modalni prozor). */
	private static void napusti(JComponent f) {
		// Calls the field's verifier directly, so the field must have an InputVerifier set.
		pokreni(() -> f.getInputVerifier().verify(f));
	}

	/** Insert u tabeli poreza, pa tarifa i iznos u dijalogu poreza. */
	private static void porez(PzTablePorez t, Class<? extends PzDialogPorezIznos> dijalog, String iznos) throws Exception {
		// The caller passes the tax dialog class the action opens on Insert: PzDialogPorezFiskal,
		// PzDialogPorezIznos or PzDialogMaloprodajaPorezIznos.
		pokreni(() -> taster(t, KeyEvent.VK_INSERT));
		PzDialogPorezIznos d = cekaj(dijalog);
		// tfTarifa and dfIznos are private fields of the tax dialog; "20" is the only tariff
		// seeded.
		upisi(polje(d, "tfTarifa"), "20");
		upisi(polje(d, "dfIznos"), iznos);
		klikni(d, "OK");
		// Waits until the tax dialog is hidden, so later steps do not run while it is still open.
		cekajDa(() -> !d.isShowing());
	}

	/**
	 * compareTo ignores scale, so "24000" matches a stored 24000.00, which equals would reject.
	 */
	private static void iznos(String ocekivan, BigDecimal stvarni) {
		assertEquals(0, new BigDecimal(ocekivan).compareTo(stvarni), ocekivan + " <> " + stvarni);
	}

	@Test
	void fakturaDobavljacaSaPorezomITroskomPamtiKontoZaDobavljaca() throws Exception {
		// The single scheme item puts the invoice amount on 4350 as potrazuje. The second nalog
		// row asserted below is the 5120 row on duguje, which matches the cost account typed in
		// the dialog.
		shema("RACUN_DOBAVLJACA", new Object[] { "4350", 1, "DOK{iznos}" });
		PzDialogIzradaNaloga d = izrada();
		FakturaDobavljaca f = akcija(d, "10", FakturaDobavljaca.class);
		dobavljac(f);
		upisi(polje(f, "txtOznDokumenta"), "UF-24");
		upisi(polje(f, "dblIznos"), "24000");
		// Tax entered as the gross 24000 at rate 20 gives base 20000 and tax 4000 (24000 / 1.20),
		// as asserted on the Taksakalkulacija.
		porez(polje(f, "tblPorez"), PzDialogPorezFiskal.class, "24000");
		upisi(polje(f, "numKonto"), "5120");
		// Leaving the account field starts its lookup; waiting for the account name keeps OK from
		// being pressed before the lookup ends.
		napusti(polje(f, "numKonto"));
		cekajDa(() -> "Troskovi materijala".equals(((JTextComponent) polje(f, "txtNazivKonta")).getText()));
		klikni(f, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);

		// Only one RacunDobavljaca exists at this point, so get(0) is the one just saved.
		RacunDobavljaca r = Okruzenje.<RacunDobavljaca>upit("SELECT r FROM RacunDobavljaca r").get(0);
		assertEquals("UF-24", r.getOznDokumenta());
		iznos("24000", r.getIznos());
		assertEquals("SA_PRAVOM", r.getPdv());
		assertEquals(1, r.getArhiviran());
		iznos("20000", r.getTaksakalkulacijas().get(0).getOsnovica());
		iznos("4000", r.getTaksakalkulacijas().get(0).getIznos());
		List<Stavkanzk> stavke = upit("SELECT s FROM Stavkanzk s ORDER BY s.id.rBroj");
		assertEquals("4350", stavke.get(0).getId().getOznKonto());
		assertEquals("2", stavke.get(0).getId().getAnalitika());
		iznos("24000", stavke.get(0).getPotrazuje());
		assertEquals("5120", stavke.get(1).getId().getOznKonto());
		iznos("20000", stavke.get(1).getDuguje());
		// Saving stores supplier 2's cost account under KONTO_TROSKA as "5120:", and the next
		// invoice for supplier 2 reads it back into numKonto.
		assertEquals("5120:", PzEntityManager.find(Komitentparameter.class, new KomitentparameterPK("2", "KONTO_TROSKA")).getValue());

		// A second invoice dialog for the same supplier, checked only for the remembered account
		// and then closed without posting.
		FakturaDobavljaca druga = akcija(d, "10", FakturaDobavljaca.class);
		upisi(polje(druga, "numSifraDobavljaca"), "2");
		napusti(polje(druga, "numSifraDobavljaca"));
		cekajDa(() -> "5120".equals(((JTextComponent) polje(druga, "numKonto")).getText()));
		zatvori(druga);

		// Supplier 3 is foreign and no EUR rate exists for the posting date, so leaving the field
		// reports the missing rate; the message text is checked by its start.
		FakturaDobavljaca strani = akcija(d, "10", FakturaDobavljaca.class);
		upisi(polje(strani, "numSifraDobavljaca"), "3");
		napusti(polje(strani, "numSifraDobavljaca"));
		assertTrue(zatvoriPoruku().startsWith("Na datum knjizenja ne postoji kurs valute!"));
	}

	@Test
	void fakturaDobavljacaIzVerifikacionogUrlFiskalnogRacuna() throws Exception {
		PzDialogIzradaNaloga d = izrada();
		FakturaDobavljaca f = akcija(d, "10", FakturaDobavljaca.class);
		upisi(polje(f, "numSifraDobavljaca"), "2");
		napusti(polje(f, "numSifraDobavljaca"));
		JTextComponent oznaka = polje(f, "txtOznDokumenta");
		cekajDa(() -> "Dobavljac d.o.o.".equals(((JTextComponent) polje(f, "txtNazivDobavljaca")).getText()));
		// Calls the focus-gained listeners of the document mark field on the event thread, as a
		// real focus change would, before the scan button is clicked.
		naEdt(() -> {
			for (FocusListener l : oznaka.getFocusListeners()) {
				l.focusGained(new FocusEvent(oznaka, FocusEvent.FOCUS_GAINED));
			}
			return null;
		});
		klikni(f, "Skeniraj QR kod");
		PzDialogVerificationURL qr = cekaj(PzDialogVerificationURL.class);
		upisi(nadji(qr, JTextComponent.class).get(0), VerificationURLDecoderTest.URL);
		klikni(qr, "OK");
		// The receipt's buyer id does not match the firm seeded in priprema. Answering "Da" goes
		// on, and the amount, document mark and invoice date are then taken from the receipt.
		assertTrue(odgovori("Da").startsWith("VAZNO! Id kupca na racunu ne odgovara podacima vase firme."));
		cekajDa(() -> "45.00".equals(((JTextComponent) polje(f, "dblIznos")).getText()));
		assertEquals("KHXFCY65-KHXFCY65-22", oznaka.getText());
		assertEquals("02.10.2024", ((JTextComponent) polje(f, "datFakture")).getText());
	}

	/** Arhiviran racun dobavljaca 2 sa osnovicom i PDV-om po tarifi 20. */
	private static RacunDobavljaca racun(String oznaka, String iznos, String osnovica, String pdv) throws Exception {
		// Builds invoice r; e.g. racun("UF-7", "12000", "10000", "2000") is a gross 12000 with one
		// line of base 10000 and tax 2000.
		RacunDobavljaca r = new RacunDobavljaca();
		r.setOznDokumenta(oznaka);
		r.setDatum(Date.valueOf("2026-03-02"));
		r.setIznos(new BigDecimal(iznos));
		r.setKomitent(PzEntityManager.find(Komitent.class, "2"));
		r.setPorez("SA_PRAVOM");
		Taksakalkulacija t = new Taksakalkulacija();
		t.setTarifa("20", new BigDecimal("20"));
		t.setOsnovica(new BigDecimal(osnovica));
		t.setIznos(new BigDecimal(pdv));
		r.setTaksakalkulacijas(List.of(t));
		// r.getIdDok() is read after archiving; placeno and the storno test look up the
		// Kalkulacija with that id.
		PzDokumentManager.getInstance().arhivirajDokument(r, false, null);
		return r;
	}

	/**
	 * Reads the paid amount fresh by the invoice's id through PzEntityManager.find, as a
	 * Kalkulacija.
	 */
	private static BigDecimal placeno(RacunDobavljaca r) {
		return PzEntityManager.find(Kalkulacija.class, r.getIdDok()).getUplata();
	}

	/** Dobavljac 2, pa prazna oznaka fakture otvara izbor racuna u kome se Enter-om bira prvi. */
	/** Sifra dobavljaca 2, pa ceka da se upise njegov naziv. */
	private static void dobavljac(PzDialogAkcija a) throws Exception {
		upisi(polje(a, "numSifraDobavljaca"), "2");
		napusti(polje(a, "numSifraDobavljaca"));
		// Waiting for the name keeps the caller from typing further fields before the supplier
		// lookup has ended.
		cekajDa(() -> "Dobavljac d.o.o.".equals(((JTextComponent) polje(a, "txtNazivDobavljaca")).getText()));
	}

	/**
	 * Selects supplier 2 and then leaves txtOznakaFakture without typing into it, which opens
	 * FakturaKomitent. Enter in that window's first table picks the selected invoice, and the wait
	 * ends once the mark field is filled.
	 */
	private static void dobavljacIRacun(PzDialogAkcija a) throws Exception {
		dobavljac(a);
		JComponent oznaka = polje(a, "txtOznakaFakture");
		napusti(oznaka);
		Window izbor = cekaj(FakturaKomitent.class);
		pokreni(() -> taster(nadji(izbor, PzTable.class).get(0), KeyEvent.VK_ENTER));
		cekajDa(() -> !((JTextComponent) oznaka).getText().isEmpty());
	}

	@Test
	void uplataGotovinskaUplataIPovracajMenjajuUplatuRacunaABrisanjeJeVraca() throws Exception {
		// Each scheme has two items, so each payment adds two nalog rows: 2, 4 and 6 after the
		// three actions.
		shema("UPLATA_DOBAVLJACU", new Object[] { "4350", 0, "DOK{iznos}" }, new Object[] { "2410", 1, "DOK{iznos}" });
		shema("UPLATA_DOBAVLJACU_POVRACAJ", new Object[] { "2410", 0, "DOK{iznos}" }, new Object[] { "4350", 1, "DOK{iznos}" });
		RacunDobavljaca r = racun("UF-7", "12000", "10000", "2000");
		PzDialogIzradaNaloga d = izrada();

		UplataDobavljacu u = akcija(d, "12", UplataDobavljacu.class);
		dobavljacIRacun(u);
		// dblDug shows the open debt of the chosen invoice, 12,000.00, since nothing is paid yet.
		assertEquals("12,000.00", ((JTextComponent) polje(u, "dblDug")).getText());
		upisi(polje(u, "dblUplata"), "5000");
		klikni(u, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);
		// The payment lowers the debt and raises the invoice's paid amount to 5000.
		iznos("5000", placeno(r));

		GotovinskaUplataDobavljacu g = akcija(d, "13", GotovinskaUplataDobavljacu.class);
		dobavljacIRacun(g);
		upisi(polje(g, "dblUplata"), "3000");
		klikni(g, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 4);
		// The cash payment adds to the same invoice: 5000 + 3000 = 8000.
		iznos("8000", placeno(r));

		PovracajUplateOdDobavljaca p = akcija(d, "14", PovracajUplateOdDobavljaca.class);
		dobavljacIRacun(p);
		upisi(polje(p, "dblPovracaj"), "1000");
		klikni(p, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 6);
		// The refund lowers it: 8000 - 1000 = 7000. The refund Uplata keeps the invoice id in
		// poDokumentu.
		iznos("7000", placeno(r));
		Uplata povracaj = Okruzenje.<Uplata>upit("SELECT u FROM Uplata u WHERE u.tip = ?1", "UPLATA_DOBAVLJACU_POVRACAJ").get(0);
		assertEquals(r.getIdDok(), povracaj.getPoDokumentu());

		// Rows 0-1 belong to the first payment and rows 2-3 to the cash one, so row 2 selects the
		// cash payment. After confirming, both of its rows go (6 to 4) and its 3000 comes off the
		// invoice: 7000 - 3000 = 4000.
		naEdt(() -> {
			d.getTableStavke().setRowSelectionInterval(2, 2);
			return null;
		});
		klikni(d, "Brisanje");
		odgovori("Yes");
		cekajDa(() -> d.getTableStavke().getRowCount() == 4);
		// Only the four rows of the other two payments are left in Stavkanzk.
		iznos("4000", placeno(r));
		assertEquals(4, upit("SELECT s FROM Stavkanzk s").size());
		// After deletion a Dokument with iznos 0 exists, with tip DOKUMENT_GRESKA.
		assertEquals("DOKUMENT_GRESKA", Okruzenje.<String>upit("SELECT d.tip FROM Dokument d WHERE d.iznos = 0").get(0));
	}

	@Test
	void datAvansIPovracajAvansaPoTarifi() throws Exception {
		// Two-item schemes, so each advance or refund adds two nalog rows.
		shema("UPLATA_DAT_AVANS", new Object[] { "4350", 0, "DOK{iznos}" }, new Object[] { "2410", 1, "DOK{iznos}" });
		shema("UPLATA_DAT_AVANS_POVRACAJ", new Object[] { "2410", 0, "DOK{iznos}" }, new Object[] { "4350", 1, "DOK{iznos}" });
		PzDialogIzradaNaloga d = izrada();

		DatAvans a = akcija(d, "15", DatAvans.class);
		dobavljac(a);
		upisi(polje(a, "txtOznAvansnogRacuna"), "AV-1");
		upisi(polje(a, "dblIznosUplate"), "12000");
		// Advance of 12000 with a tax row entered as 10000 through PzDialogPorezIznos; it is saved
		// as SA_PRAVOM with podTip ROBA.
		porez(polje(a, "tblPorez"), PzDialogPorezIznos.class, "10000");
		klikni(a, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);
		Uplata avans = Okruzenje.<Uplata>upit("SELECT u FROM Uplata u WHERE u.tip = ?1", "UPLATA_DAT_AVANS").get(0);
		assertEquals("SA_PRAVOM", avans.getPorez());
		assertEquals("ROBA", avans.getPodTip());

		PovracajAvansaOdDobavljaca p = akcija(d, "16", PovracajAvansaOdDobavljaca.class);
		// Both dates are typed before the supplier; 20.03.2026 becomes the date of the refund
		// Uplata.
		upisi(polje(p, "datDatumKnjizenja"), "20.03.2026");
		upisi(polje(p, "datDatumUplate"), "20.03.2026");
		upisi(polje(p, "numSifraDobavljaca"), "2");
		napusti(polje(p, "numSifraDobavljaca"));
		// After the supplier is chosen, the dialog shows the available advance (12,000.00) and the
		// advance's one tax row in tblPorezPromet.
		cekajDa(() -> "12,000.00".equals(((JTextComponent) polje(p, "dblRaspolozivAvans")).getText()));
		assertEquals(1, ((PzTable) polje(p, "tblPorezPromet")).getRowCount());
		// Refund tax of 6000 gross at rate 20 splits into base 5000 and tax 1000, as asserted on
		// the refund's Taksaopstidokument.
		porez(polje(p, "tblPorezPovracaj"), PzDialogMaloprodajaPorezIznos.class, "6000");
		klikni(p, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 4);
		List<Taksaopstidokument> takse = upit(
				"SELECT t FROM Taksaopstidokument t WHERE t.uplata.tip = ?1", "UPLATA_DAT_AVANS_POVRACAJ");
		iznos("6000", takse.get(0).getUplata().getIznos());
		iznos("5000", takse.get(0).getOsnovica());
		iznos("1000", takse.get(0).getIznos());
		assertEquals(Date.valueOf("2026-03-20"), takse.get(0).getUplata().getDatum());

		// Second advance AV-2 of 3000, with option index 3 in rgrPdv and no tax rows; the next
		// refund shows it as 3,000.00 in dfOslobidjen.
		DatAvans o = akcija(d, "15", DatAvans.class);
		dobavljac(o);
		naEdt(() -> {
			((PzRadioGroup<?>) polje(o, "rgrPdv")).setSelectedIndex(3);
			return null;
		});
		upisi(polje(o, "txtOznAvansnogRacuna"), "AV-2");
		upisi(polje(o, "dblIznosUplate"), "3000");
		klikni(o, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 6);

		// Redovi upisani u tabelu povracaja pre izbora OSLOBODJENO se ne snimaju uz povracaj.
		PovracajAvansaOdDobavljaca p2 = akcija(d, "16", PovracajAvansaOdDobavljaca.class);
		upisi(polje(p2, "numSifraDobavljaca"), "2");
		napusti(polje(p2, "numSifraDobavljaca"));
		// The 3000 shown here is the AV-2 advance.
		cekajDa(() -> "3,000.00".equals(((JTextComponent) polje(p2, "dfOslobidjen")).getText()));
		porez(polje(p2, "tblPorezPovracaj"), PzDialogMaloprodajaPorezIznos.class, "600");
		naEdt(() -> {
			((PzRadioGroup<?>) polje(p2, "rgrSaBezPdvPravom")).setSelectedIndex(3);
			return null;
		});
		upisi(polje(p2, "dblIznosPovracaja"), "1000");
		klikni(p2, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 8);
		// The count 1 is the first refund's record, so no record of the 600 row was saved.
		assertEquals(1, upit("SELECT t FROM Taksaopstidokument t WHERE t.uplata.tip = ?1", "UPLATA_DAT_AVANS_POVRACAJ").size());
	}

	@Test
	void stornoRacunaDobavljacaPodizeStornoIznosINosiPorezeRacuna() throws Exception {
		// One scheme item, so the storno posts exactly one nalog row.
		shema("RACUN_DOBAVLJACA", new Object[] { "4350", 1, "DOK{iznos}" });
		RacunDobavljaca r = racun("UF-9", "12000", "10000", "2000");
		PzDialogIzradaNaloga d = izrada();
		StornoRacunaDobavljaca s = akcija(d, "17", StornoRacunaDobavljaca.class);
		dobavljacIRacun(s);
		upisi(polje(s, "dblStornoIznos"), "12000");
		klikni(s, "OK");
		// The full 12000 storno gives one row whose potrazuje is the negated amount, -12000.
		cekajDa(() -> d.getTableStavke().getRowCount() == 1);
		// The storno amount is recorded on the original invoice's Kalkulacija.
		iznos("12000", PzEntityManager.find(Kalkulacija.class, r.getIdDok()).getStornoIznos());
		// The storno invoice has storno = 1, points to the original and carries its tax line of
		// 2000.
		RacunDobavljaca storno = Okruzenje.<RacunDobavljaca>upit("SELECT r FROM RacunDobavljaca r WHERE r.storno = 1").get(0);
		assertEquals(r.getIdDok(), storno.getOriginal().getIdDok());
		iznos("-12000", ((Stavkanzk) d.getTableStavke().getEntity(0)).getPotrazuje());
		assertEquals(1, storno.getTaksakalkulacijas().size());
		iznos("2000", storno.getTaksakalkulacijas().get(0).getIznos());
	}

	/** Gotovinski racun sa PDV-om se knjizi (poredjenje iznosa), a datum knjizenja ostaje za sledece racune. */
	@Test
	void gotovinskiRacunSePotvrdjujeIPamtiDatumKnjizenja() throws Exception {
		shema("RACUN_DOBAVLJACA", new Object[] { "4350", 1, "DOK{iznos}" });
		PzDialogIzradaNaloga d = izrada();
		GotovinskiRacunDobavljaca g = akcija(d, "11", GotovinskiRacunDobavljaca.class);
		// The posting date is typed before the supplier. It becomes the invoice's datum and is
		// prefilled in the next FakturaDobavljaca and GotovinskiRacunDobavljaca dialogs.
		upisi(polje(g, "datKnjizenja"), "15.03.2026");
		dobavljac(g);
		upisi(polje(g, "txtOznDokumenta"), "GR-1");
		upisi(polje(g, "dblIznos"), "24000");
		// Tax is entered as 20000 through PzDialogPorezIznos, against the gross 24000.
		porez(polje(g, "tblPorez"), PzDialogPorezIznos.class, "20000");
		klikni(g, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 1);
		RacunDobavljaca r = Okruzenje.<RacunDobavljaca>upit("SELECT r FROM RacunDobavljaca r").get(0);
		assertEquals(Date.valueOf("2026-03-15"), r.getDatum());

		FakturaDobavljaca f = akcija(d, "10", FakturaDobavljaca.class);
		assertEquals("15.03.2026", ((JTextComponent) polje(f, "datKnjizenja")).getText());
		// zatvori closes the invoice dialog without posting, so only the date is checked.
		zatvori(f);
		GotovinskiRacunDobavljaca g2 = akcija(d, "11", GotovinskiRacunDobavljaca.class);
		assertEquals("15.03.2026", ((JTextComponent) polje(g2, "datKnjizenja")).getText());
	}
}
