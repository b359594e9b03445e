/*
 * Exercises the posting-scheme screens through their real dialogs: creating a scheme with its
 * items, editing, copying under another subtype, deleting, exporting to a file and importing it
 * back. Tests read private dialog fields by reflection through polje and press buttons without
 * waiting, because most of them open modal windows. They then poll the database or the table with
 * cekajDa until the expected state appears. shema builds a two-item scheme that tests save
 * directly, and faktura builds an unsaved invoice used to query PzShemaProvider. This class
 * declares its own odgovori, taster and cekajDa; under Java's scoping rules these hide the
 * statically imported methods of the same names.
 */
package rs.evvinor.finansije.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static rs.evvinor.finansije.Okruzenje.*;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;


import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.Parameter;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.RadnajedinicaPK;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.ShemaPK;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.db.entity.StavkashemePK;
import rs.evvinor.finansije.engine.internal.PzShemaProvider;
import rs.evvinor.finansije.gui.shemeKnjizenja.PzDialogNovaShema;
import rs.evvinor.finansije.gui.shemeKnjizenja.PzDialogNovaStavka;
import rs.evvinor.finansije.gui.shemeKnjizenja.PzDialogStavke;
import rs.evvinor.globals.TipDokumentStructure;
import rs.evvinor.sifarnici.gui.PzDialogKontniPlan;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.fields.PzTextAreaPanel;
import rs.evvinor.swing.fields.PzTextField;

/** Sheme knjizenja kroz prave dijaloge. */
public class PzDialogShemeKnjizenjaTest {

	@BeforeEach
	void priprema() throws Exception {
		ocisti();
		Radnajedinica rj = new Radnajedinica();
		// Work unit 001 of type V is the one picked from the register when a scheme is built.
		rj.setId(new RadnajedinicaPK("1", "001"));
		rj.setNaziv("Veleprodaja");
		rj.setgTip("V");
		rj.setpTip("");
		rj.setPpTip("");
		// Account 2040 has analytics type K, which new scheme items take over.
		snimi(new Konto("2040", "", "K", "Kupci"), new Konto("6040", "", "", "Prihodi od prodaje"), rj);
	}

	@AfterEach
	void kraj() throws Exception {
		zatvoriSve();
	}

	@SuppressWarnings("unchecked")
	static <T> T polje(Object o, String ime) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(ime);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// u nadklasi
			}
		}
		// Reached only when no class in the chain declares the name.
		throw new NoSuchFieldException(ime);
	}

	static PzDialogShemeKnjizenja otvori() throws Exception {
		List<TreeElement> l = app().getTreeElementRegistry();
		// The last registered tree element holds the module entries; get() throws if no entry has
		// this title.
		TreeElement e = l.get(l.size() - 1).getChildren().stream().filter(t -> t.getNaziv().equals("Sheme knjiženja"))
				.findFirst().get();
		// A fresh JFrame serves as the owner, so no main window has to be built.
		return naEdt(() -> (PzDialogShemeKnjizenja) e.otvori(new JFrame()));
	}

	/** Pritiska dugme bez cekanja (dugme obicno otvara modalni prozor). */
	static void klik(Container c, String tekst) {
		pokreni(() -> dugme(c, tekst).doClick());
	}

	/** Ceka pitanje (JOptionPane), daje odgovor i vraca tekst pitanja. */
	static String odgovori(int odgovor) throws Exception {
		// Gives up after 20 seconds and checks every 50 ms.
		long kraj = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < kraj) {
			for (Window w : Window.getWindows()) {
				// Only visible windows are searched, so a question that has been disposed but is
				// still in the window list is skipped.
				List<JOptionPane> l = w.isShowing() ? nadji(w, JOptionPane.class) : List.of();
				if (!l.isEmpty()) {
					// Setting the value on the event thread closes a pane shown by one of
					// JOptionPane's dialog methods; the message is read afterwards.
					SwingUtilities.invokeAndWait(() -> l.get(0).setValue(odgovor));
					return String.valueOf(l.get(0).getMessage());
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nije se prikazalo pitanje");
	}

	/** Pritisak tastera u polju (F9 otvara izbor iz sifarnika). */
	static void taster(PzTextField polje, int taster) {
		// Dispatches a bare KEY_PRESSED with no modifiers straight to the field, without waiting,
		// because F9 opens a modal register.
		pokreni(() -> polje.dispatchEvent(new KeyEvent(polje, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, taster,
				KeyEvent.CHAR_UNDEFINED)));
	}

	static void izaberiTip(JComboBox<?> cb, String tip) {
		for (int i = 0; i < cb.getItemCount(); i++) {
			Object o = cb.getItemAt(i);
			// An item matches either as a type by its tip code or as a subtype by its podtip code;
			// && binds before ||.
			if (o instanceof TipDokumentStructure.Tip && ((TipDokumentStructure.Tip) o).getTip().equals(tip)
					|| o instanceof TipDokumentStructure.PodTip && ((TipDokumentStructure.PodTip) o).getPodTip().equals(tip)) {
				cb.setSelectedIndex(i);
				return;
			}
		}
		// Fails when no item has the given code.
		throw new AssertionError("Nema " + tip);
	}

	static Object jedan(String jpql) {
		EntityManager em = PzEntityManager.getEm();
		try {
			// getSingleResult throws when the query returns no row or more than one; the entity
			// manager is closed in either case.
			return em.createQuery(jpql).getSingleResult();
		} finally {
			em.close();
		}
	}

	static long broj(String jpql) {
		// Meant for COUNT queries, which return a Long in JPA.
		return (Long) jedan(jpql);
	}

	/** Dodaje stavku kroz PzDialogStavke -> PzDialogNovaStavka. */
	static void novaStavka(PzDialogStavke stavke, String konto, int strana, String uslov, String izraz) throws Exception {
		klik(stavke.getContentPane(), "Nova stavka");
		PzDialogNovaStavka dlg = cekaj(PzDialogNovaStavka.class);
		PzTextField tfKonto = polje(dlg, "tfKonto");
		// A null konto means picking from the chart of accounts: the first row is taken, and it is
		// expected to be 2040.
		if (konto == null) {
			// konto iz kontnog plana: F9, prvi red, Izaberi
			taster(tfKonto, KeyEvent.VK_F9);
			PzDialogKontniPlan kp = cekaj(PzDialogKontniPlan.class);
			klik(kp.getContentPane(), "Izaberi");
			// Polls on the event thread until the picker has written 2040 into the field.
			cekajDa(() -> naEdt(() -> tfKonto.getVal().equals("2040")));
		}
		// All values are set on the event thread. The verifier runs as it would when leaving the
		// field. Side 0 is the debit side and side 1 the credit side, as the test's assertions
		// show.
		naEdt(() -> {
			if (konto != null) {
				tfKonto.setText(konto);
				tfKonto.getInputVerifier().verify(tfKonto);
			}
			((PzRadioGroup<?>) polje(dlg, "rgrStrana")).setSelectedIndex(strana);
			((PzTextAreaPanel) polje(dlg, "taUslov")).setVal(uslov);
			((PzTextAreaPanel) polje(dlg, "taIzraz")).setVal(izraz);
			return null;
		});
		klik(dlg.getContentPane(), "OK");
	}

	@Test
	void novaShemaSaStavkamaIzmenaKopijaIBrisanje() throws Exception {
		PzDialogShemeKnjizenja sheme = otvori();
		PzTable tabela = polje(sheme, "table");

		// Nova shema: faktura, radna jedinica iz sifarnika (F9)
		klik(sheme.getContentPane(), "Nova shema");
		PzDialogNovaShema nova = cekaj(PzDialogNovaShema.class);
		naEdt(() -> {
			// Selects the invoice type FAKTURA by its code.
			izaberiTip(polje(nova, "tipDokumenta"), "FAKTURA");
			return null;
		});
		taster(polje(nova, "radnaJedinicaField"), KeyEvent.VK_F9);
		PzDialogRJ izborRj = cekaj(PzDialogRJ.class);
		klik(izborRj.getContentPane(), "Izaberi");
		PzTextField rj = polje(nova, "radnaJedinicaField");
		// Waits for the picked unit 001 and then runs the verifier, after which the name field is
		// expected to read Faktura{V} [001].
		cekajDa(() -> naEdt(() -> rj.getVal().equals("001")));
		naEdt(() -> rj.getInputVerifier().verify(rj));
		assertEquals("Faktura{V} [001]", naEdt(() -> ((PzTextField) polje(nova, "naziv")).getVal()));
		klik(nova.getContentPane(), "Potvrdi");
		// The save is confirmed by polling the database, and the table then shows the one scheme.
		cekajDa(() -> broj("SELECT COUNT(s) FROM Shema s") == 1);
		assertEquals(1, tabela.getRowCount());

		// Dve stavke: 2040 iz kontnog plana duguje DOK{iznos}, 6040 potrazuje uz uslov
		klik(sheme.getContentPane(), "Stavke sheme");
		PzDialogStavke stavke = cekaj(PzDialogStavke.class);
		novaStavka(stavke, null, 0, "", "DOK{iznos}");
		// The first item is saved before the second is added, so it gets ordinal 1 and the second
		// gets 2.
		cekajDa(() -> broj("SELECT COUNT(s) FROM Stavkasheme s") == 1);
		novaStavka(stavke, "6040", 1, "DOK{iznos} > 0", "DOK{iznos}");
		cekajDa(() -> broj("SELECT COUNT(s) FROM Stavkasheme s") == 2);
		naEdt(() -> {
			// Disposing the item dialog returns control to the scheme list.
			stavke.dispose();
			return null;
		});
		List<Stavkasheme> l = PzEntityManager.find(Shema.class, ((Shema) tabela.getEntity(0)).getId()).getStavkashemes();
		// Fields joined with |: 2040 took type K from its account, side 0, expression DOK{iznos},
		// and an empty condition.
		assertEquals("2040|K|0|DOK{iznos}|", l.get(0).getOznKonto() + "|" + l.get(0).getTipAnalitike() + "|"
				+ l.get(0).getStrana() + "|" + l.get(0).getIzraz() + "|" + l.get(0).getUslov());
		assertEquals("6040||1|DOK{iznos}|DOK{iznos} > 0", l.get(1).getOznKonto() + "|" + l.get(1).getTipAnalitike() + "|"
				+ l.get(1).getStrana() + "|" + l.get(1).getIzraz() + "|" + l.get(1).getUslov());
		assertEquals(2, l.get(1).getId().getrBroj());

		// Izmena naziva
		klik(sheme.getContentPane(), "Izmena sheme");
		PzDialogNovaShema izmena = cekaj(PzDialogNovaShema.class);
		naEdt(() -> {
			((PzTextField) polje(izmena, "naziv")).setVal("Faktura veleprodaja");
			return null;
		});
		klik(izmena.getContentPane(), "Potvrdi");
		cekajDa(() -> jedan("SELECT s.opis FROM Shema s").equals("Faktura veleprodaja"));
		assertEquals(2, broj("SELECT COUNT(s) FROM Stavkasheme s"));

		// Kopija pod drugim podtipom; prelazak sa jedne vrste RJ na drugu ne snima kopiju
		klik(sheme.getContentPane(), "Kopiraj shemu");
		PzDialogNovaShema kopija = cekaj(PzDialogNovaShema.class);
		// Switching to a work-unit type and back to a concrete unit must not save the copy; the
		// count stays at 1 until Potvrdi.
		klik(kopija.getContentPane(), "Tip radne jedinice");
		klik(kopija.getContentPane(), "Konkretna radna jedinica");
		naEdt(() -> {
			izaberiTip(polje(kopija, "podtipDokumenta"), "PODTIP_FAKTURA_SA_NALOGA");
			return null;
		});
		assertEquals(1, broj("SELECT COUNT(s) FROM Shema s"));
		klik(kopija.getContentPane(), "Potvrdi");
		cekajDa(() -> broj("SELECT COUNT(s) FROM Shema s") == 2);
		// Both items were copied under the new subtype.
		assertEquals(2, broj("SELECT COUNT(s) FROM Stavkasheme s WHERE s.id.podTipDok = 'PODTIP_FAKTURA_SA_NALOGA'"));
		// stavke originala ostaju njegove
		for (Stavkasheme st : ((Shema) tabela.getEntity(0)).getStavkashemes()) {
			// The original keeps its items with an empty subtype.
			assertEquals("", st.getId().getPodTipDok());
		}

		// Brisanje kopije (izabrana je posle snimanja)
		klik(sheme.getContentPane(), "Brisanje sheme");
		assertEquals("Da li ste sigurni?", odgovori(JOptionPane.YES_OPTION));
		cekajDa(() -> broj("SELECT COUNT(s) FROM Shema s") == 1);
		// The original's two items remain.
		assertEquals(2, broj("SELECT COUNT(s) FROM Stavkasheme s WHERE s.id.podTipDok = ''"));
		assertEquals(1, tabela.getRowCount());
	}

	/** Shema za fakture radnih jedinica tipa V sa dve stavke. */
	static Shema shema(String podTip, String tipRj, String opis) {
		Shema s = new Shema();
		// Key parts: type FAKTURA, the given subtype and work-unit type, and four empty parts.
		s.setId(new ShemaPK("FAKTURA", podTip, tipRj, "", "", "", ""));
		s.setOpis(opis);
		s.setOpisKnjizenja("Faktura DOK{oznDokumenta}");
		s.setrBroj(1);
		s.setZatvori(1);
		String[][] stavke = { { "2040", "DOK{iznos}", "" }, { "6040", "DOK{iznos}", "DOK{iznos} > 0" } };
		// Item i gets ordinal i+1 and side i: 2040 is debit with no condition, and 6040 is credit
		// only when DOK{iznos} > 0. Each item points to the scheme and is added to its list.
		for (int i = 0; i < 2; i++) {
			Stavkasheme st = new Stavkasheme();
			st.setId(new StavkashemePK(s.getId(), i + 1));
			st.setShema(s);
			st.setOznKonto(stavke[i][0]);
			st.setStrana(i);
			st.setIzraz(stavke[i][1]);
			st.setUslov(stavke[i][2]);
			st.setIndikator("Q");
			s.getStavkashemes().add(st);
		}
		return s;
	}

	/** Bira fajlove (ili direktorijum) u prozoru za izbor koji je otvorio dijalog. */
	static void izaberiFajlove(File... fajlovi) throws Exception {
		// Polls on the event thread for a visible JFileChooser. A single-select chooser takes only
		// the first file, and approveSelection accepts the choice as the approve button would.
		cekajDa(() -> naEdt(() -> {
			for (Window w : Window.getWindows()) {
				List<JFileChooser> l = w.isShowing() ? nadji(w, JFileChooser.class) : List.of();
				if (!l.isEmpty()) {
					if (l.get(0).isMultiSelectionEnabled()) {
						l.get(0).setSelectedFiles(fajlovi);
					} else {
						l.get(0).setSelectedFile(fajlovi[0]);
					}
					l.get(0).approveSelection();
					return true;
				}
			}
			return false;
		}));
	}

	@Test
	void izvozBrisanjeIUvozSheme(@TempDir File dir) throws Exception {
		snimi(shema("", "V", "Faktura {V}"));
		PzDialogShemeKnjizenja sheme = otvori();
		PzTable tabela = polje(sheme, "table");
		naEdt(() -> {
			// Ticks the first column and selects the row before the export.
			tabela.setValueAt(true, 0, 0);
			tabela.setRowSelectionInterval(0, 0);
			return null;
		});
		klik(sheme.getContentPane(), "Izvoz sheme");
		izaberiFajlove(dir);
		// The export file is named after the scheme description, with .shema added.
		File fajl = new File(dir, "Faktura {V}.shema");
		cekajDa(() -> fajl.length() > 0);

		klik(sheme.getContentPane(), "Brisanje sheme");
		odgovori(JOptionPane.YES_OPTION);
		// Deleting the scheme also removes its items.
		cekajDa(() -> broj("SELECT COUNT(s) FROM Stavkasheme s") == 0 && broj("SELECT COUNT(s) FROM Shema s") == 0);

		klik(sheme.getContentPane(), "Uvoz sheme");
		izaberiFajlove(fajl);
		cekajDa(() -> naEdt(() -> tabela.getRowCount() == 1));
		Shema s = PzEntityManager.find(Shema.class, new ShemaPK("FAKTURA", "", "V", "", "", "", ""));
		assertEquals("Faktura {V}|Faktura DOK{oznDokumenta}|1|1", s.getOpis() + "|" + s.getOpisKnjizenja() + "|"
				+ s.getZatvori() + "|" + s.getrBroj());
		// Items in order: 2040 comes back with type K, although shema() sets none, and both keep
		// indicator Q. The double space is the empty condition of the first item.
		assertEquals("2040 K 0 DOK{iznos}  Q|6040  1 DOK{iznos} DOK{iznos} > 0 Q", s.getStavkashemes().stream()
				.map(st -> st.getOznKonto() + " " + st.getTipAnalitike() + " " + st.getStrana() + " " + st.getIzraz()
						+ " " + st.getUslov() + " " + st.getIndikator())
				.collect(Collectors.joining("|")));

		// Ponovni uvoz postojece sheme pita pre prepisivanja
		EntityManager em = PzEntityManager.getEm();
		em.getTransaction().begin();
		// A bulk JPQL update changes the stored description, so the overwrite can be seen
		// afterwards.
		em.createQuery("UPDATE Shema s SET s.opis = :opis").setParameter("opis", "Izmenjena").executeUpdate();
		em.getTransaction().commit();
		em.close();
		klik(sheme.getContentPane(), "Uvoz sheme");
		izaberiFajlove(fajl);
		assertEquals("Shema 'Faktura {V}' već postoji. Želite li da je prepišete?", odgovori(JOptionPane.YES_OPTION));
		cekajDa(() -> jedan("SELECT s.opis FROM Shema s").equals("Faktura {V}"));
		// The overwrite keeps two items rather than adding a second pair.
		assertEquals(2, broj("SELECT COUNT(s) FROM Stavkasheme s"));

		// Isti fajl cita i PzShemaProvider kad je zadat SHEMA_DIR
		Parameter p = new Parameter();
		p.setName("SHEMA_DIR");
		p.setValue(dir.getPath());
		// With SHEMA_DIR pointing at the export folder, the provider reads the scheme for an
		// unsaved V-type invoice from that file.
		snimi(p);
		Shema izFajla = new PzShemaProvider().getShema(faktura("", "V"));
		assertEquals("Faktura {V}", izFajla.getOpis());
		// Each item read from the file points back to a scheme equal to the one returned.
		assertEquals(izFajla, izFajla.getStavkashemes().get(1).getShema());
	}

	@Test
	void izmenaSemePoTipuRjCuvaNaziv() throws Exception {
		snimi(shema("", "V", "Moja shema"));
		PzDialogShemeKnjizenja sheme = otvori();
		naEdt(() -> {
			((PzTable) polje(sheme, "table")).setRowSelectionInterval(0, 0);
			return null;
		});
		klik(sheme.getContentPane(), "Izmena sheme");
		PzDialogNovaShema izmena = cekaj(PzDialogNovaShema.class);
		// Editing shows the stored name, not a name built from the type and work unit.
		assertEquals("Moja shema", naEdt(() -> ((PzTextField) polje(izmena, "naziv")).getVal()));
	}

	/** Neuspela izmena (shemu nasledjuje druga) prikazuje gresku i ne baca izuzetak posle nje. */
	@Test
	void neuspelaIzmenaZatvaraEmJednom() throws Exception {
		Shema a = shema("", "", "A");
		snimi(a);
		Shema b = shema("", "V", "B");
		// B lists A as its parent scheme, which makes the edit of A fail.
		b.setNadSheme(List.of(PzEntityManager.find(Shema.class, a.getId())));
		snimi(b);
		AtomicReference<Throwable> izuzetak = new AtomicReference<Throwable>();
		Thread.UncaughtExceptionHandler stari = Thread.getDefaultUncaughtExceptionHandler();
		// The default handler receives exceptions that go uncaught on any thread, the event thread
		// included, and keeps the last one.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> izuzetak.set(e));
		try {
			PzDialogShemeKnjizenja sheme = otvori();
			PzTable tabela = polje(sheme, "table");
			naEdt(() -> {
				// Row order is not assumed; the row whose description is A is the one selected.
				int red = ((Shema) tabela.getEntity(0)).getOpis().equals("A") ? 0 : 1;
				tabela.setRowSelectionInterval(red, red);
				return null;
			});
			klik(sheme.getContentPane(), "Izmena sheme");
			klik(cekaj(PzDialogNovaShema.class).getContentPane(), "Potvrdi");
			assertTrue(zatvoriPoruku().contains("nadshema"));
			// An empty task run through naEdt after the message closes, so anything queued before
			// it has run before the check.
			naEdt(() -> null);
			assertNull(izuzetak.get());
		} finally {
			// The previous handler is restored even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(stari);
		}
	}

	/** Dugme za dodavanje ima svoje ime, pa i svoje resurse. */
	@Test
	void dugmeZaDodavanjeImaSvojeResurse() throws Exception {
		snimi(shema("", "V", "Faktura {V}"));
		PzDialogShemeKnjizenja sheme = otvori();
		naEdt(() -> {
			((PzTable) polje(sheme, "table")).setRowSelectionInterval(0, 0);
			return null;
		});
		klik(sheme.getContentPane(), "Stavke sheme");
		PzDialogStavke stavke = cekaj(PzDialogStavke.class);
		assertEquals("Dodaje novu stavku sheme", dugme(stavke.getContentPane(), "Nova stavka").getToolTipText());
	}

	/** Faktura (nesnimljena) date podvrste iz radne jedinice datog tipa. */
	static Faktura faktura(String podTip, String tipRj) {
		Radnajedinica rj = new Radnajedinica();
		// Work unit 002 is never saved. The given type goes into gTip, and the other type codes
		// are left empty, as in shema().
		rj.setId(new RadnajedinicaPK("1", "002"));
		rj.setgTip(tipRj);
		rj.setpTip("");
		rj.setPpTip("");
		Faktura f = new Faktura();
		f.setTip("FAKTURA");
		f.setPodTip(podTip);
		f.setRadnajedinica(rj);
		return f;
	}

	interface Uslov {
		boolean ispunjen() throws Exception;
	}

	static void cekajDa(Uslov u) throws Exception {
		long kraj = System.currentTimeMillis() + 20000;
		// The condition is checked before the deadline, so a condition that is already true passes
		// at once. An exception thrown by the condition ends the wait immediately instead of being
		// retried.
		while (!u.ispunjen()) {
			if (System.currentTimeMillis() > kraj) {
				throw new AssertionError("Uslov nije ispunjen");
			}
			Thread.sleep(50);
		}
	}
}
