// Stands in for the host ERP's progress window: a message and a progress bar shown while a long job runs.
package rs.evvinor.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog.ModalityType;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class PzWorkerDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private static PzWorkerDialog instance;

	private final JLabel message = new JLabel();
	private final JProgressBar progressBar = new JProgressBar();

	private PzWorkerDialog(Window owner, String text) {
		super(owner, ModalityType.MODELESS);
		setTitle("Molim sačekajte");
		JPanel p = new JPanel(new BorderLayout(0, 8));
		p.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		message.setText(text);
		p.add(message, BorderLayout.NORTH);
		p.add(progressBar, BorderLayout.CENTER);
		setContentPane(p);
		pack();
		setLocationRelativeTo(owner);
	}

	public static void showStatus(String text, Component parent) {
		hideStatus();
		Window owner = parent instanceof Window ? (Window) parent : parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		instance = new PzWorkerDialog(owner, text);
		final PzWorkerDialog d = instance;
		SwingUtilities.invokeLater(() -> d.setVisible(true));
	}

	public static void hideStatus() {
		final PzWorkerDialog d = instance;
		instance = null;
		if (d != null) {
			SwingUtilities.invokeLater(d::dispose);
		}
	}

	public static PzWorkerDialog getDialogInstance() {
		return instance;
	}

	public void setProgresSize(final int min, final int max) {
		SwingUtilities.invokeLater(() -> {
			progressBar.setMinimum(min);
			progressBar.setMaximum(max);
			progressBar.setValue(min);
		});
	}

	public void incProgress(final int n) {
		SwingUtilities.invokeLater(() -> progressBar.setValue(progressBar.getValue() + n));
	}

	public void setMessage(final String text) {
		SwingUtilities.invokeLater(() -> message.setText(text));
	}

	public JProgressBar getProgressBar() {
		return progressBar;
	}
}
