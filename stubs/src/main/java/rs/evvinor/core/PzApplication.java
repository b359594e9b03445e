// Stands in for the host ERP's application object: the registries a plug-in fills, the settings, the
// session with the logged user, the workbench and the folder where the user's screens keep their state.
package rs.evvinor.core;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.persistence.EntityManager;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.MapConfiguration;

import rs.evvinor.core.gui.defaultWidgets.mainView.MainViewWidget;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.PzDokumentFinalizer;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Firma;
import rs.evvinor.db.entity.Pzuser;

public class PzApplication {

	private static PzApplication application;

	private final Properties settings;
	private final List<TreeElement> treeElementRegistry = new Vector<TreeElement>();
	private final List<PzDokumentFinalizer> dokumentFinalizerRegistry = new Vector<PzDokumentFinalizer>();
	private final PzSettingsManager settingsManager = new PzSettingsManager();
	private final PzGenericServiceRegistry genericServiceRegistry = new PzGenericServiceRegistry();
	private final PzWorkbench workbench = new PzWorkbench();
	private final PzSession session = new PzSession();
	private final File dataFolder;
	private final PzPropManager propManager;

	/** The settings name the logged user ("korisnik") and the data folder ("dataFolder"). */
	public PzApplication(Properties settings) {
		this.settings = settings;
		dataFolder = new File(settings.getProperty("dataFolder", System.getProperty("user.home") + "/.finansije"));
		propManager = new PzPropManager(dataFolder);
		workbench.getWorkArea().addWidget(MainViewWidget.ID, new MainViewWidget(treeElementRegistry));
		application = this;
		prijaviKorisnika();
		upisiFirmu();
	}

	/** The host keeps the data of the company using it; here a database with none gets the firm the settings name. */
	private void upisiFirmu() {
		EntityManager em = PzEntityManager.getEm();
		try {
			if (em.createQuery("SELECT COUNT(f) FROM Firma f", Long.class).getSingleResult() == 0) {
				em.getTransaction().begin();
				Firma firma = new Firma();
				firma.setId(1);
				firma.setNaziv(settings.getProperty("firma", "Firma"));
				em.persist(firma);
				em.getTransaction().commit();
			}
		} finally {
			em.close();
		}
	}

	/** The host has its own users; here the user the settings name gets a row when it has none. */
	private void prijaviKorisnika() {
		EntityManager em = PzEntityManager.getEm();
		try {
			if (em.find(Pzuser.class, getKorisnik()) == null) {
				em.getTransaction().begin();
				Pzuser user = new Pzuser();
				user.setPzusername(getKorisnik());
				em.persist(user);
				em.getTransaction().commit();
			}
		} finally {
			em.close();
		}
	}

	private String getKorisnik() {
		return settings.getProperty("korisnik", "admin");
	}

	public static PzApplication getApplication() {
		return application;
	}

	public Pzuser getLoggedUser() {
		return PzEntityManager.findEntity(Pzuser.class, getKorisnik());
	}

	public Properties getSettings() {
		return settings;
	}

	public List<TreeElement> getTreeElementRegistry() {
		return treeElementRegistry;
	}

	public List<PzDokumentFinalizer> getDokumentFinalizerRegistry() {
		return dokumentFinalizerRegistry;
	}

	public PzSettingsManager getSettingsManager() {
		return settingsManager;
	}

	public PzGenericServiceRegistry getGenericServiceRegistry() {
		return genericServiceRegistry;
	}

	public PzWorkbench getWorkbench() {
		return workbench;
	}

	public PzSession getSession() {
		return session;
	}

	public PzPropManager getPropManager() {
		return propManager;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	/** The settings of this machine and user, read from the start's settings (e.g. DELJENI_DIR). */
	public Configuration getLocalMachineUserSettings() {
		MapConfiguration c = new MapConfiguration(settings);
		c.setDelimiterParsingDisabled(true);
		return c;
	}
}
