/*
 * Records an advance payment to a supplier in a Swing dialog and turns the entered values into an
 * Uplata document. The constructor given a parent fills both dates from values kept by the
 * superclass. setEntity stores the chosen Komitent and shows or hides the VAT widgets. The OK
 * button runs actionPerformed, which validates the form and then calls commit; commit saves the
 * dates back, checks the amount against the tax totals and passes on to the superclass.
 * getNewDokument builds the Uplata from the fields and the stored komitent, so setEntity must have
 * supplied a Komitent before commit or getNewDokument runs.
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
import java.awt.event.ItemEvent;
import java.sql.Date;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.custom.PzTablePorez;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Dialog action for booking an advance paid to a supplier; the superclass supplies the saved-date
 * accessors, the commit chain and the action-listener role used by the OK button.
 */
public class DatAvans extends PzDialogAkcija {
	private static final long serialVersionUID = 7209610856161412476L;

	/**
	 * Opens the dialog on its own through the no-argument constructor, so there is no parent and
	 * both date fields start empty.
	 */
	public static void main(String[] args) {
		try {
			DatAvans dialog = new DatAvans();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final PzPanel contentPanel = new PzPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private JLabel lblDatumKnjienja;
	private JLabel lblDatumUplate;
	private JLabel lblifraDobavljaa;
	private JLabel lblBrojAvansnogRauna;
	private JLabel lblIznosUplate;
	private JLabel lblPdv;
	private JLabel lblOsnovicaPdv;
	private PzDateField datDatumKnjizenja;
	private PzDateField datDatumUplate;
	private PzNumericOnlyTextField numSifraDobavljaca;
	private PzTextField txtOznAvansnogRacuna;
	private PzDoubleField dblIznosUplate;
	private PzDoubleField dblPDV;
	private PzDoubleField dblOsnovicaPDV;
	private PzRadioGroup<PzChoice> rgrPdv;
	private JScrollPane scp;
	private PzRadioGroup<String> rgrTip;

	private PzTablePorez tblPorez;
	private PzTextField txtNazivDobavljaca;

	/**
	 * Replaced by a new Uplata on every getNewDokument call; nothing else in this class reads it.
	 */
	private Uplata uplata;
	/**
	 * Set only in setEntity and read by commit and getNewDokument for its VAT and domestic flags.
	 */
	private Komitent komitent;
	/**
	 * Shown instead of the VAT radio group and tax table when the supplier's VAT-payer flag is 0.
	 */
	private JLabel lblObveznik;

	/**
	 * Create the dialog.
	 */
	public DatAvans() {
		initGUI();
	}

	/**
	 * The dates must be set after initGUI, because the date fields are created there. They take
	 * the values that the last commit saved, so consecutive entries reuse the same dates.
	 */
	public DatAvans(final PzDialog parent) {
		super(parent);
		initGUI();

		datDatumKnjizenja.setVal(getDatKnjizenjaTemp());
		datDatumUplate.setVal(getDatUplateTemp());

	}

	/**
	 * Builds the whole form: the OK button at the bottom, a header at the top and a GridBagLayout
	 * form in the centre holding the fields, the VAT choice, the tax table and its two computed
	 * totals.
	 */
	private void initGUI() {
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
				okButton.setIcon(new ImageIcon(DatAvans.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
				// The dialog itself listens, so a click reaches actionPerformed. Making it the
				// default button lets Enter trigger the same path.
				okButton.addActionListener(this);
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
		}
		{
			pnlHeader = new PzPanelHeader();
			pnlHeader.setOpaque(false);
			pnlHeader.setTitle("Knjiženje uplate avansa dobavljaču");
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{
			pnlForm = new PzPanel();
			pnlForm.setOpaque(false);
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			// Gives five real columns and seven real rows. Only column 2 and row 6 carry weight,
			// so extra width goes to the middle column and extra height to the empty row under the
			// table.
			gbl_pnlForm.columnWidths = new int[] { 112, 120, 98, 111, 108, 0 };
			gbl_pnlForm.rowHeights = new int[] { 0, 0, 0, 0, 31, 110, 19, 0 };
			gbl_pnlForm.columnWeights = new double[] { 0.0, 0.0, 1.0, 0.0, 0.0, Double.MIN_VALUE };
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
				lblBrojAvansnogRauna = new JLabel("Oznaka av. računa:");
				GridBagConstraints gbc_lblBrojAvansnogRauna = new GridBagConstraints();
				gbc_lblBrojAvansnogRauna.anchor = GridBagConstraints.EAST;
				gbc_lblBrojAvansnogRauna.insets = new Insets(0, 0, 5, 5);
				gbc_lblBrojAvansnogRauna.gridx = 2;
				gbc_lblBrojAvansnogRauna.gridy = 0;
				pnlForm.add(lblBrojAvansnogRauna, gbc_lblBrojAvansnogRauna);
			}
			{
				txtOznAvansnogRacuna = new PzTextField();
				txtOznAvansnogRacuna.setVerifyInput(true);
				GridBagConstraints gbc_txtOznAvansnogRacuna = new GridBagConstraints();
				gbc_txtOznAvansnogRacuna.gridwidth = 2;
				gbc_txtOznAvansnogRacuna.insets = new Insets(0, 0, 5, 0);
				gbc_txtOznAvansnogRacuna.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtOznAvansnogRacuna.gridx = 3;
				gbc_txtOznAvansnogRacuna.gridy = 0;
				pnlForm.add(txtOznAvansnogRacuna, gbc_txtOznAvansnogRacuna);
			}
			{
				lblDatumUplate = new JLabel("Datum uplate:");
				GridBagConstraints gbc_lblDatumUplate = new GridBagConstraints();
				gbc_lblDatumUplate.anchor = GridBagConstraints.EAST;
				gbc_lblDatumUplate.insets = new Insets(0, 0, 5, 5);
				gbc_lblDatumUplate.gridx = 0;
				gbc_lblDatumUplate.gridy = 1;
				pnlForm.add(lblDatumUplate, gbc_lblDatumUplate);
			}
			{
				datDatumUplate = new PzDateField();
				GridBagConstraints gbc_datDatumUplate = new GridBagConstraints();
				gbc_datDatumUplate.insets = new Insets(0, 0, 5, 5);
				gbc_datDatumUplate.fill = GridBagConstraints.HORIZONTAL;
				gbc_datDatumUplate.gridx = 1;
				gbc_datDatumUplate.gridy = 1;
				pnlForm.add(datDatumUplate, gbc_datDatumUplate);
			}
			{
				lblIznosUplate = new JLabel("Iznos uplate:");
				GridBagConstraints gbc_lblIznosUplate = new GridBagConstraints();
				gbc_lblIznosUplate.anchor = GridBagConstraints.EAST;
				gbc_lblIznosUplate.insets = new Insets(0, 0, 5, 5);
				gbc_lblIznosUplate.gridx = 2;
				gbc_lblIznosUplate.gridy = 1;
				pnlForm.add(lblIznosUplate, gbc_lblIznosUplate);
			}
			{
				dblIznosUplate = new PzDoubleField();
				dblIznosUplate.setVerifyInput(true);
				GridBagConstraints gbc_dblIznosUplate = new GridBagConstraints();
				gbc_dblIznosUplate.insets = new Insets(0, 0, 5, 5);
				gbc_dblIznosUplate.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblIznosUplate.gridx = 3;
				gbc_dblIznosUplate.gridy = 1;
				pnlForm.add(dblIznosUplate, gbc_dblIznosUplate);
			}
			{
				lblifraDobavljaa = new JLabel("Šifra dobavljača");
				GridBagConstraints gbc_lblifraDobavljaa = new GridBagConstraints();
				gbc_lblifraDobavljaa.anchor = GridBagConstraints.EAST;
				gbc_lblifraDobavljaa.insets = new Insets(0, 0, 5, 5);
				gbc_lblifraDobavljaa.gridx = 0;
				gbc_lblifraDobavljaa.gridy = 2;
				pnlForm.add(lblifraDobavljaa, gbc_lblifraDobavljaa);
			}
			{
				numSifraDobavljaca = PzComponentFactory.createKomitentField();
				GridBagConstraints gbc_numSifraDobavljaca = new GridBagConstraints();
				gbc_numSifraDobavljaca.insets = new Insets(0, 0, 5, 5);
				gbc_numSifraDobavljaca.fill = GridBagConstraints.HORIZONTAL;
				gbc_numSifraDobavljaca.gridx = 1;
				gbc_numSifraDobavljaca.gridy = 2;
				pnlForm.add(numSifraDobavljaca, gbc_numSifraDobavljaca);
			}

			// Created before the form rows so its listener is attached before any selection can
			// happen. It is only placed into the grid further down, at row 5 beside the tax table.
			rgrPdv = PzComponentFactory.createRadioGroup();
			rgrPdv.addRadioGroupListener(new PzRadioGroupListener() {
				@Override
				public void selectionChanged(final PzRadioGroupEvent evt) {
					selectionChangedrgrPdv(evt);
				}
			});

			{
				// Read-only and skipped by focus; its only source is the supplier name written in
				// setEntity.
				txtNazivDobavljaca = new PzTextField();
				txtNazivDobavljaca.setEditable(false);
				txtNazivDobavljaca.setFocusable(false);
				GridBagConstraints gbc_txtNazivDobavljaca = new GridBagConstraints();
				gbc_txtNazivDobavljaca.gridwidth = 3;
				gbc_txtNazivDobavljaca.insets = new Insets(0, 0, 5, 0);
				gbc_txtNazivDobavljaca.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtNazivDobavljaca.gridx = 2;
				gbc_txtNazivDobavljaca.gridy = 2;
				pnlForm.add(txtNazivDobavljaca, gbc_txtNazivDobavljaca);
			}
			{
				lblObveznik = new JLabel("Komitent nije PDV obveznik");
				lblObveznik.setVisible(false);
				lblObveznik.setForeground(Color.BLUE);
				GridBagConstraints gbc_lblObveznik = new GridBagConstraints();
				gbc_lblObveznik.gridwidth = 2;
				gbc_lblObveznik.insets = new Insets(0, 0, 5, 5);
				gbc_lblObveznik.gridx = 0;
				gbc_lblObveznik.gridy = 3;
				pnlForm.add(lblObveznik, gbc_lblObveznik);
			}
			{
				scp = new JScrollPane();
				GridBagConstraints gbc_scp = new GridBagConstraints();
				gbc_scp.insets = new Insets(0, 0, 5, 0);
				gbc_scp.gridwidth = 3;
				gbc_scp.fill = GridBagConstraints.BOTH;
				gbc_scp.gridx = 2;
				gbc_scp.gridy = 5;
				pnlForm.add(scp, gbc_scp);
			}
			{
				tblPorez = PzComponentFactory.createPzTablePorez();
				scp.setViewportView(tblPorez);
			}
			{
				lblPdv = new JLabel("PDV:");
				GridBagConstraints gbc_lblPdv = new GridBagConstraints();
				gbc_lblPdv.anchor = GridBagConstraints.EAST;
				gbc_lblPdv.insets = new Insets(0, 0, 5, 5);
				gbc_lblPdv.gridx = 2;
				gbc_lblPdv.gridy = 3;
				pnlForm.add(lblPdv, gbc_lblPdv);
			}
			{
				// Computed by the tax table from the given expression and kept read-only, so the
				// VAT total always reflects the table rows rather than typed input.
				dblPDV = tblPorez.createExpresionField("$3$");
				dblPDV.setBackground(new Color(173, 216, 230));
				dblPDV.setFocusable(false);
				dblPDV.setEditable(false);
				GridBagConstraints gbc_dblPDV = new GridBagConstraints();
				gbc_dblPDV.insets = new Insets(0, 0, 5, 5);
				gbc_dblPDV.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblPDV.gridx = 3;
				gbc_dblPDV.gridy = 3;
				pnlForm.add(dblPDV, gbc_dblPDV);
			}
			{
				lblOsnovicaPdv = new JLabel("Osnovica + PDV:");
				GridBagConstraints gbc_lblOsnovicaPdv = new GridBagConstraints();
				gbc_lblOsnovicaPdv.insets = new Insets(0, 0, 5, 5);
				gbc_lblOsnovicaPdv.anchor = GridBagConstraints.EAST;
				gbc_lblOsnovicaPdv.gridx = 2;
				gbc_lblOsnovicaPdv.gridy = 4;
				pnlForm.add(lblOsnovicaPdv, gbc_lblOsnovicaPdv);
			}
			{
				// Combines two table-derived terms; commit compares the payment amount against
				// this value.
				dblOsnovicaPDV = tblPorez.createExpresionField("$2$+$3$");
				dblOsnovicaPDV.setBackground(new Color(173, 216, 230));
				dblOsnovicaPDV.setFocusable(false);
				dblOsnovicaPDV.setEditable(false);
				GridBagConstraints gbc_dblOsnovicaPDV = new GridBagConstraints();
				gbc_dblOsnovicaPDV.insets = new Insets(0, 0, 5, 5);
				gbc_dblOsnovicaPDV.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblOsnovicaPDV.gridx = 3;
				gbc_dblOsnovicaPDV.gridy = 4;
				pnlForm.add(dblOsnovicaPDV, gbc_dblOsnovicaPDV);
			}

			rgrPdv.setBorder(new TitledBorder(null, "PDV", TitledBorder.LEADING, TitledBorder.TOP, null, null));
			{
				GridBagConstraints gbc_rgrPdv = new GridBagConstraints();
				gbc_rgrPdv.gridwidth = 2;
				gbc_rgrPdv.insets = new Insets(0, 0, 5, 5);
				gbc_rgrPdv.fill = GridBagConstraints.BOTH;
				gbc_rgrPdv.gridx = 0;
				gbc_rgrPdv.gridy = 5;
				pnlForm.add(rgrPdv, gbc_rgrPdv);
			}
		}

		rgrTip = new PzRadioGroup<String>();
		// The selected string becomes the document's sub-type in getNewDokument; the first entry
		// is preselected, so a value always exists.
		rgrTip.setValues(new String[] { "ROBA", "MATERIJAL", "USLUGE" });
		rgrTip.setSelectedIndex(0);
		rgrTip.setOpaque(false);
		// Placed at row 3, columns 0 to 1, the same cell given to lblObveznik, anchored to the
		// bottom of that cell.
		pnlForm.add(rgrTip, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.SOUTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		rgrTip.setName("rgrTip");
		pnlForm.setFocusTraversalPolicyProvider(true);
		// Fixes the tab order. The VAT entry is whichever radio button is selected at build time,
		// not one looked up when focus moves.
		pnlForm.setFocusTraversalPolicy(new FocusTraversalOnArray(new Component[] { datDatumKnjizenja, datDatumUplate, numSifraDobavljaca, rgrTip, txtOznAvansnogRacuna, dblIznosUplate, rgrPdv.getSelectedButton(), tblPorez }));

		pack();
		// An explicit size applied after pack, so the packed size is discarded.
		setSize(783, 416);
		// Applies the class's resource map to the content pane's components after they all exist.
		Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// Passing true asks the form to validate; on failure nothing is committed and the dialog
		// stays open.
		final boolean formOK = pnlForm.validateForm(true);
		if (!formOK) {
			return;
		}
		commit();
	}

	/**
	 * Reacts only to SELECTED events. Any choice other than OSLOBODJENO shows the tax table.
	 * Choosing OSLOBODJENO while the table still has rows shows an error and resets the group to
	 * its first option. With an empty table it hides the table instead.
	 */
	protected void selectionChangedrgrPdv(final PzRadioGroupEvent evt) {
		if (evt.getStateChange() == ItemEvent.SELECTED) {
			if (!((PzChoice) evt.getValue()).getValue().equals("OSLOBODJENO")) {
				tblPorez.setVisible(true);
			} else {
				if (tblPorez.getPorezi().size() > 0) {
					PzSwingUtility.showErrorMessage(this, "Da biste izabrali ovu opciju, morate prvo ukloniti PDV sa dokumenta.");
					rgrPdv.setSelectedIndex(0);
					return;
				} else {
					tblPorez.setVisible(false);
				}
			}
		}
	}

	@Override
	public void setEntity(final PzEntity entity, final Component component) {
		// Entities of any other type are ignored and leave the current supplier unchanged.
		if (entity instanceof Komitent) {
			komitent = (Komitent) entity;
			numSifraDobavljaca.setVal(((Komitent) entity).getSfrKomitent());
			txtNazivDobavljaca.setVal(((Komitent) entity).getNaziv());
			// A flag of 0 hides the VAT choice and tax table and shows the notice; any other value
			// shows them and hides the notice.
			if (komitent.getObveznikPDV() == 0) {
				tblPorez.setVisible(false);
				rgrPdv.setVisible(false);
				lblObveznik.setVisible(true);
			} else {
				tblPorez.setVisible(true);
				rgrPdv.setVisible(true);
				lblObveznik.setVisible(false);
			}
		}
	}

	@Override
	public Date getDatKnjizenja() {
		return datDatumKnjizenja.getVal();
	}

	@Override
	public PzDokument getNewDokument() throws Exception {
		// Builds a fresh Uplata each time from the current field values plus the stored komitent.
		uplata = new Uplata();
		uplata.setDatum(datDatumUplate.getVal());
		uplata.setIznos(dblIznosUplate.getBigDecimal());
		uplata.setOznDokumenta(txtOznAvansnogRacuna.getVal());
		uplata.setKomitent(komitent);
		uplata.setPodTip(rgrTip.getSelectedValue());
		// Order matters: a foreign supplier (domestic flag 0) gets INO even if it is a VAT payer.
		// Otherwise a non-payer gets NIJE_OBVEZNIK. Only a domestic payer takes the value of the
		// selected VAT choice.
		if (uplata.getKomitent().getDomaciKomitent() == 0) {
			uplata.setPorez("INO");
		} else if (uplata.getKomitent().getObveznikPDV() == 0) {
			uplata.setPorez("NIJE_OBVEZNIK");
		} else {
			uplata.setPorez((String) (rgrPdv.getSelectedValue()).getValue());
		}
		// The table's tax rows are attached whichever tax branch was taken.
		uplata.setTaksadokuments(tblPorez.getPorezi());
		uplata.setTip(TipDokumentConfig.get().UPLATA_DAT_AVANS);

		return uplata;
	}

	@Override
	public void commit() {

		// The dates are saved before the amount check, so even a rejected commit is remembered for
		// the next dialog.
		setDatKnjizenjaTemp(datDatumKnjizenja.getVal());
		setDatUplateTemp(datDatumUplate.getVal());

		// A mismatch blocks only when the supplier's VAT flag is exactly 1 and the choice is
		// neither OSLOBODJENO nor OBRACUNAT_SA_PRAVOM. For example, an amount of 1200 against base
		// 1000 plus VAT 200 passes, while 1150 is rejected under any other choice. Flag values
		// other than 1 skip the check entirely.
		if (!dblIznosUplate.getVal().equals(dblOsnovicaPDV.getVal())) {
			if (komitent.getObveznikPDV() == 1) {
				if (!((PzChoice) rgrPdv.getSelectedValue()).getValue().equals("OSLOBODJENO") && !((PzChoice) rgrPdv.getSelectedValue()).getValue().equals("OBRACUNAT_SA_PRAVOM")) {
					PzSwingUtility.showErrorMessage(this, "Iznos uplate se ne slaže sa zbirom osnovice i PDV-a. Ne možete nastaviti dalje.");
					return;
				}

			}

		}
		// Reached when the amounts match, or when the mismatch is allowed by the VAT flag or
		// choice.
		super.commit();
	}

}
