/*
 * Shows a modal dialog where the user picks document types, Radnajedinica units and a date range,
 * and returns the choice as a map with keys TIP, RJ, P_DATUM and K_DATUM. Construction first loads
 * the units into dozvoleRjMap. It then builds one check-box list from that map and one from the
 * non-abstract schemas, and restores the last confirmed filter from filter.sav. Pressing Potvrdi
 * turns the ticked boxes back into codes by matching their label text, stores the map in filter,
 * saves it and disposes the dialog, so the static getFilter can return it. A check box's label is
 * its only link to its code, so the label formats built and matched here must stay identical.
 */
package rs.evvinor.finansije.gui.izRobnogUFinansijsko;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.commons.configuration.XMLConfiguration;
import org.jdesktop.application.Application;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.finansije.engine.internal.PzShemaProvider;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.globals.TipDokumentStructure;
import rs.evvinor.globals.TipDokumentStructure.Tip;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzButtonPanel;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;

public class PzDialogFilter extends PzDialog {

	private static final long serialVersionUID = 4011467257459098315L;
	private PzPanel mainPanel;
	private PzPanelHeader phFiltriranjePodataka;
	private PzPanel pnlSnimanje;
	private JScrollPane jScrollPane1;
	private JButton btnPotvrdi;
	private PzDateField dfKrajnjiDatum;
	private JLabel lblKrajnji;
	private PzDateField dfPocetni;
	private JLabel lblPocetniDatum;
	private JPanel pnlDatumDokumenta;
	private PzCheckBoxList listSnimanje;
	private PzButtonPanel btnPnlSnimanje;
	private PzButton snimanjeSelektuj;
	private PzButton snimanjeDeselektuj;
	private PzPanel pnlRj;
	private JScrollPane scrolPaneRj;
	private Container btnPnlSnimanjeRj;
	private PzButton snimanjeSelektujRJ;
	private PzButton snimanjeDeselektujRj;
	/**
	 * Unit code to unit name, kept in the ORDER BY oznRj order of the query in getRJ because it is
	 * a LinkedHashMap; the RJ check boxes are created in this order.
	 */
	private final HashMap<String, String> dozvoleRjMap;
	private PzCheckBoxList listSnimanjeRJ;

	/**
	 * Lista selektovanih tipova dokumenata
	 */
	private final List<String> listaTip = new ArrayList<String>();

	/**
	 * Unit codes (map keys, not labels) of the ticked RJ boxes, filled by createListRJ when
	 * Potvrdi is pressed.
	 */
	private final List<String> listaRj = new ArrayList<String>();
	/**
	 * Filter
	 */
	private HashMap<String, Object> filter = null;

	/**
	 * Opens the dialog with a new, empty JFrame as owner on the event dispatch thread.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				PzDialogFilter inst = new PzDialogFilter(frame);
				inst.setVisible(true);
			}
		});
	}

	public PzDialogFilter(JFrame frame) {
		super(frame);
		// The map must exist and be filled by getRJ before initGUI, because setDozvoleRJList
		// builds the RJ boxes from it; postInit runs last because it ticks boxes that initGUI
		// created.
		dozvoleRjMap = new LinkedHashMap<String, String>();
		getRJ();
		initGUI();
		postInit();
	}

	public PzDialogFilter(PzDialog dialog) {
		super(dialog);
		dozvoleRjMap = new LinkedHashMap<String, String>();
		getRJ();
		initGUI();
		postInit();
	}

	/**
	 * Reads the map that saveFilterProperties last wrote and ticks the matching boxes. Document
	 * types are stored as codes and units as map keys, so both are resolved to label text before
	 * matching; the two dates go straight into the date fields.
	 */
	public void postInit() {
		try {
			HashMap<String, Object> filterPom = (HashMap<String, Object>) PzApplication.getApplication().getPropManager()
					.loadObject("filter.sav");
			if (filterPom != null) {
				setTipoviDokumenata((List<String>) filterPom.get("TIP"), listSnimanje);
				setRJ((List<String>) filterPom.get("RJ"), listSnimanjeRJ);
				dfPocetni.setVal(filterPom.get("P_DATUM"));
				dfKrajnjiDatum.setVal(filterPom.get("K_DATUM"));
			}
		} catch (java.io.IOException ex) {

		} catch (ClassNotFoundException e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	/**
	 * Inicijalizacija komponenti Dijaloga
	 */
	private void initGUI() {
		// Any exception while building the components is printed and the dialog stays partly
		// built.
		try {
			BorderLayout bLayout = new BorderLayout();
			setLayout(bLayout);

			mainPanel = new PzPanel();
			GridBagLayout mainPanelLayout = new GridBagLayout();
			getContentPane().add(mainPanel, BorderLayout.CENTER);
			// Grid rows are header, date panel, the two lists and the confirm button; only the
			// list row has weight, so it takes the extra height.
			mainPanelLayout.rowWeights = new double[] { 0.0, 0.0, 0.1, 0.0 };
			mainPanelLayout.rowHeights = new int[] { 7, 7, 7, 7 };
			mainPanelLayout.columnWeights = new double[] { 0.0, 0.0, 0.1 };
			mainPanelLayout.columnWidths = new int[] { 310, 300, 10 };
			mainPanel.setLayout(mainPanelLayout);
			mainPanel.setPreferredSize(new java.awt.Dimension(626, 278));
			{
				phFiltriranjePodataka = new PzPanelHeader();
				mainPanel.add(phFiltriranjePodataka, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
						GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
				phFiltriranjePodataka.setTitle("Filtriranje dokumenata za knjizenje");
				phFiltriranjePodataka.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
						"rs/evvinor/finansije/resource/img/funnel.png")));
				phFiltriranjePodataka.setPreferredSize(new java.awt.Dimension(426, 77));
				phFiltriranjePodataka.setOpaque(false);
			}
			{
				pnlSnimanje = new PzPanel();
				BorderLayout pnlSnimanjeLayout = new BorderLayout();
				pnlSnimanje.setLayout(pnlSnimanjeLayout);
				mainPanel.add(pnlSnimanje, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
						GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
				pnlSnimanje.setBorder(BorderFactory.createTitledBorder("Izbor dokumenta"));
				{
					jScrollPane1 = new JScrollPane();
					pnlSnimanje.add(jScrollPane1, BorderLayout.CENTER);
					{
						// One box per document type that has a non-abstract schema, labelled with
						// the type's display name.
						listSnimanje = new PzCheckBoxList();
						listSnimanje.setListData(setDocumentList());
						jScrollPane1.setViewportView(listSnimanje);
					}
				}
				{
					btnPnlSnimanje = new PzButtonPanel();
					GridBagLayout btnPnlSnimanjeLayout = new GridBagLayout();
					pnlSnimanje.add(btnPnlSnimanje, BorderLayout.SOUTH);
					btnPnlSnimanjeLayout.rowWeights = new double[] { 0.1 };
					btnPnlSnimanjeLayout.rowHeights = new int[] { 7 };
					btnPnlSnimanjeLayout.columnWeights = new double[] { 0.1, 0.1 };
					btnPnlSnimanjeLayout.columnWidths = new int[] { 7, 7 };
					btnPnlSnimanje.setLayout(btnPnlSnimanjeLayout);
					btnPnlSnimanje.setPreferredSize(new java.awt.Dimension(362, 34));
					{
						snimanjeSelektuj = new PzButton();
						btnPnlSnimanje.add(snimanjeSelektuj, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
						snimanjeSelektuj.setText("Selektuj sve");
						// All four list buttons and Potvrdi report to this dialog's
						// actionPerformed, which tells them apart by action command.
						snimanjeSelektuj.addActionListener(this);
						snimanjeSelektuj.setActionCommand("snimanjeSelektuj");
						snimanjeSelektuj.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
								"rs/evvinor/finansije/resource/img/selection_check.png")));
					}
					{
						snimanjeDeselektuj = new PzButton();
						btnPnlSnimanje.add(snimanjeDeselektuj, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
						snimanjeDeselektuj.setText("Deselektuj sve");
						snimanjeDeselektuj.addActionListener(this);
						snimanjeDeselektuj.setActionCommand("snimanjeDeselektuj");
						snimanjeDeselektuj.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
								"rs/evvinor/finansije/resource/img/selection_delete.png")));
					}
				}
			}
			{
				pnlRj = new PzPanel();
				BorderLayout pnlSnimanjeLayout = new BorderLayout();
				pnlRj.setLayout(pnlSnimanjeLayout);
				mainPanel.add(pnlRj, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH,
						GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				pnlRj.setBorder(BorderFactory.createTitledBorder("Izbor radnih jedinica"));
				{
					scrolPaneRj = new JScrollPane();
					pnlRj.add(scrolPaneRj, BorderLayout.CENTER);
					{
						// One box per unit, labelled as code, space, name by setDozvoleRJList.
						listSnimanjeRJ = new PzCheckBoxList();
						listSnimanjeRJ.setListData(setDozvoleRJList());
						scrolPaneRj.setViewportView(listSnimanjeRJ);
					}
				}
				{
					btnPnlSnimanjeRj = new PzButtonPanel();
					GridBagLayout btnPnlSnimanjeLayout = new GridBagLayout();
					pnlRj.add(btnPnlSnimanjeRj, BorderLayout.SOUTH);
					btnPnlSnimanjeLayout.rowWeights = new double[] { 0.1 };
					btnPnlSnimanjeLayout.rowHeights = new int[] { 7 };
					btnPnlSnimanjeLayout.columnWeights = new double[] { 0.1, 0.1 };
					btnPnlSnimanjeLayout.columnWidths = new int[] { 7, 7 };
					btnPnlSnimanjeRj.setLayout(btnPnlSnimanjeLayout);
					btnPnlSnimanjeRj.setPreferredSize(new java.awt.Dimension(362, 34));
					{
						snimanjeSelektujRJ = new PzButton();
						btnPnlSnimanjeRj.add(snimanjeSelektujRJ, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
						snimanjeSelektujRJ.setText("Selektuj sve");
						snimanjeSelektujRJ.addActionListener(this);
						snimanjeSelektujRJ.setActionCommand("snimanjeSelektujRJ");
						snimanjeSelektujRJ.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
								"rs/evvinor/finansije/resource/img/selection_check.png")));
					}
					{
						snimanjeDeselektujRj = new PzButton();
						btnPnlSnimanjeRj.add(snimanjeDeselektujRj, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
						snimanjeDeselektujRj.setText("Deselektuj sve");
						snimanjeDeselektujRj.addActionListener(this);
						snimanjeDeselektujRj.setActionCommand("snimanjeDeselektujRj");
						snimanjeDeselektujRj.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
								"rs/evvinor/finansije/resource/img/selection_delete.png")));
					}
				}
			}
			{
				pnlDatumDokumenta = new JPanel();
				GridBagLayout pnlDatumDokumentaLayout = new GridBagLayout();
				// Spans both columns above the lists. Its inner grid holds label, field, label,
				// field, and the last column has the only weight so it absorbs the extra width.
				mainPanel.add(pnlDatumDokumenta, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
				pnlDatumDokumenta.setBorder(BorderFactory.createTitledBorder("Datum dokumenata"));
				pnlDatumDokumentaLayout.rowWeights = new double[] { 0.0 };
				pnlDatumDokumentaLayout.rowHeights = new int[] { 7 };
				pnlDatumDokumentaLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
				pnlDatumDokumentaLayout.columnWidths = new int[] { 90, 120, 90, 120, 20 };
				pnlDatumDokumenta.setLayout(pnlDatumDokumentaLayout);
				{
					lblPocetniDatum = new JLabel();
					pnlDatumDokumenta.add(lblPocetniDatum, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					lblPocetniDatum.setText("Početni datum");
				}
				{
					dfPocetni = new PzDateField();
					pnlDatumDokumenta.add(dfPocetni, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					lblKrajnji = new JLabel();
					pnlDatumDokumenta.add(lblKrajnji, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
					lblKrajnji.setText("Krajnji datum");
				}
				{
					dfKrajnjiDatum = new PzDateField();
					pnlDatumDokumenta.add(dfKrajnjiDatum, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
			}
			{
				btnPotvrdi = new PzButton();
				mainPanel.add(btnPotvrdi, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
				btnPotvrdi.setText("Potvrdi");
				btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
						"rs/evvinor/finansije/resource/img/check.png")));
				btnPotvrdi.setPreferredSize(new java.awt.Dimension(140, 32));
				btnPotvrdi.addActionListener(this);
				btnPotvrdi.setActionCommand("potvrdi");
			}
			pack();
			// Set after pack(), so this fixed 640 by 700 size replaces the packed size.
			this.setSize(640, 700);
			// Injects the resource values of this class's resource map into the content pane's
			// components.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every source registered in initGUI is a PzButton, which this cast relies on.
		String actionCommand = ((PzButton) e.getSource()).getActionCommand();
		// The comparisons use equalsIgnoreCase, so "snimanjeDeselektujRj" and "snimanjeSelektujRJ"
		// from initGUI still match the differently cased literals below.
		if (actionCommand.equals("potvrdi")) {
			// pravimo listu selektovaih elemenata
			createListTip(listSnimanje, listaTip);
			// The selections are read before the map is built, because the map holds these two
			// lists and not copies of them.
			createListRJ(listSnimanjeRJ, listaRj);

			// Postavljamo filter koji vracamo pozivajucoj strani
			filter = new HashMap<String, Object>();
			filter.put("TIP", listaTip);
			filter.put("RJ", listaRj);
			filter.put("P_DATUM", dfPocetni.getVal());
			filter.put("K_DATUM", dfKrajnjiDatum.getVal());

			// Saved before dispose, so the next dialog's postInit restores exactly what was
			// confirmed here.
			saveFilterProperties();
			dispose();
		} else if (actionCommand.equalsIgnoreCase("snimanjeSelektuj")) {
			listSnimanje.setSelectedAll();
		} else if (actionCommand.equalsIgnoreCase("snimanjeDeselektuj")) {
			listSnimanje.setDeselectAll();
		} else if (actionCommand.equalsIgnoreCase("snimanjeDeselektujRJ")) {
			listSnimanjeRJ.setDeselectAll();
		} else if (actionCommand.equalsIgnoreCase("snimanjeSelektujRj")) {
			listSnimanjeRJ.setSelectedAll();
		}
	}

	/**
	 * setVisible blocks while the modal dialog is open. filter is assigned only in the Potvrdi
	 * branch, so the result is null when the dialog is closed any other way.
	 */
	public static HashMap<String, Object> getFilter(PzDialog parent) {
		PzDialogFilter d = new PzDialogFilter(parent);
		d.setLocationRelativeTo(parent);
		d.setModal(true);
		d.setVisible(true);

		return d.getFilter();
	}

	private HashMap<String, Object> getFilter() {
		return filter;
	}

	/**
	 * Goes through the schemas in load order and keeps one Tip per tipDok code. Abstract schemas
	 * are skipped, and so are codes that getNazivDokumenta cannot find in the document structure.
	 * Two non-abstract schemas with tipDok FA give a single FA entry.
	 */
	private List<Tip> getShemaTip() {
		List<Tip> tipovi = new ArrayList<Tip>();
		List<Shema> sheme = new PzShemaProvider().loadShemas();
		for (Shema s : sheme) {
			// samo sheme koje nisu apstraktne
			if (s.getAbstrakt() == 0) {
				// tip ova struktura dokumenta ne postoji u listi -> tipDok
				if (!contains(tipovi, s.getId().getTipDok())) {
					Tip tip = getNazivDokumenta(s.getId().getTipDok());
					if (tip != null)
						tipovi.add(tip);
				}
			}
		}
		return tipovi;
	}

	/**
	 * Linear search by type code; true on the first Tip whose getTip() equals tipStr.
	 */
	private boolean contains(List<Tip> tipovi, String tipStr) {
		boolean found = false;
		for (Tip tip : tipovi) {
			if (tip.getTip().equals(tipStr)) {
				found = true;
				break;
			}
		}
		return found;
	}

	/**
	 * Labels are the display names (getNaziv), not the codes; createListTip and
	 * setTipoviDokumenata depend on this when they map a box back to its type.
	 */
	private Vector<JCheckBox> setDocumentList() {
		Vector<JCheckBox> cbList = new Vector<JCheckBox>();
		List<Tip> tipovi = getShemaTip();
		for (Tip tip : tipovi) {
			JCheckBox cb = new JCheckBox();
			cb.setText(tip.getNaziv());
			cbList.add(cb);
		}
		return cbList;
	}

	/**
	 * Metoda sluzi za postavljanje selektovanih tipova dokumenata
	 * 
	 * @param tipovi
	 *            - List String tipova dokumenta
	 * @param list
	 *            - lista sa tipovima dokumenata
	 */
	private void setTipoviDokumenata(List<String> tipovi, PzCheckBoxList list) {
		// Each saved code is resolved to a display name, and every box whose label equals that
		// name is ticked.
		for (int j = 0; j < tipovi.size(); j++) {
			// getNazivDokumenta returns null for a code missing from the structure, and
			// such a code is skipped.
			Tip tip = getNazivDokumenta(tipovi.get(j));
			if (tip == null)
				continue;
			for (int i = 0; i < list.getModel().getSize(); i++) {
				if (((JCheckBox) list.getModel().getElementAt(i)).getText().equals(tip.getNaziv())) {
					((JCheckBox) list.getModel().getElementAt(i)).setSelected(true);
				}
			}
		}
	}

	/**
	 * Metoda dobavlja tip dokumenta na osnovu naziva dokumenta
	 * 
	 * @param naziv
	 *            - naziv dokumenta: npr. Faktura
	 * @return
	 */
	private Tip getTip(String naziv) {
		// Reloads the structure on every call and returns the first Tip whose display name equals
		// naziv, or null if none does.
		List<Tip> tipovi = TipDokumentStructure.loadStructure();
		Tip tipReturn = null;
		for (Tip tipPom : tipovi) {
			if (tipPom.getNaziv().equals(naziv)) {
				tipReturn = tipPom;
				break;
			}
		}
		return tipReturn;
	}

	/**
	 * * Metoda dobavlja naziv dokumenta na osnovu tipa dokumenta
	 * 
	 * @param tip
	 *            - tip dokumenta: npr FA
	 * @return
	 */
	private Tip getNazivDokumenta(String tip) {
		// Like getTip but matches on the type code; reloads the structure on every call and
		// returns null when no Tip has that code.
		List<Tip> tipovi = TipDokumentStructure.loadStructure();
		Tip tipReturn = null;
		for (Tip tipPom : tipovi) {
			if (tipPom.getTip().equals(tip)) {
				tipReturn = tipPom;
				break;
			}
		}
		return tipReturn;
	}

	private static XMLConfiguration xml;

	private static TipDokumentConfig conf;

	/**
	 * Puni listu tipovima selektovanih dokumenata
	 * 
	 */
	private void createListTip(PzCheckBoxList list, List<String> tips) {

		// Each ticked box's label is turned back into its type code through getTip, so the codes
		// follow the list order, not the order of ticking.
		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (((JCheckBox) list.getModel().getElementAt(i)).isSelected()) {
				tips.add(getTip(((JCheckBox) list.getModel().getElementAt(i)).getText()).getTip());
			}
		}
	}

	/**
	 * Fills dozvoleRjMap with every unit in oznRj order. A repeated code would overwrite the name
	 * while keeping its first position. The entity manager is closed once the map is filled.
	 */
	private void getRJ() {
		EntityManager emRJ = PzEntityManager.getEm();
		Query q = emRJ.createQuery("SELECT rj FROM Radnajedinica rj ORDER BY rj.id.oznRj");
		Vector<Radnajedinica> rj = (Vector<Radnajedinica>) q.getResultList();

		for (Radnajedinica temp : rj) {
			dozvoleRjMap.put((String) temp.getId().getOznRj(), (String) temp.getNaziv());
		}
		emRJ.close();
	}

	private Vector<JCheckBox> setDozvoleRJList() {
		Vector<JCheckBox> cbList = new Vector<JCheckBox>();
		for (Map.Entry<String, String> temp : dozvoleRjMap.entrySet()) {
			JCheckBox cb = new JCheckBox();
			// Builds the label as code, one space, name, so code 12 with name X becomes "12 X";
			// setRJ and createListRJ rebuild exactly this string to match.
			cb.setText(new StringBuilder(String.valueOf(temp.getKey())).append(" ").append(temp.getValue()).toString());
			cbList.add(cb);
		}
		return cbList;
	}

	/**
	 * Vraca stavku mape radnih jedinica za zadatu oznaku, ili null ako je nema
	 * 
	 * @param key
	 *            - oznaka radne jedinice
	 */
	private Map.Entry<String, String> getEntry(String key) {
		// Linear scan of the map by key; returns null when the code is not present.
		for (Map.Entry<String, String> entry : dozvoleRjMap.entrySet()) {
			if (entry.getKey().equals(key))
				return entry;
		}
		return null;
	}

	/**
	 * Metoda sluzi za selektovanje rj koje su prosledjene u listi
	 * 
	 * @param rj
	 *            - oznake radnih jedinica, npr: 12, 13...
	 * @param list
	 */
	private void setRJ(List<String> rj, PzCheckBoxList list) {
		try {
			// Each saved code is looked up in the map, its label is rebuilt and every box with
			// that label is ticked. Any exception stops the loop, is printed, and codes after it
			// stay unticked.
			for (int j = 0; j < rj.size(); j++) {
				String dozvola = rj.get(j);
				Map.Entry<String, String> entry = getEntry(dozvola);

				for (int i = 0; i < list.getModel().getSize(); i++) {
					if (((JCheckBox) list.getModel().getElementAt(i)).getText()
							.equals(new StringBuilder(String.valueOf(entry.getKey())).append(" ").append(entry.getValue()).toString())) {
						((JCheckBox) list.getModel().getElementAt(i)).setSelected(true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For each ticked box, every map entry's label is rebuilt and compared, and the key of each
	 * matching entry is added. A box whose text matches no entry adds nothing.
	 */
	private void createListRJ(PzCheckBoxList list, List<String> rjs) {

		for (int i = 0; i < list.getModel().getSize(); i++) {
			if (((JCheckBox) list.getModel().getElementAt(i)).isSelected()) {
				// Sva RJ-a koja postoje u bazi
				for (Map.Entry<String, String> temp : dozvoleRjMap.entrySet()) {
					// MOra biti u formatu "62 TDRasburavanje"
					if (((JCheckBox) list.getModel().getElementAt(i)).getText()
							.equals(new StringBuilder(String.valueOf(temp.getKey())).append(" ").append(temp.getValue()).toString())) {
						rjs.add(temp.getKey());
					}
				}
			}
		}

	}

	/**
	 * Writes the whole filter map under filter.sav, the same name postInit reads. An IOException
	 * is only printed, and the dialog still closes and returns the filter.
	 */
	private void saveFilterProperties() {
		try {

			PzApplication.getApplication().getPropManager().saveObject(filter, "filter.sav");
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
	}

}
