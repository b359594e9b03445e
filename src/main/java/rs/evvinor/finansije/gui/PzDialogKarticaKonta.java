/*
 * Swing dialog that shows an account card: the postings of one ledger account, either for a single
 * analytic or across all its analytics, with opening or carried balances, subtotals, and debit,
 * credit and balance totals. setEntity stores the chosen account in konto. kriterijumCB picks the
 * restriction, and kriterijumNalogCB picks whether only items of archived orders count. The
 * "trazi" action checks the range and then runs prikaziStavke on a SwingWorker. prikaziStavke
 * picks one of sixteen native SQL texts, binds them through createNativeQuery and opens an
 * EclipseLink scrollable cursor. On the event thread it swaps that cursor into the shared cursor
 * field, builds a new table and fills the totals through popuniPoljaNaGUI. The print, order lookup
 * and document image actions read that cursor and table, and the cursor is closed when it is
 * replaced and when the window closes.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.application.Application;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.reports.PzScrollableDataSource;
import rs.evvinor.sifarnici.gui.PzDialogKontniPlan;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzGenericTableDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzScrollableTable;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.event.PzEntityChecker;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzDateUtility;

public class PzDialogKarticaKonta extends PzDialog {

	private static final long serialVersionUID = 2428741436762301943L;
	private PzPanel pzPanelN;
	private JScrollPane jScrollPane;
	private PzToolBarIcon icnSlika;
	private PzToolBarIcon icnStampa;
        private PzToolBarIcon icnArhiva;
	private PzDoubleField dugujeField;
	private JLabel jLabel2;
	private PzDoubleField potrazujeField;
	private PzDoubleField saldoField;
	private JLabel jLabel1;
	private JLabel jLabelKriterijum2;
	private JLabel jLabel11;
	private JLabel jLabel3;
	/**
	 * Read-only field holding the analytic part of the selected account; its text is the second
	 * half of the KontoPK used by the entity checker, so an empty text looks up the account row
	 * without an analytic.
	 */
	private PzTextField jLabelAnalitika;
	private PzPanel pzPanelNDonji;
	private JToolBar jToolBar;
	/**
	 * Rebuilt on every search from the new cursor; null until the first search finishes, which the
	 * order lookup action checks for.
	 */
	private PzScrollableTable table;
	private PzDateField datumOdField;
	private PzNumericOnlyTextField brojNalogaOdField;
	private PzDateField datumDoField;
	/**
	 * The selected item text of this combo is compared literally in the item listener,
	 * actionPerformed and prikaziStavke, so renaming an item means changing every one of those
	 * comparisons.
	 */
	private JComboBox kriterijumCB;
	private PzTextField kontoField;
	private PzNumericOnlyTextField brojNalogaDoField;
	/**
	 * Index 0 lets queries read all items; index 1 ("Bez naloga u pripremi") makes them join nzk
	 * and keep only rows whose order has arhiviran=1.
	 */
	private JComboBox kriterijumNalogCB;
	private PzButton bntTrazi;
	/**
	 * Account chosen through setEntity; prikaziStavke reads its analytic type, code and analytic,
	 * and printing adds it to the report data and title.
	 */
	private Konto konto;

	/**
	 * Result of the last search, shared by the table, the totals, printing and window closing; the
	 * previous cursor is closed before a new one is stored.
	 */
	ScrollableCursor cursor = null;
	private PzPanel pnlContent1;
	private JLabel jLabel12;
	private PzTextField txtNazivKonta;
	private JLabel jLabelKriterijum1;
	private PzStatusBar statusBar;
	private JLabel lbl1;
	private JLabel lblBrojPromena;
	

	/**
	 * Launch the application
	 * @param args
	 */
	public static void main(String[] args) {
		 // Builds a throwaway owner frame and shows the dialog on the event dispatch thread, as
		 // Swing requires.
		 SwingUtilities.invokeLater(new Runnable() {
        	 public void run() {
        		 JFrame frame = new JFrame();
       				 PzDialogKarticaKonta inst = new PzDialogKarticaKonta(frame);
        			inst.setVisible(true);
        	 }
         });
	}

	/**
	 * Creates an instance of PzDialogKarticaKonta
	 */
	public PzDialogKarticaKonta() {
		// Builds the full component tree with no owner; the Boolean constructor further down is
		// the only one that skips initGUI.
		initGUI();
	}
	
	public PzDialogKarticaKonta(JFrame frame) {
		super(frame);
		initGUI();
	}

	public PzDialogKarticaKonta(PzDialog parent) {
		super(parent);
		initGUI();
	}
	
	/**
	 * Lays out four stacked areas in pnlContent1: toolbar, criteria panel, totals strip, table and
	 * status bar. Any exception during construction is only printed, so a failed resource lookup
	 * leaves a partly built dialog.
	 */
	protected void initGUI() {
		try {
			setTitle("Kartica konta");
			setMinimumSize(new java.awt.Dimension(800, 600));
			{
				pnlContent1 = new PzPanel();
				pnlContent1.setBorder(new EmptyBorder(5, 5, 5, 5));
				getContentPane().add(pnlContent1, BorderLayout.CENTER);
				GridBagLayout gbl_pnlContent1 = new GridBagLayout();
				gbl_pnlContent1.columnWidths = new int[] {0, 0};
				// Row 3 is the only row with a non-zero weight, so the table's scroll pane gets
				// all extra height when the dialog is resized.
				gbl_pnlContent1.rowHeights = new int[] {31, 122, 40, 87, 0};
				gbl_pnlContent1.columnWeights = new double[] {1.0, Double.MIN_VALUE};
				gbl_pnlContent1.rowWeights = new double[] {0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
				pnlContent1.setLayout(gbl_pnlContent1);
				pnlContent1.setPaintGradient(true);
				pnlContent1.setGradient(Color.WHITE, Color.GRAY, PzPanel.GRADIENT_WEST_EAST);
				{
					jToolBar = new JToolBar();
					GridBagConstraints gbc_jToolBar = new GridBagConstraints();
					gbc_jToolBar.fill = GridBagConstraints.HORIZONTAL;
					gbc_jToolBar.insets = new Insets(0, 0, 5, 0);
					gbc_jToolBar.gridx = 0;
					gbc_jToolBar.gridy = 0;
					pnlContent1.add(jToolBar, gbc_jToolBar);
					FlowLayout toolbarLayout = new FlowLayout();
					jToolBar.setLayout(toolbarLayout);
					toolbarLayout.setAlignment(FlowLayout.LEFT);
					{
						icnSlika = new PzToolBarIcon();
						jToolBar.add(icnSlika);
						icnSlika.setText("Upit u nalog|(F2)");
						// ClassLoader.getResource takes the path without a leading slash, unlike
						// Class.getResource used for the search button below.
						icnSlika.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/product_view.png")));
						// The action command strings set on the toolbar icons and the search
						// button are the keys that actionPerformed dispatches on.
						icnSlika.setActionCommand("upit_u_nalog");
						icnSlika.addActionListener(this);
						icnSlika.setShortcut("f2");
					}
					{
						icnStampa = new PzToolBarIcon();
						jToolBar.add(icnStampa);
						icnStampa.setText("Štampanje|(ALT+S)");
						icnStampa.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/printer_preferences.png")));
						icnStampa.setActionCommand("stampanje");
						icnStampa.addActionListener(this);
						icnStampa.setShortcut("alt+s");
						
					}
                                        {
						icnArhiva = new PzToolBarIcon();
						jToolBar.add(icnArhiva);
						icnArhiva.setText("Slika|dokumenta|(F3)");
						icnArhiva.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/presentation_chart.png")));
						icnArhiva.setActionCommand("slika");
						icnArhiva.addActionListener(this);
						icnArhiva.setShortcut("F3");
						// Stays disabled until popuniPoljaNaGUI finds rows, so the image action
						// cannot run against an empty or missing table.
						icnArhiva.setEnabled(false);
                                            }
				}
				{
					pzPanelN = new PzPanel();
					GridBagConstraints gbc_pzPanelN = new GridBagConstraints();
					gbc_pzPanelN.fill = GridBagConstraints.BOTH;
					gbc_pzPanelN.insets = new Insets(0, 0, 5, 0);
					gbc_pzPanelN.gridx = 0;
					gbc_pzPanelN.gridy = 1;
					pnlContent1.add(pzPanelN, gbc_pzPanelN);
					pzPanelN.setBorder(javax.swing.BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Izbor kriterijuma", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION));
					pzPanelN.setPreferredSize(new Dimension(1001, 116));
					GridBagLayout gbl_pzPanelN = new GridBagLayout();
					gbl_pzPanelN.columnWidths = new int[] {52, 45, 80, 49, 90, 105, 85, 103, 199, 0};
					gbl_pzPanelN.rowHeights = new int[] {24, 24, 29, 0};
					gbl_pzPanelN.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
					gbl_pzPanelN.rowWeights = new double[] {0.0, 0.0, 0.0, Double.MIN_VALUE};
					pzPanelN.setLayout(gbl_pzPanelN);
					pzPanelN.setPaintGradient(true);
					pzPanelN.setGradient(Color.WHITE, Color.GRAY, PzPanel.GRADIENT_WEST_EAST);
					pzPanelN.setName("pzPanelN");
					{
						{
							jLabel11 = new JLabel();
							GridBagConstraints gbc_jLabel11 = new GridBagConstraints();
							gbc_jLabel11.fill = GridBagConstraints.VERTICAL;
							gbc_jLabel11.anchor = GridBagConstraints.EAST;
							gbc_jLabel11.insets = new Insets(0, 0, 5, 5);
							gbc_jLabel11.gridx = 1;
							gbc_jLabel11.gridy = 0;
							pzPanelN.add(jLabel11, gbc_jLabel11);
							jLabel11.setText("Konto:");
							jLabel11.setPreferredSize(new Dimension(48, 24));
						}
						{
							kontoField = new PzTextField();
							GridBagConstraints gbc_kontoField = new GridBagConstraints();
							gbc_kontoField.fill = GridBagConstraints.BOTH;
							gbc_kontoField.insets = new Insets(0, 0, 5, 5);
							gbc_kontoField.gridx = 2;
							gbc_kontoField.gridy = 0;
							pzPanelN.add(kontoField, gbc_kontoField);
							// Limits input to six characters, the length of the account code part
							// of the key.
							kontoField.setMaxLength(6);
							kontoField.setFKField(Konto.class,PzDialogKontniPlan.class,true,null);
							// Resolves the typed code to a Konto when the field is checked,
							// offering a choice of analytics the first time an account with an
							// analytic type is found.
							kontoField.setEntityChecker(new PzEntityChecker() {								
								// Starts true and is cleared on the first lookup that opens the
								// analytic picker, so that picker appears only once for the life
								// of the dialog; later lookups take the direct find path.
								boolean ponovo = true;
								
								public PzEntity getEntity() {									
									try{
										// Looks up by code plus the current analytic text; after a
										// digit is typed that text is empty, so this finds the
										// account row without an analytic.
										Konto kon = (Konto)PzEntityManager.find(Konto.class, new KontoPK(kontoField.getVal(), jLabelAnalitika.getText()));
										// The picker is shown only when the account exists, its
										// analytic type is non-empty and it has not been shown
										// before; a missing account falls through to the plain
										// find, which also returns null.
										if (kon!=null && !kon.getTipAnalitike().equals("") && ponovo){
											ponovo = false;
											EntityManager em1 = PzEntityManager.getEm();
											// Lists every Konto row sharing the code, ordered by
											// analytic, so the row with the empty analytic comes
											// first when empty strings sort lowest.
											Query q = em1.createQuery("SELECT k FROM Konto k WHERE  k.id.oznKonto=:oznkonta ORDER BY k.id.analitika");
											q.setParameter("oznkonta", kontoField.getVal());
											PzEntityFilter filter = new PzEntityFilter() {
												public Object[] getValues(PzEntity entity) {
													Konto k = (Konto) entity;
													// The row with an empty analytic is shown as "Sve
													// analitike", so choosing it selects the account as
													// a whole.
													return new Object[] { k.getId().getAnalitika().equals("") ? "Sve analitike" : k.getId().getAnalitika()};
												}
												
												public String[] getColumnNames() {
													return new String[] { "Analitika"};
												}
											};
											// Whatever the table dialog returns becomes the
											// checked entity, so cancelling it yields what
											// showDialog returns for no selection.
											return PzGenericTableDialog.showDialog(PzDialogKarticaKonta.this, Konto.class, q.getResultList(), "Izbor analitike", "", filter);
										}else{
											return PzEntityManager.find(Konto.class, new KontoPK(kontoField.getVal(), jLabelAnalitika.getText()));
										}
									}catch(Exception e){
										// Lookup errors are reported against the field and the
										// check resolves to no entity.
										PzMysqlExceptionHandler.handle(kontoField,e);
										return null;
									}
								}
							});
							kontoField.setPreferredSize(new Dimension(71, 21));
							kontoField.requestFocus();
							kontoField.addKeyListener(new KeyAdapter() {
							public void keyReleased(KeyEvent e) {
									// Typing a digit changes the code, so the old analytic is
									// cleared to keep it from being paired with a different
									// account in the next lookup.
									if(String.valueOf(e.getKeyChar()).matches("\\d"))
										jLabelAnalitika.setText("");
								}
							});
							
						}
						
						{
							jLabelAnalitika = new PzTextField();
							// Neither focusable nor editable: the analytic is filled only by
							// setEntity or cleared by the key listener.
							jLabelAnalitika.setFocusable(false);
							jLabelAnalitika.setEditable(false);
							GridBagConstraints gbc_jLabelAnalitika = new GridBagConstraints();
							gbc_jLabelAnalitika.fill = GridBagConstraints.VERTICAL;
							gbc_jLabelAnalitika.anchor = GridBagConstraints.EAST;
							gbc_jLabelAnalitika.insets = new Insets(0, 0, 5, 5);
							gbc_jLabelAnalitika.gridx = 3;
							gbc_jLabelAnalitika.gridy = 0;
							pzPanelN.add(jLabelAnalitika, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
							jLabelAnalitika.setText("");
							jLabelAnalitika.setPreferredSize(new Dimension(63, 17));
						}

						{
							// Shows the account name set by setEntity; it spans four grid columns
							// to the right of the analytic.
							txtNazivKonta = new PzTextField();
							txtNazivKonta.setFocusable(false);
							txtNazivKonta.setEditable(false);
							GridBagConstraints gbc_txtNazivKonta = new GridBagConstraints();
							gbc_txtNazivKonta.gridwidth = 4;
							gbc_txtNazivKonta.insets = new Insets(0, 0, 5, 5);
							gbc_txtNazivKonta.fill = GridBagConstraints.HORIZONTAL;
							gbc_txtNazivKonta.gridx = 4;
							gbc_txtNazivKonta.gridy = 0;
							pzPanelN.add(txtNazivKonta, gbc_txtNazivKonta);
						}
					}
					{
						kriterijumCB = new JComboBox();
						GridBagConstraints gbc_kriterijumCB = new GridBagConstraints();
						gbc_kriterijumCB.fill = GridBagConstraints.HORIZONTAL;
						gbc_kriterijumCB.insets = new Insets(0, 0, 5, 5);
						gbc_kriterijumCB.gridwidth = 3;
						gbc_kriterijumCB.gridx = 1;
						gbc_kriterijumCB.gridy = 1;
						pzPanelN.add(kriterijumCB, gbc_kriterijumCB);						
						// The combo already holds "Bez ograničenja" as its first item when the
						// listener is attached, so no event fires for it during construction and
						// the initial hidden state comes from each range field's own setup.
						kriterijumCB.setFont(new Font("Tahoma",0,14));
						kriterijumCB.addItem("Bez ograničenja");
						kriterijumCB.addItem("Po datumu promene");
						kriterijumCB.addItem("Po broju naloga");						
						kriterijumCB.addItem("Po datumu naloga");
						kriterijumCB.addItemListener(new ItemListener() {							
							public void itemStateChanged(ItemEvent evt) {
								// Swing fires both DESELECTED and SELECTED on a change; acting
								// only on SELECTED keeps each switch from running twice.
								if (evt.getStateChange() == ItemEvent.SELECTED) {									
									// Change-date mode shows the two date fields, hides and
									// unfocuses the order-number fields, and leaves the
									// archived-order choice open.
									if (kriterijumCB.getSelectedItem().toString().equals("Po datumu promene")){
										jLabelKriterijum1.setText("Početni datum:");
										jLabelKriterijum2.setText("Krajnji datum:");
																	
										brojNalogaOdField.setVisible(false);
										brojNalogaDoField.setVisible(false);
										
										brojNalogaOdField.setFocusable(false);
										brojNalogaDoField.setFocusable(false);
										
										datumOdField.setVisible(true);
										datumDoField.setVisible(true);
										
										datumOdField.setFocusable(true);
										datumDoField.setFocusable(true);	
										
										kriterijumNalogCB.setEnabled(true);
								}									
									// Order-date mode forces "Bez naloga u pripremi" and disables
									// the choice, since every SQL text for this mode joins nzk to
									// filter on n.datum.
									if (kriterijumCB.getSelectedItem().toString().equals("Po datumu naloga")){
										jLabelKriterijum1.setText("Početni datum:");
										jLabelKriterijum2.setText("Krajnji datum:");										
										
										brojNalogaOdField.setVisible(false);
										brojNalogaDoField.setVisible(false);
										
										brojNalogaOdField.setFocusable(false);
										brojNalogaDoField.setFocusable(false);
										
										datumOdField.setVisible(true);
										datumDoField.setVisible(true);
										
										datumOdField.setFocusable(true);
										datumDoField.setFocusable(true);
										
										kriterijumNalogCB.setSelectedIndex(1);
										kriterijumNalogCB.setEnabled(false);
									}									
									// Order-number mode is the mirror of the date modes: the
									// number fields become visible and focusable while the date
									// fields are hidden.
									if (kriterijumCB.getSelectedItem().toString().equals("Po broju naloga")){
										jLabelKriterijum1.setText("Početni nalog:");
										jLabelKriterijum2.setText("Krajnji nalog:");																				
										
										brojNalogaOdField.setVisible(true);
										brojNalogaDoField.setVisible(true);
										
										brojNalogaOdField.setFocusable(true);
										brojNalogaDoField.setFocusable(true);
										
										datumOdField.setVisible(false);
										datumDoField.setVisible(false);
										
										datumOdField.setFocusable(false);
										datumDoField.setFocusable(false);
										
										kriterijumNalogCB.setEnabled(true);
									}									
									
									// With no restriction both range pairs and their labels are
									// hidden. The archived-order combo is set to index 1 and ends
									// up enabled, so the user can still switch it back.
									if (kriterijumCB.getSelectedItem().toString().equals("Bez ograničenja")){
										jLabelKriterijum1.setText("");
										jLabelKriterijum2.setText("");								
										
										brojNalogaOdField.setVisible(false);
										brojNalogaDoField.setVisible(false);										
										datumOdField.setVisible(false);
										datumDoField.setVisible(false);										
										brojNalogaOdField.setFocusable(false);
										brojNalogaDoField.setFocusable(false);
										datumOdField.setFocusable(false);
										datumDoField.setFocusable(false);										
										
										kriterijumNalogCB.setSelectedIndex(1);
										kriterijumNalogCB.setEnabled(false);		
										kriterijumNalogCB.setEnabled(true);		
									}
								}								
							}
							
						});
					}
					{
						jLabelKriterijum1 = new JLabel("");
						GridBagConstraints gbc_jLabelKriterijum1 = new GridBagConstraints();
						gbc_jLabelKriterijum1.insets = new Insets(0, 0, 5, 5);
						gbc_jLabelKriterijum1.anchor = GridBagConstraints.EAST;
						gbc_jLabelKriterijum1.gridx = 4;
						gbc_jLabelKriterijum1.gridy = 1;
						pzPanelN.add(jLabelKriterijum1, gbc_jLabelKriterijum1);						
					}
									
					{
						// The date and number fields for the start of a range share grid cell
						// (5,1), and their end fields share (7,1). Only one of each pair is
						// visible at a time, so both start hidden and unfocusable, matching the
						// "Bez ograničenja" default.
						datumOdField = new PzDateField();
						GridBagConstraints gbc_datumOdField = new GridBagConstraints();
						gbc_datumOdField.fill = GridBagConstraints.HORIZONTAL;
						gbc_datumOdField.insets = new Insets(0, 0, 5, 5);
						gbc_datumOdField.gridx = 5;
						gbc_datumOdField.gridy = 1;
						pzPanelN.add(datumOdField, gbc_datumOdField);						
						datumOdField.setFocusable(false);
						datumOdField.setVisible(false);
					}		
					{
						brojNalogaOdField = new PzNumericOnlyTextField();
						GridBagConstraints gbc_brojNalogaOdField = new GridBagConstraints();
						gbc_brojNalogaOdField.fill = GridBagConstraints.HORIZONTAL;
						gbc_brojNalogaOdField.insets = new Insets(0, 0, 5, 5);
						gbc_brojNalogaOdField.gridx = 5;
						gbc_brojNalogaOdField.gridy = 1;
						pzPanelN.add(brojNalogaOdField, gbc_brojNalogaOdField);						
						brojNalogaOdField.setFocusable(false);
						brojNalogaOdField.setVisible(false);
						// Number fields start at 0, so an untouched order range is 0 to 0 and
						// passes the start-not-after-end check.
						brojNalogaOdField.setVal(0);
					}
					{
						jLabelKriterijum2 = new JLabel();
						GridBagConstraints gbc_jLabelKriterijum2 = new GridBagConstraints();
						gbc_jLabelKriterijum2.fill = GridBagConstraints.HORIZONTAL;
						gbc_jLabelKriterijum2.insets = new Insets(0, 0, 5, 5);
						gbc_jLabelKriterijum2.gridx = 6;
						gbc_jLabelKriterijum2.gridy = 1;
						pzPanelN.add(jLabelKriterijum2, gbc_jLabelKriterijum2);						
						// Blank text keeps the label's width in the grid before any criterion sets
						// a caption.
						jLabelKriterijum2.setText("        ");
					}
					{
						datumDoField = new PzDateField();
						GridBagConstraints gbc_datumDoField = new GridBagConstraints();
						gbc_datumDoField.fill = GridBagConstraints.HORIZONTAL;
						gbc_datumDoField.insets = new Insets(0, 0, 5, 5);
						gbc_datumDoField.gridx = 7;
						gbc_datumDoField.gridy = 1;
						pzPanelN.add(datumDoField, gbc_datumDoField);						
						datumDoField.setFocusable(false);
						datumDoField.setVisible(false);
					}
					{
						brojNalogaDoField = new PzNumericOnlyTextField();
						GridBagConstraints gbc_brojNalogaDoField = new GridBagConstraints();
						gbc_brojNalogaDoField.fill = GridBagConstraints.HORIZONTAL;
						gbc_brojNalogaDoField.insets = new Insets(0, 0, 5, 5);
						gbc_brojNalogaDoField.gridx = 7;
						gbc_brojNalogaDoField.gridy = 1;
						pzPanelN.add(brojNalogaDoField, gbc_brojNalogaDoField);						
						brojNalogaDoField.setFocusable(false);
						brojNalogaDoField.setVisible(false);
						brojNalogaDoField.setVal(0);
					}
					{
						kriterijumNalogCB = new JComboBox();
						GridBagConstraints gbc_kriterijumNalog = new GridBagConstraints();
						gbc_kriterijumNalog.fill = GridBagConstraints.HORIZONTAL;
						gbc_kriterijumNalog.insets = new Insets(0, 0, 0, 5);
						gbc_kriterijumNalog.gridwidth = 3;
						gbc_kriterijumNalog.gridx = 1;
						gbc_kriterijumNalog.gridy = 2;
						pzPanelN.add(kriterijumNalogCB, gbc_kriterijumNalog);
						
						kriterijumNalogCB.setFont(new Font("Tahoma",0,14));
						// Item order matters: the listener and the SQL branches refer to "Bez
						// naloga u pripremi" both by text and as index 1.
						kriterijumNalogCB.addItem("Sa nalozima u pripremi");
						kriterijumNalogCB.addItem("Bez naloga u pripremi");												
					}
					{
						bntTrazi = new PzButton();
						GridBagConstraints gbc_bntTrazi = new GridBagConstraints();
						gbc_bntTrazi.gridwidth = 2;
						gbc_bntTrazi.fill = GridBagConstraints.HORIZONTAL;
						gbc_bntTrazi.insets = new Insets(0, 0, 0, 5);
						gbc_bntTrazi.gridx = 5;
						gbc_bntTrazi.gridy = 2;
						pzPanelN.add(bntTrazi, gbc_bntTrazi);
						bntTrazi.setText("Prikaži karticu");
						// Class.getResource with a leading slash resolves from the classpath root
						// rather than this class's package.
						bntTrazi.setIcon(new javax.swing.ImageIcon(PzDialogKarticaKonta.class.getResource("/rs/evvinor/finansije/gui/resources/img/check.png")));
						// Dispatches to actionPerformed with command "trazi"; setting the command
						// after the listener is harmless because it is read only when the event
						// fires.
						bntTrazi.addActionListener(this);
						bntTrazi.setActionCommand("trazi");						
					}
				}
				{
					// Totals strip; its three fields are filled by popuniPoljaNaGUI, or zeroed
					// when a search returns no rows.
					pzPanelNDonji = new PzPanel();
					GridBagConstraints gbc_pzPanelNDonji = new GridBagConstraints();
					gbc_pzPanelNDonji.fill = GridBagConstraints.BOTH;
					gbc_pzPanelNDonji.insets = new Insets(0, 0, 5, 0);
					gbc_pzPanelNDonji.gridx = 0;
					gbc_pzPanelNDonji.gridy = 2;
					pnlContent1.add(pzPanelNDonji, gbc_pzPanelNDonji);
					pzPanelNDonji.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 5));
					pzPanelNDonji.setName("pzPanelNDonji");
					pzPanelNDonji.setPaintGradient(true);
					pzPanelNDonji.setGradient(Color.WHITE, Color.GRAY, PzPanel.GRADIENT_WEST_EAST);
					{
						jLabel1 = new JLabel();
						pzPanelNDonji.add(jLabel1);
						jLabel1.setText("Duguje:");
					}
					{
						// The total fields are display only: neither editable nor focusable, so
						// tab order skips them.
						dugujeField = new PzDoubleField();
						dugujeField.setFont(new Font("SansSerif",1,14));
						dugujeField.setBackground(Color.LIGHT_GRAY);
						dugujeField.setColumns(12);
						pzPanelNDonji.add(dugujeField);
						dugujeField.setEditable(false);
						dugujeField.setFocusable(false);
					}
					{
						jLabel2 = new JLabel();
						pzPanelNDonji.add(jLabel2);
						jLabel2.setText("Potražuje:");
					}
					{
						potrazujeField = new PzDoubleField();
						potrazujeField.setFont(new Font("SansSerif",1,14));
						potrazujeField.setBackground(Color.LIGHT_GRAY);
						potrazujeField.setColumns(12);
						pzPanelNDonji.add(potrazujeField);
						potrazujeField.setEditable(false);
						potrazujeField.setFocusable(false);
					}
					{
						jLabel3 = new JLabel();
						pzPanelNDonji.add(jLabel3);
						jLabel3.setText("SALDO:");
					}
					{
						saldoField = new PzDoubleField();
						saldoField.setFont(new Font("SansSerif",1,14));
						saldoField.setBackground(Color.LIGHT_GRAY);
						saldoField.setColumns(12);
						pzPanelNDonji.add(saldoField);
						saldoField.setEditable(false);
						saldoField.setFocusable(false);
					}
				}
				{
					statusBar = new PzStatusBar();
					GridBagConstraints gbc_statusBar = new GridBagConstraints();
					gbc_statusBar.fill = GridBagConstraints.HORIZONTAL;
					gbc_statusBar.gridx = 0;
					gbc_statusBar.gridy = 4;
					pnlContent1.add(statusBar, gbc_statusBar);
					{
						lbl1 = new JLabel("Broj promena");
						statusBar.add(lbl1);
					}
					{
						// Receives the row count of the cursor after each search, including sum
						// and balance rows.
						lblBrojPromena = new JLabel("");
						statusBar.add(lblBrojPromena);
					}
				}
			}
			{
				// Viewport stays empty until prikaziStavke installs a table for the first result.
				jScrollPane = new JScrollPane();
				GridBagConstraints gbc_jScrollPane = new GridBagConstraints();
				gbc_jScrollPane.fill = GridBagConstraints.BOTH;
				gbc_jScrollPane.gridx = 0;
				gbc_jScrollPane.gridy = 3;
				pnlContent1.add(jScrollPane, gbc_jScrollPane);			
			}
			// Explicit size is larger than the 800x600 minimum set at the start.
			setSize(1024, 765);
			// Applies this class's resource map to named components in the content pane; pzPanelN
			// and pzPanelNDonji carry names so resource keys can target them.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dispatches toolbar and button commands. Every exception here rolls back an active
	 * transaction and is reported, and the entity manager obtained at the start is always closed.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {		
		EntityManager em = PzEntityManager.getEm();		
		
		try{
		// The event source is cast to PzButton, so any other source type throws and ends in the
		// catch block below.
		String actionCommand = ((PzButton) e.getSource()).getActionCommand();
		if (actionCommand.equals("trazi")){	
			// For both date modes an end date before the start date is rejected, e.g. from 10
			// March to 1 March; an equal start and end date is allowed.
			if ((kriterijumCB.getSelectedItem().toString().equals("Po datumu promene") || kriterijumCB.getSelectedItem().toString().equals("Po datumu naloga")) && (datumDoField.getVal().before(datumOdField.getVal()))){
				PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this),"Krajnji datum je manji od početnog.");
				datumDoField.requestFocus();
				return;
			}		
			// Order numbers are compared as integers, so end 5 with start 12 is rejected while 12
			// to 12 passes.
			if (kriterijumCB.getSelectedItem().toString().equals("Po broju naloga") && (Integer.valueOf(brojNalogaDoField.getVal()) < Integer.valueOf(brojNalogaOdField.getVal()))){
				PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this),"Broj krajnjeg naloga je manji od broja početnog naloga.");
				brojNalogaDoField.requestFocus();
				return;
			}			
			
			// The wait indicator is shown on the event thread before the worker starts and is
			// hidden in done whether the query succeeded or failed.
			PzWorkerDialog.showStatus("Molimo sačekajte...", PzDialogKarticaKonta.this);
			SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {
				protected Object doInBackground() throws Exception {                
                     // The query runs off the event thread. konto must already be set through
                     // setEntity, otherwise this call fails and the error reaches the handler in
                     // done.
                     prikaziStavke();	
                 return null;
             }
             protected void done() {
            	 PzWorkerDialog.hideStatus();
            	 try {
            		 get();
            	 } catch (Exception ex) {
            		 PzMysqlExceptionHandler.handle(PzDialogKarticaKonta.this, ex.getCause() instanceof Exception ? (Exception) ex.getCause() : ex);
            	 }
             }
			};
			worker.execute();
			// Returns right after scheduling, so the finally block closes this method's entity
			// manager while the worker uses its own.
			return;
		}
		if (actionCommand.equals("upit_u_nalog")) {
			if (table!=null && table.getSelectedRow()!=-1){
				Class action = PzDialogUpitUNalogZaKnjizenje.class;				
				// Model column 3 is the order id from the query's fourth select column; the view
				// row is converted so the right row is used after sorting. The id is passed to the
				// next dialog through a session parameter.
				getSession().putParameter("idNalog", table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 3).toString());				
				showDialog(action);
			}
			return;
		}
		if (actionCommand.equals("stampanje")) {
			
			// Printing needs a non-empty cursor; with no search yet, or an empty result, this
			// command does nothing.
			if(cursor!=null && cursor.size()!=0){
				Vector eData = new Vector();
				eData.add(konto);
				eData.add(PzFirma.getFirma());
				// The report reads rows from the same cursor the table uses, with the account and
				// company as extra data at positions 0 and 1.
				PzScrollableDataSource ds = new PzScrollableDataSource(cursor,eData,null);
					HashMap<String, Object> params = new HashMap<String, Object>();		
				    params.put("title", "ANALITIČKA KARTICA KONTA");
					// The subtitle repeats the active range, e.g. "po broju naloga od 12 do 40";
					// with no restriction it is an empty string.
					if (kriterijumCB.getSelectedItem().toString().equals("Po datumu promene"))
						params.put("subtitle", "po datumu promene od " + PzDateUtility.formatDate(datumOdField.getVal()) + " do " + PzDateUtility.formatDate(datumDoField.getVal()));
					else
						if (kriterijumCB.getSelectedItem().toString().equals("Po datumu naloga"))
							params.put("subtitle","po datumu naloga od " + PzDateUtility.formatDate(datumOdField.getVal()) + " do " + PzDateUtility.formatDate(datumDoField.getVal()));
						else
							if (kriterijumCB.getSelectedItem().toString().equals("Po broju naloga"))
								params.put("subtitle","po broju naloga od " + brojNalogaOdField.getVal().toString() + " do " + brojNalogaDoField.getVal().toString());
							else 
								if (kriterijumCB.getSelectedItem().toString().equals("Bez ograničenja"))
									params.put("subtitle","");
					PzReportManager.createAndShowReport(this, ds, getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/reports/compiled/kartica_konta.jasper"),
							params, "ANALITIČKA KARTICA KONTA " + konto.getId().getOznKonto() + " " + konto.getId().getAnalitika());				
			}
			return;
		}
		if (actionCommand.equals("slika")) {
			// Model column 10 holds the document id (iddok). A null there means the item has no
			// document; an id with no matching Dokument gives the "not found in archive" notice
			// instead.
			if (table.getSelectedRow() != -1) {							
				if (!(table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 10) == null)) {					
					// The cast assumes the native query returned iddok as an Integer; another
					// numeric type would throw and be reported by the catch block.
					int iddok = (Integer) table.getModel().getValueAt(table.convertRowIndexToModel(table.getSelectedRow()), 10);					
					PzDokument dokument = (PzDokument) PzEntityManager.find(Dokument.class, iddok);					
					if (dokument != null) {
						PzReportManager.createAndShowReport(this, dokument);
					} else {
						JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
								"Dokument nije nađen u arhivi dokumenata.",
								"Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
					}
				} else {
					JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
							"Stavka nije povezana sa dokumentom",
							"Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
		
	}catch(Exception ee){
		// Rolls back only if a transaction is still active, so an exception raised before one
		// starts goes straight to the handler.
		if (em.getTransaction().isActive())
			em.getTransaction().rollback();
		PzMysqlExceptionHandler.handle(PzDialogKarticaKonta.this,ee);
	}finally{
		em.close();
	}	
		
	}
	

	@Override
	public void setEntity(PzEntity entity, Component sender) {
		// A null entity is ignored, so the previous account and its fields stay as they were.
		if(entity==null)
			return;
		// Fills code, name and analytic from the chosen account; the analytic text becomes part of
		// the key used by the next lookup in kontoField.
		this.konto = (Konto)entity;
		kontoField.setVal(konto.getId().getOznKonto());
		txtNazivKonta.setText(konto.getNaziv());
		jLabelAnalitika.setText(konto.getId().getAnalitika());
	}
	
	/**
	 * Returns an instance built through the constructor that skips initGUI, so none of its
	 * components exist.
	 */
	public static Object getGUIBuilderInstance(){
		return new PzDialogKarticaKonta(Boolean.FALSE);
	}
	
	/**
	 * Builds nothing: every component field stays null, so this instance must not be shown or used
	 * for searches.
	 */
	public PzDialogKarticaKonta(Boolean initGUI) {
	}
	
	
	/**
	 * Picks a SQL text from three choices, binds it, opens a scrollable cursor and installs the
	 * result on the event thread. Each text returns the same eleven columns: code, analytic, date,
	 * order, debit, credit, description, a rank, item number, a 'D'/'N' flag that marks which rows
	 * are added into the totals, and document id.
	 */
	private void prikaziStavke(){
		EntityManager em = PzEntityManager.getEm();
		Query q = null;
		String query = "";
		Map<String, Object> params = new HashMap<String, Object>();
		// A non-empty analytic type selects the texts that cover every non-empty analytic of the
		// code and group sums per analytic; otherwise the texts filter on the one analytic of
		// konto.
		if (!konto.getTipAnalitike().equals("")) {
			
			if (kriterijumCB.getSelectedItem().toString().equals("Bez ograničenja")) {
				if (kriterijumNalogCB.getSelectedItem().toString().equals("Bez naloga u pripremi")) {
					// Opening rows are items with order id -1 summed per analytic, kept only when
					// a sum is non-zero and dated on the first day of the current year. Item rows
					// and a per-analytic "SUMA ZA ANALITIKU" row follow, and only that sum row
					// carries 'D' for the totals.
					query = "(SELECT s.oznKonto, s.analitika, cast('"
							+ PzDateUtility.getFirstDayOfCurrentYear()
							+ "' as date), -1, sum(duguje), sum(potrazuje), 'Pocetno stanje', 0, 0, 'N', 0 FROM stavkanzk s WHERE s.oznKonto=':oznakaKonta' AND s.analitika<>'' AND s.idnalog=-1 GROUP BY s.oznKonto, s.analitika HAVING sum(duguje)<>0 OR sum (potrazuje)<>0 "
							// stavke naloga sa analitikom
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.oznKonto=':oznakaKonta' and s.analitika<>'' and s.idNalog<>-1 "
							// suma za analitiku
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA ANALITIKU', 2, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.oznKonto=':oznakaKonta' and s.analitika<>'' GROUP BY s.oznKonto, s.analitika)"
							// sortiranje
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";
					// Keys keep the leading colon because createNativeQuery matches the colon
					// together with the name, e.g. ':oznakaKonta' becomes a positional parameter.
					params.put(":oznakaKonta", konto.getId().getOznKonto());
				} else {
					// Same three parts as the branch above, but items are read from stavkanzk
					// alone, so items of orders that are not yet archived are included.
					query = "(SELECT s.oznKonto, s.analitika, cast('"
							+ PzDateUtility.getFirstDayOfCurrentYear()
							+ "' as date), -1, sum(duguje), sum(potrazuje), 'Pocetno stanje', 0, 0, 'N', 0 FROM stavkanzk s WHERE s.oznKonto=':oznakaKonta' AND s.analitika<>'' AND s.idnalog=-1 GROUP BY s.oznKonto, s.analitika HAVING sum(duguje)<>0 OR sum (potrazuje)<>0 "
							// stavke naloga sa analitikom
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s WHERE s.oznKonto=':oznakaKonta' and s.analitika<>'' and s.idNalog<>-1 "
							// suma za analitiku
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA ANALITIKU', 2, 0, 'D', 0 FROM stavkanzk s WHERE s.oznKonto=':oznakaKonta' and s.analitika<>'' GROUP BY s.oznKonto, s.analitika)"
							// sortiranje
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";
					params.put(":oznakaKonta", konto.getId().getOznKonto());
				}				
			} else if (kriterijumCB.getSelectedItem().toString().equals("Po datumu promene")) {
				if (kriterijumNalogCB.getSelectedItem().toString().equals("Bez naloga u pripremi")) {					
					// Per analytic, a "Preneto stanje" row sums items booked before the start
					// date, then items inside the range, a period sum and a total up to the end
					// date. Here only the "UKUPNA SUMA ZA ANALITIKU" rows carry 'D', so the totals
					// are carried balance plus period.
					query = "(SELECT s.oznKonto, s.analitika, cast(':datumKnjizenjaOd' as date), 0, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'N', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja<cast(':datumKnjizenjaOd' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.datknjizenja>=cast(':datumKnjizenjaOd' as date) AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA PERIOD', 2, 0, 'N', 0 FROM stavkanzk s, nzk n WHERE  s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja>=cast(':datumKnjizenjaOd' as date) AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'UKUPNA SUMA ZA ANALITIKU', 3, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE  s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					// Date parameters are bound as the text of the field's date value and
					// converted back by the cast around each placeholder.
					params.put(":datumKnjizenjaOd", datumOdField.getVal().toString());
					params.put(":datumKnjizenjaDo", datumDoField.getVal().toString());
				} else {					
					query = "(SELECT s.oznKonto, s.analitika, cast(':datumKnjizenjaOd' as date), 0, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'N', 0 FROM stavkanzk s WHERE s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja<cast(':datumKnjizenjaOd' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s WHERE s.analitika<>'' AND s.datknjizenja>=cast(':datumKnjizenjaOd' as date) AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA PERIOD', 2, 0, 'N', 0 FROM stavkanzk s WHERE s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja>=cast(':datumKnjizenjaOd' as date) AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'UKUPNA SUMA ZA ANALITIKU', 3, 0, 'D', 0 FROM stavkanzk s WHERE s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";									
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":datumKnjizenjaOd", datumOdField.getVal().toString());
					params.put(":datumKnjizenjaDo", datumDoField.getVal().toString());
				}
			} else if (kriterijumCB.getSelectedItem().toString().equals("Po broju naloga")) {
				if (kriterijumNalogCB.getSelectedItem().toString().equals("Bez naloga u pripremi")) {
					// Order-number mode carries forward items of orders numbered below the start,
					// dated on the first day of the current year, and lists orders from start to
					// end inclusive.
					query = "(SELECT s.oznKonto, s.analitika, cast('"
							+ PzDateUtility.getFirstDayOfCurrentYear()
							+ "' as date), 0, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'N', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.idNalog<:brojNalogaOd GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.idNalog>=:brojNalogaOd AND s.idNalog<=:brojNalogaDo AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA INTERVAL', 2, 0, 'N', 0 FROM stavkanzk s, nzk n WHERE  s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.idNalog>=:brojNalogaOd AND s.idNalog<=:brojNalogaDo GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'UKUPNA SUMA ZA ANALITIKU', 3, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE  s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.idNalog<=:brojNalogaDo GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";									
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					// Order numbers are bound as strings in the positions where the SQL compares
					// them with idNalog.
					params.put(":brojNalogaOd", brojNalogaOdField.getVal().toString());
					params.put(":brojNalogaDo", brojNalogaDoField.getVal().toString());
				} else {					
					query = "(SELECT s.oznKonto, s.analitika, cast('"
							+ PzDateUtility.getFirstDayOfCurrentYear()
							+ "' as date), 0, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'N', 0 FROM stavkanzk s WHERE  s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.idNalog<:brojNalogaOd GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s WHERE s.analitika<>'' AND s.idNalog>=:brojNalogaOd AND s.idNalog<=:brojNalogaDo AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA INTERVAL', 2, 0, 'N', 0 FROM stavkanzk s WHERE  s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.idNalog>=:brojNalogaOd AND s.idNalog<=:brojNalogaDo GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'UKUPNA SUMA ZA ANALITIKU', 3, 0, 'D', 0 FROM stavkanzk s WHERE  s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND s.idNalog<=:brojNalogaDo GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";										
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":brojNalogaOd", brojNalogaOdField.getVal().toString());
					params.put(":brojNalogaDo", brojNalogaDoField.getVal().toString());
				}
			} else if (kriterijumCB.getSelectedItem().toString().equals("Po datumu naloga")) {
				if (kriterijumNalogCB.getSelectedItem().toString().equals("Bez naloga u pripremi")) {
					// Rank column 8 is 0 for the carried row, 1 for items and 2 or 3 for sums, and
					// it comes before the date in ORDER BY. Each analytic therefore lists carried
					// balance, then items by date, then period sum, then total.
					query = "(SELECT s.oznKonto, s.analitika, cast(':datumKnjizenjaOd' as date), -1, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'N', 0 FROM stavkanzk s, nzk n WHERE s.idNalog = n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND n.datum<cast(':datumKnjizenjaOd' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 1, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog = n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND n.datum>=cast(':datumKnjizenjaOd' as date) AND n.datum<=cast(':datumKnjizenjaDo' as date) AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA PERIOD', 2, 0, 'N', 0 FROM stavkanzk s, nzk n WHERE s.idNalog = n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND n.datum>=cast(':datumKnjizenjaOd' as date) AND n.datum<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'UKUPNA SUMA ZA ANALITIKU', 3, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog = n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND n.datum<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 8, 3, 4, 9 ASC";
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":datumKnjizenjaOd", datumOdField.getVal().toString());
					params.put(":datumKnjizenjaDo", datumDoField.getVal().toString());
				} else {															
					query = "(SELECT s.oznKonto, s.analitika, cast(':datumKnjizenjaOd' as date), -1, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'N', 0 FROM stavkanzk s, nzk n WHERE s.idNalog = n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND n.datum<cast(':datumKnjizenjaOd' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 1, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog = n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND n.datum>=cast(':datumKnjizenjaOd' as date) AND n.datum<=cast(':datumKnjizenjaDo' as date) AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA PERIOD', 2, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog = n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND n.datum>=cast(':datumKnjizenjaOd' as date) AND n.datum<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA PERIOD', 3, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog = n.idNalog AND n.arhiviran=1 AND s.analitika<>'' AND s.oznKonto=':oznakaKonta' AND n.datum<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";									
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":datumKnjizenjaOd", datumOdField.getVal().toString());
					params.put(":datumKnjizenjaDo", datumDoField.getVal().toString());
				}
			}
			// Binds the collected values by position and asks EclipseLink for a scrollable cursor
			// instead of a materialised list.
			q = createNativeQuery(em, query, params);
			q.setHint("eclipselink.cursor.scrollable", "True");
		} else {
			
			// Single-analytic texts add s.analitika=':oznAnalitike' to every select and produce no
			// overall total row, so the rows flagged 'D' alone form the totals.
			if (kriterijumCB.getSelectedItem().toString().equals("Bez ograničenja")) {
				if (kriterijumNalogCB.getSelectedItem().toString().equals("Bez naloga u pripremi")) {
					// Opening balance from order id -1 items, then the analytic's items and one
					// "SUMA ZA ANALITIKU" row; only that sum row carries 'D'.
					query = "(SELECT s.oznKonto, s.analitika, cast('"
							+ PzDateUtility.getFirstDayOfCurrentYear()
							+ "' as date), -1, sum(duguje), sum(potrazuje), 'Pocetno stanje', 0, 0, 'N', 0 FROM stavkanzk s WHERE s.oznKonto=':oznakaKonta' AND s.analitika=':oznAnalitike' AND s.idNalog=-1 GROUP BY s.oznKonto, s.analitika HAVING sum(duguje)<>0 OR sum(potrazuje)<>0 "
							// stavke naloga za analitiku
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.idNalog<>-1 "
							// suma za analitiku
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA ANALITIKU', 2, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' GROUP BY s.oznKonto, s.analitika)"
							// sortiranje
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";									
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":oznAnalitike", konto.getId().getAnalitika());
				} else {
					query = "(SELECT s.oznKonto, s.analitika, cast('"
							+ PzDateUtility.getFirstDayOfCurrentYear()
							+ "' as date), -1, sum(duguje), sum(potrazuje), 'Pocetno stanje', 0, 0, 'N', 0 FROM stavkanzk s WHERE s.oznKonto=':oznakaKonta' AND s.analitika=':oznAnalitike' AND s.idNalog=-1 GROUP BY s.oznKonto, s.analitika HAVING sum(duguje)<>0 OR sum(potrazuje)<>0 "
							// stavke naloga za analitiku
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s WHERE s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.idNalog<>-1 "
							// suma za analitiku
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA ANALITIKU', 2, 0, 'D', 0 FROM stavkanzk s WHERE s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' GROUP BY s.oznKonto, s.analitika)"
							// sortiranje
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";															
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":oznAnalitike", konto.getId().getAnalitika());
				}
			} else if (kriterijumCB.getSelectedItem().toString().equals("Po datumu promene")) {				
				if (kriterijumNalogCB.getSelectedItem().toString().equals("Bez naloga u pripremi")) {					
					// Here the carried row and the period sum both carry 'D'. With 100/40 carried
					// and 30/10 for the period, the totals become debit 130, credit 50, balance
					// 80, and the item rows are not counted twice.
					query = "(SELECT s.oznKonto, s.analitika, cast(':datumKnjizenjaOd' as date), -1, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja<cast(':datumKnjizenjaOd' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.datknjizenja>=cast(':datumKnjizenjaOd' as date) AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA PERIOD', 2, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja>=cast(':datumKnjizenjaOd' as date) AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":oznAnalitike", konto.getId().getAnalitika());
					params.put(":datumKnjizenjaOd", datumOdField.getVal().toString());
					params.put(":datumKnjizenjaDo", datumDoField.getVal().toString());
				} else {					
					query = "(SELECT s.oznKonto, s.analitika, cast(':datumKnjizenjaOd' as date), -1, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'D', 0 FROM stavkanzk s WHERE s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja<cast(':datumKnjizenjaOd' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s WHERE s.analitika=':oznAnalitike' AND s.datknjizenja>=cast(':datumKnjizenjaOd' as date) AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA PERIOD', 2, 0, 'D', 0 FROM stavkanzk s WHERE s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.datknjizenja>=cast(':datumKnjizenjaOd' as date) AND s.datknjizenja<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":oznAnalitike", konto.getId().getAnalitika());
					params.put(":datumKnjizenjaOd", datumOdField.getVal().toString());
					params.put(":datumKnjizenjaDo", datumDoField.getVal().toString());
				}
				
			} else if (kriterijumCB.getSelectedItem().toString().equals("Po broju naloga")) {								
				if (kriterijumNalogCB.getSelectedItem().toString().equals("Bez naloga u pripremi")) {					
					// Same pattern by order number: the carried row for orders below the start and
					// the interval sum both carry 'D'.
					query = "(SELECT s.oznKonto, s.analitika, cast('"
							+ PzDateUtility.getFirstDayOfCurrentYear()
							+ "' as date), -1, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.idNalog<:brojNalogaOd GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.idNalog>=:brojNalogaOd AND s.idNalog<=:brojNalogaDo AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA INTERVAL', 2, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.idNalog>=:brojNalogaOd AND s.idNalog<=:brojNalogaDo GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";									
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":oznAnalitike", konto.getId().getAnalitika());
					params.put(":brojNalogaOd", brojNalogaOdField.getVal().toString());
					params.put(":brojNalogaDo", brojNalogaDoField.getVal().toString());
				} else {					
					query = "(SELECT s.oznKonto, s.analitika, cast('"
							+ PzDateUtility.getFirstDayOfCurrentYear()
							+ "' as date), -1, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'D', 0 FROM stavkanzk s WHERE s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.idNalog<:brojNalogaOd GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 0, s.rBroj, 'N', s.iddok FROM stavkanzk s WHERE s.analitika=':oznAnalitike' AND s.idNalog>=:brojNalogaOd AND s.idNalog<=:brojNalogaDo AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA INTERVAL', 2, 0, 'D', 0 FROM stavkanzk s WHERE s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND s.idNalog>=:brojNalogaOd AND s.idNalog<=:brojNalogaDo GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 3, 4, 8, 9 ASC";									
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":oznAnalitike", konto.getId().getAnalitika());
					params.put(":brojNalogaOd", brojNalogaOdField.getVal().toString());
					params.put(":brojNalogaDo", brojNalogaDoField.getVal().toString());
				}
			} else if (kriterijumCB.getSelectedItem().toString().equals("Po datumu naloga")) {
				if (kriterijumNalogCB.getSelectedItem().toString().equals("Bez naloga u pripremi")) {
					// Single-analytic order-date texts also join nzk in both variants because the
					// filter is on n.datum, and they sort by rank before date.
					query = "(SELECT s.oznKonto, s.analitika, cast(':datumKnjizenjaOd' as date), -1, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND n.datum<cast(':datumKnjizenjaOd' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 1, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND n.datum>=cast(':datumKnjizenjaOd' as date) AND n.datum<=cast(':datumKnjizenjaDo' as date) AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA PERIOD', 2, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND n.datum>=cast(':datumKnjizenjaOd' as date) AND n.datum<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 8, 3, 4, 9 ASC";
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":oznAnalitike", konto.getId().getAnalitika());
					params.put(":datumKnjizenjaOd", datumOdField.getVal().toString());
					params.put(":datumKnjizenjaDo", datumDoField.getVal().toString());
				} else {									
					query = "(SELECT s.oznKonto, s.analitika, cast(':datumKnjizenjaOd' as date), -1, sum(s.duguje), sum(s.potrazuje), 'Preneto stanje', 0, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND n.datum<cast(':datumKnjizenjaOd' as date) GROUP BY s.oznKonto, s.analitika "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, s.datKnjizenja, s.idNalog, s.duguje, s.potrazuje, s.opis, 1, s.rBroj, 'N', s.iddok FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND n.datum>=cast(':datumKnjizenjaOd' as date) AND n.datum<=cast(':datumKnjizenjaDo' as date) AND s.oznKonto=':oznakaKonta' "
							+ " UNION "
							+ "SELECT s.oznKonto, s.analitika, cast(null as date), null, sum(s.duguje), sum(s.potrazuje), 'SUMA ZA PERIOD', 2, 0, 'D', 0 FROM stavkanzk s, nzk n WHERE s.idNalog=n.idNalog AND n.arhiviran=1 AND s.analitika=':oznAnalitike' AND s.oznKonto=':oznakaKonta' AND n.datum>=cast(':datumKnjizenjaOd' as date) AND n.datum<=cast(':datumKnjizenjaDo' as date) GROUP BY s.oznKonto, s.analitika)"
							+ "ORDER BY 1, 2, 8, 3, 4, 9 ASC";									
					params.put(":oznakaKonta", konto.getId().getOznKonto());
					params.put(":oznAnalitike", konto.getId().getAnalitika());
					params.put(":datumKnjizenjaOd", datumOdField.getVal().toString());
					params.put(":datumKnjizenjaDo", datumDoField.getVal().toString());
				}
			}
			q = createNativeQuery(em, query, params);
			q.setHint("eclipselink.cursor.scrollable", "True");						
		}		
		// Headers for the eleven result columns; positions 7 to 10 are the helper columns read by
		// popuniPoljaNaGUI and the toolbar actions.
		final String[] nazivKolona = { "Konto", "Analitika", "Datum", "Nalog", "Duguje",
				"Potražuje", "Opis", "kol1", "rbroj stavke", "za sumiranje", "iddok" };
		// With the scrollable cursor hint, getSingleResult yields the EclipseLink cursor instead
		// of a row.
		final ScrollableCursor noviCursor = (ScrollableCursor) q.getSingleResult();
		try {
			// Table and field updates must run on the event thread; invokeAndWait also keeps the
			// entity manager open until the new cursor is installed.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Closes the previous result before replacing it so each search holds only one
					// open cursor.
					if (cursor!=null)
						cursor.close();
					cursor = noviCursor;
					table = new PzScrollableTable(cursor, nazivKolona);
					jScrollPane.setViewportView(table);
					// Every cell goes through PzKarticaCellRenderer, which receives the same
					// columns, hidden ones included.
					table.setDefaultRenderer(Object.class, new PzKarticaCellRenderer());

					// Totals, the change count and the document-image button are filled from the cursor
					// when it has rows. With an empty result, they are cleared and the button is disabled.
					if (cursor.size() > 0)
						popuniPoljaNaGUI();
					else {
						dugujeField.setVal(0d);
						potrazujeField.setVal(0d);
						saldoField.setVal(0d);
						lblBrojPromena.setText(" 0");
						icnArhiva.setEnabled(false);
					}
					// Focus and selection go to the first row only when there are rows, because
					// selecting row 0 in an empty table would fail.
					table.getTableHeader().setFocusable(false);
					if (cursor.size() > 0) {
						table.setRowSelectionInterval(0, 0);
						table.requestFocusInWindow();
						// Each call targets view position 7; once that column is hidden the next
						// one moves into its place. The four calls therefore hide kol1, rbroj
						// stavke, za sumiranje and iddok, while the model still holds them for the
						// totals and toolbar actions.
						table.getColumnExt(7).setVisible(false);
						table.getColumnExt(7).setVisible(false);
						table.getColumnExt(7).setVisible(false);
						table.getColumnExt(7).setVisible(false);
					}
				}
			});
		} catch (Exception e) {
			// Wraps failures from the event-thread block so they reach the worker's done handler
			// as a cause.
			throw new RuntimeException(e);
		} finally {
			// Closes this method's entity manager once the new cursor has been handed to the
			// table.
			em.close();
		}
	}
	
	
	/**
	 * Rewrites quoted or bare ":name" placeholders into JDBC-style ?N positional markers and binds
	 * the values in order of appearance. A name used three times yields ?1, ?2, ?3, each bound to
	 * the same value. Names without a map entry stay in the SQL unchanged.
	 */
	private Query createNativeQuery(EntityManager em, String query, Map<String, Object> params) {
		// Optional quotes on both sides are part of the match, so "s.oznKonto=':oznakaKonta'"
		// becomes "s.oznKonto=?1" with the quotes dropped and the value bound as a parameter.
		Matcher m = Pattern.compile("'?(:[A-Za-z]+)'?").matcher(query);
		StringBuffer sql = new StringBuffer();
		List<Object> values = new ArrayList<Object>();
		while (m.find()) {
			if (params.containsKey(m.group(1))) {
				values.add(params.get(m.group(1)));
				// The marker number is the count of values added so far, keeping each ?N aligned
				// with values.get(N-1).
				m.appendReplacement(sql, "?" + values.size());
			} else {
				// Unknown names are written back verbatim; quoteReplacement stops a "$" or "\" in
				// the matched text from being read as a group reference.
				m.appendReplacement(sql, Matcher.quoteReplacement(m.group()));
			}
		}
		m.appendTail(sql);
		Query q = em.createNativeQuery(sql.toString());
		for (int i = 0; i < values.size(); i++)
			q.setParameter(i + 1, values.get(i));
		return q;
	}
	
	/**
	 * Adds debit and credit from every row whose helper column 9 is 'D', then writes the totals,
	 * the balance, the row count and enables the image button. Call it only after table and cursor
	 * are both set for the same result.
	 */
	private void popuniPoljaNaGUI() {
		double potrazuje = 0;
		double duguje = 0;
		for (int i = 0; i < cursor.size(); i++) {
			double vredDuguje = 0;
			double vredPotrazuje = 0;
			// The flag is read from the model because column 9 is hidden in the view afterwards;
			// columns 4 and 5 are read through the view, which matches the model while nothing is
			// sorted or hidden before them.
			if (table.getModel().getValueAt(i, 9).toString().equals("D")) {
				vredDuguje = Double.valueOf(table.getValueAt(i, 4).toString());
				vredPotrazuje = Double.valueOf(table.getValueAt(i, 5).toString());				
				duguje += vredDuguje;
				potrazuje += vredPotrazuje;
			}
		}
		dugujeField.setVal(duguje);
		potrazujeField.setVal(potrazuje);
		// Balance is debit minus credit, e.g. 130 debit and 50 credit give 80; a negative result
		// means credit exceeds debit.
		saldoField.setVal(duguje - potrazuje);
		// The count covers every cursor row, sums and carried balances included, not just
		// postings.
		lblBrojPromena.setText(" "+cursor.size());
                icnArhiva.setEnabled(true);
	}
	
	@Override
	protected void thisWindowClosing(WindowEvent evt) {
		// Runs the parent's closing handling first, then releases the last search's cursor if one
		// was opened.
		super.thisWindowClosing(evt);
		if (cursor!=null)
			cursor.close();		
	}

}
