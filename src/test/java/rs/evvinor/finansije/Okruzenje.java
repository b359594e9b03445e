package rs.evvinor.finansije;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.persistence.EntityManager;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintFrame;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzStart;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.finansije.gui.PzDialogNalozi;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.PzDialogIzradaNaloga;
import rs.evvinor.swing.PzTable;

/**
 * Zajednicko okruzenje testova: program pokrenut kao sto ga pokrece domacin (jednom po JVM), prazna
 * baza pre svakog testa i pomocne metode za prozore koji se otvaraju na Swing niti.
 */
public class Okruzenje {

	/**
	 * Upper bound for every wait below, in milliseconds: 20000 means a wait gives up after about
	 * 20 seconds, polling every 50 ms.
	 */
	private static final long CEKANJE = 20000;

	private static PzApplication app;

	/**
	 * Starts the program at most once per JVM. It is synchronized so two threads calling first
	 * cannot start it twice, and every later call returns the same instance.
	 */
	public static synchronized PzApplication app() throws Exception {
		if (app == null) {
			app = PzStart.start(PzStart.ucitajPodesavanja());
		}
		return app;
	}

	/** Prazni sve tabele baze. */
	@SuppressWarnings("unchecked")
	public static void ocisti() throws Exception {
		app();
		EntityManager em = PzEntityManager.getEm();
		try {
			// Every table of the public schema goes into one TRUNCATE. At least one table must
			// exist, or the statement has no table names.
			List<String> tabele = em.createNativeQuery("SELECT tablename FROM pg_tables WHERE schemaname='public'").getResultList();
			em.getTransaction().begin();
			// CASCADE lets the TRUNCATE proceed even when other tables hold references to the
			// listed ones.
			em.createNativeQuery("TRUNCATE " + String.join(",", tabele) + " CASCADE").executeUpdate();
			em.getTransaction().commit();
		} finally {
			em.close();
		}
		// Entities cached before the TRUNCATE would otherwise still be returned by later finds.
		ocistiKes();
		// TRUNCATE removed every user too, so the configured user is put back and lookups of that
		// user still succeed.
		Pzuser korisnik = new Pzuser();
		korisnik.setPzusername(app.getSettings().getProperty("korisnik"));
		snimi(korisnik);
	}

	/** Prazni mape identiteta, kao posle ponovnog pokretanja programa: sledece citanje ide iz baze. */
	public static void ocistiKes() {
		EntityManager em = PzEntityManager.getEm();
		try {
			// evictAll only invalidates: a cached document of another class with a reused id would be refreshed in place.
			em.unwrap(org.eclipse.persistence.jpa.JpaEntityManager.class).getServerSession().getIdentityMapAccessor()
					.initializeAllIdentityMaps();
		} finally {
			em.close();
		}
	}

	/** Upisuje entitete u jednoj transakciji. */
	public static void snimi(Object... entiteti) {
		EntityManager em = PzEntityManager.getEm();
		try {
			em.getTransaction().begin();
			for (Object o : entiteti) {
				// Entities are persisted in argument order. If any persist or the commit throws,
				// nothing is committed and the manager is still closed.
				em.persist(o);
			}
			em.getTransaction().commit();
		} finally {
			em.close();
		}
	}

	/** Pusta posao na Swing niti ne cekajuci ga: modalni prozori koje otvori ne zaustavljaju test. */
	public static void pokreni(Runnable posao) {
		// Returns at once, so an exception thrown by the job surfaces on the Swing thread, not in
		// the test.
		SwingUtilities.invokeLater(posao);
	}

	/** Ceka da se prikaze prozor date klase. */
	public static <T extends Window> T cekaj(Class<T> klasa) throws InterruptedException {
		// A window of the class that is already showing is returned immediately, so earlier ones
		// must be closed first.
		long kraj = System.currentTimeMillis() + CEKANJE;
		while (System.currentTimeMillis() < kraj) {
			for (Window w : Window.getWindows()) {
				// Window.getWindows() also lists hidden and disposed windows, hence the isShowing
				// check.
				if (klasa.isInstance(w) && w.isShowing()) {
					return klasa.cast(w);
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nije se prikazao prozor " + klasa.getSimpleName());
	}

	/** Ceka poruku (JOptionPane), zatvara je i vraca njen tekst. */
	public static String zatvoriPoruku() throws Exception {
		long kraj = System.currentTimeMillis() + CEKANJE;
		while (System.currentTimeMillis() < kraj) {
			for (Window w : Window.getWindows()) {
				// Takes the first showing dialog that holds a JOptionPane. dispose closes it
				// without pressing any of its buttons.
				if (w instanceof JDialog && w.isShowing()) {
					List<JOptionPane> l = nadji(w, JOptionPane.class);
					if (!l.isEmpty()) {
						String poruka = String.valueOf(l.get(0).getMessage());
						SwingUtilities.invokeAndWait(w::dispose);
						return poruka;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nije se prikazala poruka");
	}

	/** Sve komponente date klase u kontejneru, po redu. */
	public static <T> List<T> nadji(Container c, Class<T> klasa) {
		List<T> l = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (klasa.isInstance(k)) {
				l.add(klasa.cast(k));
			}
			if (k instanceof Container) {
				l.addAll(nadji((Container) k, klasa));
			}
		}
		return l;
	}

	/** Dugme prozora sa datim tekstom. */
	public static AbstractButton dugme(Container c, String tekst) {
		for (AbstractButton b : nadji(c, AbstractButton.class)) {
			// HTML tags are stripped and only a prefix is compared, so "<html><b>Snimi</b>
			// (F9)</html>" matches "Snimi". The first match in nadji order wins.
			if (b.getText() != null && b.getText().replaceAll("<[^>]*>", "").startsWith(tekst)) {
				return b;
			}
		}
		throw new AssertionError("Nema dugmeta " + tekst);
	}

	/** Izvrsava na Swing niti i vraca rezultat. */
	public static <T> T naEdt(java.util.concurrent.Callable<T> posao) throws Exception {
		// Must not be called on the Swing thread itself, where invokeAndWait throws. A checked or
		// runtime exception from the job is rethrown here in the caller's thread.
		AtomicReference<T> rez = new AtomicReference<T>();
		AtomicReference<Exception> greska = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				rez.set(posao.call());
			} catch (Exception e) {
				greska.set(e);
			}
		});
		if (greska.get() != null) {
			throw greska.get();
		}
		return rez.get();
	}

	/** Ceka pitanje (JOptionPane), pritiska njegovo dugme sa datim tekstom i vraca tekst pitanja. */
	public static String odgovori(String dugme) throws Exception {
		long kraj = System.currentTimeMillis() + CEKANJE;
		while (System.currentTimeMillis() < kraj) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && !nadji(w, JOptionPane.class).isEmpty()) {
					String poruka = String.valueOf(nadji(w, JOptionPane.class).get(0).getMessage());
					// A missing button fails at once with AssertionError, and the search is not
					// retried.
					AbstractButton b = dugme(w, dugme);
					SwingUtilities.invokeAndWait(b::doClick);
					return poruka;
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("Nije se prikazalo pitanje");
	}

	/** Pritiska taster na komponenti: izvrsava akciju koju komponenta za njega ima (poziva se na Swing niti). */
	public static void taster(JComponent c, int kod) {
		KeyStroke ks = KeyStroke.getKeyStroke(kod, 0);
		// Only the component's own focused and ancestor-of-focused bindings are searched, in that
		// order. Bindings on parents or WHEN_IN_FOCUSED_WINDOW are not found, and the action runs
		// without the component having focus.
		for (int uslov : new int[] { JComponent.WHEN_FOCUSED, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT }) {
			Object kljuc = c.getInputMap(uslov).get(ks);
			if (kljuc != null && c.getActionMap().get(kljuc) != null) {
				c.getActionMap().get(kljuc).actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, null));
				return;
			}
		}
		throw new AssertionError("Nema akcije za taster " + ks);
	}

	/** Zatvara prozor kao dugme X u njegovom naslovu. */
	public static void zatvori(Window w) throws Exception {
		// Unlike dispose, WINDOW_CLOSING runs the window's close listeners and its default close
		// operation.
		SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
	}

	/** Rezultat JPQL upita sa pozicionim parametrima ?1, ?2, ... */
	@SuppressWarnings("unchecked")
	public static <T> List<T> upit(String jpql, Object... parametri) {
		EntityManager em = PzEntityManager.getEm();
		try {
			javax.persistence.Query q = em.createQuery(jpql);
			for (int i = 0; i < parametri.length; i++) {
				// Parameters are 1-based: parametri[0] binds ?1. The entities are returned after
				// their manager is closed.
				q.setParameter(i + 1, parametri[i]);
			}
			return q.getResultList();
		} finally {
			em.close();
		}
	}

	/** Ceka da uslov, proveren na Swing niti, bude ispunjen. */
	public static void cekajDa(java.util.concurrent.Callable<Boolean> uslov) throws Exception {
		long kraj = System.currentTimeMillis() + CEKANJE;
		// The condition is always checked at least once. An exception from it ends the wait at
		// once.
		while (!naEdt(uslov)) {
			if (System.currentTimeMillis() > kraj) {
				throw new AssertionError("Uslov nije ispunjen");
			}
			Thread.sleep(50);
		}
	}

	/** Klik na dugme prozora sa datim tekstom, ne cekajuci prozore koje otvori. */
	public static void klikni(Window w, String dugme) {
		// The button is searched on the Swing thread, so a missing one throws there and the test
		// fails only at its next wait.
		pokreni(() -> dugme(w, dugme).doClick());
	}

	/** Zatvara sve otvorene prozore. */
	public static void zatvoriSve() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// This includes the main frame, so the next test's cekaj finds no windows left over
			// from this one.
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Otvara ekran modula iz stabla glavnog prozora, kao izbor stavke sa datim nazivom, i ceka ga. */
	public static <T extends Window> T otvori(String naziv, Class<T> klasa) throws Exception {
		PzApplication a = app();
		// The module root is taken to be the last registered element.
		TreeElement koren = a.getTreeElementRegistry().get(a.getTreeElementRegistry().size() - 1);
		// get() throws NoSuchElementException when no child has that name.
		TreeElement element = koren.getChildren().stream().filter(e -> e.getNaziv().equals(naziv)).findFirst().get();
		JFrame frame = naEdt(() -> PzStart.glavniProzor(a));
		// Opened without waiting because the screen may be modal.
		pokreni(() -> {
			try {
				element.otvori(frame);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
		return cekaj(klasa);
	}

	/** Otvara prvi nalog iz liste naloga glavnog prozora (Enter na prvom redu) i ceka izradu naloga. */
	public static PzDialogIzradaNaloga izrada() throws Exception {
		PzTable lista = nadji(otvori("Nalozi za knjiženje", PzDialogNalozi.class), PzTable.class).get(0);
		naEdt(() -> {
			// Needs at least one row: on an empty list the selection call throws.
			lista.setRowSelectionInterval(0, 0);
			return null;
		});
		pokreni(() -> taster(lista, KeyEvent.VK_ENTER));
		return cekaj(PzDialogIzradaNaloga.class);
	}

	/** Tekstovi popunjenog izvestaja redom kojim su upisani, spojeni sa "|". */
	public static String tekstovi(JasperPrint print) {
		List<String> l = new ArrayList<String>();
		for (JRPrintPage strana : print.getPages()) {
			tekstovi(strana.getElements(), l);
		}
		return String.join("|", l);
	}

	/**
	 * Only text elements are collected, descending into frames, and other element types are
	 * skipped. A null text is joined as "null".
	 */
	private static void tekstovi(List<JRPrintElement> elementi, List<String> l) {
		for (JRPrintElement e : elementi) {
			if (e instanceof JRPrintText) {
				l.add(((JRPrintText) e).getFullText());
			} else if (e instanceof JRPrintFrame) {
				tekstovi(((JRPrintFrame) e).getElements(), l);
			}
		}
	}
}
