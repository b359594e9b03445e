/*
 * Drives the posting-order screens through their real Swing windows against a cleared database:
 * the order list, the order-building dialog, manual entries, archiving and printing. Each test
 * seeds entities in priprema, opens the list from the main window's tree, and then alternates two
 * kinds of step: actions that open modal windows are started without waiting, and the test then
 * waits for the window or stored state that should follow. Helpers build on each other: izrada
 * opens the list and presses Enter on an order, konto and stav fill the manual-entry dialog, and
 * stavkeIzBaze reads the saved rows back. The state the tests share is a temporary folder,
 * registered as DELJENI_DIR before each test and removed after it.
 */
package rs.evvinor.finansije.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Date;
import java.util.List;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.swing.JFrame;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzStart;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.RadnajedinicaPK;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.Dodavanje;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.IzborStampe;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.IzmenaOpisa;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.PzDialogIzradaNaloga;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.KnjizenjeBezAnalitike;
import rs.evvinor.reports.PzReportViewer;
import rs.evvinor.sifarnici.gui.PzDialogKomintenti;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzFieldIndikator;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.util.PzDateUtility;

/** Lista naloga, izrada naloga i rucni stav, i greske izrade naloga. */
public class NaloziZaKnjizenjeTest {

	/**
	 * Temporary folder registered as DELJENI_DIR; the tests expect order lock files to appear
	 * under it.
	 */
	private File deljeni;

	@BeforeEach
	void priprema() throws Exception {
		// Clears stored data first, so rows left by an earlier test cannot shift ids, row counts
		// or sums.
		ocisti();
		Firma firma = new Firma();
		firma.setId(1);
		firma.setNaziv("Evvinor d.o.o.");
		Parameter godina = new Parameter();
		godina.setName("TEKUCA_GODINA");
		godina.setValue("2026");
		Komitent kupac = new Komitent();
		kupac.setSfrKomitent("00001");
		kupac.setNaziv("Kupac d.o.o.");
		Radnajedinica rj = new Radnajedinica();
		rj.setId(new RadnajedinicaPK("1", "1"));
		rj.setNaziv("Veleprodaja");
		rj.setgTip("V");
		// Account 2040 is saved twice: once as the synthetic account with analytics type K, and
		// once with the analytic of customer 00001. Account 1320 has type R, which leads to the
		// work-unit picker in the manual-entry test.
		snimi(firma, godina, kupac, rj, new Konto("2040", "", "K", "Kupci u zemlji"),
				new Konto("2040", "00001", "", "Kupci u zemlji"), new Konto("6040", "", "", "Prihodi od prodaje robe"),
				new Konto("1320", "", "R", "Roba u prometu"));
		deljeni = Files.createTempDirectory("deljeni").toFile();
		app().getSettings().setProperty("DELJENI_DIR", deljeni.getPath());
	}

	@AfterEach
	void kraj() throws Exception {
		// Windows are closed before the setting is dropped, so the next test starts with no
		// dialogs and registers its own folder.
		zatvoriSve();
		app().getSettings().remove("DELJENI_DIR");
	}

	/**
	 * Builds an unsaved order. An arhiviran value of 1 gives a closed order, which the tests
	 * expect to open read-only; 0 gives one still in preparation.
	 */
	private static Nzk nalog(int id, int arhiviran) {
		Nzk n = new Nzk();
		n.setIdNalog(id);
		n.setOpis("Nalog " + id);
		n.setArhiviran(arhiviran);
		n.setDatum(Date.valueOf("2026-03-01"));
		// Looks up the admin user instead of creating it; the tests later expect new orders to
		// carry admin.
		n.setPzuser(PzEntityManager.find(Pzuser.class, "admin"));
		return n;
	}

	/**
	 * Amounts are parsed from decimal strings, so "1000" and "0" become exact BigDecimal values.
	 * Every row gets the description Prodaja and posting code 1, and the description test relies
	 * on that.
	 */
	private static Stavkanzk stavka(int nalog, int rBroj, String konto, String analitika, String duguje, String potrazuje) {
		Stavkanzk s = new Stavkanzk();
		s.setId(new StavkanzkPK(konto, analitika, nalog, rBroj));
		s.setDuguje(new BigDecimal(duguje));
		s.setPotrazuje(new BigDecimal(potrazuje));
		s.setOpis("Prodaja");
		s.setSfrKnjizenja(1);
		return s;
	}

	/** Otvara "Nalozi za knjiženje" iz stabla glavnog prozora. */
	private PzDialogNalozi naloziPrikaz() throws Exception {
		PzApplication app = app();
		// The last registered tree element is used as the root that holds this module's entries;
		// get() throws if no child has exactly this title.
		TreeElement koren = app.getTreeElementRegistry().get(app.getTreeElementRegistry().size() - 1);
		TreeElement e = koren.getChildren().stream().filter(t -> t.getNaziv().equals("Nalozi za knjiženje")).findFirst().get();
		// The main window is built first and then passed as the owner when the list dialog is
		// opened.
		JFrame frame = naEdt(() -> PzStart.glavniProzor(app));
		return (PzDialogNalozi) naEdt(() -> e.otvori(frame));
	}

	private static PzTable tabela(Window w) {
		// Takes the first PzTable found in the window. A dialog with several tables needs its own
		// lookup, as TABLE_AKCIJE does.
		return nadji(w, PzTable.class).get(0);
	}

	private static void izaberi(PzTable t, int red) throws Exception {
		naEdt(() -> {
			t.setRowSelectionInterval(red, red);
			return null;
		});
	}

	/** Enter na redu naloga u listi. */
	private static void enterNaNalogu(PzTable t, int id) throws Exception {
		// The loop has no break, so the last row with this id is selected; if no row matches, the
		// current selection stays and Enter acts on it.
		for (int i = 0; i < t.getRowCount(); i++) {
			if (((Nzk) t.getEntity(i)).getIdNalog() == id) {
				izaberi(t, i);
			}
		}
		// Enter is pressed without waiting because it opens a modal dialog, which would block a
		// waiting call.
		pokreni(() -> taster(t, KeyEvent.VK_ENTER));
	}

	private PzDialogIzradaNaloga izrada(int id) throws Exception {
		enterNaNalogu(tabela(naloziPrikaz()), id);
		// Expects the order to be in preparation; a read-only order opens the query dialog
		// instead.
		return cekaj(PzDialogIzradaNaloga.class);
	}

	/** U dijalogu rucnog stava upisuje konto i napusta polje (proverava ga kao kad se iz njega izadje). */
	private static KnjizenjeBezAnalitike konto(String konto) throws Exception {
		KnjizenjeBezAnalitike k = cekaj(KnjizenjeBezAnalitike.class);
		PzNumericOnlyTextField polje = nadji(k, PzNumericOnlyTextField.class).get(0);
		naEdt(() -> {
			polje.setText(konto);
			return null;
		});
		// Calling the verifier directly runs the same check as leaving the field. It is started
		// without waiting because an account with analytics opens a modal picker.
		pokreni(() -> polje.getInputVerifier().verify(polje));
		return k;
	}

	/** Upisuje iznose i opis kad je konto prihvacen, pa potvrdjuje stav. */
	private static void stav(KnjizenjeBezAnalitike k, String duguje, String potrazuje, String opis) throws Exception {
		PzNumericOnlyTextField polje = nadji(k, PzNumericOnlyTextField.class).get(0);
		// Waits for the account field to become valid; for 2040 this happens only after a customer
		// has been picked from the register.
		cekajDa(() -> polje.getState() == PzFieldIndikator.STATE_VALID);
		// Fields are found by position: the first two double fields hold debit and credit, and the
		// fourth text field holds the description. Any change in the dialog's component order
		// breaks these indexes.
		naEdt(() -> {
			nadji(k, PzDoubleField.class).get(0).setText(duguje);
			nadji(k, PzDoubleField.class).get(1).setText(potrazuje);
			nadji(k, PzTextField.class).get(3).setText(opis);
			return null;
		});
		klikni(k, "OK");
	}

	private static void izborIzSifarnika(Class<? extends Window> sifarnik) throws Exception {
		Window w = cekaj(sifarnik);
		pokreni(() -> taster(tabela(w), KeyEvent.VK_ENTER));
	}

	@SuppressWarnings("unchecked")
	private static List<Stavkanzk> stavkeIzBaze(int nalog) {
		EntityManager em = PzEntityManager.getEm();
		try {
			// Ordering by ordinal makes index 0 the first entry. A separate entity manager, closed
			// in finally, reads what is stored rather than what the dialogs hold.
			return em.createQuery("SELECT s FROM Stavkanzk s WHERE s.id.idNalog = :n ORDER BY s.id.rBroj")
					.setParameter("n", nalog).getResultList();
		} finally {
			em.close();
		}
	}

	/** OK u izboru stampe; ako izvestaj ne moze da se napuni, zatvara poruku i izbor. */
	private static void potvrdiStampu(IzborStampe s) throws Exception {
		klikni(s, "OK");
		// Waits until the print-choice dialog closes or any visible window holds a JOptionPane.
		// Because && binds tighter than ||, either case ends the wait.
		cekajDa(() -> !s.isShowing() || Window.getWindows().length > 0 && java.util.Arrays.stream(Window.getWindows())
				.anyMatch(w -> w.isShowing() && !nadji(w, javax.swing.JOptionPane.class).isEmpty()));
		// If the dialog is still open, a report could not be filled and a message is showing; the
		// message is closed before the dialog that owns it.
		if (s.isShowing()) {
			zatvoriPoruku();
			zatvori(s);
		}
	}

	@Test
	void noviNalogOpisOtvaranjeSaZakljucavanjemIArhiviraniSamoZaCitanje() throws Exception {
		// Order 5 is archived and has balanced rows of 10 and 10, so it later opens in the
		// read-only query view.
		Nzk arhiviran = nalog(5, 1);
		snimi(arhiviran);
		snimi(stavka(5, 1, "2040", "00001", "10", "0"), stavka(5, 2, "6040", "", "0", "10"));
		EntityManager em = PzEntityManager.getEm();
		em.getTransaction().begin();
		// Sets the order counter to 5, so the new order is expected to get id 6.
		em.createNativeQuery("INSERT INTO pzidgen (name, idval) VALUES (?, ?)").setParameter(1, "NZK_ID").setParameter(2, 5)
				.executeUpdate();
		em.getTransaction().commit();
		em.close();

		PzDialogNalozi lista = naloziPrikaz();
		PzTable t = tabela(lista);
		klikni(lista, "Novi nalog");
		// The returned text is the question that was answered.
		assertEquals("Da li želite da otvorite novi nalog?", odgovori("Da"));
		IzmenaOpisa opis = cekaj(IzmenaOpisa.class);
		naEdt(() -> {
			nadji(opis, JTextField.class).get(0).setText("Izvodi mart");
			dugme(opis, "OK").doClick();
			return null;
		});
		// Two rows: the archived order 5 and the new one.
		cekajDa(() -> t.getRowCount() == 2);
		Nzk novi = PzEntityManager.find(Nzk.class, 6);
		assertEquals("Izvodi mart", novi.getOpis());
		// The new order gets today's date, admin as its user and state 0, meaning not archived.
		assertEquals(PzDateUtility.getCurrentDate().toString(), novi.getDatum().toString());
		assertEquals("admin", novi.getPzuser().getPzusername());
		assertEquals(0, novi.getArhiviran());

		izaberi(t, 1);
		klikni(lista, "Izmeni opis");
		IzmenaOpisa izmena = cekaj(IzmenaOpisa.class);
		JTextField tekst = nadji(izmena, JTextField.class).get(0);
		assertEquals("Izvodi mart", tekst.getText());
		naEdt(() -> {
			tekst.setText("Izvodi april");
			dugme(izmena, "OK").doClick();
			return null;
		});
		cekajDa(() -> !izmena.isShowing());
		assertEquals("Izvodi april", PzEntityManager.find(Nzk.class, 6).getOpis());

		enterNaNalogu(t, 6);
		PzDialogIzradaNaloga d = cekaj(PzDialogIzradaNaloga.class);
		// Opening an order for editing writes a lock file that holds the user name; its folder
		// name matches the seeded firm and year.
		File brava = new File(deljeni, "Evvinordoo2026/usr-lock/6.nzk");
		assertEquals("admin", Files.readString(brava.toPath()));
		zatvori(d);
		// Closing the build dialog removes the lock.
		assertFalse(brava.exists());

		enterNaNalogu(t, 5);
		PzDialogUpitUNalogZaKnjizenje upit = cekaj(PzDialogUpitUNalogZaKnjizenje.class);
		// The read-only view lists the two seeded rows and leaves no lock behind.
		assertEquals(2, tabela(upit).getRowCount());
		assertFalse(new File(deljeni, "Evvinordoo2026/usr-lock/5.nzk").exists());
	}

	@Test
	void rucniStavoviSaldoNulaObaIznosaNulaINepostojeciKonto() throws Exception {
		snimi(nalog(1, 0));
		PzDialogIzradaNaloga d = izrada(1);
		// The actions table is picked by its id because the dialog also holds the table of
		// entries.
		PzTable akcije = nadji(d, PzTable.class).stream().filter(t -> "TABLE_AKCIJE".equals(t.getId())).findFirst().get();

		// Enter on the actions table starts a manual entry without analytics.
		pokreni(() -> taster(akcije, KeyEvent.VK_ENTER));
		KnjizenjeBezAnalitike k = konto("2040");
		// Account 2040 has analytics type K, so its customer picker opens, and Enter takes the
		// seeded customer 00001.
		izborIzSifarnika(PzDialogKomintenti.class);
		stav(k, "1000", "0", "Prodaja robe");
		cekajDa(() -> d.getTableStavke().getRowCount() == 1);
		pokreni(() -> taster(akcije, KeyEvent.VK_ENTER));
		// Account 6040 has no analytics type, so no picker opens.
		stav(konto("6040"), "0", "1000", "Prodaja robe");
		cekajDa(() -> d.getTableStavke().getRowCount() == 2);

		// The totals are debit 1000 and credit 1000, so the balance is 1000 − 1000 = 0, which is
		// shown in green.
		List<PzDoubleField> zbirovi = nadji(d, PzDoubleField.class);
		assertEquals(1000.0, zbirovi.get(0).getVal());
		assertEquals(1000.0, zbirovi.get(1).getVal());
		assertEquals(0.0, zbirovi.get(2).getVal());
		assertEquals(Color.GREEN, zbirovi.get(2).getForeground());
		List<Stavkanzk> stavke = stavkeIzBaze(1);
		assertEquals(2, stavke.size());
		assertEquals("00001", stavke.get(0).getId().getAnalitika());
		// The stored row carries the customer's name as its analytic name.
		assertEquals("Kupac d.o.o.", stavke.get(0).getNazivAnalitike());
		assertEquals(0, new BigDecimal("1000").compareTo(stavke.get(0).getDuguje()));
		assertEquals("6040", stavke.get(1).getId().getOznKonto());
		assertEquals(0, new BigDecimal("1000").compareTo(stavke.get(1).getPotrazuje()));
		// Manual entries are stored with posting code 1.
		assertEquals(1, stavke.get(1).getSfrKnjizenja());

		pokreni(() -> taster(akcije, KeyEvent.VK_ENTER));
		KnjizenjeBezAnalitike nula = konto("6040");
		// An entry with both amounts at zero is refused with a message, and nothing is saved.
		stav(nula, "0", "0", "Ništa");
		assertEquals("Nije dozvoljeno da oba polja, duguje i potražuje, imaju vrednost 0.", zatvoriPoruku());
		zatvori(nula);
		assertEquals(2, stavkeIzBaze(1).size());

		pokreni(() -> taster(akcije, KeyEvent.VK_ENTER));
		// Account 1320 has type R. Picking the seeded work unit gives analytic 001V, which no
		// account has yet, so the application offers to open it. Answering Da creates the account
		// and makes the field valid.
		KnjizenjeBezAnalitike novi = konto("1320");
		izborIzSifarnika(PzDialogRJ.class);
		assertEquals("Konto 1320 sa analitikom 001V ne postoji. Želite li da ga otvorite?", odgovori("Da"));
		cekajDa(() -> nadji(novi, PzNumericOnlyTextField.class).get(0).getState() == PzFieldIndikator.STATE_VALID);
		assertNotNull(PzEntityManager.find(Konto.class, new KontoPK("1320", "001V")));
	}

	@Test
	void dodavanjePoSifriOpisBrisanjeIArhiviranje() throws Exception {
		snimi(nalog(1, 0));
		snimi(stavka(1, 1, "2040", "00001", "1000", "0"), stavka(1, 2, "6040", "", "0", "1000"));
		PzDialogIzradaNaloga d = izrada(1);
		PzTable stavke = d.getTableStavke();

		klikni(d, "Dodavanje");
		// Posting code 99 does not exist, so it is refused with a message.
		Dodavanje nepostojeca = cekaj(Dodavanje.class);
		naEdt(() -> {
			nadji(nepostojeca, PzNumericOnlyTextField.class).get(0).setText("99");
			dugme(nepostojeca, "OK").doClick();
			return null;
		});
		assertEquals("Nepostojeća šifra knjiženja", zatvoriPoruku());
		klikni(d, "Dodavanje");
		Dodavanje dodavanje = cekaj(Dodavanje.class);
		naEdt(() -> {
			// Posting code 1 starts the same manual entry as the actions table.
			nadji(dodavanje, PzNumericOnlyTextField.class).get(0).setText("1");
			dugme(dodavanje, "OK").doClick();
			return null;
		});
		// Adds a credit of 200, which leaves debit 1000 against credit 1200.
		stav(konto("6040"), "0", "200", "Višak");
		cekajDa(() -> stavke.getRowCount() == 3);

		klikni(d, "Arhiva");
		// Archiving is refused while debit and credit differ.
		assertEquals("Ne možete arhivirati nalog koji nije u ravnoteži.", zatvoriPoruku());

		izaberi(stavke, 0);
		klikni(d, "Izmenaopisa");
		IzmenaOpisa opis = cekaj(IzmenaOpisa.class);
		naEdt(() -> {
			nadji(opis, JTextField.class).get(0).setText("Prodaja po fakturi 12");
			dugme(opis, "OK").doClick();
			return null;
		});
		// Polls the stored row, read fresh on each try, until the new description appears.
		cekajDa(() -> "Prodaja po fakturi 12".equals(stavkeIzBaze(1).get(0).getOpis()));

		// Deleting the 200 row brings the order back to 1000 against 1000, so the later archive is
		// allowed.
		izaberi(stavke, 2);
		klikni(d, "Brisanje");
		odgovori("Da");
		cekajDa(() -> stavke.getRowCount() == 2);
		assertEquals(2, stavkeIzBaze(1).size());

		klikni(d, "Arhiva");
		IzborStampe izbor = cekaj(IzborStampe.class);
		naEdt(() -> {
			// The date entered in the print choice becomes the order's date when it is archived.
			nadji(izbor, PzDateField.class).get(0).setText("15.03.2026");
			return null;
		});
		potvrdiStampu(izbor);
		Nzk n = PzEntityManager.find(Nzk.class, 1);
		// Archiving marks the order, stores the date and totals, and posts the amounts to the
		// accounts: 1000 debit on 2040/00001 and 1000 credit on 6040.
		assertEquals(1, n.getArhiviran());
		assertEquals(Date.valueOf("2026-03-15"), n.getDatum());
		assertEquals(0, new BigDecimal("1000").compareTo(n.getDuguje()));
		assertEquals(0, new BigDecimal("1000").compareTo(n.getPotrazuje()));
		assertEquals(0, new BigDecimal("1000").compareTo(PzEntityManager.find(Konto.class, new KontoPK("2040", "00001")).getDug()));
		assertEquals(0, new BigDecimal("1000").compareTo(PzEntityManager.find(Konto.class, new KontoPK("6040", "")).getPot()));

		// Nalog vracen u pripremu se u istoj sesiji ponovo otvara iz liste naloga: arhiviranje je pustilo bravu naloga.
		PzDialogVracanjeNalogaUPripremu vracanje = otvori("Vraćanje naloga u pripremu", PzDialogVracanjeNalogaUPripremu.class);
		naEdt(() -> {
			nadji(vracanje, PzNumericOnlyTextField.class).get(0).setText("1");
			return null;
		});
		klikni(vracanje, "OK");
		assertEquals("Nalog 1 je uspešno vraćen u pripremu.", zatvoriPoruku());
		// Waiting for the build dialog is the check here; no assertion follows it.
		izrada(1);
	}

	/** Treba izvestaje naloga (nzk_container.jasper i ostale) koje pravi build. */
	@Test
	void probnaStampaPuniIzvestaj() throws Exception {
		// The order is balanced and only printed, not archived.
		snimi(nalog(1, 0));
		snimi(stavka(1, 1, "2040", "00001", "1000", "0"), stavka(1, 2, "6040", "", "0", "1000"));
		PzDialogIzradaNaloga d = izrada(1);
		klikni(d, "Štampa");
		// OK is clicked with the default print choice left as it is.
		klikni(cekaj(IzborStampe.class), "OK");
		PzReportViewer v = cekaj(PzReportViewer.class);
		// The viewer must hold at least one page, and the order must stay in preparation.
		assertFalse(v.getJasperPrint().getPages().isEmpty());
		assertEquals(0, PzEntityManager.find(Nzk.class, 1).getArhiviran());
	}

	@Test
	void zatvorenoDodavanjeNePokrecePoslednjuSifru() throws Exception {
		snimi(nalog(1, 0));
		PzDialogIzradaNaloga d = izrada(1);
		klikni(d, "Dodavanje");
		Dodavanje prvo = cekaj(Dodavanje.class);
		naEdt(() -> {
			nadji(prvo, PzNumericOnlyTextField.class).get(0).setText("1");
			dugme(prvo, "OK").doClick();
			return null;
		});
		// The entry that code 1 opened is closed without saving.
		zatvori(cekaj(KnjizenjeBezAnalitike.class));
		klikni(d, "Dodavanje");
		// The second Dodavanje is closed without OK, so it must not rerun code 1 remembered from
		// the first.
		zatvori(cekaj(Dodavanje.class));
		// The window list is read on the event thread, after the close has been handled.
		assertFalse(naEdt(() -> java.util.Arrays.stream(Window.getWindows())
				.anyMatch(w -> w instanceof KnjizenjeBezAnalitike && w.isShowing())));
	}

	@Test
	void izmenaOpisaPolaziOdOpisaStava() throws Exception {
		snimi(nalog(1, 0));
		snimi(stavka(1, 1, "2040", "00001", "1000", "0"));
		PzDialogIzradaNaloga d = izrada(1);
		izaberi(d.getTableStavke(), 0);
		klikni(d, "Izmenaopisa");
		IzmenaOpisa opis = cekaj(IzmenaOpisa.class);
		// The dialog starts with the entry's own description, which stavka set to Prodaja.
		assertEquals("Prodaja", nadji(opis, JTextField.class).get(0).getText());
		naEdt(() -> {
			dugme(opis, "OK").doClick();
			return null;
		});
		// An empty task is run through naEdt after OK, so the database is read only once that task
		// has run.
		naEdt(() -> null);
		// Pressing OK without changing the text keeps the description.
		assertEquals("Prodaja", stavkeIzBaze(1).get(0).getOpis());
	}

	@Test
	void stampaNeMenjaNalogUIzradiNiGaNeOznacavaArhiviranim() throws Exception {
		snimi(nalog(1, 0));
		// Two debit rows on the same analytic, 100 and 50, and one credit of 150. The summary
		// print must not merge the two 2040 rows into a single 150 row in the open order.
		snimi(stavka(1, 1, "2040", "00001", "100", "0"), stavka(1, 2, "2040", "00001", "50", "0"),
				stavka(1, 3, "6040", "", "0", "150"));
		PzDialogIzradaNaloga d = izrada(1);
		klikni(d, "Štampa");
		IzborStampe zbirni = cekaj(IzborStampe.class);
		naEdt(() -> {
			// The second radio button selects the summary print.
			nadji(zbirni, JRadioButton.class).get(1).setSelected(true);
			return null;
		});
		potvrdiStampu(zbirni);
		// Closes every report viewer, so later clicks reach the build dialog.
		for (Window w : Window.getWindows()) {
			if (w instanceof PzReportViewer) {
				zatvori(w);
			}
		}
		assertEquals(0, new BigDecimal("100").compareTo(((Stavkanzk) d.getTableStavke().getEntity(0)).getDuguje()));
		assertEquals(3, d.getNzk().getStavkanzks().size());

		klikni(d, "Arhiva");
		// Closing the print choice that Arhiva opens, without OK, cancels the archive: the dialog
		// stays open and the order stays at 0.
		zatvori(cekaj(IzborStampe.class));
		assertTrue(d.isShowing());
		assertEquals(0, d.getNzk().getArhiviran());
	}
}
