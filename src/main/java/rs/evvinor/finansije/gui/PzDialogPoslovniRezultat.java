/*
 * Asks for a date range and, on Potvrdi, sums posted debit minus credit for each account prefix
 * over that range, then shows a Jasper report with those totals as parameters. The sums are
 * computed on a SwingWorker and stored in the konto fields. done() then hands the fields to
 * showReport on the event thread. doInBackground fills every field before done() reads them, and
 * get() in done() rethrows any background failure, so the report is skipped on error.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingWorker;

import org.jdesktop.application.Application;

import rs.evvinor.core.format.PzFormatFactory;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.reports.PzDataSource;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.util.PzDateUtility;

public class PzDialogPoslovniRezultat extends PzDialog
{
	private PzPanel		 mainPanel;
	private JLabel		 lblPocetni;
	private PzButton	btnPotvrdi;
	private PzDateField	dfKrajnji;
	private JLabel		lblKrajnjiDatum;
	private PzDateField	dfPocetni;
	
	/**
	 * Prefixes 60 to 68 are stored as absolute values, while the 50s and 721/722 are stored as
	 * signed sums; see getIznos.
	 */
	private BigDecimal konto60;
	private BigDecimal konto61;
	private BigDecimal konto62;
	private BigDecimal konto63;
	private BigDecimal konto64;
	private BigDecimal konto65;
	private BigDecimal konto66;
	private BigDecimal konto67;
	private BigDecimal konto68;
	
	private BigDecimal konto50;
	private BigDecimal konto51;
	private BigDecimal konto52;
	private BigDecimal konto53;
	private BigDecimal konto54;
	private BigDecimal konto55;
	private BigDecimal konto56;
	private BigDecimal konto57;
	private BigDecimal konto58;
	
	private BigDecimal konto721;
	private BigDecimal konto722;

	public PzDialogPoslovniRezultat(JFrame frame)
	{
		super(frame);
		initGUI();
	}

	private void initGUI()
	{
		try
		{
			BorderLayout bLayout = new BorderLayout();
			setLayout(bLayout);
			setTitle("Utvrđivanje poslovnog rezultata");
			{
				mainPanel = new PzPanel();
				mainPanel.setPaintGradient(true);
				GridBagLayout mainPanelLayout = new GridBagLayout();
				getContentPane().add(mainPanel, BorderLayout.CENTER);
				mainPanelLayout.rowWeights = new double[]
				{ 0.0, 0.0, 0.0, 0.0, 0.0 };
				mainPanelLayout.rowHeights = new int[]
				{ 20, 7, 7, 7, 12 };
				mainPanelLayout.columnWeights = new double[]
				{ 0.0, 0.0, 0.1, 0.1 };
				mainPanelLayout.columnWidths = new int[]
				{ 98, 135, 7, 7 };
				mainPanel.setLayout(mainPanelLayout);
				{
					lblPocetni = new JLabel();
					mainPanel.add(lblPocetni, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					lblPocetni.setText("Početni datum");
				}
				{
					dfPocetni = new PzDateField();
					mainPanel.add(dfPocetni, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
					dfPocetni.setVal(PzDateUtility.getFirstDayOfCurrentYear());
				}
				{
					lblKrajnjiDatum = new JLabel();
					mainPanel.add(lblKrajnjiDatum, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
					lblKrajnjiDatum.setText("Krajnji datum");
				}
				{
					dfKrajnji = new PzDateField();
					mainPanel.add(dfKrajnji, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
					dfKrajnji.setVal(PzDateUtility.getCurrentDate());
				}
				{
					btnPotvrdi = new PzButton();
					mainPanel.add(btnPotvrdi, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
					btnPotvrdi.setText("Potvrdi");
					btnPotvrdi.setBounds(195, 12, 133, 30);
					btnPotvrdi.setFont(new java.awt.Font("Tahoma",1,12));
					btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/check.png")));
					btnPotvrdi.setActionCommand("potvrdi");
					btnPotvrdi.addActionListener(this);
				}
			}
			pack();
			// The fixed size set after pack replaces the packed size.
			this.setSize(341, 150);
			this.setResizable(false);
			this.setRestorable(false);
			// Runs last so resource injection reaches the components already added to the content
			// pane.
			Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the Potvrdi button registers this listener, so the source is cast to PzButton and
		// only the "potvrdi" command is handled.
		PzButton button = (PzButton)e.getSource();
		String actionCommand = button.getActionCommand();
		if (actionCommand.equals("potvrdi"))
		{
			// One EntityManager is taken on the event thread, used by the worker for every query,
			// and closed in done() whether or not the work failed.
			final EntityManager em = PzEntityManager.getEm();
			PzWorkerDialog.showStatus("Molim, sačekajte...",this);
			SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>()
			{
				protected Object doInBackground() throws Exception
				{
					// All twenty sums run inside one transaction, which is committed once at the
					// end.
					em.getTransaction().begin();
					konto60 = getIznos("60",true,em);
					konto61 = getIznos("61",true,em);
					konto62 = getIznos("62",true,em);
					konto63 = getIznos("63",true,em);
					konto64 = getIznos("64",true,em);
					konto65 = getIznos("65",true,em);
					konto66 = getIznos("66",true,em);
					konto67 = getIznos("67",true,em);
					konto68 = getIznos("68",true,em);
					
					konto50 = getIznos("50",false,em);
					konto51 = getIznos("51",false,em);
					konto52 = getIznos("52",false,em);
					konto53 = getIznos("53",false,em);
					konto54 = getIznos("54",false,em);
					konto55 = getIznos("55",false,em);
					konto56 = getIznos("56",false,em);
					konto57 = getIznos("57",false,em);
					konto58 = getIznos("58",false,em);
					
					konto721 = getIznos("721",false,em);
					konto722 = getIznos("722",false,em);
					
					em.getTransaction().commit();
					return null;
				}
				protected void done()
				{
					try
					{
						get();
						showReport();
					}
					catch (Exception e)
					{
						PzMysqlExceptionHandler.handle(PzDialogPoslovniRezultat.this,e);
						PzWorkerDialog.hideStatus();
					}
					finally
					{
						em.close();
					}
					
				}
			};
			worker.execute();
		}
	}
	private BigDecimal getIznos(String konto, boolean prihod, EntityManager em)
	{
		BigDecimal iznos = new BigDecimal(0);
		Query q = null;
		// Accounts match by prefix, so "60" covers 600, 6012 and so on; both dates are inclusive
		// bounds and are concatenated into the query text.
		String upit = "SELECT %iznos% FROM Stavkanzk s WHERE s.id.oznKonto LIKE '" + konto + "%'  " + 
				"and s.datKnjizenja>='" + dfPocetni.getVal() + "'  and s.datKnjizenja<='" + dfKrajnji.getVal() + "'";
		if(prihod)
		{
			// Income prefixes take the absolute value of the net sum: debit 100 and credit 350
			// give -250, which is reported as 250. Other prefixes keep the sign, so debit 400 and
			// credit 50 give 350.
			upit = upit.replace("%iznos%","abs(sum(s.duguje-s.potrazuje))");
		}
		else
		{
			upit = upit.replace("%iznos%","sum(s.duguje-s.potrazuje)");
		}
		q = em.createQuery(upit);
		List<BigDecimal> data = q.getResultList();
		
		// SUM over no matching rows yields a single null, so both an empty list and a null result
		// become zero.
		if(data.size()==0 || data.get(0)==null)
		{
			iznos = new BigDecimal(0);
		}
		else
		{
			iznos = data.get(0);
		}
		return iznos;
	}
	private void showReport() throws Exception
	{
		// The data source holds only the company record; all figures reach the report through
		// params.
		Vector<PzEntity> data = new Vector<PzEntity>();
		Date today = PzDateUtility.getCurrentDate();
		
		data.add(PzFirma.getFirma());
		
		PzDataSource ds = new PzDataSource(data, null);

		// Both bounds are formatted with PzDateUtility.formatDate into the "u periodu od ... do
		// ..." line under the title.
		String subtitle = "u periodu od " + PzDateUtility.formatDate(dfPocetni.getVal()) + " do " + PzDateUtility.formatDate(dfKrajnji.getVal()); 
		
		Map<String,Object> params=new HashMap<String,Object>();
		// The print date is today, formatted with the application's date format.
		params.put("datum",PzFormatFactory.getDateFormat().format(today));
		params.put("title"	, "UTVRĐIVANJE FINANSIJSKOG REZULTATA");
		params.put("subtitle",subtitle);
		
		params.put("konto60", konto60);
		params.put("konto61", konto61);
		params.put("konto62", konto62);
		params.put("konto63", konto63);
		params.put("konto64", konto64);
		params.put("konto65", konto65);
		params.put("konto66", konto66);
		params.put("konto67", konto67);
		params.put("konto68", konto68);
		
		params.put("konto50", konto50);
		params.put("konto51", konto51);
		params.put("konto52", konto52);
		params.put("konto53", konto53);
		params.put("konto54", konto54);
		params.put("konto55", konto55);
		params.put("konto56", konto56);
		params.put("konto57", konto57);
		params.put("konto58", konto58);
		
		params.put("konto721", konto721);
		params.put("konto722", konto722);
		PzReportManager.createAndShowReport(this, ds, "rs/evvinor/reports/compiled/finansijski.rezultat.jasper", "UTVRĐIVANJE FINANSIJSKOG REZULTATA", params);
	}
}
