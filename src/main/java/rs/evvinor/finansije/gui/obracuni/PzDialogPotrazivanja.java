/*
 * Runs the correction ("ispravka") or write-off ("otpis") of open debts on archived documents,
 * with the mode set by the constructor string. The user picks customers or suppliers, a date, an
 * upper debt limit and an optional partner code, then presses Dalje. A SwingWorker queries Faktura
 * or Kalkulacija rows into a scrollable cursor and shows them in a checkbox table. Checking a row
 * opens IspravkaPotrazivanja, which receives the row's debt and returns an amount through the
 * session. The Arhiva/Štampa action then prints a report; in write-off mode it first saves an
 * OtpisPotrazivanja per checked row and raises its stornoIznos. The fields tipDok, tblTabela,
 * cursor and the two lists carry state between these steps.
 */
package rs.evvinor.finansije.gui.obracuni;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingWorker;

import org.eclipse.persistence.queries.FetchGroup;
import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.application.Application;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.OtpisPotrazivanja;
import rs.evvinor.finansije.util.FinansijeGradientUtil;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.reports.engine.standard.PzBeanDataSourceAdapter;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzScrollableTableEntity;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.event.PzTableCheckboxListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzCalculatedField;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzField;
import rs.evvinor.swing.fields.PzFieldIndikator;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzDateUtility;

/**
 * Every toolbar icon and the Dalje button register this dialog as their listener, and
 * actionPerformed dispatches on the action command.
 */
public class PzDialogPotrazivanja extends PzDialog {

	//CONSTAnts
	private static final String KUPCI = "Kupci";
	/**
	 * KUPCI and DOBAVLJACI must match the labels given to the radio group, because the worker
	 * picks the query by comparing the selected label with them.
	 */
	private static final String DOBAVLJACI = "Dobavljači";
	/**
	 * Every mode check except the one in the checkbox listener treats any parameter other than
	 * "ispravka" as write-off. The listener's entity updates require exactly "otpis".
	 */
	private static final String ISPRAVKA = "ispravka";
	private static final String OTPIS = "otpis";
	
	private PzFieldIndikator indDug;
	private JLabel jLabel1;
	private PzDoubleField dfIznosDuga;
	private JLabel lblIznos;
	private JToolBar toolbar;
	private JLabel lblNapomena;
	private PzCalculatedField dfVrednost;
	private JLabel lblVrednost;
	private PzButton btnDalje;
	private PzDateField dfDatum;
	private JLabel lblDatum;
	private PzRadioGroup<String> panelRbs1;
	private PzScrollableTableEntity tblTabela;
	private JScrollPane scrollPane;
	private PzPanel pnlField;
	private PzPanel pnlGlavni;
	private PzToolBarIcon icnSelectDeselect;
	private PzToolBarIcon icnDeselectAll;
	private PzToolBarIcon icnSelectAll;
	private PzToolBarIcon icnArhiva;
	/**
	 * Must not be null, because it is compared with equals in postInit, initGUI, the listener, the
	 * filter and the window-closing handler.
	 */
	private String parameter; //rezim rada: ispravka ili otpis
	/**
	 * Kept open between searches so the table can read from it. It is closed before each new query
	 * and again when the window closes.
	 */
	private ScrollableCursor cursor = null;
	private PzTextField tfSifra;
	private JLabel lblKomitent;
	/**
	 * Holds the FAKTURA or KALKULACIJA code of the last search and selects the casts in the
	 * filter, listener, archiving and report. It stays null until a search runs. Supplier searches
	 * also set KALKULACIJA when the rows are invoices or delivery records.
	 */
	private String tipDok;
	private PzToolBarIcon icnSlikaDokumenta;
	/**
	 * Cleared before IspravkaPotrazivanja opens and read right after it returns. A true value
	 * means an amount is waiting in the session under "iznos".
	 */
	private boolean ispravka = false;
	/**
	 * Set just before archiving so that the dispose() at the end of archiving closes the window
	 * without the exit confirmation.
	 */
	private boolean arhiva = false;
	/**
	 * The lists of checked documents are shared by arhiviraj and showReports. In write-off mode
	 * the report prints exactly the rows that arhiviraj saved.
	 */
	private List<Kalkulacija> listaKal = null;
	private List<Faktura> listaFak = null;
	private final int idDokColumnIndex = 0;
	private PzStatusBar statusBar;
	private final JLabel jlStatusBar = new JLabel();
	/**
	 * Shows how many documents the last search found, or 0 when it found none.
	 */
	private final JLabel brDok = new JLabel("0");
	
	/**
	 * parameter must be stored before initGUI, which reads it for the print icon label. postInit
	 * runs after initGUI because it changes labels and icons that initGUI creates.
	 */
	public PzDialogPotrazivanja(JFrame frame, String parameter) {
		super(frame);
		this.parameter = parameter;
		initGUI();		
		postInit();
	}
	
	/**
	 * In correction mode only a warning note and the title are set. In write-off mode the
	 * select-all and deselect-all icons are disabled, so rows can only be toggled one at a time
	 * and each toggle passes through the amount dialog.
	 */
	private void postInit(){
		if(parameter.equals(PzDialogPotrazivanja.ISPRAVKA)){
			lblNapomena.setText("<html>NAPOMENA:<br>Modul za izradu ispravke potraživanja radi na nivou INFORMATIVNE TABELE." +
					"<br>Dakle, formirana informacija se ne beleži i ne knjiži ni u jednu drugu tabelu.</html>");
			setTitle("ISPRAVKA POTRAŽIVANJA");
		}
		else{
			icnSelectAll.setEnabled(false);
			icnDeselectAll.setEnabled(false);
			setTitle("OTPIS POTRAŽIVANJA");
		}
	}
	
	/**
	 * Any exception while the components are built goes to the shared MySQL exception handler
	 * instead of the caller.
	 */
	private void initGUI() {
		try {
			{
				BorderLayout thisLayout = new BorderLayout();
				getContentPane().setLayout(thisLayout);
				{
					pnlGlavni = new PzPanel();
					GridBagLayout pnlGlavniLayout = new GridBagLayout();
					getContentPane().add(pnlGlavni, BorderLayout.CENTER);
					// Row 0 holds the toolbar, row 1 the input panel, rows 2 to 4 the result table
					// and row 5 the note label.
					pnlGlavniLayout.rowWeights = new double[] {0.0, 0.0, 0.1, 0.1, 0.0, 0.0};
					pnlGlavniLayout.rowHeights = new int[] {90, 80, 66, 140, 122, 55};
					pnlGlavniLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
					pnlGlavniLayout.columnWidths = new int[] {7, 7, 7, 7};
					pnlGlavni.setLayout(pnlGlavniLayout);
					{
						pnlField = new PzPanel();
						GridBagLayout pnlFieldLayout = new GridBagLayout();
						pnlGlavni.add(pnlField, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						pnlFieldLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
						pnlFieldLayout.rowHeights = new int[] {5, 14, 25, 25, 25, 7};
						pnlFieldLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
						pnlFieldLayout.columnWidths = new int[] {10, 118, 110, 120, 25, 123, 120, 112, 7};
						pnlField.setLayout(pnlFieldLayout);
						pnlField.setOpaque(false);
						{
							// The group strings must stay identical to KUPCI and DOBAVLJACI,
							// because the search compares against those constants.
							panelRbs1 = new PzRadioGroup<String>(new String[] {"Kupci", "Dobavljači"});						
							BoxLayout panelRBsLayout = new BoxLayout(panelRbs1, javax.swing.BoxLayout.Y_AXIS);
							panelRbs1.setLayout(panelRBsLayout);
							pnlField.add(panelRbs1, new GridBagConstraints(1, 1, 1, 4, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
							panelRbs1.setBorder(BorderFactory.createTitledBorder("Grupa"));
							// Customers are preselected, so a search always has a group.
							panelRbs1.setSelectedValue(KUPCI);
							panelRbs1.setOpaque(false);
							
						}
						{
							lblDatum = new JLabel();
							pnlField.add(lblDatum, new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 0), 0, 0));
							lblDatum.setName("lblDatum");
						}
						{
							
							dfDatum = new PzDateField();
							pnlField.add(dfDatum, new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
							
						}
						{

							btnDalje = new PzButton();
							pnlField.add(btnDalje, new GridBagConstraints(7, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
							btnDalje.setName("btnDalje");
							btnDalje.setBounds(195, 12, 133, 30);
							btnDalje.setFont(new java.awt.Font("Tahoma",1,12));
							btnDalje.setActionCommand("dalje");
							btnDalje.addActionListener(this);
							// Enter triggers the same "dalje" command as clicking the button.
							btnDalje.setShortcut("enter");
					
							
						}
						{
							lblVrednost = new JLabel();
							pnlField.add(lblVrednost, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 0), 0, 0));
							lblVrednost.setName("lblVrednost");

						}
						{
							lblKomitent = new JLabel();
							pnlField.add(lblKomitent, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 0), 0, 0));
							lblKomitent.setName("lblKomitent");
						}
						{
							tfSifra = new PzTextField();
							pnlField.add(tfSifra, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
							// An empty code passes, and the search then covers all partners. A
							// code with no Komitent in the database shows an error and keeps focus
							// in the field. A lookup exception is only printed, and the field is
							// then accepted.
							tfSifra.setInputVerifier(new InputVerifier() {
								
								@Override
								public boolean verify(JComponent comp) {
									if(!tfSifra.getVal().equals("")){
										try {
											
											Komitent k = PzEntityManager.find(Komitent.class, tfSifra.getVal());
											if(k != null)
												return true;
											else{
												PzSwingUtility.showErrorMessage(PzDialogPotrazivanja.this, "Komitet sa izabranom šifrom ne postoji u bazi!");
												return false;
											}
										}
										catch (Exception e) {
											e.printStackTrace();
										}										
									}
									return true;
								}
							});
						}
						{
							lblIznos = new JLabel();
							pnlField.add(lblIznos, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
							lblIznos.setText("Iznos duga");
						}
						{
							dfIznosDuga = new PzDoubleField();
							pnlField.add(dfIznosDuga, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
							// A null amount fails and marks the indicator invalid. The amount is
							// written straight into the query text, so without this check the
							// query would compare against null.
							dfIznosDuga.setInputVerifier(new InputVerifier() {
								
								@Override
								public boolean verify(JComponent comp) {
									PzField field = (PzField) comp;
									if(dfIznosDuga.getVal() != null){
										field.setState(PzFieldIndikator.STATE_VALID);								
										return true;
									}
									else{
										field.setState(PzFieldIndikator.STATE_INVALID);								
										return false;
									}
								}
							});
						}
						{
							jLabel1 = new JLabel();
							pnlField.add(jLabel1, new GridBagConstraints(2, 4, 6, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
							jLabel1.setText("Napomena: Prikazuju se dokumenti ciji dug je manji od iznosa unetog u polje Iznos duga");
						}
						{
							// Linked to dfIznosDuga near the end of initGUI, so the verifier's
							// state changes appear here.
							indDug = new PzFieldIndikator();
							pnlField.add(indDug, new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 0), 0, 0));
							
						}
					}
					{
						scrollPane = new JScrollPane();
						pnlGlavni.add(scrollPane, new GridBagConstraints(0, 2, 4, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));
						// tblTabela is still null at this point, so the viewport starts empty
						// until the first search replaces it.
						scrollPane.setViewportView(tblTabela);
					}
					{
						lblNapomena = new JLabel();
						// Text is set only in correction mode, in postInit.
						pnlGlavni.add(lblNapomena, new GridBagConstraints(0, 5, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 0), 0, 0));
						lblNapomena.setFont(new java.awt.Font("Tahoma",1,12));
					}
					{
						toolbar = new JToolBar();
						pnlGlavni.add(toolbar, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						FlowLayout toolbarLayout = new FlowLayout();
						toolbarLayout.setAlignment(FlowLayout.LEFT);
						toolbarLayout.setHgap(10);
						toolbar.setLayout(toolbarLayout);
						toolbar.setOpaque(false);
						{
							icnSelectDeselect = new PzToolBarIcon();
							toolbar.add(icnSelectDeselect);
							icnSelectDeselect.setText("Sel/Desel|(F2)");
							icnSelectDeselect.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/select.png")));
							icnSelectDeselect.setActionCommand("select");
							icnSelectDeselect.addActionListener(this);
							icnSelectDeselect.setShortcut("F2");
						}
						{
							icnSelectAll = new PzToolBarIcon();
							toolbar.add(icnSelectAll);
							icnSelectAll.setText("Selektuj sve|(Alt+F2)");
							icnSelectAll.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/selection_sve.png")));
							icnSelectAll.setActionCommand("selectAll");
							icnSelectAll.addActionListener(this);
							icnSelectAll.setShortcut("Alt+F2");
						}
						{
							icnDeselectAll = new PzToolBarIcon();
							toolbar.add(icnDeselectAll);
							icnDeselectAll.setText("Deselektuj sve|(Alt+F5)");
							icnDeselectAll.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/deselect_all.png")));
							icnDeselectAll.setActionCommand("deselectAll");
							icnDeselectAll.addActionListener(this);
							icnDeselectAll.setShortcut("Alt+F5");
						}
						{
							icnSlikaDokumenta = new PzToolBarIcon();
							toolbar.add(icnSlikaDokumenta);
							icnSlikaDokumenta.setText("Slika dokumenta|(F4)");
							icnSlikaDokumenta.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/presentation_chart.png")));
							icnSlikaDokumenta.setActionCommand("slika");
							icnSlikaDokumenta.addActionListener(this);
							icnSlikaDokumenta.setShortcut("f4");
						}
						{
							icnArhiva = new PzToolBarIcon();
							toolbar.add(icnArhiva);
							// The same action prints in correction mode and archives in write-off
							// mode, so the label follows the mode.
							if(parameter.equalsIgnoreCase("ispravka"))
								icnArhiva.setText("Štampa|(Ctrl+W)");
							else
								icnArhiva.setText("Arhiva|(Ctrl+W)");
							icnArhiva.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/printer_preferences.png")));
							icnArhiva.setActionCommand("arhiva");
							icnArhiva.addActionListener(this);
							icnArhiva.setShortcut("Ctrl+w");
						}
					}
					{
						statusBar = new PzStatusBar();
						getContentPane().add(statusBar, BorderLayout.SOUTH);
						statusBar.add(jlStatusBar);
						jlStatusBar.setText("  Broj dokumenata");
						statusBar.add(brDok);
						brDok.setFocusable(false);
						brDok.setOpaque(false);
					}
					
					dfIznosDuga.setStateIndikator(indDug);
				}
				// pack is followed by a fixed and minimum size, so the dialog never shrinks below
				// the layout's assumed grid.
				pack();
				this.setSize(906, 653);
				this.setMinimumSize(new java.awt.Dimension(906, 653));
				// Injects resource-map values into named components such as lblDatum, lblVrednost,
				// lblKomitent and btnDalje, which get no text in code.
				Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
			}
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	
	/**
	 * Form validation runs before every command, toolbar actions included. An invalid field, such
	 * as an empty debt amount, blocks printing and selection too.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		PzButton button = (PzButton) e.getSource();
		String actionCommand = button.getActionCommand();
		
         if(!pnlField.validateForm(true))
             return;
         try {
         
         	if(actionCommand.equals("dalje")){
         		// The group is locked after the first search, so later searches keep the same
         		// document type and the same casts.
         		panelRbs1.setEnabled(false);
         		initializeTable();
         	}
         	else if(actionCommand.equals("select")){
         		// Selection commands are ignored on an empty table.
         		if (tblTabela.getRowCount() != 0)
         			tblTabela.switchIt();
         	}
         	else if(actionCommand.equals("selectAll")){
         		if (tblTabela.getRowCount() != 0)
         			tblTabela.checkAll();
         	}
         	else if(actionCommand.equals("deselectAll")){
         		if (tblTabela.getRowCount() != 0)
         			tblTabela.unCheckAll();
         	}
         	else if(actionCommand.equals("slika")){
         		// The report opens for the selected row, cast by the document type of the current
         		// search.
         		if (tblTabela.getRowCount() != 0) {
         			if (tipDok.equals(TipDokumentConfig.get().FAKTURA))
         				PzReportManager.createAndShowReport(this, (Faktura) tblTabela.getSelectedEntity());
         			else if (tipDok.equals(TipDokumentConfig.get().KALKULACIJA))
         				PzReportManager.createAndShowReport(this, (Kalkulacija) tblTabela.getSelectedEntity());	
         		}
         	}
         	else if(actionCommand.equals("arhiva")){
         		if (tblTabela.getRowCount() != 0) {
         			// In correction mode nothing is saved and only the report is shown. Write-off
         			// saves first and then closes the dialog.
         			if(parameter.equals(ISPRAVKA))
         				showReports();
         			else{
         				arhiva = true;
         				arhiviraj();
         			}
         		}
         	}
         } catch (Exception e1) {
        	 PzMysqlExceptionHandler.handle(this, e1);
         }
	}

	/**
	 * The query runs off the event thread behind a wait message. The EntityManager opened here is
	 * closed in done, whatever the result.
	 */
	private void initializeTable(){
			
		final EntityManager em = PzEntityManager.getEm();
		PzWorkerDialog.showStatus("Molim, sačekajte...", this);
		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			
			@Override
			protected Object doInBackground() throws Exception {
				// A transaction wraps the query and the cursor count, and it is committed before
				// the worker returns.
				em.getTransaction().begin();
				// The previous cursor is closed before it is replaced, so only one stays open.
				if(cursor != null)
					cursor.close();
				
				String upit = "";
				// The debt limit is concatenated into the query, while the date and the partner
				// code are bound as parameters.
				Double dug = dfIznosDuga.getVal();
				
				Query q = null;
				FetchGroup grp = null;
				if(panelRbs1.getSelectedValue().equals(KUPCI)){
					// The fetch group limits the loaded attributes to the amounts, due date,
					// document mark and partner code used by the table filter.
					grp = new FetchGroup();
					grp.addAttribute("iznos");
					grp.addAttribute("stornoIznos");
					grp.addAttribute("datValute");
					grp.addAttribute("oznDokumenta");
					grp.addAttribute("uplata");
					grp.addAttribute("komitent.sfrKomitent");
					// EclipseLink's JPQL parser groups a-b-c as a-(b-c), hence the parentheses here and below.
					upit = "Select dok From Faktura dok join fetch dok.komitent " +
							"Where dok.tip='" + TipDokumentConfig.get().FAKTURA + "' and " +
							"(dok.iznos-dok.stornoIznos)-dok.uplata >0 and (dok.iznos-dok.stornoIznos)-dok.uplata<=" + dug + " and " +
							"dok.arhiviran=1 and " +
							"dok.storno=0 and " + //samo dokumenti koji nisu storno i ciji dug nije veci od unetog iznosa duga
							"dok.datum<:datum";
					tipDok = TipDokumentConfig.get().FAKTURA;
					// A new table is created on each search, typed to the entity class so its rows
					// can be cast back.
					tblTabela = new PzScrollableTableEntity(Faktura.class);
				}
				else if(panelRbs1.getSelectedValue().equals(DOBAVLJACI)){
					grp = new FetchGroup();
					grp.addAttribute("iznos");
					grp.addAttribute("stornoIznos");
					grp.addAttribute("datValute");
					grp.addAttribute("oznDokumenta");
					grp.addAttribute("uplata");
					grp.addAttribute("komitent.sfrKomitent");
					// Supplier debts cover three kinds of Kalkulacija rows. These are calculations
					// with the invoice subtype, delivery-record documents and supplier invoices.
					// The same debt, archive, storno and date conditions apply.
					upit = "Select dok From Kalkulacija dok join fetch dok.komitent " +
							"Where (dok.iznos-dok.stornoIznos)-dok.uplata >0 and (dok.iznos-dok.stornoIznos)-dok.uplata<=" + dug + " and " +
							"dok.arhiviran=1 and " +
							"dok.storno=0 and " +
							"dok.datum<:datum and " +
							"((dok.tip='" + TipDokumentConfig.get().KALKULACIJA + "' and dok.podTip='" + TipDokumentConfig.get().PODTIP_KALKULACIJA_FAKTURA + "') or dok.tip='" + TipDokumentConfig.get().ZAPISNIK_OTPREMNICE + "' " +
							"or dok.tip='" + TipDokumentConfig.get().RACUN_DOBAVLJACA + "')";
					tipDok = TipDokumentConfig.get().KALKULACIJA;
					tblTabela = new PzScrollableTableEntity(Kalkulacija.class);
				}			
						
				// The clause is added and its parameter bound under the same condition. If only
				// one of the two happened, the query would fail on an unknown or unbound
				// parameter.
				if(!tfSifra.getVal().equals("")){
					upit += " and dok.komitent.sfrKomitent=:komitent";
				}
				q = em.createQuery(upit);
				if(!tfSifra.getVal().equals("")){
					q.setParameter("komitent", tfSifra.getVal());
				}
				q.setParameter("datum", dfDatum.getVal());
				// With the scrollable-cursor hint, getSingleResult returns an EclipseLink
				// ScrollableCursor instead of an entity. The read-only hint keeps the loaded rows
				// out of change tracking.
				q.setHint("eclipselink.cursor.scrollable", "True");
				q.setHint("eclipselink.read-only", "True"); 
				q.setHint("eclipselink.fetch-group", grp);
				cursor = (ScrollableCursor) q.getSingleResult();
				System.out.println("Kursor je nasao: " + cursor.size());
				em.getTransaction().commit();
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows any exception from the background query, so a failed search
				// reaches the handler here.
				try {
					get();
					// When the result is empty the new, empty table replaces the old one and a
					// message is shown.
					if(cursor != null && cursor.size() != 0){
						// The column setup, the filter and the checkbox listener are attached only
						// when rows exist.
						brDok.setText(Integer.toString(cursor.size()));
						
						tblTabela.read(cursor);
						tableFilter(tblTabela); 
						setCheskBox(tblTabela);
						tblTabela.getTableHeader().setFocusable(false);
						// The table id depends on the mode, so correction and write-off tables are
						// told apart.
						if (parameter.equals(ISPRAVKA))
							tblTabela.setId("TABLE_I");
						else
							tblTabela.setId("TABLE_O");
						scrollPane.setViewportView(tblTabela);
						if(cursor.size() > 0){
							tblTabela.setRowSelectionInterval(0, 0);
							tblTabela.requestFocusInWindow();
						}
						lblVrednost.setVisible(true);
						// The expression sums table column 3 ($3$) into a red total field placed
						// in the same grid cell as lblVrednost. Each search replaces the previous
						// field there.
						if(dfVrednost != null)
							pnlField.remove(dfVrednost);
						dfVrednost = tblTabela.createExpresionField("$3$");
						pnlField.add(dfVrednost, new GridBagConstraints(5, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						pnlField.revalidate();
						pnlField.repaint();
						dfVrednost.setForeground(new Color(255, 0, 0));
						dfVrednost.setFocusable(false);
						// Fills the new total field from the current rows right after it is
						// created.
						tblTabela.calculateFields(); 
					}
					else {
						brDok.setText("0");
						scrollPane.setViewportView(tblTabela);
						JOptionPane.showMessageDialog(getParent(), "Nema podataka za prikazivanje",
					               "Informacija", JOptionPane.INFORMATION_MESSAGE);
					}
				} catch (Exception e) {
					PzMysqlExceptionHandler.handle(PzDialogPotrazivanja.this, e);
				}
				finally {
					// Always runs, so the EntityManager is closed and the wait message hidden even
					// after an error.
					em.close();
					PzWorkerDialog.hideStatus();
				}
			}
		};
		
		worker.execute();
	}
	
	/**
	 * Model column 0 becomes the checkbox. Correction mode starts with every row checked, so by
	 * default all rows print. Write-off mode starts unchecked, so each row must be chosen
	 * explicitly.
	 */
	private void setCheskBox(final PzScrollableTableEntity table){
		table.setCheckboxColumn(0);
		if (parameter.equals(ISPRAVKA))
			table.checkAll();
		else
			table.unCheckAll();
		table.addCheckboxListener(new PzTableCheckboxListener(){
			@Override
			public void valueChanged(int rowIndex, PzEntity entity, boolean newValue) {
                if(newValue) {
                	// Model column 0 is the checkbox, so column 2 is "Dug": the debt is proposed and is
                	// the limit above which the correction dialog warns.
                	BigDecimal iznosZaSlanje = (BigDecimal)table.getModel().getValueAt(rowIndex, 2);
                	// Passes the row's debt to IspravkaPotrazivanja through the session.
                	getSession().putParameter("iznosZaSlanje", iznosZaSlanje);
                	// Reset first, so an amount left from an earlier row is not reused when the
                	// dialog is closed without confirming.
                	ispravka = false;
                	showDialog(IspravkaPotrazivanja.class);
                	BigDecimal iznos = new BigDecimal(0);
                	if (ispravka)
                		iznos = new BigDecimal((Double) getSession().getParameter("iznos"));
                	// Only write-off mode stores the amount on the entity, as zatvaranje.
                	// Correction mode shows the debt itself in the amount column.
                	if(parameter.equals(OTPIS)){
                		if(tipDok.equals(TipDokumentConfig.get().FAKTURA)){
                			Faktura dok = ((Faktura)entity);
                			// The entity is the one of the checked row, which need not be the
                			// selected one.
                			table.updateGUI(rowIndex, dok);
                			// Faktura keeps zatvaranje as a double and Kalkulacija as a
                			// BigDecimal, hence the two setters.
                			dok.setZatvaranje(iznos.doubleValue());
                			table.updateGUI(rowIndex, dok);
                		}
                		else if(tipDok.equals(TipDokumentConfig.get().KALKULACIJA)){
                			Kalkulacija dok = ((Kalkulacija)entity);
                			table.updateGUI(rowIndex, dok);
                			dok.setZatvaranje(iznos);
                			table.updateGUI(rowIndex, dok);
                		}	
                	}
                	// A zero amount, either entered or left over because the dialog returned
                	// nothing, unchecks the row again, so a checked row always carries a non-zero
                	// amount.
                	if(iznos.doubleValue() == 0)
                		table.setRowChecked(rowIndex, false);
                }
                else{
                	if(parameter.equals(OTPIS)){
                		if(tipDok.equals(TipDokumentConfig.get().FAKTURA)){                			
                			((Faktura)entity).setZatvaranje(0.0); //resetuj polje u kome je uneta vrednost otpisa na nulu kada se red odcekira
                			table.updateGUI(rowIndex, entity);
                		}
                		else if(tipDok.equals(TipDokumentConfig.get().KALKULACIJA)){
                			((Kalkulacija)entity).setZatvaranje(new BigDecimal(0)); //resetuj polje u kome je uneta vrednost otpisa na nulu kada se red odcekira
                			table.updateGUI(rowIndex, entity);
                		}	
                	}
                }
                // Recomputes the red total after every check or uncheck.
                table.calculateFields();
			}
		});
	}
	
	/**
	 * Public setter of the flag that the checkbox listener reads after IspravkaPotrazivanja
	 * returns.
	 */
	public void ispravkaPotrazivanja(boolean ispravka){
		this.ispravka = ispravka;
	}
	
	/**
	 * Maps each entity to the five visible columns. With the checkbox at model column 0, these
	 * values land in model columns 1 to 5, which puts Dug at column 2 where the listener reads it.
	 */
	private void tableFilter(final PzScrollableTableEntity table){
		table.setFilter(new PzEntityFilter(){

			@Override
			public  Object[] getValues(PzEntity entity) {
				Object[] object = null;
				if (tipDok.equals(TipDokumentConfig.get().FAKTURA)) {
					Faktura dok = (Faktura)entity;
					// For example, iznos 1000, stornoIznos 100 and uplata 850 give a debt of 50.
					BigDecimal dug = dok.getIznos().subtract(dok.getStornoIznos()).subtract(dok.getUplata());
					// The overdue days are computed by PzDateUtility.subtract from the chosen date
					// and the due date.
					int kasni = PzDateUtility.subtract(dfDatum.getVal() , dok.getDatValute());
					// In correction mode the debt fills both amount columns. In write-off mode the
					// third column shows the amount entered for that row, which is 0 until a row
					// is checked.
					if(parameter.equals(ISPRAVKA))
						object = new Object [] {dok.getOznDokumenta(), dug, dug, dok.getDatValute(), kasni};
					else
						object = new Object [] {dok.getOznDokumenta(), dug, dok.getZatvaranje(), dok.getDatValute(), kasni};
				}
				else if (tipDok.equals(TipDokumentConfig.get().KALKULACIJA)) {
					Kalkulacija dok = (Kalkulacija)entity;
					BigDecimal dug = dok.getIznos().subtract(dok.getStornoIznos()).subtract(dok.getUplata());
					int kasni = PzDateUtility.subtract(dfDatum.getVal() , dok.getDatValute());
					if(parameter.equals(ISPRAVKA))
						object = new Object [] {dok.getOznDokumenta(), dug, dug, dok.getDatValute(), kasni};
					else
						object = new Object [] {dok.getOznDokumenta(), dug, dok.getZatvaranje(), dok.getDatValute(), kasni};
				}
				// For any other tipDok the row values stay null.
				return object;
			}

			@Override
			public String[] getColumnNames() {
				return new String[]{"Faktura", "Dug", "Ispr. potraz.", "Datum valute", "Kasni"};
			}
		});
	}
	
	/**
	 * All checked rows are saved in one transaction, so either every write-off is stored or, after
	 * a rollback, none is. The dialog closes afterwards in both cases.
	 */
	private void arhiviraj(){
		final EntityManager em = PzEntityManager.getEm();
		PzWorkerDialog.showStatus("Molim, sačekajte...", this);
		
		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
			
			@Override
			protected Object doInBackground() throws Exception {
				em.getTransaction().begin();
				if(tipDok.equals(TipDokumentConfig.get().FAKTURA)) {
					listaFak = tblTabela.getCheckedEntities();
					for(Faktura fak : listaFak){
						// Faktura keeps the write-off as a double, so it is converted here and the
						// same value is used for the new document and both stornoIznos updates.
						BigDecimal otpis = new BigDecimal(fak.getZatvaranje());
						// snimiDokument passes its exceptions on, so a failed document save stops
						// the stornoIznos update and the commit.
						snimiDokument(fak, otpis, em); //Snimi otpisano potraživanje u novom dokumentu
						// The Dokument row with the same id is loaded and updated alongside the
						// entity taken from the table. For example, a debt of 50 with a write-off
						// of 30 raises stornoIznos from 100 to 130, and the next search shows a
						// debt of 20.
						Dokument dok = em.find(Dokument.class, fak.getIdDok());
						dok.setStornoIznos(dok.getStornoIznos().add(otpis));
						fak.setStornoIznos(fak.getStornoIznos().add(otpis));
						em.merge(fak);
						em.merge(dok);
					}
				}
			  	else if(tipDok.equals(TipDokumentConfig.get().KALKULACIJA)) {
			  		// Unchecked rows are neither saved nor changed.
			  		listaKal = tblTabela.getCheckedEntities();
			  		for(Kalkulacija kal : listaKal){
			  			snimiDokument(kal, kal.getZatvaranje(), em); //Snimi otpisano potraživanje u novom dokumentu
						Dokument dok = em.find(Dokument.class, kal.getIdDok());
						dok.setStornoIznos(dok.getStornoIznos().add(kal.getZatvaranje()));
						kal.setStornoIznos(kal.getStornoIznos().add(kal.getZatvaranje()));
						em.merge(kal);
						em.merge(dok);
			  		}
				}
				em.getTransaction().commit();
				return null;
			}

			@Override
			protected void done() {
				// get() rethrows a failure from the save loop, so the report is shown only after a
				// successful commit.
				try {
					get();
					showReports();
				} catch (Exception e) {
					PzMysqlExceptionHandler.handle(PzDialogPotrazivanja.this, e);
				}
				finally {
					// If the commit was never reached, the open transaction is rolled back before
					// the EntityManager is closed.
					if (em.getTransaction().isActive())
						em.getTransaction().rollback();
					em.close();
					PzWorkerDialog.hideStatus();
					// The dialog closes even after a failure. Since arhiva is already true, no
					// exit confirmation appears.
					dispose();
				}
			}
		};
		
		worker.execute();
	}
	
	/**
	 * Builds one OtpisPotrazivanja that points to its source document through poDokumentu. It
	 * copies the source's mark, unit, partner, users and kind, and dates it today. The subtype
	 * follows the source's own tip, so each of the four source kinds gets its own write-off
	 * subtype, and any other tip leaves the subtype unset. The document is archived through the
	 * caller's EntityManager so that it joins the caller's transaction.
	 */
	private void snimiDokument(PzDokument dok, BigDecimal iznos, EntityManager em){
		try {
			OtpisPotrazivanja op = new OtpisPotrazivanja();
			if(dok.getTip().equals(TipDokumentConfig.get().FAKTURA))
				op.setPodTip(TipDokumentConfig.get().PODTIP_OTPIS_FAKTURA);
			else if(dok.getTip().equals(TipDokumentConfig.get().KALKULACIJA))
				op.setPodTip(TipDokumentConfig.get().PODTIP_OTPIS_KALKULACIJA);
			else if(dok.getTip().equals(TipDokumentConfig.get().RACUN_DOBAVLJACA))
				op.setPodTip(TipDokumentConfig.get().PODTIP_OTPIS_RACUN_DOBAVLJACA);
			else if(dok.getTip().equals(TipDokumentConfig.get().ZAPISNIK_OTPREMNICE))
				op.setPodTip(TipDokumentConfig.get().PODTIP_OTPIS_ZAPISNIK_OTPREMNICE);

			op.setArhiviran((short)1);
			op.setOznDokumenta(dok.getOznDokumenta());
			op.setDatum(PzDateUtility.getCurrentDate());
			op.setDatArh(PzDateUtility.getCurrentDate());
			op.setRadnajedinica(dok.getRadnajedinica());
			op.setIznos(iznos);
			op.setPoDokumentu(dok.getIdDok());
			op.setKomitent(dok.getKomitent());
			op.setUserPoc(dok.getUserPoc());
			op.setUserKraj(dok.getUserKraj());
			op.setVrsta(dok.getVrsta());
			op.setTip(TipDokumentConfig.get().OTPIS_POTRAZIVANJA);	
			PzDokumentManager.getInstance().arhivirajDokument(op, true, null, em);
		} catch (Exception e) {
			// Checked exceptions are wrapped so they propagate out of doInBackground, which stops
			// the loop and leads to the rollback in done.
			throw new RuntimeException(e);
		}  
	}

	/**
	 * The company record is the first data element. The documents come from the list matching
	 * tipDok, and the title and compiled report file depend on tipDok and the mode.
	 */
	public void showReports() throws Exception{
		List<Object> data = new Vector<Object>();
		data.add(PzFirma.getFirma());
		PzDataSourceExtended ds = null;
		String fname = "";
		String title = "";
		if(tipDok.equals(TipDokumentConfig.get().FAKTURA)) { 
			if (parameter.equalsIgnoreCase(ISPRAVKA)) {
				title = "ISPRAVKA POTRAŽIVANJA OD KUPCA"; 
				// In correction mode the checked rows are collected here, because nothing was
				// archived beforehand.
				listaFak = tblTabela.getCheckedEntities();
			}
			else 
				title = "OTPIS POTRAŽIVANJA OD KUPCA";
			ds = new PzDataSourceExtended(data, listaFak);
			fname = "rs/evvinor/finansije/resource/reports/compiled/otpis.potrazivanja.faktura.jasper";		
		}	
		else if(tipDok.equals(TipDokumentConfig.get().KALKULACIJA)) {
			if (parameter.equalsIgnoreCase(ISPRAVKA)) {
				title = "ISPRAVKA POTRAŽIVANJA PREMA DOBAVLJAČU";
				listaKal = tblTabela.getCheckedEntities();
			}
			else
				title = "OTPIS POTRAŽIVANJA PREMA DOBAVLJAČU";
			ds = new PzDataSourceExtended(data, listaKal);		
			fname = "rs/evvinor/finansije/resource/reports/compiled/otpis.potrazivanja.kalkulacija.jasper";	
		}
		ds.setAdapter(new PzBeanDataSourceAdapter());
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		// The "reklama" parameter is always passed empty, and the date is passed as the text shown
		// in the date field.
		params.put("reklama", "");
		params.put("datum", dfDatum.getText());
		PzReportManager.createAndShowReport(this, ds, getClass().getClassLoader().getResource(fname), params, title);	
	}
	
	/**
	 * Before archiving, the user must confirm leaving, and a dialog result of 1 cancels the close.
	 * After archiving the prompt is skipped. The cursor is closed after the superclass handles the
	 * close.
	 */
	@Override
	protected void thisWindowClosing(WindowEvent evt) {
		if (!arhiva){
			String poruka = "";
			if(parameter.equals("ispravka"))
				poruka = "Sigurno napustaš modul za ispravku potraživanja?!";
			else
				poruka = "Sigurno napustaš modul za otpis potraživanja?!";
			int rez = PzSwingUtility.daNeDijalog(this, poruka, "Informacija", null, false);
			if(rez == 1)
				return;
		}
		super.thisWindowClosing(evt);
		if (cursor != null) cursor.close();
	}
	
	/**
	 * Applies the calculation gradient to the main panel, shares it through the session, and
	 * always lets the dialog show.
	 */
	@Override
	public boolean shouldBeShown() {
		pnlGlavni.setPaintGradient(true);
		pnlGlavni.setGradient(FinansijeGradientUtil.OBRACUN_GRADIENT);
		getSession().putParameter("gradient", FinansijeGradientUtil.OBRACUN_GRADIENT);
		return true;
	}
	
	/**
	 * Returns an instance made with the constructor that builds no components.
	 */
	public static Object getGUIBuilderInstance(){
		return new PzDialogPotrazivanja(Boolean.FALSE);
	}
	
	/**
	 * Leaves every component null and parameter unset, so none of the other methods can run on
	 * such an instance.
	 */
	public PzDialogPotrazivanja(Boolean initGUI) {}
}
