/*
 * Swing dialog that records a customer's payment against an advance invoice. The user picks a
 * customer and one of that customer's open advance invoices through lookup fields, and the
 * setEntity overrides store the chosen Komitent and Faktura and fill the read-only totals and the
 * right-hand tax table. The user then enters the payment date, amount and per-tariff tax split in
 * the left table. OK validates the form, and commit checks the entered taxes against the invoice
 * before handing over to the superclass commit. getNewDokument builds the Uplata into a shared
 * field that getUplataManager passes to PrimljenAvansManager, so getNewDokument must run before
 * getUplataManager for the manager to see the payment.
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import rs.evvinor.core.format.BDConverter;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Taksafaktura;
import rs.evvinor.db.entity.Taksaopstidokument;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.PrimljenAvansManager;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataManager;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.custom.PzDialogMaloprodajaPorezIznos;
import rs.evvinor.swing.custom.PzTablePorez;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzFieldImpl;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Dijalog za knjizenje uplate avansnog racuna
 *
 * @see PzDialog
 */
public class PrimljenAvans extends PzDialogAkcija {

	private static final long serialVersionUID = 3608517966665248132L;
	/**
	 * Root container: the header goes north, the form center and the OK button south, all laid out
	 * in initGUI.
	 */
	private final JPanel contentPanel = new JPanel();

	/**
	 * Opens the dialog on its own, without a parent, and disposes it on close; any exception
	 * during construction is only printed.
	 */
	public static void main(String[] args) {
		try {
			PrimljenAvans dialog = new PrimljenAvans();
			dialog.setDefaultCloseOperation(PzDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private JLabel lblDatumKnjienja;
	private JLabel lblifraKupca;
	private JLabel lblOznakaAvansnogRauna;
	private JLabel lblIznosUplate;
	private JLabel lblDatumUplate;
	private PzDateField datDatumKnjizenja;
	private PzNumericOnlyTextField numSifraKupca;
	private PzTextField txtOznAvansnogRacuna;
	private PzDoubleField dblIznosUplate;
	private PzDateField datDatumUplate;
	private JLabel lblIznosAvRauna;
	private JLabel lblPlaenoDoSada;
	private JLabel lblOstajeZaUplatu;
	private PzDoubleField dblIznosAvansnogRacuna;
	private PzDoubleField dblPlacenoDoSada;
	private PzDoubleField dblOstajeZaUplatu;
	private JScrollPane scpPorezLevo;
	private JScrollPane scpPorezDesno;
	private PzTablePorez tblPorezLevo;
	private PzTablePorez tblPorezDesno;
	private PzTextField txtNazivKupca;
	/**
	 * Payment built by getNewDokument and read by getUplataManager; it stays null until
	 * getNewDokument has run.
	 */
	private Uplata uplata;
	/**
	 * Advance invoice chosen through the lookup field. commit and getNewDokument dereference it,
	 * so both assume an invoice has already been selected.
	 */
	private Faktura avRacun;
	/**
	 * Customer stored by setEntity(PzEntity, Component) and attached to the new payment in
	 * getNewDokument.
	 */
	private Komitent komitent;
	private JLabel lblPdv;
	/**
	 * Read-only field whose value the right tax table derives from the expression "$3$", the same
	 * column syntax that commit passes to sumAll.
	 */
	private PzDoubleField dblPd;

	/**
	 * Create the dialog.
	 */
	public PrimljenAvans() {
		// Without a parent, the dialog is built exactly as with one.
		initGUI();
	}

	public PrimljenAvans(PzDialog parent) {
		// Passes the owning dialog to the superclass before the components are built.
		super(parent);
		initGUI();
	}

	/**
	 * Builds the whole layout in one try block. Any exception while building goes to
	 * PzMysqlExceptionHandler, and pack still runs afterwards, so a failure leaves a partly built
	 * but sized dialog.
	 */
	private void initGUI() {

		try {
			getContentPane().setLayout(new BorderLayout());
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
			getContentPane().add(contentPanel, BorderLayout.CENTER);
			{
				JPanel buttonPane = new JPanel();
				buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
				contentPanel.add(buttonPane, BorderLayout.SOUTH);
				JButton okButton = new JButton("OK");
				okButton.setIcon(new ImageIcon(PrimljenAvans.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
				// The dialog is its own listener, so pressing OK goes through actionPerformed,
				// which validates and then commits.
				okButton.addActionListener(this);
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// Makes Enter anywhere in the dialog trigger OK as well.
				getRootPane().setDefaultButton(okButton);

			}
			{
				pnlHeader = new PzPanelHeader();
				pnlHeader.setTitle("Knjiženje uplate avansa kupca");
				contentPanel.add(pnlHeader, BorderLayout.NORTH);
			}
			{
				pnlForm = new PzPanel();
				contentPanel.add(pnlForm, BorderLayout.CENTER);
				GridBagLayout gbl_pnlForm = new GridBagLayout();
				// Columns 2, 3, 5 and 6 share the extra width, and row 6, which holds the two tax
				// tables, takes all the extra height. The trailing zero size and Double.MIN_VALUE
				// weight fill the layout's last column and row.
				gbl_pnlForm.columnWidths = new int[] { 114, 109, 60, 76, 105, 107, 106, 0 };
				gbl_pnlForm.rowHeights = new int[] { 0, 0, 0, 0, 0, 0, 0, 0 };
				gbl_pnlForm.columnWeights = new double[] { 0.0, 0.0, 1.0, 1.0, 0.0, 1.0, 1.0, Double.MIN_VALUE };
				gbl_pnlForm.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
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
					// Customer code field from the factory; the advance invoice field below is
					// given this field when it is created.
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
					lblOznakaAvansnogRauna = new JLabel("Oznaka av. računa:");
					GridBagConstraints gbc_lblOznakaAvansnogRauna = new GridBagConstraints();
					gbc_lblOznakaAvansnogRauna.anchor = GridBagConstraints.EAST;
					gbc_lblOznakaAvansnogRauna.insets = new Insets(0, 0, 5, 5);
					gbc_lblOznakaAvansnogRauna.gridx = 0;
					gbc_lblOznakaAvansnogRauna.gridy = 2;
					pnlForm.add(lblOznakaAvansnogRauna, gbc_lblOznakaAvansnogRauna);
				}
				{

					// Defines the columns shown when choosing an invoice. Dug is the amount minus
					// what has been paid minus the storno amount, so an invoice of 1000 with 400
					// paid and 100 cancelled shows 500.
					PzEntityFilter filter = new PzEntityFilter() {
						public Object[] getValues(PzEntity entity) {
							Faktura f = (Faktura) entity;
							return new Object[] { f.getOznDokumenta(), f.getDatum(), f.getIznos(), f.getUplata(),
									f.getIznos().subtract(f.getUplata()).subtract(f.getStornoIznos()) };
						}

						public String[] getColumnNames() {
							return new String[] { "Av. račun", "Datum", "Iznos", "Do sada plaćeno", "Dug" };
						}
					};

					// Only the advance invoice type from TipDokumentConfig is offered. The lookup
					// also gets the customer field, this dialog and the filter above.
					List<String> tipovi = new ArrayList<String>();
					tipovi.add(TipDokumentConfig.get().AVANSNI_RACUN);
					txtOznAvansnogRacuna = PzComponentFactory.createOznDokumentaField(numSifraKupca, Faktura.class, tipovi,
							null, this, filter, null, null);
					GridBagConstraints gbc_txtOznAvansnogRacuna = new GridBagConstraints();
					gbc_txtOznAvansnogRacuna.gridwidth = 2;
					gbc_txtOznAvansnogRacuna.insets = new Insets(0, 0, 5, 5);
					gbc_txtOznAvansnogRacuna.fill = GridBagConstraints.HORIZONTAL;
					gbc_txtOznAvansnogRacuna.gridx = 1;
					gbc_txtOznAvansnogRacuna.gridy = 2;
					pnlForm.add(txtOznAvansnogRacuna, gbc_txtOznAvansnogRacuna);
				}
				{
					lblIznosAvRauna = new JLabel("Iznos av. računa:");
					GridBagConstraints gbc_lblIznosAvRauna = new GridBagConstraints();
					gbc_lblIznosAvRauna.anchor = GridBagConstraints.EAST;
					gbc_lblIznosAvRauna.insets = new Insets(0, 0, 5, 5);
					gbc_lblIznosAvRauna.gridx = 4;
					gbc_lblIznosAvRauna.gridy = 2;
					pnlForm.add(lblIznosAvRauna, gbc_lblIznosAvRauna);
				}
				{
					dblIznosAvansnogRacuna = new PzDoubleField();
					// The invoice total, paid-so-far and remaining fields are shaded, not
					// focusable and not editable; setEntity is the only place in this class that
					// sets them.
					dblIznosAvansnogRacuna.setBackground(Color.decode("#B0C4DE"));
					dblIznosAvansnogRacuna.setFocusable(false);
					dblIznosAvansnogRacuna.setEditable(false);
					GridBagConstraints gbc_dblIznosAvansnogRacuna = new GridBagConstraints();
					gbc_dblIznosAvansnogRacuna.insets = new Insets(0, 0, 5, 5);
					gbc_dblIznosAvansnogRacuna.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblIznosAvansnogRacuna.gridx = 5;
					gbc_dblIznosAvansnogRacuna.gridy = 2;
					pnlForm.add(dblIznosAvansnogRacuna, gbc_dblIznosAvansnogRacuna);
				}
				{
					lblIznosUplate = new JLabel("Iznos uplate:");
					GridBagConstraints gbc_lblIznosUplate = new GridBagConstraints();
					gbc_lblIznosUplate.insets = new Insets(0, 0, 5, 5);
					gbc_lblIznosUplate.anchor = GridBagConstraints.EAST;
					gbc_lblIznosUplate.gridx = 0;
					gbc_lblIznosUplate.gridy = 3;
					pnlForm.add(lblIznosUplate, gbc_lblIznosUplate);
				}
				{
					dblIznosUplate = new PzDoubleField();
					// Of the fields the user types into, only the payment amount turns on
					// setVerifyInput.
					dblIznosUplate.setVerifyInput(true);
					GridBagConstraints gbc_dblIznosUplate = new GridBagConstraints();
					gbc_dblIznosUplate.insets = new Insets(0, 0, 5, 5);
					gbc_dblIznosUplate.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblIznosUplate.gridx = 1;
					gbc_dblIznosUplate.gridy = 3;
					pnlForm.add(dblIznosUplate, gbc_dblIznosUplate);
				}
				{
					lblPlaenoDoSada = new JLabel("Plaćeno do sada:");
					GridBagConstraints gbc_lblPlaenoDoSada = new GridBagConstraints();
					gbc_lblPlaenoDoSada.anchor = GridBagConstraints.EAST;
					gbc_lblPlaenoDoSada.insets = new Insets(0, 0, 5, 5);
					gbc_lblPlaenoDoSada.gridx = 4;
					gbc_lblPlaenoDoSada.gridy = 3;
					pnlForm.add(lblPlaenoDoSada, gbc_lblPlaenoDoSada);
				}
				{
					dblPlacenoDoSada = new PzDoubleField();
					dblPlacenoDoSada.setBackground(Color.decode("#B0C4DE"));
					dblPlacenoDoSada.setFocusable(false);
					dblPlacenoDoSada.setEditable(false);
					GridBagConstraints gbc_dblPlacenoDoSada = new GridBagConstraints();
					gbc_dblPlacenoDoSada.insets = new Insets(0, 0, 5, 5);
					gbc_dblPlacenoDoSada.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblPlacenoDoSada.gridx = 5;
					gbc_dblPlacenoDoSada.gridy = 3;
					pnlForm.add(dblPlacenoDoSada, gbc_dblPlacenoDoSada);
				}
				{
					lblDatumUplate = new JLabel("Datum uplate:");
					GridBagConstraints gbc_lblDatumUplate = new GridBagConstraints();
					gbc_lblDatumUplate.insets = new Insets(0, 0, 5, 5);
					gbc_lblDatumUplate.anchor = GridBagConstraints.EAST;
					gbc_lblDatumUplate.gridx = 0;
					gbc_lblDatumUplate.gridy = 4;
					pnlForm.add(lblDatumUplate, gbc_lblDatumUplate);
				}
				{
					datDatumUplate = new PzDateField();
					GridBagConstraints gbc_datDatumUplate = new GridBagConstraints();
					gbc_datDatumUplate.insets = new Insets(0, 0, 5, 5);
					gbc_datDatumUplate.fill = GridBagConstraints.HORIZONTAL;
					gbc_datDatumUplate.gridx = 1;
					gbc_datDatumUplate.gridy = 4;
					pnlForm.add(datDatumUplate, gbc_datDatumUplate);
				}
				{
					lblOstajeZaUplatu = new JLabel("Ostaje za uplatu:");
					GridBagConstraints gbc_lblOstajeZaUplatu = new GridBagConstraints();
					gbc_lblOstajeZaUplatu.anchor = GridBagConstraints.EAST;
					gbc_lblOstajeZaUplatu.insets = new Insets(0, 0, 5, 5);
					gbc_lblOstajeZaUplatu.gridx = 4;
					gbc_lblOstajeZaUplatu.gridy = 4;
					pnlForm.add(lblOstajeZaUplatu, gbc_lblOstajeZaUplatu);
				}
				{
					dblOstajeZaUplatu = new PzDoubleField();
					dblOstajeZaUplatu.setBackground(Color.decode("#B0C4DE"));
					dblOstajeZaUplatu.setFocusable(false);
					dblOstajeZaUplatu.setEditable(false);
					GridBagConstraints gbc_dblOstajeZaUplatu = new GridBagConstraints();
					gbc_dblOstajeZaUplatu.insets = new Insets(0, 0, 5, 5);
					gbc_dblOstajeZaUplatu.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblOstajeZaUplatu.gridx = 5;
					gbc_dblOstajeZaUplatu.gridy = 4;
					pnlForm.add(dblOstajeZaUplatu, gbc_dblOstajeZaUplatu);
				}
				{
					lblPdv = new JLabel("PDV:");
					GridBagConstraints gbc_lblPdv = new GridBagConstraints();
					gbc_lblPdv.anchor = GridBagConstraints.EAST;
					gbc_lblPdv.insets = new Insets(0, 0, 5, 5);
					gbc_lblPdv.gridx = 4;
					gbc_lblPdv.gridy = 5;
					pnlForm.add(lblPdv, gbc_lblPdv);
				}
				{
					scpPorezLevo = new JScrollPane();
					GridBagConstraints gbc_scpPorezLevo = new GridBagConstraints();
					gbc_scpPorezLevo.gridwidth = 4;
					gbc_scpPorezLevo.insets = new Insets(0, 0, 0, 5);
					gbc_scpPorezLevo.fill = GridBagConstraints.BOTH;
					gbc_scpPorezLevo.gridx = 0;
					gbc_scpPorezLevo.gridy = 6;
					pnlForm.add(scpPorezLevo, gbc_scpPorezLevo);
					{
						// Editable left table holding the tax lines of this payment, edited
						// through PzDialogMaloprodajaPorezIznos rows. getNewDokument attaches its
						// rows to the Uplata, and commit checks them.
						tblPorezLevo = PzComponentFactory.createPzTablePorez();
						tblPorezLevo.setDialogClass(PzDialogMaloprodajaPorezIznos.class);
						scpPorezLevo.setViewportView(tblPorezLevo);
					}
				}
				{
					scpPorezDesno = new JScrollPane();
					GridBagConstraints gbc_scpPorezDesno = new GridBagConstraints();
					gbc_scpPorezDesno.gridwidth = 3;
					gbc_scpPorezDesno.fill = GridBagConstraints.BOTH;
					gbc_scpPorezDesno.gridx = 4;
					gbc_scpPorezDesno.gridy = 6;
					pnlForm.add(scpPorezDesno, gbc_scpPorezDesno);
					{
						// The right table is disabled and read-only; it only mirrors the chosen
						// invoice's tax lines and is the reference that commit compares against.
						tblPorezDesno = PzComponentFactory.createPzTablePorez();
						tblPorezDesno.setEnabled(false);
						tblPorezDesno.setEditable(false);
						scpPorezDesno.setViewportView(tblPorezDesno);
					}
					{
						dblPd = tblPorezDesno.createExpresionField("$3$");
						dblPd.setBackground(Color.decode("#B0C4DE"));
						dblPd.setFocusable(false);
						dblPd.setEditable(false);
						GridBagConstraints gbc_dblPd = new GridBagConstraints();
						gbc_dblPd.insets = new Insets(0, 0, 5, 5);
						gbc_dblPd.fill = GridBagConstraints.HORIZONTAL;
						gbc_dblPd.gridx = 5;
						gbc_dblPd.gridy = 5;
						pnlForm.add(dblPd, gbc_dblPd);
					}
				}
			}
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
		this.pack();
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		if (entity instanceof Komitent) {
			komitent = (Komitent) entity;
			numSifraKupca.setVal(((Komitent) entity).getSfrKomitent());
			txtNazivKupca.setVal(((Komitent) entity).getNaziv());
		}
	}

	@Override
	public boolean setEntity(PzEntity entity, PzFieldImpl component) {
		if (entity instanceof Faktura) {
			avRacun = (Faktura) entity;
			if (avRacun.getIznos().subtract(avRacun.getUplata()).compareTo(new BigDecimal(0)) <= 0) {
				txtOznAvansnogRacuna.setVal("");
				txtOznAvansnogRacuna.requestFocusInWindow();
				PzSwingUtility.showErrorMessage(this, "Izabrani avansni račun je već naplaćen. Ne možete nastaviti dalje.");
				return false;
			}
			// Fills the read-only totals from the invoice; with an amount of 1000 and 400 paid,
			// the remaining field shows 600.
			dblIznosAvansnogRacuna.setVal(avRacun.getIznos());
			dblPlacenoDoSada.setVal(avRacun.getUplata());
			dblOstajeZaUplatu.setVal(avRacun.getIznos().subtract(avRacun.getUplata()));
			// The invoice's tax lines go into the right table, and the table's columns are then
			// packed to fit.
			tblPorezDesno.setPorezi(avRacun.getTaksafakturas(), false);
			BigDecimal pdv = new BigDecimal(0);
			for (Taksafaktura tf : avRacun.getTaksafakturas()) {
				pdv = pdv.add(tf.getIznos());
			}
			tblPorezDesno.packAll();
			tblPorezLevo.packAll();
			return true;
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// validateForm(true) must pass before commit runs; on failure the dialog stays open with
		// nothing saved.
		if (!pnlForm.validateForm(true)) {
			return;
		}
		commit();
	}

	@Override
	public Date getDatKnjizenja() {
		// Posting date as typed in the form; it is separate from the payment date set on the
		// Uplata.
		return datDatumKnjizenja.getVal();
	}

	@Override
	public PzDokument getNewDokument() throws Exception {
		uplata = new Uplata();
		uplata.setDatum(datDatumUplate.getVal());
		uplata.setIznos(dblIznosUplate.getBigDecimal());
		uplata.setPoDokumentu(avRacun.getIdDok());
		uplata.setOznDokumenta(avRacun.getOznDokumenta());
		uplata.setTipDokumentaUpl(avRacun.getTip());
		uplata.setTaksaopstidokuments(tblPorezLevo.getPorezi());
		uplata.setKomitent(komitent);
		uplata.setRadnajedinica(avRacun.getRadnajedinica());
		// The tax mode follows the invoice. If saPorezom is nonzero the mode is SA_PDV. Otherwise
		// it is BEZ_PRAVA when saPravomNaOdbitak is 0 and SA_PRAVOM in any other case.
		if (avRacun.getSaPorezom() == 0) {
			if (avRacun.getSaPravomNaOdbitak() == 0) {
				uplata.setPorez("BEZ_PRAVA");
			} else {
				uplata.setPorez("SA_PRAVOM");
			}
		} else {
			uplata.setPorez("SA_PDV");
		}
		// The payment gets the received-advance payment type, while setTipDokumentaUpl above keeps
		// the invoice's own type.
		uplata.setTip(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS);
		return uplata;
	}

	@Override
	public void commit() {
		List<Taksaopstidokument> poreziLevo = tblPorezLevo.getPorezi();
		List<Taksafaktura> poreziDesno = tblPorezDesno.getPorezi();

		// Compares every left row with every right row. Where the tariff groups match, an entered
		// amount above the invoice's amount stops the commit; for example, 25.00 against 20.00 is
		// refused, while equal amounts pass. Left tariffs that do not appear on the invoice are
		// not compared.
		for (Taksaopstidokument porezLevo : poreziLevo) {
			for (Taksafaktura porezDesno : poreziDesno) {
				if (porezLevo.getId().getOznTarGr().equals(porezDesno.getId().getOznTarGr())) {
					if (porezLevo.getIznos().compareTo(porezDesno.getIznos()) > 0) {
						PzSwingUtility.showErrorMessage(this, "Uneseni iznos PDV-a po tarifi" + porezLevo.getId().getOznTarGr()
								+ " je veći od iznosa po istoj tarifi sa izabranog avansnog racuna. Unos prekinut!");
						return;
					}

				}
			}
		}
		// The base-plus-VAT sum check applies only to invoices with saPorezom nonzero; for other
		// invoices only the per-tariff check above applies.
		if (avRacun.getSaPorezom() != 0) {
			// The sum of columns two and three (base plus VAT) across the left table must equal
			// the payment amount. Both are rounded to the currency's two decimals before
			// comparing, so for example 100.10 base plus 20.02 VAT matches the entered 120.12,
			// otherwise the commit is refused.
			if (BDConverter.getIznos(tblPorezLevo.sumAll("$2$+$3$"))
					.compareTo(BDConverter.getIznos(dblIznosUplate.getBigDecimal())) != 0) {
				PzSwingUtility.showErrorMessage(this, "Iznos uplate se ne slaže sa zbirom osnovice i PDV-a. Ne možete nastaviti dalje.");
				return;
			}
		}
		// Reached only when both checks pass.
		super.commit();

	}

	@Override
	public UplataManager getUplataManager() {
		// Returns a new manager on each call, built from the current invoice and payment fields,
		// so it sees whatever Uplata the latest getNewDokument call stored, or null if
		// getNewDokument has not run.
		return new PrimljenAvansManager(avRacun, uplata);
	}
}
