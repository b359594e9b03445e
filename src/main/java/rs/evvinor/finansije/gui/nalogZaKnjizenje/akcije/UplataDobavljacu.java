/*
 * Dialog for booking one payment to a supplier against one of that supplier's invoices. The user
 * picks a date, a supplier and an invoice; setEntity receives the supplier and the invoice, fills
 * the read-only invoice totals and proposes the remaining debt as the amount. For a foreign
 * supplier, a currency rate must exist for the chosen date, and an amount typed in that currency
 * is converted into the booked amount. On OK the form is validated, the date is kept for the next
 * dialog and the inherited commit runs; getNewDokument then builds the Uplata and getUplataManager
 * pairs it with the invoice for booking.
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
import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.commons.PzParameter;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Kurs;
import rs.evvinor.db.entity.KursPK;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataDobavljacuManager;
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
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Uplata dobavljacu
 */
public class UplataDobavljacu extends PzDialogAkcija{

	private static final long serialVersionUID = -5862964371278645971L;
	private final JPanel contentPanel = new JPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private PzDateField datDatum;
	private JLabel lblDatum;
	private JLabel lblifraKupca;
	private PzNumericOnlyTextField numSifraDobavljaca;
	private JLabel lblOznakafakture;
	private PzDoubleField dfUplataUValuti;
	private JLabel lblUplataUValuti;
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
	private PzTextField txtNazivDobavljaca;
	/**
	 * Payment built by getNewDokument and handed to the manager by getUplataManager, so
	 * getNewDokument must run first or the manager gets null or an older payment.
	 */
	private Uplata uplata;
	/**
	 * Invoice chosen through setEntity; it must be set before getNewDokument, which reads its id,
	 * designation, type and unit.
	 */
	private Kalkulacija fakturaDobavljaca;
	/**
	 * Supplier set by setEntity; the currency verifiers dereference it, so they must not run
	 * before a supplier is chosen.
	 */
	private Komitent komitent;
	/**
	 * Rate last found for the supplier's currency and the date in datDatum; shared by the
	 * verifiers and used for the currency conversion.
	 */
	protected Kurs kurs;
	/**
	 * Currency name from the DEF_VALUTA parameter, or EUR when it is absent; it only appears in
	 * the label text and the rate error messages.
	 */
	private String stranaValuta;
	/**
	 * Entity manager handed in through initData; only the private verifier reads rates through it,
	 * while the field verifiers open and close their own.
	 */
	private EntityManager em;
	
	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Standalone launch without a parent dialog; errors only go to the stack trace.
		try {
			UplataDobavljacu dialog = new UplataDobavljacu();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public UplataDobavljacu() {
		// initGUI must run first, because the currency label is created there and is written just
		// after.
		try{
			initGUI();
			stranaValuta=PzParameter.getParameterValue("DEF_VALUTA","EUR");
			lblUplataUValuti.setText("Uplata u valuti-" + stranaValuta);
		}catch (Exception e){
			PzMysqlExceptionHandler.handle(this,e);
		}
	}
	/**
	 * Constructor used from a parent dialog; unlike the no-argument one, it fills the date from
	 * the temporary booking date.
	 */
	public UplataDobavljacu(PzDialog parent){
		super(parent);
		try{
			initGUI();
			// The temporary date is the one actionPerformed stored on the last OK, so consecutive
			// payments open on the same booking date.
			datDatum.setVal(getDatKnjizenjaTemp());
			stranaValuta=PzParameter.getParameterValue("DEF_VALUTA","EUR");
			lblUplataUValuti.setText("Uplata u valuti-" + stranaValuta);
		}catch (Exception e) {
			PzMysqlExceptionHandler.handle(this,e);
		}
		
	}
	/**
	 * Builds the form in a GridBagLayout under a header, with the OK button below. The text
	 * fields, the currency verifiers and the first focus order are all set up here.
	 */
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
				okButton.setIcon(new ImageIcon(FakturaDobavljaca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
				// The dialog itself handles the click, so actionPerformed is the OK handler; as
				// the default button, Enter triggers it too.
				okButton.addActionListener(this);
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
		}
		{
			pnlHeader = new PzPanelHeader();
			pnlHeader.setTitle("Knjiženje uplate dobavljaču");
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{
			pnlForm = new PzPanel();
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			// The last zero-width column and row, with Double.MIN_VALUE weights, take up any extra
			// space so the real cells keep their sizes.
			gbl_pnlForm.columnWidths = new int[]{98, 102, 96, 99, 58, 144, 0};
			gbl_pnlForm.rowHeights = new int[]{0, 27, 0, 0, 0, 0, 26, 36, 0};
			gbl_pnlForm.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_pnlForm.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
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
				lblUplata = new JLabel("Uplata:");
				GridBagConstraints gbc_lblUplata = new GridBagConstraints();
				gbc_lblUplata.anchor = GridBagConstraints.EAST;
				gbc_lblUplata.insets = new Insets(0, 0, 5, 5);
				gbc_lblUplata.gridx = 3;
				gbc_lblUplata.gridy = 0;
				// The inline constraints passed to add decide the place: the label sits in column
				// 4 and the amount field in column 5 of the first row, after the hidden currency
				// label and field in columns 2 and 3.
				pnlForm.add(lblUplata, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
			}
			{
				dblUplata = new PzDoubleField();
				dblUplata.setVerifyInput(true);
				GridBagConstraints gbc_dblUplata = new GridBagConstraints();
				gbc_dblUplata.insets = new Insets(0, 0, 5, 0);
				gbc_dblUplata.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblUplata.gridx = 4;
				gbc_dblUplata.gridy = 0;
				pnlForm.add(dblUplata, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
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
				// Supplier-code field from the factory; the supplier record itself reaches this
				// dialog through setEntity.
				numSifraDobavljaca = PzComponentFactory.createKomitentField();
				GridBagConstraints gbc_numSifraDobavljaca = new GridBagConstraints();
				gbc_numSifraDobavljaca.insets = new Insets(0, 0, 5, 5);
				gbc_numSifraDobavljaca.fill = GridBagConstraints.HORIZONTAL;
				gbc_numSifraDobavljaca.gridx = 1;
				gbc_numSifraDobavljaca.gridy = 1;
				pnlForm.add(numSifraDobavljaca, gbc_numSifraDobavljaca);
				// On leaving the code field for a foreign supplier, the rate for that supplier's
				// currency and the current date is looked up. Without a rate focus stays put and
				// moves to the date so it can be changed; with a rate the foreign-amount field and
				// its label appear.
				numSifraDobavljaca.setInputVerifier(new InputVerifier() {
					
					@Override
					public boolean verify(JComponent input) {
						
						// A value of 1 marks a domestic supplier, who needs no rate and always
						// passes.
						if (komitent.getDomaciKomitent()!=1) {
							EntityManager em = PzEntityManagerFactory.getInstance().createEm();
							kurs = em.find(Kurs.class, new KursPK(komitent.getStranaValuta(), datDatum.getVal()));
							em.close();
							
							// The rate key is currency plus date, so changing the date after this
							// check means a new lookup in the amount verifier.
							if (kurs == null) {
								PzSwingUtility.showErrorMessage(UplataDobavljacu.this,"Na datum knjiženja ne postoji kurs valute! Preuzmite kurs za valutu - " + stranaValuta + " na datum prometa kroz opciju: Šifarnici->Kursna lista");
								datDatum.requestFocus();
								return false;
							}else{
								// The label switches from the default currency set in the
								// constructor to the supplier's own currency.
								lblUplataUValuti.setText("Uplata u valuti " + komitent.getStranaValuta() );
								lblUplataUValuti.setVisible(true);
								dfUplataUValuti.setVisible(true);
							}
						}
						return true;
					}
				});
			}
			{
				txtNazivDobavljaca = new PzTextField();
				txtNazivDobavljaca.setFocusable(false);
				txtNazivDobavljaca.setEditable(false);
				GridBagConstraints gbc_txtNazivDobavljaca = new GridBagConstraints();
				gbc_txtNazivDobavljaca.gridwidth = 3;
				gbc_txtNazivDobavljaca.insets = new Insets(0, 0, 5, 0);
				gbc_txtNazivDobavljaca.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtNazivDobavljaca.gridx = 2;
				gbc_txtNazivDobavljaca.gridy = 1;
				pnlForm.add(txtNazivDobavljaca, gbc_txtNazivDobavljaca);
			}
			{
				// Payment-type choices; the value of the selected choice becomes the payment's
				// subtype in getNewDokument. The group spans six rows of the right-hand column.
				rgrTip = PzComponentFactory.createGroupTipUplate();
				rgrTip.setBorder(new TitledBorder(null, "Način plaćanja:", TitledBorder.LEADING, TitledBorder.TOP, null, null));
				GridBagConstraints gbc_rgrTip = new GridBagConstraints();
				gbc_rgrTip.gridheight = 6;
				gbc_rgrTip.fill = GridBagConstraints.BOTH;
				gbc_rgrTip.gridx = 4;
				gbc_rgrTip.gridy = 2;
				pnlForm.add(rgrTip, new GridBagConstraints(5, 2, 1, 6, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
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
				// The invoice field is tied to the supplier-code field and to this dialog; the
				// invoice totals below are filled only through setEntity's document branch.
				txtOznakaFakture = PzComponentFactory.createOznDokumentaField(numSifraDobavljaca, 2, null,null,this,null,null);
				GridBagConstraints gbc_txtOznakaFakture = new GridBagConstraints();
				gbc_txtOznakaFakture.gridwidth = 2;
				gbc_txtOznakaFakture.insets = new Insets(0, 0, 5, 5);
				gbc_txtOznakaFakture.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtOznakaFakture.gridx = 1;
				gbc_txtOznakaFakture.gridy = 2;
				pnlForm.add(txtOznakaFakture, gbc_txtOznakaFakture);
			}
			{
				lblUplataUValuti = new JLabel();
				// Hidden until a foreign supplier passes the rate check, since domestic payments
				// have no foreign amount.
				pnlForm.add(lblUplataUValuti, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				// The name lets the resource map below target this label; the constructors set its
				// text after the injection, so their text is what shows.
				lblUplataUValuti.setName("lblUplataUValuti");
				lblUplataUValuti.setVisible(false);
			}
			{
				dfUplataUValuti = new PzDoubleField();
				pnlForm.add(dfUplataUValuti, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
				dfUplataUValuti.setVisible(false);
				dfUplataUValuti.setInputVerifier(new InputVerifier() {
					
					@Override
					public boolean verify(JComponent input) {
						// Converts the foreign-currency amount into the booked amount by the
						// middle rate: 100.00 at a rate of 117.25 gives 11725.00 in dblUplata. A
						// zero amount or a missing rate leaves dblUplata unchanged, so a value
						// typed directly into dblUplata is kept. Always returns true, so focus is
						// never held here. The rate is read again for the date now in datDatum.
						if (dfUplataUValuti.getVal().doubleValue()!=0 && komitent.getDomaciKomitent()!=1) {
							EntityManager em = PzEntityManagerFactory.getInstance().createEm();
							kurs = em.find(Kurs.class, new KursPK(komitent.getStranaValuta(), datDatum.getVal()));
							em.close();
						}
						if (dfUplataUValuti.getVal().doubleValue()!=0 && kurs!=null) {
							dblUplata.setVal(dfUplataUValuti.getVal()*kurs.getSrednji().doubleValue());
						}
						return true;
					}
				});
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
				dblIznosFakture.setBackground(new Color(176, 196, 222));
				// The four totals are non-focusable and read-only, so focus skips them and only
				// setEntity can fill them.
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
			pnlForm.setFocusTraversalPolicyProvider(true);
			// The last entry is the radio button selected when this array is built, so a choice
			// made later does not change the focus order.
			pnlForm.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{datDatum, numSifraDobavljaca, txtOznakaFakture, dblUplata, rgrTip.getSelectedButton()}));			
		}
		// Components are injected from the resource bundle of this class, matched by component
		// name, after packing.
		pack();
		setRestorable(false);
		//dialog resource bundle
		Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
	}

	/* (non-Javadoc)
	 * @see rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PzDialogAkcija#setEntity(rs.evvinor.db.PzEntity, java.awt.Component)
	 */
	@Override
	public void setEntity(PzEntity entity, Component component) {
		// A supplier resets the invoice field, so an invoice of the previous supplier cannot stay
		// selected.
		if (entity instanceof Komitent) {
			komitent = (Komitent) entity;
			numSifraDobavljaca.setVal(((Komitent) entity).getSfrKomitent());
			txtNazivDobavljaca.setVal(((Komitent) entity).getNaziv());
			txtOznakaFakture.setVal("");
			// A foreign supplier gets the foreign-amount field in the focus order, between the
			// invoice and the booked amount; the field only becomes visible once the code field's
			// rate check passes.
			if (komitent.getDomaciKomitent() != 1) {
				pnlForm.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{datDatum, numSifraDobavljaca, txtOznakaFakture,dfUplataUValuti, dblUplata, rgrTip.getSelectedButton()}));			
			}else{
				dfUplataUValuti.setVisible(false);
				lblUplataUValuti.setVisible(false);
				pnlForm.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{datDatum, numSifraDobavljaca, txtOznakaFakture, dblUplata, rgrTip.getSelectedButton()}));
			}
		}else if (entity instanceof PzDokument){
			// Any document is cast to Kalkulacija, so only that type may be passed here.
			fakturaDobavljaca = (Kalkulacija) entity;
			dblIznosFakture.setVal(fakturaDobavljaca.getIznos());
			dblStorniranoZa.setVal(fakturaDobavljaca.getStornoIznos());
			dblUkupneUplate.setVal(fakturaDobavljaca.getUplata());
			dblDug.setVal(fakturaDobavljaca.getDug());
			// The proposed payment equals the remaining debt: an invoice with 600.00 still owed
			// opens with 600.00 to pay, which the user may lower for a partial payment.
			dblUplata.setVal(fakturaDobavljaca.getDug());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Failed validation returns early and leaves the dialog open with nothing stored.
		if (!pnlForm.validateForm(true)) return;		
		// The date is stored before commit, so it carries over to the next dialog even if the
		// booking fails.
		setDatKnjizenjaTemp(datDatum.getVal());
		commit();		
	}

	/* (non-Javadoc)
	 * @see rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PzDialogAkcija#getDatKnjizenja()
	 */
	@Override
	public Date getDatKnjizenja() {
		return datDatum.getVal();
	}

	/* (non-Javadoc)
	 * @see rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PzDialogAkcija#getNewDokument()
	 */
	@Override
	public PzDokument getNewDokument() throws Exception {
		// A new payment on every call; the booked amount is the home-currency value in dblUplata,
		// converted from the foreign amount where one was typed.
		uplata = new Uplata();
		uplata.setDatum(datDatum.getVal());		
		uplata.setIznos(dblUplata.getBigDecimal());
		// The payment points at the invoice by its document id and copies its designation, type
		// and unit, which is how it is matched to that invoice.
		uplata.setPoDokumentu(fakturaDobavljaca.getIdDok());
		uplata.setOznDokumenta(fakturaDobavljaca.getOznDokumenta());
		uplata.setTipDokumentaUpl(fakturaDobavljaca.getTip());
		uplata.setRadnajedinica(fakturaDobavljaca.getRadnajedinica());
		uplata.setTip(TipDokumentConfig.get().UPLATA_DOBAVLJACU);
		// The selected choice's value must be a String, or the cast fails.
		uplata.setPodTip((String) ((PzChoice)rgrTip.getSelectedValue()).getValue());
		uplata.setKomitent(komitent);		
		return uplata;
	}

	/* (non-Javadoc)
	 * @see rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PzDialogAkcija#initData(javax.persistence.EntityManager)
	 */
	@Override
	public void initData(EntityManager em) {
		// The manager is kept without being closed here, and only the private verifier uses it.
		this.em =em;
	}
	
	/* (non-Javadoc)
	 * @see rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PzDialogAkcija#getUplataManager()
	 */
	@Override
	public UplataManager getUplataManager() {
		// A new manager on each call, taking the invoice and the payment last built by
		// getNewDokument.
		return new UplataDobavljacuManager(fakturaDobavljaca, uplata);
	}
	
	/**
	 * Same rate check as the supplier-code verifier, but through the shared manager, which it
	 * leaves open; on a missing rate it keeps focus without moving it to the date or showing the
	 * currency fields.
	 */
	private InputVerifier getInputVerifier(){
		InputVerifier iv = new InputVerifier() {
			
			@Override
			public boolean verify(JComponent input) {
				if (komitent.getDomaciKomitent() != 1) {
					kurs = em.find(Kurs.class, new KursPK(komitent.getStranaValuta(), datDatum.getVal()));
					
					if (kurs == null) {
						PzSwingUtility.showErrorMessage(UplataDobavljacu.this,"Na datum prometa ne postoji kurs valute! Preuzmite kurs za valutu - " + stranaValuta + " na datum prometa kroz opciju: Šifarnici->Kursna lista");
						return false;
					}
				}
				return true;
			}
		};
		return iv;
	}

}
