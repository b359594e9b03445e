/*
 * Swing dialog for booking a storno of a supplier invoice. The user picks a posting date, a
 * supplier, an invoice and a storno amount. setEntity receives the chosen Komitent or Kalkulacija
 * and fills the read-only amount fields and the PDV controls. The OK button validates the form,
 * stores the posting date through setDatKnjizenjaTemp and calls commit. getNewDokument then builds
 * a storno RacunDobavljaca from the selected invoice and the form, and getUplataManager builds a
 * StornoRacunaDobavljacaManager; both read racun, so an invoice must reach setEntity before OK.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.RacunDobavljaca;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.StornoRacunaDobavljacaManager;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataManager;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.custom.PzTablePorez;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

public class StornoRacunaDobavljaca extends PzDialogAkcija{
	private static final long serialVersionUID = -4778282413004219148L;
	/**
	 * Outer panel holding the header (north), the form (center) and the OK button row (south);
	 * created at field initialisation so initGUI can lay it out straight away.
	 */
	private final JPanel contentPanel = new JPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private JLabel lblDatumKnjienja;
	private JLabel lblifraDobavljaa;
	private JLabel lblOznakaFakture;
	private JLabel lblStornoIznos;
	private JLabel lblIznosFakture;
	private JLabel lblStorniranoZa;
	private JLabel lblUplate;
	private JLabel lblDug;
	private PzDoubleField dblIznosFakture;
	private PzDoubleField dblStorniranoZa;
	private PzDoubleField dblUplate;
	private PzDoubleField dblDug;
	private PzDateField datDatumKnjizenja;
	private PzNumericOnlyTextField numSifraDobavljaca;
	private PzTextField txtOznakaFakture;
	private PzDoubleField dblStornoIznos;
	private PzRadioGroup<PzChoice> rgrPdv;
	private JScrollPane scp;
	private PzTablePorez tblPorez;
	private JLabel lblObraunatIznos;
	private PzDoubleField dblObracunatIznos;
	private PzTextField txtNazivDobavljaca;
	/**
	 * Invoice being reversed, set only when setEntity receives a Kalkulacija; getNewDokument and
	 * getUplataManager both read it.
	 */
	private Kalkulacija racun;
	/**
	 * Supplier last passed to setEntity; it drives the visibility of the PDV group and the tax
	 * table.
	 */
	private Komitent komitent;
	/**
	 * Holds the document most recently built by getNewDokument; each call replaces it.
	 */
	private RacunDobavljaca stornoRacun;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			// Without a parent the posting date is not prefilled, because only the PzDialog
			// constructor copies getDatKnjizenjaTemp into the date field.
			StornoRacunaDobavljaca dialog = new StornoRacunaDobavljaca();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public StornoRacunaDobavljaca() {
		initGUI();
	}
	
	public StornoRacunaDobavljaca(PzDialog parent){
		super(parent);
		initGUI();
		// Prefills the date with the value that actionPerformed saves through setDatKnjizenjaTemp,
		// so a date entered earlier can be offered again; initGUI must run first or the date field
		// would still be null.
		datDatumKnjizenja.setVal(getDatKnjizenjaTemp());
	}
	
	/**
	 * Builds every component and lays the form out on a seven-column GridBagLayout. Any exception
	 * goes to PzMysqlExceptionHandler, and pack still runs afterwards, so a failure part way
	 * through leaves a partly built dialog instead of none.
	 */
	private void initGUI(){
		try {
			getContentPane().setLayout(new BorderLayout());
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, BorderLayout.CENTER);
			{
				JPanel buttonPane = new JPanel();
				buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
				contentPanel.add(buttonPane, BorderLayout.SOUTH);
				{
					JButton okButton = new JButton("OK");
					okButton.setIcon(new ImageIcon(StornoRacunaDobavljaca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
					// The dialog itself listens, and actionPerformed does not check the command
					// string, so any action routed here validates and commits.
					okButton.addActionListener(this);
					okButton.setActionCommand("OK");
					buttonPane.add(okButton);
					// Makes Enter trigger OK from any field of the dialog.
					getRootPane().setDefaultButton(okButton);
				}
			}
			
			pnlHeader = new PzPanelHeader();
			pnlHeader.setTitle("Knjiženje storno računa dobavljača");
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
			
			pnlForm = new PzPanel();
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			// The trailing 0 width and Double.MIN_VALUE weight end the column and row arrays. Only
			// column 4 (weight 1.0) takes extra width, which pushes the right-hand amount fields
			// away from the input fields.
			gbl_pnlForm.columnWidths = new int[]{115, 113, 45, 144, 123, 134, 125, 0};
			gbl_pnlForm.rowHeights = new int[]{0, 0, 0, 0, 0, 23, 40, 53, 0};
			gbl_pnlForm.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_pnlForm.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			pnlForm.setLayout(gbl_pnlForm);
			
			lblDatumKnjienja = new JLabel("Datum knjiženja:");
			GridBagConstraints gbc_lblDatumKnjienja = new GridBagConstraints();
			gbc_lblDatumKnjienja.anchor = GridBagConstraints.WEST;
			gbc_lblDatumKnjienja.insets = new Insets(0, 0, 5, 5);
			gbc_lblDatumKnjienja.gridx = 0;
			gbc_lblDatumKnjienja.gridy = 0;
			pnlForm.add(lblDatumKnjienja, gbc_lblDatumKnjienja);
			
			datDatumKnjizenja = new PzDateField();
			GridBagConstraints gbc_datDatumKnjizenja = new GridBagConstraints();
			gbc_datDatumKnjizenja.insets = new Insets(0, 0, 5, 5);
			gbc_datDatumKnjizenja.fill = GridBagConstraints.HORIZONTAL;
			gbc_datDatumKnjizenja.gridx = 1;
			gbc_datDatumKnjizenja.gridy = 0;
			pnlForm.add(datDatumKnjizenja, gbc_datDatumKnjizenja);
			
			lblifraDobavljaa = new JLabel("Šifra dobavljača:");
			GridBagConstraints gbc_lblifraDobavljaa = new GridBagConstraints();
			gbc_lblifraDobavljaa.anchor = GridBagConstraints.WEST;
			gbc_lblifraDobavljaa.insets = new Insets(0, 0, 5, 5);
			gbc_lblifraDobavljaa.gridx = 0;
			gbc_lblifraDobavljaa.gridy = 1;
			pnlForm.add(lblifraDobavljaa, gbc_lblifraDobavljaa);
			
			// setEntity writes the code and the name of a received Komitent back into this field
			// and into txtNazivDobavljaca.
			numSifraDobavljaca = PzComponentFactory.createKomitentField();
			GridBagConstraints gbc_numSifraDobavljaca = new GridBagConstraints();
			gbc_numSifraDobavljaca.insets = new Insets(0, 0, 5, 5);
			gbc_numSifraDobavljaca.fill = GridBagConstraints.HORIZONTAL;
			gbc_numSifraDobavljaca.gridx = 1;
			gbc_numSifraDobavljaca.gridy = 1;
			pnlForm.add(numSifraDobavljaca, gbc_numSifraDobavljaca);
			
			lblIznosFakture = new JLabel("Iznos fakture:");
			GridBagConstraints gbc_lblIznosFakture = new GridBagConstraints();
			gbc_lblIznosFakture.anchor = GridBagConstraints.EAST;
			gbc_lblIznosFakture.insets = new Insets(0, 0, 5, 5);
			gbc_lblIznosFakture.gridx = 4;
			gbc_lblIznosFakture.gridy = 1;
			pnlForm.add(lblIznosFakture, gbc_lblIznosFakture);
			
			// This and the other light-blue fields are non-editable and non-focusable, so Tab
			// skips them; only setEntity fills them.
			dblIznosFakture = new PzDoubleField();
			dblIznosFakture.setEditable(false);
			dblIznosFakture.setBackground(new Color(173, 216, 230));
			dblIznosFakture.setFocusable(false);
			GridBagConstraints gbc_dblIznosFakture = new GridBagConstraints();
			gbc_dblIznosFakture.insets = new Insets(0, 0, 5, 5);
			gbc_dblIznosFakture.fill = GridBagConstraints.HORIZONTAL;
			gbc_dblIznosFakture.gridx = 5;
			gbc_dblIznosFakture.gridy = 1;
			pnlForm.add(dblIznosFakture, gbc_dblIznosFakture);
			
			txtNazivDobavljaca = new PzTextField();
			txtNazivDobavljaca.setFocusable(false);
			txtNazivDobavljaca.setEditable(false);
			GridBagConstraints gbc_txtNazivDobavljaca = new GridBagConstraints();
			gbc_txtNazivDobavljaca.gridwidth = 3;
			gbc_txtNazivDobavljaca.insets = new Insets(0, 0, 5, 5);
			gbc_txtNazivDobavljaca.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtNazivDobavljaca.gridx = 1;
			gbc_txtNazivDobavljaca.gridy = 2;
			pnlForm.add(txtNazivDobavljaca, gbc_txtNazivDobavljaca);
			
			lblStorniranoZa = new JLabel("Stornirano za:");
			GridBagConstraints gbc_lblStorniranoZa = new GridBagConstraints();
			gbc_lblStorniranoZa.anchor = GridBagConstraints.EAST;
			gbc_lblStorniranoZa.insets = new Insets(0, 0, 5, 5);
			gbc_lblStorniranoZa.gridx = 4;
			gbc_lblStorniranoZa.gridy = 2;
			pnlForm.add(lblStorniranoZa, gbc_lblStorniranoZa);
			
			dblStorniranoZa = new PzDoubleField();
			dblStorniranoZa.setEditable(false);
			dblStorniranoZa.setBackground(new Color(173, 216, 230));
			dblStorniranoZa.setFocusable(false);
			GridBagConstraints gbc_dblStorniranoZa = new GridBagConstraints();
			gbc_dblStorniranoZa.insets = new Insets(0, 0, 5, 5);
			gbc_dblStorniranoZa.fill = GridBagConstraints.HORIZONTAL;
			gbc_dblStorniranoZa.gridx = 5;
			gbc_dblStorniranoZa.gridy = 2;
			pnlForm.add(dblStorniranoZa, gbc_dblStorniranoZa);
			
			lblOznakaFakture = new JLabel("Oznaka fakture:");
			GridBagConstraints gbc_lblOznakaFakture = new GridBagConstraints();
			gbc_lblOznakaFakture.anchor = GridBagConstraints.WEST;
			gbc_lblOznakaFakture.insets = new Insets(0, 0, 5, 5);
			gbc_lblOznakaFakture.gridx = 0;
			gbc_lblOznakaFakture.gridy = 3;
			pnlForm.add(lblOznakaFakture, gbc_lblOznakaFakture);
			
			new PzEntityFilter() {
				@Override
				public Object[] getValues(PzEntity entity) {
					Kalkulacija racun = ((Kalkulacija) entity);
					// Computes the debt as amount minus paid minus already stornoed, the same
					// figure setEntity shows in dblDug; for example, 1000 − 300 − 200 gives 500.
					return new Object[] {racun.getOznDokumenta(), racun.getDatum(),
							racun.getIznos(), racun.getUplata(), racun.getStornoIznos(),
							racun.getIznos().subtract(racun.getUplata()).subtract(racun.getStornoIznos())};
				}
				@Override
				public String[] getColumnNames() {
					return new String[] {"Faktura", "Datum", "Iznos", "Do sada plaćeno", "Stornirano", "Dug"};
				}
			};
			
			List<String> tipovi = new ArrayList<String>();
			
			tipovi.add(TipDokumentConfig.get().KALKULACIJA);
			tipovi.add(TipDokumentConfig.get().RACUN_DOBAVLJACA);
			txtOznakaFakture = PzComponentFactory.createOznDokumentaField(numSifraDobavljaca, 2, null, null, this, null, null); 
			GridBagConstraints gbc_txtOznakaFakture = new GridBagConstraints();
			gbc_txtOznakaFakture.gridwidth = 2;
			gbc_txtOznakaFakture.insets = new Insets(0, 0, 5, 5);
			gbc_txtOznakaFakture.fill = GridBagConstraints.HORIZONTAL;
			gbc_txtOznakaFakture.gridx = 1;
			gbc_txtOznakaFakture.gridy = 3;
			pnlForm.add(txtOznakaFakture, gbc_txtOznakaFakture);
			
			lblUplate = new JLabel("Uplate:");
			GridBagConstraints gbc_lblUplate = new GridBagConstraints();
			gbc_lblUplate.anchor = GridBagConstraints.EAST;
			gbc_lblUplate.insets = new Insets(0, 0, 5, 5);
			gbc_lblUplate.gridx = 4;
			gbc_lblUplate.gridy = 3;
			pnlForm.add(lblUplate, gbc_lblUplate);
			
			dblUplate = new PzDoubleField();
			dblUplate.setEditable(false);
			dblUplate.setBackground(new Color(173, 216, 230));
			dblUplate.setFocusable(false);
			GridBagConstraints gbc_dblUplate = new GridBagConstraints();
			gbc_dblUplate.insets = new Insets(0, 0, 5, 5);
			gbc_dblUplate.fill = GridBagConstraints.HORIZONTAL;
			gbc_dblUplate.gridx = 5;
			gbc_dblUplate.gridy = 3;
			pnlForm.add(dblUplate, gbc_dblUplate);
			
			lblStornoIznos = new JLabel("Storno iznos:");
			GridBagConstraints gbc_lblStornoIznos = new GridBagConstraints();
			gbc_lblStornoIznos.anchor = GridBagConstraints.WEST;
			gbc_lblStornoIznos.insets = new Insets(0, 0, 5, 5);
			gbc_lblStornoIznos.gridx = 0;
			gbc_lblStornoIznos.gridy = 4;
			pnlForm.add(lblStornoIznos, gbc_lblStornoIznos);
			
			dblStornoIznos = new PzDoubleField();
			// The only field on the form switched to input verification; it is also the only
			// amount the user types, and it feeds both getNewDokument and getUplataManager.
			dblStornoIznos.setVerifyInput(true);
			GridBagConstraints gbc_dblStornoIznos = new GridBagConstraints();
			gbc_dblStornoIznos.insets = new Insets(0, 0, 5, 5);
			gbc_dblStornoIznos.fill = GridBagConstraints.HORIZONTAL;
			gbc_dblStornoIznos.gridx = 1;
			gbc_dblStornoIznos.gridy = 4;
			pnlForm.add(dblStornoIznos, gbc_dblStornoIznos);
			
			lblDug = new JLabel("Dug:");
			GridBagConstraints gbc_lblDug = new GridBagConstraints();
			gbc_lblDug.anchor = GridBagConstraints.EAST;
			gbc_lblDug.insets = new Insets(0, 0, 5, 5);
			gbc_lblDug.gridx = 4;
			gbc_lblDug.gridy = 4;
			pnlForm.add(lblDug, gbc_lblDug);
			
			dblDug = new PzDoubleField();
			dblDug.setEditable(false);
			dblDug.setBackground(new Color(173, 216, 230));
			dblDug.setFocusable(false);
			GridBagConstraints gbc_dblDug = new GridBagConstraints();
			gbc_dblDug.insets = new Insets(0, 0, 5, 5);
			gbc_dblDug.fill = GridBagConstraints.HORIZONTAL;
			gbc_dblDug.gridx = 5;
			gbc_dblDug.gridy = 4;
			pnlForm.add(dblDug, gbc_dblDug);
			
			// Choice order matters: setEntity selects indexes 0 to 3 for SA_PRAVOM, BEZ_PRAVA,
			// OBRACUNAT_SA_PRAVOM and OSLOBODJENO, so reordering the factory's choices would
			// select the wrong PDV mode.
			rgrPdv = PzComponentFactory.createRadioGroupFakturaDobavljaca();
			rgrPdv.setBorder(new TitledBorder(null, "PDV", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			GridBagConstraints gbc_rgrPdv = new GridBagConstraints();
			gbc_rgrPdv.gridheight = 3;
			gbc_rgrPdv.gridwidth = 2;
			gbc_rgrPdv.insets = new Insets(0, 0, 0, 5);
			gbc_rgrPdv.fill = GridBagConstraints.BOTH;
			gbc_rgrPdv.gridx = 0;
			gbc_rgrPdv.gridy = 5;
			pnlForm.add(rgrPdv, gbc_rgrPdv);
			
			scp = new JScrollPane();
			GridBagConstraints gbc_scp = new GridBagConstraints();
			gbc_scp.gridheight = 3;
			gbc_scp.gridwidth = 4;
			gbc_scp.insets = new Insets(0, 0, 0, 5);
			gbc_scp.fill = GridBagConstraints.BOTH;
			gbc_scp.gridx = 2;
			gbc_scp.gridy = 5;
			pnlForm.add(scp, gbc_scp);
			tblPorez = PzComponentFactory.createPzTablePorezFakturaDobavljaca();
			// setEntity fills the tax table from the invoice's Taksakalkulacijas, and
			// getNewDokument copies whatever rows it holds into the storno document.
			scp.setViewportView(tblPorez);
			
			lblObraunatIznos = new JLabel("Obračunat iznos:");
			GridBagConstraints gbc_lblObraunatIznos = new GridBagConstraints();
			gbc_lblObraunatIznos.fill = GridBagConstraints.VERTICAL;
			gbc_lblObraunatIznos.anchor = GridBagConstraints.WEST;
			gbc_lblObraunatIznos.insets = new Insets(0, 0, 5, 0);
			gbc_lblObraunatIznos.gridx = 6;
			gbc_lblObraunatIznos.gridy = 5;
			pnlForm.add(lblObraunatIznos, gbc_lblObraunatIznos);
			
			dblObracunatIznos = new PzDoubleField();
			dblObracunatIznos.setBackground(new Color(173, 216, 230));
			dblObracunatIznos.setFocusable(false);
			dblObracunatIznos.setEditable(false);
			GridBagConstraints gbc_dblObracunatIznos = new GridBagConstraints();
			gbc_dblObracunatIznos.anchor = GridBagConstraints.NORTH;
			gbc_dblObracunatIznos.insets = new Insets(0, 0, 5, 0);
			gbc_dblObracunatIznos.fill = GridBagConstraints.HORIZONTAL;
			gbc_dblObracunatIznos.gridx = 6;
			gbc_dblObracunatIznos.gridy = 6;
			pnlForm.add(dblObracunatIznos, gbc_dblObracunatIznos);
		} catch (Exception e) {
			// Reports the failure against this dialog and does not rethrow, so construction
			// continues to pack.
			PzMysqlExceptionHandler.handle(this, e);
		}
		pack();
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		// Dispatches on the entity type; any type other than Komitent or Kalkulacija is ignored.
		if(entity instanceof Komitent){
			komitent = (Komitent) entity;
			numSifraDobavljaca.setVal(komitent.getSfrKomitent());
			txtNazivDobavljaca.setVal(komitent.getNaziv());
			// Hides the tax controls if either flag is 0. For example, ObveznikPDV 1 with
			// DomaciKomitent 0 hides both the table and the PDV group.
			if (komitent.getObveznikPDV() == 0 || komitent.getDomaciKomitent() == 0) {
				tblPorez.setVisible(false);
				rgrPdv.setVisible(false);
			} else {
				tblPorez.setVisible(true);
				rgrPdv.setVisible(true);
			}
		} else if(entity instanceof Kalkulacija){
			racun = (Kalkulacija) entity;
			dblIznosFakture.setVal(racun.getIznos());
			dblStorniranoZa.setVal(racun.getStornoIznos());
			dblUplate.setVal(racun.getUplata());
			// Shows the open balance; for example, an invoice of 1000 with 200 stornoed and 300
			// paid shows 500.
			dblDug.setVal(racun.getIznos().subtract(racun.getStornoIznos()).subtract(racun.getUplata()));
			
			// Hides the table unless both flags equal exactly 1. The PDV branch below shows it
			// again for the first three modes, so this hiding only lasts for OSLOBODJENO or an
			// unmatched value.
			if (!(racun.getKomitent().getDomaciKomitent() == 1) || !(racun.getKomitent().getObveznikPDV() == 1)) {
				tblPorez.setVisible(false);
			}
			// getPdv must be non-null, because equals is called on it. A value matching none of
			// the four strings leaves the radio selection and the tax table as they were.
			if (racun.getPdv().equals("SA_PRAVOM")) {
				rgrPdv.setSelectedIndex(0);
				tblPorez.setPorezi(racun.getTaksakalkulacijas(), false);
				tblPorez.setVisible(true);
			} else if (racun.getPdv().equals("BEZ_PRAVA")) {
				rgrPdv.setSelectedIndex(1);
				tblPorez.setPorezi(racun.getTaksakalkulacijas(), false);
				tblPorez.setVisible(true);
			} else if (racun.getPdv().equals("OBRACUNAT_SA_PRAVOM")) {
				rgrPdv.setSelectedIndex(2);
				tblPorez.setPorezi(racun.getTaksakalkulacijas(), false);
				tblPorez.setVisible(true);
			} else if (racun.getPdv().equals("OSLOBODJENO")) {
				rgrPdv.setSelectedIndex(3);
				tblPorez.setVisible(false);
			}
			
			// Locks the group so the PDV mode always comes from the invoice; getNewDokument copies
			// the selected choice into the storno's porez.
			rgrPdv.setEnabled(false);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
        // On a failed validation nothing is saved, not even the posting date.
        if (!pnlForm.validateForm(true)) {
            return;
        }
        // The date is stored before commit, so it is kept for the next dialog even if commit then
        // fails.
        setDatKnjizenjaTemp(datDatumKnjizenja.getVal());
        commit();
	}
	
	/**
	 * Shows the tax table for every PDV mode except OSLOBODJENO. It acts only when getStateChange
	 * is 1; other state changes leave the table as it is.
	 */
	protected void selectionChangedrgrPdv(PzRadioGroupEvent evt){
		if (evt.getStateChange() == 1) {
			if (((PzChoice)evt.getValue()).getValue().equals("OSLOBODJENO")) {
				tblPorez.setVisible(false);
			} else {
				tblPorez.setVisible(true);
			}
		}

	}

	@Override
	public Date getDatKnjizenja() {
		// Reads the live field, not the stored temporary date, so edits made after opening the
		// dialog count.
		return datDatumKnjizenja.getVal();
	}

	@Override
	public PzDokument getNewDokument() throws Exception {
		stornoRacun = new RacunDobavljaca();
		stornoRacun.setOznDokumenta(racun.getOznDokumenta());
		stornoRacun.setTip(TipDokumentConfig.get().RACUN_DOBAVLJACA);
		stornoRacun.setDatFakture(racun.getDatFakture());
		// The new document starts with id 0 and no dokument link.
		stornoRacun.setIdDok(0);
		stornoRacun.setDokument(null);
		stornoRacun.setKomitent(racun.getKomitent());
		stornoRacun.setTaksakalkulacijas(tblPorez.getPorezi());
		stornoRacun.setStorno(1);
		stornoRacun.setIznos(dblStornoIznos.getBigDecimal());
		stornoRacun.setPorez((String) ((PzChoice) rgrPdv.getSelectedValue()).getValue());
		stornoRacun.setOriginal(racun);
		stornoRacun.setDatum(datDatumKnjizenja.getVal());
		stornoRacun.setDatPrometa(datDatumKnjizenja.getVal());
		stornoRacun.setDatValute(racun.getDatValute());
		stornoRacun.setPoruka(racun.getPoruka());
		return stornoRacun;
	}

	@Override
	public UplataManager getUplataManager() {
		// Creates a fresh manager on every call for racun, with null as the second argument, and
		// passes it the typed storno amount under the key STORNO_IZNOS.
		return new StornoRacunaDobavljacaManager(racun, null).addValue("STORNO_IZNOS", dblStornoIznos.getBigDecimal());
	}
}
