/*
 * Dialog that records one journal item for an account, with its debit, credit, description and
 * posting date. Its form fields are bound read-write to the Stavkanzk held in stavka, which the
 * parent-aware constructor takes from the session parameter "stavka" before the bindings are
 * built. setEntity receives the chosen Konto and fills the account fields, and shouldBeShown
 * prepares the form from the session flags "update" and "opis_promene". Pressing OK runs
 * actionPerformed, which either updates the parent table's selected row or inserts a new item
 * inside a transaction, then leaves the description and date behind for the next entry.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Date;

import javax.persistence.EntityManager;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.PzEntityUtil;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.db.entity.RadnajedinicaPK;
import rs.evvinor.db.entity.Slobodnaanalitika;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.Tarifnagrupa;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.PzDialogIzradaNaloga;
import rs.evvinor.globals.TipAnalitika;
import rs.evvinor.sifarnici.gui.PzDialogKomintenti;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
import rs.evvinor.sifarnici.gui.PzDialogStopePoreza;
import rs.evvinor.sifarnici.gui.kontniPlan.PzDialogAnalitikaKonta;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.beanConverters.BBBigDecimalConverter;
import rs.evvinor.util.beanConverters.BBDateConverter;

/**
 * Uses the session, parent dialog, item counter and temporary posting date that PzDialogAkcija
 * exposes through getSession, getParentDialog, getBrojac and the DatKnjizenjaTemp accessors.
 */
public class KnjizenjeBezAnalitike extends PzDialogAkcija {

	private static final long serialVersionUID = -4946878880917611410L;
	private final PzPanel contentPanel = new PzPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private PzNumericOnlyTextField numKonto;
	private JLabel lblKonto;
	private JLabel lblDuguje;
	private PzDoubleField dblDuguje;
	private PzDoubleField dblPotrazuje;
	private JLabel lblPotrazuje;
	private JLabel lblOpis;
	private PzTextField txtOpis;
	private JLabel lblDatum;
	private PzDateField dateField;
	private PzTextField txtAnalitika;
	/**
	 * The item the form edits; the parent-aware constructor replaces this default with the
	 * session's item before the bindings are built, so every binding targets that object.
	 */
	private Stavkanzk stavka = new Stavkanzk();
	/**
	 * Account last passed to setEntity; actionPerformed copies its name into a new item and into
	 * any Konto it creates, so inserting a new item relies on it having been set.
	 */
	private Konto konto;
	private PzTextField txtNazivKonta;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Opens the dialog standalone through the no-argument constructor, which reads nothing
		// from the session and skips the gradient.
		try {
			KnjizenjeBezAnalitike dialog = new KnjizenjeBezAnalitike();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public KnjizenjeBezAnalitike() {
		initGUI();
	}

	public KnjizenjeBezAnalitike(PzDialog parent) {
		super(parent);
		// Must come before initGUI: initDataBindings binds whatever object stavka holds at that
		// moment, so a later assignment would leave the fields bound to the default empty item.
		stavka = (Stavkanzk) getSession()
				.getParameter("stavka");
		initGUI();
		contentPanel.setPaintGradient(true);
		contentPanel.setGradient(Color.WHITE,
				PzComponentFactory.COLOR_BLUE_LIGHT, PzPanel.GRADIENT_WEST_EAST);
		
	}

	private void initGUI() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setOpaque(false);
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			contentPanel.add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.setIcon(new ImageIcon(KnjizenjeBezAnalitike.class
						.getResource("/rs/evvinor/finansije/resource/img/check.png")));
				okButton.setActionCommand("OK");
				// actionPerformed handles this button without checking the action command.
				okButton.addActionListener(this);
				buttonPane.add(okButton);
				// Makes Enter anywhere in the dialog press OK.
				getRootPane().setDefaultButton(okButton);
			}
		}
		{
			pnlHeader = new PzPanelHeader();
			pnlHeader.setOpaque(false);
			pnlHeader.setTitle("Knjiženje bez analitike");
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{
			pnlForm = new PzPanel();
			pnlForm.setOpaque(false);
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			gbl_pnlForm.columnWidths = new int[] { 93, 99, 32, 66, 128, 36, 52,
					0 };
			gbl_pnlForm.rowHeights = new int[] { 0, 0, 0, 0, 0 };
			// Only column 6 has a non-zero weight, so it takes all extra width when the dialog
			// grows; the last entries describe a trailing column of zero size.
			gbl_pnlForm.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
					0.0, 1.0, Double.MIN_VALUE };
			gbl_pnlForm.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
					Double.MIN_VALUE };
			pnlForm.setLayout(gbl_pnlForm);
			{
				lblKonto = new JLabel("Konto:");
				GridBagConstraints gbc_lblKonto = new GridBagConstraints();
				gbc_lblKonto.insets = new Insets(0, 0, 5, 5);
				gbc_lblKonto.anchor = GridBagConstraints.EAST;
				gbc_lblKonto.gridx = 0;
				gbc_lblKonto.gridy = 0;
				pnlForm.add(lblKonto, gbc_lblKonto);
			}
			{
				numKonto = new PzNumericOnlyTextField();
				GridBagConstraints gbc_numKonto = new GridBagConstraints();
				gbc_numKonto.insets = new Insets(0, 0, 5, 5);
				gbc_numKonto.fill = GridBagConstraints.BOTH;
				gbc_numKonto.gridx = 1;
				gbc_numKonto.gridy = 0;
				pnlForm.add(numKonto, gbc_numKonto);
			}
			{
				txtAnalitika = new PzTextField();
				// Read-only and skipped by focus traversal: its value is written only by code
				// (setEntity, validateKonto) and through its binding to the item's id.analitika.
				txtAnalitika.setFocusable(false);
				txtAnalitika.setEditable(false);
				GridBagConstraints gbc_txtAnalitika = new GridBagConstraints();
				gbc_txtAnalitika.insets = new Insets(0, 0, 5, 5);
				gbc_txtAnalitika.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtAnalitika.gridx = 3;
				gbc_txtAnalitika.gridy = 0;
				pnlForm.add(txtAnalitika, gbc_txtAnalitika);
			}
			{
				txtNazivKonta = new PzTextField();
				txtNazivKonta.setFocusable(false);
				txtNazivKonta.setEditable(false);
				GridBagConstraints gbc_txtNazivKonta = new GridBagConstraints();
				// Spans columns 4 to 6, right of the analitika in column 3.
				gbc_txtNazivKonta.gridwidth = 3;
				gbc_txtNazivKonta.insets = new Insets(0, 0, 5, 5);
				gbc_txtNazivKonta.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtNazivKonta.gridx = 4;
				gbc_txtNazivKonta.gridy = 0;
				pnlForm.add(txtNazivKonta, gbc_txtNazivKonta);
			}
			{
				lblDuguje = new JLabel("Duguje:");
				GridBagConstraints gbc_lblDuguje = new GridBagConstraints();
				gbc_lblDuguje.anchor = GridBagConstraints.EAST;
				gbc_lblDuguje.insets = new Insets(0, 0, 5, 5);
				gbc_lblDuguje.gridx = 0;
				gbc_lblDuguje.gridy = 1;
				pnlForm.add(lblDuguje, gbc_lblDuguje);
			}
			{
				dblDuguje = new PzDoubleField();
				GridBagConstraints gbc_dblDuguje = new GridBagConstraints();
				gbc_dblDuguje.gridwidth = 2;
				gbc_dblDuguje.insets = new Insets(0, 0, 5, 5);
				gbc_dblDuguje.fill = GridBagConstraints.BOTH;
				gbc_dblDuguje.gridx = 1;
				gbc_dblDuguje.gridy = 1;
				pnlForm.add(dblDuguje, gbc_dblDuguje);
			}
			{
				lblPotrazuje = new JLabel("Potražuje:");
				GridBagConstraints gbc_lblPotrazuje = new GridBagConstraints();
				gbc_lblPotrazuje.insets = new Insets(0, 0, 5, 5);
				gbc_lblPotrazuje.anchor = GridBagConstraints.EAST;
				gbc_lblPotrazuje.gridx = 3;
				gbc_lblPotrazuje.gridy = 1;
				pnlForm.add(lblPotrazuje, gbc_lblPotrazuje);
			}
			{
				dblPotrazuje = new PzDoubleField();
				GridBagConstraints gbc_dblPotrazuje = new GridBagConstraints();
				gbc_dblPotrazuje.insets = new Insets(0, 0, 5, 5);
				gbc_dblPotrazuje.fill = GridBagConstraints.BOTH;
				gbc_dblPotrazuje.gridx = 4;
				gbc_dblPotrazuje.gridy = 1;
				pnlForm.add(dblPotrazuje, gbc_dblPotrazuje);
			}
			{
				lblOpis = new JLabel("Opis promene:");
				GridBagConstraints gbc_lblOpis = new GridBagConstraints();
				gbc_lblOpis.anchor = GridBagConstraints.EAST;
				gbc_lblOpis.insets = new Insets(0, 0, 5, 5);
				gbc_lblOpis.gridx = 0;
				gbc_lblOpis.gridy = 2;
				pnlForm.add(lblOpis, gbc_lblOpis);
			}
			{
				txtOpis = new PzTextField();
				txtOpis.setVerifyInput(true);
				// Input is checked and capped at 255 characters; gridwidth 6 stretches it from
				// column 1 to the end of the row.
				txtOpis.setMaxLength(255);
				GridBagConstraints gbc_txtOpis = new GridBagConstraints();
				gbc_txtOpis.insets = new Insets(0, 0, 5, 0);
				gbc_txtOpis.gridwidth = 6;
				gbc_txtOpis.fill = GridBagConstraints.BOTH;
				gbc_txtOpis.gridx = 1;
				gbc_txtOpis.gridy = 2;
				pnlForm.add(txtOpis, gbc_txtOpis);
			}
			{
				lblDatum = new JLabel("Datum knjiženja:");
				GridBagConstraints gbc_lblDatum = new GridBagConstraints();
				gbc_lblDatum.anchor = GridBagConstraints.EAST;
				gbc_lblDatum.insets = new Insets(0, 0, 0, 5);
				gbc_lblDatum.gridx = 0;
				gbc_lblDatum.gridy = 3;
				pnlForm.add(lblDatum, gbc_lblDatum);
			}
			{
				dateField = new PzDateField();
				GridBagConstraints gbc_dateField = new GridBagConstraints();
				gbc_dateField.insets = new Insets(0, 0, 0, 5);
				gbc_dateField.fill = GridBagConstraints.BOTH;
				gbc_dateField.gridx = 1;
				gbc_dateField.gridy = 3;
				pnlForm.add(dateField, gbc_dateField);
			}
		}
		// The bindings refer to the fields built above, so they are created only after the form is
		// laid out.
		initDataBindings();
		PzComponentFactory.installOznKontoField(numKonto, txtAnalitika, this,
				true);
		pack();
		// The size computed by pack is replaced by a fixed 680 by 263, which is also the smallest
		// size allowed.
		setSize(680, 263);
		setMinimumSize(new Dimension(680, 263));
	}

	@Override
	public void setEntity(PzEntity entity, Component component) {
		// A null entity leaves the current account and fields untouched.
		if (entity == null)
			return;
		konto = (Konto) entity;
		numKonto.setVal(konto.getId().getOznKonto());
		txtNazivKonta.setVal(konto.getNaziv());
		// An empty analitika leaves txtAnalitika as it was instead of blanking it, so a code
		// already shown stays.
		if (!"".equals(konto.getId().getAnalitika())) {
			txtAnalitika.setVal(konto.getId().getAnalitika());
		}
		numKonto.transferFocus();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// validateForm(true) on the form panel must pass before anything is checked or saved;
		// returning keeps the dialog open.
		if (!pnlForm.validateForm(true))
			return;
		// Equal values with credit 0 means both are zero: debit 0 with credit 0 is rejected, while
		// debit 150 with credit 0, or debit 0 with credit 150, passes.
		if (dblDuguje.getVal().equals(dblPotrazuje.getVal())
				&& dblPotrazuje.getVal().equals(0.0)) {
			PzSwingUtility
					.showErrorMessage(
							this,
							"Nije dozvoljeno da oba polja, duguje i potražuje, imaju vrednost 0.");
			return;
		}
		// Created before the branch so the catch block can check whether its transaction is
		// active.
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		try {
			// In update mode the bound stavka already holds the edited values, so it goes straight
			// to the parent's item table as its selected row and no transaction is begun.
			if ((Boolean) getSession().getParameter("update")) {
				((PzDialogIzradaNaloga) getParentDialog()).getTableStavke()
						.updateSelectedEntity(stavka, true);
			} else {
				em.getTransaction().begin();
				// Looks up the account under the typed number and the current analitika together.
				Konto k = em.find(
						Konto.class,
						new KontoPK(numKonto.getText(), txtAnalitika.getVal()));
				// A missing pair is created with the name of the account from setEntity and
				// persisted in the same transaction as the item, so both commit or roll back
				// together.
				if (k == null) {
					k = new Konto(numKonto.getText(), txtAnalitika.getVal(),
							null, konto.getNaziv());
					em.persist(k);
				}
				// Taken from the text directly: the binding on numKonto writes id.oznKonto only
				// when focus leaves, and OK can be pressed with Enter while the field still has
				// focus.
				stavka.getId().setOznKonto(numKonto.getText());
				stavka.setKonto(k);
				stavka.getId().setAnalitika(k.getId().getAnalitika());
				// Numbers the new item one past the counter, e.g. a counter of 4 gives item 5.
				stavka.getId().setrBroj(getBrojac().intValue() + 1);
				stavka.setNazivKonta(konto.getNaziv());
				// The name is resolved from the type of the account passed to setEntity, not of k.
				stavka.setNazivAnalitike(getNazivAnalitike(konto));
				stavka.setSfrKnjizenja(getSfrKnjizenja());
				((PzDialogIzradaNaloga) getParentDialog()).getTableStavke()
						.insert(stavka, em);
				// The table's commitInsert runs only after the database commit succeeds; if insert
				// or commit throws, the catch calls the table's rollBack instead.
				em.getTransaction().commit();
				((PzDialogIzradaNaloga) getParentDialog()).getTableStavke()
						.commitInsert();
			}
			// Kept in the session so shouldBeShown can prefill the description of the next new
			// item.
			getSession().putParameter("opis_promene",
					txtOpis.getVal());
			// Read back through getDatKnjizenjaTemp by shouldBeShown when the next new item is
			// entered.
			setDatKnjizenjaTemp(dateField.getVal());
			// Reached only when saving succeeded; on an exception the dialog stays open.
			dispose();
		} catch (Exception ex) {
			// Rolls back only an open transaction, which update mode never begins; the parent
			// table is rolled back in both modes before the error is reported.
			if (em.getTransaction().isActive())
				em.getTransaction().rollback();
			((PzDialogIzradaNaloga) getParentDialog()).getTableStavke()
					.rollBack();
			PzMysqlExceptionHandler.handle(this, ex);
		}

	}

	/**
	 * Resolves a display name for the code in txtAnalitika, chosen by the account's analytic type;
	 * lookups go through getEm(), not the entity manager of actionPerformed, and a type matching
	 * none of the four, such as none at all, returns null.
	 */
	private String getNazivAnalitike(Konto k) {
		if (TipAnalitika.ANALITIKA_RJ.equals(k.getTipAnalitike())) {
			// The first three characters are the unit code, the width validateKonto passes to
			// strZero; parseInt then drops leading zeros, so "012" becomes "12" in the key, with
			// "1" as the other key part.
			String oznRj = txtAnalitika.getVal().substring(0, 3);
			Radnajedinica rj = getEm().find(
					Radnajedinica.class,
					new RadnajedinicaPK("1", String.valueOf(Integer
							.parseInt(oznRj))));
			return rj.getNaziv();
		} else if (TipAnalitika.ANALITIKA_KOMINTENTI.equals(k
				.getTipAnalitike())) {
			return getEm().find(Komitent.class, txtAnalitika.getVal())
					.getNaziv();
		} else if (TipAnalitika.ANALITIKA_SLOBODNA.equals(k.getTipAnalitike())) {
			return getEm()
					.find(Slobodnaanalitika.class, txtAnalitika.getVal())
					.getNaziv();
		} else if (TipAnalitika.ANALITIKA_POREZ.equals(k.getTipAnalitike())) {
			Tarifnagrupa tg = getEm()
					.find(Tarifnagrupa.class, txtAnalitika.getVal());
			// A tax group is shown as its kind's code, a space, then its rate.
			return tg.getVrstatg().getOznVrstaTG() + " " + tg.getStopa();
		}
		return null;

	}

	/**
	 * Completes the account choice with an analytic value matching the account's type; returns
	 * false only when no account is set, and true otherwise, even when the lookup dialog was
	 * closed without a choice.
	 */
	private boolean validateKonto() throws Exception {
		if (konto == null)
			return false;
		// No analytic type: the account's own number and analitika are written back and no lookup
		// dialog is opened.
		if (konto.getTipAnalitike() == null || konto.getTipAnalitike().equals("")) {
			numKonto.setVal(konto.getId().getOznKonto());
			txtAnalitika.setVal(konto.getId().getAnalitika());
			return true;
		}
		boolean ok = false;
		if (konto.getTipAnalitike().equals(TipAnalitika.ANALITIKA_RJ)) {
			Radnajedinica rj = PzDialogRJ.getRJ(this);
			if (rj != null) {
				ok = true;
				// The code is the unit number passed through strZero with width 3, followed by the
				// unit's gTip; getNazivAnalitike reads the first three characters back.
				txtAnalitika.setVal(PzEntityUtil.strZero(rj.getId().getOznRj(),
						3) + rj.getgTip());
			} else {
				// Without a choice, focus returns to the account field and txtAnalitika keeps its
				// old value.
				numKonto.requestFocusInWindow();
			}
		} else if (konto.getTipAnalitike().equals(
				TipAnalitika.ANALITIKA_KOMINTENTI)) {
			Komitent komitent = (Komitent) launchSifarnik(new PzDialogKomintenti(
					this));
			if (komitent != null) {
				ok = true;
				// Partner codes use width 5 instead of the unit's 3.
				txtAnalitika.setVal(PzEntityUtil.strZero(
						komitent.getSfrKomitent(), 5));
			} else {
				numKonto.requestFocusInWindow();
			}
		} else if (konto.getTipAnalitike().equals(
				TipAnalitika.ANALITIKA_POREZ)) {
			Tarifnagrupa tg = (Tarifnagrupa) launchSifarnik(new PzDialogStopePoreza(
					this));
			if (tg != null) {
				ok = true;
				txtAnalitika.setVal(tg.getOznTarGr());
			} else {
				numKonto.requestFocusInWindow();
			}
		} else if (konto.getTipAnalitike().equals(TipAnalitika.ANALITIKA_SLOBODNA)) {
			Slobodnaanalitika analitika = (Slobodnaanalitika) launchSifarnik(new PzDialogAnalitikaKonta(
					this));
			if (analitika != null) {
				ok = true;
				txtAnalitika.setVal(analitika.getOznAnalitika());
			} else {
				numKonto.requestFocusInWindow();
			}
		}
		// The account number is rewritten only after a value was chosen.
		if (ok) {
			numKonto.setVal(konto.getId().getOznKonto());
		}
		return true;
	}

	/**
	 * Shows the lookup dialog modally, so setVisible returns only after it closes, then takes the
	 * row it left in the static PzTable.selectedEntity.
	 */
	private PzEntity launchSifarnik(PzDialog dlg) {
		dlg.setLocationRelativeTo(this);
		dlg.setModal(true);
		dlg.setCloseOnEnter(true);
		dlg.restoreSize();
		dlg.setVisible(true);
		PzEntity entity = PzTable.selectedEntity;
		// Clearing the shared static keeps a later lookup that ends without a choice from
		// returning this selection.
		PzTable.selectedEntity = null;
		return entity;
	}

	/**
	 * Binds each form field read-write to a property of the current stavka; every binding is bound
	 * as it is created, before the group is returned.
	 */
	protected org.jdesktop.beansbinding.BindingGroup initDataBindings() {
		org.jdesktop.beansbinding.Binding binding = null;
		org.jdesktop.beansbinding.BindingGroup bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
		// JavaBean
		// property: id.oznKonto
		org.jdesktop.beansbinding.BeanProperty beanProperty_1 = org.jdesktop.beansbinding.BeanProperty
				.create("id.oznKonto");
		// UI property: text_ON_FOCUS_LOST
		org.jdesktop.beansbinding.BeanProperty beanProperty_2 = org.jdesktop.beansbinding.BeanProperty
				.create("text_ON_FOCUS_LOST");
		// The account number uses text_ON_FOCUS_LOST, so id.oznKonto changes only when the field
		// loses focus, while the other fields bind text and follow each edit.
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(
						org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						stavka, beanProperty_1, numKonto, beanProperty_2);
		binding.bind();
		bindingGroup.addBinding(binding);

		// JavaBean
		// property: id.analitika
		org.jdesktop.beansbinding.BeanProperty beanProperty_3 = org.jdesktop.beansbinding.BeanProperty
				.create("id.analitika");
		// UI property: text
		org.jdesktop.beansbinding.BeanProperty beanProperty_4 = org.jdesktop.beansbinding.BeanProperty
				.create("text");
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(
						org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						stavka, beanProperty_3, txtAnalitika, beanProperty_4);
		binding.bind();
		bindingGroup.addBinding(binding);

		// JavaBean
		// property: opis
		org.jdesktop.beansbinding.BeanProperty beanProperty_7 = org.jdesktop.beansbinding.BeanProperty
				.create("opis");
		// UI property: text
		org.jdesktop.beansbinding.BeanProperty beanProperty_8 = org.jdesktop.beansbinding.BeanProperty
				.create("text");
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(
						org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						stavka, beanProperty_7, txtOpis, beanProperty_8);
		binding.bind();
		bindingGroup.addBinding(binding);

		// JavaBean
		// property: duguje
		org.jdesktop.beansbinding.BeanProperty beanProperty_5 = org.jdesktop.beansbinding.BeanProperty
				.create("duguje");
		// UI property: text
		org.jdesktop.beansbinding.BeanProperty beanProperty_6 = org.jdesktop.beansbinding.BeanProperty
				.create("text");
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(
						org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						stavka, beanProperty_5, dblDuguje, beanProperty_6);
		// Amounts pass through BBBigDecimalConverter between the item's values and the field text.
		binding.setConverter(new BBBigDecimalConverter());
		binding.bind();
		bindingGroup.addBinding(binding);

		// JavaBean
		// property: potrazuje
		org.jdesktop.beansbinding.BeanProperty beanProperty_9 = org.jdesktop.beansbinding.BeanProperty
				.create("potrazuje");
		// UI property: text
		org.jdesktop.beansbinding.BeanProperty beanProperty_10 = org.jdesktop.beansbinding.BeanProperty
				.create("text");
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(
						org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						stavka, beanProperty_9, dblPotrazuje, beanProperty_10);
		binding.setConverter(new BBBigDecimalConverter());
		binding.bind();
		bindingGroup.addBinding(binding);

		// JavaBean
		// property: datKnjizenja
		org.jdesktop.beansbinding.BeanProperty beanProperty_11 = org.jdesktop.beansbinding.BeanProperty
				.create("datKnjizenja");
		// UI property: text
		org.jdesktop.beansbinding.BeanProperty beanProperty_12 = org.jdesktop.beansbinding.BeanProperty
				.create("text");
		binding = org.jdesktop.beansbinding.Bindings
				.createAutoBinding(
						org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE,
						stavka, beanProperty_11, dateField, beanProperty_12);
		// The posting date passes through BBDateConverter between the item and the field text.
		binding.setConverter(new BBDateConverter());
		binding.bind();
		bindingGroup.addBinding(binding);

		return bindingGroup;
	}

	/**
	 * Returns null; the posting date chosen here is handed on through setDatKnjizenjaTemp in
	 * actionPerformed instead.
	 */
	@Override
	public Date getDatKnjizenja() {
		return null;
	}

	@Override
	public PzDokument getNewDokument() {
		return null;
	}

	@Override
	public boolean shouldBeShown() {
		// A saved description is copied in only for new items; in update mode the bound item keeps
		// its own.
		if(getSession().getParameter("opis_promene") != null && !(Boolean) getSession().getParameter("update")){
			txtOpis.setVal(getSession().getParameter("opis_promene"));
		}
		if((Boolean) getSession().getParameter("update")){
			// An edited item cannot change its account number.
			numKonto.setEnabled(false);
		} else {
			// For a new item, the posting date is restored from the value saved by the previous
			// confirmation.
			dateField.setVal(getDatKnjizenjaTemp());
		}
		// The dialog is shown in both modes.
		return true;
	}

}
