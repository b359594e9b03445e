/*
 * Loads documents that match a user-chosen filter into a checkbox table and passes the checked
 * ones to Tools.generishiNaloge, either for real or in test mode. Before display, shouldBeShown
 * asks PzDialogFilter for a filter; when it gets one, instantiateTable loads the matching Dokument
 * rows from DBManager. Toolbar icons call knjizi with false or true, open a report for the
 * selected row, or re-filter and reload. The four selection buttons go through actionPerformed
 * instead. knjizi hands the checked entities to PzDialogPotvrdiKnjizenje through the session and
 * depends on that class's static DATUM, which it clears afterwards.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.finansije.engine.DokumentCompilerException;
import rs.evvinor.finansije.gui.izRobnogUFinansijsko.PzDialogFilter;
import rs.evvinor.finansije.gui.util.DBManager;
import rs.evvinor.finansije.gui.util.Tools;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

public class PzDialogIzRobnogUFinansijsko extends PzDialog {

	private static final long serialVersionUID = -7745443644331406254L;
	/**
	 * Holds the scroll pane in a three-row GridBag layout whose middle row takes all extra height.
	 */
	private JPanel pnlTable;

	/**
	 * Builds the dialog on the event thread with a new empty JFrame as owner and makes it visible
	 * directly, without calling shouldBeShown itself.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame();
				PzDialogIzRobnogUFinansijsko inst = new PzDialogIzRobnogUFinansijsko(frame);
				inst.setVisible(true);
			}
		});
	}

	public PzDialogIzRobnogUFinansijsko(JFrame frame) {
		super(frame);
		initGUI();
		// initGUI creates both the table and the scroll pane but never links them, so each
		// constructor must set the table as the viewport afterwards; without this step the scroll
		// pane shows nothing.
		scp.setViewportView(table);
	}

	public PzDialogIzRobnogUFinansijsko(PzDialog frame) {
		super(frame);
		initGUI();
		scp.setViewportView(table);
	}

	private void initGUI() {
		try {
			setTitle("Izbor knjiženja");
			content = new JPanel();
			BorderLayout jPanel4Layout = new BorderLayout();
			content.setLayout(jPanel4Layout);
			getContentPane().add(content, BorderLayout.CENTER);
			{
				toolbar = new JToolBar();
				content.add(toolbar, BorderLayout.NORTH);
			}
			{
				pnlTable = new JPanel();
				content.add(pnlTable, BorderLayout.CENTER);
				GridBagLayout gbl_pnlTable = new GridBagLayout();
				// Weights 0, 1, 0 give all extra height to row 1, where the scroll pane starts.
				gbl_pnlTable.rowWeights = new double[] { 0.0, 1.0, 0.0 };
				gbl_pnlTable.columnWeights = new double[] { 1.0 };
				gbl_pnlTable.rowHeights = new int[] { 7, 308, 37 };
				gbl_pnlTable.columnWidths = new int[] { 433 };
				pnlTable.setLayout(gbl_pnlTable);
				{
					scp = new JScrollPane();
					GridBagConstraints gbc_scp = new GridBagConstraints();
					gbc_scp.insets = new Insets(0, 10, 10, 10);
					gbc_scp.fill = GridBagConstraints.BOTH;
					gbc_scp.gridx = 0;
					gbc_scp.gridy = 1;
					{
						table = new PzTable();
						// Maps each Dokument to one table row; the array from getValues must stay
						// in the same order and length (eight entries) as getColumnNames.
						table.setFilter(new PzEntityFilter() {

							@Override
							public Object[] getValues(PzEntity entity) {
								Dokument dok = (Dokument) entity;
								// A missing work unit or partner becomes an empty string instead
								// of causing a null dereference; for example, a document without
								// komitent shows "" under "Komitent" at index 4.
								return new Object[] { TipDokumentConfig.getNameByValue(dok.getTip(), null), dok.getOpis(), dok.getOznDokumenta(), dok.getRadnajedinica() != null ? dok.getRadnajedinica().getId().getOznRj() : "", dok.getKomitent() != null ? dok.getKomitent().getNaziv() : "", dok.getDatum(), dok.getDatPrometa(), dok.getIdDok() };
							}

							@Override
							public String[] getColumnNames() {
								return new String[] { "Vrsta dokumenta", "Opis", "Oznaka dokumenta", "RJ", "Komitent", "Datum dokumenta", "Datum prometa", "ID" };
							}
						});
					}
					// Grid height 2 makes the scroll pane span rows 1 and 2, covering both the 308
					// and the 37 pixel rows.
					pnlTable.add(scp, new GridBagConstraints(0, 1, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 10, 10), 0, 0));
				}
			}
			{
				FlowLayout toolbarLayout = new FlowLayout();
				toolbar.setLayout(toolbarLayout);
				toolbarLayout.setAlignment(FlowLayout.LEFT);
				toolbarLayout.setHgap(10);
				{
					icnKnjizenje = new PzToolBarIcon();
					icnKnjizenje.addActionListener(new AbstractAction() {
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent event) {
							// Runs knjizi(false).
							akcijaKnjizenje();
						}
					});
					icnKnjizenje.setIcon(new ImageIcon(PzDialogIzRobnogUFinansijsko.class.getResource("/rs/evvinor/finansije/gui/resources/img/magic-wand.png")));
					icnKnjizenje.setText("Knjiženje|(ctrl+w)");
					toolbar.add(icnKnjizenje);
					icnKnjizenje.setShortcut("CTRL+W");
					toolbar.add(icnKnjizenje);

				}
				{
					icnTest = new PzToolBarIcon();
					icnTest.addActionListener(new AbstractAction() {
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent event) {
							try {
								// Runs knjizi(true); the declared exception is reported through
								// the MySQL exception handler with this dialog as parent.
								akcijaTest();
							} catch (DokumentCompilerException e) {
								PzMysqlExceptionHandler.handle(PzDialogIzRobnogUFinansijsko.this, e);
							}
						}

					});
					icnTest.setIcon(new ImageIcon(PzDialogIzRobnogUFinansijsko.class.getResource("/rs/evvinor/finansije/gui/resources/img/magic-wand.png")));
					icnTest.setText("Probno|knjiženje(alt+w)");
					icnTest.setShortcut("alt+w");
					toolbar.add(icnTest);
					toolbar.add(icnTest);

				}
				{
					icnSlika = new PzToolBarIcon();
					icnSlika.addActionListener(new AbstractAction() {
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent event) {
							try {
								slikaDokumenta();
							} catch (DokumentCompilerException e) {
								PzMysqlExceptionHandler.handle(PzDialogIzRobnogUFinansijsko.this, e);
							}
						}

					});
					icnSlika.setIcon(new ImageIcon(PzDialogIzRobnogUFinansijsko.class.getResource("/rs/evvinor/finansije/resource/img/presentation_chart.png")));
					icnSlika.setText("Slika|dokumenta(F3)");
					icnSlika.setShortcut("f3");
					toolbar.add(icnSlika);
					toolbar.add(icnSlika);

				}
				{
					icnFilter = new PzToolBarIcon();
					icnFilter.addActionListener(new AbstractAction() {
						private static final long serialVersionUID = 1L;

						public void actionPerformed(ActionEvent event) {
							try {
								akcijaFilter();
							} catch (DokumentCompilerException e) {
								PzMysqlExceptionHandler.handle(PzDialogIzRobnogUFinansijsko.this, e);
							}
						}

					});
					icnFilter.setIcon(new ImageIcon(PzDialogIzRobnogUFinansijsko.class.getResource("/rs/evvinor/finansije/gui/resources/img/funnel.png")));
					icnFilter.setText("Filter|(F4)");
					icnFilter.setShortcut("F4");
					toolbar.add(icnFilter);
					toolbar.add(icnFilter);

				}
				{
					pnlSelect = new JPanel();
					FlowLayout pnlSelectLayout = new FlowLayout();
					pnlSelectLayout.setAlignment(FlowLayout.LEFT);
					pnlSelectLayout.setVgap(2);
					pnlSelect.setLayout(pnlSelectLayout);
					toolbar.add(pnlSelect);
					pnlSelect.setPreferredSize(new java.awt.Dimension(221, 113));
					pnlSelect.setOpaque(false);
					{
						icnSelektuj = new PzButton();
						pnlSelect.add(icnSelektuj);
						icnSelektuj.setText("Selektuj trenutni (f2)"); //$NON-NLS-1$
						icnSelektuj.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						icnSelektuj.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/selektuj.png"))); //$NON-NLS-1$
						icnSelektuj.setPreferredSize(new Dimension(207, 24));
						icnSelektuj.setHorizontalAlignment(SwingConstants.LEADING);
						icnSelektuj.setFocusable(false);
						icnSelektuj.setOpaque(false);
						// All four selection buttons register this dialog as their listener;
						// actionPerformed tells them apart by event source.
						icnSelektuj.addActionListener(this);
					}
					{
						icnSelektujSve = new PzButton();
						pnlSelect.add(icnSelektujSve);
						icnSelektujSve.setText("Selektuj sve (alt+f2)"); //$NON-NLS-1$
						icnSelektujSve.setOpaque(false);
						icnSelektujSve.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						icnSelektujSve.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/selection_sve.png"))); //$NON-NLS-1$
						icnSelektujSve.setPreferredSize(new Dimension(207, 24));
						icnSelektujSve.setHorizontalAlignment(SwingConstants.LEADING);
						icnSelektujSve.setFocusable(false);
						icnSelektujSve.addActionListener(this);
					}
					{
						icnDeselektujSve = new PzButton();
						pnlSelect.add(icnDeselektujSve);
						icnDeselektujSve.setText("Deselektuj sve (ctrl+f2)"); //$NON-NLS-1$
						icnDeselektujSve.setOpaque(false);
						icnDeselektujSve.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						icnDeselektujSve.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/deselektuj_sve.png"))); //$NON-NLS-1$
						icnDeselektujSve.setPreferredSize(new Dimension(207, 24));
						icnDeselektujSve.setHorizontalAlignment(SwingConstants.LEADING);
						icnDeselektujSve.setFocusable(false);
						icnDeselektujSve.addActionListener(this);
					}
					{
						icnInverznaSelekcija = new PzButton();
						pnlSelect.add(icnInverznaSelekcija);
						icnInverznaSelekcija.setText("Inverzna selekcija (ctrl+alt+f2)"); //$NON-NLS-1$
						icnInverznaSelekcija.setOpaque(false);
						icnInverznaSelekcija.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
						icnInverznaSelekcija.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/selektuj inverzno.png"))); //$NON-NLS-1$
						icnInverznaSelekcija.setPreferredSize(new Dimension(208, 24));
						icnInverznaSelekcija.setHorizontalAlignment(SwingConstants.LEADING);
						icnInverznaSelekcija.setFocusable(false);
						icnInverznaSelekcija.addActionListener(this);
					}
				}
				{
					statusBar = new PzStatusBar();
					content.add(statusBar, BorderLayout.SOUTH);
					// The label text is fixed; brDok next to it gets the document count from
					// instantiateTable.
					statusBar.add(jlStatusBar);
					jlStatusBar.setText("\tBroj dokumenata");
					statusBar.add(brDok);
					brDok.setFocusable(false);
					brDok.setOpaque(false);
				}
			}
			this.setSize(900, 600);
			setLocationRelativeTo(null);
			this.pack();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private JPanel content;
	private JToolBar toolbar;
	private PzToolBarIcon icnKnjizenje;
	private PzToolBarIcon icnTest;
	private PzTable table;
	private JScrollPane scp;
	private List<Dokument> dokumenti;
	private PzToolBarIcon icnFilter;
	/**
	 * Stays null until PzDialogFilter returns a map; a null result leaves the table unreloaded in
	 * akcijaFilter and makes shouldBeShown return false.
	 */
	private HashMap<String, Object> filter = null;
	private PzButton icnSelektuj;
	private PzButton icnSelektujSve;
	private PzButton icnDeselektujSve;
	private PzButton icnInverznaSelekcija;
	private JPanel pnlSelect;
	private PzStatusBar statusBar;
	private final JLabel jlStatusBar = new JLabel();
	private final JLabel brDok = new JLabel("");
	private PzToolBarIcon icnSlika;

	public JToolBar getToolbar() {
		return toolbar;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if (arg0.getSource() == icnSelektujSve) {
			table.checkAll();
		} else if (arg0.getSource() == icnDeselektujSve) {
			table.unCheckAll();
		} else if (arg0.getSource() == icnInverznaSelekcija) {
			table.inverseCheck();
		} else if (arg0.getSource() == icnSelektuj) {
			table.switchIt();

		}
	}

	/**
	 * Fetches rows with the current filter, shows their count, then binds the list to the table,
	 * makes column 0 the checkbox column and limits selection to one contiguous range.
	 */
	public void instantiateTable() {
		try {
			dokumenti = DBManager.getDokumentiZaKnjizenjeImproved(filter);
			// For example, 12 loaded documents show "12" in the status bar.
			brDok.setText(dokumenti.size() + "");
			table.setData(dokumenti, Dokument.class);
			table.setCheckboxColumn(0);
			table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
			// setRowSelectionInterval(0, 0) throws on an empty table, so the first row is selected
			// only when rows exist; that selection gives slikaDokumenta a target.
			if (table.getRowCount() != 0) {
				table.setRowSelectionInterval(0, 0);
			}
		} catch (Exception e) {
			// Database or binding errors go to the handler instead of propagating to the caller.
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	@Override
	protected void thisWindowClosing(WindowEvent evt) {
		super.thisWindowClosing(evt);
	}

	public void akcijaKnjizenje() {
		knjizi(false);
	}

	public void akcijaOK() throws DokumentCompilerException {
	}

	/**
	 * Opens a report only when the table has rows and a row is selected.
	 */
	public void slikaDokumenta() throws DokumentCompilerException {
		if (table.getRowCount() != 0f) {
			Dokument d = (Dokument) table.getSelectedEntity();
			if (d != null) {
				PzReportManager.createAndShowReport(this, d);
			}
		}
	}

	public void akcijaTest() throws DokumentCompilerException {
		knjizi(true);
	}

	public void akcijaFilter() throws DokumentCompilerException {
		// A new filter replaces the old one even when it is null; the table is reloaded only for a
		// non-null filter.
		filter = PzDialogFilter.getFilter(this);
		if (filter != null) {
			instantiateTable();
		}
	}

	/**
	 * Returns at once when nothing is checked. Otherwise it stores the checked entities under
	 * dokumenti_za_knjizenje for the confirm dialog, opens that dialog, and continues only if the
	 * dialog left a non-null DATUM.
	 */
	private void knjizi(boolean test) {
		if (table.getCheckedEntities().size() == 0) {
			return;
		}
		getSession().putParameter("dokumenti_za_knjizenje", table.getCheckedEntities());
		showDialog(PzDialogPotvrdiKnjizenje.class);
		if (PzDialogPotvrdiKnjizenje.DATUM != null) {
			PzWorkerDialog.showStatus("Generisanje naloga za knjizenje je u toku. Molim sačekajte.", this);
			// The properties are read and then cleared, so a later run cannot pick up the ones
			// left by this run.
			@SuppressWarnings("unchecked") Map<String, String> props = (Map<String, String>) getSession().getParameter("nzk_properties");
			getSession().putParameter("nzk_properties", null);
			// getCheckedEntities is called again here, so the list passed is whatever is checked
			// after the confirm dialog closes.
			Tools.generishiNaloge(table.getCheckedEntities(), PzDialogPotvrdiKnjizenje.DATUM, this, test, props);
		}
		// DATUM is static and shared; clearing it on both paths means the next knjizi proceeds
		// only if the confirm dialog sets it again.
		PzDialogPotvrdiKnjizenje.DATUM = null;
	}

	@Override
	public boolean shouldBeShown() {
		filter = PzDialogFilter.getFilter(this);
		if (filter == null) {
			return false;
		}
		instantiateTable();
		return true;
	}
}
