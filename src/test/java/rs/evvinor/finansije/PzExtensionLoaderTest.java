/*
 * Checks what the host application receives when it loads the finance module: a screen tree under
 * the last registered root, a bookkeeping-type settings panel, the NZK_SERVICE generic service and
 * the debt-type mark that archiving puts on payments. Each test starts from a database emptied by
 * ocisti and ends with zatvoriSve, so fixed ids such as 100 and 7 can be reused and no window
 * outlives its test. Modal windows are opened with pokreni so the test thread keeps running, then
 * found with cekaj or zatvoriPoruku. Field edits and checks run on the Swing thread through naEdt.
 */
package rs.evvinor.finansije;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzGenericService;
import rs.evvinor.core.PzStart;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.gui.PzDialogIzborBrojaNaloga;
import rs.evvinor.finansije.gui.PzDialogUpitUNalogZaKnjizenje;
import rs.evvinor.finansije.podesavanja.PnlKnjizenje;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzIntegerField;

/** Sto domacin dobija od modula kad ga ucita. */
public class PzExtensionLoaderTest {

	/**
	 * Document type names used as the tip of the payments and invoices below, read once for the
	 * whole class.
	 */
	private static final TipDokumentConfig T = TipDokumentConfig.get();

	@BeforeEach
	void priprema() throws Exception {
		// Truncating every table lets each test reuse fixed ids like 100, 7 and 1001 without key
		// clashes.
		ocisti();
	}

	@AfterEach
	void kraj() throws Exception {
		// Disposing every window keeps a dialog left open by a failing test from being picked up
		// by cekaj in the next one.
		zatvoriSve();
	}

	/** Nalog 7 sa dve stavke po uplati 100, ciji je osnovni red proknjizen. */
	private Uplata proknjizenaUplata() throws Exception {
		Uplata u = new Uplata();
		u.setIdDok(100);
		u.setTip(T.UPLATA_KUPCA);
		u.setIznos(new BigDecimal("500.00"));
		PzDokumentManager.getInstance().arhivirajDokument(u, false, null);
		// The posted flag is set on a detached copy and reaches the database only through the
		// merge at the start of the transaction below.
		Dokument d = PzEntityManager.find(Dokument.class, 100);
		d.setProknjizen((short) 1);
		Nzk nzk = new Nzk();
		nzk.setIdNalog(7);
		nzk.setDatum(Date.valueOf("2026-03-01"));
		nzk.setArhiviran(1);
		nzk.setDuguje(new BigDecimal("500.00"));
		nzk.setPotrazuje(new BigDecimal("500.00"));
		nzk.setPzuser(PzEntityManager.find(Pzuser.class, "admin"));
		snimi(nzk);
		javax.persistence.EntityManager em = PzEntityManager.getEm();
		em.getTransaction().begin();
		em.merge(d);
		for (int i = 0; i < 2; i++) {
			Stavkanzk s = new Stavkanzk();
			// Item 0 debits account 2410 and item 1 credits 2040, both 500.00 with ordinal numbers
			// 0 and 1, so the nalog balances and the query dialog later shows exactly two rows.
			s.setId(new StavkanzkPK(i == 0 ? "2410" : "2040", "", 7, i));
			s.setDokument(d);
			s.setDuguje(new BigDecimal(i == 0 ? "500.00" : "0"));
			s.setPotrazuje(new BigDecimal(i == 0 ? "0" : "500.00"));
			em.persist(s);
		}
		em.getTransaction().commit();
		em.close();
		// Read back after commit so the caller gets the payment as stored.
		return PzEntityManager.find(Uplata.class, 100);
	}

	/**
	 * The module root is the last element in the registry, with 19 children, one of which opens
	 * the nalog query through a number-entry dialog.
	 */
	@Test
	void startPrikazujeStabloIzViewXmlIOtvaraEkran() throws Exception {
		PzApplication app = app();
		proknjizenaUplata();
		List<TreeElement> registrovani = app.getTreeElementRegistry();
		TreeElement koren = registrovani.get(registrovani.size() - 1);
		assertEquals("Finansijsko knjigovodstvo", koren.getNaziv());
		assertEquals(19, koren.getChildren().size());
		TreeElement upit = koren.getChildren().stream().filter(e -> e.getNaziv().equals("Upit u nalog za knjiženje"))
				.findFirst().get();

		JFrame frame = naEdt(() -> PzStart.glavniProzor(app));
		// Started through pokreni because the number dialog is modal and would block the test
		// thread.
		pokreni(() -> {
			try {
				upit.otvori(frame);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		PzDialogIzborBrojaNaloga izbor = cekaj(PzDialogIzborBrojaNaloga.class);
		// The number is typed and OK pressed in one synchronous Swing call; the query dialog is
		// then awaited separately.
		naEdt(() -> {
			nadji(izbor.getContentPane(), PzIntegerField.class).get(0).setText("7");
			dugme(izbor.getContentPane(), "OK").doClick();
			return null;
		});
		PzDialogUpitUNalogZaKnjizenje dlg = cekaj(PzDialogUpitUNalogZaKnjizenje.class);
		// Two rows: the two items of nalog 7 created by proknjizenaUplata.
		assertEquals(2, nadji(dlg.getContentPane(), PzTable.class).get(0).getRowCount());
	}

	@Test
	void unloadUklanjaStablo() throws Exception {
		PzApplication app = app();
		// A second loader on top of the one started by app(); counting the registry before and
		// after unload isolates the tree element this loader added.
		PzExtensionLoader ext = new PzExtensionLoader();
		ext.load();
		ext.initExtension(app);
		int pre = app.getTreeElementRegistry().size();
		ext.unload();
		assertEquals(pre - 1, app.getTreeElementRegistry().size());
		// unload() ostavlja ostale registracije; uklanjaju se da ne smetaju drugim testovima.
		app.getSettingsManager().getPanelIntList().remove(app.getSettingsManager().getPanelIntList().size() - 1);
		// Removing the last entries relies on initExtension having appended its panel and
		// finalizer at the end of each list.
		app.getDokumentFinalizerRegistry().remove(app.getDokumentFinalizerRegistry().size() - 1);
	}

	@Test
	void podesavanjeTipaKnjigovodstvaSeSnimaIPonovoPrikazuje() throws Exception {
		PzApplication app = app();
		// With the Parameter table empty after ocisti, a new panel shows the default value dvojno.
		assertEquals("dvojno", new PnlKnjizenje().getParameters().get(0).getValue());
		// The module's panel is expected first in the settings list; it is the instance the
		// settings dialog shows.
		PnlKnjizenje pnl = (PnlKnjizenje) app.getSettingsManager().getPanelIntList().get(0);
		JFrame frame = naEdt(() -> new JFrame());
		// Started through pokreni because setVisible on the modal settings dialog blocks until it
		// closes; cekaj then returns the first showing JDialog.
		pokreni(() -> PzStart.podesavanja(frame, app).setVisible(true));
		javax.swing.JDialog prozor = cekaj(javax.swing.JDialog.class);
		naEdt(() -> {
			// Only the button whose text is PROSTO ends up selected; all others are cleared.
			for (JRadioButton rb : nadji(pnl, JRadioButton.class)) {
				rb.setSelected(rb.getText().equals(PnlKnjizenje.PROSTO));
			}
			return null;
		});
		// Saving shows a modal message, so the click is not awaited and zatvoriPoruku picks the
		// message up.
		pokreni(() -> dugme(prozor.getContentPane(), "Snimi").doClick());
		assertEquals("Podešavanja su snimljena.", zatvoriPoruku());
		assertEquals("prosto", PzEntityManager.find(Parameter.class, "TIP_KNJIGOVODSTVA").getValue());
		// Ponovo pokrenut modul cita snimljenu vrednost.
		assertEquals("prosto", new PnlKnjizenje().getParameters().get(0).getValue());
		// Reloads the shared panel from the database so its fields match the stored value.
		pnl.loadParamaters(PzEntityManager.getEm());
	}

	@Test
	void nzkServisPrikazujeNalogProknjizenogDokumenta() throws Exception {
		PzGenericService servis = app().getGenericServiceRegistry().getService("NZK_SERVICE");
		// Payment 200 is archived but never posted, so the first run must refuse it.
		Uplata neproknjizena = new Uplata();
		neproknjizena.setIdDok(200);
		neproknjizena.setTip(T.UPLATA_KUPCA);
		PzDokumentManager.getInstance().arhivirajDokument(neproknjizena, false, null);
		Map<Object, Object> param = new HashMap<Object, Object>();
		// The parent dialog is created on the Swing thread; the service gets it and the document
		// through these map keys.
		param.put("NZK_PARENT_DIALOG", naEdt(() -> new PzDialog()));
		param.put("NZK_DOKUMENT", PzEntityManager.find(Uplata.class, 200));
		// run may open modal windows, so it is started with pokreni; a checked exception is
		// rethrown unchecked inside the Runnable.
		pokreni(() -> {
			try {
				servis.run(param);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		assertEquals("Dokument nije proknjižen u finansijskom knjigovodstvu.", zatvoriPoruku());

		// The same map now carries posted payment 100, so the second run opens the query for its
		// nalog.
		param.put("NZK_DOKUMENT", proknjizenaUplata());
		pokreni(() -> {
			try {
				servis.run(param);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		PzDialogUpitUNalogZaKnjizenje dlg = cekaj(PzDialogUpitUNalogZaKnjizenje.class);
		// The title ends with the nalog number, 7.
		assertTrue(dlg.getTitle().endsWith(" 7"));
		PzTable tabela = nadji(dlg.getContentPane(), PzTable.class).get(0);
		assertEquals(2, tabela.getRowCount());
		// The dialog opens with its first row selected.
		assertEquals(0, tabela.getSelectedRow());
	}

	/**
	 * Archives one payment of each type under ids 1001 to 1005 and expects the marks UK, UKS, UD,
	 * UDS and null in the order of slucajevi; an invoice gets no mark but is still archived.
	 */
	@Test
	void arhiviranjeUplateOznacavaVrstuDuga() throws Exception {
		app();
		String[][] slucajevi = { { T.UPLATA_KUPCA, "UK" }, { T.UPLATA_KUPCA_POVRACAJ, "UKS" },
				{ T.UPLATA_DOBAVLJACU, "UD" }, { T.UPLATA_DOBAVLJACU_POVRACAJ, "UDS" }, { T.UPLATA_DAT_AVANS, null } };
		int id = 1001;
		for (String[] s : slucajevi) {
			Uplata u = new Uplata();
			u.setIdDok(id);
			u.setTip(s[0]);
			PzDokumentManager.getInstance().arhivirajDokument(u, false, null);
			// id++ moves to the next id after the lookup; the type is the assertion message, so a
			// failure names its case.
			assertEquals(s[1], PzEntityManager.find(Dokument.class, id++).getVrstaDuga(), s[0]);
		}
		Faktura f = new Faktura();
		f.setTip(T.FAKTURA);
		// The invoice has no id set; archiving assigns one, which f then carries.
		PzDokumentManager.getInstance().arhivirajDokument(f, false, null);
		Dokument d = PzEntityManager.find(Dokument.class, f.getIdDok());
		assertNull(d.getVrstaDuga());
		assertFalse(d.getArhiviran() == 0);
	}
}
