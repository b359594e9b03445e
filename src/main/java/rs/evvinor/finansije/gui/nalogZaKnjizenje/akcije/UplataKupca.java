/*
 * A Swing dialog that records a customer's payment against one invoice. The user enters a date, an
 * amount, a customer code and an invoice label. setEntity receives the chosen customer or invoice,
 * fills the read-only totals and prefills the amount with the invoice's debt. On OK the form is
 * validated, the date is saved as the temporary posting date and commit runs. getNewDokument
 * copies the fields and the stored invoice and customer into an Uplata, and getUplataManager pairs
 * that payment with the invoice. In edit mode, initData reloads a saved payment and its invoice
 * through the EntityManager.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import com.swtdesigner.FocusTraversalOnArray;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Date;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Fakturausluga;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataKupcaManager;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataManager;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

public class UplataKupca extends PzDialogAkcija {

	private static final long serialVersionUID = -5862964371278645971L;
	private final JPanel contentPanel = new JPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private PzDateField datDatum;
	private JLabel lblDatum;
	private JLabel lblifraKupca;
	private PzNumericOnlyTextField numSifraKupca;
	private JLabel lblOznakafakture;
	private PzTextField txtOznakaFakture;
	private JLabel lblIznosFakture;
	private JLabel lblStorniranoZa;
	private JLabel lblUkupneUplate;
	private JLabel lblDug;
	private PzDoubleField dblIznosFakture;
	private PzDoubleField dblStorniranoZa;
	private PzDoubleField dblUkupneUplate;
	private PzDoubleField dblDug;
	private JLabel lblUplata;
	private PzDoubleField dblUplata;
	private PzRadioGroup<PzChoice> rgrTip;
	private PzTextField txtNazivKupca;
	/**
	 * Payment being built. It is null for a new entry until getNewDokument creates it; in edit
	 * mode initData sets it, so later saves change that same entity.
	 */
	private Uplata uplata;
	/**
	 * Invoice the payment applies to, set by setEntity. getNewDokument dereferences it, so an
	 * invoice must have been chosen before a document is built.
	 */
	private PzDokument faktura;
	private Komitent komitent;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Runs the dialog on its own with no parent, so the date is not prefilled the way the
		// parent constructor does it.
		try {
			UplataKupca dialog = new UplataKupca();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public UplataKupca() {
		// A failure in initGUI goes to the handler instead of being thrown, so the dialog can
		// still be returned half built.
		try {
			initGUI();
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}

	}

	public UplataKupca(PzDialog parent) {
		super(parent);
		try {
			initGUI();
			// Must come after initGUI, because datDatum only exists once the form is built. The
			// value is the date saved by actionPerformed, so entries made one after another keep
			// the same date.
			datDatum.setVal(getDatKnjizenjaTemp());
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	private void initGUI() throws Exception {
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
				// The resource path is absolute, so the class used to look it up does not change
				// which image is loaded.
				okButton.setIcon(new ImageIcon(FakturaDobavljaca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
				// The dialog is its own listener, and actionPerformed ignores the action command,
				// so any button added this way would also commit.
				okButton.addActionListener(this);
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Makes Enter anywhere in the dialog act as OK.
				getRootPane().setDefaultButton(okButton);
			}
		}
		
		pnlHeader = new PzPanelHeader();
		pnlHeader.setTitle("Knjiženje uplate kupca");
		contentPanel.add(pnlHeader, BorderLayout.NORTH);
		
		pnlForm = new PzPanel();
		contentPanel.add(pnlForm, BorderLayout.CENTER);
		GridBagLayout gbl_pnlForm = new GridBagLayout();
		// Five real columns plus the closing 0 / Double.MIN_VALUE entry that GridBagLayout uses.
		// Only column 3 has weight, so it takes any extra width.
		gbl_pnlForm.columnWidths = new int[]{98, 95, 42, 116, 130, 0};
		gbl_pnlForm.rowHeights = new int[]{0, 27, 0, 0, 0, 0, 26, 36, 0};
		gbl_pnlForm.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		gbl_pnlForm.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		pnlForm.setLayout(gbl_pnlForm);
		lblDatum = new JLabel("Datum:");
		GridBagConstraints gbc_lblDatum = new GridBagConstraints();
		gbc_lblDatum.insets = new Insets(0, 0, 5, 5);
		gbc_lblDatum.anchor = GridBagConstraints.EAST;
		gbc_lblDatum.gridx = 0;
		gbc_lblDatum.gridy = 0;
		pnlForm.add(lblDatum, gbc_lblDatum);
		datDatum = new PzDateField();
		GridBagConstraints gbc_datDatum = new GridBagConstraints();
		gbc_datDatum.insets = new Insets(0, 0, 5, 5);
		gbc_datDatum.fill = GridBagConstraints.HORIZONTAL;
		gbc_datDatum.gridx = 1;
		gbc_datDatum.gridy = 0;
		pnlForm.add(datDatum, gbc_datDatum);
		lblUplata = new JLabel("Uplata:");
		GridBagConstraints gbc_lblUplata = new GridBagConstraints();
		gbc_lblUplata.anchor = GridBagConstraints.EAST;
		gbc_lblUplata.insets = new Insets(0, 0, 5, 5);
		gbc_lblUplata.gridx = 3;
		gbc_lblUplata.gridy = 0;
		pnlForm.add(lblUplata, gbc_lblUplata);
		dblUplata = new PzDoubleField();
		dblUplata.setVerifyInput(true);
		GridBagConstraints gbc_dblUplata = new GridBagConstraints();
		gbc_dblUplata.insets = new Insets(0, 0, 5, 0);
		gbc_dblUplata.fill = GridBagConstraints.HORIZONTAL;
		gbc_dblUplata.gridx = 4;
		gbc_dblUplata.gridy = 0;
		pnlForm.add(dblUplata, gbc_dblUplata);
		lblifraKupca = new JLabel("Šifra kupca:");
		GridBagConstraints gbc_lblifraKupca = new GridBagConstraints();
		gbc_lblifraKupca.anchor = GridBagConstraints.EAST;
		gbc_lblifraKupca.insets = new Insets(0, 0, 5, 5);
		gbc_lblifraKupca.gridx = 0;
		gbc_lblifraKupca.gridy = 1;
		pnlForm.add(lblifraKupca, gbc_lblifraKupca);
		numSifraKupca = PzComponentFactory.createKomitentField();
		GridBagConstraints gbc_numSifraKupca = new GridBagConstraints();
		gbc_numSifraKupca.insets = new Insets(0, 0, 5, 5);
		gbc_numSifraKupca.fill = GridBagConstraints.HORIZONTAL;
		gbc_numSifraKupca.gridx = 1;
		gbc_numSifraKupca.gridy = 1;
		pnlForm.add(numSifraKupca, gbc_numSifraKupca);
		txtNazivKupca = new PzTextField();
		txtNazivKupca.setFocusable(false);
		txtNazivKupca.setEditable(false);
		GridBagConstraints gbc_txtNazivKupca = new GridBagConstraints();
		gbc_txtNazivKupca.gridwidth = 3;
		gbc_txtNazivKupca.insets = new Insets(0, 0, 5, 0);
		gbc_txtNazivKupca.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtNazivKupca.gridx = 2;
		gbc_txtNazivKupca.gridy = 1;
		pnlForm.add(txtNazivKupca, gbc_txtNazivKupca);
		// The payment-method group spans rows 2 to 7 of column 4. Its selected choice's value
		// becomes the payment's sub-type in getNewDokument.
		rgrTip = PzComponentFactory.createGroupTipUplate();
		rgrTip.setBorder(new TitledBorder(null, "Način plaćanja:", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		GridBagConstraints gbc_rgrTip = new GridBagConstraints();
		gbc_rgrTip.gridheight = 6;
		gbc_rgrTip.fill = GridBagConstraints.BOTH;
		gbc_rgrTip.gridx = 4;
		gbc_rgrTip.gridy = 2;
		pnlForm.add(rgrTip, gbc_rgrTip);
		lblOznakafakture = new JLabel("Oznaka fakture:");
		GridBagConstraints gbc_lblOznakafakture = new GridBagConstraints();
		gbc_lblOznakafakture.anchor = GridBagConstraints.EAST;
		gbc_lblOznakafakture.insets = new Insets(0, 0, 5, 5);
		gbc_lblOznakafakture.gridx = 0;
		gbc_lblOznakafakture.gridy = 2;
		pnlForm.add(lblOznakafakture, gbc_lblOznakafakture);
		// The invoice-label field gets the customer-code field, this dialog and the FAKTURA
		// document type. setEntity is this dialog's callback for the customer or invoice that is
		// chosen.
		txtOznakaFakture = PzComponentFactory.createOznDokumentaField(numSifraKupca, 1, TipDokumentConfig.get().FAKTURA, null, this, null, null);
		GridBagConstraints gbc_txtOznakaFakture = new GridBagConstraints();
		gbc_txtOznakaFakture.gridwidth = 2;
		gbc_txtOznakaFakture.insets = new Insets(0, 0, 5, 5);
		gbc_txtOznakaFakture.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtOznakaFakture.gridx = 1;
		gbc_txtOznakaFakture.gridy = 2;
		pnlForm.add(txtOznakaFakture, gbc_txtOznakaFakture);
		lblIznosFakture = new JLabel("Iznos fakture:");
		GridBagConstraints gbc_lblIznosFakture = new GridBagConstraints();
		gbc_lblIznosFakture.anchor = GridBagConstraints.EAST;
		gbc_lblIznosFakture.insets = new Insets(0, 0, 5, 5);
		gbc_lblIznosFakture.gridx = 0;
		gbc_lblIznosFakture.gridy = 3;
		pnlForm.add(lblIznosFakture, gbc_lblIznosFakture);
		// The four totals fields are shaded, read-only and not focusable, so Tab skips them and
		// only setEntity writes to them.
		dblIznosFakture = new PzDoubleField();
		dblIznosFakture.setBackground(new Color(176, 196, 222));
		dblIznosFakture.setFocusable(false);
		dblIznosFakture.setEditable(false);
		GridBagConstraints gbc_dblIznosFakture = new GridBagConstraints();
		gbc_dblIznosFakture.insets = new Insets(0, 0, 5, 5);
		gbc_dblIznosFakture.fill = GridBagConstraints.HORIZONTAL;
		gbc_dblIznosFakture.gridx = 1;
		gbc_dblIznosFakture.gridy = 3;
		pnlForm.add(dblIznosFakture, gbc_dblIznosFakture);
		lblStorniranoZa = new JLabel("Stornirano za:");
		GridBagConstraints gbc_lblStorniranoZa = new GridBagConstraints();
		gbc_lblStorniranoZa.anchor = GridBagConstraints.EAST;
		gbc_lblStorniranoZa.insets = new Insets(0, 0, 5, 5);
		gbc_lblStorniranoZa.gridx = 0;
		gbc_lblStorniranoZa.gridy = 4;
		pnlForm.add(lblStorniranoZa, gbc_lblStorniranoZa);
		dblStorniranoZa = new PzDoubleField();
		dblStorniranoZa.setBackground(new Color(176, 196, 222));
		dblStorniranoZa.setFocusable(false);
		dblStorniranoZa.setEditable(false);
		GridBagConstraints gbc_dblStorniranoZa = new GridBagConstraints();
		gbc_dblStorniranoZa.insets = new Insets(0, 0, 5, 5);
		gbc_dblStorniranoZa.fill = GridBagConstraints.HORIZONTAL;
		gbc_dblStorniranoZa.gridx = 1;
		gbc_dblStorniranoZa.gridy = 4;
		pnlForm.add(dblStorniranoZa, gbc_dblStorniranoZa);
		lblUkupneUplate = new JLabel("Ukupne uplate:");
		GridBagConstraints gbc_lblUkupneUplate = new GridBagConstraints();
		gbc_lblUkupneUplate.anchor = GridBagConstraints.EAST;
		gbc_lblUkupneUplate.insets = new Insets(0, 0, 5, 5);
		gbc_lblUkupneUplate.gridx = 0;
		gbc_lblUkupneUplate.gridy = 5;
		pnlForm.add(lblUkupneUplate, gbc_lblUkupneUplate);
		dblUkupneUplate = new PzDoubleField();
		dblUkupneUplate.setBackground(new Color(176, 196, 222));
		dblUkupneUplate.setFocusable(false);
		dblUkupneUplate.setEditable(false);
		GridBagConstraints gbc_dblUkupneUplate = new GridBagConstraints();
		gbc_dblUkupneUplate.insets = new Insets(0, 0, 5, 5);
		gbc_dblUkupneUplate.fill = GridBagConstraints.HORIZONTAL;
		gbc_dblUkupneUplate.gridx = 1;
		gbc_dblUkupneUplate.gridy = 5;
		pnlForm.add(dblUkupneUplate, gbc_dblUkupneUplate);
		lblDug = new JLabel("DUG:");
		GridBagConstraints gbc_lblDug = new GridBagConstraints();
		gbc_lblDug.anchor = GridBagConstraints.EAST;
		gbc_lblDug.insets = new Insets(0, 0, 5, 5);
		gbc_lblDug.gridx = 0;
		gbc_lblDug.gridy = 6;
		pnlForm.add(lblDug, gbc_lblDug);
		dblDug = new PzDoubleField();
		dblDug.setBackground(new Color(176, 196, 222));
		dblDug.setFocusable(false);
		dblDug.setEditable(false);
		GridBagConstraints gbc_dblDug = new GridBagConstraints();
		gbc_dblDug.insets = new Insets(0, 0, 5, 5);
		gbc_dblDug.fill = GridBagConstraints.HORIZONTAL;
		gbc_dblDug.gridx = 1;
		gbc_dblDug.gridy = 6;
		pnlForm.add(dblDug, gbc_dblDug);
		pnlForm.setFocusTraversalPolicyProvider(true);
		// The radio button is read once while the form is built, so the focus cycle holds only the
		// button selected at that moment.
		pnlForm.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{datDatum, numSifraKupca, txtOznakaFakture, dblUplata, rgrTip.getSelectedButton()}));
		
		this.setRestorable(false);
		pack();
	}

	@Override
	public void setEntity(PzEntity entity, Component owner) {
		// A newly chosen customer clears the invoice label so the old label does not stay. The
		// faktura field is not reset here.
		if(entity instanceof Komitent){
			this.komitent = (Komitent)entity;
			numSifraKupca.setVal(((Komitent)entity).getSfrKomitent());
			txtNazivKupca.setVal(((Komitent)entity).getNaziv());
			txtOznakaFakture.setVal("");
		}else if(entity instanceof PzDokument){
			// Any PzDokument is kept as the invoice. Only the branches below fill the totals.
			faktura = (PzDokument) entity;
			
			if(entity instanceof Faktura){
				Faktura f = (Faktura)entity;
					
				dblIznosFakture.setVal(f.getIznos());
				dblStorniranoZa.setVal(f.getStornoIznos());
				dblUkupneUplate.setVal(f.getUplata());
				// The debt is calculated here instead of read from getDug. For example, an amount
				// of 1000 with 200 reversed and 300 already paid shows 500. The payment field is
				// then prefilled with getDug.
				dblDug.setVal(f.getIznos().subtract(f.getStornoIznos()).subtract(f.getUplata()));
				dblUplata.setVal(f.getDug());
			}else{
				// Every PzDokument that is not a Faktura is cast to Fakturausluga, so any other
				// document type throws ClassCastException here.
				Fakturausluga f = (Fakturausluga)(Object)entity;
				
				dblIznosFakture.setVal(f.getIznos());
				dblStorniranoZa.setVal(f.getStornoIznos());
				dblUkupneUplate.setVal(f.getUplata());
				dblDug.setVal(f.getIznos().subtract(f.getStornoIznos()).subtract(f.getUplata()));
				dblUplata.setVal(f.getDug());
			}
		}
	}
	@Override
	public void initData(EntityManager em) {
		// Only an edit reloads stored values; a new entry keeps whatever the constructor set.
		if(isUpdate()){
			this.uplata = (Uplata) getDokument();
			this.datDatum.setVal(this.uplata.getDatum());
			// The customer is set before the invoice label, because setEntity with a Komitent
			// clears that label.
			this.setEntity(uplata.getKomitent(), null);
			this.txtOznakaFakture.setVal(this.uplata.getOznDokumenta());
			// The invoice is looked up by the stored document id. If find returns null, neither
			// instanceof check matches, so nothing changes.
			this.setEntity(em.find(Faktura.class, this.uplata.getPoDokumentu()), null);
			// Set last, because loading the invoice above overwrote the amount field with the
			// invoice's debt.
			this.dblUplata.setVal(this.uplata.getIznosSaPorezom());
		}
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// When validation fails, the dialog stays open and nothing is stored.
		if(!pnlForm.validateForm(true)){
			return;
		}
		// Stores the date before commit, so the next dialog opened with a parent starts from it.
		setDatKnjizenjaTemp(datDatum.getVal());
		commit();
		
	}

	@Override
	public Date getDatKnjizenja() {
		return datDatum.getVal();
	}

	@Override
	public PzDokument getNewDokument() {
		// Reusing the existing object means an edit updates the loaded payment instead of creating
		// a second one.
		if(uplata == null)uplata = new Uplata();
		
		uplata.setDatum(datDatum.getVal());
		uplata.setIznos(dblUplata.getBigDecimal());
		// The invoice id, label, type and unit are copied from the stored invoice, not from the
		// label field.
		uplata.setPoDokumentu(faktura.getIdDok());
		uplata.setOznDokumenta(faktura.getOznDokumenta());
		uplata.setTipDokumentaUpl(faktura.getTip());
		uplata.setKomitent(komitent);
		uplata.setRadnajedinica(faktura.getRadnajedinica());
		try {
			uplata.setTip(TipDokumentConfig.get().UPLATA_KUPCA);
			// The selected choice's value is cast to String for the sub-type. If no choice is
			// selected or the cast fails, the catch block runs.
			uplata.setPodTip((String) rgrTip.getSelectedValue().getValue());

			return uplata;
		} catch (Exception e) {
			// After the handler runs, the method falls through and returns null instead of a
			// payment.
			PzMysqlExceptionHandler.handle(this, e);
		}
		return null;
	}

	@Override
	public UplataManager getUplataManager() {
		// Builds a new manager on each call from the current invoice and payment. uplata is still
		// null until getNewDokument or initData has run.
		return new UplataKupcaManager(faktura, uplata);
	}
}
