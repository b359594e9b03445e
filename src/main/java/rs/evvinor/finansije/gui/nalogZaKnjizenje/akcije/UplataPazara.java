/*
 * Records shop takings ("pazar") as Uplata payment documents, either split into cash, cheque and
 * card amounts or as a single bank-transfer payment against one invoice. shouldBeShown must run
 * first: it asks for a business unit, loads the properties, builds the widgets, restores the
 * remembered dates and hides the transfer panel. The radio group switches between the cash panel
 * and the transfer panel, and setEntity fills the transfer fields from a chosen customer or
 * invoice. Pressing OK validates the input, rebuilds the document list, stores both dates and
 * calls commit. The result is exposed through getNewDokuments, and through getUplataManager for
 * transfers only.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.File;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Fakturausluga;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataManager;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataPazaraManager;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Dijalog za knjizenje uplata po pazaru.
 */
public class UplataPazara extends PzDialogAkcija {

	private static final long serialVersionUID = -756865764194830481L;
	private final JPanel contentPanel = new JPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private JLabel lblDatumKnjienja;
	private JLabel lblDatumUplate;
	private PzDateField datDatumKnjizenja;
	private PzDateField datDatumUplate;
	private PzRadioGroup<PzChoice> rgrTip;
	private PzPanel pnlGotovina;
	private JLabel lblGotovina;
	private JLabel lblekovi;
	private JLabel lblPlatneKartice;
	private PzDoubleField dblGotovina;
	private PzDoubleField dblCekovi;
	private PzDoubleField dblPlatneKartice;
	private PzPanel pnlVirman;
	private JLabel lblifraKupca_1;
	private JLabel lblOznakaFakture_1;
	private JLabel lblIznosUplate;
	private JLabel lblOpis;
	private PzNumericOnlyTextField numSifraKupcaVirman;
	private PzTextField txtOznFaktureVirman;
	private PzDoubleField dblIznosUplate;
	private PzNumericOnlyTextField numKonto;
	private PzTextField txtOpis;
	private PzTextField txtNazivKupcaVirman;
	private PropertiesConfiguration props;
	private File confFile;
	// Data
	private Komitent komitent; // kupac po fakturi
	/**
	 * Business unit chosen in shouldBeShown before initGUI runs; it is handed to the invoice field
	 * and stamped on every Uplata built here.
	 */
	private Radnajedinica rj;
	/**
	 * Set by setEntity when a document is chosen and cleared when a new customer is chosen; the
	 * transfer branch reads its id and type, so it must be set there.
	 */
	private PzDokument faktura; // dokument
	/**
	 * Rebuilt from scratch on each OK press by sastaviStavkeIDokumente; null until the first OK.
	 */
	private Vector<PzDokument> dokumenti;
	/**
	 * Kept in a field, not a local, because getUplataManager later hands it to UplataPazaraManager
	 * together with the invoice.
	 */
	private Uplata uplataVirman; // samo za virman

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Only opens the bare dialog: the constructors build no widgets, since that happens in
		// shouldBeShown.
		try {
			UplataPazara dialog = new UplataPazara();
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only delegates to the parent; widgets are created later in shouldBeShown, after a business
	 * unit has been chosen.
	 */
	public UplataPazara() {
		super();
	}

	public UplataPazara(PzDialog parent) {
		super(parent);
	}

	/**
	 * Prefers a per-installation UplataPazara.properties in the application data folder and falls
	 * back to the copy bundled on the classpath. A load failure is reported through the exception
	 * handler and leaves props empty instead of aborting.
	 */
	private void loadProperties() {
		props = new PropertiesConfiguration();
		// The user file is looked up by absolute path under the data folder, so its presence alone
		// decides which source is loaded.
		confFile = new File(PzApplication.getApplication().getDataFolder().getAbsolutePath() +
				File.separator + "UplataPazara.properties");
		try {
			if (!confFile.exists()) {
				props.load(getClass().getClassLoader().getResource("rs/evvinor/finansije/gui/nalogZaKnjizenje/akcije/resource/UplataPazara.properties"));
			} else {
				props.load(confFile);
			}
		} catch (ConfigurationException e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	/**
	 * Create the dialog.
	 */
	private void initGUI() throws Exception {
		// Builds the whole dialog: the header goes north, the GridBag form goes in the centre and
		// the OK button goes south. Both payment sub-panels are created here, but shouldBeShown
		// hides the transfer panel afterwards.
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
				okButton.setIcon(new ImageIcon(UplataPazara.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
				// The dialog itself listens, so pressing OK runs actionPerformed.
				okButton.addActionListener(this);
				okButton.setActionCommand("OK");
				okButton.setName("okButton");
				buttonPane.add(okButton);
			}
		}
		{
			pnlHeader = new PzPanelHeader();
			pnlHeader.setTitle("Knjiženje uplate pazara");
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{
			pnlForm = new PzPanel();
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			{
				// Only the last row and the last column carry weight, so spare space collects at
				// the bottom and right and the fields stay packed at the top left.
				gbl_pnlForm.rowWeights = new double[] { 0.0, 0.0, 0.0,
						0.0, 0.1 };
				gbl_pnlForm.columnWeights = new double[] { 0.0, 0.0,
						0.0, 0.0, 0.1 };
				gbl_pnlForm.columnWidths = new int[] { 7, 105, 7, 111, 7 };
				gbl_pnlForm.rowHeights = new int[] { 7, 7, 7, 7, 7 };
				pnlForm.setLayout(gbl_pnlForm);
				{
					lblDatumKnjienja = new JLabel("Datum knjiženja:");
					GridBagConstraints gbc_lblDatumKnjienja = new GridBagConstraints();
					gbc_lblDatumKnjienja.anchor = GridBagConstraints.EAST;
					gbc_lblDatumKnjienja.insets = new Insets(0, 0, 5, 5);
					gbc_lblDatumKnjienja.gridx = 0;
					gbc_lblDatumKnjienja.gridy = 0;
					// The GridBagConstraints passed inline to add are the ones the layout applies,
					// for example a WEST anchor at cell 0,0.
					pnlForm.add(lblDatumKnjienja, new GridBagConstraints(0,
							0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST,
							GridBagConstraints.NONE, new Insets(0, 0, 5, 5),
							0, 0));
				}
				{
					datDatumKnjizenja = new PzDateField();
					datDatumKnjizenja.setColumns(6);
					GridBagConstraints gbc_datDatumKnjizenja = new GridBagConstraints();
					gbc_datDatumKnjizenja.insets = new Insets(0, 0, 5, 5);
					gbc_datDatumKnjizenja.fill = GridBagConstraints.HORIZONTAL;
					gbc_datDatumKnjizenja.gridx = 1;
					gbc_datDatumKnjizenja.gridy = 0;
					pnlForm.add(datDatumKnjizenja, new GridBagConstraints(1,
							0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5,
									5), 0, 0));
					datDatumKnjizenja.setName("datDatumKnjizenja");
				}
				{
					lblDatumUplate = new JLabel("Datum uplate:");
					GridBagConstraints gbc_lblDatumUplate = new GridBagConstraints();
					gbc_lblDatumUplate.anchor = GridBagConstraints.EAST;
					gbc_lblDatumUplate.insets = new Insets(0, 0, 5, 5);
					gbc_lblDatumUplate.gridx = 2;
					gbc_lblDatumUplate.gridy = 0;
					pnlForm.add(lblDatumUplate, new GridBagConstraints(2,
							0, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 10, 5, 5), 0, 0));
				}
				{
					datDatumUplate = new PzDateField();
					datDatumUplate.setColumns(6);
					GridBagConstraints gbc_datDatumUplate = new GridBagConstraints();
					gbc_datDatumUplate.insets = new Insets(0, 0, 5, 5);
					gbc_datDatumUplate.fill = GridBagConstraints.HORIZONTAL;
					gbc_datDatumUplate.gridx = 3;
					gbc_datDatumUplate.gridy = 0;
					pnlForm.add(datDatumUplate, new GridBagConstraints(3, 0,
							1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5,
									5), 0, 0));
					datDatumUplate.setName("datDatumUplate");
				}
				{
					// The listener added below keeps panel visibility in step with the chosen
					// payment type.
					rgrTip = PzComponentFactory.createGroupUplataPazara();
					rgrTip.setBorder(new TitledBorder(null, "Način uplate",
							TitledBorder.LEADING, TitledBorder.TOP, null, null));
					GridBagConstraints gbc_rgrTip = new GridBagConstraints();
					gbc_rgrTip.gridwidth = 3;
					gbc_rgrTip.insets = new Insets(0, 0, 5, 5);
					gbc_rgrTip.fill = GridBagConstraints.BOTH;
					gbc_rgrTip.gridx = 1;
					gbc_rgrTip.gridy = 1;
					pnlForm.add(rgrTip, gbc_rgrTip);
					rgrTip.addRadioGroupListener(new PzRadioGroupListener() {

						public void selectionChanged(PzRadioGroupEvent evt) {
							selectionChangedrgrTip(evt);
						}
					});
				}
				{
					// Per its inline constraints, it sits at row 2 and spans three columns.
					pnlGotovina = new PzPanel();
					GridBagLayout gbl_pnlGotovina = new GridBagLayout();
					GridBagConstraints gbc_pnlGotovina = new GridBagConstraints();
					gbc_pnlGotovina.gridwidth = 6;
					gbc_pnlGotovina.insets = new Insets(0, 0, 5, 0);
					gbc_pnlGotovina.fill = GridBagConstraints.BOTH;
					gbc_pnlGotovina.gridx = 0;
					gbc_pnlGotovina.gridy = 2;
					pnlForm.add(pnlGotovina, new GridBagConstraints(0, 2, 3, 1,
							0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0,
							0));
					{
						gbl_pnlGotovina.columnWidths = new int[] { 89, 140, 0 };
						gbl_pnlGotovina.rowHeights = new int[] { 0, 0, 0 };
						gbl_pnlGotovina.columnWeights = new double[] { 0.0,
								0.0, Double.MIN_VALUE };
						gbl_pnlGotovina.rowWeights = new double[] { 0.0, 0.0,
								0.0 };
						pnlGotovina.setLayout(gbl_pnlGotovina);
						{
							lblGotovina = new JLabel("Gotovina:");
							GridBagConstraints gbc_lblGotovina = new GridBagConstraints();
							gbc_lblGotovina.anchor = GridBagConstraints.EAST;
							gbc_lblGotovina.insets = new Insets(0, 0, 5, 5);
							gbc_lblGotovina.gridx = 0;
							gbc_lblGotovina.gridy = 0;
							pnlGotovina.add(lblGotovina, gbc_lblGotovina);
						}
						{
							dblGotovina = new PzDoubleField();
							GridBagConstraints gbc_dblGotovina = new GridBagConstraints();
							gbc_dblGotovina.insets = new Insets(0, 0, 5, 5);
							gbc_dblGotovina.fill = GridBagConstraints.HORIZONTAL;
							gbc_dblGotovina.gridx = 1;
							gbc_dblGotovina.gridy = 0;
							pnlGotovina.add(dblGotovina, new GridBagConstraints(
									1, 0, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL, new Insets(0,
											0, 5, 5), 0, 0));
						}
						{
							lblekovi = new JLabel("Čekovi:");
							GridBagConstraints gbc_lblekovi = new GridBagConstraints();
							gbc_lblekovi.anchor = GridBagConstraints.EAST;
							gbc_lblekovi.insets = new Insets(0, 0, 5, 5);
							gbc_lblekovi.gridx = 0;
							gbc_lblekovi.gridy = 1;
							pnlGotovina.add(lblekovi, gbc_lblekovi);
						}
						{
							dblCekovi = new PzDoubleField();
							GridBagConstraints gbc_dblCekovi = new GridBagConstraints();
							gbc_dblCekovi.insets = new Insets(0, 0, 5, 5);
							gbc_dblCekovi.fill = GridBagConstraints.HORIZONTAL;
							gbc_dblCekovi.gridx = 1;
							gbc_dblCekovi.gridy = 1;
							pnlGotovina.add(dblCekovi, new GridBagConstraints(1,
									1, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL, new Insets(0,
											0, 5, 5), 0, 0));
						}
						{
							lblPlatneKartice = new JLabel("Platne kartice:");
							GridBagConstraints gbc_lblPlatneKartice = new GridBagConstraints();
							gbc_lblPlatneKartice.anchor = GridBagConstraints.EAST;
							gbc_lblPlatneKartice.insets = new Insets(0, 0, 5, 5);
							gbc_lblPlatneKartice.gridx = 0;
							gbc_lblPlatneKartice.gridy = 2;
							pnlGotovina.add(lblPlatneKartice, gbc_lblPlatneKartice);
						}
						{
							dblPlatneKartice = new PzDoubleField();
							GridBagConstraints gbc_dblPlatneKartice = new GridBagConstraints();
							gbc_dblPlatneKartice.insets = new Insets(0, 0, 5, 5);
							gbc_dblPlatneKartice.fill = GridBagConstraints.HORIZONTAL;
							gbc_dblPlatneKartice.gridx = 1;
							gbc_dblPlatneKartice.gridy = 2;
							pnlGotovina.add(dblPlatneKartice, new GridBagConstraints(
									1, 2, 1, 1, 0.0, 0.0,
									GridBagConstraints.CENTER,
									GridBagConstraints.HORIZONTAL, new Insets(0,
											0, 5, 5), 0, 0));
						}
					}
				}
				{
					// Per its inline constraints, it sits at row 3 and spans five columns, so both
					// panels have their own row and only one is visible at a time.
					pnlVirman = new PzPanel();
					GridBagLayout gbl_pnlVirman = new GridBagLayout();
					GridBagConstraints gbc_pnlVirman = new GridBagConstraints();
					gbc_pnlVirman.gridwidth = 6;
					gbc_pnlVirman.fill = GridBagConstraints.BOTH;
					gbc_pnlVirman.gridx = 0;
					gbc_pnlVirman.gridy = 3;
					pnlForm.add(pnlVirman, new GridBagConstraints(
							0, 3, 5, 1, 0.0, 0.0,
							GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0,
							0));
					gbl_pnlVirman.columnWidths = new int[] { 88, 82, 50, 136, 276, 0 };
					gbl_pnlVirman.rowHeights = new int[] { 0,0, 0, 0 ,0};
					gbl_pnlVirman.columnWeights = new double[] { 0.0, 0.0, 1.0,
							1.0, 0.0, Double.MIN_VALUE };
					gbl_pnlVirman.rowWeights = new double[] { 0.0, 0.0, 0.0,
							0.0, Double.MIN_VALUE };
					pnlVirman.setLayout(gbl_pnlVirman);
					{
						lblifraKupca_1 = new JLabel("Šifra kupca:");
						GridBagConstraints gbc_lblifraKupca_1 = new GridBagConstraints();
						gbc_lblifraKupca_1.anchor = GridBagConstraints.EAST;
						gbc_lblifraKupca_1.insets = new Insets(0, 0, 5, 5);
						gbc_lblifraKupca_1.gridx = 0;
						gbc_lblifraKupca_1.gridy = 0;
						pnlVirman.add(lblifraKupca_1, gbc_lblifraKupca_1);
					}
					{
						// The customer code entered here is tied to the invoice field created
						// below.
						numSifraKupcaVirman = PzComponentFactory.createKomitentField();
						GridBagConstraints gbc_numSifraKupcaVirman = new GridBagConstraints();
						gbc_numSifraKupcaVirman.insets = new Insets(0, 0, 5, 5);
						gbc_numSifraKupcaVirman.fill = GridBagConstraints.HORIZONTAL;
						gbc_numSifraKupcaVirman.gridx = 1;
						gbc_numSifraKupcaVirman.gridy = 0;
						pnlVirman.add(numSifraKupcaVirman, gbc_numSifraKupcaVirman);
					}
					{
						// Read-only and not focusable, so the customer name only changes when
						// setEntity receives a Komitent.
						txtNazivKupcaVirman = new PzTextField();
						txtNazivKupcaVirman.setFocusable(false);
						txtNazivKupcaVirman.setEditable(false);
						GridBagConstraints gbc_txtNazivKupcaVirman = new GridBagConstraints();
						gbc_txtNazivKupcaVirman.gridwidth = 3;
						gbc_txtNazivKupcaVirman.insets = new Insets(0, 0, 5, 5);
						gbc_txtNazivKupcaVirman.fill = GridBagConstraints.HORIZONTAL;
						gbc_txtNazivKupcaVirman.gridx = 2;
						gbc_txtNazivKupcaVirman.gridy = 0;
						pnlVirman.add(txtNazivKupcaVirman, gbc_txtNazivKupcaVirman);
					}
					{
						lblOznakaFakture_1 = new JLabel("Oznaka fakture:");
						GridBagConstraints gbc_lblOznakaFakture_1 = new GridBagConstraints();
						gbc_lblOznakaFakture_1.anchor = GridBagConstraints.EAST;
						gbc_lblOznakaFakture_1.insets = new Insets(0, 0, 5, 5);
						gbc_lblOznakaFakture_1.gridx = 0;
						gbc_lblOznakaFakture_1.gridy = 1;
						pnlVirman.add(lblOznakaFakture_1, gbc_lblOznakaFakture_1);
					}
					{
						// Receives rj, which is already set because shouldBeShown assigns it
						// before calling initGUI. It also receives this dialog, whose setEntity
						// handles Komitent and document entities.
						txtOznFaktureVirman = PzComponentFactory
								.createOznDokumentaField(numSifraKupcaVirman, 1,
										TipDokumentConfig.get().FAKTURA, null, this, rj,
										"E");
						GridBagConstraints gbc_txtOznFaktureVirman = new GridBagConstraints();
						gbc_txtOznFaktureVirman.gridwidth = 2;
						gbc_txtOznFaktureVirman.insets = new Insets(0, 0, 5, 5);
						gbc_txtOznFaktureVirman.fill = GridBagConstraints.HORIZONTAL;
						gbc_txtOznFaktureVirman.gridx = 1;
						gbc_txtOznFaktureVirman.gridy = 1;
						pnlVirman.add(txtOznFaktureVirman, gbc_txtOznFaktureVirman);
					}
					{
						lblIznosUplate = new JLabel("Iznos uplate:");
						GridBagConstraints gbc_lblIznosUplate = new GridBagConstraints();
						gbc_lblIznosUplate.anchor = GridBagConstraints.EAST;
						gbc_lblIznosUplate.insets = new Insets(0, 0, 5, 5);
						gbc_lblIznosUplate.gridx = 0;
						gbc_lblIznosUplate.gridy = 2;
						pnlVirman.add(lblIznosUplate, gbc_lblIznosUplate);
					}
					{
						dblIznosUplate = new PzDoubleField();
						dblIznosUplate.setVerifyInput(true);
						GridBagConstraints gbc_dblIznosUplate = new GridBagConstraints();
						gbc_dblIznosUplate.insets = new Insets(0, 0, 5, 5);
						gbc_dblIznosUplate.fill = GridBagConstraints.HORIZONTAL;
						gbc_dblIznosUplate.gridx = 1;
						gbc_dblIznosUplate.gridy = 2;
						pnlVirman.add(dblIznosUplate, new GridBagConstraints(1,
								2, 2, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0,
										5, 5), 0, 0));
					}
					
					{
						lblOpis = new JLabel("Opis:");
						GridBagConstraints gbc_lblOpis = new GridBagConstraints();
						gbc_lblOpis.anchor = GridBagConstraints.EAST;
						gbc_lblOpis.insets = new Insets(0, 0, 0, 5);
						gbc_lblOpis.gridx = 0;
						gbc_lblOpis.gridy = 4;
						// The inline constraints place the label at row 3, next to txtOpis, not at
						// row 4.
						pnlVirman.add(lblOpis, new GridBagConstraints(
								0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 5),
								0, 0));
					}
					{
						txtOpis = new PzTextField();
						GridBagConstraints gbc_txtOpis = new GridBagConstraints();
						gbc_txtOpis.gridwidth = 4;
						gbc_txtOpis.insets = new Insets(0, 0, 0, 5);
						gbc_txtOpis.fill = GridBagConstraints.HORIZONTAL;
						gbc_txtOpis.gridx = 1;
						gbc_txtOpis.gridy = 4;
						pnlVirman.add(txtOpis, new GridBagConstraints(1, 3, 4,
								1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0,
										0, 5), 0, 0));
					}
				}
			}
		}
		// Sizes the window to the preferred sizes of all components, including the panel that is
		// hidden later.
		pack();
	}

	/**
	 * A Komitent stores the customer, drops any earlier invoice, shows its name and code and
	 * clears the invoice designation. A PzDokument is stored as the invoice, and the amount is
	 * prefilled with the open balance iznos − stornoIznos − uplata, for example 1000.00 − 100.00 −
	 * 300.00 = 600.00. The description reads the customer's code, so a customer must already be
	 * set. Any document that is not a Faktura is cast to Fakturausluga.
	 */
	@Override
	public void setEntity(PzEntity ent, Component source) {
		if (ent instanceof PzDokument) {
			faktura = (PzDokument)ent; 
			if(ent instanceof Faktura) {
				Faktura f = (Faktura) ent;
				dblIznosUplate.setVal(f.getIznos().subtract(f.getStornoIznos()).subtract(f.getUplata()));
				txtOpis.setVal("Upl. po fak. "+faktura.getOznDokumenta()+ " od kup. "+ komitent.getSfrKomitent());
			} else {
				Fakturausluga f = (Fakturausluga)ent;
				dblIznosUplate.setVal(f.getIznos().subtract(f.getStornoIznos()).subtract(f.getUplata()));
				txtOpis.setVal("Upl. po fak. "+faktura.getOznDokumenta()+ " od kup. "+ komitent.getSfrKomitent());
			}
			
		} else if(ent instanceof Komitent) {
			komitent = (Komitent)ent;
			faktura = null;
			txtNazivKupcaVirman.setVal( ((Komitent)ent).getNaziv());
			numSifraKupcaVirman.setVal( ((Komitent)ent).getSfrKomitent());
			txtOznFaktureVirman.setVal("");
		}
	}

	/**
	 * Only the OK button is wired to this listener. On the cash path, at least one of the three
	 * amounts must be non-zero: 0/0/0 is rejected, while 150/0/0 passes. Any other payment type
	 * goes through the form's own validation instead. Exceptions are reported through the handler
	 * and do not propagate.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
		try {

			// Slucaj gotovine: svako 'polje' moze biti prazno
			if (((PzChoice) rgrTip.getSelectedValue()).getValue().
					equals(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_GOTOVINA)) {
				// compareTo is used rather than equals, so 0, 0.0 and 0.00 all count as zero
				// regardless of scale.
				BigDecimal nula = new BigDecimal("0.00");
				if (dblCekovi.getBigDecimal().compareTo(nula) == 0 &&
					dblGotovina.getBigDecimal().compareTo(nula) == 0 &&
					dblPlatneKartice.getBigDecimal().compareTo(nula) == 0) {
						PzSwingUtility.showErrorMessage(this, 
								"Greška! Makar jedan od iznosa mora biti veći od 0.00!");
						return;
						
				}
			} else if (!pnlForm.validateForm(true)) {
				return;
			}

			// Documents are built first; both dates are then kept as temp values so the next
			// opening of the dialog starts from them, and only then is commit called.
			sastaviStavkeIDokumente();
			setDatKnjizenjaTemp(datDatumKnjizenja.getVal());
			setDatUplateTemp(datDatumUplate.getVal());
			commit();

		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}

	}

	/**
	 * Reacts only to SELECTED events, so deselecting the previous option does nothing. The cash
	 * subtype shows the cash panel, and every other choice shows the transfer panel.
	 */
	protected void selectionChangedrgrTip(PzRadioGroupEvent evt) {
		try {
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				if (((PzChoice) evt.getValue()).getValue().
					equals(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_GOTOVINA)) {

					pnlGotovina.setVisible(true);
					pnlVirman.setVisible(false);

				} else {

					pnlGotovina.setVisible(false);
					pnlVirman.setVisible(true);
				}
			}

		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}

	}

	@Override
	public Date getDatKnjizenja() {
		// Reads the field directly, so the value tracks the current input rather than the stored
		// temp date.
		return datDatumKnjizenja.getVal();
	}

	@Override
	public List<PzDokument> getNewDokuments() {
		// Returns the list from the last OK press; it is null before any OK press and empty if
		// nothing was built.
		return dokumenti;
	}

	/**
	 * Sastavlja stavke i DOKUMENTE koji predstavljaju uplate pazara.
	 */
	private void sastaviStavkeIDokumente() {
		dokumenti = new Vector<PzDokument>();
		new Vector<>();

		if (((PzChoice) rgrTip.getSelectedValue()).getValue().
			equals(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_GOTOVINA)) {
			if (dblGotovina.getBigDecimal().compareTo(new BigDecimal("0.00")) != 0) {
				Uplata uplata = createUplata();
				uplata.setIznos(dblGotovina.getBigDecimal());
				uplata.setPodTip(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_GOTOVINA);
				dokumenti.add(uplata);
			}
			if (dblCekovi.getBigDecimal().compareTo(new BigDecimal("0.00")) != 0) {
				Uplata uplata = createUplata();
				uplata.setIznos(dblCekovi.getBigDecimal());
				uplata.setPodTip(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_CEKOVI);
				dokumenti.add(uplata);
			}
			if (dblPlatneKartice.getBigDecimal().compareTo(new BigDecimal("0.00")) != 0) {
				Uplata uplata = createUplata();
				uplata.setIznos(dblPlatneKartice.getBigDecimal());
				uplata.setPodTip(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_PL_KARTICE);
				dokumenti.add(uplata);
			}
		} else if (dblIznosUplate.getBigDecimal().compareTo(new BigDecimal("0.00")) != 0) {

			uplataVirman = new Uplata(); // za dokument
			uplataVirman.setDatum(datDatumUplate.getVal());
			uplataVirman.setIznos(dblIznosUplate.getBigDecimal());
			uplataVirman.setPoDokumentu(faktura.getIdDok());
			uplataVirman.setTipDokumentaUpl(faktura.getTip());
			// The invoice designation is taken from the text field as typed, while the id comes
			// from the stored document.
			uplataVirman.setOznDokumenta(txtOznFaktureVirman.getVal());
			uplataVirman.setKomitent(komitent);
			uplataVirman.setTip(TipDokumentConfig.get().UPLATA_PAZARA);
			uplataVirman.setPodTip(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_VIRMAN);
			uplataVirman.setRadnajedinica(rj);

			dokumenti.add(uplataVirman);
		}
	}
	
	/**
	 * Pravi uplatu
	 */
	private Uplata createUplata() {
		Uplata uplata = new Uplata();
		uplata.setDatum(datDatumUplate.getVal());
		uplata.setKomitent(komitent);
		uplata.setTip(TipDokumentConfig.get().UPLATA_PAZARA);
		uplata.setRadnajedinica(rj);
		return uplata;
	}
	
	/**
	 * Asks for a business unit restricted to 'E'; if none is chosen, it returns false and no
	 * widgets are built. Otherwise it loads the properties and builds the GUI in that order,
	 * because the invoice field needs rj. It then restores both dates from the temp values and
	 * starts with the transfer panel hidden. A failure is reported through the handler and also
	 * returns false.
	 */
	@Override
	public boolean shouldBeShown() {
		rj = PzDialogRJ.getRJ(this, new Character[]{Character.valueOf('E')});
		if (rj != null) {
			try {
				loadProperties();
				initGUI();
				
				datDatumKnjizenja.setVal(getDatKnjizenjaTemp());
				datDatumUplate.setVal(getDatUplateTemp());
				
				pnlVirman.setVisible(false);
				
			} catch (Exception e) {
				PzMysqlExceptionHandler.handle(this, e);
				return false;
			}
			
			return true;
		} 
		return false;
	}

	/**
	 * Returns a manager only when the virman subtype is selected. It wraps the invoice and the
	 * transfer payment and records the selected subtype under "TIP". For the cash path it returns
	 * null. This method tests for the virman subtype, while the panel toggle and the document
	 * builder test only for cash.
	 */
	@Override
	public UplataManager getUplataManager() {
		if (((PzChoice) rgrTip.getSelectedValue()).getValue().
			equals(TipDokumentConfig.get().PODTIP_UPLATA_PAZARA_VIRMAN)) {
			
			return new UplataPazaraManager(faktura, uplataVirman).
					addValue("TIP", ((PzChoice) rgrTip.getSelectedValue()).getValue());
		}
		return null;
	}
	
	/**
	 * Always returns null; the documents built by this dialog are exposed through getNewDokuments
	 * instead.
	 */
	@Override
	public PzDokument getNewDokument() throws Exception {
		return null;
	}
}
