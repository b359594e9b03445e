/*
 * Swing dialog that books a customer's cash payment against one invoice. The user picks a booking
 * date and a customer, then an invoice. setEntity receives each chosen entity. A Komitent resets
 * the invoice state, and a Faktura or Fakturausluga fills the read-only totals and prefills the
 * payment with the invoice's debt. Pressing OK validates the form, remembers the date and calls
 * the inherited commit. getNewDokument then builds an Uplata from the fields and the stored
 * invoice, and getUplataManager wraps that same invoice and payment. The manager therefore only
 * sees a payment after getNewDokument has run.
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
import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Fakturausluga;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.GotovinskaUplataKupcaManager;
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

public class GotovinskaUplataKupca extends PzDialogAkcija {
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
	private PzNumericOnlyTextField numSifraKupca;
	private PzTextField txtOznakaFakture;
	private PzDoubleField dblUplata;
	private PzTextField txtNazivKupca;
	/**
	 * Last invoice chosen for the current customer. It is set to null whenever a new customer is
	 * chosen, and getNewDokument reads its id, marking, type and unit.
	 */
	private PzDokument faktura;
	private Komitent komitent;
	/**
	 * Created by getNewDokument and handed to the manager by getUplataManager. It is null before
	 * the first getNewDokument call.
	 */
	private Uplata uplata;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			// Standalone launch without a parent. The booking date is not prefilled here, unlike
			// the parent constructor.
			GotovinskaUplataKupca dialog = new GotovinskaUplataKupca();
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public GotovinskaUplataKupca() {
		initGUI();
	}

	public GotovinskaUplataKupca(PzDialog parent) {
		super(parent);
		initGUI();
		// Prefills the booking date with the value that actionPerformed stored through
		// setDatKnjizenjaTemp on an earlier confirmed booking.
		datDatumKnjizenja.setVal(getDatKnjizenjaTemp());
	}

	private void initGUI() {
		try {
			getContentPane().setLayout(new BorderLayout());
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			contentPanel.setPaintGradient(true);
			contentPanel.setGradient(Color.WHITE, PzComponentFactory.COLOR_BLUE_LIGHT, PzPanel.GRADIENT_WEST_EAST);
			getContentPane().add(contentPanel, BorderLayout.CENTER);
			{
				JPanel buttonPane = new JPanel();
				buttonPane.setOpaque(false);
				buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
				contentPanel.add(buttonPane, BorderLayout.SOUTH);
				{
					JButton okButton = new JButton("OK");
					okButton.setIcon(new ImageIcon(GotovinskaUplataKupca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
					// The dialog itself is the listener. actionPerformed does not check the "OK"
					// command, so every event routed to it triggers validation and commit.
					okButton.addActionListener(this);
					okButton.setActionCommand("OK");
					buttonPane.add(okButton);
					// Makes Enter anywhere in the dialog act as OK.
					getRootPane().setDefaultButton(okButton);
				}
			}
			{
				pnlHeader = new PzPanelHeader();
				pnlHeader.setOpaque(false);
				pnlHeader.setTitle("Knjiženje gotovinske uplate kupca");
				pnlHeader.setText("");
				contentPanel.add(pnlHeader, BorderLayout.NORTH);
			}
			{
				pnlForm = new PzPanel();
				pnlForm.setOpaque(false);
				contentPanel.add(pnlForm, BorderLayout.CENTER);
				GridBagLayout gbl_pnlForm = new GridBagLayout();
				// Six column slots where the last one is the usual zero-width filler. Only column
				// 2 has weight 1.0, so it takes all extra width when the dialog grows.
				gbl_pnlForm.columnWidths = new int[] { 117, 103, 66, 99, 134, 0 };
				// Nine row heights, all zero, matching the nine rowWeights entries. The eight form
				// rows size to their components and the final MIN_VALUE row absorbs leftover
				// height.
				gbl_pnlForm.rowHeights = new int[9];
				gbl_pnlForm.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
				gbl_pnlForm.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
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
					lblifraKupca = new JLabel("Šifra kupca:");
					GridBagConstraints gbc_lblifraKupca = new GridBagConstraints();
					gbc_lblifraKupca.anchor = GridBagConstraints.EAST;
					gbc_lblifraKupca.insets = new Insets(0, 0, 5, 5);
					gbc_lblifraKupca.gridx = 0;
					gbc_lblifraKupca.gridy = 1;
					pnlForm.add(lblifraKupca, gbc_lblifraKupca);
				}
				{
					numSifraKupca = PzComponentFactory.createKomitentField();
					GridBagConstraints gbc_numSifraKupca = new GridBagConstraints();
					gbc_numSifraKupca.insets = new Insets(0, 0, 5, 5);
					gbc_numSifraKupca.fill = GridBagConstraints.HORIZONTAL;
					gbc_numSifraKupca.gridx = 1;
					gbc_numSifraKupca.gridy = 1;
					pnlForm.add(numSifraKupca, gbc_numSifraKupca);
				}
				{
					txtNazivKupca = new PzTextField();
					// Display-only customer name. setEntity writes it and it cannot receive focus,
					// so tabbing skips it.
					txtNazivKupca.setFocusable(false);
					txtNazivKupca.setEditable(false);
					GridBagConstraints gbc_txtNazivKupca = new GridBagConstraints();
					gbc_txtNazivKupca.gridwidth = 3;
					gbc_txtNazivKupca.insets = new Insets(0, 0, 5, 5);
					gbc_txtNazivKupca.fill = GridBagConstraints.HORIZONTAL;
					gbc_txtNazivKupca.gridx = 2;
					gbc_txtNazivKupca.gridy = 1;
					pnlForm.add(txtNazivKupca, gbc_txtNazivKupca);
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
					// The invoice-marking field is built with the customer code field, this
					// dialog, the invoice document type from TipDokumentConfig and the flag "V".
					// The document arriving in setEntity is kept in faktura.
					txtOznakaFakture = PzComponentFactory.createOznDokumentaField(numSifraKupca, 1, TipDokumentConfig.get().FAKTURA, null, this, null, "V");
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
					// Turns on input verification for the only editable amount. validateForm in
					// actionPerformed runs before anything is committed.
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
					// This and the next three amount fields are read-only, unfocusable and tinted
					// light blue. setEntity fills all four, and none of them is read back when the
					// payment is built.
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
				{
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
				}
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
					// The last form row drops the 5-pixel bottom inset because nothing sits below
					// it.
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
			// Sizes the dialog to the preferred sizes of the finished layout. It must come after
			// every component has been added.
			pack();
		} catch (Exception e) {
			// Any exception while building the form is passed to the shared handler with this
			// dialog as owner, and the constructor still returns.
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		if (entity instanceof Komitent) {
			// The customer is stored for getNewDokument. Its code and name are copied into the two
			// customer fields.
			this.komitent = ((Komitent) entity);

			numSifraKupca.setVal(((Komitent) entity).getSfrKomitent());
			txtNazivKupca.setVal(((Komitent) entity).getNaziv());

			// clear oznaka dokumenta and the previously selected invoice
			txtOznakaFakture.setVal("");
			// Dropping the old invoice keeps a payment from being booked against another
			// customer's document. All five amounts are zeroed so no stale figures remain.
			this.faktura = null;
			dblIznosFakture.setVal(BigDecimal.ZERO);
			dblStorniranoZa.setVal(BigDecimal.ZERO);
			dblUkupneUplate.setVal(BigDecimal.ZERO);
			dblDug.setVal(BigDecimal.ZERO);
			dblUplata.setVal(BigDecimal.ZERO);

		} else if (entity instanceof PzDokument) {
			// Any PzDokument becomes the invoice. Only Faktura gets its own branch, and every
			// other document type is cast to Fakturausluga.
			this.faktura = ((PzDokument) entity);
			if (entity instanceof Faktura) {
				Faktura f = (Faktura) entity;
				dblIznosFakture.setVal(f.getIznos());
				dblStorniranoZa.setVal(f.getStornoIznos());
				dblUkupneUplate.setVal(f.getUplata());
				// Debt is shown as amount minus storno minus payments so far. For example, 1000 −
				// 200 − 300 gives 500.
				dblDug.setVal(f.getIznos().subtract(f.getStornoIznos()).subtract(f.getUplata()));
				// The editable payment is prefilled with the entity's own getDug value, so paying
				// the full debt needs no typing.
				dblUplata.setVal(f.getDug());

			} else {
				Fakturausluga f = (Fakturausluga) entity;
				dblIznosFakture.setVal(f.getIznos());
				dblStorniranoZa.setVal(f.getStornoIznos());
				dblUkupneUplate.setVal(f.getUplata());
				dblDug.setVal(f.getIznos().subtract(f.getStornoIznos()).subtract(f.getUplata()));
				// Same calculation as the Faktura branch, using the Fakturausluga getters.
				dblUplata.setVal(f.getDug());
			}

		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// On failed validation the method returns before the date is remembered or anything is
		// committed, and the dialog stays open for correction.
		if (!pnlForm.validateForm(true))
			return;

		// memorise for future use
		setDatKnjizenjaTemp(datDatumKnjizenja.getVal());

		// commit is inherited from PzDialogAkcija.
		commit();
	}

	@Override
	public Date getDatKnjizenja() {
		// Reads the date field live, so it reflects any edit made after OK as well.
		return datDatumKnjizenja.getVal();
	}

	@Override
	public PzDokument getNewDokument() throws Exception {
		// Each call builds a fresh Uplata and overwrites the field. The object getUplataManager
		// passes on is always the most recent one.
		uplata = new Uplata();
		uplata.setDatum(datDatumKnjizenja.getVal());
		// The amount comes from the editable payment field, not from the read-only debt display.
		uplata.setIznos(dblUplata.getBigDecimal());
		// Invoice id, marking and type tie the payment to its invoice. faktura must already be set
		// by an invoice selection.
		uplata.setPoDokumentu(faktura.getIdDok());
		uplata.setOznDokumenta(faktura.getOznDokumenta());
		uplata.setTipDokumentaUpl(faktura.getTip());
		uplata.setKomitent(komitent);
		// Type and subtype are fixed to customer payment and cash payment from TipDokumentConfig,
		// whatever the invoice type.
		uplata.setTip(TipDokumentConfig.get().UPLATA_KUPCA);
		uplata.setPodTip(TipDokumentConfig.get().PODTIP_UPLATA_GOTOVINA);
		// The payment is booked under the invoice's work unit, not one chosen in the dialog.
		uplata.setRadnajedinica(faktura.getRadnajedinica());

		return uplata;
	}

	@Override
	public UplataManager getUplataManager() {
		// Builds a new manager on each call from the current faktura and uplata. If called before
		// getNewDokument, the manager receives a null payment.
		return new GotovinskaUplataKupcaManager(faktura, uplata);
	}
}
