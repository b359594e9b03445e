/*
 * Dialog for booking a cash payment to a supplier against one of that supplier's invoices. The
 * user enters a posting date, picks a supplier and then an invoice. Picked entities come back
 * through setEntity, which stores them and fills the read-only amount fields. Pressing OK
 * validates the form and calls the inherited commit. getNewDokument turns the form into an Uplata,
 * and getUplataManager pairs that Uplata with the chosen invoice. The posting date carries over
 * between dialogs through the base class's remembered date: the parent constructor reads it and it
 * is written back after each commit.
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

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.GotovinskaUplataDobavljacuManager;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataManager;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

public class GotovinskaUplataDobavljacu extends PzDialogAkcija {

	private static final long serialVersionUID = 3059505595046040810L;
	private final PzPanel contentPanel = new PzPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private JLabel lblDatumKnjienja;
	private JLabel lblifraKupca;
	private JLabel lblBrojFakture;
	private JLabel lblUplata;
	private JLabel lblIznosFakture;
	private JLabel lblStorniranoZa;
	private JLabel lblUkupneUplate;
	private JLabel lblDug;
	private PzDoubleField dblIznosFakture;
	private PzDoubleField dblStorniranoZa;
	private PzDoubleField dblUkupneUplate;
	private PzDoubleField dblDug;
	private PzDateField datDatumKnjizenja;
	private PzNumericOnlyTextField numSifraDobavljaca;
	private PzTextField txtOznakaFakture;
	private PzDoubleField dblUplata;
	private PzTextField txtNazivDobavljaca;

	/**
	 * Supplier last picked through setEntity; it becomes the komitent of the Uplata built in
	 * getNewDokument.
	 */
	private Komitent komitent;
	/**
	 * Invoice last picked through setEntity. It supplies the amounts shown and the id,
	 * designation, type and unit copied into the Uplata. Null until an invoice is picked.
	 */
	private Kalkulacija fakturaDobavljaca;
	/**
	 * Uplata built by the latest getNewDokument call and passed on by getUplataManager. It is null
	 * before the first call, so getUplataManager has to come after getNewDokument.
	 */
	private Uplata uplata;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			GotovinskaUplataDobavljacu dialog = new GotovinskaUplataDobavljacu();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public GotovinskaUplataDobavljacu() {
		initGUI();
	}

	/**
	 * Used when the dialog is opened from another dialog. initGUI must run before the date is set,
	 * or datDatumKnjizenja would still be null.
	 */
	public GotovinskaUplataDobavljacu(PzDialog parent) {
		super(parent);
		initGUI();
		datDatumKnjizenja.setVal(getDatKnjizenjaTemp());
	}

	/**
	 * Builds the header, the form grid and the OK button. Any exception during the build goes to
	 * PzMysqlExceptionHandler instead of escaping the constructor, so a failed build can leave the
	 * dialog only partly filled.
	 */
	private void initGUI() {
		try {
			getContentPane().setLayout(new BorderLayout());
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPanel.setPaintGradient(true);
			contentPanel.setGradient(Color.WHITE, PzComponentFactory.COLOR_BLUE_LIGHT,
					PzPanel.GRADIENT_WEST_EAST);
			getContentPane().add(contentPanel, BorderLayout.CENTER);
			{
				JPanel buttonPane = new JPanel();
				buttonPane.setOpaque(false);
				buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
				contentPanel.add(buttonPane, BorderLayout.SOUTH);
				{
					JButton okButton = new JButton("OK");
					okButton.setIcon(new ImageIcon(GotovinskaUplataDobavljacu.class
							.getResource("/rs/evvinor/finansije/resource/img/check.png")));
					// The dialog itself is the listener, so a click, or Enter since this is the
					// default button, runs actionPerformed. actionPerformed does not check the
					// action command.
					okButton.addActionListener(this);
					okButton.setActionCommand("OK");
					buttonPane.add(okButton);
					getRootPane().setDefaultButton(okButton);
				}

			}
			{
				pnlHeader = new PzPanelHeader();
				pnlHeader.setOpaque(false);
				pnlHeader.setTitle("Knjiženje gotovinske uplate dobavljaču");
				pnlHeader.setText("");
				contentPanel.add(pnlHeader, BorderLayout.NORTH);
			}
			{
				pnlForm = new PzPanel();
				pnlForm.setOpaque(false);
				contentPanel.add(pnlForm, BorderLayout.CENTER);
				GridBagLayout gbl_pnlForm = new GridBagLayout();
				// Six columns: five fixed widths plus a trailing zero. The weights give all extra
				// width to column 2, which holds part of the supplier name and the right half of
				// the invoice designation.
				gbl_pnlForm.columnWidths = new int[] { 117, 119, 66, 99, 134, 0 };
				// Nine entries: eight for the used rows 0 to 7 and one trailing entry, whose
				// weight is Double.MIN_VALUE.
				gbl_pnlForm.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0 };
				gbl_pnlForm.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
				gbl_pnlForm.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
						Double.MIN_VALUE };
				pnlForm.setLayout(gbl_pnlForm);
				{
					lblDatumKnjienja = new JLabel("Datum knjiženja:");
					GridBagConstraints gbc_lblDatumKnjienja = new GridBagConstraints();
					gbc_lblDatumKnjienja.anchor = GridBagConstraints.EAST;
					gbc_lblDatumKnjienja.insets = new Insets(0, 0, 5, 5);
					gbc_lblDatumKnjienja.gridx = 0;
					gbc_lblDatumKnjienja.gridy = 0;
					pnlForm.add(lblDatumKnjienja, gbc_lblDatumKnjienja);
				}
				{
					datDatumKnjizenja = new PzDateField();
					GridBagConstraints gbc_datDatumKnjizenja = new GridBagConstraints();
					gbc_datDatumKnjizenja.insets = new Insets(0, 0, 5, 5);
					gbc_datDatumKnjizenja.fill = GridBagConstraints.HORIZONTAL;
					gbc_datDatumKnjizenja.gridx = 1;
					gbc_datDatumKnjizenja.gridy = 0;
					pnlForm.add(datDatumKnjizenja, gbc_datDatumKnjizenja);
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
					// Supplier code field from the shared factory; the invoice designation field
					// below is tied to it.
					numSifraDobavljaca = PzComponentFactory.createKomitentField();
					GridBagConstraints gbc_numSifraDobavljaca = new GridBagConstraints();
					gbc_numSifraDobavljaca.insets = new Insets(0, 0, 5, 5);
					gbc_numSifraDobavljaca.fill = GridBagConstraints.HORIZONTAL;
					gbc_numSifraDobavljaca.gridx = 1;
					gbc_numSifraDobavljaca.gridy = 1;
					pnlForm.add(numSifraDobavljaca, gbc_numSifraDobavljaca);
				}
				{
					// Read-only and not focusable, so Tab skips it. It is filled only from
					// setEntity.
					txtNazivDobavljaca = new PzTextField();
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
					lblBrojFakture = new JLabel("Oznaka fakture:");
					GridBagConstraints gbc_lblBrojFakture = new GridBagConstraints();
					gbc_lblBrojFakture.anchor = GridBagConstraints.EAST;
					gbc_lblBrojFakture.insets = new Insets(0, 0, 5, 5);
					gbc_lblBrojFakture.gridx = 0;
					gbc_lblBrojFakture.gridy = 2;
					pnlForm.add(lblBrojFakture, gbc_lblBrojFakture);
				}
				{
					// The invoice designation field receives the supplier-code field and this
					// dialog; the remaining object arguments are null.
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
					lblUplata = new JLabel("Uplata:");
					GridBagConstraints gbc_lblUplata = new GridBagConstraints();
					gbc_lblUplata.anchor = GridBagConstraints.EAST;
					gbc_lblUplata.insets = new Insets(0, 0, 5, 5);
					gbc_lblUplata.gridx = 0;
					gbc_lblUplata.gridy = 3;
					pnlForm.add(lblUplata, gbc_lblUplata);
				}
				{
					dblUplata = new PzDoubleField();
					dblUplata.setVerifyInput(true);
					GridBagConstraints gbc_dblUplata = new GridBagConstraints();
					gbc_dblUplata.insets = new Insets(0, 0, 5, 5);
					gbc_dblUplata.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblUplata.gridx = 1;
					gbc_dblUplata.gridy = 3;
					pnlForm.add(dblUplata, gbc_dblUplata);
				}
				{
					lblIznosFakture = new JLabel("Iznos fakture:");
					GridBagConstraints gbc_lblIznosFakture = new GridBagConstraints();
					gbc_lblIznosFakture.anchor = GridBagConstraints.EAST;
					gbc_lblIznosFakture.insets = new Insets(0, 0, 5, 5);
					gbc_lblIznosFakture.gridx = 0;
					gbc_lblIznosFakture.gridy = 4;
					pnlForm.add(lblIznosFakture, gbc_lblIznosFakture);
				}
				{
					dblIznosFakture = new PzDoubleField();
					// The read-only amount fields share this light blue background and are not
					// focusable, so Tab skips them.
					dblIznosFakture.setBackground(new Color(173, 216, 230));
					dblIznosFakture.setFocusable(false);
					dblIznosFakture.setEditable(false);
					GridBagConstraints gbc_dblIznosFakture = new GridBagConstraints();
					gbc_dblIznosFakture.insets = new Insets(0, 0, 5, 5);
					gbc_dblIznosFakture.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblIznosFakture.gridx = 1;
					gbc_dblIznosFakture.gridy = 4;
					pnlForm.add(dblIznosFakture, gbc_dblIznosFakture);
				}
				{
					lblStorniranoZa = new JLabel("Stornirano za:");
					GridBagConstraints gbc_lblStorniranoZa = new GridBagConstraints();
					gbc_lblStorniranoZa.anchor = GridBagConstraints.EAST;
					gbc_lblStorniranoZa.insets = new Insets(0, 0, 5, 5);
					gbc_lblStorniranoZa.gridx = 0;
					gbc_lblStorniranoZa.gridy = 5;
					pnlForm.add(lblStorniranoZa, gbc_lblStorniranoZa);
				}
				dblStorniranoZa = new PzDoubleField();
				dblStorniranoZa.setBackground(new Color(173, 216, 230));
				dblStorniranoZa.setFocusable(false);
				dblStorniranoZa.setEditable(false);
				GridBagConstraints gbc_dblStorniranoZa = new GridBagConstraints();
				gbc_dblStorniranoZa.insets = new Insets(0, 0, 5, 5);
				gbc_dblStorniranoZa.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblStorniranoZa.gridx = 1;
				gbc_dblStorniranoZa.gridy = 5;
				pnlForm.add(dblStorniranoZa, gbc_dblStorniranoZa);
				{
					lblUkupneUplate = new JLabel("Ukupne uplate:");
					GridBagConstraints gbc_lblUkupneUplate = new GridBagConstraints();
					gbc_lblUkupneUplate.anchor = GridBagConstraints.EAST;
					gbc_lblUkupneUplate.insets = new Insets(0, 0, 5, 5);
					gbc_lblUkupneUplate.gridx = 0;
					gbc_lblUkupneUplate.gridy = 6;
					pnlForm.add(lblUkupneUplate, gbc_lblUkupneUplate);
				}
				{
					dblUkupneUplate = new PzDoubleField();
					dblUkupneUplate.setBackground(new Color(173, 216, 230));
					dblUkupneUplate.setFocusable(false);
					dblUkupneUplate.setEditable(false);
					GridBagConstraints gbc_dblUkupneUplate = new GridBagConstraints();
					gbc_dblUkupneUplate.insets = new Insets(0, 0, 5, 5);
					gbc_dblUkupneUplate.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblUkupneUplate.gridx = 1;
					gbc_dblUkupneUplate.gridy = 6;
					pnlForm.add(dblUkupneUplate, gbc_dblUkupneUplate);
				}
				{
					lblDug = new JLabel("DUG:");
					GridBagConstraints gbc_lblDug = new GridBagConstraints();
					gbc_lblDug.anchor = GridBagConstraints.EAST;
					// The last row has no bottom inset, unlike the rows above it.
					gbc_lblDug.insets = new Insets(0, 0, 0, 5);
					gbc_lblDug.gridx = 0;
					gbc_lblDug.gridy = 7;
					pnlForm.add(lblDug, gbc_lblDug);
				}
				{
					dblDug = new PzDoubleField();
					dblDug.setBackground(new Color(173, 216, 230));
					dblDug.setFocusable(false);
					dblDug.setEditable(false);
					GridBagConstraints gbc_dblDug = new GridBagConstraints();
					gbc_dblDug.insets = new Insets(0, 0, 0, 5);
					gbc_dblDug.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblDug.gridx = 1;
					gbc_dblDug.gridy = 7;
					pnlForm.add(dblDug, gbc_dblDug);
				}
			}
			pack();
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		// A picked supplier fills the code and name and clears the invoice designation text, so a
		// designation left from another supplier is not shown.
		if (entity instanceof Komitent) {
			komitent = (Komitent) entity;
			numSifraDobavljaca.setVal(((Komitent) entity).getSfrKomitent());
			txtNazivDobavljaca.setVal(((Komitent) entity).getNaziv());
			txtOznakaFakture.setVal("");
		} else if (entity instanceof PzDokument) {
			// Any PzDokument is cast to Kalkulacija, so only documents of that type may be passed
			// here.
			fakturaDobavljaca = (Kalkulacija) entity;
			dblIznosFakture.setVal(fakturaDobavljaca.getIznos());
			dblStorniranoZa.setVal(fakturaDobavljaca.getStornoIznos());
			dblUkupneUplate.setVal(fakturaDobavljaca.getUplata());
			// The debt shown is the invoice amount minus the storno amount minus payments so far.
			// For example, 1000 - 100 - 300 gives 600.
			dblDug.setVal(fakturaDobavljaca.getIznos().subtract(fakturaDobavljaca.getStornoIznos())
					.subtract(fakturaDobavljaca.getUplata()));
			// The payment is prefilled from the invoice's own getDug value, not from the figure
			// computed above. The field stays editable before OK.
			dblUplata.setVal(fakturaDobavljaca.getDug());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// When validation fails, nothing is committed and the remembered date stays unchanged.
		if (!pnlForm.validateForm(true)) {
			return;
		}
		// The date is remembered only if commit returns normally; if commit throws, the next step
		// is skipped.
		commit();

		// zapamti datum za sledeći put
		setDatKnjizenjaTemp(datDatumKnjizenja.getVal());
	}

	@Override
	public Date getDatKnjizenja() {
		return datDatumKnjizenja.getVal();
	}

	@Override
	public PzDokument getNewDokument() throws Exception {
		// Builds a new Uplata on each call and keeps it in the uplata field for getUplataManager.
		// An invoice must already be picked, because fakturaDobavljaca is read directly.
		uplata = new Uplata();
		uplata.setDatum(datDatumKnjizenja.getVal());
		// The amount is whatever is in the payment field, prefilled or edited.
		uplata.setIznos(dblUplata.getBigDecimal());
		// Links the payment to the invoice by its id and copies the invoice's designation, type
		// and unit, so the payment records which document it settles.
		uplata.setPoDokumentu(fakturaDobavljaca.getIdDok());
		uplata.setOznDokumenta(fakturaDobavljaca.getOznDokumenta());
		uplata.setTipDokumentaUpl(fakturaDobavljaca.getTip());
		uplata.setRadnajedinica(fakturaDobavljaca.getRadnajedinica());
		// The payment's own type and subtype come from TipDokumentConfig: the supplier-payment
		// type with the cash subtype.
		uplata.setTip(TipDokumentConfig.get().UPLATA_DOBAVLJACU);
		uplata.setPodTip(TipDokumentConfig.get().PODTIP_UPLATA_GOTOVINA);
		uplata.setKomitent(komitent);
		return uplata;
	}

	@Override
	public UplataManager getUplataManager() {
		// Creates a new manager on each call from the current invoice and the Uplata from the
		// latest getNewDokument.
		return new GotovinskaUplataDobavljacuManager(fakturaDobavljaca, uplata);
	}
}
