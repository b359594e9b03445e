/*
 * Builds a dialog for posting a customer invoice and turns its inputs into a new Faktura document.
 * Before the dialog is shown, shouldBeShown asks PzDialogRJ for a work unit and stores it;
 * setEntity later receives the chosen Komitent. The Potvrdi button runs form validation, then
 * rechecks the invoice number against the database, then calls commit. When the invoice is taxed,
 * commit requires the entered amount to equal the amount computed from the tax table.
 * getNewDokument then copies the fields, radio choices, stored customer and work unit into a
 * Faktura.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.custom.PzTablePorez;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.fields.PzCalculatedField;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzFieldIndikator;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Overrides the PzDialogAkcija hooks getDatKnjizenja, getNewDokument, setEntity, commit and
 * shouldBeShown, and keeps the chosen customer and work unit in fields between those calls.
 */
public class FaktureKupca extends PzDialogAkcija {
	/**
	 * These labels are both the radio button captions and the keys that getNewDokument, commit and
	 * the panelRbs1 listener compare with equals, so changing a text changes the displayed caption
	 * and the matching value together.
	 */
	private static final String SA_POREZOM = "Sa porezom";
	private static final String BEZ_POREZA = "Bez poreza";
	private static final String SA_PRAVOM = "Sa pravom na odbitak";
	private static final String BEZ_PRAVA = "Bez prava na odbitak";
	private static final String KEPU_R_Z = "KEPU: zaduženje i razduženje";
	private static final String KEPU_R = "KEPU: razduženje";

	private PzPanel mainPanel;
	private PzPanelHeader pnlHeader;
	private PzPanel contentPanel;
	private PzTextField tfRadnaJedinica;
	private PzFieldIndikator indRj;
	private PzTextField tfBrojFakture;
	private JLabel lblBrojFakture;
	private PzTextField tfNazivKupca;
	private PzFieldIndikator indKupac;
	private PzNumericOnlyTextField tfSifraKupca;
	private JLabel lblSifraKupca;
	private JButton btnPotvrdi;
	private PzDateField dfDatumValute;
	private JLabel lblDatumValute;
	private PzDateField dfDatumDPO;
	private JLabel lblDatumDPO;
	private PzDateField dfDatumFakture;
	private JLabel lblDatumFakture;
	private PzDoubleField dfObracunatIznos;
	private JLabel lblObracunatIznos;
	private JScrollPane scrollPane;
	private PzRadioGroup<String> panelRbs1;
	private PzDoubleField dfIznos;
	private JLabel lblIznos;
	private PzTextField tfNazivRadneJedinice;
	private JLabel lblRadnaJedinica;
	private PzRadioGroup<String> panelRbs2;
	private PzTablePorez tblPorez;
	private PzRadioGroup<String> panelRbs3;

	/**
	 * Set only in setEntity when a Komitent arrives; getNewDokument and the duplicate-number error
	 * message read it.
	 */
	private Komitent komitent;
	private PzDokument faktura;
	/**
	 * Set in shouldBeShown from the work unit dialog and copied into the new Faktura.
	 */
	private Radnajedinica radnajedinica;
	private PzCalculatedField dfPdv;

	/**
	 * Opens the dialog on its own, without a parent, and disposes it on close.
	 */
	public static void main(String[] args) {
		try {
			FaktureKupca dialog = new FaktureKupca();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public FaktureKupca() {
		super();
		initGUI();
	}

	public FaktureKupca(PzDialog parent) {
		super(parent);
		initGUI();
	}

	@Override
	public Date getDatKnjizenja() {
		return dfDatumFakture.getVal();
	}

	@Override
	public PzDokument getNewDokument() throws Exception {
		Faktura f = new Faktura();
		f.setDatPrometa(dfDatumDPO.getVal());
		f.setDatum(dfDatumFakture.getVal());
		f.setDatValute(dfDatumValute.getVal());
		f.setIznos(dfIznos.getBigDecimal());
		f.setIznosBezPoreza(new BigDecimal(0));
		f.setKomitent(komitent);
		f.setNabavnaUkupno(new BigDecimal(0));
		f.setrBroj(1);
		f.setOznDokumenta(tfBrojFakture.getVal());
		f.setPodTip(TipDokumentConfig.get().PODTIP_FAKTURA_SA_NALOGA);
		f.setTip(TipDokumentConfig.get().FAKTURA);
		// Each flag is 1 only when the matching first option is selected. KEPU maps to "R" only
		// for KEPU_R, so the default KEPU_R_Z gives "Z". The defaults set in initGUI mean a value
		// is selected when the dialog opens.
		f.setSaPorezom(panelRbs1.getSelectedValue().equals(SA_POREZOM) ? 1 : 0);
		f.setSaPravomNaOdbitak(panelRbs2.getSelectedValue().equals(SA_PRAVOM) ? 1 : 0);
		f.setVrsta(panelRbs3.getSelectedValue().equals(KEPU_R) ? "R" : "Z");
		// Copies the tax rows from the table. For an untaxed invoice, commit has already reset
		// them before this point.
		f.setTaksafakturas(tblPorez.getPorezi());
		f.setRadnajedinica(radnajedinica);
		return f;
	}

	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			getContentPane().setLayout(thisLayout);
			{
				mainPanel = new PzPanel();
				BorderLayout mainPanelLayout = new BorderLayout();
				getContentPane().add(mainPanel, BorderLayout.CENTER);
				mainPanel.setPreferredSize(new Dimension(612, 350));
				mainPanel.setLayout(mainPanelLayout);
				{
					pnlHeader = new PzPanelHeader();
					pnlHeader.setOpaque(false);
					pnlHeader.setTitle("Knjiženje fakture kupca");
					mainPanel.add(pnlHeader, BorderLayout.NORTH);
				}
				{
					{
						contentPanel = new PzPanel();
						GridBagLayout contentPanelLayout = new GridBagLayout();
						mainPanel.add(contentPanel, BorderLayout.CENTER);
						// Ten rows by five columns. Only the last row and the last column have
						// weight, so extra window space goes there and the form keeps its fixed
						// sizes.
						contentPanelLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
								0.1 };
						contentPanelLayout.rowHeights = new int[] { 20, 20, 20, 7, 46, 60, 7, 30, 20, 20 };
						contentPanelLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
						contentPanelLayout.columnWidths = new int[] { 100, 120, 220, 220, 7 };
						contentPanel.setLayout(contentPanelLayout);
						{
							lblRadnaJedinica = new JLabel();
							contentPanel.add(lblRadnaJedinica,
									new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 15, 3, 0), 0, 0));
							lblRadnaJedinica.setText("Radna jedinica");
						}
						{
							tfRadnaJedinica = new PzTextField();
							tfRadnaJedinica.setEditable(false);
							tfRadnaJedinica.setFocusable(false);
							contentPanel.add(tfRadnaJedinica,
									new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
						}
						{
							// Hidden and in the same cell as tfNazivRadneJedinice. The name
							// field's 25 px left inset leaves room for it. The work unit field is
							// read-only and filled by shouldBeShown.
							indRj = new PzFieldIndikator();
							indRj.setVisible(false);
							contentPanel.add(indRj, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
									GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
						}
						{
							tfNazivRadneJedinice = new PzTextField();
							contentPanel.add(tfNazivRadneJedinice,
									new GridBagConstraints(2, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 25, 3, 0), 0, 0));
							tfNazivRadneJedinice.setFocusable(false);
							tfNazivRadneJedinice.setEnabled(false);
						}
						{
							lblSifraKupca = new JLabel();
							contentPanel.add(lblSifraKupca,
									new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 15, 3, 0), 0, 0));
							lblSifraKupca.setText("Šifra kupca");
						}
						{
							// Customer code field from the factory. Its state indicator is linked
							// near the end of initGUI, after indKupac exists.
							tfSifraKupca = PzComponentFactory.createKomitentField();
							contentPanel.add(tfSifraKupca,
									new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
						}
						{
							// Visible indicator in column 2. tfNazivKupca shares the cell and
							// starts 25 px to the right, leaving room for it.
							indKupac = new PzFieldIndikator();
							contentPanel.add(indKupac, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
									GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
						}
						{
							tfNazivKupca = new PzTextField();
							contentPanel.add(tfNazivKupca,
									new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 25, 3, 0), 0, 0));
							tfNazivKupca.setFocusable(false);
							tfNazivKupca.setEnabled(false);
						}
						{
							lblBrojFakture = new JLabel();
							contentPanel.add(lblBrojFakture,
									new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 15, 3, 0), 0, 0));
							lblBrojFakture.setText("Broj fakture");
						}
						{
							tfBrojFakture = new PzTextField();
							contentPanel.add(tfBrojFakture,
									new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 0, 3, 0), 0, 0));
							// Rejects an invoice number that already exists for the same customer
							// code, showing an error naming the customer. With no such match, only
							// empty text is rejected. actionPerformedokButton calls this verifier
							// again before committing.
							tfBrojFakture.setInputVerifier(new InputVerifier() {
								@Override
								public boolean verify(JComponent input) {
									if (getEm().createQuery(
											"SELECT r FROM Faktura r WHERE r.oznDokumenta=:oznDokumenta"
													+ " AND r.komitent.sfrKomitent=:sfrKomitent")
											.setParameter("oznDokumenta", tfBrojFakture.getVal())
											.setParameter("sfrKomitent", tfSifraKupca.getVal())
											.getResultList().size() > 0) {
										PzSwingUtility.showErrorMessage(FaktureKupca.this, new StringBuilder(
												"Račun ")
																.append(tfBrojFakture.getVal())
																.append(" za kupca [")
																.append(komitent.getSfrKomitent())
																.append("] ")
																.append(komitent.getNaziv())
																.append(" već postoji. Ne možete nastaviti dalje.")
																.toString());
										return false;
									} else {
										return !tfBrojFakture.getText().equals("");
									}
								}
							});
						}
						{
							lblIznos = new JLabel();
							contentPanel.add(lblIznos,
									new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
											GridBagConstraints.VERTICAL, new Insets(0, 25, 3, 0), 0, 0));
							lblIznos.setText("Iznos fakture");
						}
						{
							dfIznos = new PzDoubleField();
							// Shares cell (2,3) with lblIznos. The 100 px left inset places the
							// field after the label text.
							contentPanel.add(dfIznos,
									new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
											GridBagConstraints.HORIZONTAL, new Insets(0, 100, 3, 0), 0, 0));
						}
						{
							panelRbs1 = new PzRadioGroup<String>(new String[] { SA_POREZOM, BEZ_POREZA });
							BoxLayout panelRbs1Layout = new BoxLayout(panelRbs1, javax.swing.BoxLayout.Y_AXIS);
							panelRbs1.setLayout(panelRbs1Layout);
							contentPanel.add(panelRbs1,
									new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 10, 3, 0), 0, 0));
							panelRbs1.setBorder(BorderFactory.createTitledBorder(""));
							// Selected before the listener below is added, so no change event
							// fires for this default. That is why panelRbs2 is disabled explicitly
							// when it is created.
							panelRbs1.setSelectedValue(SA_POREZOM);
							panelRbs1.setOpaque(false);
							{
								// Taxed invoices edit the tax table and lock the deduction choice;
								// untaxed invoices do the opposite. The listener refers to
								// panelRbs2 and tblPorez, which are only created further down, so
								// it must not fire before they exist.
								panelRbs1.addRadioGroupListener(new PzRadioGroupListener() {
									@Override
									public void selectionChanged(PzRadioGroupEvent evt) {
										if (evt.getStateChange() == ItemEvent.SELECTED) {
											if (evt.getValue().equals(SA_POREZOM)) {
												panelRbs2.setEnabled(false);
												tblPorez.setEnabled(true);
											} else if (evt.getValue().equals(BEZ_POREZA)) {
												panelRbs2.setEnabled(true);
												tblPorez.setEnabled(false);
											}
										}
									}
								});
							}
						}
						{
							panelRbs2 = new PzRadioGroup<String>(new String[] { SA_PRAVOM, BEZ_PRAVA });
							BoxLayout panelRbs2Layout = new BoxLayout(panelRbs2, javax.swing.BoxLayout.Y_AXIS);
							panelRbs2.setLayout(panelRbs2Layout);
							contentPanel.add(panelRbs2,
									new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 10, 3, 0), 0, 0));
							panelRbs2.setBorder(BorderFactory.createTitledBorder(""));
							panelRbs2.setSelectedValue(SA_PRAVOM);
							panelRbs2.setOpaque(false);
							// Matches the SA_POREZOM default, since the listener did not run for
							// the initial selection.
							panelRbs2.setEnabled(false);
						}
						{
							panelRbs3 = new PzRadioGroup<String>(new String[] { KEPU_R_Z, KEPU_R });
							BoxLayout panelRbs3Layout = new BoxLayout(panelRbs3, javax.swing.BoxLayout.Y_AXIS);
							panelRbs3.setLayout(panelRbs3Layout);
							contentPanel.add(panelRbs3,
									new GridBagConstraints(0, 6, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 10, 3, 0), 0, 0));
							panelRbs3.setBorder(BorderFactory.createTitledBorder(""));
							panelRbs3.setSelectedValue(KEPU_R_Z);
							panelRbs3.setOpaque(false);
						}
						{
							scrollPane = new JScrollPane();
							contentPanel.add(scrollPane,
									new GridBagConstraints(2, 4, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 5, 3, 0), 0, 0));
							{
								tblPorez = createTablePorez();
								scrollPane.setViewportView(tblPorez);
							}
						}
						{
							lblObracunatIznos = new JLabel();
							contentPanel.add(lblObracunatIznos,
									new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
											GridBagConstraints.VERTICAL, new Insets(0, 25, 0, 0), 0, 0));
							lblObracunatIznos.setText("Obračunat iznos");
						}
						{
							// Computed field that the tax table derives from the expression.
							// commit compares its value with dfIznos when the invoice is taxed. It
							// is unfocusable because it is not typed into.
							dfObracunatIznos = tblPorez.createExpresionField("$2$+$3$");
							dfObracunatIznos.setFocusable(false);
							contentPanel.add(dfObracunatIznos,
									new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST,
											GridBagConstraints.BOTH, new Insets(0, 120, 0, 0), 0, 0));
						}
						{
							lblDatumFakture = new JLabel();
							contentPanel.add(lblDatumFakture,
									new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 15, 0, 0), 0, 0));
							lblDatumFakture.setText("Datum fakture");
						}
						{
							dfDatumFakture = new PzDateField();
							contentPanel.add(dfDatumFakture,
									new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						}
						{
							lblDatumDPO = new JLabel();
							contentPanel.add(lblDatumDPO,
									new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
											GridBagConstraints.VERTICAL, new Insets(0, 25, 0, 0), 0, 0));
							lblDatumDPO.setText("Datum dospeća");
						}
						{
							// Its value goes into the Faktura's setDatPrometa in getNewDokument.
							dfDatumDPO = new PzDateField();
							contentPanel.add(dfDatumDPO,
									new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 120, 0, 0), 0, 0));
						}
						{
							lblDatumValute = new JLabel();
							contentPanel.add(lblDatumValute,
									new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
											GridBagConstraints.VERTICAL, new Insets(0, 10, 0, 0), 0, 0));
							lblDatumValute.setText("Datum valute");
						}
						{
							dfDatumValute = new PzDateField();
							contentPanel.add(dfDatumValute,
									new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.BOTH, new Insets(0, 120, 0, 0), 0, 0));
						}
						{
							btnPotvrdi = new JButton();
							contentPanel.add(btnPotvrdi,
									new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
											GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
							btnPotvrdi.setText("Potvrdi");
							btnPotvrdi.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent event) {
									actionPerformedokButton(event);
								}
							});
							btnPotvrdi.setIcon(new ImageIcon(
									FaktureKupca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
							// Gets the action command "OK"; the click itself goes to
							// actionPerformedokButton.
							btnPotvrdi.setActionCommand("OK");
						}
					}
				}
			}
			{
				// Links each field to its indicator. This needs both components to exist, so it
				// runs after the whole layout is built.
				tfSifraKupca.setStateIndikator(indKupac);
				tfRadnaJedinica.setStateIndikator(indRj);
			}
			// pack computes the layout, then setSize replaces the packed size with a fixed 905 by
			// 460.
			pack();
			this.setSize(905, 460);
			// Loads this class's resource map and injects its values into the content pane's
			// components, so resource entries can replace properties set above.
			Application.getInstance().getContext().getResourceMap(getClass())
					.injectComponents(getContentPane());
		} catch (Exception e) {
			// A failure while building the form is only printed, so the dialog can still appear
			// partly built.
			e.printStackTrace();
		}
	}

	private PzTablePorez createTablePorez() {
		return PzComponentFactory.createPzTablePorezFakturaKupca();
	}

	/**
	 * The order matters. Required fields are checked first. The number verifier is then run by
	 * hand, because Swing only calls it when focus leaves the field. commit runs only if both
	 * checks pass.
	 */
	protected void actionPerformedokButton(ActionEvent event) {
		//Provera da li je sve uneto
		if (!contentPanel.validateForm(true)) {
			return;
		}
		if (!tfBrojFakture.getInputVerifier().verify(tfBrojFakture)) {
			return;
		}

		commit();
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		if (entity instanceof Komitent) {
			komitent = (Komitent) entity;
			tfSifraKupca.setVal(((Komitent) entity).getSfrKomitent());
			tfNazivKupca.setVal(((Komitent) entity).getNaziv());
		} else if (entity instanceof PzDokument) {
			faktura = (PzDokument) entity;
			if (entity instanceof Faktura) {
				Faktura faktura = (Faktura) entity;
			}
		}
	}

	@Override
	public void commit() {
		if (panelRbs1.getSelectedValue().equals(SA_POREZOM)) {
			if (!dfObracunatIznos.getVal().equals(dfIznos.getVal())) {
				PzSwingUtility.showErrorMessage(this,
						"Unet iznos se ne poklapa sa zbirom unete osnovice i PDV-a. Ne možete nastaviti dalje.");
			} else
				super.commit();
		} else {
			tblPorez.resetPorezi();
			super.commit();
		}
	}

	@Override
	public boolean shouldBeShown() {
		Radnajedinica rj = PzDialogRJ.getRJ(this);
		if (rj == null)
			return false;
		radnajedinica = rj;
		tfRadnaJedinica.setVal(rj.getNaziv());
		tfNazivRadneJedinice.setVal(rj.getNaziv());
		return true;
	}
}
