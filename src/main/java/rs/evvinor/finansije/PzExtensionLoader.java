/*
 * Plugs financial bookkeeping into the host application. load() builds the navigation tree element
 * from an XML resource and must run before initExtension(), which registers that element with a
 * settings panel, a document finalizer and the service under "NZK_SERVICE"; unload() removes the
 * element from the main view. initExtension() also stores this object in a static field, so
 * getInstance() returns null and getLoggedUser() cannot reach the session until it has run.
 */
package rs.evvinor.finansije;

import org.w3c.dom.Document;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzExtension;
import rs.evvinor.core.gui.defaultWidgets.mainView.MainViewWidget;
import rs.evvinor.core.gui.defaultWidgets.mainView.TreeElement;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.finansije.podesavanja.PnlKnjizenje;
import rs.evvinor.finansije.util.NZKService;
import rs.evvinor.finansije.util.PzFinansijeFinalizer;
import rs.evvinor.util.PzFileUtility;

/**
 * Ekstenzija za finansijsko knjigovodstvo.
 * 
 *
 */
public class PzExtensionLoader implements PzExtension{
	
	/**
	 * Null until load() succeeds, and null again after unload().
	 */
	private TreeElement element;
	
	private PzApplication application;

	/**
	 * Singleton instance.
	 */
	private static PzExtensionLoader instance;

	/* (non-Javadoc)
	 * @see rs.evvinor.core.PzExtension#initExtension(rs.evvinor.core.PzApplication)
	 */
	public void initExtension(PzApplication application) {
		// Failures are only printed; registrations done before the failing step stay in place.
		try {
			instance = this;
			this.application = application;
			application.getTreeElementRegistry().add(element);
			
			application.getSettingsManager().getPanelIntList().add(new PnlKnjizenje());
			application.getDokumentFinalizerRegistry().add(new PzFinansijeFinalizer());
			
			application.getGenericServiceRegistry().putService(
					"NZK_SERVICE", new NZKService());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see rs.evvinor.core.PzExtension#load()
	 */
	public void load() {
		try {
			// If the XML fails to load, the exception is printed and element stays null.
			Document dok = PzFileUtility.loadXML("rs/evvinor/finansije/resource/view.xml", getClass().getClassLoader());
			
			element = new TreeElement(dok.getDocumentElement(), getClass().getClassLoader());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see rs.evvinor.core.PzExtension#unload()
	 */
	public void unload() {
		MainViewWidget mvw = (MainViewWidget) application.getWorkbench().getWorkArea().getWidgetById(MainViewWidget.ID);
		mvw.removeElement(element);
		element = null;
	}

	/**
	 * @return the application
	 */
	public PzApplication getApplication() {
		return application;
	}
	
	/**
	 * @return logovanog korisnika
	 */
	public static Pzuser getLoggedUser() {
		return PzExtensionLoader.getInstance().getApplication().getSession().getLoggedUser();
	}

	/**
	 * @return the instance
	 */
	public static PzExtensionLoader getInstance() {
		return instance;
	}
}
