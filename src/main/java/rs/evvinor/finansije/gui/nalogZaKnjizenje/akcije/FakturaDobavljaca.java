/*
 * Swing dialog for booking a supplier invoice: the user picks a supplier, types or scans the
 * invoice mark, and enters the amount, VAT split, three dates and an expense account. The fields
 * are bound read-write to a RacunDobavljaca bean, and setEntity receives the supplier or account
 * picked in a lookup. Input verifiers refuse duplicate marks, demand an exchange rate for
 * non-domestic suppliers and turn a scanned verification URL into field values. initData must run
 * before the supplier field is verified, since that verifier uses the entity manager it stores. On
 * OK, commit checks the VAT split, calls the superclass commit and saves the supplier's expense
 * account for next time.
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
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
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
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;

import rs.evvinor.core.format.BDConverter;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Komitentparameter;
import rs.evvinor.db.entity.KomitentparameterPK;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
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
import rs.evvinor.swing.custom.PzDialogPorezFiskal;
import rs.evvinor.swing.custom.PzDialogPorezIznos;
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
import rs.evvinor.util.PzUlazniRacunKategorijaUtil.UlazniRacunKategorija;
import rs.evvinor.util.beanConverters.BBBigDecimalConverter;
import rs.evvinor.util.beanConverters.BBDateConverter;

/**
 * Overrides getNewDokument, getStavke and getDatKnjizenja, which build the invoice document and
 * its single expense line from the form, and wraps the superclass commit with the VAT amount
 * check.
 */
public class FakturaDobavljaca extends PzDialogAkcija {

    private static final long serialVersionUID = 6791724554481693146L;
    private final PzPanel contentPanel = new PzPanel();
    private PzPanelHeader pnlHeader;
    private PzPanel pnlForm;
    private JLabel lblifraDobavljaa;
    private PzNumericOnlyTextField numSifraDobavljaca;
    private JLabel lblOznakaFakture;
    private PzTextField txtOznDokumenta;
    private JLabel lblIznosFakture;

    private JButton btnQr;
    private PzRadioGroup<UlazniRacunKategorija> rgrKategorija;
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
     * The edited document: either the one passed to setDokument, or a new one that initData
     * creates when none was set. Every binding made in initDataBindings reads and writes its
     * properties.
     */
    private RacunDobavljaca faktura;
    /**
     * Supplier last delivered through setEntity, null until one is chosen. The invoice-mark focus
     * listener, the QR action and the rate verifier test it for null, while getNewDokument,
     * getStavke and commit dereference it directly.
     */
    private Komitent komitent;
    private PzTextField txtAnalitika;
    /**
     * Name of the chosen expense account. setEntity fills it from the supplier's saved default or
     * from an account lookup, and getStavke copies it onto the booking line.
     */
    private String nazivKonta;
    /**
     * Exchange rate that the supplier-field verifier finds for the default currency on the posting
     * date. The foreign-amount verifier multiplies by its middle rate. It becomes null again
     * whenever that lookup finds nothing.
     */
    protected Kurs kurs;
    /**
     * Default currency code, read from the DEF_VALUTA parameter with "EUR" passed as the default.
     * It is used in the foreign amount label and in the missing-rate message.
     */
    private final String stranaValuta;
    /**
     * Entity manager stored by initData; the supplier-field verifier uses it for the currency and
     * rate lookup.
     */
    private EntityManager em;
    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        try {
            // Opens the dialog on its own: no document is set and initData is not called, so
            // faktura and em stay null.
            FakturaDobavljaca dialog = new FakturaDobavljaca();
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the dialog.
     */
    public FakturaDobavljaca() {
        // initGUI has to run first because it creates lblIznosUValuti. Setting the label text
        // after it also means this text replaces any value the resource injection at the end of
        // initGUI gave the label.
        initGUI();
        stranaValuta = PzParameter.getParameterValue(
                "DEF_VALUTA", "EUR");
        lblIznosUValuti.setText("Iznos u valuti-" + stranaValuta);

    }

    public FakturaDobavljaca(PzDialog parent) {
        super(parent);
        initGUI();
        // The posting date starts from getDatKnjizenjaTemp; commit passes each posting date to
        // setDatKnjizenjaTemp.
        datKnjizenja.setVal(getDatKnjizenjaTemp());
        stranaValuta = PzParameter.getParameterValue(
                "DEF_VALUTA", "EUR");

        lblIznosUValuti.setText("Iznos u valuti-" + stranaValuta);
    }

    @Override
    public void setDokument(PzDokument dokument) {
        super.setDokument(dokument);
        // The cast assumes the document is a RacunDobavljaca; any other PzDokument fails here with
        // a ClassCastException. Setting it before initData stops initData from creating a new
        // bean.
        faktura = (RacunDobavljaca) dokument;
    }
    /**
     * Create the GUI.
     */
    private void initGUI() {
        {

            // The content panel fills the dialog, with the buttons to the south, the header to the
            // north and the form grid in the center.
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(contentPanel, BorderLayout.CENTER);
            contentPanel.setLayout(new BorderLayout());
            contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            contentPanel.setPaintGradient(true);
            contentPanel.setGradient(Color.WHITE,
                    PzComponentFactory.COLOR_BLUE_LIGHT, PzPanel.GRADIENT_WEST_EAST);
            {
                JPanel buttonPane = new JPanel();
                buttonPane.setOpaque(false);
                buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
                contentPanel.add(buttonPane, BorderLayout.SOUTH);
                {
                    JButton okButton = new JButton("OK");
                    okButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            actionPerformedokButton(e);
                        }
                    });
                    okButton.setIcon(new ImageIcon(FakturaDobavljaca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
                    okButton.setActionCommand("OK");
                    buttonPane.add(okButton);
                    // As the root pane's default button, OK is triggered by Enter anywhere in the
                    // dialog.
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
                // Seven sized columns plus a zero-width trailing one. Only column 6 has weight, so
                // it takes any extra width. Among the rows, row 5 gets most of the extra height
                // and rows 0, 3 and 8 a small share.
                gbl_pnlForm.columnWidths = new int[] {113, 111, 48, 72, 116, 110, 182, 0};
                gbl_pnlForm.rowHeights = new int[] {20, 0, 0, 20, 24, 93, 0, 33, 20, 0};
                gbl_pnlForm.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
                gbl_pnlForm.rowWeights = new double[] {0.1, 0.0, 0.0, 0.1, 0.0, 1.0, 0.0, 0.0, 0.1, Double.MIN_VALUE};
                pnlForm.setLayout(gbl_pnlForm);
                {
                    lblifraDobavljaa = new JLabel("Šifra dobavljača:");
                    GridBagConstraints gbc_lblifraDobavljaa = new GridBagConstraints();
                    gbc_lblifraDobavljaa.insets = new Insets(0, 0, 5, 5);
                    gbc_lblifraDobavljaa.anchor = GridBagConstraints.EAST;
                    gbc_lblifraDobavljaa.gridx = 0;
                    gbc_lblifraDobavljaa.gridy = 0;
                    // Placement comes from the GridBagConstraints built inline in each add. Row 0
                    // holds the category group, row 1 the supplier, row 2 the invoice mark, row 3
                    // the amount, rows 4-5 the VAT group, tax table and computed amount, row 6 the
                    // date labels, row 7 the date fields and row 8 the expense account.
                    pnlForm.add(lblifraDobavljaa, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
                    // The supplier code field comes from PzComponentFactory. Its verifier, from
                    // getInputVerifier, checks for an exchange rate when focus leaves it with a
                    // non-domestic supplier chosen.
                    numSifraDobavljaca = PzComponentFactory.createKomitentField();
                    GridBagConstraints gbc_numSifraKomitenta = new GridBagConstraints();
                    gbc_numSifraKomitenta.insets = new Insets(0, 0, 5, 5);
                    gbc_numSifraKomitenta.fill = GridBagConstraints.HORIZONTAL;
                    gbc_numSifraKomitenta.gridx = 1;
                    gbc_numSifraKomitenta.gridy = 0;
                    pnlForm.add(numSifraDobavljaca, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
                    numSifraDobavljaca.setInputVerifier(getInputVerifier());
                }
                {
                    // Shows only the supplier name. It is filled by setEntity and by the binding
                    // to komitent.naziv, never typed.
                    txtNazivDobavljaca = new PzTextField();
                    txtNazivDobavljaca.setFocusable(false);
                    txtNazivDobavljaca.setEditable(false);
                    GridBagConstraints gbc_txtNazivDobavljaca = new GridBagConstraints();
                    gbc_txtNazivDobavljaca.gridwidth = 4;
                    gbc_txtNazivDobavljaca.insets = new Insets(0, 0, 5, 5);
                    gbc_txtNazivDobavljaca.fill = GridBagConstraints.HORIZONTAL;
                    gbc_txtNazivDobavljaca.gridx = 2;
                    gbc_txtNazivDobavljaca.gridy = 0;
                    pnlForm.add(txtNazivDobavljaca, new GridBagConstraints(2, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
                    lblOznakaFakture = new JLabel("Oznaka fakture:");
                    GridBagConstraints gbc_lblOznakaFakture = new GridBagConstraints();
                    gbc_lblOznakaFakture.anchor = GridBagConstraints.EAST;
                    gbc_lblOznakaFakture.insets = new Insets(0, 0, 5, 5);
                    gbc_lblOznakaFakture.gridx = 0;
                    gbc_lblOznakaFakture.gridy = 1;
                    pnlForm.add(lblOznakaFakture, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
					txtOznDokumenta = new PzTextField();
					// The QR button starts disabled. It is enabled when this field gains focus
					// while a supplier is chosen and the FISKAL category is selected.
					txtOznDokumenta.addFocusListener(new FocusAdapter() {
						@Override
						public void focusGained(FocusEvent e) {
							if (komitent != null
									&& rgrKategorija.getSelectedValue()
											.equals(PzUlazniRacunKategorijaUtil.FISKAL)) {
								btnQr.setEnabled(true);
							}
						}
					});
					txtOznDokumenta.setInputVerifier(new InputVerifier() {
						@Override
						public boolean verify(JComponent input) {
							if (!txtOznDokumenta.getVal().startsWith(
									"https://")) {
								// Looks for a non-archived Kalkulacija (arhiviran other than -1)
								// with the same mark from the same supplier. The supplier code is
								// written into the query text from the code field, while the mark
								// is passed as a bound parameter.
								List list = getEm()
										.createQuery(
												"SELECT r FROM Kalkulacija r WHERE r.arhiviran <> -1 AND r.oznDokumenta = :oznDokumenta"
														+ " AND r.komitent.sfrKomitent="
														+ numSifraDobavljaca.getVal())
										.setParameter("oznDokumenta", txtOznDokumenta.getVal())
										.getResultList();
								// A match keeps focus in the field. actionPerformedokButton calls
								// this verifier itself, so a match also stops OK before commit.
								if (list.size() > 0) {
									PzSwingUtility
											.showErrorMessage(
													FakturaDobavljaca.this,
													"Račun "
															+ txtOznDokumenta
																	.getVal()
															+ " od dobavljača ["
															+ komitent
																	.getSfrKomitent()
															+ "] "
															+ komitent
																	.getNaziv()
															+ " već postoji. Ne možete nastaviti dalje.");
									return false;
								}
								// With no duplicate found, an empty mark still fails, so focus
								// stays in an empty field and OK does not commit.
								return !txtOznDokumenta.getText().equals("");
							}
							// a scanned verification URL fills in the invoice data instead
							try {
								// fillInvoiceData replaces the URL with the SDC number of the
								// decoded invoice. Errors from decoding or filling go to
								// PzMysqlExceptionHandler.
								VerificationURLDecoder.InvoiceInfo invoice = VerificationURLDecoder
										.decode(txtOznDokumenta.getVal());
								fillInvoiceData(invoice);
							} catch (Exception e) {
								PzMysqlExceptionHandler.handle(e);
							}
							// This branch always answers false, so URL text never passes. Only the
							// replaced mark, checked on a later verification, can pass.
							return false;
						}
					});
					GridBagConstraints gbc_txtOznDokumenta = new GridBagConstraints();
					gbc_txtOznDokumenta.gridwidth = 2;
					gbc_txtOznDokumenta.insets = new Insets(0, 0, 5, 5);
					gbc_txtOznDokumenta.fill = GridBagConstraints.HORIZONTAL;
					gbc_txtOznDokumenta.gridx = 1;
					gbc_txtOznDokumenta.gridy = 1;
					pnlForm.add(txtOznDokumenta, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				}
                {
                    lblIznosFakture = new JLabel("Iznos fakture:");
                    GridBagConstraints gbc_lblIznosFakture = new GridBagConstraints();
                    gbc_lblIznosFakture.anchor = GridBagConstraints.EAST;
                    gbc_lblIznosFakture.insets = new Insets(0, 0, 5, 5);
                    gbc_lblIznosFakture.gridx = 3;
                    gbc_lblIznosFakture.gridy = 1;
                    pnlForm.add(lblIznosFakture, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
                    dblIznos = new PzDoubleField();
                    dblIznos.setVerifyInput(true);
                    GridBagConstraints gbc_dblIznos = new GridBagConstraints();
                    gbc_dblIznos.insets = new Insets(0, 0, 5, 5);
                    gbc_dblIznos.fill = GridBagConstraints.HORIZONTAL;
                    gbc_dblIznos.gridx = 4;
                    gbc_dblIznos.gridy = 1;
                    pnlForm.add(dblIznos, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
                }
				{
					// The tax table sits in columns 2-5 of rows 4-5, to the right of the VAT
					// group.
					scp = new JScrollPane();
					GridBagConstraints gbc_scp = new GridBagConstraints();
					gbc_scp.gridheight = 2;
					gbc_scp.gridwidth = 4;
					gbc_scp.insets = new Insets(0, 0, 5, 5);
					gbc_scp.fill = GridBagConstraints.BOTH;
					gbc_scp.gridx = 2;
					gbc_scp.gridy = 2;
					pnlForm.add(scp, new GridBagConstraints(2, 4, 4, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(6, 0, 5, 5), 0, 0));
					{
						// Built by PzComponentFactory for supplier invoices. The category listener
						// at the end of initGUI switches which entry dialog class it uses.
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
                    pnlForm.add(lblObraunatIznos, new GridBagConstraints(6, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
                }
                {
                    // VAT choices come from the factory, and selectionChangedrgrPdv shows or hides
                    // the tax table and updates the computed amount. The choice values tested
                    // elsewhere are OSLOBODJENO, SA_PRAVOM and OBRACUNAT_SA_PRAVOM.
                    rgrPdv = PzComponentFactory.createRadioGroupFakturaDobavljaca();
                    rgrPdv.addRadioGroupListener(new PzRadioGroupListener() {

                        @Override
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
                    pnlForm.add(rgrPdv, new GridBagConstraints(0, 4, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
                    // Hidden until the supplier verifier finds a rate for a non-domestic supplier.
                    // The component name is what resource injection matches on; the label text
                    // itself is set by the constructors.
                    lblIznosUValuti = new JLabel(); 
                    pnlForm.add(lblIznosUValuti, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
                    lblIznosUValuti.setName("lblIznosUValuti");
                    lblIznosUValuti.setVisible(false);
                    
                    dfIznosUValuti = new PzDoubleField();
                    pnlForm.add(dfIznosUValuti, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
                    dfIznosUValuti.setVisible(false);
                    
                    // Converts a foreign amount into the invoice amount. With a nonzero value and
                    // a known rate, dblIznos becomes value times middle rate, e.g. 100 at 117.25
                    // gives 11725. A zero value or no rate leaves dblIznos unchanged. The verifier
                    // always returns true, so focus is never held here.
                    dfIznosUValuti.setInputVerifier(new InputVerifier() {
						
						@Override
						public boolean verify(JComponent input) {
							if(dfIznosUValuti.getVal().doubleValue()!=0 && kurs!=null){
								dblIznos.setVal(dfIznosUValuti.getVal()*kurs.getSrednji().doubleValue());
							}
							return true;
						}
					});
                    
                }
                {
                    // Computed amount from the tax table expression "$2$+$3$", the same expression
                    // selectionChangedrgrPdv sums. commit compares this field with the entered
                    // amount, and its error message calls it the sum of base and VAT. It is
                    // read-only and skipped by focus traversal.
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
                    pnlForm.add(tblPorez.createExpresionField("$2$+$3$"), new GridBagConstraints(6, 5, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
                }
                {
                    lblDatumKnjienja = new JLabel("Datum knjiženja:");
                    GridBagConstraints gbc_lblDatumKnjienja = new GridBagConstraints();
                    gbc_lblDatumKnjienja.insets = new Insets(0, 0, 5, 5);
                    gbc_lblDatumKnjienja.gridx = 0;
                    gbc_lblDatumKnjienja.gridy = 5;
                    pnlForm.add(lblDatumKnjienja, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
                    lblDatumFakture = new JLabel("Datum fakture:");
                    GridBagConstraints gbc_lblDatumFakture = new GridBagConstraints();
                    gbc_lblDatumFakture.insets = new Insets(0, 0, 5, 5);
                    gbc_lblDatumFakture.gridx = 1;
                    gbc_lblDatumFakture.gridy = 5;
                    pnlForm.add(lblDatumFakture, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
                    lblDatumValute = new JLabel("Datum valute:");
                    GridBagConstraints gbc_lblDatumValute = new GridBagConstraints();
                    gbc_lblDatumValute.gridwidth = 2;
                    gbc_lblDatumValute.insets = new Insets(0, 0, 5, 5);
                    gbc_lblDatumValute.gridx = 2;
                    gbc_lblDatumValute.gridy = 5;
                    pnlForm.add(lblDatumValute, new GridBagConstraints(2, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
                    lblKontoZaTroak = new JLabel("Konto za trošak:");
                    pnlForm.add(lblKontoZaTroak, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
                    // The posting date is bound to the bean's datKnjizenja. It is also the date of
                    // the rate lookup, and getNewDokument makes it both datum and datDPO.
                    datKnjizenja = new PzDateField();
                    GridBagConstraints gbc_datKnjizenja = new GridBagConstraints();
                    gbc_datKnjizenja.insets = new Insets(0, 0, 0, 5);
                    gbc_datKnjizenja.fill = GridBagConstraints.HORIZONTAL;
                    gbc_datKnjizenja.gridx = 0;
                    gbc_datKnjizenja.gridy = 6;
                    pnlForm.add(datKnjizenja, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
                }
                {
                    // Bound to the bean's datum property; getNewDokument also copies it into
                    // datFakture.
                    datFakture = new PzDateField();
                    GridBagConstraints gbc_datFakture = new GridBagConstraints();
                    gbc_datFakture.insets = new Insets(0, 0, 0, 5);
                    gbc_datFakture.fill = GridBagConstraints.HORIZONTAL;
                    gbc_datFakture.gridx = 1;
                    gbc_datFakture.gridy = 6;
                    pnlForm.add(datFakture, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
                }
                {
                    datValute = new PzDateField();
                    GridBagConstraints gbc_datValute = new GridBagConstraints();
                    gbc_datValute.gridwidth = 2;
                    gbc_datValute.insets = new Insets(0, 0, 0, 5);
                    gbc_datValute.fill = GridBagConstraints.HORIZONTAL;
                    gbc_datValute.gridx = 2;
                    gbc_datValute.gridy = 6;
                    pnlForm.add(datValute, new GridBagConstraints(2, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
                }
                {
                    // Expense account code. It is handed to installOznKontoField together with the
                    // analytics field and this dialog, and setEntity fills it from a supplier's
                    // saved default or from an account lookup.
                    numKonto = new PzNumericOnlyTextField();
                    pnlForm.add(numKonto, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
                }
                {
                    txtNazivKonta = new PzTextField();
                    txtNazivKonta.setEditable(false);

                    txtNazivKonta.setFocusable(false);
                    pnlForm.add(txtNazivKonta, new GridBagConstraints(3, 8, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
                }
                {
                    // Account analytics, read-only here. It is filled only together with the
                    // account code, and commit saves the two as code:analytics.
                    txtAnalitika = new PzTextField();
                    txtAnalitika.setFocusable(false);
                    txtAnalitika.setEditable(false);
                    pnlForm.add(txtAnalitika, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
                    txtAnalitika.setColumns(3);
                }
                {
                    // Invoice categories run horizontally across row 0. The selected category
                    // decides the tax dialog class, enables the QR button when it is FISKAL, and
                    // is stored in the document by its id.
                    rgrKategorija = PzUlazniRacunKategorijaUtil.getKategorijeTrosak();
                    rgrKategorija.setFocusable(false);
                    rgrKategorija.setLayoutAxis(BoxLayout.X_AXIS);
                    pnlForm.add(rgrKategorija, new GridBagConstraints(0, 0, 7, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                {
                    
                    // Disabled until the invoice-mark focus listener enables it; clicks go to this
                    // dialog's actionPerformed.
                    btnQr = new JButton("Skeniraj QR kod");
                    btnQr.setFocusable(false);
                    btnQr.setEnabled(false);
                    btnQr.addActionListener(this);
                    pnlForm.add(btnQr, new GridBagConstraints(3, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
                }
            }
        }
        // faktura is still null at this point. initData binds again once the real bean exists.
        initDataBindings();
        this.pack();
        // A fixed size applied after pack, replacing the packed size.
        this.setSize(716, 543);

        PzComponentFactory.installOznKontoField(numKonto, txtAnalitika, this, false);
        // Each selected category picks the tax entry dialog: PzDialogPorezFiskal for FISKAL and
        // PzDialogPorezIznos for every other category. The listener is added before the default
        // FISKAL selection below, so that selection can reach it.
        rgrKategorija.addRadioGroupListener(new PzRadioGroupListener() {
			
			@Override
			public void selectionChanged(PzRadioGroupEvent evt) {
				if(evt.getStateChange()==ItemEvent.SELECTED){
					UlazniRacunKategorija val = (UlazniRacunKategorija) evt.getValue();
					if(val.equals(PzUlazniRacunKategorijaUtil.FISKAL)){
						tblPorez.setDialogClass(PzDialogPorezFiskal.class);
					} else{
						tblPorez.setDialogClass(PzDialogPorezIznos.class);
					}							
				}
			
			}
		});
        
        rgrKategorija.setSelectedValue(PzUlazniRacunKategorijaUtil.FISKAL);
        // Injects the application resource map into the named components under the content pane.
        // It comes last, once all the components exist.
        Application.getInstance().getContext()
                .getResourceMap(getClass()).injectComponents(getContentPane());
    }

    private PzTablePorez createTablePorez() {
        return PzComponentFactory.createPzTablePorezFakturaDobavljaca();
    }
    @Override
	public void actionPerformed(ActionEvent e) {
		// Handles the QR button. A supplier is required first; then PzDialogVerificationURL asks
		// for an invoice, and a null result means there is nothing to fill.
		if(komitent == null){
			PzSwingUtility.showErrorMessage(this,"Morate izabrati dobavljaca");
			return;
		}
		VerificationURLDecoder.InvoiceInfo invoice = PzDialogVerificationURL.getInvoice(this);
		if(invoice==null){
			return;
		}
		fillInvoiceData(invoice);
		
	}

	/**
	 * Copies a decoded fiscal invoice into the form after two checks the user may overrule: an
	 * invoice type or transaction type other than 0, which the message names a normal sale, and a
	 * buyer tax id that differs from the company's PIB. A dialog answer of 1 returns without
	 * changing the form.
	 */
	private void fillInvoiceData(
			VerificationURLDecoder.InvoiceInfo invoice) {
		if(invoice.getInvoiceType()!=0 || invoice.getTransactionType() != 0){
			if(PzSwingUtility.daNeDijalog(this, "VAZNO! Vrsta skeniranog racuna nije PROMET - PRODAJA. \r\n"
					+ "Da li nastavljate dalje?","Pogresan tip racuna?",null,true) == 1){
				return;
			}
		}
		// If reading the company data fails, the error is printed and the fields are still filled.
		try {
			if(!PzFirma.getFirma().getPib().equals(invoice.getBuyerTin())){
				if(PzSwingUtility.daNeDijalog(this, "VAZNO! Id kupca na racunu ne odgovara podacima vase firme. \r\n"
						+ "Da li nastavljate dalje?","Pogresna firma?",null,true) == 1){
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// The SDC number becomes the invoice mark, and transferFocus moves focus on from that
    	// field; Swing runs a field's verifier when the focused field is left. All three dates
    	// take the invoice date.
    	txtOznDokumenta.setVal(invoice.getSdcNumber());
    	txtOznDokumenta.transferFocus();
    	dblIznos.setVal(invoice.getTotalAmount());
    	datFakture.setVal(invoice.getDate());
    	datKnjizenja.setVal(invoice.getDate());
    	datValute.setVal(invoice.getDate());    	
	}
    /**
     * Only SELECTED events count. The exempt choice (OSLOBODJENO) hides the tax table and sets the
     * computed amount to the entered amount. Any other choice shows the table and recomputes from
     * its rows.
     */
    protected void selectionChangedrgrPdv(PzRadioGroupEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            if (((PzChoice) evt.getValue()).getValue()
                    .equals("OSLOBODJENO")) {
                tblPorez.setVisible(false);
                dblObracunatIznos.setVal(dblIznos.getVal());
            } else {
                tblPorez.setVisible(true);
                dblObracunatIznos.setVal(tblPorez.sumAll("$2$+$3$"));
            }
        }

    }

    @Override
    public void setEntity(PzEntity entity, Component component) {
        // For a supplier pick, a domestic supplier (getDomaciKomitent() 1) that is not a VAT payer
        // (getObveznikPDV() 0) gets no tax table and no VAT choice. Its taxes are reset so rows
        // from an earlier supplier do not remain. Every other supplier shows both.
        if (entity instanceof Komitent) {
            komitent = (Komitent) entity;
            if (komitent.getDomaciKomitent() == 1
                    && komitent.getObveznikPDV() == 0) {
                tblPorez.setVisible(false);
                tblPorez.resetPorezi();
                rgrPdv.setVisible(false);
            } else {
                tblPorez.setVisible(true);
                rgrPdv.setVisible(true);
            }
            numSifraDobavljaca.setVal(((Komitent) entity).getSfrKomitent());
            txtNazivDobavljaca.setVal(((Komitent) entity).getNaziv());
            
            // The expense account is taken from the supplier's KONTO_TROSKA parameter only when
            // none has been typed yet, so the user's entry is kept.
            if(numKonto.isEmpty()){
                Komitentparameter p = PzEntityManager.getEm().find(Komitentparameter.class,
                		new KomitentparameterPK(komitent.getSfrKomitent(), "KONTO_TROSKA"));
                if(p != null && !"".equals(p.getValue())){
					// The stored value is code:analytics, as commit writes it. "5400:12" gives
					// code 5400 and analytics 12. "5400:" splits into a single element, because
					// split drops trailing empty strings, so the analytics become empty. An empty
					// stored value is skipped, and an account that no longer exists leaves the
					// fields untouched.
					String[] val = p.getValue().split(":");
					String ozn = val[0];
					String anl = val.length > 1 ? val[1] : "";
					Konto k = PzEntityManager.getEm().find(Konto.class, new KontoPK(ozn,anl));                	
                	if( k != null){
                		numKonto.setVal(k.getId().getOznKonto());
                		txtAnalitika.setText(k.getId().getAnalitika());
                		txtNazivKonta.setVal(k.getNaziv());
                		nazivKonta= k.getNaziv();  
                	}
                }
            }
        } else if (entity instanceof Konto) {
            ((PzFieldImpl) component)
                    .setVal(((Konto) entity).getId().getOznKonto());
            // For an account pick, the code goes into the component that asked for it, and the
            // name and analytics go into their own fields.
            nazivKonta = ((Konto) entity).getNaziv();
            txtAnalitika.setVal(((Konto) entity).getId().getAnalitika());
            txtNazivKonta.setVal(((Konto) entity).getNaziv());

        }
    }

    /**
     * OK first runs the form validation. It then calls the invoice-mark verifier directly, so the
     * duplicate and empty checks apply even if the field never had focus, and only then commits.
     */
    protected void actionPerformedokButton(ActionEvent evt) {
        if (!pnlForm.validateForm(true)) {
            return;
        }
        if (!txtOznDokumenta.getInputVerifier().verify(txtOznDokumenta)) {
            return;
        }
        commit();
    }

    /**
     * A new RacunDobavljaca is created only when no document was set. Bindings are redone against
     * it, and then the dates are set again so the bound bean receives them: the posting date the
     * remembered one, the other two today.
     */
    @Override
    public void initData(EntityManager em) {
    	// Stored for the supplier verifier's rate lookup, so that verifier depends on initData
    	// having run.
    	this.em = em;
        if(faktura==null){
            faktura = new RacunDobavljaca();
        }
        initDataBindings();

        datFakture.setVal(PzDateUtility.getCurrentDate());
        datKnjizenja.setVal(getDatKnjizenjaTemp());
        datValute.setVal(PzDateUtility.getCurrentDate());
    }

    /**
     * Binds bean properties to field text in both directions (READ_WRITE). The pairs are supplier
     * code and name through the komitent path, invoice mark, amount through a BigDecimal
     * converter, posting date, the datum property to the invoice-date field, due date, expense
     * account and analytics. It binds whichever faktura exists at call time.
     */
    protected void initDataBindings() {
        BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty = BeanProperty
                .<RacunDobavljaca, String>create("komitent.sfrKomitent");
        BeanProperty<PzNumericOnlyTextField, String> pzNumericOnlyTextFieldBeanProperty = BeanProperty
                .<PzNumericOnlyTextField, String>create("text");
        AutoBinding<RacunDobavljaca, String, PzNumericOnlyTextField, String> autoBinding = Bindings
                .createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        faktura, fakturaDobavljacaBeanProperty,
                        numSifraDobavljaca, pzNumericOnlyTextFieldBeanProperty);
        autoBinding.bind();

        BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty_1 = BeanProperty
                .<RacunDobavljaca, String>create("komitent.naziv");
        BeanProperty<PzTextField, String> pzTextFieldBeanProperty = BeanProperty
                .<PzTextField, String>create("text");
        AutoBinding<RacunDobavljaca, String, PzTextField, String> autoBinding_1 = Bindings
                .createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        faktura, fakturaDobavljacaBeanProperty_1,
                        txtNazivDobavljaca, pzTextFieldBeanProperty);
        autoBinding_1.bind();

        BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty_2 = BeanProperty
                .<RacunDobavljaca, String>create("oznDokumenta");
        BeanProperty<PzTextField, String> pzTextFieldBeanProperty_1 = BeanProperty
                .<PzTextField, String>create("text");
        AutoBinding<RacunDobavljaca, String, PzTextField, String> autoBinding_2 = Bindings
                .createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        faktura, fakturaDobavljacaBeanProperty_2,
                        txtOznDokumenta, pzTextFieldBeanProperty_1);
        autoBinding_2.bind();

        BeanProperty<RacunDobavljaca, BigDecimal> fakturaDobavljacaBeanProperty_3 = BeanProperty
                .<RacunDobavljaca, BigDecimal>create("iznos");
        BeanProperty<PzDoubleField, String> pzDoubleFieldBeanProperty = BeanProperty
                .<PzDoubleField, String>create("text");
        AutoBinding<RacunDobavljaca, BigDecimal, PzDoubleField, String> autoBinding_3 = Bindings
                .createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        faktura, fakturaDobavljacaBeanProperty_3, dblIznos,
                        pzDoubleFieldBeanProperty);
        // BBBigDecimalConverter converts between the field text and the BigDecimal amount; the
        // date bindings below use BBDateConverter the same way.
        autoBinding_3.setConverter(new BBBigDecimalConverter());
        autoBinding_3.bind();

        BeanProperty<RacunDobavljaca, Date> fakturaDobavljacaBeanProperty_4 = BeanProperty
                .<RacunDobavljaca, Date>create("datKnjizenja");
        BeanProperty<PzDateField, String> pzDateFieldBeanProperty = BeanProperty
                .<PzDateField, String>create("text");
        AutoBinding<RacunDobavljaca, Date, PzDateField, String> autoBinding_4 = Bindings
                .createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        faktura, fakturaDobavljacaBeanProperty_4, datKnjizenja,
                        pzDateFieldBeanProperty);
        autoBinding_4.setConverter(new BBDateConverter());
        autoBinding_4.bind();

        // The invoice-date field feeds datum. getNewDokument later sets datum to the posting date
        // and puts the invoice date into datFakture.
        BeanProperty<RacunDobavljaca, Date> fakturaDobavljacaBeanProperty_5 = BeanProperty
                .<RacunDobavljaca, Date>create("datum");
        BeanProperty<PzDateField, String> pzDateFieldBeanProperty_1 = BeanProperty
                .<PzDateField, String>create("text");
        AutoBinding<RacunDobavljaca, Date, PzDateField, String> autoBinding_5 = Bindings
                .createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        faktura, fakturaDobavljacaBeanProperty_5, datFakture,
                        pzDateFieldBeanProperty_1);
        autoBinding_5.setConverter(new BBDateConverter());
        autoBinding_5.bind();

        BeanProperty<RacunDobavljaca, Date> fakturaDobavljacaBeanProperty_6 = BeanProperty
                .<RacunDobavljaca, Date>create("datValute");
        BeanProperty<PzDateField, String> pzDateFieldBeanProperty_2 = BeanProperty
                .<PzDateField, String>create("text");
        AutoBinding<RacunDobavljaca, Date, PzDateField, String> autoBinding_6 = Bindings
                .createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        faktura, fakturaDobavljacaBeanProperty_6, datValute,
                        pzDateFieldBeanProperty_2);
        autoBinding_6.setConverter(new BBDateConverter());
        autoBinding_6.bind();

        // The expense account and analytics reach the bean through these two bindings, apart from
        // the booking line that getStavke builds.
        BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty_7 = BeanProperty
                .<RacunDobavljaca, String>create("kontoTrosak");
        BeanProperty<PzNumericOnlyTextField, String> pzNumericOnlyTextFieldBeanProperty_1 = BeanProperty
                .<PzNumericOnlyTextField, String>create("text");
        AutoBinding<RacunDobavljaca, String, PzNumericOnlyTextField, String> autoBinding_7 = Bindings
                .createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        faktura, fakturaDobavljacaBeanProperty_7, numKonto,
                        pzNumericOnlyTextFieldBeanProperty_1);
        autoBinding_7.bind();

        BeanProperty<RacunDobavljaca, String> fakturaDobavljacaBeanProperty_8 = BeanProperty
                .<RacunDobavljaca, String>create("analitika");
        BeanProperty<PzTextField, String> pzTextFieldBeanProperty_2 = BeanProperty
                .<PzTextField, String>create("text");
        AutoBinding<RacunDobavljaca, String, PzTextField, String> autoBinding_8 = Bindings
                .createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                        faktura, fakturaDobavljacaBeanProperty_8, txtAnalitika,
                        pzTextFieldBeanProperty_2);
        autoBinding_8.bind();
    }

    @Override
    public Date getDatKnjizenja() {
        return datKnjizenja.getVal();
    }

    @Override
    public PzDokument getNewDokument() {
        // Fills in the rest of the document at posting time, and requires a supplier to be set.
        // VAT handling follows the supplier: getDomaciKomitent() 0 gives INO, any other supplier
        // with getObveznikPDV() 0 gives NIJE_OBVEZNIK, and every remaining supplier takes the
        // chosen VAT value plus the tax rows from the table.
        faktura.setKomitent(komitent);
        faktura.setDatFakture(datFakture.getVal());
        faktura.setDatum(datKnjizenja.getVal());
        // datum and datDPO both take the posting date.
        faktura.setDatDPO(datKnjizenja.getVal());
        faktura.setDatFakture(datFakture.getVal());
        faktura.setPoruka("");
        if(komitent.getDomaciKomitent()==0){
            faktura.setPorez("INO");
        } else if(komitent.getObveznikPDV()==0){
            faktura.setPorez("NIJE_OBVEZNIK");
        } else{
            faktura.setPorez((String) ((PzChoice) rgrPdv.getSelectedValue()).getValue());
            faktura.setTaksakalkulacijas(tblPorez.getPorezi());
        }
        // The category is stored by its id.
        faktura.setKategorija(rgrKategorija.getSelectedValue().getId());

        return faktura;
    }

    @Override
    public List<Stavkanzk> getStavke() {
        // Builds one expense line when an account is entered, and returns null rather than an
        // empty list when none is. The line key is the account code and analytics followed by two
        // zeros.
        if(!numKonto.getText().equals("")){
            List<Stavkanzk> stavke = new Vector<Stavkanzk>();                
                Stavkanzk stavkaTrosak = new Stavkanzk();
                stavkaTrosak.setId(new StavkanzkPK( numKonto.getText(), txtAnalitika.getText(), 0, 0));
                // The debit (duguje) is the whole invoice amount unless the supplier is
                // VAT-relevant (foreign, or domestic and a VAT payer) and the VAT choice is
                // SA_PRAVOM. In that case it is the tax table sum of "$2$". E.g. an invoice of
                // 1200.00 from a non-VAT-payer debits 1200.00.
                if (!(komitent.getDomaciKomitent() == 0 || (komitent
                        .getDomaciKomitent() == 1 && komitent.getObveznikPDV() == 1))
                        || !((PzChoice) rgrPdv.getSelectedValue()).getValue()
                                .equals("SA_PRAVOM")) {
                    stavkaTrosak
                            .setDuguje(BDConverter.getIznos(dblIznos.getBigDecimal()));
                } else {
                    stavkaTrosak
                            .setDuguje(BDConverter.getIznos(tblPorez.sumAll("$2$")));
                }
                // The description takes the invoice mark from the bound bean and the supplier code
                // from the field.
                stavkaTrosak.setOpis("Racun "
                        + faktura.getOznDokumenta()
                        + " od komitenta "
                        + numSifraDobavljaca.getVal());
                stavkaTrosak.setNazivKonta(nazivKonta);
                stavke.add(stavkaTrosak);
            return stavke;
        }
        return null;
    }

    @Override
    public void commit() {
        // The posting date goes to setDatKnjizenjaTemp; the parent-dialog constructor and initData
        // start their posting date from getDatKnjizenjaTemp.
        setDatKnjizenjaTemp((Date) datKnjizenja.getVal());

        // The selected VAT choice value is read even when the VAT group is hidden.
        String obveznikPDV = (String) ((PzChoice) rgrPdv
                .getSelectedValue()).getValue();

        // For a VAT-relevant supplier (getDomaciKomitent() 0, or 1 with getObveznikPDV() 1) with a
        // non-exempt choice, OBRACUNAT_SA_PRAVOM commits without a check. Any other choice commits
        // only when the computed amount equals the entered amount exactly: 1000.00 plus 200.00
        // against 1200.00 passes, while against 1199.99 it shows the error and does not commit.
        if ((komitent.getDomaciKomitent() == 0 || (komitent
                .getDomaciKomitent() == 1 && komitent.getObveznikPDV() == 1))
                && !obveznikPDV.equals("OSLOBODJENO")) {
            if (obveznikPDV.equals("OBRACUNAT_SA_PRAVOM")) {
                super.commit();
            } else {
                if (dblObracunatIznos.getVal().compareTo(dblIznos.getVal()) != 0) {
                    PzSwingUtility
                            .showErrorMessage(
                                    this,
                                    "Unet iznos se ne poklapa sa zbirom unete osnovice i PDV-a. Ne možete nastaviti dalje.");
                } else {
                    super.commit();
                }
            }
        } else {
            // For a supplier that is not VAT-relevant, or an exempt choice, the tax rows are
            // cleared before the superclass commit.
            tblPorez.resetPorezi();
            super.commit();
        }
        // remember the expense account for this supplier
        if (!numKonto.isEmpty()) {
            // The KONTO_TROSKA parameter, keyed by supplier code, is merged in its own
            // transaction, so it is inserted or overwritten; account 5400 with analytics 12 is
            // stored as "5400:12". This step runs after every branch above, including the one
            // where the amount check stopped the commit.
            Komitentparameter p = new Komitentparameter();
            KomitentparameterPK pk = new KomitentparameterPK(komitent.getSfrKomitent(), "KONTO_TROSKA");
            p.setId(pk);
            p.setValue(numKonto.getText()+":"+txtAnalitika.getText());
            // This manager comes from PzEntityManager; the local variable hides the em field that
            // initData set.
            EntityManager em = PzEntityManager.getEm();
            em.getTransaction().begin();
            em.merge(p);
            em.getTransaction().commit();
        } else{
            // With no account entered, the parameter is overwritten with an empty value, which
            // setEntity skips, so the supplier no longer has a default.
            KomitentparameterPK pk = new KomitentparameterPK(komitent.getSfrKomitent(), "KONTO_TROSKA");
            Komitentparameter p = new Komitentparameter();
            p.setId(pk);
            p.setValue("");
            EntityManager em = PzEntityManager.getEm();
            em.getTransaction().begin();
            em.merge(p);
            em.getTransaction().commit();
        	
        }

    }
    /**
     * The returned verifier is attached to the supplier code field. For a supplier that is not
     * domestic (getDomaciKomitent() != 1) it loads the exchange rate for the default currency on
     * the posting date and refuses to let focus leave while no rate exists. Only then are the
     * foreign amount label and field shown. With no supplier chosen yet, it hides them and
     * lets focus move on.
     */
    private InputVerifier getInputVerifier() {		
		return new InputVerifier() {				
			@Override
			public boolean verify(JComponent input) {
				if(komitent != null && komitent.getDomaciKomitent()!=1){					
					// The currency code is read through the stored em, and the posting date must
					// already be set because it is part of the rate key. E.g. a supplier with
					// getDomaciKomitent() 0 and no rate for the default currency on that date
					// keeps focus in the supplier code field.
					kurs = em.find(Kurs.class,
	    					new KursPK(PzParameter.getParameterValue("DEF_VALUTA","EUR",em),datKnjizenja.getVal()));
					if(kurs==null){
						PzSwingUtility.showErrorMessage(FakturaDobavljaca.this, "Na datum knjizenja ne postoji kurs valute!"
				    		+ " Preuzmite kurs za valutu - " +stranaValuta+" na datum prometa kroz opciju: Šifarnici->Kursna lista");
						return false;
					}
					// kurs remains set after this, so the foreign amount verifier can convert with
					// it.
					lblIznosUValuti.setVisible(true);
					dfIznosUValuti.setVisible(true);
				}
				else{
					// Domestic suppliers (getDomaciKomitent() 1) take this branch too, as well as
					// the case with no supplier.
					lblIznosUValuti.setVisible(false);
					dfIznosUValuti.setVisible(false);
				}
				return true;
			}
		};
	}
}
