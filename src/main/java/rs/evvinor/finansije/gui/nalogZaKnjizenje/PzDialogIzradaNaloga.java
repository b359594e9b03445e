/*
 * Swing dialog for building one posting order: the order is taken from the session parameter
 * "nzk", its entries (Stavkanzk) fill the right table, and the left table lists posting actions
 * read from an XML resource. Adding an entry, by Enter on an action row or via the add button and
 * a posting code, opens the action's own modal dialog. After that dialog commits, its documents
 * are archived and marked posted, and its entries are numbered after the order's highest number
 * and inserted in one transaction. Values travel between this dialog and its child dialogs through
 * session parameters such as "sfr", "stavka", "update", "opis" and "arhiva". Closing the dialog
 * unlocks the order and stores the split divider position.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;

import rs.evvinor.core.PzApplication;
import rs.evvinor.core.format.BDConverter;
import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzDokumentManager;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.db.entity.StavkanzkPK;
import rs.evvinor.finansije.engine.sifreKnjizenja.ManagerLoader;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataManager;
import rs.evvinor.finansije.gui.izvod.PzDialogIzvodImport;
import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PzDialogAkcija;
import rs.evvinor.finansije.gui.util.LockUtility;
import rs.evvinor.finansije.gui.util.TableModelAkcije;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBar;
import rs.evvinor.swing.event.PzTablePropertyListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.util.PzSwingUtility;
import rs.evvinor.util.PzDateUtility;

public class PzDialogIzradaNaloga extends PzDialog {

	private static final long serialVersionUID = 1L;
	private final PzPanel contentPanel = new PzPanel();
	private PzPanelHeader pnlHeader;
	/**
	 * Order being edited; every entry created here takes its idNalog from it, and the header title
	 * and entry table are built from it.
	 */
	private rs.evvinor.db.entity.Nzk nzk;
	private JSplitPane splitPane;
	private PzPanel pnlAkcije;
	private PzPanel pnlStavke;
	private JScrollPane scpAkcije;
	private JScrollPane scpStavke;
	private PzTable tblAkcije;
	private PzTable tblStavke;
	/**
	 * Gives, for each action row, its posting code and the dialog class that handles it; also
	 * resolves a class from a code typed in the add dialog.
	 */
	private TableModelAkcije tableModelAkcije;
	private PzToolBar toolbar;
	private PzButton icnDodavanje;
	private PzButton icnIzmena;
	private PzButton icnBrisanje;
	private PzButton icnIzmenaOpisa;
	private PzButton icnStampa;
	private PzButton icnArhiva;
	private PzStatusBar statusBar;
	private JLabel lblBrojStavki;
	private JLabel lblDuguje;
	private PzDoubleField dblDuguje;
	private JLabel lblPotrazuje;
	private PzDoubleField dblPotrazuje;
	private JLabel lblSaldo;
	private PzDoubleField dblSaldo;
	private JLabel lblStavke;
	private PzButton icnImport;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			PzDialogIzradaNaloga dialog = new PzDialogIzradaNaloga();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public PzDialogIzradaNaloga() {
		initGUI();
		fillTableAkcija();
	}

	/**
	 * Order of steps matters: nzk must be read before initGUI, which uses it for the title and the
	 * entry table, and fillTableAkcija must follow initGUI because it places its table into
	 * scpAkcije. The divider position is read from the stored "nzk_div" object; an IOException
	 * leaves the default position.
	 */
	public PzDialogIzradaNaloga(PzDialog parent) {
		super(parent);
		nzk = (Nzk) getSession().getParameter("nzk");
		initGUI();
		paintGradient();
		fillTableAkcija();
		// Sets the initial count; the table listener only updates it on later adds and removals.
		lblBrojStavki.setText(""+tblStavke.getRowCount());
		try {
			splitPane.setDividerLocation((Integer) PzApplication.getApplication().getPropManager().loadObject("nzk_div"));
		} catch (IOException e1) {
		} catch (ClassNotFoundException e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	private void paintGradient() {
		contentPanel.setPaintGradient(true);
		contentPanel.setGradient(Color.WHITE, Color.BLUE, PzPanel.GRADIENT_WEST_EAST);
	}

	/**
	 * Called from the entry table's listener; updates the entry count on the event dispatch thread
	 * via invokeLater, so it reads the row count after the pending change.
	 */
	private void refresh() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				lblBrojStavki.setText("" + tblStavke.getRowCount());
			}
		});
	}

	/**
	 * All construction sits in one try; any exception is passed to the handler instead of aborting
	 * the constructor.
	 */
	private void initGUI() {
		try {
			setTitle("Izrada naloga za knjizenje");
			setBounds(100, 100, 450, 300);
			getContentPane().setLayout(new BorderLayout());
			contentPanel.setLayout(new BorderLayout());
			contentPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
			getContentPane().add(contentPanel, BorderLayout.CENTER);
			
			pnlHeader = new PzPanelHeader();
			pnlHeader.setOpaque(false);
			pnlHeader.setTitle("Izrada naloga za knjiženje broj " + nzk.getIdNalog());
			pnlHeader.setIcon(new ImageIcon(getClass().getResource("/rs/evvinor/finansije/resource/img/nzk.png")));
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
			
			splitPane = new JSplitPane();
			splitPane.setOneTouchExpandable(true);
			splitPane.setContinuousLayout(true);
			contentPanel.add(splitPane, BorderLayout.CENTER);
			
			pnlAkcije = new PzPanel();
			splitPane.setLeftComponent(pnlAkcije);
			GridBagLayout gbl_pnlAkcije = new GridBagLayout();
			gbl_pnlAkcije.columnWidths = new int[2];
			gbl_pnlAkcije.rowHeights = new int[2];
			// The trailing Double.MIN_VALUE weights with weight 1.0 on cell 0 let the single
			// scroll pane take all extra space.
			gbl_pnlAkcije.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gbl_pnlAkcije.rowWeights = new double[] { 1.0, Double.MIN_VALUE };
			pnlAkcije.setLayout(gbl_pnlAkcije);
			
			scpAkcije = new JScrollPane();
			GridBagConstraints gbc_scpAkcije = new GridBagConstraints();
			gbc_scpAkcije.fill = GridBagConstraints.BOTH;
			gbc_scpAkcije.gridx = 0;
			gbc_scpAkcije.gridy = 0;
			pnlAkcije.add(scpAkcije, gbc_scpAkcije);
			
			pnlStavke = new PzPanel();
			splitPane.setRightComponent(pnlStavke);
			pnlStavke.setLayout(new BorderLayout(0, 0));
			
			scpStavke = new JScrollPane();
			pnlStavke.add(scpStavke);
			
			// Sorting stays off because document deletion passes positions in nzk's entry list as
			// table row indexes, which only line up while rows keep list order.
			tblStavke = new PzTable(nzk.getStavkanzks(), Stavkanzk.class);
			tblStavke.setSortable(false);
			tblStavke.setId("TABLE_STAVKE");
			scpStavke.setViewportView(tblStavke);
			
			// Keeps the "Broj stavki" label in step with rows added or removed through the table.
			tblStavke.setPropertyListener(new PzTablePropertyListener() {
				public void entityRemoved(PzEntity entity) {
					refresh();
				}
				public void entityAdded(PzEntity entity) {
					refresh();
				}
			});
			
			toolbar = new PzToolBar();
			pnlStavke.add(toolbar, BorderLayout.NORTH);
			
			icnDodavanje = new PzButton();
			icnDodavanje.setFocusable(false);
			icnDodavanje.setShortcut("insert");
			icnDodavanje.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent evt) {
					actionPerformedicnDodavanje(evt);
				}
			});
			icnDodavanje.setIcon(new ImageIcon(PzDialogIzradaNaloga.class.getResource("/rs/evvinor/finansije/resource/img/component_add.png")));
			icnDodavanje.setText("Dodavanje|(INS)");
			toolbar.add(icnDodavanje);
			
			icnIzmena = new PzButton();
			icnIzmena.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = -2355577127933856217L;

				public void actionPerformed(ActionEvent evt) {
					actionPerformedicnIzmena(evt);
				}
			});
			icnIzmena.setFocusable(false);
			icnIzmena.setShortcut("f3");
			icnIzmena.setText("Izmena|(F3)");
			icnIzmena.setIcon(new ImageIcon(PzDialogIzradaNaloga.class.getResource("/rs/evvinor/finansije/resource/img/component_edit.png")));
			toolbar.add(icnIzmena);
			
			icnBrisanje = new PzButton();
			icnBrisanje.setFocusable(false);
			icnBrisanje.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = -2355577127933856217L;

				public void actionPerformed(ActionEvent evt) {
					actionPerformedicnBrisanje(evt);
				}
			});
			icnBrisanje.setShortcut("delete");
			icnBrisanje.setText("Brisanje|(DEL)");
			icnBrisanje.setIcon(new ImageIcon(PzDialogIzradaNaloga.class.getResource("/rs/evvinor/finansije/resource/img/component_delete.png")));
			toolbar.add(icnBrisanje);
			
			icnIzmenaOpisa = new PzButton();
			icnIzmenaOpisa.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 6476705789874623587L;

				public void actionPerformed(ActionEvent evt) {
					icnIzmenaOpisaactionPerformed(evt);
				}
			});
			icnIzmenaOpisa.setFocusable(false);
			icnIzmenaOpisa.setShortcut("f4");
			icnIzmenaOpisa.setIcon(new ImageIcon(PzDialogIzradaNaloga.class.getResource("/rs/evvinor/finansije/resource/img/component_view.png")));
			icnIzmenaOpisa.setText("Izmena|opisa(F4)");
			toolbar.add(icnIzmenaOpisa);
			
			icnStampa = new PzButton();
			icnStampa.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = 719024139222109712L;

				public void actionPerformed(ActionEvent evt) {
					icnStampaactionPerformed(evt);
				}
			});
			icnStampa.setFocusable(false);
			icnStampa.setShortcut("alt+s");
			icnStampa.setText("Štampa|(ALT+S)");
			icnStampa.setIcon(new ImageIcon(PzDialogIzradaNaloga.class.getResource("/rs/evvinor/finansije/resource/img/printer.png")));
			toolbar.add(icnStampa);
			
			icnArhiva = new PzButton();
			icnArhiva.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = -2854964412166096393L;

				public void actionPerformed(ActionEvent evt) {
					icnArhivaactionPerformed(evt);
				}
			});
			icnArhiva.setFocusable(false);
			icnArhiva.setShortcut("ctrl+w");
			icnArhiva.setText("Arhiva|(CTRL+W)");
			icnArhiva.setIcon(new ImageIcon(PzDialogIzradaNaloga.class.getResource("/rs/evvinor/finansije/resource/img/cabinet.png")));
			toolbar.add(icnArhiva);
			
			icnImport = new PzButton();
			icnImport.addActionListener(new AbstractAction() {
				private static final long serialVersionUID = -2854964412166096393L;

				public void actionPerformed(ActionEvent evt) {
					icnImportActionPerformed(evt);
				}
			});
			icnImport.setFocusable(false);
			icnImport.setShortcut("ctrl+u");
			icnImport.setText("Uvoz|izvoda (CTRL+U)");
			icnImport.setIcon(new ImageIcon(PzDialogIzradaNaloga.class.getResource("/rs/evvinor/finansije/resource/img/lifebelt.png")));
			toolbar.add(icnImport);
			
			statusBar = new PzStatusBar();
			statusBar.setAlignmentX(Component.RIGHT_ALIGNMENT);
			
			lblStavke = new JLabel("Broj stavki: ");
			lblStavke.setFont(new Font("SansSerif", Font.BOLD, 12));
			statusBar.add(lblStavke);
			
			contentPanel.add(statusBar, BorderLayout.SOUTH);
			
			lblBrojStavki = new JLabel("0");
			lblBrojStavki.setFont(new Font("SansSerif", Font.BOLD, 12));
			statusBar.add(lblBrojStavki);
			
			lblDuguje = new JLabel("Duguje:");
			lblDuguje.setFont(new Font("SansSerif", Font.BOLD, 14));
			statusBar.add(lblDuguje);
			
			// Total fields are created by the entry table from expressions; the saldo expression
			// below is the debit expression minus the credit expression.
			dblDuguje = tblStavke.createExpresionField("$3$");
			dblDuguje.setFocusable(false);
			dblDuguje.setEditable(false);
			dblDuguje.setFont(new Font("SansSerif", Font.BOLD, 16));
			dblDuguje.setForeground(Color.BLUE);
			dblDuguje.setColumns(10);
			statusBar.add(dblDuguje);
			
			lblPotrazuje = new JLabel("Potražuje:");
			lblPotrazuje.setFont(new Font("SansSerif", Font.BOLD, 14));
			statusBar.add(lblPotrazuje);
			
			dblPotrazuje = tblStavke.createExpresionField("$4$");
			dblPotrazuje.setFocusable(false);
			dblPotrazuje.setEditable(false);
			dblPotrazuje.setFont(new Font("SansSerif", Font.BOLD, 16));
			dblPotrazuje.setForeground(Color.MAGENTA);
			dblPotrazuje.setColumns(10);
			statusBar.add(dblPotrazuje);
			
			lblSaldo = new JLabel("Saldo:");
			lblSaldo.setFont(new Font("SansSerif", Font.BOLD, 14));
			statusBar.add(lblSaldo);
			
			dblSaldo = tblStavke.createExpresionField("$3$-$4$");
			// Colours the saldo on each "value" change by exact comparison with Double 0: 0.0 is
			// green, while a value such as 1e-9 or -0.0 is red, though archiving rounds the saldo
			// before checking it.
			dblSaldo.addPropertyChangeListener(new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					if(evt.getPropertyName().equals("value")) {
						if(evt.getNewValue().equals(new Double(0))) {
							dblSaldo.setForeground(Color.GREEN);
						} else
							dblSaldo.setForeground(Color.RED);
					}
				}
			});
			dblSaldo.setFocusable(false);
			dblSaldo.setEditable(false);
			dblSaldo.setFont(new Font("SansSerif", Font.BOLD, 16));
			// Green until the first computed value arrives.
			dblSaldo.setForeground(Color.GREEN);
			dblSaldo.setColumns(10);
			statusBar.add(dblSaldo);
			
			// Computes the totals from the rows already loaded, before the dialog is sized.
			tblStavke.calculateFields();
			setOptimalSize();
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	/**
	 * Loads the action list from the akcije.xml classpath resource. Enter on a row creates a fresh
	 * entry for the order dated today, publishes it with update FALSE and the row's posting code
	 * in the session, and opens the row's dialog class through launchDialog.
	 */
	private void fillTableAkcija() {
		try {
			tableModelAkcije = new TableModelAkcije(new XMLConfiguration(getClass().getClassLoader()
					.getResource("rs/evvinor/finansije/resource/akcije.xml")).getDocument());
			tblAkcije = new PzTable();
			tblAkcije.setSortable(false);
			tblAkcije.setModel(tableModelAkcije);
			tblAkcije.setEnterAction(new AbstractAction() {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// Without a selected row Enter does nothing.
					if (tblAkcije.getSelectedRow() == -1) {
						return;
					}
					try {
						Stavkanzk stavka = new Stavkanzk();
						stavka.setId(new StavkanzkPK());
						stavka.getId().setIdNalog(nzk.getIdNalog());
						stavka.setDatKnjizenja(PzDateUtility.getCurrentDate());
						getSession().putParameter("stavka", stavka);
						getSession().putParameter("update", Boolean.FALSE);
						getSession().putParameter("sfr", tableModelAkcije.getSfr(tblAkcije.getSelectedRow()));
						@SuppressWarnings("unchecked")
						Class<PzDialogAkcija> c = (Class<PzDialogAkcija>) tableModelAkcije
								.getActionClass(tblAkcije.getSelectedRow());
						launchDialog(c, stavka, Boolean.FALSE, tableModelAkcije.getSfr(tblAkcije.getSelectedRow()));
					} catch (Exception e1) {
						PzMysqlExceptionHandler.handle(PzDialogIzradaNaloga.this, e1);
					}
				}
			});
			tblAkcije.setId("TABLE_AKCIJE");
			scpAkcije.setViewportView(tblAkcije);
			// Preselects the first action so Enter works without a click.
			if(tblAkcije.getRowCount() > 0)
				tblAkcije.setRowSelectionInterval(0, 0);
		} catch (ConfigurationException e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	/**
	 * Uses its own EntityManager, closed in finally on every path, including early returns. For an
	 * entry that has a document, that document is loaded as its concrete class, picked by its type
	 * through TipDokumentConfig, and handed to the dialog only when update is true. Each action
	 * class needs a public constructor taking a PzDialog, since it is built reflectively. The
	 * dialog is modal, so its results are read only after it closes.
	 */
	private void launchDialog(Class<PzDialogAkcija> c, Stavkanzk stavka, Boolean update, int sfrKnjizenja) {
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		try {
			PzDokument dokument = null;
			if (stavka != null && stavka.getDokument() != null) {
				Class<?> dokumentClass = TipDokumentConfig.getClassByValue(stavka.getDokument().getTip());
				dokument = (PzDokument) PzEntityManager.find(dokumentClass, stavka.getDokument().getIdDok());
			}
			PzDialogAkcija dlg = c.getConstructor(PzDialog.class).newInstance(this);
			// An action dialog may decline to open; nothing else happens then.
			if (!dlg.shouldBeShown()) {
				return;
			}
			// Highest entry number already in this order; MAX yields null for an order with no
			// entries, which becomes 0.
			Integer brojac = (Integer) em.createQuery("SELECT MAX(s.id.rBroj) FROM Stavkanzk s WHERE s.id.idNalog="
					+ getNzk().getIdNalog()).getSingleResult();
			if (brojac == null) {
				brojac = 0;
			}
			dlg.setBrojac(brojac);
			dlg.setTblStavke(tblStavke);
			dlg.setStavka(stavka);
			dlg.setUpdate(update);
			if (update) {
				dlg.setDokument(dokument);
			}
			dlg.setNzk(nzk);
			dlg.setEm(em);
			dlg.setSfrKnjizenja(sfrKnjizenja);
			dlg.initData(em);
			dlg.setLocationRelativeTo(this);
			dlg.setModal(true);
			dlg.restoreSize();
			dlg.setVisible(true);
			// Clears the update flag set by the caller once the child dialog has closed.
			getSession().putParameter("update", null);
			if (!dlg.isCommited()) {
				return;
			}
			PzDokument dok = dlg.getNewDokument();
			List<PzDokument> dokumenti = dlg.getNewDokuments();
			// A committed dialog that produced no document, document list or entries leaves
			// nothing to save, so no transaction is opened.
			if (dok == null && (dokumenti == null || dokumenti.size() == 0) && dlg.getStavke() == null) {
				return;
			}
			// One transaction covers archiving, order updates, entry inserts and the payment
			// manager; on commit the table's pending inserts are confirmed, on any failure both
			// the transaction and the table's pending changes are rolled back.
			em.getTransaction().begin();
			
			// A single document takes precedence; the document list is only processed when
			// getNewDokument returns null.
			if (dok != null) {
				dok.setArhiviran((short) 1);
				dok.setProknjizen((short) 1);
				PzDokumentManager.getInstance().arhivirajDokument(dok, true, null, em);
				dlg.updateNzk(dok, dlg.getDatKnjizenja());
			} else if (dokumenti != null) {
				for (PzDokument dok1 : dokumenti) {
					dok1.setArhiviran((short) 1);
					dok1.setProknjizen((short) 1);
					PzDokumentManager.getInstance().arhivirajDokument(dok1, true, null, em);
					dlg.updateNzk(dok1, dlg.getDatKnjizenja());
				}
			}
			
			// Numbering continues from the counter the dialog holds after closing: with entries 1
			// to 5 and a counter of 5, two new entries get 6 and 7.
			brojac = dlg.getBrojac();
			if (dlg.getStavke() != null) {
				for (Stavkanzk s : dlg.getStavke()) {
					brojac++;
					s.getId().setIdNalog(nzk.getIdNalog());
					s.getId().setrBroj(brojac);
					// The document date comes from the single new document or, failing that, from
					// the entry's own temporary document; that temporary document's Dokument is
					// also attached to the entry and given the entry in its entry list.
					if (dok != null) {
						s.setDatdokumenta(dok.getDatum());
					} else {
						if(s.getTempDok() != null) {
							s.setDokument(s.getTempDok().getDokument());
							s.setDatdokumenta(s.getTempDok().getDatum());
							s.getTempDok().getDokument().getStavkanzks().add(s);
						}
					}
					s.setDatKnjizenja(dlg.getDatKnjizenja());
					tblStavke.insert(s, em);
				}
			}
			// Payment bookkeeping runs in the same transaction, so it is undone together with the
			// entries if the commit fails.
			if (dlg.getUplataManager() != null) {
				dlg.getUplataManager().doInTransaction(em);
			}
			em.getTransaction().commit();
			tblStavke.commitInsert();
		} catch (Exception e1) {
			// An exception can occur before begin, so rollback runs only on an active transaction.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			tblStavke.rollBack();
			PzMysqlExceptionHandler.handle(PzDialogIzradaNaloga.this, e1);
		} finally {
			if (em.isOpen()) {
				em.close();
			}
		}
	}

	/**
	 * Left empty; each toolbar button dispatches through its own action.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}

	public PzTable getTableStavke() {
		return tblStavke;
	}

	public Nzk getNzk() {
		return nzk;
	}

	/**
	 * The Dodavanje dialog leaves a posting code in the session parameter "sfr"; a null code ends
	 * the action. The code is mapped to its action dialog class, an unknown code shows an error,
	 * and otherwise a fresh entry dated today is published and launched with update FALSE.
	 */
	protected void actionPerformedicnDodavanje(ActionEvent evt) {
		showDialog(Dodavanje.class);
		if (getSession().getParameter("sfr") == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		Class<PzDialogAkcija> c = null;
		try {
			Integer sfrKnjizenja = (Integer) getSession().getParameter("sfr");
			c = (Class<PzDialogAkcija>) tableModelAkcije.getClassBySfr(sfrKnjizenja);
			if (c == null) {
				PzSwingUtility.showErrorMessage(this, "Nepostojeća šifra knjiženja");
				return;
			}
			getSession().putParameter("update", Boolean.FALSE);
			Stavkanzk stavka = new Stavkanzk();
			stavka.setId(new StavkanzkPK());
			stavka.getId().setIdNalog(nzk.getIdNalog());
			stavka.setDatKnjizenja(PzDateUtility.getCurrentDate());
			getSession().putParameter("stavka", stavka);
			launchDialog(c, stavka, Boolean.FALSE, sfrKnjizenja);
		} catch (ClassNotFoundException e) {
			// Clears the code so a failed lookup is not reused by the next add.
			getSession().putParameter("sfr", null);
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	/**
	 * Three cases: an entry with a document but no posting code came from the automatic transfer
	 * from the goods module and may not be deleted; an entry without a document is removed
	 * directly; otherwise, after confirmation, every entry booked from the same document is
	 * removed, payments are reversed, the document is deleted and an error copy is saved, all in
	 * one transaction.
	 */
	protected void actionPerformedicnBrisanje(ActionEvent evt) {
		if (((Stavkanzk) tblStavke.getSelectedEntity()).getSfrKnjizenja() == null
				&& ((Stavkanzk) tblStavke.getSelectedEntity()).getDokument() != null) {
			JOptionPane.showConfirmDialog(
					this,
					"Ne možete obrisati stav koji je nastao automatskim prenosom dokumenta iz robnog u finansijsko.",
					"Obaveštenje", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
		} else if(((Stavkanzk) tblStavke.getSelectedEntity()).getDokument() == null) {
			tblStavke.removeSelectedEntity(true, true);
		} else {
			EntityManager emTemp = PzEntityManagerFactory.getInstance().createEm();
			try {
				if (JOptionPane.showConfirmDialog(this,
						"Brisanjem ove stavke obrisaćete i sve ostale koje su nastale knjiženjem istog dokumenta. Da li ste sigurni?",
						"Brisanje?", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return;
				}
				Dokument dok = ((Stavkanzk) tblStavke.getSelectedEntity()).getDokument();
				emTemp.getTransaction().begin();
				// Each entry of the document is removed through the table inside emTemp's
				// transaction, using its position in the order's entry list as the row index.
				for (Stavkanzk stavka : dok.getStavkanzks()) {
					tblStavke.remove(nzk.getStavkanzks().indexOf(stavka), false, emTemp);
				}

				// The payment manager is looked up by the posting code as a string; when one
				// exists it reverses the entry's effect within the same transaction.
				UplataManager m = ManagerLoader.getManagerBySfr(((Stavkanzk) tblStavke.getSelectedEntity())
						.getSfrKnjizenja().toString());
				if (m != null) {
					m.reverse(emTemp, (Stavkanzk) tblStavke.getSelectedEntity());
				}

				// The document is loaded as its concrete class by type before removal; flush sends
				// the delete before the error copy, cloned from the same document, is persisted.
				Object o = emTemp.find(TipDokumentConfig.getClassByValue(dok.getTip()), dok.getIdDok());
				emTemp.remove(o);
				emTemp.flush();
				dok = createDokumentGreska(dok);
				emTemp.persist(dok);
				emTemp.getTransaction().commit();
				tblStavke.commitRemove();
			} catch (Exception e) {
				if (emTemp.getTransaction().isActive()) {
					emTemp.getTransaction().rollback();
				}
				tblStavke.rollBack();
				PzMysqlExceptionHandler.handle(this, e);
			} finally {
				if (emTemp.isOpen()) {
					emTemp.close();
				}
			}
		}
	}

	/**
	 * BeanUtils.cloneBean copies the document's properties into a new instance. The description is
	 * set before the type changes, so it records the original type; the copy then gets the error
	 * type, a zero amount and null links, so it carries none of the original's related rows. On
	 * failure the error is reported and null is returned.
	 */
	private Dokument createDokumentGreska(Dokument dok) {
		Dokument gdok = null;
		try {
			gdok = (Dokument) BeanUtils.cloneBean(dok);
			gdok.setOpis("Greska u knjizenju. Tip: " + gdok.getTip());
			gdok.setTip(TipDokumentConfig.get().DOKUMENT_GRESKA);
			gdok.setArtikaldokuments(null);
			gdok.setOpstidokument(null);
			gdok.setDtaksas(null);
			gdok.setIznos(new BigDecimal(0));
			gdok.setRadnajedinica(null);
			gdok.setKalkulacija(null);
			gdok.setFaktura(null);
			gdok.setFakturausluga(null);
			gdok.setInterniracun(null);
			gdok.setInterniracun1(null);
			gdok.setNivelacija(null);
			gdok.setKonsignacija(null);
			gdok.setStavkanzks(null);
			gdok.setDokument(null);
			gdok.setOriginal(null);
			gdok.setUslugadokuments(null);
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
		return gdok;
	}

	/**
	 * Publishes update TRUE and the selected entry freshly loaded by its id. Entries that have
	 * both a document and a posting code cannot be edited here; the rest open the dialog
	 * registered for posting code 1 with update TRUE.
	 */
	protected void actionPerformedicnIzmena(ActionEvent evt) {
		try {
			if (tblStavke.getSelectedRow() == -1) {
				return;
			}
			getSession().putParameter("update", Boolean.TRUE);
			getSession().putParameter(
					"stavka",
					PzEntityManager.find(Stavkanzk.class, ((Stavkanzk) tblStavke.getSelectedEntity())
							.getId()));
			if(((Stavkanzk) tblStavke.getSelectedEntity()).getDokument() != null && ((Stavkanzk) tblStavke.getSelectedEntity()).getSfrKnjizenja() != null) {
				JOptionPane.showConfirmDialog(this, "Ova opcija trenutno nije podržana. Morate prvo obrisati stavku pa je ponovo dodati.", "Obaveštenje", 
						JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
			} else {
				launchDialog((Class<PzDialogAkcija>) tableModelAkcije.getClassBySfr(
						1), (Stavkanzk) tblStavke.getSelectedEntity(), Boolean.TRUE, 1);
			}
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	/**
	 * The current description travels to IzmenaOpisa under "opis"; a non-null value read back
	 * after it closes is cleared from the session, set on the selected entry and written through
	 * the table.
	 */
	protected void icnIzmenaOpisaactionPerformed(ActionEvent evt) {
		if (tblStavke.getSelectedRow() == -1) {
			return;
		}
		getSession().putParameter("opis", ((Stavkanzk) tblStavke.getSelectedEntity()).getOpis());
		showDialog(IzmenaOpisa.class);
		String opis = (String) getSession().getParameter("opis");
		if (opis != null) {
			getSession().putParameter("opis", null);
			Stavkanzk s = (Stavkanzk) tblStavke.getSelectedEntity();
			s.setOpis(opis);
			tblStavke.updateSelectedEntity(s, true);
		}
	}

	/**
	 * Printing an empty order does nothing; arhiva FALSE tells IzborStampe this is a plain print.
	 */
	protected void icnStampaactionPerformed(ActionEvent evt) {
		if(tblStavke.getRowCount() == 0) {
			return;
		}
		getSession().putParameter("arhiva", Boolean.FALSE);
		showDialog(IzborStampe.class);
	}

	protected void icnArhivaactionPerformed(ActionEvent evt) {
		if(tblStavke.getRowCount() == 0) {
			PzSwingUtility.showErrorMessage(this, "Ne možete arhivirati nalog koji nema ni jedan stav.");
			return;
		}
		// A nalog can be archived only when it has stavke and the saldo, total debit minus total
		// credit, is zero when rounded to the currency's two decimal places.
		if(BDConverter.getIznos(dblSaldo.getVal()).signum() != 0) {
			PzSwingUtility.showErrorMessage(this, "Ne možete arhivirati nalog koji nije u ravnoteži.");
			return;
		}
		getSession().putParameter("arhiva", Boolean.TRUE);
		// Totals are passed as BigDecimal built from the double, so a value of 0.1 arrives as its
		// exact binary expansion, 0.1000000000000000055511151231257827...
		getSession().putParameter("duguje", new BigDecimal(dblDuguje.getVal().doubleValue()));
		getSession().putParameter("potrazuje", new BigDecimal(dblPotrazuje.getVal().doubleValue()));
		showDialog(IzborStampe.class);
		// EXECUTED is a static flag and is reset at once so the next archiving starts false; the
		// order then takes the date chosen in IzborStampe and the dialog closes through
		// thisWindowClosing, which releases the lock.
		if(IzborStampe.EXECUTED) {
			IzborStampe.EXECUTED = false;
			nzk.setArhiviran(1);
			nzk.setDatum(IzborStampe.DATE);
			thisWindowClosing(null);
		}
	}
	
	/**
	 * Opens the bank statement import dialog.
	 */
	private void icnImportActionPerformed(ActionEvent evt) {
		showDialog(PzDialogIzvodImport.class);
	}
	
	/**
	 * Runs the parent's closing logic first, then releases the order's lock and saves the divider
	 * position under "nzk_div", the key the constructor reads.
	 */
	@Override
	protected void thisWindowClosing(WindowEvent evt) {
		super.thisWindowClosing(evt);
		try {
			LockUtility.unLock(nzk);
			PzApplication.getApplication().getPropManager().saveObject(new Integer(splitPane.getDividerLocation()), "nzk_div");
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}
}
