/*
 * Dialog for browsing archived write-offs between two dates and acting on the selected one. The
 * search button closes any previous cursor. It then runs a read-only scrollable query and loads
 * the rows into the table, where the id column is hidden and kept for row lookups. The toolbar
 * actions take the hidden id of the selected row, load the full OtpisPotrazivanja, and pass it to
 * a report or a registered service. The print action builds a report from the table rows. The open
 * cursor is shared state: it lives from one search until the next search or dispose. shouldBeShown
 * also stores the gradient in the session, and IspravkaPotrazivanja reads it from there.
 */
package rs.evvinor.finansije.gui.obracuni;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.application.Application;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.PzGenericService;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.OtpisPotrazivanja;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.finansije.util.FinansijeGradientUtil;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.reports.PzTableDataSource;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzScrollableTable;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.data.models.PzScrollableTableModel;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.util.PzDateUtility;

public class PzDialogOtpisIzArhive extends PzDialog {

	private static final long serialVersionUID = -9120569199511467681L;
	private PzPanel mainPanel;
	private PzButton btnTrazi;
	private PzDateField dfKrajnjuDatum;
	private JLabel lblKrajnjuDatum;
	private PzDateField dfPocetniDatum;
	private JLabel lblPocetniDatum;
	private PzPanel panelPretraga;
	private PzScrollableTable tabelaOtpis;
	private JToolBar toolbar;
	private PzToolBarIcon icnSlika;
	private PzToolBarIcon icnPriprema;
	private JScrollPane scpOtpisPotrazivanja;
	private Radnajedinica rj;
	/**
	 * Stays open after a search until the next search replaces it or dispose closes it.
	 */
	private ScrollableCursor cursor=null;

	/**
	 * Model column of "iddok"; stays -1 until the first search looks it up by name.
	 */
	private int idDokColumnIndex=-1;
	private String izvestaj;
	private PzToolBarIcon icnStampa;
	private String paremetar;
	private PzStatusBar statusBar;
	private final JLabel jlStatusBar = new JLabel();
	private final JLabel brDok = new JLabel();
	private PzToolBarIcon icnUpitNZK;

	public PzDialogOtpisIzArhive(JFrame frame){
		super(frame);
		initGUI();
	}

	private void initGUI() {
		try {
			BorderLayout thisLayout = new BorderLayout();
			getContentPane().setLayout(thisLayout);
			setTitle("Otpis potraživanja iz arhive");
			{
				mainPanel = new PzPanel();
				GridBagLayout mainPanelLayout = new GridBagLayout();
				getContentPane().add(mainPanel, BorderLayout.CENTER);
				mainPanelLayout.rowWeights = new double[] {0.0,0.0, 0.1, 0.1, 0.0,0, 0};
				mainPanelLayout.rowHeights = new int[] {111,73, 82,102, 89,47,46};
				mainPanelLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
				mainPanelLayout.columnWidths = new int[] {7, 7, 7, 7};
				mainPanel.setLayout(mainPanelLayout);
				mainPanel.setPreferredSize(new java.awt.Dimension(662, 424));
				{
					scpOtpisPotrazivanja = new JScrollPane();
					// Starts at row 2 and spans the remaining five rows, so the table fills
					// everything below the search panel.
					mainPanel.add(scpOtpisPotrazivanja, new GridBagConstraints(0, 2, 4, 5, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
					{
						tabelaOtpis = new PzScrollableTable();
						scpOtpisPotrazivanja.setViewportView(tabelaOtpis);
					}
				}
				{
					panelPretraga = new PzPanel();
					GridBagLayout panelPretragaLayout = new GridBagLayout();
					mainPanel.add(panelPretraga, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					panelPretragaLayout.rowWeights = new double[] {0.0};
					panelPretragaLayout.rowHeights = new int[] {25};
					panelPretragaLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.1};
					panelPretragaLayout.columnWidths = new int[] {100, 110, 111, 110, 27, 90, 20, 7};
					panelPretraga.setLayout(panelPretragaLayout);
					panelPretraga.setBorder(BorderFactory.createTitledBorder("Pretraga"));
					panelPretraga.setOpaque(false);
					{
						lblPocetniDatum = new JLabel();
						panelPretraga.add(lblPocetniDatum, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 20, 0, 0), 0, 0));
						lblPocetniDatum.setText("Početni datum");
					}
					{
						dfPocetniDatum = new PzDateField();
						panelPretraga.add(dfPocetniDatum, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						// The start date defaults to the first day of the current year; the end
						// date is left for the user to fill.
						dfPocetniDatum.setVal(PzDateUtility.getFirstDayOfCurrentYear());
					}
					{
						lblKrajnjuDatum = new JLabel();
						panelPretraga.add(lblKrajnjuDatum, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 30, 0, 0), 0, 0));
						lblKrajnjuDatum.setText("Krajnji datum");
					}
					{
						dfKrajnjuDatum = new PzDateField();
						panelPretraga.add(dfKrajnjuDatum, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					}

					{
						btnTrazi = new PzButton();
						panelPretraga.add(btnTrazi, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
						btnTrazi.setText("Traži");
						btnTrazi.setActionCommand("trazi");
						btnTrazi.addActionListener(this);
					}
				}
				{
					toolbar = new JToolBar();
					mainPanel.add(toolbar, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					FlowLayout toolbarLayout = new FlowLayout();
					toolbar.setLayout(toolbarLayout);
					toolbar.setPreferredSize(new java.awt.Dimension(662, 104));
					toolbarLayout.setAlignment(FlowLayout.LEFT);
					toolbarLayout.setHgap(10);
					toolbar.setOpaque(false);
					{
						icnSlika = new PzToolBarIcon();
						toolbar.add(icnSlika);
						icnSlika.setText("Slika|dokumenta (F2)");
						icnSlika.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/printer_preferences.png")));
						icnSlika.setActionCommand("slika");
						icnSlika.addActionListener(this);
						icnSlika.setShortcut("F2");
					}
					{
						icnPriprema = new PzToolBarIcon();
						toolbar.add(icnPriprema);
						icnPriprema.setText("Priprema za|štampu (ALT+S)");
						icnPriprema.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/printer_preferences.png")));
						icnPriprema.setActionCommand("priprema");
						icnPriprema.addActionListener(this);
						icnPriprema.setShortcut("ALT+S");
					}
					{
						icnUpitNZK = new PzToolBarIcon();
						toolbar.add(icnUpitNZK);
						icnUpitNZK.setText("Upit|u NZK|(F5)");
						icnUpitNZK.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/nzk.png")));
						icnUpitNZK.setActionCommand("nzk");
						icnUpitNZK.setBounds(-30, 0, 58, 84);
						icnUpitNZK.addActionListener(this);
						icnUpitNZK.setShortcut("f5");
					}
				}
			}
			{
				statusBar = new PzStatusBar();
				getContentPane().add(statusBar, BorderLayout.SOUTH);
				statusBar.add(jlStatusBar);
				jlStatusBar.setText("Broj dokumenata");
				jlStatusBar.setPreferredSize(new Dimension(82, 14));
				
				statusBar.add(brDok);
				brDok.setFocusable(false);
				brDok.setOpaque(false);
			}
			pack();
			this.setSize(766, 740);
			// The minimum size equals the initial size, so the window can grow but not shrink
			// below 766x740.
			this.setMinimumSize(new Dimension(766, 740));
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		}
		catch(Exception e){
			PzMysqlExceptionHandler.handle(this,e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		PzButton button=(PzButton)e.getSource();
		String actionCommand=button.getActionCommand();
		// A fresh EntityManager is taken for every action and closed in finally, even for commands
		// that do not query through it.
		EntityManager em = PzEntityManager.getEm();
		try{
			if(actionCommand.equals("trazi")){
				if(cursor!=null){
					// The previous cursor is closed before the field is overwritten, so repeated
					// searches do not leave cursors open.
					cursor.close();
				}
				String upit = null;
				// The six selected values are in the same order as getColumnNames, with idDok
				// last. Both date bounds are inclusive: from Jan 1 to Mar 31 keeps rows dated on
				// either day. Only rows with arhiviran=1 are returned.
				upit="SELECT op.komitent.sfrKomitent, op.komitent.naziv, op.oznDokumenta, op.datum, op.iznosSaPorezom, op.idDok FROM OtpisPotrazivanja op WHERE op.arhiviran=1 and op.datum>=:datumOD and op.datum<=:datumDO ORDER BY op.datum";

				Query q = em.createQuery(upit);

				q = em.createQuery(upit);
				q.setParameter("datumOD", dfPocetniDatum.getVal());
				q.setParameter("datumDO", dfKrajnjuDatum.getVal());
					
				// With the EclipseLink scrollable-cursor hint, getSingleResult returns a
				// ScrollableCursor instead of a single entity, which is what the cast below relies
				// on.
				q.setHint("eclipselink.cursor.scrollable", "True");//scrollable
				q.setHint("eclipselink.read-only", "True");//samo citanje

				cursor = (ScrollableCursor) q.getSingleResult();
				// The status bar shows the row count taken from the cursor, not from the table.
				brDok.setText(Integer.toString(cursor.size()));
				tabelaOtpis.read(cursor, getColumnNames());
				scpOtpisPotrazivanja.setViewportView(tabelaOtpis);
				idDokColumnIndex=((PzScrollableTableModel)tabelaOtpis.getModel()).getColumnIndexByName("iddok");
				// convertColumnIndexToView returns -1 once the column is no longer in the view, so
				// the hide call only runs while the column is still shown.
				if(tabelaOtpis.convertColumnIndexToView(idDokColumnIndex)!=-1){
					tabelaOtpis.getColumnExt(idDokColumnIndex).setVisible(false);
				}

				if(cursor.size()>0){
					// Selecting the first row gives the toolbar actions a row to work on right
					// after a search.
					tabelaOtpis.setRowSelectionInterval(0, 0);
					tabelaOtpis.requestFocusInWindow();
				}

				return;
			}
			if(actionCommand.equals("slika")){
				OtpisPotrazivanja otpis = (OtpisPotrazivanja)getSelectedEntity();
				PzReportManager.createAndShowReport(this, otpis);
				return;
			}
			if(actionCommand.equals("nzk")){
				// With an empty table there is no row to read an id from, so the service is not
				// started.
				if(tabelaOtpis.getRowCount()==0){
					return;
				}
				// The service is looked up by the key "NZK_SERVICE". It gets the full selected
				// write-off and this dialog through the params map.
				PzGenericService gs=PzApplication.getApplication().getGenericServiceRegistry().getService("NZK_SERVICE");
				HashMap<Object, Object> params=new HashMap<Object, Object>();
				params.put("NZK_DOKUMENT", getSelectedEntity());
				params.put("NZK_PARENT_DIALOG", this);
				gs.run(params);
				return;
			}
			if(actionCommand.equals("priprema")){
				showReports();	
				return;
			}

		}
		catch(Exception e1){
			// Rolls back only a transaction left active on this EntityManager; the error is then
			// passed to the shared handler.
			if(em.getTransaction().isActive()){
				em.getTransaction().rollback();
			}
			PzMysqlExceptionHandler.handle(this,e1);
		}
		finally{
			em.close();
		}

	}

	@Override
	public void dispose() {
		// The try/finally makes super.dispose run even if closing the cursor throws. Setting the
		// field to null keeps a later close from reusing the closed cursor.
		try{
			if(cursor!=null){
				cursor.close();
				cursor=null;
			}
		}
		finally{
			super.dispose();
		}
	}

	@Override
	public boolean shouldBeShown(){
		// Besides painting this panel, the gradient is put in the session under "gradient".
		// Dialogs such as IspravkaPotrazivanja then pick up the same look in paintPanel.
		mainPanel.setPaintGradient(true);
		mainPanel.setGradient(FinansijeGradientUtil.OBRACUN_GRADIENT);
		getSession().putParameter("gradient", FinansijeGradientUtil.OBRACUN_GRADIENT);
		this.setVisible(false);
		return true;
	}

	/**
	 * The order must match the SELECT list in actionPerformed. The last name, "iddok", is the one
	 * the search looks up to find and hide the id column. The html labels split two headers onto
	 * two lines.
	 */
	public String[] getColumnNames() {

		return new String[]{"<html>Šifra<br>komitenta</html>","<html>Naziv<br>komitenta</html>","Broj racuna","Datum","Iznos","iddok"};
	}

	private PzEntity getSelectedEntity() {
		// The row index is converted to the model row, and the id is read from the hidden model
		// column. The id must be an Integer, or the cast fails.
		int sifra=(Integer)tabelaOtpis.getModel().getValueAt(tabelaOtpis.getRealSelectedRowIndex(), idDokColumnIndex);
		EntityManager em = PzEntityManager.getEm();
		// The id is put straight into the query text, and a second query loads the full entity
		// because the table only holds the six selected values.
		OtpisPotrazivanja op=(OtpisPotrazivanja)em.createQuery("select op from OtpisPotrazivanja op where op.idDok="+sifra).getSingleResult();
		return op;
	}

	public void showReports(){
		try{
			String title = "";
			String fname = "";
			Vector<PzEntity> data = new Vector<PzEntity>();
			// The firm entity is the only extra data passed next to the table. The report takes
			// its rows from tabelaOtpis as currently shown.
			data.add(PzFirma.getFirma());
			PzTableDataSource ds = new PzTableDataSource(tabelaOtpis, data);
			fname = "rs/evvinor/finansije/resource/reports/compiled/otpis.potrazivanja.stampa.jasper";
			Map<String, Object> params = new HashMap<String, Object>();
			title="Pregled otpisa potraživanja";
			params.put("datum", PzDateUtility.getCurrentDate());
			params.put("datumOd", dfPocetniDatum.getVal());
			params.put("datumDo", dfKrajnjuDatum.getVal());
			params.put("reklama", "");
			params.put("title", title);

			// The compiled report is loaded from the classpath path in fname. The date range goes
			// in as datumOd and datumDo, and the print date as datum.
			PzReportManager.createAndShowReport(this, ds, getClass().getClassLoader().getResource(fname), params, title);
		}
		catch(Exception e){
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

}
