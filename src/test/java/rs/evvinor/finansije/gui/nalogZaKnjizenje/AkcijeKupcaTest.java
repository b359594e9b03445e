/*
 * Drives the customer-side posting actions of the journal-entry builder through its real Swing
 * dialogs, then checks the documents, invoice balances and journal rows written to the database.
 * Each test first saves its own posting scheme with shema, opens the builder, fires an action by
 * its code from the action table and fills the action's form by reflection through polje, upisi,
 * sifra and porez. Every UI step goes through the statically imported helpers, either on the event
 * thread with naEdt or through pokreni where a modal dialog may open. cekajDa then polls until the
 * expected number of journal rows appears and fails at once if a message box shows up instead.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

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
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.RadnajedinicaPK;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.ShemaPK;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.db.entity.StavkashemePK;
import rs.evvinor.db.entity.Taksafaktura;
import rs.evvinor.db.entity.Taksaopstidokument;
import rs.evvinor.db.entity.Tarifnagrupa;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.gui.PzDialogNalozi;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.FaktureKupca;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.GotovinskaUplataKupca;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PovracajAvansaKupcu;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PovracajUplateKupcu;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PrimljenAvans;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.StornoRacunaKupca;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.UplataKupca;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.UplataPazara;
import rs.evvinor.finansije.gui.util.FakturaKomitent;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzGenericTableDialog;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.custom.PzDialogPorezIznos;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzTextField;

/** Akcije knjizenja, strana kupca: akcije pokrenute iz tabele akcija u izradi naloga, sa semama koje test sam upisuje. */
public class AkcijeKupcaTest {

	/**
	 * Holds the configuration returned by TipDokumentConfig.get(); the tests read document type
	 * and subtype constants from it, both when saving schemes and when checking stored documents.
	 */
	private static final TipDokumentConfig T = TipDokumentConfig.get();

	/**
	 * Master data shared by the tests: priprema saves fresh instances before every test, and
	 * helpers such as faktura and the customer lookups use customer code 101 and these units.
	 */
	private Komitent kupac;
	private Radnajedinica veleprodaja;
	private Radnajedinica prodavnica;
	private Tarifnagrupa opsta;

	@BeforeEach
	void priprema() throws Exception {
		// Clears earlier data first, so each test's queries such as SELECT u FROM Uplata u see
		// only the rows that this test creates and can read them with get(0).
		ocisti();
		Firma firma = new Firma();
		firma.setId(1);
		firma.setNaziv("Evvinor d.o.o.");
		// Sifre komitenata su brojevi: upiti povracaja avansa ih porede kao broj (bez vodecih nula).
		kupac = new Komitent();
		kupac.setSfrKomitent("101");
		kupac.setNaziv("Kupac d.o.o.");
		veleprodaja = new Radnajedinica();
		veleprodaja.setId(new RadnajedinicaPK("1", "1"));
		veleprodaja.setNaziv("Veleprodaja");
		veleprodaja.setgTip("V");
		prodavnica = new Radnajedinica();
		prodavnica.setId(new RadnajedinicaPK("1", "2"));
		prodavnica.setNaziv("Prodavnica");
		prodavnica.setgTip("E");
		opsta = new Tarifnagrupa();
		opsta.setOznTarGr("20");
		opsta.setStopa(new BigDecimal("20"));
		// The journal entry gets id 1 because stavke() reads journal rows with idNalog = 1.
		Nzk n = new Nzk();
		n.setIdNalog(1);
		n.setOpis("Nalog 1");
		n.setDatum(Date.valueOf("2026-03-01"));
		n.setPzuser(PzEntityManager.find(Pzuser.class, "admin"));
		snimi(firma, kupac, veleprodaja, prodavnica, opsta, n, new Konto("2040", "", "K", "Kupci u zemlji"),
				new Konto("6040", "", "", "Prihodi od prodaje robe"), new Konto("4700", "", "", "PDV"),
				new Konto("2430", "", "", "Tekući račun"), new Konto("2410", "", "", "Blagajna"),
				new Konto("4300", "", "K", "Primljeni avansi"));
	}

	@AfterEach
	void kraj() throws Exception {
		// Runs after every test, even a failed one, so that open dialogs do not carry over into
		// the next test.
		zatvoriSve();
	}

	/** Sema tipa sa stavkama {konto, strana, izraz}. */
	private static void shema(String tip, int rBroj, Object... stavke) {
		ShemaPK pk = new ShemaPK(tip, "", "", "", "", "", "");
		Shema s = new Shema();
		s.setId(pk);
		s.setrBroj(rBroj);
		s.setZatvori(0);
		s.setOpisKnjizenja("Knjiženje DOK{tip}");
		// Items come in groups of three, so nine arguments give items 1, 2 and 3 through i / 3 +
		// 1; the casts fail at once if a group is out of order. In the assertions, side 0 lands in
		// duguje and side 1 in potrazuje.
		for (int i = 0; i < stavke.length; i += 3) {
			Stavkasheme st = new Stavkasheme();
			st.setId(new StavkashemePK(pk, i / 3 + 1));
			st.setShema(s);
			st.setOznKonto((String) stavke[i]);
			st.setStrana((Integer) stavke[i + 1]);
			st.setIzraz((String) stavke[i + 2]);
			s.getStavkashemes().add(st);
		}
		snimi(s);
	}

	/** Arhivirana faktura kupca sa PDV-om 20% u iznosu. */
	private Faktura faktura(String tip, String ozn, String iznos, Radnajedinica rj) throws Exception {
		Faktura f = new Faktura();
		f.setTip(tip);
		f.setOznDokumenta(ozn);
		f.setDatum(Date.valueOf("2026-03-02"));
		f.setIznos(new BigDecimal(iznos));
		f.setKomitent(kupac);
		f.setRadnajedinica(rj);
		f.setSaPorezom(1);
		Taksafaktura t = new Taksafaktura();
		t.setTarifa(opsta.getOznTarGr(), opsta.getStopa());
		// The amount includes 20% VAT, so the tax is the gross amount divided by 6, rounded
		// HALF_UP to two places, and the base is what remains: 12000 gives 2000 and 10000, and
		// 1200.12 gives 200.02 and 1000.10.
		t.setIznos(new BigDecimal(iznos).divide(new BigDecimal(6), 2, java.math.RoundingMode.HALF_UP));
		t.setOsnovica(new BigDecimal(iznos).subtract(t.getIznos()));
		f.setTaksafakturas(new java.util.ArrayList<Taksafaktura>(Arrays.asList(t)));
		// The invoice is archived directly, without any action, so that it already exists for the
		// payment, storno and advance actions to find.
		PzDokumentManager.getInstance().arhivirajDokument(f, false, null);
		return f;
	}

	/** Enter na akciji sa datom sifrom u tabeli akcija. */
	private static void akcija(PzDialogIzradaNaloga d, int sfr) throws Exception {
		// Looks the action table up by its id, and get() throws if the dialog has no such table.
		PzTable akcije = nadji(d, PzTable.class).stream().filter(t -> "TABLE_AKCIJE".equals(t.getId())).findFirst().get();
		naEdt(() -> {
			// The action code is used as a 1-based row position: code 2 selects row 1.
			akcije.setRowSelectionInterval(sfr - 1, sfr - 1);
			return null;
		});
		// Enter goes through pokreni, because the action may open a modal form that the caller
		// then waits for with cekaj.
		pokreni(() -> taster(akcije, KeyEvent.VK_ENTER));
	}

	/** Enter na prvom redu izbora koji se otvorio. */
	private static void izaberi(Class<? extends Window> izbor) throws Exception {
		Window w = cekaj(izbor);
		// Always takes the first row of the list, so each test sets up its data so that the wanted
		// entry comes first.
		pokreni(() -> taster(nadji(w, PzTable.class).get(0), KeyEvent.VK_ENTER));
	}

	@SuppressWarnings("unchecked")
	private static <T> T polje(Object dlg, String ime) throws Exception {
		Class<?> c = dlg.getClass();
		// Climbs from the runtime class to its superclasses, so fields declared in a parent dialog
		// are found too. A name that is declared nowhere makes c null above Object, and the next
		// getDeclaredFields call throws NullPointerException.
		while (!Arrays.stream(c.getDeclaredFields()).anyMatch(f -> f.getName().equals(ime))) {
			c = c.getSuperclass();
		}
		Field f = c.getDeclaredField(ime);
		f.setAccessible(true);
		return (T) f.get(dlg);
	}

	/** Upisuje tekst u polja dijaloga: ime, tekst, ime, tekst... */
	private static void upisi(Object dlg, String... imeTekst) throws Exception {
		// Arguments are read in name and text pairs; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < imeTekst.length; i += 2) {
			JTextComponent p = polje(dlg, imeTekst[i]);
			String tekst = imeTekst[i + 1];
			naEdt(() -> {
				p.setText(tekst);
				return null;
			});
		}
	}

	/** Upisuje sifru u polje i napusta ga (polje proverava sifru; prazno polje nudi izbor). */
	private static void sifra(Object dlg, String ime, String tekst) throws Exception {
		PzTextField p = polje(dlg, ime);
		upisi(dlg, ime, tekst);
		// Runs the field's own input verifier, as leaving the field would, so the form loads the
		// customer or the list of choices. It goes through pokreni because verifying an empty
		// field can open a modal list.
		pokreni(() -> p.getInputVerifier().verify(p));
	}

	/** Red tabele poreza sa tarifom i iznosom (Insert), umesto postojeceg reda (Delete). */
	private static void porez(Object dlg, String tabela, String tarifa, String iznos) throws Exception {
		PzTable t = polje(dlg, tabela);
		// Removes an existing first row, so that a second call replaces the earlier tax line
		// instead of adding one more; the first test relies on this when it swaps 9000 for 10000.
		if (t.getRowCount() > 0) {
			naEdt(() -> {
				t.setRowSelectionInterval(0, 0);
				taster(t, KeyEvent.VK_DELETE);
				return null;
			});
		}
		// Insert opens PzDialogPorezIznos, which the next line waits for before the tariff and
		// amount are filled in on the event thread.
		pokreni(() -> taster(t, KeyEvent.VK_INSERT));
		PzDialogPorezIznos p = cekaj(PzDialogPorezIznos.class);
		naEdt(() -> {
			PzTextField tf = nadji(p, PzTextField.class).get(0);
			tf.setText(tarifa);
			// The tariff is verified before the amount is set, so the dialog knows the rate when
			// OK is clicked.
			tf.getInputVerifier().verify(tf);
			nadji(p, PzDoubleField.class).get(0).setText(iznos);
			dugme(p, "OK").doClick();
			return null;
		});
	}

	/** Ceka uslov; ako se umesto toga pojavi poruka, test pada sa njom. */
	private static void cekajDa(Callable<Boolean> uslov) throws Exception {
		// Polls every 50 ms for at most 20 seconds, and evaluates the condition on the event
		// thread.
		long kraj = System.currentTimeMillis() + 20000;
		while (!naEdt(uslov)) {
			for (Window w : Window.getWindows()) {
				// A message box showing while the condition is still false fails the test with the
				// message text, so a rejected form is reported at once instead of after the
				// timeout.
				if (w.isShowing() && !nadji(w, JOptionPane.class).isEmpty()) {
					throw new AssertionError(String.valueOf(nadji(w, JOptionPane.class).get(0).getMessage()));
				}
			}
			assertTrue(System.currentTimeMillis() < kraj, "Uslov nije ispunjen");
			Thread.sleep(50);
		}
	}

	private static List<Stavkanzk> stavke() {
		// Ordered by row number, so indexes in the assertions follow the order of the scheme
		// items.
		return upit("SELECT s FROM Stavkanzk s WHERE s.id.idNalog = 1 ORDER BY s.id.rBroj");
	}

	private static void iznos(String ocekivan, BigDecimal iznos) {
		// Uses compareTo so that scale is ignored: "12000" equals a stored 12000.00.
		assertEquals(0, new BigDecimal(ocekivan).compareTo(iznos), ocekivan + " <> " + iznos);
	}

	/** Konto, analitika, duguje i potrazuje stavke. */
	private static void stavka(Stavkanzk s, String konto, String analitika, String duguje, String potrazuje) {
		// Account and analytic code are joined into one string, so a single failure shows both;
		// customer rows carry the customer code 101 as analytic code.
		assertEquals(konto + "/" + analitika, s.getId().getOznKonto() + "/" + s.getId().getAnalitika());
		iznos(duguje, s.getDuguje());
		iznos(potrazuje, s.getPotrazuje());
	}

	@Test
	void fakturaKupcaSaPorezomProveraZbiraIDupliBroj() throws Exception {
		// The invoice scheme debits customers by the gross amount and credits revenue and VAT by
		// the sums of the invoice's tax bases and tax amounts.
		shema(T.FAKTURA, 1, "2040", 0, "DOK{iznos}", "6040", 1, "sum(LIST{taksafakturas/osnovica})", "4700", 1,
				"sum(LIST{taksafakturas/iznos})");
		PzDialogIzradaNaloga d = izrada();
		akcija(d, 2);
		// The first unit offered here is Veleprodaja, which the stored invoice later shows.
		izaberi(PzDialogRJ.class);
		FaktureKupca f = cekaj(FaktureKupca.class);
		sifra(f, "tfSifraKupca", "101");
		upisi(f, "tfBrojFakture", "F-1", "dfIznos", "12000", "dfDatumFakture", "15.03.2026", "dfDatumDPO", "15.03.2026",
				"dfDatumValute", "30.03.2026");
		// With tariff 20 the entry is a base, which gives 9000 plus 1800 of VAT, so 10800 against
		// the gross 12000 must be rejected on confirm.
		porez(f, "tblPorez", "20", "9000");
		klikni(f, "Potvrdi");
		assertEquals("Unet iznos se ne poklapa sa zbirom unete osnovice i PDV-a. Ne možete nastaviti dalje.", zatvoriPoruku());
		// A base of 10000 gives 10000 plus 2000, which equals 12000, so the invoice is saved and
		// produces three journal rows.
		porez(f, "tblPorez", "20", "10000");
		klikni(f, "Potvrdi");
		cekajDa(() -> d.getTableStavke().getRowCount() == 3);

		Faktura nova = (Faktura) upit("SELECT f FROM Faktura f").get(0);
		assertEquals("F-1", nova.getOznDokumenta());
		assertEquals(1, nova.getArhiviran());
		assertEquals(1, nova.getProknjizen());
		assertEquals(T.PODTIP_FAKTURA_SA_NALOGA, nova.getPodTip());
		assertEquals("Veleprodaja", nova.getRadnajedinica().getNaziv());
		iznos("12000", nova.getIznos());
		iznos("2000", nova.getTaksafakturas().get(0).getIznos());
		List<Stavkanzk> s = stavke();
		stavka(s.get(0), "2040", "101", "12000", "0");
		stavka(s.get(1), "6040", "", "0", "10000");
		stavka(s.get(2), "4700", "", "0", "2000");
		// The booking date comes from the date typed into the form, and the posting code equals
		// the action code 2.
		assertEquals(Date.valueOf("2026-03-15"), s.get(0).getDatKnjizenja());
		assertEquals(2, s.get(0).getSfrKnjizenja());

		akcija(d, 2);
		izaberi(PzDialogRJ.class);
		FaktureKupca druga = cekaj(FaktureKupca.class);
		// The same customer with the same invoice number must be rejected before the other fields
		// are checked.
		sifra(druga, "tfSifraKupca", "101");
		upisi(druga, "tfBrojFakture", "F-1");
		klikni(druga, "Potvrdi");
		assertEquals("Račun F-1 za kupca [101] Kupac d.o.o. već postoji. Ne možete nastaviti dalje.", zatvoriPoruku());
	}

	/** Ceka pitanje (JOptionPane) i odgovara potvrdno, kao dugme "Yes". */
	private static void potvrdi() throws Exception {
		long kraj = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < kraj) {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !nadji(w, JOptionPane.class).isEmpty()) {
					JOptionPane p = nadji(w, JOptionPane.class).get(0);
					naEdt(() -> {
						// Setting the value closes the dialog that a JOptionPane show method
						// created, and the caller gets YES_OPTION back, as if the button had been
						// pressed. With no question showing within 20 seconds, the test fails.
						p.setValue(JOptionPane.YES_OPTION);
						return null;
					});
					return;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nije se prikazalo pitanje");
	}

	/** Kupac i njegova faktura u dijalogu uplate: faktura se bira iz liste faktura kupca. */
	private static void kupacIFaktura(Object dlg, String kupacPolje, String fakturaPolje) throws Exception {
		sifra(dlg, kupacPolje, "101");
		// An empty invoice field makes the verifier offer the customer's invoices; the first one
		// is taken and the form fills the field, which the last line waits for.
		sifra(dlg, fakturaPolje, "");
		izaberi(FakturaKomitent.class);
		PzTextField p = polje(dlg, fakturaPolje);
		cekajDa(() -> !p.getText().isEmpty());
	}

	@Test
	void uplataKupcaPodizeUplatuFaktureABrisanjeStavaJeVraca() throws Exception {
		shema(T.UPLATA_KUPCA, 2, "2430", 0, "DOK{iznos}", "2040", 1, "DOK{iznos}");
		Faktura f = faktura(T.FAKTURA, "F-1", "12000", veleprodaja);
		PzDialogIzradaNaloga d = izrada();
		akcija(d, 3);
		UplataKupca u = cekaj(UplataKupca.class);
		kupacIFaktura(u, "numSifraKupca", "txtOznakaFakture");
		// The payment amount is prefilled with the invoice's open amount, 12000, before it is
		// changed to 5000.
		assertEquals(12000.0, ((PzDoubleField) polje(u, "dblUplata")).getVal());
		upisi(u, "dblUplata", "5000", "datDatum", "16.03.2026");
		klikni(u, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);

		Uplata uplata = (Uplata) upit("SELECT u FROM Uplata u").get(0);
		assertEquals(T.UPLATA_KUPCA, uplata.getTip());
		assertEquals(T.PODTIP_UPLATA_VIRMAN, uplata.getPodTip());
		// The payment is linked to the chosen invoice, and the invoice's paid amount rises by the
		// same 5000.
		assertEquals(f.getIdDok(), uplata.getPoDokumentu());
		iznos("5000", uplata.getIznos());
		iznos("5000", PzEntityManager.find(Faktura.class, f.getIdDok()).getUplata());
		stavka(stavke().get(0), "2430", "", "5000", "0");
		stavka(stavke().get(1), "2040", "101", "0", "5000");

		naEdt(() -> {
			d.getTableStavke().setRowSelectionInterval(0, 0);
			return null;
		});
		// Deleting one selected journal row removes both rows of the payment, sets the invoice's
		// paid amount back to 0 and deletes the payment, leaving one document of the error type.
		klikni(d, "Brisanje");
		potvrdi();
		cekajDa(() -> d.getTableStavke().getRowCount() == 0);
		assertEquals(0, stavke().size());
		iznos("0", PzEntityManager.find(Faktura.class, f.getIdDok()).getUplata());
		assertEquals(0, upit("SELECT u FROM Uplata u").size());
		assertEquals(1, upit("SELECT d FROM Dokument d WHERE d.tip = ?1", T.DOKUMENT_GRESKA).size());
	}

	/** Gotovinska uplata pamti datum knjizenja za sledecu (GotovinskaUplataKupca: upisivala je "dat_uplate"). */
	@Test
	void gotovinskaUplataKupcaIPamcenjeDatumaKnjizenja() throws Exception {
		shema(T.UPLATA_KUPCA, 2, "2410", 0, "DOK{iznos}", "2040", 1, "DOK{iznos}");
		Faktura f = faktura(T.FAKTURA, "F-1", "12000", veleprodaja);
		PzDialogIzradaNaloga d = izrada();
		akcija(d, 4);
		GotovinskaUplataKupca u = cekaj(GotovinskaUplataKupca.class);
		kupacIFaktura(u, "numSifraKupca", "txtOznakaFakture");
		// The booking date typed here becomes the date of the journal rows, and the form offers it
		// again the next time it opens.
		upisi(u, "dblUplata", "3000", "datDatumKnjizenja", "10.03.2026");
		klikni(u, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);
		Uplata uplata = (Uplata) upit("SELECT u FROM Uplata u").get(0);
		assertEquals(T.PODTIP_UPLATA_GOTOVINA, uplata.getPodTip());
		iznos("3000", PzEntityManager.find(Faktura.class, f.getIdDok()).getUplata());
		stavka(stavke().get(0), "2410", "", "3000", "0");
		assertEquals(Date.valueOf("2026-03-10"), stavke().get(1).getDatKnjizenja());

		akcija(d, 4);
		GotovinskaUplataKupca sledeca = cekaj(GotovinskaUplataKupca.class);
		// A new form for the same action starts with the date of the previous booking.
		assertEquals("10.03.2026", ((PzDateField) polje(sledeca, "datDatumKnjizenja")).getText());
	}

	@Test
	void povracajUplateKupcuSmanjujeUplatuFakture() throws Exception {
		shema(T.UPLATA_KUPCA_POVRACAJ, 2, "2040", 0, "DOK{iznos}", "2430", 1, "DOK{iznos}");
		Faktura f = faktura(T.FAKTURA, "F-1", "12000", veleprodaja);
		EntityManager em = PzEntityManager.getEm();
		em.getTransaction().begin();
		// The invoice's paid amount is set to 3000 in a committed transaction of its own before
		// the dialog opens, so the refund reads it from the database; a refund of 1000 leaves
		// 2000.
		em.find(Faktura.class, f.getIdDok()).setUplata(new BigDecimal("3000"));
		em.getTransaction().commit();
		em.close();
		PzDialogIzradaNaloga d = izrada();
		akcija(d, 5);
		PovracajUplateKupcu p = cekaj(PovracajUplateKupcu.class);
		kupacIFaktura(p, "numSifraKupca", "txtOznakaFakture");
		upisi(p, "dblPovracaj", "1000");
		klikni(p, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);
		Uplata uplata = (Uplata) upit("SELECT u FROM Uplata u").get(0);
		assertEquals(T.UPLATA_KUPCA_POVRACAJ, uplata.getTip());
		iznos("2000", PzEntityManager.find(Faktura.class, f.getIdDok()).getUplata());
		stavka(stavke().get(0), "2040", "101", "1000", "0");
	}

	/** Akcija "primljen avans" kupca 101 sa datim iznosom uplate, po avansnom racunu izabranom iz liste. */
	private static PrimljenAvans primljenAvans(PzDialogIzradaNaloga d, String iznos) throws Exception {
		akcija(d, 6);
		PrimljenAvans p = cekaj(PrimljenAvans.class);
		upisi(p, "datDatumKnjizenja", "17.03.2026", "datDatumUplate", "16.03.2026", "dblIznosUplate", iznos);
		sifra(p, "numSifraKupca", "101");
		// An empty advance-invoice field opens a generic list, and the first advance invoice in it
		// is taken.
		sifra(p, "txtOznAvansnogRacuna", "");
		izaberi(PzGenericTableDialog.class);
		// The right tax table lists the chosen advance invoice's tax rows; faktura() creates
		// exactly one, so the helper waits for one row.
		cekajDa(() -> ((PzTable) polje(p, "tblPorezDesno")).getRowCount() == 1);
		return p;
	}

	/** Primljen avans se proverava po tarifi prema PDV-u sa avansnog racuna (PrimljenAvans: tabela racuna nije bila Taksafaktura). */
	@Test
	void primljenAvansPoAvansnomRacunuSaPdvomNajviseKaoNaRacunu() throws Exception {
		shema(T.UPLATA_PRIMLJEN_AVANS, 2, "2430", 0, "DOK{iznos}", "4300", 1, "DOK{iznos}");
		Faktura av = faktura(T.AVANSNI_RACUN, "AV-1", "1200", veleprodaja);
		PzDialogIzradaNaloga d = izrada();
		PrimljenAvans p = primljenAvans(d, "1200");
		// Here the entry is a gross amount: 1560 carries 260 of VAT, more than the advance
		// invoice's 200 at tariff 20, so OK is refused.
		porez(p, "tblPorezLevo", "20", "1560");
		klikni(p, "OK");
		assertEquals("Uneseni iznos PDV-a po tarifi20 je veći od iznosa po istoj tarifi sa izabranog avansnog racuna. Unos prekinut!",
				zatvoriPoruku());
		// 1200 carries 200 of VAT, equal to the advance invoice, and is stored as base 1000 and
		// tax 200.
		porez(p, "tblPorezLevo", "20", "1200");
		klikni(p, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);

		Uplata uplata = (Uplata) upit("SELECT u FROM Uplata u").get(0);
		assertEquals(T.UPLATA_PRIMLJEN_AVANS, uplata.getTip());
		assertEquals("SA_PDV", uplata.getPorez());
		// The payment's date is the payment date entered, not the booking date.
		assertEquals(Date.valueOf("2026-03-16"), uplata.getDatum());
		Taksaopstidokument pdv = (Taksaopstidokument) upit("SELECT t FROM Taksaopstidokument t").get(0);
		assertEquals(uplata.getIdDok(), pdv.getUplata().getIdDok());
		iznos("1000", pdv.getOsnovica());
		iznos("200", pdv.getIznos());
		iznos("1200", PzEntityManager.find(Faktura.class, av.getIdDok()).getUplata());
		stavka(stavke().get(1), "4300", "101", "0", "1200");
	}

	/** Osnovica 1000,10 i PDV 200,02 daju uplatu od 1200,12 i kada ih zbir u double-u ne daje tacno. */
	@Test
	void primljenAvansSaZbiromKojiUDoubleNijeTacan() throws Exception {
		shema(T.UPLATA_PRIMLJEN_AVANS, 2, "2430", 0, "DOK{iznos}", "4300", 1, "DOK{iznos}");
		faktura(T.AVANSNI_RACUN, "AV-1", "1200.12", veleprodaja);
		PzDialogIzradaNaloga d = izrada();
		PrimljenAvans p = primljenAvans(d, "1200.12");
		// Base 1000.10 and VAT 200.02 must give a credit of exactly 1200.12 on the advance
		// account.
		porez(p, "tblPorezLevo", "20", "1200.12");
		klikni(p, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);
		stavka(stavke().get(1), "4300", "101", "0", "1200.12");
	}

	@Test
	void povracajAvansaKupcuSaPdvomPoTarifi() throws Exception {
		shema(T.UPLATA_PRIMLJEN_AVANS_POVRACAJ, 2, "4300", 0, "DOK{iznos}", "2430", 1, "DOK{iznos}");
		// An earlier advance of 1200 with VAT 200 on a base of 1000 is archived directly, so that
		// the refund has something to draw on.
		Uplata avans = new Uplata();
		avans.setTip(T.UPLATA_PRIMLJEN_AVANS);
		avans.setPorez("SA_PDV");
		avans.setIznos(new BigDecimal("1200"));
		avans.setKomitent(kupac);
		Taksaopstidokument t = new Taksaopstidokument();
		t.setTarifa(opsta.getOznTarGr(), opsta.getStopa());
		t.setOsnovica(new BigDecimal("1000"));
		t.setIznos(new BigDecimal("200"));
		avans.setTaksaopstidokuments(new java.util.ArrayList<Taksaopstidokument>(Arrays.asList(t)));
		PzDokumentManager.getInstance().arhivirajDokument(avans, false, null);
		PzDialogIzradaNaloga d = izrada();
		akcija(d, 7);
		PovracajAvansaKupcu p = cekaj(PovracajAvansaKupcu.class);
		upisi(p, "datDatumKnjizenja", "18.03.2026", "datDatumUplate", "18.03.2026", "dblIznosPovracaja", "600");
		sifra(p, "numSifraKupca", "101");
		// Entering the customer loads the advance's tax rows and the amounts still open; the test
		// waits for the one tax row.
		cekajDa(() -> ((PzTable) polje(p, "tblPorezPromet")).getRowCount() == 1);
		assertEquals(1200.0, ((PzDoubleField) polje(p, "dblRaspolozivAvans")).getVal());
		assertEquals(1200.0, ((PzDoubleField) polje(p, "dblSaPdv")).getVal());
		// The refund of 600 is split at tariff 20 into a base of 500 and VAT of 100, which is 600
		// divided by 6.
		porez(p, "tblPorezPovracaj", "20", "600");
		klikni(p, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);

		Uplata povracaj = (Uplata) upit("SELECT u FROM Uplata u WHERE u.tip = ?1", T.UPLATA_PRIMLJEN_AVANS_POVRACAJ).get(0);
		assertEquals("SA_PDV", povracaj.getPorez());
		iznos("600", povracaj.getIznos());
		Taksaopstidokument pdv = (Taksaopstidokument) upit("SELECT t FROM Taksaopstidokument t WHERE t.uplata.tip = ?1",
				T.UPLATA_PRIMLJEN_AVANS_POVRACAJ).get(0);
		iznos("500", pdv.getOsnovica());
		iznos("100", pdv.getIznos());
		stavka(stavke().get(0), "4300", "101", "600", "0");
	}

	@Test
	void stornoFaktureKupcaPodizeStorniraniIznosOriginala() throws Exception {
		shema(T.FAKTURA, 1, "2040", 0, "DOK{iznos}", "6040", 1, "sum(LIST{taksafakturas/osnovica})", "4700", 1,
				"sum(LIST{taksafakturas/iznos})");
		Faktura f = faktura(T.FAKTURA, "F-1", "12000", veleprodaja);
		PzDialogIzradaNaloga d = izrada();
		akcija(d, 8);
		StornoRacunaKupca st = cekaj(StornoRacunaKupca.class);
		// The label must show the storno wording, which confirms that this form is used for a
		// storno.
		assertEquals("Storno iznos", ((JLabel) polje(st, "lblStornoIznos")).getText());
		upisi(st, "dfDatumKnjizenja", "20.03.2026");
		kupacIFaktura(st, "tfSifraKupca", "tfBrojFakture");
		// The storno amount is prefilled with the whole invoice, 12000, and is changed to 6000
		// with a base of 5000.
		assertEquals(12000.0, ((PzDoubleField) polje(st, "dfStornoIznos")).getVal());
		upisi(st, "dfStornoIznos", "6000");
		porez(st, "tblPorez", "20", "5000");
		klikni(st, "Potvrdi");
		cekajDa(() -> d.getTableStavke().getRowCount() == 3);

		Faktura storno = (Faktura) upit("SELECT f FROM Faktura f WHERE f.storno = 1").get(0);
		assertEquals(f.getIdDok(), storno.getOriginal().getIdDok());
		assertEquals("F-1", storno.getOznDokumenta());
		iznos("6000", storno.getIznos());
		iznos("6000", PzEntityManager.find(Faktura.class, f.getIdDok()).getStornoIznos());
		// A storno books negative amounts on the invoice's own sides: the customer debit is -6000
		// and the revenue credit is -5000.
		stavka(stavke().get(0), "2040", "101", "-6000", "0");
		stavka(stavke().get(1), "6040", "", "0", "-5000");
	}

	@Test
	void uplataPazaraGotovinaCekoviIKarticeKaoTriUplate() throws Exception {
		shema(T.UPLATA_PAZARA, 2, "2430", 0, "DOK{iznos}", "2040", 1, "DOK{iznos}");
		PzDialogIzradaNaloga d = izrada();
		akcija(d, 9);
		izaberi(PzDialogRJ.class);
		UplataPazara u = cekaj(UplataPazara.class);
		// Each non-zero amount becomes its own payment with its own journal pair, so three amounts
		// give six rows.
		upisi(u, "dblGotovina", "1000", "dblCekovi", "500", "dblPlatneKartice", "300", "datDatumKnjizenja", "21.03.2026");
		klikni(u, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 6);

		List<Uplata> uplate = upit("SELECT u FROM Uplata u ORDER BY u.idDok");
		// The payments are stored in the order cash, cheques, cards, so ordering by id matches the
		// subtypes in that order.
		assertEquals(Arrays.asList(T.PODTIP_UPLATA_PAZARA_GOTOVINA, T.PODTIP_UPLATA_PAZARA_CEKOVI, T.PODTIP_UPLATA_PAZARA_PL_KARTICE),
				Arrays.asList(uplate.get(0).getPodTip(), uplate.get(1).getPodTip(), uplate.get(2).getPodTip()));
		iznos("500", uplate.get(1).getIznos());
		assertEquals("Prodavnica", uplate.get(2).getRadnajedinica().getNaziv());
		// Rows 4 and 5 belong to the third payment, the cards amount of 300.
		stavka(stavke().get(4), "2430", "", "300", "0");
		assertEquals(Date.valueOf("2026-03-21"), stavke().get(5).getDatKnjizenja());
	}

	@Test
	void uplataPazaraVirmanomPoFakturi() throws Exception {
		shema(T.UPLATA_PAZARA, 2, "2430", 0, "DOK{iznos}", "2040", 1, "DOK{iznos}");
		Faktura f = faktura(T.FAKTURA, "F-2", "12000", prodavnica);
		PzDialogIzradaNaloga d = izrada();
		akcija(d, 9);
		izaberi(PzDialogRJ.class);
		UplataPazara u = cekaj(UplataPazara.class);
		PzRadioGroup<?> tip = polje(u, "rgrTip");
		naEdt(() -> {
			// Index 1 switches the form to transfer mode, which uses its own customer and invoice
			// fields named ...Virman.
			tip.setSelectedIndex(1);
			return null;
		});
		kupacIFaktura(u, "numSifraKupcaVirman", "txtOznFaktureVirman");
		upisi(u, "dblIznosUplate", "4000");
		klikni(u, "OK");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);

		Uplata uplata = (Uplata) upit("SELECT u FROM Uplata u").get(0);
		assertEquals(T.PODTIP_UPLATA_PAZARA_VIRMAN, uplata.getPodTip());
		assertEquals(f.getIdDok(), uplata.getPoDokumentu());
		// A transfer against invoice F-2 raises that invoice's paid amount by 4000 and credits the
		// customer account with analytic code 101.
		iznos("4000", PzEntityManager.find(Faktura.class, f.getIdDok()).getUplata());
		stavka(stavke().get(1), "2040", "101", "0", "4000");
	}
}
