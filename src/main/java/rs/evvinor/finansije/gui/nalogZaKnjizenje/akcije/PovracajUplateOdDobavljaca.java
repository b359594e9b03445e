/*
 * A Swing dialog records a refund that a supplier pays back against one supplier invoice. The user
 * enters a date, a refund amount, a supplier code, an invoice label and a payment method.
 * setEntity receives the chosen supplier or invoice: a supplier fills the code and name, and an
 * invoice fills the read-only amount, storno, payments and debt fields. OK validates the form,
 * saves the date as the temporary posting date and calls the inherited commit(). getNewDokument
 * builds an Uplata from the form, the stored invoice and the stored supplier, and getUplataManager
 * wraps that invoice and the last Uplata built.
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.PovracajUplateOdDobavljacaManager;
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

public class PovracajUplateOdDobavljaca extends PzDialogAkcija {
	private static final long serialVersionUID = -5862964371278645971L;
	private final JPanel contentPanel = new JPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private PzDateField datDatum;
	private JLabel lblDatum;
	private JLabel lblifraKupca;
	private PzNumericOnlyTextField numSifraDobavljaca;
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
	private PzDoubleField dblPovracaj;
	private PzRadioGroup<PzChoice> rgrTip;
	private PzTextField txtNazivDobavljaca;
	/**
	 * Set only when setEntity receives a Kalkulacija and null until then; getNewDokument
	 * dereferences it, so an invoice must be chosen before a document is built.
	 */
	private Kalkulacija fakturaDobavljaca;
	/**
	 * Null until getNewDokument runs; getUplataManager passes whatever value it holds at that
	 * moment, so the document has to be built before the manager is requested.
	 */
	private Uplata uplata;
	/**
	 * Set only when setEntity receives a Komitent; getNewDokument copies it into the Uplata as it
	 * stands, including null.
	 */
	private Komitent komitent;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone launch through the no-argument constructor, so no parent is set and the date
		// field is not prefilled.
		try {
			PovracajUplateOdDobavljaca dialog = new PovracajUplateOdDobavljaca();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public PovracajUplateOdDobavljaca() {
		try {
			// Failures during construction go to the handler instead of propagating, so the caller
			// still receives a dialog that may be only partly built.
			initGUI();
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	public PovracajUplateOdDobavljaca(PzDialog parent) {
		super(parent);
		try {
			initGUI();
			// Prefills the date with the value the base class returns from getDatKnjizenjaTemp,
			// which actionPerformed writes through setDatKnjizenjaTemp on every confirmed entry.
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
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		contentPanel.add(buttonPane, BorderLayout.SOUTH);
		JButton okButton = new JButton("OK");
		// The resource path is absolute, starting with "/", so it resolves from the classpath
		// root; the class used here only supplies the class loader.
		okButton.setIcon(new ImageIcon(FakturaDobavljaca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
		// The dialog is its own listener, and actionPerformed does not look at the action command,
		// so any event routed here starts validation and commit.
		okButton.addActionListener(this);
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		// Pressing Enter anywhere in the dialog fires the OK button.
		getRootPane().setDefaultButton(okButton);
		{
			pnlHeader = new PzPanelHeader();
			pnlHeader.setTitle("Knjiženje povraćaja uplate od dobavljača");
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{

			pnlForm = new PzPanel();
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			// The columns in use are 0 to 4 (the supplier name spans 2 to 4) and the rows are 0 to
			// 7 (the payment group spans 2 to 7). Each array has one trailing extra entry, and
			// column 2, with weight 1.0, takes all spare width.
			gbl_pnlForm.columnWidths = new int[] { 98, 109, 72, 135, 54, 0 };
			gbl_pnlForm.rowHeights = new int[] { 0, 27, 0, 0, 0, 0, 26, 36, 0 };
			gbl_pnlForm.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
			gbl_pnlForm.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
			pnlForm.setLayout(gbl_pnlForm);
			{
				lblDatum = new JLabel("Datum:");
				GridBagConstraints gbc_lblDatum = new GridBagConstraints();
				gbc_lblDatum.insets = new Insets(0, 0, 5, 5);
				gbc_lblDatum.anchor = GridBagConstraints.EAST;
				gbc_lblDatum.gridx = 0;
				gbc_lblDatum.gridy = 0;
				pnlForm.add(lblDatum, gbc_lblDatum);
			}
			{
				datDatum = new PzDateField();
				GridBagConstraints gbc_datDatum = new GridBagConstraints();
				gbc_datDatum.insets = new Insets(0, 0, 5, 5);
				gbc_datDatum.fill = GridBagConstraints.HORIZONTAL;
				gbc_datDatum.gridx = 1;
				gbc_datDatum.gridy = 0;
				pnlForm.add(datDatum, gbc_datDatum);
			}
			{
				lblUplata = new JLabel("Povraćaj:");
				GridBagConstraints gbc_lblUplata = new GridBagConstraints();
				gbc_lblUplata.anchor = GridBagConstraints.EAST;
				gbc_lblUplata.insets = new Insets(0, 0, 5, 5);
				gbc_lblUplata.gridx = 2;
				gbc_lblUplata.gridy = 0;
				pnlForm.add(lblUplata, gbc_lblUplata);
			}
			{
				dblPovracaj = new PzDoubleField();
				dblPovracaj.setVerifyInput(true);
				GridBagConstraints gbc_dblUplata = new GridBagConstraints();
				gbc_dblUplata.insets = new Insets(0, 0, 5, 5);
				gbc_dblUplata.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblUplata.gridx = 3;
				gbc_dblUplata.gridy = 0;
				pnlForm.add(dblPovracaj, gbc_dblUplata);
			}
			{
				lblifraKupca = new JLabel("Šifra dobavljača:");
				GridBagConstraints gbc_lblifraKupca = new GridBagConstraints();
				gbc_lblifraKupca.anchor = GridBagConstraints.EAST;
				gbc_lblifraKupca.insets = new Insets(0, 0, 5, 5);
				gbc_lblifraKupca.gridx = 0;
				gbc_lblifraKupca.gridy = 1;
				pnlForm.add(lblifraKupca, gbc_lblifraKupca);
			}
			{
				// Must be created before the invoice-label field, which receives this field as an
				// argument.
				numSifraDobavljaca = PzComponentFactory.createKomitentField();
				GridBagConstraints gbc_numSifraDobavljaca = new GridBagConstraints();
				gbc_numSifraDobavljaca.insets = new Insets(0, 0, 5, 5);
				gbc_numSifraDobavljaca.fill = GridBagConstraints.HORIZONTAL;
				gbc_numSifraDobavljaca.gridx = 1;
				gbc_numSifraDobavljaca.gridy = 1;
				pnlForm.add(numSifraDobavljaca, gbc_numSifraDobavljaca);
			}
			{
				txtNazivDobavljaca = new PzTextField();
				// Display only; setEntity fills it from the selected Komitent.
				txtNazivDobavljaca.setFocusable(false);
				txtNazivDobavljaca.setEditable(false);
				GridBagConstraints gbc_txtNazivDobavljaca = new GridBagConstraints();
				gbc_txtNazivDobavljaca.gridwidth = 3;
				gbc_txtNazivDobavljaca.insets = new Insets(0, 0, 5, 5);
				gbc_txtNazivDobavljaca.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtNazivDobavljaca.gridx = 2;
				gbc_txtNazivDobavljaca.gridy = 1;
				pnlForm.add(txtNazivDobavljaca, gbc_txtNazivDobavljaca);
			}
			{
				// The value of the selected choice becomes the Uplata subtype in getNewDokument;
				// the group sits in column 3 from row 2 down to row 7.
				rgrTip = PzComponentFactory.createGroupTipUplate();
				rgrTip.setBorder(new TitledBorder(null, "Način plaćanja:", TitledBorder.LEADING,
						TitledBorder.TOP, null, null));
				GridBagConstraints gbc_rgrTip = new GridBagConstraints();
				gbc_rgrTip.insets = new Insets(0, 0, 0, 5);
				gbc_rgrTip.gridheight = 6;
				gbc_rgrTip.fill = GridBagConstraints.BOTH;
				gbc_rgrTip.gridx = 3;
				gbc_rgrTip.gridy = 2;
				pnlForm.add(rgrTip, gbc_rgrTip);
			}
			{
				lblOznakafakture = new JLabel("Oznaka fakture:");
				GridBagConstraints gbc_lblOznakafakture = new GridBagConstraints();
				gbc_lblOznakafakture.anchor = GridBagConstraints.EAST;
				gbc_lblOznakafakture.insets = new Insets(0, 0, 5, 5);
				gbc_lblOznakafakture.gridx = 0;
				gbc_lblOznakafakture.gridy = 2;
				pnlForm.add(lblOznakafakture, gbc_lblOznakafakture);
			}
			{
				// Tied to the supplier-code field and to this dialog; the remaining arguments are
				// passed to the factory as written.
				txtOznakaFakture = PzComponentFactory.createOznDokumentaField(numSifraDobavljaca,
						2, null, null, this, null, null);
				GridBagConstraints gbc_txtOznakaFakture = new GridBagConstraints();
				gbc_txtOznakaFakture.gridwidth = 2;
				gbc_txtOznakaFakture.insets = new Insets(0, 0, 5, 5);
				gbc_txtOznakaFakture.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtOznakaFakture.gridx = 1;
				gbc_txtOznakaFakture.gridy = 2;
				pnlForm.add(txtOznakaFakture, gbc_txtOznakaFakture);
			}
			{
				lblIznosFakture = new JLabel("Iznos fakture:");
				GridBagConstraints gbc_lblIznosFakture = new GridBagConstraints();
				gbc_lblIznosFakture.anchor = GridBagConstraints.EAST;
				gbc_lblIznosFakture.insets = new Insets(0, 0, 5, 5);
				gbc_lblIznosFakture.gridx = 0;
				gbc_lblIznosFakture.gridy = 3;
				pnlForm.add(lblIznosFakture, gbc_lblIznosFakture);
			}
			{
				dblIznosFakture = new PzDoubleField();
				// Read-only, shaded and skipped by focus; setEntity fills it and the three fields
				// below it from the selected invoice.
				dblIznosFakture.setBackground(new Color(176, 196, 222));
				dblIznosFakture.setFocusable(false);
				dblIznosFakture.setEditable(false);
				GridBagConstraints gbc_dblIznosFakture = new GridBagConstraints();
				gbc_dblIznosFakture.insets = new Insets(0, 0, 5, 5);
				gbc_dblIznosFakture.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblIznosFakture.gridx = 1;
				gbc_dblIznosFakture.gridy = 3;
				pnlForm.add(dblIznosFakture, gbc_dblIznosFakture);
			}
			{
				lblStorniranoZa = new JLabel("Stornirano za:");
				GridBagConstraints gbc_lblStorniranoZa = new GridBagConstraints();
				gbc_lblStorniranoZa.anchor = GridBagConstraints.EAST;
				gbc_lblStorniranoZa.insets = new Insets(0, 0, 5, 5);
				gbc_lblStorniranoZa.gridx = 0;
				gbc_lblStorniranoZa.gridy = 4;
				pnlForm.add(lblStorniranoZa, gbc_lblStorniranoZa);
			}
			{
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
			}
			{
				lblUkupneUplate = new JLabel("Ukupne uplate:");
				GridBagConstraints gbc_lblUkupneUplate = new GridBagConstraints();
				gbc_lblUkupneUplate.anchor = GridBagConstraints.EAST;
				gbc_lblUkupneUplate.insets = new Insets(0, 0, 5, 5);
				gbc_lblUkupneUplate.gridx = 0;
				gbc_lblUkupneUplate.gridy = 5;
				pnlForm.add(lblUkupneUplate, gbc_lblUkupneUplate);
			}
			{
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
			}
			{
				lblDug = new JLabel("DUG:");
				GridBagConstraints gbc_lblDug = new GridBagConstraints();
				gbc_lblDug.anchor = GridBagConstraints.EAST;
				gbc_lblDug.insets = new Insets(0, 0, 5, 5);
				gbc_lblDug.gridx = 0;
				gbc_lblDug.gridy = 6;
				pnlForm.add(lblDug, gbc_lblDug);
			}
			{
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
			}
			// Tab order follows this array. rgrTip.getSelectedButton() is read once here, so the
			// group's entry is whichever button was selected when the form was built.
			pnlForm.setFocusTraversalPolicyProvider(true);
			pnlForm.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] { datDatum, numSifraDobavljaca,
					txtOznakaFakture, dblPovracaj, rgrTip.getSelectedButton() }));
		}
		pack();
	}

	@Override
	public void setEntity(PzEntity entity, Component callingComponent) {
		// For a supplier, the code and name are filled and the invoice label is cleared;
		// fakturaDobavljaca and the shaded amount fields keep their earlier values.
		if (entity instanceof Komitent) {
			komitent = (Komitent) entity;
			numSifraDobavljaca.setVal(((Komitent) entity).getSfrKomitent());
			txtNazivDobavljaca.setVal(((Komitent) entity).getNaziv());
			txtOznakaFakture.setVal("");
		} else if (entity instanceof Kalkulacija) {
			fakturaDobavljaca = (Kalkulacija) entity;
			dblIznosFakture.setVal(fakturaDobavljaca.getIznos());
			dblStorniranoZa.setVal(fakturaDobavljaca.getStornoIznos());
			dblUkupneUplate.setVal(fakturaDobavljaca.getUplata());
			// The debt is the invoice amount minus the storno amount and total payments, e.g.
			// 1000.00 - 100.00 - 300.00 = 600.00. The storno amount is also shown on its own line.
			dblDug.setVal(fakturaDobavljaca.getIznos().subtract(fakturaDobavljaca.getStornoIznos())
					.subtract(fakturaDobavljaca.getUplata()));
		}
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// On failed validation the dialog stays open, with no date saved and no commit.
		if (!pnlForm.validateForm(true)) {
			return;
		}
		// The date is saved before commit runs, so it is stored whatever commit then does.
		setDatKnjizenjaTemp(datDatum.getVal());
		commit();
	}

	@Override
	public Date getDatKnjizenja() {
		// The posting date is taken straight from the form's date field, not from the saved
		// temporary value.
		return datDatum.getVal();
	}

	@Override
	public PzDokument getNewDokument() throws Exception {
		// Each call creates a new Uplata and replaces the field, so getUplataManager always sees
		// the most recently built one.
		uplata = new Uplata();
		uplata.setDatum(datDatum.getVal());
		// The refund amount comes from the editable Povraćaj field as a BigDecimal, not from the
		// computed debt.
		uplata.setIznos(dblPovracaj.getBigDecimal());
		// The payment is linked to the invoice by its id, label and document type over the next
		// three lines.
		uplata.setPoDokumentu(fakturaDobavljaca.getIdDok());
		uplata.setOznDokumenta(fakturaDobavljaca.getOznDokumenta());
		uplata.setTipDokumentaUpl(fakturaDobavljaca.getTip());
		// The document type is always the supplier-refund type from the global configuration,
		// whatever payment method is selected.
		uplata.setTip(TipDokumentConfig.get().UPLATA_DOBAVLJACU_POVRACAJ);
		// The selected value is cast to PzChoice and its value to String; a selection holding
		// another type makes these casts throw.
		uplata.setPodTip((String) ((PzChoice) rgrTip.getSelectedValue()).getValue());
		// The business unit is copied from the invoice, not chosen in the form.
		uplata.setRadnajedinica(fakturaDobavljaca.getRadnajedinica());
		uplata.setKomitent(komitent);
		return uplata;
	}

	@Override
	public UplataManager getUplataManager() {
		// A new manager is built on each call from the current invoice and Uplata; neither is
		// copied or checked here.
		return new PovracajUplateOdDobavljacaManager(fakturaDobavljaca, uplata);
	}
}
