/*
 * Shows the posting records (Nzk rows) in a table and lets the user open one with Enter, create a
 * new one, or change its description. shouldBeShown opens an EntityManager that lives as long as
 * the dialog, puts it in the session under "em", builds the GUI and loads the table; closing the
 * window closes that EntityManager. The create and edit actions each use their own short-lived
 * EntityManager and transaction. Both get the description from IzmenaOpisa through the session key
 * "opis" and clear that key after reading it.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.commons.PzIdGen;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.finansije.PzExtensionLoader;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.IzmenaOpisa;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.PzDialogIzradaNaloga;
import rs.evvinor.finansije.gui.util.LockUtility;
import rs.evvinor.finansije.gui.util.NaloziTableCellRenderer;
import rs.evvinor.finansije.gui.util.Tools;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBar;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzDateUtility;

public class PzDialogNalozi extends PzDialog
{
	private static final long serialVersionUID = 4397023903288929764L;
	private final JPanel       contentPanel    = new JPanel();
	private PzToolBar          toolbar;
	private PzPanel            pnlTable;
	private JScrollPane        scp;
	private PzTable            table;
	private JLabel             numUkupnoNaloga;
	private JLabel             lblUkupnoNaloga;
	private PzToolBarIcon      icnNovNalog;
	private EntityManager      em;
	
	public PzDialogNalozi()
	{
		initGUI();
	}
	/**
	 * Unlike the no-argument constructor, this one does not build the GUI; shouldBeShown does that
	 * after creating the EntityManager that setTableData needs.
	 */
	public PzDialogNalozi(JFrame frame)
	{
		super(frame);
	}

	@Override
	public boolean shouldBeShown()
	{
		// Created before initGUI and setTableData because setTableData queries through it; putting
		// it in the session makes it reachable from the dialogs opened here.
		em = PzEntityManagerFactory.getInstance().createEm();
		getSession().putParameter("em",em);
		initGUI();
		setTableData();
		return true;
	}
	
	@Override
	protected void thisWindowClosing(WindowEvent evt)
	{
		em.close();
		super.thisWindowClosing(evt);
	}

	private void initGUI()
	{
		setTitle("Nalozi za knjiženje");
		setBounds(100, 100, 450, 300);
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		{
			toolbar = new PzToolBar();
			contentPanel.add(toolbar, BorderLayout.NORTH);
			{
				icnNovNalog = new PzToolBarIcon();
				icnNovNalog.addActionListener(new AbstractAction()
				{
					private static final long	serialVersionUID	= -5378169203543812683L;
					@Override
					public void actionPerformed(ActionEvent arg0)
					{
						actionPerformedicnNovNalog(arg0);
					}
				});
				icnNovNalog.setShortcut("insert");
				icnNovNalog.setText("Novi nalog|(INS)");
				icnNovNalog.setIcon(new ImageIcon(PzDialogNalozi.class.getResource("/rs/evvinor/finansije/resource/img/nzk.png")));
				toolbar.add(icnNovNalog);
			}
			{
				icnIzmena = new PzToolBarIcon();
				icnIzmena.addActionListener(new AbstractAction()
				{
					private static final long serialVersionUID = -5378169203543812683L;

					@Override
					public void actionPerformed(ActionEvent evt)
					{
						actionPerformedicnIzmena(evt);
					}
				});
				icnIzmena.setShortcut("F3");
				icnIzmena.setText("Izmeni opis|(F3)");
				icnIzmena.setIcon(new ImageIcon(PzDialogNalozi.class.getResource("/rs/evvinor/finansije/resource/img/nzk.png")));
				toolbar.add(icnIzmena);
			}
		}
		{
			pnlTable = new PzPanel();
			contentPanel.add(pnlTable, BorderLayout.CENTER);
			GridBagLayout gbl_pnlTable = new GridBagLayout();
			gbl_pnlTable.columnWidths = new int[] {0, 0};
			gbl_pnlTable.rowHeights = new int[] {0, 0};
			gbl_pnlTable.columnWeights = new double[]{1.0, Double.MIN_VALUE};
			gbl_pnlTable.rowWeights = new double[]{1.0, Double.MIN_VALUE};
			pnlTable.setLayout(gbl_pnlTable);
			{
				scp = new JScrollPane();
				GridBagConstraints gbc_scp = new GridBagConstraints();
				gbc_scp.insets = new Insets(10, 10, 10, 10);
				gbc_scp.fill = GridBagConstraints.BOTH;
				gbc_scp.gridx = 0;
				gbc_scp.gridy = 0;
				pnlTable.add(scp, gbc_scp);
				{
					table = new PzTable();
					scp.setViewportView(table);
				}
			}
		}
		{
			statusBar = new PzStatusBar();
			contentPanel.add(statusBar, BorderLayout.SOUTH);
			{
				lblUkupnoNaloga = new JLabel("Ukupno naloga:");
				statusBar.add(lblUkupnoNaloga);
			}
			{
				numUkupnoNaloga = new JLabel();
				statusBar.add(numUkupnoNaloga);
			}
		}
		// Final geometry overrides the earlier setBounds: the window keeps the top-left corner and
		// full height of the usable screen area but only 300 px of width, so a 1920x1040 usable
		// area gives a 300x1040 window.
		Rectangle r = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		setBounds(r);
		setSize(300, (int)r.getHeight());
	}

	private PzStatusBar statusBar;
	private PzToolBarIcon icnIzmena;
	private void setTableData()
	{
		// adds the "opis" column to the nzk table if it does not exist yet
		try
		{
			// The selected name is not used; the query only works as a probe, since
			// getSingleResult throws NoResultException when no such column exists, and that
			// triggers the ALTER below.
			String stats = (String)em.createNativeQuery("SELECT column_name FROM information_schema.columns WHERE table_name='nzk' and column_name='opis'").getSingleResult();
		}
		catch (NoResultException e)
		{
			// JPA requires an active transaction for executeUpdate, so the DDL runs in its own
			// short transaction on the dialog's EntityManager.
			em.getTransaction().begin();
			em.createNativeQuery("ALTER TABLE nzk ADD COLUMN opis character varying(255)").executeUpdate();
			em.getTransaction().commit();
		}
		
		// Column 0 gets a custom renderer and is pinned to 20 px by setting equal minimum and
		// maximum widths.
		table.setData(Tools.getNalozi(em), Nzk.class);
		table.getColumn(0).setCellRenderer(new NaloziTableCellRenderer());
		table.getColumn(0).setMinWidth(20);
		table.getColumn(0).setMaxWidth(20);
		table.setEnterAction(new AbstractAction()
		{
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					Nzk nzk = (Nzk)table.getSelectedEntity();
					// Arhiviran 0 sends the row to PzDialogIzradaNaloga after locking it; when
					// LockUtility.lock throws NzkLockException the dialog is not opened and the
					// lock message is shown instead. Any other value opens
					// PzDialogUpitUNalogZaKnjizenje with only the id in the session.
					if(nzk.getArhiviran() == 0)
					{
						LockUtility.lock(nzk);
						getSession().putParameter("nzk",table.getSelectedEntity());
						showDialog(PzDialogIzradaNaloga.class);
					}
					else
					{
						getSession().putParameter("idNalog",nzk.getIdNalog());
						showDialog(PzDialogUpitUNalogZaKnjizenje.class);
					}
				}
				catch(LockUtility.NzkLockException ex)
				{
					PzSwingUtility.showErrorMessage(PzDialogNalozi.this, ex.getMessage());
				}
				catch (Exception ex)
				{
					PzMysqlExceptionHandler.handle(PzDialogNalozi.this, ex);
				}
			}
		});
		numUkupnoNaloga.setText(table.getRowCount() + "");
	}
	@Override
	public void actionPerformed(ActionEvent e){}
	private void actionPerformedicnIzmena(ActionEvent evt)
	{
		// Seeds the editor with the current description and reads the result back from the same
		// key once showDialog returns; null means there is nothing to save.
		Nzk nzk = (Nzk) table.getSelectedEntity();
		getSession().putParameter("opis", nzk.getOpis());
		showDialog(IzmenaOpisa.class);
		String opis = (String) getSession().getParameter("opis");
		// Cleared at once because the new-record action reads the same key, and a leftover value
		// would be taken as input there.
		getSession().putParameter("opis", null);
		if (opis == null) return;
		// A fresh EntityManager is used for the save and is closed in finally; rollback is only
		// tried while the transaction is still active, since a failed commit may already have
		// ended it.
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		try
		{
			em.getTransaction().begin();
			nzk.setOpis(opis);
			table.updateSelectedEntity(nzk, em);
			em.getTransaction().commit();
			table.commitUpdate();
			numUkupnoNaloga.setText(table.getRowCount() + "");
		}
		catch (Exception e)
		{
			if (em.getTransaction().isActive()) em.getTransaction().rollback();
			PzMysqlExceptionHandler.handle(this, e);
		}
		finally
		{
			em.close();
		}
	}
	protected void actionPerformedicnNovNalog(ActionEvent evt)
	{
		// Only option 0 continues; any other answer returns without opening the editor.
		int option = PzSwingUtility.daNeDijalog(this, "Da li želite da otvorite novi nalog?", "Otvaranje novog naloga",
				null, false);
		if (option != 0) return;
		// No starting description is put in the session here; the text the editor leaves under
		// "opis" becomes the new record's description.
		showDialog(IzmenaOpisa.class);
		String opis = (String) getSession().getParameter("opis");
		getSession().putParameter("opis", null);
		if (opis == null) return;
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		try
		{
			em.getTransaction().begin();
			Nzk nzk = new Nzk();
			// The id comes from the "NZK_ID" generator, advanced by 1, through the same
			// EntityManager and transaction as the insert.
			nzk.setIdNalog(PzIdGen.getNextId("NZK_ID", 1, em).getIdVal());
			nzk.setOpis(opis);
			// A new record starts unarchived (0), so Enter later routes it to
			// PzDialogIzradaNaloga; counter 0, scheme -1, zero debit and credit totals, today's
			// date and the logged-in user complete it.
			nzk.setArhiviran(0);
			nzk.setBrojac(0);
			nzk.setBrSheme(-1);
			nzk.setDatum(PzDateUtility.getCurrentDate());
			nzk.setDuguje(new BigDecimal(0));
			nzk.setPotrazuje(new BigDecimal(0));
			nzk.setPzuser(PzExtensionLoader.getLoggedUser());
			table.insert(nzk, em);
			em.getTransaction().commit();
			table.commitInsert();
			numUkupnoNaloga.setText(table.getRowCount() + "");
		}
		catch (Exception e)
		{
			if (em.getTransaction().isActive()) em.getTransaction().rollback();
			PzMysqlExceptionHandler.handle(this, e);
		}
		finally
		{
			em.close();
		}
	}
}
