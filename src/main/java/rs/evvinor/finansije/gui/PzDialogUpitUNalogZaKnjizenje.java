/*
 * Shows a read-only view of one posting order (Nzk): a header with its date, debit and credit
 * totals and their difference, a table of its line items (Stavkanzk), and a toolbar to open the
 * selected line's document or print the order. The dialog is filled in one of two ways.
 * shouldBeShown takes or asks for an order number, loads the order and then builds the GUI. The
 * constructor taking an Nzk and a document id builds the GUI at once and preselects that
 * document's first line, which is how prikaziNalog opens it. Every part of initGUI reads the nalog
 * field, so it must be set before initGUI runs, and each database access opens its own
 * EntityManager and closes it in a finally block.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Nzk;
import rs.evvinor.db.entity.Stavkanzk;
import rs.evvinor.finansije.PzExtensionLoader;
import rs.evvinor.finansije.gui.util.Tools;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzStatusBar;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.PzToolBarIcon;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;

public class PzDialogUpitUNalogZaKnjizenje extends PzDialog {

    private static final long serialVersionUID = 4223967333003254765L;
    private PzPanel pzPanelN;
    private JScrollPane jScrollPane;
    private PzToolBarIcon icnSlika;
    private PzDoubleField dugujeField;
    private JLabel jLabel2;
    private PzDoubleField potrazujeField;
    private PzDoubleField saldoField;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel3;
    private PzPanel pzPanelC;
    private JToolBar jToolBar;
    /**
     * The order on display, set by the Nzk constructor or by shouldBeShown and read by initGUI for
     * every header value and for the table rows.
     */
    private Nzk nalog;
    /**
     * Read only in shouldBeShown, where true makes the dialog show without asking for or loading
     * an order.
     */
    private boolean izmena;
    private PzTable table;
    private PzDateField datumField;
    private PzToolBarIcon icnStampa;
    private PzPanel mainPanel;
    private PzStatusBar statusBar;
    private JLabel lblBrojStavki;
    private JLabel lbl1;
    /**
     * Still null when it is written to the item-count label, which initGUI overwrites with the
     * table's row count once the table exists.
     */
    private String brojStavki = null;

    /**
     * Main method to display this JDialog
     */
    public static void main(String[] args) {
        // Opens the dialog for a bare frame on the event thread; the JFrame constructor does not
        // call initGUI, so no components are built by this path.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame();
                PzDialogUpitUNalogZaKnjizenje inst = new PzDialogUpitUNalogZaKnjizenje(
                        frame);
                inst.setVisible(true);
            }
        });
    }

    /**
     * initGUI is not called here; shouldBeShown calls it once it has loaded an order.
     */
    public PzDialogUpitUNalogZaKnjizenje(JFrame frame) {
        super(frame);
    }

    public PzDialogUpitUNalogZaKnjizenje() {
        super();
        initGUI();
    }

    public PzDialogUpitUNalogZaKnjizenje(PzDialog parent) {
        super(parent);
    }

    /**
     * Shows the given order and, when idDok is not 0, selects the first line of this order that
     * belongs to document idDok.
     */
    public PzDialogUpitUNalogZaKnjizenje(PzDialog parent, Nzk nzk, int idDok) {
        super(parent);
        nalog = nzk;
        setTitle("Upit u nalog za knjizenje broj " + nzk.getIdNalog());
        // initGUI must run before the lookup below, because the table that is searched is created
        // there.
        initGUI();
        if (idDok != 0) {
            EntityManager em = PzEntityManager.getEm();
            Integer rBroj;
            try {
            rBroj = (Integer) em.createQuery(
                    ("SELECT MIN(s.id.rBroj) FROM Stavkanzk s "
                            + "WHERE s.id.idNalog=:idNalog "
                            + "AND s.dokument.idDok=:idDok").replace(":idNalog",
                                    nzk.getIdNalog() + "").replace(":idDok",
                                    "" + idDok)).getSingleResult();
            } finally {
                // Closed in finally so the EntityManager is released even when the query throws.
                em.close();
            }

            // Walks the rows until one has line number rBroj, then scrolls to it and selects only
            // that row; the loop stops at the first match, and if no row matches nothing is
            // selected.
            for (int i = 0; i < table.getRowCount(); i++) {
                Stavkanzk stavkanzk = (Stavkanzk) table.getEntity(i);
                if (stavkanzk.getId().getrBroj().intValue() == rBroj
                        .intValue()) {
                    table.scrollRowToVisible(i);
                    table.setRowSelectionInterval(i, i);
                    break;
                }
            }
        }

    }

    /**
     * Initializes the GUI.
     */
    protected void initGUI() {
        try {
            // The dialog is sized 1024x786, and setSize at the end of initGUI applies the same
            // size.
            setPreferredSize(new Dimension(1024, 786));
            mainPanel = new PzPanel();
            GridBagLayout mainPanelLayout = new GridBagLayout();
            mainPanelLayout.columnWidths = new int[] { 7 };
            mainPanelLayout.rowHeights = new int[] { 33, 7, 7, 7 };
            mainPanelLayout.columnWeights = new double[] { 0.1 };
            // Rows of mainPanel are 0 toolbar, 1 header, 2 table; weight 20.0 on row 2 against 0.5
            // and 0.1 sends nearly all extra height to the table.
            mainPanelLayout.rowWeights = new double[] { 0.0, 0.5, 20.0, 0.1 };
            getContentPane().add(mainPanel, BorderLayout.CENTER);
            mainPanel.setLayout(mainPanelLayout);
            mainPanel.setPaintGradient(true);
            {
                pzPanelN = new PzPanel();
                GridBagLayout pzPanelNLayout = new GridBagLayout();
                mainPanel.add(pzPanelN, new GridBagConstraints(0, 1, 1, 1, 0.0,
                        0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                        0, 0));
                // Fields sit in rows 1 and 3, and weight 14.0 on the spacer rows 0 and 4 centres
                // them vertically. Only the last column has weight, so labels and fields keep
                // their set widths and extra width goes to the right edge.
                pzPanelNLayout.rowWeights = new double[] { 14.0, 0.0, 0.0, 0.0,
                        14.0 };
                pzPanelNLayout.rowHeights = new int[] { 7, 19, 7, 22, 7 };
                pzPanelNLayout.columnWeights = new double[] { 0.0, 0.0, 0.0,
                        0.0, 0.0, 0.0, 0.0, 0.0, 0.1 };
                pzPanelNLayout.columnWidths = new int[] { 130, 100, 16, 77,
                        100, 8, 100, 100, 20 };
                pzPanelN.setBounds(0, 777, 1008, 22);
                pzPanelN.setLayout(pzPanelNLayout);

                {
                    jLabel1 = new JLabel();
                    pzPanelN.add(jLabel1, new GridBagConstraints(0, 3, 1, 1,
                            0.0, 0.0, GridBagConstraints.EAST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 10),
                            0, 0));
                    jLabel1.setText("Duguje:");
                }
                {
                    jLabel10 = new JLabel();
                    pzPanelN.add(jLabel10, new GridBagConstraints(0, 1, 1, 1,
                            0.0, 0.0, GridBagConstraints.EAST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 10),
                            0, 0));
                    jLabel10.setText("Datum naloga:");
                }
                {
                    datumField = new PzDateField();
                    pzPanelN.add(datumField, new GridBagConstraints(1, 1, 1, 1,
                            0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                    0), 0, 0));
                    // Header fields are display-only: not editable and not focusable, so keyboard
                    // focus passes over them.
                    datumField.setEditable(false);
                    datumField.setFocusable(false);
                    datumField.setVal(nalog.getDatum());
                }
                {
                    dugujeField = new PzDoubleField();
                    pzPanelN.add(dugujeField, new GridBagConstraints(1, 3, 1,
                            1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                    0), 0, 0));
                    dugujeField.setEditable(false);
                    dugujeField.setFocusable(false);
                    dugujeField.setVal(nalog.getDuguje());
                }
                {
                    jLabel2 = new JLabel();
                    pzPanelN.add(jLabel2, new GridBagConstraints(3, 3, 1, 1,
                            0.0, 0.0, GridBagConstraints.EAST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 10),
                            0, 0));
                    jLabel2.setText("Potražuje:");
                }
                {
                    potrazujeField = new PzDoubleField();
                    pzPanelN.add(potrazujeField, new GridBagConstraints(4, 3,
                            1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                    0), 0, 0));
                    potrazujeField.setEditable(false);
                    potrazujeField.setFocusable(false);
                    potrazujeField.setVal(nalog.getPotrazuje());
                }
                {
                    jLabel3 = new JLabel();
                    pzPanelN.add(jLabel3, new GridBagConstraints(6, 3, 1, 1,
                            0.0, 0.0, GridBagConstraints.EAST,
                            GridBagConstraints.NONE, new Insets(0, 0, 0, 10),
                            0, 0));
                    jLabel3.setText("SALDO:");
                }
                {
                    saldoField = new PzDoubleField();
                    pzPanelN.add(saldoField, new GridBagConstraints(7, 3, 1, 1,
                            0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                    0), 0, 0));
                    saldoField.setEditable(false);
                    saldoField.setFocusable(false);
                    // Saldo is debit minus credit, turned into a double for display; e.g. 1500.00
                    // debit and 1200.00 credit show 300.0, and a negative value means credit
                    // exceeds debit.
                    saldoField.setVal(nalog.getDuguje().subtract(
                            nalog.getPotrazuje()).doubleValue());
                }
                {
                    statusBar = new PzStatusBar();
                    GridBagConstraints gbc_statusBar = new GridBagConstraints();
                    gbc_statusBar.fill = GridBagConstraints.HORIZONTAL;
                    gbc_statusBar.gridx = 0;
                    gbc_statusBar.gridy = 4;
                    // The status bar is added to mainPanel, not the header panel, at row 4 below
                    // the table, and stretches across the width.
                    mainPanel.add(statusBar, gbc_statusBar);

                    lbl1 = new JLabel("Broj stavki na nalogu");
                    statusBar.add(lbl1);
                    lblBrojStavki = new JLabel("");
                    statusBar.add(lblBrojStavki);
                }
                // brojStavki is null at this point; the real count is set once the table is built
                // below.
                lblBrojStavki.setText(brojStavki);
            }
            {
                pzPanelC = new PzPanel();
                GridBagLayout pzPanelCLayout = new GridBagLayout();
                mainPanel.add(pzPanelC, new GridBagConstraints(0, 2, 1, 1, 0.0,
                        0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                        0, 0));
                pzPanelC.setLayout(pzPanelCLayout);
                pzPanelC.setBounds(1030, 0, 8, 604);
                pzPanelCLayout.rowWeights = new double[] { 0.1 };
                pzPanelCLayout.rowHeights = new int[] { 7 };
                pzPanelCLayout.columnWeights = new double[] { 0.1 };
                pzPanelCLayout.columnWidths = new int[] { 7 };
                {
                    jScrollPane = new JScrollPane();
                    pzPanelC.add(jScrollPane, new GridBagConstraints(0, 0, 4,
                            4, 0.0, 0.0, GridBagConstraints.CENTER,
                            GridBagConstraints.BOTH, new Insets(0, 7, 7,
                                    7), 0, 0));
                    {
                        // The table lists the order's line items; its row count goes to the status
                        // bar, which works only because lblBrojStavki was created in the header
                        // block above.
                        table = new PzTable(nalog.getStavkanzks(),
                                Stavkanzk.class);
                        jScrollPane.setViewportView(table);
                        lblBrojStavki.setText(table.getRowCount() + "");
                    }
                }
            }
            {
                jToolBar = new JToolBar();
                mainPanel.add(jToolBar, new GridBagConstraints(0, 0, 1, 1,
                        0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0),
                        0, 0));
                FlowLayout jToolBarLayout = new FlowLayout();
                jToolBar.setLayout(jToolBarLayout);
                jToolBarLayout.setAlignment(FlowLayout.LEFT);
                jToolBar.setOpaque(false);
                {
                    icnSlika = new PzToolBarIcon();
                    jToolBar.add(icnSlika);
                    icnSlika.setText("Slika dokumenta|(F2)");
                    icnSlika.setPreferredSize(new java.awt.Dimension(90, 90));
                    icnSlika.setIcon(new ImageIcon(getClass().getClassLoader()
                            .getResource(
                                    "rs/evvinor/finansije/resource/img/document.png")));
                    // The toolbar icons send their action commands to this dialog's
                    // actionPerformed, and these strings must match the ones compared there.
                    icnSlika.setActionCommand("slika_dokumenta");
                    icnSlika.addActionListener(this);
                    icnSlika.setShortcut("f2");
                }
                {
                    icnStampa = new PzToolBarIcon();
                    jToolBar.add(icnStampa);
                    icnStampa.setText("Štampa|ALT+S");
                    icnStampa.setPreferredSize(new java.awt.Dimension(90, 90));
                    icnStampa.setIcon(new ImageIcon(getClass()
                            .getClassLoader()
                            .getResource(
                                    "rs/evvinor/finansije/resource/img/printer_preferences.png")));
                    icnStampa.setActionCommand("stampa");
                    icnStampa.addActionListener(this);
                    icnStampa.setShortcut("ALT+S");
                }
            }
            setSize(1024, 786);
        } catch (Exception e) {
            // An exception while building is only printed; components created before it stay in
            // place.
            e.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String actionCommand;
        // An EntityManager is opened for every action and closed in the finally block, which also
        // runs on the early returns below.
        EntityManager em = PzEntityManager.getEm();

        try {

            // Assumes the event source is a PzButton.
            actionCommand = ((PzButton) e.getSource()).getActionCommand();

            if (actionCommand.equals("slika_dokumenta")) {

                // With no line list the user is told the document is missing, and with lines but
                // no selected row nothing happens. Otherwise the selected line's document is shown
                // as a report, or the same notice appears when that line has no document.
                if (nalog.getStavkanzks() != null) {
                    if (table.getSelectedEntity() != null) {
                        PzDokument dokument = ((Stavkanzk) table
                                .getSelectedEntity()).getDokument();
                        if (dokument != null) {
                            PzReportManager.createAndShowReport(this, dokument);
                        } else {
                            JOptionPane
                                    .showMessageDialog(
                                            SwingUtilities.getRoot(this),
                                            "Dokument nije nađen u arhivi dokumenata.",
                                            "Obaveštenje",
                                            JOptionPane.INFORMATION_MESSAGE);

                        }
                    }
                } else {
                    JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
                            "Dokument nije nađen u arhivi dokumenata.",
                            "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);

                }

                return;
            }

            if (actionCommand.equals("stampa")) {
                // Prints the whole order, not just the selected line.
                Tools.prikaziIzvestaj(nalog, this, true);
                return;
            }

        } catch (Exception e1) {
            // On failure any open transaction is rolled back before the error goes to the MySQL
            // exception handler, which reports it against this dialog.
            if (em.getTransaction().isActive())
                em.getTransaction().rollback();
            PzMysqlExceptionHandler.handle(this, e1);

        } finally {
            em.close();
        }
    }

    /**
     * Decides whether the dialog opens and, on success, loads the order and builds the GUI.
     * Returns false when no order number is given or the order does not exist.
     */
    @Override
    public boolean shouldBeShown() {

        if (izmena) {
            return true;
        }

        boolean result = false;

        Integer brojNaloga = null;

        // An order number in the session parameter idNalog takes priority and is cleared once
        // read, so the next opening asks again; otherwise the user picks one in
        // PzDialogIzborBrojaNaloga. The parameter's text is parsed with Integer.valueOf, so a
        // non-numeric value throws NumberFormatException.
        if (getSession().getParameter("idNalog") != null) {
            brojNaloga = Integer.valueOf(getSession().getParameter("idNalog")
                    .toString());
            getSession().putParameter("idNalog", null);
        } else {
            brojNaloga = PzDialogIzborBrojaNaloga.getIzbor(this);
        }

        // A null number leaves result false and shows nothing; 0 gets the same "does not exist"
        // notice as an order missing from the database.
        if (brojNaloga != null) {
            if (brojNaloga == 0) {
                JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
                        "Traženi nalog za knjiženje ne postoji.",
                        "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            EntityManager em = PzEntityManager.getEm();
            try {
            // Looks the order up by idNalog through a bound parameter; an empty list means it does
            // not exist, otherwise the first match is used.
            Query q = em.createQuery("SELECT e FROM Nzk e WHERE e.idNalog =:rbroj");
            q.setParameter("rbroj", brojNaloga.intValue());
            List<Nzk> rezultat = q.getResultList();

            if (rezultat.size() == 0) {
                JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
                        "Traženi nalog za knjiženje ne postoji.",
                        "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
                return false;
            }
            nalog = rezultat.get(0);
            setTitle("UPIT U NALOG ZA KNJIŽENJE BROJ " + nalog.getIdNalog());
            // arhiviran 0 marks an order still in preparation. Only its owner, matched by username
            // against the logged user, gets a notice, but every user sees the in-preparation
            // title.
            if (nalog.getArhiviran() == 0) {
                if (nalog.getPzuser().getPzusername()
                        .equals(PzExtensionLoader.getLoggedUser().getPzusername())) {
                    JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
                            "Nalog broj " + nalog.getIdNalog()
                                    + " je još u pripremi.", "Obaveštenje",
                            JOptionPane.INFORMATION_MESSAGE);
                }
                setTitle("UPIT U NALOG ZA KNJIŽENJE U PRIPREMI BROJ "
                        + nalog.getIdNalog());
            }
            result = true;
            // initGUI runs only after nalog is set, because every header field and the table read
            // it.
            initGUI();
            } finally {
                em.close();
            }
        }
        return result;
    }

    /**
     * Does nothing; the order comes only from shouldBeShown or the Nzk constructor.
     */
    @Override
    public void setEntity(PzEntity entity, Component component) {

    }

    /**
     * Returns an instance from the Boolean constructor, which builds no components and sets no
     * order.
     */
    public static Object getGUIBuilderInstance() {
        return new PzDialogUpitUNalogZaKnjizenje(Boolean.FALSE);
    }

    public PzDialogUpitUNalogZaKnjizenje(Boolean initGUI) {
    }

    /**
     * Opens order idNalog read-only with the given document's first line selected. dokument must
     * not be null because its id is read. setModal comes before setVisible, so setVisible blocks
     * until the user closes the dialog.
     */
    public static void prikaziNalog(int idNalog, PzDokument dokument,
            PzDialog parent) {
        Nzk nzk = (Nzk) PzEntityManager
                .findEntity(Nzk.class, idNalog);
        PzDialogUpitUNalogZaKnjizenje dlg = new PzDialogUpitUNalogZaKnjizenje(
                parent, nzk, dokument.getIdDok());
        dlg.restoreSize();
        dlg.setModal(true);
        dlg.setLocationRelativeTo(parent);
        dlg.setVisible(true);
    }
}
