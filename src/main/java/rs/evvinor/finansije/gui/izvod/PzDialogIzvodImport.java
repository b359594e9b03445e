/*
 * Imports bank statements from an XML file one statement at a time, and shows each statement's
 * transactions as panels where a komitent can be assigned before posting. shouldBeShown asks for a
 * loader and a file, loads the statements, keeps an iterator over them and calls sledeciIzvod.
 * sledeciIzvod skips statements without transactions, builds an IzvodManager, fills the header
 * panel and starts a SwingWorker that builds one PzPanelTransakcija per non-zero transaction.
 * setEntity applies a chosen Komitent to the panel held in current. The "Dalje" button links
 * current accounts to komitents and passes the statement to IzvodManager.knjiziIzvod, while dalje
 * moves on to the next statement or closes the dialog and refreshes the parent's table.
 */
package rs.evvinor.finansije.gui.izvod;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.jdesktop.swingx.VerticalLayout;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Tekuciracun;
import rs.evvinor.finansije.engine.izvod.IzvodBanke;
import rs.evvinor.finansije.engine.izvod.IzvodDbManager;
import rs.evvinor.finansije.engine.izvod.IzvodLoader;
import rs.evvinor.finansije.engine.izvod.IzvodLoaderManager;
import rs.evvinor.finansije.engine.izvod.IzvodManager;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.PzDialogIzradaNaloga;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzDialogChoice;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzFileUtility;
import rs.evvinor.swing.util.PzSwingUtility;

public class PzDialogIzvodImport extends PzDialog {

	private static final long serialVersionUID = -6881633320550496934L;
	private PzPanel pnContent;
	private JScrollPane scp;
	private JButton btnOdustajanje;
	private JButton btnDalje;
	private JPanel pnlButtons;
	private PzPanel pnlTransakcije;
	private PzPanelIzvodInfo pnlIzvodInfo;
	/**
	 * Panels built by the latest background load; the "Dalje" button walks this list, so it
	 * reflects only the statement now shown.
	 */
	private ArrayList<PzPanelTransakcija> lpt;
	/**
	 * Transaction panel that setEntity acts on; it is set from outside through setCurrent and
	 * stays null until then.
	 */
	private PzPanelTransakcija current;
	private EntityManager em;
	/**
	 * Shared cursor over the loaded statements; each sledeciIzvod call advances it, so statements
	 * are shown in file order and never revisited.
	 */
	private Iterator<IzvodBanke> iterator;
	private IzvodManager izvodManager;
	/**
	 * Becomes true once any statement with transactions has been shown, so the "no transactions"
	 * error appears only when none in the file had any.
	 */
	private boolean postojiIzvod;
	/**
	 * Set only by the constructor taking a parent dialog; dalje reads it to refresh the parent's
	 * item table.
	 */
	private PzDialogIzradaNaloga parentDlg;

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				PzDialogIzvodImport inst = new PzDialogIzvodImport(frame);
				inst.setVisible(true);
			}
		});
	}

	public PzDialogIzvodImport(JFrame frame) {
		super(frame);
		initGUI();
	}

	public PzDialogIzvodImport() {
		initGUI();
	}

	/**
	 * The parent must be a PzDialogIzradaNaloga, otherwise the cast throws ClassCastException
	 * before the GUI is built.
	 */
	public PzDialogIzvodImport(PzDialog parent) {
		super(parent);
		parentDlg=(PzDialogIzradaNaloga) parent;
		initGUI();
	}

	/**
	 * Builds a single-column grid with three rows: statement header, scrollable transaction list
	 * and a right-aligned button bar.
	 */
	private void initGUI() {
		try {
			setTitle("Uvoz izvoda banke");
			{
				pnContent = new PzPanel();
				GridBagLayout pnContentLayout = new GridBagLayout();
				getContentPane().add(pnContent, BorderLayout.CENTER);
				// Only the middle row has weight, so all extra height goes to the transaction list
				// while the header and buttons keep their preferred height.
				pnContentLayout.rowWeights = new double[] { 0.0, 0.1, 0.0 };
				pnContentLayout.rowHeights = new int[] { 7, 7, 7 };
				pnContentLayout.columnWeights = new double[] { 0.1 };
				pnContentLayout.columnWidths = new int[] { 7 };
				pnContent.setLayout(pnContentLayout);
				pnContent.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
				{
					pnlIzvodInfo = new PzPanelIzvodInfo();
					pnContent.add(pnlIzvodInfo, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				}
				{
					scp = new JScrollPane();
					pnContent.add(scp, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						pnlTransakcije = new PzPanel();
						// Transaction panels stack top to bottom with a 5-pixel gap and scroll
						// inside scp.
						pnlTransakcije.setLayout(new VerticalLayout(5));
						scp.setViewportView(pnlTransakcije);
						pnlTransakcije.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
					}
				}
				{
					pnlButtons = new JPanel();
					FlowLayout pnlButtonsLayout = new FlowLayout();
					pnlButtonsLayout.setAlignment(FlowLayout.RIGHT);
					pnlButtonsLayout.setVgap(2);
					pnlButtonsLayout.setHgap(2);
					pnlButtons.setLayout(pnlButtonsLayout);
					pnContent.add(pnlButtons, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
							GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						btnOdustajanje = new JButton();
						pnlButtons.add(btnOdustajanje);
						btnOdustajanje.setText("Odustajanje");
						btnOdustajanje.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
								"rs/evvinor/finansije/resource/img/forbidden.png")));
						btnOdustajanje.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								dispose();
							}
						});
					}
					{
						btnDalje = new JButton();
						pnlButtons.add(btnDalje);
						btnDalje.setText("Dalje          ");
						btnDalje.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
								"rs/evvinor/finansije/resource/img/nav_right_green.png")));
						btnDalje.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent evt) {
								btnDaljeActionPerformed(evt);
							}
						});
					}
				}
			}
			this.setSize(800, 600);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false, so the dialog is not shown, if the user cancels the format or file choice,
	 * the file holds no statements, loading throws, or no statement has transactions.
	 */
	@Override
	public boolean shouldBeShown() {
		List<IzvodLoader> ils = IzvodLoaderManager.getIzvodLoaderList();
		// One choice per registered loader, labelled by its toString and carrying the loader
		// itself as the value returned on selection.
		PzChoice[] choices = new PzChoice[ils.size()];
		for (int i = 0; i < ils.size(); i++) {
			choices[i] = new PzChoice(ils.get(i).toString(), ils.get(i));
		}
		IzvodLoader il = (IzvodLoader) PzDialogChoice.showPzDialogChoice(this, choices,
				"Izaberite format izvoda koji se uvezuje");
		if (il == null)
			return false;
		File f = PzFileUtility.selectFile(new String[] { "xml" }, "Izaberite fajl u kome se nalazi izvod banke", this,
				JFileChooser.FILES_ONLY);
		if (f == null)
			return false;
		try {
			List<IzvodBanke> izvodi = il.loadIzvodList(f);
			// An empty list ends the import without any message, unlike a file whose statements
			// are all empty.
			if (izvodi.size() == 0)
				return false;
			iterator = izvodi.iterator();
		} catch (Exception e1) {
			// A wrapped cause is reported, otherwise the exception itself.
			PzMysqlExceptionHandler.handle(this, e1.getCause() != null ? e1.getCause() : e1);
			return false;
		}
		return sledeciIzvod();
	}

	private boolean sledeciIzvod() {
		IzvodBanke izvod = null;
		// skip statements that have no transactions
		while (iterator.hasNext() && (izvod = iterator.next()).getTransakcije().size() == 0);
		// izvod is null only if the iterator was already exhausted; if the loop ran out on an
		// empty statement, izvod holds that statement. Example: statements with 0, 3 and 0
		// transactions stop first at the second one; the next call consumes the third, sees 0 and
		// returns false without an error because postojiIzvod is true.
		if (izvod == null || izvod.getTransakcije().size() == 0) {
			if (!postojiIzvod)
				PzSwingUtility.showErrorMessage(this,
						"Ni jedan od izvoda u selektovanom fajlu ne sadrži transakcije. Uvoz nemoguć!");
			return false;
		}
		postojiIzvod = true;
		izvodManager = new IzvodManager(izvod);
		pnlIzvodInfo.setIzvod(izvodManager);
		// The manager gets references back to this dialog and to the header panel.
		izvodManager.setDlg(this);
		izvodManager.setPnlIzvodInfo(pnlIzvodInfo);
		PzWorkerDialog.showStatus("Uvoz izvoda u toku. Ova operacija može da potraje, molim sačekajte.", this);
		// The progress bar becomes determinate with a maximum equal to the transaction count;
		// zero-amount transactions publish no step, so it may stop short of the maximum.
		PzWorkerDialog.getDialogInstance().getProgressBar().setIndeterminate(false);
		PzWorkerDialog.getDialogInstance().setProgresSize(0, izvod.getTransakcije().size());
		loadTransakcije(izvod.getTransakcije());
		return true;
	}

	/**
	 * Clears and hides the transaction list while a worker builds the new panels off the event
	 * thread.
	 */
	private void loadTransakcije(final List<TransakcijaIzvodaBanke> lt) {
		pnlTransakcije.removeAll();
		pnlTransakcije.setVisible(false);
		SwingWorker<List<PzPanelTransakcija>, Integer> worker = new SwingWorker<List<PzPanelTransakcija>, Integer>() {
			@Override
			protected List<PzPanelTransakcija> doInBackground() throws Exception {
				// The EntityManager lives only for this loop and is closed after the last
				// transaction has been handled.
				em = PzEntityManagerFactory.getInstance().createEm();
				lpt = new ArrayList<PzPanelTransakcija>();
				lpt = new ArrayList<PzPanelTransakcija>();
				for (TransakcijaIzvodaBanke t : lt) {
					// Transactions already stored in the database are passed to srediTransakciju
					// before their panel is built.
					if (IzvodDbManager.postojiTransakcija(t.getIdTransakcijeFormatiran(), em)) {
						IzvodDbManager.srediTransakciju(t, em);
					}
					// compareTo ignores scale, so amounts of 0, 0.0 and 0.00 are all skipped;
					// BigDecimal.equals would treat them as different.
					if (t.getIznos().compareTo(new BigDecimal("0.00")) == 0)
						continue;
					PzPanelTransakcija pt = new PzPanelTransakcija(izvodManager);
					pt.setTransakcija(t, em);
					lpt.add(pt);
					// Each built panel publishes one step; Swing may merge several publishes into
					// one process call, so the progress grows by chunks.size().
					publish(1);
				}
				em.close();
				return lpt;
			}

			@Override
			protected void process(List<Integer> chunks) {
				PzWorkerDialog.getDialogInstance().incProgress(chunks.size());
			}

			@Override
			protected void done() {
				// Runs on the event thread; get rethrows any exception from doInBackground wrapped
				// in an ExecutionException, and that exception goes to the handler.
				try {
					List<PzPanelTransakcija> lpt = get();
					// If every transaction was zero or none existed, the user is told and the
					// dialog closes.
					if (lpt.size() == 0) {
						PzSwingUtility
								.showErrorMessage(PzDialogIzvodImport.this,
										"Izvod ne sadrži ni jednu transakciju, ili su sve transakcije već uvezene.");
						dispose();
					}
					for (PzPanelTransakcija pt : lpt) {
						pnlTransakcije.add(pt);
					}
				} catch (Exception e) {
					PzMysqlExceptionHandler.handle(PzDialogIzvodImport.this, e);
				} finally {
					// In every outcome the list is shown again and the progress dialog is hidden.
					pnlTransakcije.setVisible(true);
					PzWorkerDialog.hideStatus();
				}
			}
		};
		worker.execute();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Applies only a Komitent, only when a panel is current, and only when that panel has no
	 * komitent or one with a different code. Saving the komitent and the payments waits for
	 * setKomitentAndCheck to return true, and each call uses its own EntityManager.
	 */
	@Override
	public void setEntity(PzEntity entity, Component component) {
		if (entity instanceof Komitent) {
			Komitent k = (Komitent) entity;
			if (current != null) {
				boolean ok;
				if (current.getKomitent() == null || !current.getKomitent().getSfrKomitent().equals(k.getSfrKomitent())) {
					ok = current.setKomitentAndCheck(k);
					EntityManager em = PzEntityManagerFactory.getInstance().createEm();
					if (ok) {
						current.setUplate(em, false, true);
						izvodManager.setKomitentByBrRacuna(current.getTransakcijaIzvodaBanke(), k, em);
					}
					em.close();
				}
			}
		}
	}

	public PzPanelTransakcija getCurrent() {
		return current;
	}

	public void setCurrent(PzPanelTransakcija current) {
		this.current = current;
	}

	/**
	 * In one transaction, every panel with a komitent whose current account exists but has none
	 * gets that komitent merged into the account. On any exception the transaction is rolled back
	 * without a message, and posting still goes ahead with the nzk from the session parameter
	 * "nzk".
	 */
	private void btnDaljeActionPerformed(ActionEvent evt) {
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		try {
			em.getTransaction().begin();
			for (PzPanelTransakcija pnl : lpt) {
				if (pnl.getKomitent() != null) {
					Tekuciracun tr = pnl.getTekuciRacun(em);
					if(tr != null && tr.getKomitent()==null){
						tr.setKomitent(pnl.getKomitent());
						em.merge(tr);
					}
				}
			}
			em.getTransaction().commit();
		} catch(Exception e){
			if(em.getTransaction().isActive()){
				em.getTransaction().rollback();
			}
		} finally{
			em.close();
		}
		izvodManager.knjiziIzvod((Nzk) getSession().getParameter("nzk"));
	}
	
	/**
	 * Shows the next statement with transactions, or closes this dialog and refreshes the parent's
	 * table once none remain.
	 */
	public void dalje(){
		boolean jos = sledeciIzvod();
		if(!jos){
			dispose();
			parentDlg.getTableStavke().refreshData();
		}
	}
}
