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
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return odgovor[0];
	}

	private static void poruka(final Component parent, final String message, final String title, final int type) {
		Runnable r = () -> JOptionPane.showMessageDialog(parent == null ? null : SwingUtilities.getRoot(parent), message,
				title, type);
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

	/**
	 * Asks a yes/no question on the event thread: 0 for "Da", 1 for "Ne" (-1 when closed). The icon
	 * replaces the question mark when given; with noDefault "Ne" is the default button.
	 */
	public static int daNeDijalog(final Component parent, final String message, final String title, final Object icon,
			final boolean noDefault) {
		final Object[] options = { "Da", "Ne" };
		final int[] rez = new int[1];
		Runnable r = () -> rez[0] = JOptionPane.showOptionDialog(parent == null ? null : SwingUtilities.getRoot(parent),
				message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, (javax.swing.Icon) icon, options,
				noDefault ? options[1] : options[0]);
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(r);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return rez[0];
	}
}
