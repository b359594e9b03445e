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
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Fakturausluga;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.PovracajUplateKupcuManager;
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

/**
 * Dialog for posting a refund of a customer payment against an invoice: it is filled from a chosen
 * customer and a chosen invoice, and on OK it builds an Uplata of type UPLATA_KUPCA_POVRACAJ that
 * PovracajUplateKupcuManager posts.
 */
public class PovracajUplateKupcu extends PzDialogAkcija {

	@Override
	public void setEntity(PzEntity entity, Component comp) {
		
		if(entity instanceof Komitent) {
			this.komitent = (Komitent)entity;
			numSifraKupca.setVal(((Komitent)entity).getSfrKomitent());
			txtNazivKupca.setVal(((Komitent)entity).getNaziv());
			// Choosing a customer clears the invoice mark, so an invoice picked for an earlier
			// customer is not left on screen. The faktura field keeps its old value until a new
			// invoice is set.
			txtOznakaFakture.setVal(""); //ne treba da se vidi oznaka
		}
		
		else if(entity instanceof PzDokument) {
			// This is kept because getNewDokument reads the id, mark, type and unit from it and
			// the manager receives it. If no invoice has been chosen before commit, getNewDokument
			// fails on null.
			this.faktura = (PzDokument)entity;
			if(entity instanceof Faktura) {
				Faktura f = (Faktura)entity;
				dblIznosFakture.setVal(f.getIznos());
				dblStorniranoZa.setVal(f.getStornoIznos());
				dblUkupneUplate.setVal(f.getUplata());
				// Debt is amount minus storno minus payments; for example 1000 - 200 - 300 gives
				// 500. The value is only shown here and does not limit the refund amount.
				dblDug.setVal(f.getIznos().subtract(f.getStornoIznos()).subtract(f.getUplata()));
			}else{
				// The cast goes through Object because Fakturausluga is not known as a subtype of
				// PzEntity here; any PzDokument that is not a Faktura must be a Fakturausluga, or
				// this throws ClassCastException.
				Fakturausluga f = (Fakturausluga)(Object)entity;
				dblIznosFakture.setVal(f.getIznos());
				dblStorniranoZa.setVal(f.getStornoIznos());
				dblUkupneUplate.setVal(f.getUplata());
				dblDug.setVal(f.getIznos().subtract(f.getStornoIznos()).subtract(f.getUplata()));
			}
		}
		
	}
	
	private static final long serialVersionUID = -5862964371278645971L;

	/**
	 * Opens the dialog alone without a parent, for trying out the layout. The date is not seeded
	 * and no entities are set.
	 */
	public static void main(String[] args) {
		try {
			PovracajUplateKupcu dialog = new PovracajUplateKupcu();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
            e.printStackTrace();
        }
	}
	

	/**
	 * Create the dialog.
	 */
	public PovracajUplateKupcu(){
		try {
			initGUI();
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this,e);
		}
	}
	
	
	
	public PovracajUplateKupcu(PzDialog parent){
		super(parent);
		try {
			initGUI();
			// Only the constructor with a parent seeds the date with the last posting date, so
			// consecutive postings keep the same date. The no-argument constructor leaves the date
			// empty.
			datDatum.setVal(getDatKnjizenjaTemp());
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this,e);
		}
	}
	
	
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
	private PzDoubleField dblPovracaj;
	private	PzRadioGroup<PzChoice> rgrTip;

	/**
	 * Create the GUI.
	 */
	private void initGUI() throws Exception{
		{
			getContentPane().setLayout(new BorderLayout());
		}
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
			
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			contentPanel.add(buttonPane, BorderLayout.SOUTH);
			
			JButton okButton = new JButton("OK");
			okButton.setIcon(new ImageIcon(PovracajUplateKupcu.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
			okButton.addActionListener(this);
			okButton.setActionCommand("OK");
			buttonPane.add(okButton);
			getRootPane().setDefaultButton(okButton);
			
			
		}
		{
			pnlHeader = new PzPanelHeader();
			pnlHeader.setTitle("Knji\u017eenje povra\u0107aja uplate kupca");
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{
			pnlForm = new PzPanel();
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			gbl_pnlForm.columnWidths = new int[]{113, 102, 39, 72, 141, 59, 0};
			gbl_pnlForm.rowHeights = new int[]{0, 27, 0, 0, 0, 0, 26, 36, 0};
			gbl_pnlForm.columnWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE};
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
				lblUplata = new JLabel("Povra\u0107aj:");
				GridBagConstraints gbc_lblUplata = new GridBagConstraints();
				gbc_lblUplata.anchor = GridBagConstraints.EAST;
				gbc_lblUplata.insets = new Insets(0, 0, 5, 5);
				gbc_lblUplata.gridx = 3;
				gbc_lblUplata.gridy = 0;
				pnlForm.add(lblUplata, gbc_lblUplata);
			}
			{
				dblPovracaj = new PzDoubleField();
				// Only the refund amount verifies its input. The other number fields are read-only
				// and display only.
				dblPovracaj.setVerifyInput(true);
				GridBagConstraints gbc_dblPovracaj = new GridBagConstraints();
				gbc_dblPovracaj.insets = new Insets(0, 0, 5, 5);
				gbc_dblPovracaj.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblPovracaj.gridx = 4;
				gbc_dblPovracaj.gridy = 0;
				pnlForm.add(dblPovracaj, gbc_dblPovracaj);
			}
			{
				lblifraKupca = new JLabel("\u0160ifra kupca:");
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
				// The customer name is display only and is filled from the selected customer in
				// setEntity.
				txtNazivKupca.setFocusable(false);
				txtNazivKupca.setEditable(false);
				GridBagConstraints gbc_txtNazivKupca = new GridBagConstraints();
				gbc_txtNazivKupca.gridwidth = 4;
				gbc_txtNazivKupca.insets = new Insets(0, 0, 5, 0);
				gbc_txtNazivKupca.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtNazivKupca.gridx = 2;
				gbc_txtNazivKupca.gridy = 1;
				pnlForm.add(txtNazivKupca, gbc_txtNazivKupca);
			}
			{
				rgrTip = PzComponentFactory.createGroupTipUplate();
				rgrTip.setBorder(new TitledBorder(null, "Na\u010din pla\u0107anja:", TitledBorder.LEADING, TitledBorder.TOP, null, null));
				GridBagConstraints gbc_rgrTip = new GridBagConstraints();
				gbc_rgrTip.insets = new Insets(0, 0, 0, 5);
				gbc_rgrTip.gridheight = 6;
				gbc_rgrTip.fill = GridBagConstraints.BOTH;
				gbc_rgrTip.gridx = 4;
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
				// The invoice-mark field is tied to the customer-code field and limited to the
				// FAKTURA document type. The chosen document comes back to this dialog through
				// setEntity.
				txtOznakaFakture = PzComponentFactory.createOznDokumentaField(numSifraKupca, 1,TipDokumentConfig.get().FAKTURA, null, this,null,null);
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
		}
		
		pnlForm.setFocusTraversalPolicyProvider(true);
		// Focus order skips the read-only fields and the customer name. The radio group enters the
		// order through its button that is selected when the form is built, so a different
		// selection later does not change which button is in the order.
		pnlForm.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[]{datDatum, numSifraKupca, txtOznakaFakture, dblPovracaj, rgrTip.getSelectedButton()}));
		
		pack();
	}
	
	

	@Override
	public void actionPerformed(ActionEvent e) {
		// Validation runs before anything else, so commit is never reached with invalid fields.
		if(!pnlForm.validateForm(true)) return;
		// The date is remembered before commit so the next dialog opened with a parent starts with
		// it. If validation fails, nothing is stored and the method returns early.
		setDatKnjizenjaTemp(datDatum.getVal());
		commit();
	}
	
	@Override
	public Date getDatKnjizenja() {
		return datDatum.getVal();
	}

	
	@Override
	public PzDokument getNewDokument() throws Exception {
		
		// A new Uplata is built on each call and kept in a field, because getUplataManager passes
		// this same instance to the manager. That call must therefore come after this one.
		uplata = new Uplata();
		uplata.setDatum(datDatum.getVal());
		// The amount entered by the user is stored as given, as a positive value. The type set
		// below marks the record as a refund.
		uplata.setIznos(dblPovracaj.getBigDecimal());
		uplata.setPoDokumentu(faktura.getIdDok());
		uplata.setOznDokumenta(faktura.getOznDokumenta());
		// Type and mark are copied from the source document so the refund points back to the
		// invoice or service invoice it belongs to.
		uplata.setTipDokumentaUpl(faktura.getTip());
		uplata.setKomitent(komitent);
		uplata.setTip(TipDokumentConfig.get().UPLATA_KUPCA_POVRACAJ);
		// The subtype is the value of the selected payment-method choice and is cast to String. If
		// no choice is selected, this fails.
		uplata.setPodTip((String)(rgrTip.getSelectedValue()).getValue());
		uplata.setRadnajedinica(faktura.getRadnajedinica());
		
		return uplata;
	}

	
	@Override
	public UplataManager getUplataManager() {
		return new PovracajUplateKupcuManager(faktura,uplata);
	}

	private PzDokument faktura;
	private Uplata uplata;
	private Komitent komitent;
	private PzTextField txtNazivKupca;
}
