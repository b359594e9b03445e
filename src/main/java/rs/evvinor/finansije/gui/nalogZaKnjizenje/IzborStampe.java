/*
 * Lets the user pick a date and the form of the order report, then on OK can archive the order
 * held in the session before showing the report. The order comes from session parameter "nzk".
 * When "arhiva" is true, one transaction writes the date, the sums from "duguje" and "potrazuje",
 * the logged-in user and the archived flag, and updates each item's account, all before printing.
 * Results go back to the caller through the static EXECUTED and DATE fields, read after the dialog
 * is disposed.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EntityManager;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Pzuser;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.finansije.gui.util.Tools;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;

public class IzborStampe extends PzDialog {

	private static final long serialVersionUID = -5673051789312370519L;
	private final JPanel contentPanel = new JPanel();
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private PzDateField datDatum;
	private JLabel lblDatumNaloga;
	private PzRadioGroup<String> rgrIzbor;
	/**
	 * The labels double as the selection values compared in actionPerformed, so each radio button
	 * maps to its report calls.
	 */
	private final String DETALJAN = "Detaljan nalog";
	private final String ZBIRNI = "Zbirni nalog";
	private final String OBA = "Oba oblika";
	/**
	 * Set once the archive commit succeeds, so a retry after a failed report only prints and does
	 * not archive the order again.
	 */
	private boolean arhivirano = false;
	/**
	 * Date chosen on the last successful OK; being static, it is shared by every instance and
	 * outlives the dialog.
	 */
	public static Date DATE;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			IzborStampe dialog = new IzborStampe();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * True only after a successful click that archived the order; a plain print sets it to false.
	 * The caller clears it after an archive.
	 */
	public static boolean EXECUTED = false;

	/**
	 * Create the dialog.
	 */
	public IzborStampe() {
		initGUI();
	}
	
	public IzborStampe(PzDialog d) {
		super(d);
		initGUI();
	}

	private void initGUI() {
		setBounds(100, 100, 450, 300);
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
				
				okButton.setIcon(new ImageIcon(IzborStampe.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
				// The dialog itself handles the click in actionPerformed.
				okButton.addActionListener(this);
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				getRootPane().setDefaultButton(okButton);
			}
		}
		{
			pnlHeader = new PzPanelHeader();
			pnlHeader.setText("Probno \u0161tampanje naloga u pripremi");
			pnlHeader.setTitle("Izbor \u0161tampe");
			pnlHeader.setIcon(new ImageIcon(IzborStampe.class.getResource("/rs/evvinor/finansije/resource/img/printer_preferences.png")));
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{
			pnlForm = new PzPanel();
			pnlForm.setBorder(null);
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			gbl_pnlForm.columnWidths = new int[]{67, 100, 110, 84, 0};
			gbl_pnlForm.rowHeights = new int[]{0, 0, 0};
			gbl_pnlForm.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			gbl_pnlForm.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
			pnlForm.setLayout(gbl_pnlForm);
			{
				lblDatumNaloga = new JLabel("Datum naloga:");
				GridBagConstraints gbc_lblDatumNaloga = new GridBagConstraints();
				gbc_lblDatumNaloga.insets = new Insets(0, 0, 5, 5);
				gbc_lblDatumNaloga.anchor = GridBagConstraints.EAST;
				gbc_lblDatumNaloga.gridx = 1;
				gbc_lblDatumNaloga.gridy = 0;
				pnlForm.add(lblDatumNaloga, gbc_lblDatumNaloga);
			}
			{
				datDatum = new PzDateField();
				GridBagConstraints gbc_datDatum = new GridBagConstraints();
				gbc_datDatum.insets = new Insets(0, 0, 5, 5);
				gbc_datDatum.fill = GridBagConstraints.HORIZONTAL;
				gbc_datDatum.gridx = 2;
				gbc_datDatum.gridy = 0;
				pnlForm.add(datDatum, gbc_datDatum);
			}
			{
				rgrIzbor = PzRadioGroup.create(new String[] { DETALJAN, ZBIRNI, OBA });
				// Index 0 makes the detailed report the default.
				rgrIzbor.setSelectedIndex(0);
				rgrIzbor.setLayoutAxis(BoxLayout.Y_AXIS);
				GridBagConstraints gbc_rgrIzbor = new GridBagConstraints();
				gbc_rgrIzbor.gridwidth = 2;
				gbc_rgrIzbor.insets = new Insets(0, 0, 0, 5);
				gbc_rgrIzbor.fill = GridBagConstraints.BOTH;
				gbc_rgrIzbor.gridx = 1;
				gbc_rgrIzbor.gridy = 1;
				pnlForm.add(rgrIzbor, gbc_rgrIzbor);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A new EntityManager for each click, closed in the finally block, so no managed state
		// carries over between clicks.
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		try {
			Nzk nzk = (Nzk) getSession().getParameter("nzk");
			// Reloads the order in this EntityManager so the changes are managed and committed.
			// The managed copy then replaces the session copy for the reports, which sum and sort
			// its items, so the order the editor shows is left as it is.
			nzk = (Nzk) em.find(Nzk.class, nzk.getIdNalog());
			// The session must hold "arhiva"; a missing value throws here and goes to the handler.
			if(getSession().getParameter("arhiva").equals(Boolean.TRUE) && !arhivirano) {
				em.getTransaction().begin();
				nzk.setDatum(datDatum.getVal());
				nzk.setDuguje((BigDecimal)getSession().getParameter("duguje"));
				nzk.setPotrazuje((BigDecimal)getSession().getParameter("potrazuje"));
				nzk.setPzuser((Pzuser) em.find(Pzuser.class, PzApplication.getApplication().getSession().getLoggedUser().getPzusername()));
				nzk.setArhiviran(1);
				// Accounts are updated in the same transaction, so a failure on any item leaves
				// the commit unreached and the finally block rolls the whole archive back.
				for(Stavkanzk stavka : nzk.getStavkanzks()) 
					Tools.updateKonto(em, stavka);
				em.getTransaction().commit();
				arhivirano = true;
			}
			// true selects the detailed report and false the summary one; the third choice shows
			// both, detailed first.
			if(((String)rgrIzbor.getSelectedValue()).equals(DETALJAN)) 
				Tools.prikaziIzvestaj(nzk , this, true);
			else if(((String)rgrIzbor.getSelectedValue()).equals(ZBIRNI)) 
				Tools.prikaziIzvestaj(nzk , this, false);
			else {
				Tools.prikaziIzvestaj(nzk , this, true);
				Tools.prikaziIzvestaj(nzk , this, false);
			}
			// Reached only after archiving and the reports succeed, and set only when the order was
			// archived. On an exception the dialog stays open, and EXECUTED and DATE keep their old
			// values.
			EXECUTED = getSession().getParameter("arhiva").equals(Boolean.TRUE);
			DATE = datDatum.getVal();
			this.dispose();
		} catch(Exception ex) {
			PzMysqlExceptionHandler.handle(this, ex);
		} finally {
			// Rolls back only when an exception left the transaction open; after a commit it is no
			// longer active.
			if(em.isOpen() && em.getTransaction().isActive())
				em.getTransaction().rollback();
			if(em.isOpen())
				em.close();
		}
	}
	
}
