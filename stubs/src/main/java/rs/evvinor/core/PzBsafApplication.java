// Stands in for the host ERP's BSAF application (org.jdesktop.application.Application): the host launches it
// at its start, so that dialogs get their resource maps and @Action maps through Application.getInstance().
package rs.evvinor.core;

import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;

public class PzBsafApplication extends Application {

	private static boolean pokrenuta;

	/** Launches the application once and waits until the event thread has created it. */
	public static synchronized void pokreni() {
		if (pokrenuta) {
			return;
		}
		pokrenuta = true;
		Application.launch(PzBsafApplication.class, new String[0]);
		if (!SwingUtilities.isEventDispatchThread()) {
			try {
				SwingUtilities.invokeAndWait(() -> {
				});
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The host's windows are opened by its start, not by the BSAF life cycle. */
	@Override
	protected void startup() {
	}
}
