/*
 * Records a supplier's cash receipt as a RacunDobavljaca document and produces the single cost
 * posting line that goes with it. initGUI builds the form and initDataBindings ties the document's
 * properties to the widgets. Lookups deliver the chosen supplier and account through setEntity. A
 * scanned QR text can prefill the dates, amount and document mark. The OK button validates the
 * form, re-checks the document mark and calls commit, which chooses by supplier type and VAT
 * choice whether the amounts must agree first. The komitent, kurs and em fields are shared between
 * the input verifiers and the commit path, so setDokument (optional) and initData must run before
 * the user interacts.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.util.List;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.application.Application;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.AutoBinding.UpdateStrategy;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;

import rs.evvinor.core.format.BDConverter;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.Kurs;
import rs.evvinor.db.entity.KursPK;
import rs.evvinor.db.entity.RacunDobavljaca;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.finansije.gui.util.VerificationURLDecoder;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.custom.PzTablePorez;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzFieldImpl;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzDateUtility;
import rs.evvinor.util.PzUlazniRacunKategorijaUtil;
import rs.evvinor.util.beanConverters.BBBigDecimalConverter;
import rs.evvinor.util.beanConverters.BBDateConverter;

/**
 * Dialog action for entering a supplier's cash receipt; the overrides below supply the document,
 * its posting lines and the posting date to the PzDialogAkcija base.
 */
public class GotovinskiRacunDobavljaca extends PzDialogAkcija {
	private static final long serialVersionUID = 6791724554481693146L;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone entry point that opens a dialog which disposes itself on close; any
		// construction error is only printed.
		try {
			FakturaDobavljaca dialog = new FakturaDobavljaca();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final PzPanel contentPanel = new PzPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private JLabel lblifraDobavljaa;
	private PzNumericOnlyTextField numSifraDobavljaca;
	private JLabel lblOznakaFakture;
	private PzTextField txtOznDokumenta;
	private JLabel lblIznosFakture;
	/**
	 * Plain AWT text area that receives the raw scanned QR text; pressing Enter in it decodes the
	 * text and fills the form.
	 */
	private TextArea txtQr;
	private JLabel lblQr;
	/**
	 * Expense category choices; getNewDokument stores the selected entry's id, so one entry must
	 * be selected at OK.
	 */
	private PzRadioGroup<PzUlazniRacunKategorijaUtil.UlazniRacunKategorija> rgrKategorija;
	private PzDoubleField dblIznos;
	private JScrollPane scp;
	private PzDoubleField dfIznosUValuti;
	private JLabel lblIznosUValuti;
	private PzTextField txtNazivKonta;
	private PzTablePorez tblPorez;
	private JLabel lblObraunatIznos;
	private PzDoubleField dblObracunatIznos;
	private JLabel lblDatumKnjienja;
	private JLabel lblDatumFakture;
	private JLabel lblDatumValute;
	private PzDateField datKnjizenja;
	private PzDateField datFakture;
	private PzDateField datValute;
	private JLabel lblKontoZaTroak;
	private PzNumericOnlyTextField numKonto;
	private PzRadioGroup<PzChoice> rgrPdv;
	private PzTextField txtNazivDobavljaca;
	/**
	 * Document being edited and the source or target of every binding in initDataBindings;
	 * initData creates an empty one when setDokument did not supply one.
	 */
	private RacunDobavljaca faktura;
	/**
	 * Supplier last chosen through setEntity; it stays null until then, and getNewDokument,
	 * getStavke, commit and the document mark verifier dereference it, so a supplier must be
	 * picked before OK.
	 */
	private Komitent komitent;
	private PzTextField txtAnalitika;
	/**
	 * Account name from the last Konto lookup, copied into the posting line's account name.
	 */
	private String nazivKonta;
	/**
	 * Exchange rate found by the supplier field verifier; it stays null for domestic suppliers,
	 * and the foreign amount converter then does nothing.
	 */
	protected Kurs kurs;
	/**
	 * Currency code from the DEF_VALUTA parameter, falling back to EUR; it appears in the foreign
	 * amount label and the missing rate message.
	 */
	private final String stranaValuta;

	/**
	 * Persistence context handed in by initData; the supplier verifier uses it to look up the
	 * exchange rate, so it fails if the field is verified before initData.
	 */
	private EntityManager em;

	/**
	 * Create the dialog.
	 */
	public GotovinskiRacunDobavljaca() {
		// stranaValuta is assigned after initGUI because the label it names only exists once the
		// form is built; this constructor leaves the posting date empty.
		initGUI();
		stranaValuta = PzParameter.getParameterValue("DEF_VALUTA", "EUR");
		lblIznosUValuti.setText("Iznos u valuti-" + stranaValuta);

	}

	/**
	 * Unlike the no-argument constructor, this presets the posting date from getDatKnjizenjaTemp,
	 * the value commit stores through setDatKnjizenjaTemp.
	 */
	public GotovinskiRacunDobavljaca(PzDialog parent) {
		super(parent);
		initGUI();
		datKnjizenja.setVal(getDatKnjizenjaTemp());
		stranaValuta = PzParameter.getParameterValue("DEF_VALUTA", "EUR");
		lblIznosUValuti.setText("Iznos u valuti-" + stranaValuta);
	}

	@Override
	public void setDokument(PzDokument dokument) {
		super.setDokument(dokument);
		faktura = (RacunDobavljaca) dokument;

	}

	/**
	 * Builds the whole form. Placement comes from the GridBagConstraints passed inline to each add
	 * call, so editing the separately built gbc_ objects has no effect.
	 */
	private void initGUI() {
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setPaintGradient(true);
		contentPanel.setGradient(Color.WHITE, PzComponentFactory.COLOR_BLUE_LIGHT, PzPanel.GRADIENT_WEST_EAST);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setOpaque(false);
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			contentPanel.add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						actionPerformedokButton(evt);
					}
				});
				okButton.setIcon(
						new ImageIcon(FakturaDobavljaca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}

		}
		{
			pnlHeader = new PzPanelHeader();
			pnlHeader.setOpaque(false);
			pnlHeader.setTitle("Knjiženje fakture dobavljača");
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{
			pnlForm = new PzPanel();
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			pnlForm.setOpaque(false);
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			// Grid rows from the inline constraints: 0 QR, 1 supplier, 2 document mark and foreign
			// amount, 3 amount, 4–5 VAT group, tax table and calculated amount, 6–7 dates, 8
			// account, 9 category; column 6 and row 5 absorb extra space.
			gbl_pnlForm.columnWidths = new int[] { 113, 111, 48, 72, 116, 110, 182, 0 };
			gbl_pnlForm.rowHeights = new int[] { 20, 0, 0, 20, 24, 93, 0, 33, 20, 20, 0 };
			gbl_pnlForm.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE };
			gbl_pnlForm.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.1, 0.0, 1.0, 0.0, 0.0, 0.1, 0.1, Double.MIN_VALUE };
			pnlForm.setLayout(gbl_pnlForm);
			{
				lblifraDobavljaa = new JLabel("Šifra dobavljača:");
				GridBagConstraints gbc_lblifraDobavljaa = new GridBagConstraints();
				gbc_lblifraDobavljaa.insets = new Insets(0, 0, 5, 5);
				gbc_lblifraDobavljaa.anchor = GridBagConstraints.EAST;
				gbc_lblifraDobavljaa.gridx = 0;
				gbc_lblifraDobavljaa.gridy = 0;
				pnlForm.add(lblifraDobavljaa,
						new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				numSifraDobavljaca = PzComponentFactory.createKomitentField();
				GridBagConstraints gbc_numSifraKomitenta = new GridBagConstraints();
				gbc_numSifraKomitenta.insets = new Insets(0, 0, 5, 5);
				gbc_numSifraKomitenta.fill = GridBagConstraints.HORIZONTAL;
				gbc_numSifraKomitenta.gridx = 1;
				gbc_numSifraKomitenta.gridy = 0;
				pnlForm.add(numSifraDobavljaca,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			// When focus leaves the supplier code, this verifier loads the exchange rate for
			// foreign suppliers and shows or hides the foreign amount inputs.
			numSifraDobavljaca.setInputVerifier(getInputVerifier());
			{
				txtNazivDobavljaca = new PzTextField();
				txtNazivDobavljaca.setFocusable(false);
				txtNazivDobavljaca.setEditable(false);
				GridBagConstraints gbc_txtNazivDobavljaca = new GridBagConstraints();
				gbc_txtNazivDobavljaca.gridwidth = 4;
				gbc_txtNazivDobavljaca.insets = new Insets(0, 0, 5, 5);
				gbc_txtNazivDobavljaca.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtNazivDobavljaca.gridx = 2;
				gbc_txtNazivDobavljaca.gridy = 0;
				pnlForm.add(txtNazivDobavljaca,
						new GridBagConstraints(2, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				lblOznakaFakture = new JLabel("Oznaka fakture:");
				GridBagConstraints gbc_lblOznakaFakture = new GridBagConstraints();
				gbc_lblOznakaFakture.anchor = GridBagConstraints.EAST;
				gbc_lblOznakaFakture.insets = new Insets(0, 0, 5, 5);
				gbc_lblOznakaFakture.gridx = 0;
				gbc_lblOznakaFakture.gridy = 1;
				pnlForm.add(lblOznakaFakture,
						new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				txtOznDokumenta = new PzTextField();
				// Document mark verifier: it rejects a mark already used by this supplier and
				// rejects an empty field; actionPerformedokButton calls it again, so the check
				// also applies if the field never had focus.
				txtOznDokumenta.setInputVerifier(new InputVerifier() {
					@Override
					public boolean verify(JComponent input) {
						// The duplicate lookup runs before the emptiness test and counts only
						// Kalkulacija rows whose arhiviran is not -1; the error text reads
						// komitent, so a supplier must already be chosen.
						if (getEm()
								.createQuery(
										"SELECT r FROM Kalkulacija r WHERE r.arhiviran <> -1 AND r.oznDokumenta=:oznDokumenta"
												+ " AND r.komitent.sfrKomitent=" + numSifraDobavljaca.getVal())
								.setParameter("oznDokumenta", txtOznDokumenta.getVal())
								.getResultList().size() > 0) {
							PzSwingUtility.showErrorMessage(GotovinskiRacunDobavljaca.this,
									"Račun " + txtOznDokumenta.getVal() + " od dobavljača ["
											+ komitent.getSfrKomitent() + "] " + komitent.getNaziv()
											+ " već postoji. Ne možete nastaviti dalje.");
							return false;
						}

						// getText is compared with "", so whitespace-only text passes this test.
						if (txtOznDokumenta.getText().equals(""))
							return false;
						return true;
					}

				});
				GridBagConstraints gbc_txtOznDokumenta = new GridBagConstraints();
				gbc_txtOznDokumenta.gridwidth = 2;
				gbc_txtOznDokumenta.insets = new Insets(0, 0, 5, 5);
				gbc_txtOznDokumenta.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtOznDokumenta.gridx = 1;
				gbc_txtOznDokumenta.gridy = 1;
				pnlForm.add(txtOznDokumenta,
						new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				lblIznosFakture = new JLabel("Iznos fakture:");
				GridBagConstraints gbc_lblIznosFakture = new GridBagConstraints();
				gbc_lblIznosFakture.anchor = GridBagConstraints.EAST;
				gbc_lblIznosFakture.insets = new Insets(0, 0, 5, 5);
				gbc_lblIznosFakture.gridx = 3;
				gbc_lblIznosFakture.gridy = 1;
				pnlForm.add(lblIznosFakture,
						new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				dblIznos = new PzDoubleField();
				dblIznos.setVerifyInput(true);
				GridBagConstraints gbc_dblIznos = new GridBagConstraints();
				gbc_dblIznos.insets = new Insets(0, 0, 5, 5);
				gbc_dblIznos.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblIznos.gridx = 4;
				gbc_dblIznos.gridy = 1;
				pnlForm.add(dblIznos,
						new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				scp = new JScrollPane();
				GridBagConstraints gbc_scp = new GridBagConstraints();
				gbc_scp.gridheight = 2;
				gbc_scp.gridwidth = 4;
				gbc_scp.insets = new Insets(0, 0, 5, 5);
				gbc_scp.fill = GridBagConstraints.BOTH;
				gbc_scp.gridx = 2;
				gbc_scp.gridy = 2;
				pnlForm.add(scp,
						new GridBagConstraints(2, 4, 4, 2, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.BOTH, new Insets(6, 0, 5, 5), 0, 0));
				{
					// Tax table inside the scroll pane; the VAT handler and setEntity hide or show
					// it, and getNewDokument takes its tax rows.
					tblPorez = createTablePorez();
					scp.setViewportView(tblPorez);
				}
			}
			{
				lblObraunatIznos = new JLabel("Obračunat iznos:");
				GridBagConstraints gbc_lblObraunatIznos = new GridBagConstraints();
				gbc_lblObraunatIznos.anchor = GridBagConstraints.SOUTHWEST;
				gbc_lblObraunatIznos.insets = new Insets(0, 0, 5, 0);
				gbc_lblObraunatIznos.gridx = 6;
				gbc_lblObraunatIznos.gridy = 2;
				pnlForm.add(lblObraunatIznos,
						new GridBagConstraints(6, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
								GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				rgrPdv = PzComponentFactory.createRadioGroupFakturaDobavljaca();
				rgrPdv.addRadioGroupListener(new PzRadioGroupListener() {
					public void selectionChanged(PzRadioGroupEvent evt) {
						selectionChangedrgrPdv(evt);
					}
				});
				rgrPdv.setBorder(new TitledBorder(null, "PDV", TitledBorder.LEADING, TitledBorder.TOP, null, null));
				GridBagConstraints gbc_rgrPdv = new GridBagConstraints();
				gbc_rgrPdv.gridheight = 2;
				gbc_rgrPdv.gridwidth = 2;
				gbc_rgrPdv.insets = new Insets(0, 0, 5, 5);
				gbc_rgrPdv.fill = GridBagConstraints.BOTH;
				gbc_rgrPdv.gridx = 0;
				gbc_rgrPdv.gridy = 2;
				pnlForm.add(rgrPdv,
						new GridBagConstraints(0, 4, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 5, 5), 0, 0));
			}
			// The foreign amount label and field start hidden; only the supplier verifier makes
			// them visible, and only after an exchange rate is found.
			lblIznosUValuti = new JLabel();
			pnlForm.add(lblIznosUValuti, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
			lblIznosUValuti.setName("lblIznosUValuti");
			lblIznosUValuti.setVisible(false);

			dfIznosUValuti = new PzDoubleField();
			pnlForm.add(dfIznosUValuti, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
			dfIznosUValuti.setVisible(false);
			// Converts the foreign amount into the invoice amount with the middle rate. For
			// example, 100 at a rate of 117.2 sets 11720. A zero amount or a missing rate leaves
			// the amount unchanged. It always returns true, so focus can always leave.
			dfIznosUValuti.setInputVerifier(new InputVerifier() {

				@Override
				public boolean verify(JComponent input) {
					if (dfIznosUValuti.getVal() != 0 && kurs != null) {
						dblIznos.setVal(dfIznosUValuti.getVal() * kurs.getSrednji().doubleValue());
					}
					return true;
				}
			});
			{
				// Read-only field computed by the tax table from the given column expression; the
				// VAT handler sets it and commit compares its value with the entered amount.
				dblObracunatIznos = tblPorez.createExpresionField("$2$+$3$");
				dblObracunatIznos.setBackground(new Color(176, 224, 230));
				dblObracunatIznos.setEditable(false);
				dblObracunatIznos.setFocusable(false);
				dblObracunatIznos.setColumns(8);
				GridBagConstraints gbc_dblObracunatIznos = new GridBagConstraints();
				gbc_dblObracunatIznos.anchor = GridBagConstraints.NORTH;
				gbc_dblObracunatIznos.insets = new Insets(0, 0, 5, 0);
				gbc_dblObracunatIznos.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblObracunatIznos.gridx = 6;
				gbc_dblObracunatIznos.gridy = 3;
				pnlForm.add(tblPorez.createExpresionField("$2$+$3$"), new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				lblDatumKnjienja = new JLabel("Datum knjiženja:");
				GridBagConstraints gbc_lblDatumKnjienja = new GridBagConstraints();
				gbc_lblDatumKnjienja.insets = new Insets(0, 0, 5, 5);
				gbc_lblDatumKnjienja.gridx = 0;
				gbc_lblDatumKnjienja.gridy = 5;
				pnlForm.add(lblDatumKnjienja,
						new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				lblDatumFakture = new JLabel("Datum fakture:");
				GridBagConstraints gbc_lblDatumFakture = new GridBagConstraints();
				gbc_lblDatumFakture.insets = new Insets(0, 0, 5, 5);
				gbc_lblDatumFakture.gridx = 1;
				gbc_lblDatumFakture.gridy = 5;
				pnlForm.add(lblDatumFakture,
						new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				lblDatumValute = new JLabel("Datum valute:");
				GridBagConstraints gbc_lblDatumValute = new GridBagConstraints();
				gbc_lblDatumValute.gridwidth = 2;
				gbc_lblDatumValute.insets = new Insets(0, 0, 5, 5);
				gbc_lblDatumValute.gridx = 2;
				gbc_lblDatumValute.gridy = 5;
				pnlForm.add(lblDatumValute,
						new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				lblKontoZaTroak = new JLabel("Konto za trošak:");
				pnlForm.add(lblKontoZaTroak, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				datKnjizenja = new PzDateField();
				GridBagConstraints gbc_datKnjizenja = new GridBagConstraints();
				gbc_datKnjizenja.insets = new Insets(0, 0, 0, 5);
				gbc_datKnjizenja.fill = GridBagConstraints.HORIZONTAL;
				gbc_datKnjizenja.gridx = 0;
				gbc_datKnjizenja.gridy = 6;
				pnlForm.add(datKnjizenja,
						new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			}
			{
				datFakture = new PzDateField();
				GridBagConstraints gbc_datFakture = new GridBagConstraints();
				gbc_datFakture.insets = new Insets(0, 0, 0, 5);
				gbc_datFakture.fill = GridBagConstraints.HORIZONTAL;
				gbc_datFakture.gridx = 1;
				gbc_datFakture.gridy = 6;
				pnlForm.add(datFakture,
						new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			}
			{
				datValute = new PzDateField();
				GridBagConstraints gbc_datValute = new GridBagConstraints();
				gbc_datValute.gridwidth = 2;
				gbc_datValute.insets = new Insets(0, 0, 0, 5);
				gbc_datValute.fill = GridBagConstraints.HORIZONTAL;
				gbc_datValute.gridx = 2;
				gbc_datValute.gridy = 6;
				pnlForm.add(datValute,
						new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			}
			{
				numKonto = new PzNumericOnlyTextField();
				pnlForm.add(numKonto, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				txtNazivKonta = new PzTextField();
				txtNazivKonta.setEditable(false);
				txtNazivKonta.setFocusable(false);
				pnlForm.add(txtNazivKonta, new GridBagConstraints(3, 8, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				txtAnalitika = new PzTextField();
				txtAnalitika.setFocusable(false);
				txtAnalitika.setEditable(false);
				pnlForm.add(txtAnalitika, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				txtAnalitika.setColumns(3);
			}
			{
				// Expense categories, laid out horizontally across all seven columns of the last
				// row.
				rgrKategorija = PzUlazniRacunKategorijaUtil.getKategorijeTrosak();
				rgrKategorija.setLayoutAxis(BoxLayout.X_AXIS);
				pnlForm.add(rgrKategorija, new GridBagConstraints(0, 9, 7, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				txtQr = new TextArea();
				txtQr.addKeyListener(new KeyListener() {

					@Override
					public void keyTyped(KeyEvent e) {
					}

					@Override
					public void keyReleased(KeyEvent e) {
						// Enter after the scanned QR content fills the form from the invoice
						if (e.getKeyCode() == 10) {
							try {
								System.out.println(txtQr.getText());
								// All three dates take the invoice date from the decoded URL, the
								// amount its total, and the document mark its SDC number. Any
								// exception goes to PzMysqlExceptionHandler, and fields set before
								// the failure keep their new values.
								VerificationURLDecoder.InvoiceInfo invoice = VerificationURLDecoder
										.decode(new String(txtQr.getText().getBytes(), StandardCharsets.US_ASCII));
								datFakture.setVal(invoice.getDate());
								datKnjizenja.setVal(invoice.getDate());
								datValute.setVal(invoice.getDate());
								dblIznos.setVal(invoice.getTotalAmount());
								txtOznDokumenta.setVal(invoice.getSdcNumber());
							} catch (Exception ex) {
								PzMysqlExceptionHandler.handle(ex);
							}

						}

					}

					@Override
					public void keyPressed(KeyEvent e) {

					}
				});
				pnlForm.add(txtQr, new GridBagConstraints(1, 0, 6, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				lblQr = new JLabel("QR:");
				pnlForm.add(lblQr, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
						GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
		}

		// The first binding pass happens here while faktura may still be null; initData binds
		// again once a document exists.
		initDataBindings();

		pack();
		// Links the account field with the analitika field and this dialog; it runs after pack,
		// and the fixed size set next overrides the packed size.
		PzComponentFactory.installOznKontoField(numKonto, txtAnalitika, this, false);
		setSize(714, 552);

		// Runs last so that resources for named components, such as lblIznosUValuti, are applied
		// over the values set above; the constructors set that label's text afterwards, so their
		// text wins.
		Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
	}

	private PzTablePorez createTablePorez() {
		return PzComponentFactory.createPzTablePorezFakturaDobavljaca();
	}

	/**
	 * Left empty because the OK button has its own listener that calls actionPerformedokButton.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

	}

	/**
	 * Only the newly selected radio reacts. OSLOBODJENO hides the tax table and copies the amount
	 * into the calculated field, for example 1200 becomes 1200. Any other choice shows the table
	 * and recalculates the field from the table's expression sum.
	 */
	protected void selectionChangedrgrPdv(PzRadioGroupEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			if (((PzChoice) evt.getValue()).getValue().equals("OSLOBODJENO")) {
				tblPorez.setVisible(false);
				dblObracunatIznos.setVal(dblIznos.getVal());
			} else {
				tblPorez.setVisible(true);
				dblObracunatIznos.setVal(tblPorez.sumAll("$2$+$3$"));
			}
		}
	}

	/**
	 * Receives lookup results: a Komitent sets the supplier fields, and a Konto fills the field
	 * that asked for it.
	 */
	@Override
	public void setEntity(PzEntity entity, Component component) {

		if (entity instanceof Komitent) {
			this.komitent = (Komitent) entity;

			// A domestic supplier that is not a VAT payer gets no VAT handling: the tax table is
			// cleared and hidden and the VAT group is hidden. Every other supplier gets both back.
			if (komitent.getDomaciKomitent() == 1 && komitent.getObveznikPDV() == 0) {
				tblPorez.setVisible(false);
				tblPorez.resetPorezi();
				rgrPdv.setVisible(false);
			} else {
				tblPorez.setVisible(true);
				rgrPdv.setVisible(true);
			}
			numSifraDobavljaca.setVal(((Komitent) entity).getSfrKomitent());
			txtNazivDobavljaca.setVal(((Komitent) entity).getNaziv());
		} else if (entity instanceof Konto) {
			((PzFieldImpl) component).setVal(((Konto) entity).getId().getOznKonto());
			this.nazivKonta = ((Konto) entity).getNaziv();
			txtAnalitika.setVal(((Konto) entity).getId().getAnalitika());
			txtNazivKonta.setVal(((Konto) entity).getNaziv());
		}

	}

	/**
	 * Checks in order: form-level validation, then the duplicate mark verifier, then commit.
	 * Either failure stops the save with the dialog still open.
	 */
	protected void actionPerformedokButton(ActionEvent event) {

		if (!pnlForm.validateForm(true)) {
			return;
		}

		if (!txtOznDokumenta.getInputVerifier().verify(txtOznDokumenta))
			return;

		commit();
	}

	@Override
	public void initData(EntityManager em) {
		this.em = em;

		if (faktura == null)
			faktura = new RacunDobavljaca();

		initDataBindings();

		datFakture.setVal(PzDateUtility.getCurrentDate());
		datKnjizenja.setVal(getDatKnjizenjaTemp());
		datValute.setVal(PzDateUtility.getCurrentDate());
	}

	/**
	 * Eight READ_WRITE bindings between the document and the widgets. The supplier code and name
	 * go through the nested komitent path, the amount uses the BigDecimal converter, and the three
	 * dates use BBDateConverter.
	 */
	protected void initDataBindings() {
		BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty = BeanProperty
				.create("komitent.sfrKomitent");
		BeanProperty<PzNumericOnlyTextField, String> pzNumericOnlyTextFieldBeanProperty = BeanProperty.create("text");
		AutoBinding<RacunDobavljaca, String, PzNumericOnlyTextField, String> autoBinding = Bindings
				.createAutoBinding(UpdateStrategy.READ_WRITE, faktura, fakturaDobavljacaBeanProperty,
						numSifraDobavljaca, pzNumericOnlyTextFieldBeanProperty);
		autoBinding.bind();
		BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty_1 = BeanProperty.create("komitent.naziv");
		BeanProperty<PzTextField, String> pzTextFieldBeanProperty = BeanProperty.create("text");
		AutoBinding<RacunDobavljaca, String, PzTextField, String> autoBinding_1 = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, faktura, fakturaDobavljacaBeanProperty_1, txtNazivDobavljaca,
				pzTextFieldBeanProperty);
		autoBinding_1.bind();
		BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty_2 = BeanProperty.create("oznDokumenta");
		BeanProperty<PzTextField, String> pzTextFieldBeanProperty_1 = BeanProperty.create("text");
		AutoBinding<RacunDobavljaca, String, PzTextField, String> autoBinding_2 = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, faktura, fakturaDobavljacaBeanProperty_2, txtOznDokumenta,
				pzTextFieldBeanProperty_1);
		autoBinding_2.bind();
		BeanProperty<RacunDobavljaca, BigDecimal> fakturaDobavljacaBeanProperty_3 = BeanProperty.create("iznos");
		BeanProperty<PzDoubleField, String> pzDoubleFieldBeanProperty = BeanProperty.create("text");
		AutoBinding<RacunDobavljaca, BigDecimal, PzDoubleField, String> autoBinding_3 = Bindings
				.createAutoBinding(UpdateStrategy.READ_WRITE, faktura, fakturaDobavljacaBeanProperty_3, dblIznos,
						pzDoubleFieldBeanProperty);
		autoBinding_3.setConverter(new BBBigDecimalConverter());
		autoBinding_3.bind();
		BeanProperty<RacunDobavljaca, Date> fakturaDobavljacaBeanProperty_4 = BeanProperty.create("datKnjizenja");
		BeanProperty<PzDateField, String> pzDateFieldBeanProperty = BeanProperty.create("text");
		AutoBinding<RacunDobavljaca, Date, PzDateField, String> autoBinding_4 = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, faktura, fakturaDobavljacaBeanProperty_4, datKnjizenja,
				pzDateFieldBeanProperty);
		autoBinding_4.setConverter(new BBDateConverter());
		autoBinding_4.bind();
		// The invoice date field is bound to the datum property, but getNewDokument later
		// overwrites datum with the posting date.
		BeanProperty<RacunDobavljaca, Date> fakturaDobavljacaBeanProperty_5 = BeanProperty.create("datum");
		BeanProperty<PzDateField, String> pzDateFieldBeanProperty_1 = BeanProperty.create("text");
		AutoBinding<RacunDobavljaca, Date, PzDateField, String> autoBinding_5 = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, faktura, fakturaDobavljacaBeanProperty_5, datFakture,
				pzDateFieldBeanProperty_1);
		autoBinding_5.setConverter(new BBDateConverter());
		autoBinding_5.bind();
		BeanProperty<RacunDobavljaca, Date> fakturaDobavljacaBeanProperty_6 = BeanProperty.create("datValute");
		BeanProperty<PzDateField, String> pzDateFieldBeanProperty_2 = BeanProperty.create("text");
		AutoBinding<RacunDobavljaca, Date, PzDateField, String> autoBinding_6 = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, faktura, fakturaDobavljacaBeanProperty_6, datValute, pzDateFieldBeanProperty_2);
		autoBinding_6.setConverter(new BBDateConverter());
		autoBinding_6.bind();
		BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty_7 = BeanProperty.create("kontoTrosak");
		BeanProperty<PzNumericOnlyTextField, String> pzNumericOnlyTextFieldBeanProperty_1 = BeanProperty.create("text");
		AutoBinding<RacunDobavljaca, String, PzNumericOnlyTextField, String> autoBinding_7 = Bindings
				.createAutoBinding(UpdateStrategy.READ_WRITE, faktura, fakturaDobavljacaBeanProperty_7, numKonto,
						pzNumericOnlyTextFieldBeanProperty_1);
		autoBinding_7.bind();
		BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty_8 = BeanProperty.create("analitika");
		BeanProperty<PzTextField, String> pzTextFieldBeanProperty_2 = BeanProperty.create("text");
		AutoBinding<RacunDobavljaca, String, PzTextField, String> autoBinding_8 = Bindings.createAutoBinding(
				UpdateStrategy.READ_WRITE, faktura, fakturaDobavljacaBeanProperty_8, txtAnalitika,
				pzTextFieldBeanProperty_2);
		autoBinding_8.bind();
	}

	@Override
	public Date getDatKnjizenja() {
		return datKnjizenja.getVal();
	}

	@Override
	public PzDokument getNewDokument() {
		faktura.setKomitent(this.komitent);
		faktura.setTaksakalkulacijas(tblPorez.getPorezi());

		faktura.setDatFakture(datFakture.getVal());

		faktura.setDatum(datKnjizenja.getVal());

		faktura.setDatDPO(datFakture.getVal());
		faktura.setDatFakture(datFakture.getVal());

		faktura.setPoruka("");

		// VAT mode precedence: a foreign supplier (domaciKomitent 0) gets INO, a domestic
		// non-payer gets NIJE_OBVEZNIK, and only VAT payers use the radio choice.
		if (this.komitent.getDomaciKomitent() == 0)
			faktura.setPorez("INO");
		else if (this.komitent.getObveznikPDV() == 0)
			faktura.setPorez("NIJE_OBVEZNIK");
		else
			faktura.setPorez((String) ((PzChoice) rgrPdv.getSelectedValue()).getValue());

		faktura.setKategorija(
				((PzUlazniRacunKategorijaUtil.UlazniRacunKategorija) rgrKategorija.getSelectedValue()).getId());
		return faktura;
	}

	@Override
	public List<Stavkanzk> getStavke() {
		if (!numKonto.getText().equals("")) {
			List<Stavkanzk> stavke = new Vector<>();
			Stavkanzk stavkaTrosak = new Stavkanzk();

			stavkaTrosak.setId(new StavkanzkPK(numKonto.getText(), txtAnalitika.getText(), 0, 0));
			// The debit is the tax table's "$2$" sum only when the supplier is foreign or a
			// domestic VAT payer and the choice is SA_PRAVOM; in every other case it is the full
			// entered amount.
			if ((this.komitent.getDomaciKomitent() == 0 || (this.komitent.getDomaciKomitent() == 1
					&& this.komitent.getObveznikPDV() == 1))
					&& ((PzChoice) rgrPdv.getSelectedValue()).getValue().equals("SA_PRAVOM")) {
				stavkaTrosak.setDuguje(BDConverter.getIznos(tblPorez.sumAll("$2$")));
			} else {
				stavkaTrosak.setDuguje(BDConverter.getIznos(dblIznos.getBigDecimal()));
			}
			// The line description names the document mark and supplier code; nazivKonta is
			// whatever the last account lookup returned.
			stavkaTrosak.setOpis("Racun " + faktura.getOznDokumenta() + " od komitenta " + numSifraDobavljaca.getVal());
			stavkaTrosak.setNazivKonta(nazivKonta);
			stavke.add(stavkaTrosak);
			return stavke;
		}
		return null;
	}

	@Override
	public void commit() {
		setDatKnjizenjaTemp(datKnjizenja.getVal());
		String obveznikPDV = (String) ((PzChoice) rgrPdv.getSelectedValue()).getValue();
		// First branch: a domestic non-payer, or any supplier with OSLOBODJENO, saves with the tax
		// rows cleared. For domaciKomitent values 0 and 1, the left side is true only for
		// domaciKomitent 1 with obveznikPDV other than 1.
		if (this.komitent.getDomaciKomitent() != 0 && (this.komitent.getDomaciKomitent() != 1
				|| this.komitent.getObveznikPDV() != 1)
				|| obveznikPDV.equals("OSLOBODJENO")) {
			tblPorez.resetPorezi();
			super.commit();
		} else if (!obveznikPDV.equals("OBRACUNAT_SA_PRAVOM")) {
			if (BDConverter.getIznos(dblObracunatIznos.getBigDecimal())
					.compareTo(BDConverter.getIznos(dblIznos.getBigDecimal())) != 0)
				PzSwingUtility.showErrorMessage(this,
						"Unet iznos se ne poklapa sa zbirom unete osnovice i PDV-a. Ne možete nastaviti dalje.");
			else
				super.commit();
		} else
			super.commit();

	}

	/**
	 * Supplier field verifier. A null supplier or a domestic one (domaciKomitent 1) hides the
	 * foreign amount inputs. Any other supplier needs a rate for the currency on the current
	 * posting date; without one, the message shows and focus stays. The rate is not reloaded when
	 * only the posting date changes later.
	 */
	private InputVerifier getInputVerifier() {
		return new InputVerifier() {
			@Override
			public boolean verify(JComponent input) {
				if (komitent != null && komitent.getDomaciKomitent() != 1) {
					kurs = em.find(Kurs.class, new KursPK(PzParameter.getParameterValue("DEF_VALUTA", "EUR", em),
							datKnjizenja.getVal()));
					if (kurs == null) {
						PzSwingUtility.showErrorMessage(GotovinskiRacunDobavljaca.this,
								"Na datum knjizenja ne postoji kurs valute! Preuzmite kurs za valutu - " + stranaValuta
										+ " na datum prometa kroz opciju: Šifarnici->Kursna lista");
						return false;
					}
					lblIznosUValuti.setVisible(true);
					dfIznosUValuti.setVisible(true);
				} else {
					lblIznosUValuti.setVisible(false);
					dfIznosUValuti.setVisible(false);
				}

				return true;
			}

		};
	}
}
