// Stands in for the host ERP's start: reads the settings, opens the database, creates the application,
// loads the plug-in the settings name (load(), then initExtension()) and opens the main window with the
// main-view tree and the settings window.
package rs.evvinor.core;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;


import rs.evvinor.core.gui.defaultWidgets.mainView.MainViewWidget;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.swing.PzPanelInt;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzStart {

	public static void main(String[] args) throws Exception {
		final PzApplication app = start(ucitajPodesavanja());
		SwingUtilities.invokeLater(() -> glavniProzor(app).setVisible(true));
	}

	/** The default settings, then the settings file, then -D system properties. */
	public static Properties ucitajPodesavanja() throws IOException {
		Properties p = new Properties();
		try (InputStream in = PzStart.class.getResourceAsStream("/finansije.properties")) {
			p.load(in);
		}
		File f = new File(System.getProperty("finansije.settings", "finansije.properties"));
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
		for (String key : p.stringPropertyNames()) {
			if (System.getProperty(key) != null) {
				p.setProperty(key, System.getProperty(key));
			}
		}
		return p;
	}

	/** Opens the database, creates the application and loads the plug-in into it. */
	public static PzApplication start(Properties settings) throws ReflectiveOperationException {
		PzEntityManagerFactory.init(settings);
		PzBsafApplication.pokreni();
		PzApplication app = new PzApplication(settings);
		PzExtension ext = (PzExtension) Class.forName(settings.getProperty("ekstenzija")).getConstructor().newInstance();
		ext.load();
		ext.initExtension(app);
		((MainViewWidget) app.getWorkbench().getWorkArea().getWidgetById(MainViewWidget.ID)).osvezi();
		return app;
	}

	public static JFrame glavniProzor(final PzApplication app) {
		final JFrame frame = new JFrame("ERP");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add((Component) app.getWorkbench().getWorkArea().getWidgetById(MainViewWidget.ID),
				BorderLayout.CENTER);
		JMenuBar bar = new JMenuBar();
		JMenu menu = new JMenu("Sistem");
		JMenuItem podesavanja = new JMenuItem("Podešavanja");
		podesavanja.addActionListener(e -> podesavanja(frame, app).setVisible(true));
		menu.add(podesavanja);
		bar.add(menu);
		frame.setJMenuBar(bar);
		frame.setSize(400, 600);
		frame.setLocationRelativeTo(null);
		return frame;
	}

	/** The settings window: a tab per registered settings panel, built anew each time it opens. */
	public static JDialog podesavanja(JFrame frame, final PzApplication app) {
		final JDialog d = new JDialog(frame, "Podešavanja", true);
		JTabbedPane tabs = new JTabbedPane();
		app.getSettingsManager().getPanelIntList().forEach(p -> tabs.addTab(p.getTabName(), (Component) p));
		JButton snimi = new JButton("Snimi");
		snimi.addActionListener(e -> {
			for (PzPanelInt p : app.getSettingsManager().getPanelIntList()) {
				app.getSettingsManager().save(p);
			}
			PzSwingUtility.showInformationMessage(d, "Podešavanja su snimljena.");
			d.dispose();
		});
		JPanel south = new JPanel();
		south.add(snimi);
		d.getContentPane().add(tabs, BorderLayout.CENTER);
		d.getContentPane().add(south, BorderLayout.SOUTH);
		d.setSize(420, 300);
		d.setLocationRelativeTo(frame);
		return d;
	}
}
