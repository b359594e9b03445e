// Stands in for the host ERP's message boxes, shown on the event thread whichever thread asks.
package rs.evvinor.swing.util;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PzSwingUtility {

	public static void showErrorMessage(Component parent, String message) {
		poruka(parent, message, "Greška", JOptionPane.ERROR_MESSAGE);
	}

	public static void showInformationMessage(Component parent, String message) {
		poruka(parent, message, "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Asks a yes/no question; 0 is "Da", 1 "Ne", -1 a closed window. The flag shows the question as a
	 * warning.
	 */
	public static int daNeDijalog(final Component parent, final String message, final String title,
			final javax.swing.Icon icon, final boolean upozorenje) {
		final int[] odgovor = { -1 };
		Runnable r = () -> odgovor[0] = JOptionPane.showOptionDialog(parent == null ? null : SwingUtilities.getRoot(parent),
				message, title, JOptionPane.YES_NO_OPTION,
				upozorenje ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE, icon, new Object[] { "Da", "Ne" },
				"Da");
		naNiti(r);
		return odgovor[0];
	}

	private static void poruka(final Component parent, final String message, final String title, final int type) {
		Runnable r = () -> JOptionPane.showMessageDialog(parent == null ? null : SwingUtilities.getRoot(parent), message,
				title, type);
		naNiti(r);
	}

	/** Runs the work on the event thread and waits for it. */
	private static void naNiti(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
