// Stands in for the host ERP's report viewer: a window with JasperReports' own viewer over a filled report.
package rs.evvinor.reports;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

public class PzReportViewer extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JasperPrint jasperPrint;

	private PzReportViewer(Window owner, JasperPrint jasperPrint, String title) {
		// Not owned by the asking window: a screen may close right after showing its report.
		super((Window) null, title);
		this.jasperPrint = jasperPrint;
		getContentPane().add(new JRViewer(jasperPrint), BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(900, 700);
		setLocationRelativeTo(owner);
	}

	public JasperPrint getJasperPrint() {
		return jasperPrint;
	}

	public static void viewReport(final java.awt.Component parent, final JasperPrint jasperPrint, final String title) {
		Runnable r = () -> new PzReportViewer(parent == null ? null : parent instanceof Window ? (Window) parent
				: SwingUtilities.getWindowAncestor(parent), jasperPrint, title).setVisible(true);
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}
}
