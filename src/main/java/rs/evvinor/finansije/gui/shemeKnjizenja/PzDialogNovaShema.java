/*
 * Builds a Swing dialog that creates, copies or edits a posting scheme (Shema), whose composite
 * key joins a document type and subtype with either one concrete work unit or a work-unit type,
 * subtype and sub-subtype triple. initGUI lays out the form, and the session parameter "update"
 * decides whether the document-type combo is filled by the frame constructor or later by onUpdate,
 * which also loads a stored scheme's values into the controls. Most selection changes call
 * predloziNazivSheme, which overwrites the name field with a suggestion built from the current
 * selections. actionPerformed saves on the OK button: insert and copy check the key is free,
 * number the scheme one past the largest stored number and insert through the session's table,
 * while a plain edit deletes the old row and persists a new one, because the key is rebuilt from
 * the form and may differ from the stored one.
 */
package rs.evvinor.finansije.gui.shemeKnjizenja;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.beanutils.PropertyUtils;
import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzEntityUtil;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.RadnajedinicaPK;
import rs.evvinor.db.entity.Shema;
import rs.evvinor.db.entity.ShemaPK;
import rs.evvinor.db.entity.Stavkasheme;
import rs.evvinor.db.entity.StavkashemePK;
import rs.evvinor.globals.TipDokumentStructure;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzDialogInsert;
import rs.evvinor.swing.PzGenericTableDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.event.PzEntityChecker;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzDialogNovaShema extends PzDialogInsert{


	

	private static final long serialVersionUID = -3362895422040638148L;
	private PzPanel panel;
	private PzPanel pnlVelikoprodaja;
	private PzTextField naziv;
	private JLabel jLabel2;
	private JLabel jLabel1;

	private JRadioButton vTipReklamacije;
	private JRadioButton vTipObicna;
	private JLabel jLabel5;
	private JLabel jLabel4;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JTextField jLabelNaziv;
	/**
	 * Foreign-key field holding a work-unit code of at most 10 characters; its entity checker
	 * looks the unit up and caches it in radnajedinica.
	 */
	private PzTextField radnaJedinicaField;
	
	private PzButton btnOK;
	
	private JPanel pnlButtons;

	private PzPanelHeader header;
	

	/**
	 * Holds only TipDokumentStructure.Tip objects, so readers cast the selected item directly;
	 * podtipDokumenta below holds a leading "" followed by PodTip objects, so readers test for ""
	 * before casting.
	 */
	private JComboBox tipDokumenta;
	private JComboBox podtipDokumenta;
	/**
	 * Work-unit type codes as plain strings; its listener rebuilds podtipRJCB and podpodtipRJCB to
	 * the subtypes allowed for the chosen code.
	 */
	private JComboBox tipRJCB;
	private JComboBox podtipRJCB;
	private JComboBox podpodtipRJCB; 
	private JCheckBox chkZatvaraNalog;

	/**
	 * Work unit from the last lookup or setEntity call, possibly null; in concrete mode the save
	 * branches copy its key and type codes into the scheme key, and predloziNazivSheme reads its
	 * types.
	 */
	private Radnajedinica radnajedinica;

	/**
	 * Read from the session; when true, onUpdate fills the document-type combo, so the
	 * constructors skip filling it to avoid duplicated entries.
	 */
	private boolean update;

	private ButtonGroup btnGroupVTip;
	private JLabel lblNasledjuje;
	/**
	 * Its DefaultListModel holds the Shema entities chosen as parent schemes; getNadSheme reads
	 * them back when saving.
	 */
	private JList lstNasledjuje;
	private JScrollPane scp;
	private PzButton btnDodaj;
	private PzButton btnBrisi;
	private JLabel lblOpisNaStavovima;
	private PzTextField txtOpis;
	private JCheckBox chckbxAbstraktnaShema;
	private JLabel lblTipCene;
	/**
	 * Holds PzChoice items whose value goes to Shema.cena: null for the first item, "PROD" and
	 * "PRNC" for the others.
	 */
	private JComboBox cbTipCene;
	/**
	 * Main method to display this JDialog
	 */
	public static void main(String[] args) {
		// Starts the dialog on the event-dispatch thread with a bare frame as owner; that
		// constructor unboxes the session's "update" parameter, so the session must supply it.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				PzDialogNovaShema inst = new PzDialogNovaShema(frame);
				inst.setVisible(true);
			}
		});
	}
	
	/**
	 * Builds the GUI only; it neither reads the "update" flag nor fills the document types.
	 */
	public PzDialogNovaShema() {
		super();
		initGUI();
		
	}
	
	public PzDialogNovaShema(JFrame frame) {
		super(frame);
		initGUI();
		// The cast result is unboxed into a primitive, so a missing "update" parameter throws
		// NullPointerException here.
		this.update=(Boolean)getSession().getParameter("update");
		// initGUI must run first because popuniTipoveDokumenata adds items to the combo that
		// initGUI creates.
		if (!update)popuniTipoveDokumenata();
	}

	public PzDialogNovaShema(PzDialog dialog) {
		super(dialog);
		this.update=(Boolean)getSession().getParameter("update");
		if (!update)popuniTipoveDokumenata();
	}
	
	
	
				
				/**
				 * Lays out a header, a button strip with absolute positioning and a central
				 * GridBag form of ten rows; any exception is only printed, leaving the form built
				 * up to the failing step.
				 */
				protected void initGUI() {
               
	            	try 
					{
						setPreferredSize(new Dimension(520, 493));
						header = new PzPanelHeader();
						getContentPane().add(header, BorderLayout.NORTH);
						header.setIcon(getHeaderIcon());
						header.setTitle(getHeaderTitle());
						
						pnlButtons = new JPanel();
						getContentPane().add(pnlButtons, BorderLayout.SOUTH);
						pnlButtons.setPreferredSize(new java.awt.Dimension(714, 64));
						// With no layout manager the OK button is placed by its setBounds call.
						pnlButtons.setLayout(null);
						
							btnOK = new PzButton();
							pnlButtons.add(btnOK);
							btnOK.setText("Potvrdi");
							btnOK.setBounds(193, 12, 140, 31);
							btnOK.setFont(new java.awt.Font("Tahoma",1,12));
							btnOK.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/check.png")));
							// The dialog itself handles the button; onInsert or onUpdate later
							// sets its action command, which picks the branch of actionPerformed
							// that runs.
							btnOK.addActionListener(this);
							
						
						{
							panel = new PzPanel();
							panel.setBorder(new EmptyBorder(10, 10, 10, 10));
							getContentPane().add(panel, BorderLayout.CENTER);
							panel.setTransferFocusOnEnter(true);
								GridBagLayout panelLayout = new GridBagLayout();
								// Rows 0 to 9 get no extra height; only column 1 has a weight, so
								// it alone absorbs extra width.
								panelLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
								panelLayout.rowHeights = new int[] {0, 43, 44, 28, 28, 206, 30, 25, 0, 13};
								panelLayout.columnWeights = new double[] {0.0, 1.0, 0.0};
								panelLayout.columnWidths = new int[] {114, 254, 79};
								panel.setLayout(panelLayout);
							{
								chckbxAbstraktnaShema = new JCheckBox("Abstraktna shema");
								GridBagConstraints gbc_chckbxAbstraktnaShema = new GridBagConstraints();
								gbc_chckbxAbstraktnaShema.anchor = GridBagConstraints.WEST;
								gbc_chckbxAbstraktnaShema.insets = new Insets(0, 0, 5, 5);
								gbc_chckbxAbstraktnaShema.gridx = 1;
								gbc_chckbxAbstraktnaShema.gridy = 0;
								panel.add(chckbxAbstraktnaShema, gbc_chckbxAbstraktnaShema);
							}
							{
								lblNasledjuje = new JLabel("Nasledjuje:");
								GridBagConstraints gbc_lblNasledjuje = new GridBagConstraints();
								gbc_lblNasledjuje.anchor = GridBagConstraints.EAST;
								// The label and the list span rows 1 and 2, while Dodaj is
								// anchored to the bottom of row 1 and Brisi to the top of row 2,
								// so both buttons sit together beside the middle of the list.
								gbc_lblNasledjuje.gridheight = 2;
								gbc_lblNasledjuje.insets = new Insets(0, 0, 5, 5);
								gbc_lblNasledjuje.gridx = 0;
								gbc_lblNasledjuje.gridy = 1;
								panel.add(lblNasledjuje, gbc_lblNasledjuje);
							}
							{
								scp = new JScrollPane();
								GridBagConstraints gbc_scp = new GridBagConstraints();
								gbc_scp.gridheight = 2;
								gbc_scp.fill = GridBagConstraints.BOTH;
								gbc_scp.insets = new Insets(0, 0, 5, 5);
								gbc_scp.gridx = 1;
								gbc_scp.gridy = 1;
								panel.add(scp, gbc_scp);
								lstNasledjuje = new JList();
								lstNasledjuje.setModel(new DefaultListModel());
								scp.setViewportView(lstNasledjuje);
							}
							{
								btnDodaj = new PzButton();
								btnDodaj.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent arg0) {
										btnDodajactionPerformed(arg0);
									}
								});
								btnDodaj.setIcon(new ImageIcon(PzDialogNovaShema.class.getResource("/rs/evvinor/finansije/resource/img/add.png")));
								btnDodaj.setText("Dodaj");
								GridBagConstraints gbc_btnDodaj = new GridBagConstraints();
								gbc_btnDodaj.fill = GridBagConstraints.HORIZONTAL;
								gbc_btnDodaj.anchor = GridBagConstraints.SOUTH;
								gbc_btnDodaj.insets = new Insets(0, 0, 5, 60);
								gbc_btnDodaj.gridx = 2;
								gbc_btnDodaj.gridy = 1;
								panel.add(btnDodaj, gbc_btnDodaj);
							}
							{
								btnBrisi = new PzButton();
								btnBrisi.addActionListener(new ActionListener() {
									public void actionPerformed(ActionEvent arg0) {
										btnBrisiactionPerformed(arg0);
									}
								});
								btnBrisi.setIcon(new ImageIcon(PzDialogNovaShema.class.getResource("/rs/evvinor/finansije/resource/img/delete.png")));
								btnBrisi.setText("Brisi");
								GridBagConstraints gbc_btnBrisi = new GridBagConstraints();
								gbc_btnBrisi.fill = GridBagConstraints.HORIZONTAL;
								gbc_btnBrisi.anchor = GridBagConstraints.NORTH;
								gbc_btnBrisi.insets = new Insets(0, 0, 5, 60);
								gbc_btnBrisi.gridx = 2;
								gbc_btnBrisi.gridy = 2;
								panel.add(btnBrisi, gbc_btnBrisi);
							}
							{
								jLabel5 = new JLabel();
								panel.add(jLabel5, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));
								jLabel5.setText("Tip dokumenta");
							}
							{
								tipDokumenta = new JComboBox();
								panel.add(tipDokumenta, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
								tipDokumenta.setFont(new java.awt.Font("Tahoma",Font.PLAIN,14));
								tipDokumenta.setBounds(766, 26, 102, 25);
								
								tipDokumenta.addItemListener(new ItemListener() {
							          public void itemStateChanged(ItemEvent evt) {

									// 1 is ItemEvent.SELECTED; skipping DESELECTED events makes
									// each change run the body once instead of twice.
									if (evt.getStateChange() != 1) {
										return;
									}
									// The subtype list is rebuilt for the new type; the leading ""
									// stands for "no subtype" and is the item left selected after
									// the rebuild.
									podtipDokumenta.removeAllItems();
									podtipDokumenta.addItem("");
									List<TipDokumentStructure.PodTip> podtipovi = ((TipDokumentStructure.Tip)tipDokumenta.getSelectedItem()).getPodTipovi();
									for (TipDokumentStructure.PodTip podtip : podtipovi) {
										podtipDokumenta.addItem(podtip);
									}
									// Recomputed after the rebuild so the suggested name reflects
									// the new type with an empty subtype.
									predloziNazivSheme();
					
							          }
							        });
								
							}
							{
								jLabel1 = new JLabel();
								panel.add(jLabel1, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
								jLabel1.setText("Podtip dokumenta");
							}
							{
								lblTipCene = new JLabel("Tip cene:");
								GridBagConstraints gbc_lblTipCene = new GridBagConstraints();
								gbc_lblTipCene.anchor = GridBagConstraints.EAST;
								gbc_lblTipCene.insets = new Insets(0, 0, 5, 5);
								gbc_lblTipCene.gridx = 0;
								gbc_lblTipCene.gridy = 6;
								panel.add(lblTipCene, gbc_lblTipCene);
							}
							{
								cbTipCene = new JComboBox();
								// A scheme saved with "Nije bitno" stores null cena; onUpdate
								// leaves index 0 selected for null and maps "PROD" to 1, "PRNC" to
								// 2 and any other value to 0.
								cbTipCene.addItem(new PzChoice("Nije bitno",null));
								cbTipCene.addItem(new PzChoice("Prodajna", "PROD"));
								cbTipCene.addItem(new PzChoice("Prosečna nabavna", "PRNC"));
								cbTipCene.setSelectedIndex(0);
								cbTipCene.setFont(new Font("SansSerif", Font.PLAIN, 14));
								GridBagConstraints gbc_cbTipCene = new GridBagConstraints();
								gbc_cbTipCene.anchor = GridBagConstraints.WEST;
								gbc_cbTipCene.insets = new Insets(0, 0, 5, 5);
								gbc_cbTipCene.fill = GridBagConstraints.VERTICAL;
								gbc_cbTipCene.gridx = 1;
								gbc_cbTipCene.gridy = 6;
								panel.add(cbTipCene, gbc_cbTipCene);
							}
							{
								jLabel2 = new JLabel();
								panel.add(jLabel2, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
								jLabel2.setText("Naziv sheme");
							}
							{
							
								// The tipDokumenta listener above refers to this combo; that works
								// only because items reach tipDokumenta after initGUI has created
								// both combos.
								podtipDokumenta = new JComboBox();
								panel.add(podtipDokumenta, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
								podtipDokumenta.setFont(new java.awt.Font("Tahoma",Font.PLAIN,14));
								podtipDokumenta.setBounds(766, 26, 102, 25);
								podtipDokumenta.addItemListener(new ItemListener() {
							          public void itemStateChanged(ItemEvent evt) {


									if (evt.getStateChange() != 1) {
										return;
									}
									predloziNazivSheme();
					
							          }
							        });
								
							}
							{
								naziv = new PzTextField();
								panel.add(naziv, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
								naziv.setFont(new java.awt.Font("Tahoma",Font.PLAIN,14));
								// The scheme name is limited to 100 characters; predloziNazivSheme
								// writes into this same field.
								naziv.setMaxLength(100);
								naziv.setSize(80,24);
								naziv.setVerifyInput(true);
							}
							{
								pnlVelikoprodaja = new PzPanel();
								panel.add(pnlVelikoprodaja, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
								// Groups the two mutually exclusive ways of binding a scheme to
								// work units: one concrete unit, or a type/subtype/sub-subtype
								// triple.
								pnlVelikoprodaja.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Izbor radne jedinice", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION));
								GridBagLayout pnlVelikoprodajaLayout = new GridBagLayout();
								pnlVelikoprodajaLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
								pnlVelikoprodajaLayout.rowHeights = new int[] {27, 30, -1, 30, 30, 30, 0};
								pnlVelikoprodajaLayout.columnWeights = new double[] {0.0, 0.0, 1.0};
								pnlVelikoprodajaLayout.columnWidths = new int[] {23, 67, 233};
								pnlVelikoprodaja.setLayout(pnlVelikoprodajaLayout);
								{
									// Concrete mode is the initial state, so the type combos start
									// disabled and the code field enabled.
									btnGroupVTip = new ButtonGroup();
									vTipObicna = new JRadioButton();
									pnlVelikoprodaja.add(vTipObicna, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
									vTipObicna.setText("Konkretna radna jedinica");
									vTipObicna.setBounds(18, 20, 203, 18);
									// actionPerformed matches this command case-insensitively to
									// switch into concrete mode.
									vTipObicna.setActionCommand("konkrentnaRJ");
									
									
									btnGroupVTip.add(vTipObicna);
									vTipObicna.setSelected(true);
									vTipObicna.addActionListener(this);
								}
								{
									vTipReklamacije = new JRadioButton();
									pnlVelikoprodaja.add(vTipReklamacije, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
									vTipReklamacije.setText("Tip radne jedinice");
									vTipReklamacije.setBounds(18, 85, 124, 18);
									// actionPerformed matches this command to switch into type
									// mode.
									vTipReklamacije.setActionCommand("pojedinacnaRJ");
									vTipReklamacije.addActionListener(this);
									btnGroupVTip.add(vTipReklamacije);
								}
								{
									jLabel4 = new JLabel();
									pnlVelikoprodaja.add(jLabel4, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
									jLabel4.setText("Radna jedinica");
								}
								{
									// Read-only display of the chosen unit's name, filled by
									// setEntity and by onUpdate.
									jLabelNaziv = new JTextField();
									jLabelNaziv.setFocusable(false);
									jLabelNaziv.setEditable(false);
									pnlVelikoprodaja.add(jLabelNaziv, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
									jLabelNaziv.setText(" ");
								
								}
								{
									jLabel6 = new JLabel();
									pnlVelikoprodaja.add(jLabel6, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
									jLabel6.setText("Tip RJ");
								}
								{
									jLabel7 = new JLabel();
									pnlVelikoprodaja.add(jLabel7, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
									jLabel7.setText("Podtip RJ");
								}
								{
									tipRJCB = new JComboBox();
									pnlVelikoprodaja.add(tipRJCB, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
									tipRJCB.setBounds(766, 26, 102, 25);
									// Enabled only in type mode, by the "pojedinacnaRJ" command or
									// by onUpdate.
									tipRJCB.setEnabled(false);
									// The leading "" means no type; predloziNazivSheme then leaves
									// out the braced type part of the name.
									tipRJCB.addItem("");
									tipRJCB.addItem("V");
									tipRJCB.addItem("E");
									tipRJCB.addItem("T");
									tipRJCB.addItem("K");
									tipRJCB.addItem("S");
									tipRJCB.addItem("P");
									tipRJCB.addItem("G");
									tipRJCB.addItem("N");
									tipRJCB.addItem("C");
									// Rebuilds the dependent lists per code: V gives "", R, S; E
									// gives "", L, V, T, P, W and a sub-subtype list holding only
									// ""; S gives "", R; C, T, K, P, N and "" clear both lists.
									tipRJCB.addItemListener(new ItemListener() {
								          public void itemStateChanged(ItemEvent evt) {

								        	  if (evt.getStateChange() != 1) {
													return;
												}
									    		if (tipRJCB.getSelectedItem().toString().equals("C")) {
														podtipRJCB.removeAllItems();
														podpodtipRJCB.removeAllItems();
													
												}
									    		if (tipRJCB.getSelectedItem().toString().equals("V")) {
														podtipRJCB.removeAllItems();
														podpodtipRJCB.removeAllItems();
												
														podtipRJCB.addItem("");
													podtipRJCB.addItem("R");
													podtipRJCB.addItem("S");
													
												}
												
												if (tipRJCB.getSelectedItem().toString().equals("E")) {
														podtipRJCB.removeAllItems();
														podpodtipRJCB.removeAllItems();
														
														podpodtipRJCB.addItem("");
													
													podtipRJCB.addItem("");
													podtipRJCB.addItem("L");
													podtipRJCB.addItem("V");
													podtipRJCB.addItem("T");
													podtipRJCB.addItem("P");
													podtipRJCB.addItem("W");
												
												}
												if (tipRJCB.getSelectedItem().toString().equals("T")) {
														podtipRJCB.removeAllItems();
														podpodtipRJCB.removeAllItems();
														
												
												}
												if (tipRJCB.getSelectedItem().toString().equals("K")) {
														podtipRJCB.removeAllItems();
														podpodtipRJCB.removeAllItems();
														
												}
												if (tipRJCB.getSelectedItem().toString().equals("S")) {
														podtipRJCB.removeAllItems();
														podpodtipRJCB.removeAllItems();
														
														podtipRJCB.addItem("");
													
													podtipRJCB.addItem("R");
													
												}
												if (tipRJCB.getSelectedItem().toString().equals("P")) {
														podtipRJCB.removeAllItems();
														podpodtipRJCB.removeAllItems();
														
														
												}
												if (tipRJCB.getSelectedItem().toString().equals("N")) {
														podtipRJCB.removeAllItems();
														podpodtipRJCB.removeAllItems();
														
									
												}
					
									    		if (tipRJCB.getSelectedItem().toString().equals("")) {
													podtipRJCB.removeAllItems();
													podpodtipRJCB.removeAllItems();
					
							  
												}
									    	  // Runs after the lists are rebuilt, so emptied
									    	  // subtype combos are read as "" in the suggested
									    	  // name.
									    	  predloziNazivSheme();
								          }
								        });
								}
								{
									podtipRJCB = new JComboBox();
									pnlVelikoprodaja.add(podtipRJCB, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
									podtipRJCB.setBounds(766, 26, 102, 25);
									podtipRJCB.setEnabled(false);
									podtipRJCB.addItemListener(new ItemListener() {
								          public void itemStateChanged(ItemEvent evt) {

								        	  if (evt.getStateChange() != 1) {
													return;
												}
										       // Only type E with subtype L gets sub-subtype
										       // choices ("", K, R); the null check covers an
										       // emptied combo, and other subtypes leave the
										       // sub-subtype list untouched.
										       if (tipRJCB.getSelectedItem().toString().equals("E") && podtipRJCB.getSelectedItem()!=null && podtipRJCB.getSelectedItem().toString().equals("L"))
												{
													podpodtipRJCB.removeAllItems();
													podpodtipRJCB.addItem("");
													podpodtipRJCB.addItem("K");
													podpodtipRJCB.addItem("R");
												
												}
										       predloziNazivSheme();
								          }
								          

								        });
								}
								{
									radnaJedinicaField = new PzTextField();
									pnlVelikoprodaja.add(radnaJedinicaField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
									radnaJedinicaField.setMaxLength(10);
									radnaJedinicaField.setSize(80,24);
									// Links the field to the Radnajedinica entity and the
									// PzDialogRJ dialog class.
									radnaJedinicaField.setFKField(Radnajedinica.class, PzDialogRJ.class,true,null);
									radnaJedinicaField.setEntityChecker(new PzEntityChecker(){

										public PzEntity getEntity() {
											try {
												// Looks the unit up by key ("1", entered code) and
												// stores the result before suggesting a name, so the
												// suggestion uses the new unit's types; on an
												// exception the error is shown and null returned.
												radnajedinica=(Radnajedinica) PzEntityManager.find(Radnajedinica.class, new RadnajedinicaPK("1",radnaJedinicaField.getVal()));
												predloziNazivSheme();
												return radnajedinica;
											} catch (Exception e) {
												e.printStackTrace();
												PzMysqlExceptionHandler.handle(PzDialogNovaShema.this, e);
												return null;
											}
									
										}});
									radnaJedinicaField.setVerifyInput(true);
								}
								{
									jLabel8 = new JLabel();
									pnlVelikoprodaja.add(jLabel8, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
									jLabel8.setText("Pod podtip RJ");
								}
								{
									podpodtipRJCB = new JComboBox();
									pnlVelikoprodaja.add(podpodtipRJCB, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
									podpodtipRJCB.addItemListener(new ItemListener() {
								          public void itemStateChanged(ItemEvent evt) {

								        	  if (evt.getStateChange() != 1) {
													return;
												}
											predloziNazivSheme();
								          }
								        });
														
									podpodtipRJCB.setEnabled(false);
								}
							}
							{
								lblOpisNaStavovima = new JLabel("Opis na stavovima");
								GridBagConstraints gbc_lblOpisNaStavovima = new GridBagConstraints();
								gbc_lblOpisNaStavovima.anchor = GridBagConstraints.EAST;
								gbc_lblOpisNaStavovima.insets = new Insets(0, 0, 5, 5);
								gbc_lblOpisNaStavovima.gridx = 0;
								gbc_lblOpisNaStavovima.gridy = 8;
								panel.add(lblOpisNaStavovima, gbc_lblOpisNaStavovima);
							}
							{
								txtOpis = new PzTextField();
								GridBagConstraints gbc_txtOpis = new GridBagConstraints();
								gbc_txtOpis.gridwidth = 2;
								gbc_txtOpis.insets = new Insets(0, 0, 5, 0);
								gbc_txtOpis.fill = GridBagConstraints.HORIZONTAL;
								gbc_txtOpis.gridx = 1;
								gbc_txtOpis.gridy = 8;
								panel.add(txtOpis, gbc_txtOpis);
							}
							{
								chkZatvaraNalog = new JCheckBox();
								// Saved as zatvori 1 when checked and 0 otherwise.
								panel.add(chkZatvaraNalog, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
								chkZatvaraNalog.setText("Zatvara nalog");
								chkZatvaraNalog.setBounds(17, 22, 233, 18);
							}
						}
						pack();
						this.setSize(520, 493);
						Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
					} 
	
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
	            

	
				/**
				 * Dispatches on the action command from the OK button and the two radio buttons;
				 * the EntityManager taken here is used by the save branches, which close it in
				 * their finally blocks.
				 */
				@Override
				public void actionPerformed(ActionEvent e) {
					EntityManager em=PzEntityManager.getEm();
					String actionCommand=e.getActionCommand();
					
					if (actionCommand.equalsIgnoreCase("odustajanje")){
						dispose();
					}
					
					// Concrete mode: only the code field is editable, and the name suggestion is
					// recomputed for it.
					if (actionCommand.equalsIgnoreCase("konkrentnaRJ")){
						tipRJCB.setEnabled(false);
						podtipRJCB.setEnabled(false);
						podpodtipRJCB.setEnabled(false);
						radnaJedinicaField.setEnabled(true);
						predloziNazivSheme();
					}
					
						
					
					// Type mode: the three type combos are editable and the code field is not;
					// predloziNazivSheme drops the code part in this mode.
					if (actionCommand.equalsIgnoreCase("pojedinacnaRJ")){
						tipRJCB.setEnabled(true);
						podtipRJCB.setEnabled(true);
						podpodtipRJCB.setEnabled(true);
						radnaJedinicaField.setEnabled(false);
						predloziNazivSheme();
					}
					
					// && binds tighter than ||, so this branch runs for "insert" or for "update"
					// with the session's "copy" set to TRUE; copy reuses the edit form filled by
					// onUpdate but saves a new scheme.
					if (actionCommand.equals("insert") ||actionCommand.equals("update")&&Boolean.TRUE.equals(getSession().getParameter("copy"))){
						try {
							
							// Returning inside try still runs the finally block, which closes the
							// EntityManager.
							if (naziv.getVal().equals("")) {
								PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this),
										"Morate uneti naziv sheme.");
								naziv.requestFocus();
								return;
							}
							// Only concrete mode needs a unit code; type mode takes its key parts
							// from the combos.
							if (vTipObicna.isSelected() &&radnaJedinicaField.getVal().equals("")) {
								PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this),
										"Morate uneti radnu jedinicu.");
								vTipObicna.requestFocus();
								return;
							}
							
							Shema shema=new Shema();
							TipDokumentStructure.Tip tipDok=(TipDokumentStructure.Tip)tipDokumenta.getSelectedItem();
							TipDokumentStructure.PodTip podtipDok=null;
							// The "" item of the subtype combo maps to a null podtipDok; any other
							// item is a PodTip.
							if (podtipDokumenta.getSelectedItem()!=null){
								if (podtipDokumenta.getSelectedItem().equals("")) podtipDok=null;else podtipDok=(TipDokumentStructure.PodTip)podtipDokumenta.getSelectedItem();
							}
							
							ShemaPK shemaPK=new ShemaPK();
							shemaPK.setTipDok(tipDok.getTip());
							// A missing subtype is stored as "" rather than null; onUpdate treats
							// "" by selecting index 0.
							if(podtipDok==null){
								shemaPK.setPodTipDok("");
							}else{
								shemaPK.setPodTipDok(podtipDok.getPodTip());
							}
							
							// The abstract flag is stored as a short, 1 when checked and 0
							// otherwise.
							shema.setAbstrakt(   (short) (chckbxAbstraktnaShema.isSelected()?1:0)   );
							shema.setOpis(naziv.getVal());
							shema.setCena((String) ((PzChoice)cbTipCene.getSelectedItem()).getValue());
							shema.setOpisKnjizenja(txtOpis.getVal());
							// Concrete mode copies branch "1", the unit code and the unit's own
							// three type codes into the key, so radnajedinica must have been set
							// by the field's lookup or by setEntity.
							if(vTipObicna.isSelected()){
								shemaPK.setOznOgranak("1");
								shemaPK.setOznRj(radnajedinica.getId().getOznRj());
								shemaPK.setTipRj(radnajedinica.getgTip());
								shemaPK.setpTipRj(radnajedinica.getpTip());
								shemaPK.setPpTipRj(radnajedinica.getPpTip());
								
							}else if(vTipReklamacije.isSelected()){
								
								// Blank branch and unit code mark a type-mode key; onUpdate relies
								// on exactly this pair to restore type mode, and empty combos give
								// "" instead of null.
								shemaPK.setOznOgranak("");
								shemaPK.setOznRj("");
								shemaPK.setTipRj(tipRJCB.getSelectedItem().toString());
								if(podtipRJCB.getSelectedItem()!=null){
									shemaPK.setpTipRj(podtipRJCB.getSelectedItem().toString());
								}
								else {
									shemaPK.setpTipRj("");
								}
								if (podpodtipRJCB.getSelectedItem()!=null)
									shemaPK.setPpTipRj(podpodtipRJCB.getSelectedItem().toString());
								else
									shemaPK.setPpTipRj("");
								
							}
							
							
							// A separate lookup by the new key rejects duplicates before any
							// transaction starts.
							Shema pomocna=(Shema)PzEntityManager.find(Shema.class, shemaPK);
							
							if (pomocna!=null){
								PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this),"Shema već postoji!");
								return;
							}
							
							shema.setId(shemaPK);
							// Parents come from the list in display order.
							shema.setNadSheme(getNadSheme());
							if(this.chkZatvaraNalog.isSelected()){
								shema.setZatvori(1);
							}else{
								shema.setZatvori(0);
							}
	
							// The next number is the largest stored rBroj plus one; an empty table
							// yields null and a failed query is caught, both giving 0, so the
							// first scheme gets 1 and a largest number of 41 gives 42.
							Integer n=null;
							try {
								n=(Integer)em.createQuery("SELECT MAX(s.rBroj) FROM Shema s").getResultList().get(0);
								if(n==null) n=new Integer(0);
							} catch (Exception e1) 
							{
								e1.printStackTrace();
								n=new Integer(0);
							}
	
							
							n++;
							//ako se radi o kopiranju sheme onda moramo da kopiramo i stavke
							
							if (Boolean.TRUE.equals(getSession().getParameter("copy"))){
								// When copying, the items are copied from the scheme selected in
								// the table. Each copy's key is built with the new scheme key and
								// the item's own ordinal, so the copies belong to the new scheme
								// and the selected scheme keeps its own items.
								Shema pomocnashema=(Shema)((PzTable)getSession().getParameter("table")).getSelectedEntity();
								// A fresh collection keeps the copies out of the selected scheme's
								// own item collection.
								shema.setStavkashemes(new Vector<Stavkasheme>());
								for (Stavkasheme stavka:pomocnashema.getStavkashemes()){
									Stavkasheme kopija=new Stavkasheme();
									// copyProperties also copies the source item's id and shema,
									// which the next two lines replace so the copy belongs to the
									// new scheme.
									PropertyUtils.copyProperties(kopija, stavka);
									kopija.setId(new StavkashemePK(shema.getId(), stavka.getId().getrBroj()));
									kopija.setShema(shema);
									shema.getStavkashemes().add(kopija);
								}
								
							}
							// The number from the MAX query is set on both plain inserts and
							// copies.
							shema.setrBroj(n);
							// The table's insert is handed this EntityManager and runs inside the
							// transaction; commitInsert is reached only after the commit succeeds.
							em.getTransaction().begin();
							((PzTable)getSession().getParameter("table")).insert(shema,em);
							em.getTransaction().commit();
							((PzTable)getSession().getParameter("table")).commitInsert();
							dispose();
	
						} catch (Exception e1) 
						{
							// The transaction may not be active if the failure came before begin
							// or during commit, hence the check before rolling back.
							if (em.getTransaction().isActive()) {
								em.getTransaction().rollback();
							}
							PzMysqlExceptionHandler.handle(PzDialogNovaShema.this, e1);
						} finally 
						{
							em.close();
						}
					}else if (actionCommand.equals("update")){
						try {
							if (naziv.getVal().equals("")) {
								PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this),
										"Morate uneti naziv sheme.");
								naziv.requestFocus();
								return;
							}
							if (vTipObicna.isSelected() &&radnaJedinicaField.getVal().equals("")) {
								PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this),
										"Morate uneti radnu jedinicu.");
								vTipObicna.requestFocus();
								return;
							}
							// The table's selected entity is the scheme being edited; its items
							// and number carry over to the replacement.
							Shema pomocnashema=(Shema)((PzTable)getSession().getParameter("table")).getSelectedEntity();
							Shema shema=new Shema();
							TipDokumentStructure.Tip tipDok=(TipDokumentStructure.Tip)tipDokumenta.getSelectedItem();
							TipDokumentStructure.PodTip podtipDok=null;
							if (podtipDokumenta.getSelectedItem()!=null){
								if (podtipDokumenta.getSelectedItem().equals("")) podtipDok=null;else podtipDok=(TipDokumentStructure.PodTip)podtipDokumenta.getSelectedItem();
							}
							ShemaPK shemaPK=new ShemaPK();
							shemaPK.setTipDok(tipDok.getTip());
							if(podtipDok==null){
								shemaPK.setPodTipDok("");
							}else{
								shemaPK.setPodTipDok(podtipDok.getPodTip());
							}
							
							shema.setAbstrakt((short) (chckbxAbstraktnaShema.isSelected()?1:0));
							shema.setOpis(naziv.getVal());
							shema.setCena((String) ((PzChoice)cbTipCene.getSelectedItem()).getValue());
							shema.setOpisKnjizenja(txtOpis.getVal());
							if(vTipObicna.isSelected()){
								shemaPK.setOznOgranak("1");
								shemaPK.setOznRj(radnajedinica.getId().getOznRj());
								shemaPK.setTipRj(radnajedinica.getgTip());
								shemaPK.setpTipRj(radnajedinica.getpTip());
								shemaPK.setPpTipRj(radnajedinica.getPpTip());
								
							}else if(vTipReklamacije.isSelected()){
								
								shemaPK.setOznOgranak("");
								shemaPK.setOznRj("");
								shemaPK.setTipRj(tipRJCB.getSelectedItem().toString());
								if(podtipRJCB.getSelectedItem()!=null){
									shemaPK.setpTipRj(podtipRJCB.getSelectedItem().toString());
								}
								else {
									shemaPK.setpTipRj("");
								}
								if (podpodtipRJCB.getSelectedItem()!=null)
									shemaPK.setPpTipRj(podpodtipRJCB.getSelectedItem().toString());
								else
									shemaPK.setPpTipRj("");
								
							}
							
							shema.setId(shemaPK);
							shema.setNadSheme(getNadSheme());
							if(this.chkZatvaraNalog.isSelected()){
								shema.setZatvori(1);
							}else{
								shema.setZatvori(0);
							}
							shema.setStavkashemes(pomocnashema.getStavkashemes());
							shema.setrBroj(pomocnashema.getrBroj());
							// Each item is re-keyed to the new scheme key with its own ordinal and
							// pointed at the new scheme, so the items follow the replacement row.
							for (Stavkasheme stavka:shema.getStavkashemes()){
								StavkashemePK id=new StavkashemePK(shema.getId(), stavka.getId().getrBroj());
								stavka.setId(id);
								stavka.setShema(shema);
							}
							
							em.getTransaction().begin();
							
							// The old row is found by its original key and removed, then flushed
							// so the DELETE reaches the database before the INSERT; with an
							// unchanged key the new row would otherwise collide with the old one.
							em.remove(em.find(Shema.class, pomocnashema.getId()));
							em.flush();
							
							em.persist(shema);
							em.getTransaction().commit();
							((PzTable)getSession().getParameter("table")).updateSelectedEntity(shema, false);
							dispose();
						} catch (Exception e1) {
	
							if (em.getTransaction().isActive()) {
								em.getTransaction().rollback();
							}
							PzMysqlExceptionHandler.handle(PzDialogNovaShema.this, e1);
						} finally {
							em.close();
						}
					}
	
				}
				
				/**
				 * Copies the list model into a new Vector in display order; an empty list gives an
				 * empty list, not null.
				 */
				private List<Shema> getNadSheme() {
					Vector<Shema> nadsheme=new Vector<Shema>();
					for (int i=0;i<((DefaultListModel)lstNasledjuje.getModel()).getSize();i++)
					{
						nadsheme.add((Shema)((DefaultListModel)lstNasledjuje.getModel()).get(i));
					}
					return nadsheme;
				}

			/**
			 * Uses the Boolean constructor, which builds no GUI and reads no session.
			 */
			public static Object getGUIBuilderInstance() 
			{
				return new PzDialogNovaShema(Boolean.FALSE);
	
			}
	
			
			/**
			 * The body is empty, so only the implicit super() runs.
			 */
			public PzDialogNovaShema(Boolean initGUI) {
				
			}

			/**
			 * The "insert" command makes actionPerformed take its insert branch.
			 */
			protected void onInsert() {
				this.btnOK.setActionCommand("insert");
			}

			/**
			 * Fills the form from the session's "shema"; the order matters because selecting each
			 * type fires the listener that rebuilds the next list before it is searched.
			 */
			protected void onUpdate() {
				this.btnOK.setActionCommand("update");
				Shema sh=(Shema)getSession().getParameter("shema");
				String tip=sh.getId().getTipDok();
				String podtip=sh.getId().getPodTipDok();
				popuniTipoveDokumenata();
				// Selecting the matching type rebuilds podtipDokumenta through its listener.
				for (int i=0;i<tipDokumenta.getItemCount();i++){
					if (((TipDokumentStructure.Tip)tipDokumenta.getItemAt(i)).getTip().equals(tip)){
						tipDokumenta.setSelectedIndex(i);
						break;
					}
				}if (!podtip.equals("")){
					// The search starts at 1 because index 0 holds the "" item, which is not a
					// PodTip and cannot be cast.
					for (int i=1;i<podtipDokumenta.getItemCount();i++){
						if (((TipDokumentStructure.PodTip)podtipDokumenta.getItemAt(i)).getPodTip().equals(podtip)){
							podtipDokumenta.setSelectedIndex(i);
							break;
						}
					}
				}else {
					podtipDokumenta.setSelectedIndex(0);
					
				}
				// Only a stored 1 checks the box; any other value leaves the default unchecked
				// state.
				if(sh.getZatvori().intValue()==1){
					chkZatvaraNalog.setSelected(true);
				}
				txtOpis.setVal(sh.getOpisKnjizenja());
				chckbxAbstraktnaShema.setSelected(sh.getAbstrakt()==1);
				// A null cena keeps index 0, which initGUI already selected.
				if(sh.getCena()!=null){
					if (sh.getCena().equals("PROD"))
						cbTipCene.setSelectedIndex(1);
					else
						if (sh.getCena().equals("PRNC"))
							cbTipCene.setSelectedIndex(2);
						else
							cbTipCene.setSelectedIndex(0);
				}
				// Blank branch and unit code are what the save branches write in type mode, so
				// this test restores that mode.
				if(sh.getId().getOznOgranak().equals("")&&sh.getId().getOznRj().equals("")){
					vTipReklamacije.setSelected(true);
					tipRJCB.setEnabled(true);
					podtipRJCB.setEnabled(true);
					podpodtipRJCB.setEnabled(true);
					radnaJedinicaField.setEnabled(false);
					String glTip=sh.getId().getTipRj();
					String podTip=sh.getId().getpTipRj();
					String podpodTip=sh.getId().getPpTipRj();
					// Selecting the type fires its listener, which refills podtipRJCB; selecting E
					// then L refills podpodtipRJCB, so each following search sees the matching
					// list.
					for (int i=0;i<tipRJCB.getItemCount();i++){
						if (tipRJCB.getItemAt(i).toString().equals(glTip)){
							tipRJCB.setSelectedIndex(i);
							break;
						}
					}
					for (int i=0;i<podtipRJCB.getItemCount();i++){
						if(podtipRJCB.getItemAt(i).toString().equals(podTip)){
							podtipRJCB.setSelectedIndex(i);
							break;
						}
					}
					for (int i=0;i<podpodtipRJCB.getItemCount();i++){
						if(podpodtipRJCB.getItemAt(i).toString().equals(podpodTip)){
							podpodtipRJCB.setSelectedIndex(i);
							break;
						}
					}
				}else{
					// Concrete mode: the unit is loaded from the stored branch and code, then its
					// name, the cached unit and the code field are set as setEntity does.
					vTipObicna.setSelected(true);
					RadnajedinicaPK rjPK=new RadnajedinicaPK(sh.getId().getOznOgranak(),sh.getId().getOznRj());
					try {
						Radnajedinica rj=(Radnajedinica)PzEntityManager.find(Radnajedinica.class, rjPK);
						jLabelNaziv.setText(rj.getNaziv().trim());
						radnajedinica=rj;
						radnaJedinicaField.setVal(rj.getId().getOznRj());
					} catch (Exception e) {
						PzMysqlExceptionHandler.handle(this, e);
					}
				}
				// The stored name is set only now: selecting the stored types above suggests a
				// generated name (predloziNazivSheme), which must not replace it.
				naziv.setVal(sh.getOpis());
				// Parents are appended to the list model, which starts empty in a newly built
				// dialog.
				for (Shema ss:sh.getNadSheme()){
					((DefaultListModel)lstNasledjuje.getModel()).addElement(ss);
				}
				
				
			}

			/**
			 * Receives a chosen work unit and ignores the component; null is ignored, and any
			 * other entity type fails the Radnajedinica casts; unlike the field's lookup it does
			 * not recompute the suggested name.
			 */
			@Override
			public void setEntity(PzEntity entity, Component component) {
				if (entity == null)
					return;

				jLabelNaziv.setText(((Radnajedinica) entity).getNaziv().trim());
				radnajedinica = (Radnajedinica) entity;
				radnaJedinicaField.setVal(((Radnajedinica) entity).getId().getOznRj());
				
			}

			/**
			 * Insert and copy modes show the add icon and the new-scheme title.
			 */
			protected void setHeaderOnInsert() 
			{
				setHeaderIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/product_add.png")));
				setHeaderTitle("Nova shema knjiženja");
			}

	
			/**
			 * Edit mode shows the edit title and icon.
			 */
			protected void setHeaderOnUpdate() {
				setHeaderTitle("Izmena sheme knjiženja");
				setHeaderIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/product_edit.png")));
			}
			
			/**
			 * Appends each loaded type without clearing the combo first, so a second call would
			 * duplicate entries; this is why the constructors skip it in update mode.
			 */
			private void popuniTipoveDokumenata(){
				List<TipDokumentStructure.Tip> tipovi=TipDokumentStructure.loadStructure();
				for (TipDokumentStructure.Tip tip:tipovi){
					tipDokumenta.addItem(tip);
				}
			}

			/**
			 * Builds the name as document type, subtype in parentheses, braced work-unit types and
			 * bracketed code; in type mode with document text D, subtype S and types E, L, K the
			 * result is "D (S) {ELK} ".
			 */
			private void predloziNazivSheme(){
			String tipdok="";
			String podtipdok="";
			String tipRJ="";
			String podtipRJ="";
			String podpodtipRJ="";
			String oznRJ="";
			String ukupnoTipRJ="";
			tipdok=tipDokumenta.getSelectedItem().toString();
			podtipdok=podtipDokumenta.getSelectedItem().toString();
			if (vTipReklamacije.isSelected()){
				tipRJ=tipRJCB.getSelectedItem().toString();
				if(podtipRJCB.getSelectedItem()==null){
					podtipRJ="";
				}
				else{
					podtipRJ=podtipRJCB.getSelectedItem().toString();
				}
				if (podpodtipRJCB.getSelectedItem()==null){
					podpodtipRJ="";
				}
				else{
					podpodtipRJ=podpodtipRJCB.getSelectedItem().toString();
				}
				// The braced part joins the three codes with no separators and appears only when a
				// main type is set; with no document subtype the example becomes "D{ELK} ".
				if (!tipRJ.equals("")) ukupnoTipRJ="{"+tipRJ+podtipRJ+podpodtipRJ+"} ";
				if (!podtipdok.equals("")) podtipdok=" ("+podtipdok+") ";
				
				
				
			}else if (vTipObicna.isSelected()){
				// Before any lookup radnajedinica is null, so concrete mode then gets no braced
				// part.
				if(radnajedinica!=null) {
					tipRJ=radnajedinica.getgTip();
					podtipRJ=radnajedinica.getpTip();
					podpodtipRJ=radnajedinica.getPpTip();
					
				}else{
					tipRJ="";
					podtipRJ="";
					podpodtipRJ="";
					
				}
				if (!tipRJ.equals("")) ukupnoTipRJ="{"+tipRJ+podtipRJ+podpodtipRJ+"} ";
				if (!podtipdok.equals("")) podtipdok=" ("+podtipdok+") ";
			}
			// The code is passed through PzEntityUtil.strZero with width 3 and wrapped in
			// brackets.
			if (!radnaJedinicaField.getVal().equals("")) {
				oznRJ=PzEntityUtil.strZero(radnaJedinicaField.getVal(), 3);
				oznRJ="["+oznRJ+"]";
			}
			// Type mode drops the code part even when the field still holds a code from concrete
			// mode.
			if(vTipReklamacije.isSelected()){
				oznRJ="";
			}
				// Replaces whatever name was typed, which is why onUpdate restores the stored name
				// only after its selections have fired.
				naziv.setVal(""+tipdok+(podtipdok)+ukupnoTipRJ+oznRJ);
				
			}
			
			/**
			 * Opens a chooser over all schemes with number and description columns, then appends
			 * the chosen entries to the parent list without checking for entries already present.
			 */
			protected void btnDodajactionPerformed(ActionEvent arg0) {
				try {
					
					PzEntityFilter filter=new PzEntityFilter() {
						
						public Object[] getValues(PzEntity entity) {
							Shema s=(Shema)entity;
							return new Object[]{s.getrBroj(),s.getOpis()};
						}
						
						public String[] getColumnNames() {
							
							return new String[]{"Br. sheme","Opis"};
						}
					};
					
					List<PzEntity> nadsheme=PzGenericTableDialog.showDialog(this,Shema.class, PzEntityManager.getList("SELECT s FROM Shema s"), "Izbor sheme za knjiženej", "Izaberite sheme čije će se stavke naslediti", ListSelectionModel.SINGLE_SELECTION,filter);
					
					// A null or empty result means nothing was chosen, and the list stays
					// unchanged.
					if (nadsheme==null||nadsheme.size()==0) return;
					for(PzEntity e:nadsheme){
						((DefaultListModel)lstNasledjuje.getModel()).addElement(e);
					}
				} catch (Exception e) {
					PzMysqlExceptionHandler.handle(this, e);
				}
				
			}
			/**
			 * Index -1 means no row is selected, so nothing is removed.
			 */
			protected void btnBrisiactionPerformed(ActionEvent arg0) {
				if (lstNasledjuje.getSelectedIndex()==-1) return;
				((DefaultListModel)lstNasledjuje.getModel()).remove(lstNasledjuje.getSelectedIndex());
			}
		
}
