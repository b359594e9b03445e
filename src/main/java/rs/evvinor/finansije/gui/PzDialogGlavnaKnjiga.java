/*
 * Builds and runs a dialog that prints a general ledger report from archived journal orders. The
 * user picks one of three range filters (posting date, order date or order number) and either a
 * detailed or a per-account summed printout, then presses the confirm button. actionPerformed
 * builds a native SQL query from those choices and runs it on a SwingWorker, holding the rows in
 * the shared scrollable cursor field. When the query has rows, showReport passes that cursor to
 * the report manager with a compiled Jasper layout that matches the chosen mode. The selected
 * filter decides which pair of range fields is enabled.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.eclipse.persistence.queries.ScrollableCursor;

import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.reports.engine.standard.PzDataSourceExtended;
import rs.evvinor.reports.engine.standard.PzResultSetDataSourceAdapter;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.util.PzDateUtility;

public class PzDialogGlavnaKnjiga extends PzDialog {

    private static final String PO_DATUMU_PROMENE = "Po datumu promene";
    private static final String PO_DATUMU_NALOGA = "Po datumu naloga";
    private static final String PO_BROJU_NALOGA = "Po broju naloga";
    private static final String DETALJNO = "Detaljna";
    private static final String ZBIRNO = "Zbirna";
    private static final long serialVersionUID = 2428741436762301943L;
    private PzPanel pnlGlavni;
    private PzRadioGroup<String> panelRBs1;
    private PzDateField dfDatumOd;
    private PzTextField tfBrojNalogaOd;
    private PzTextField tfBrojNalogaDo;
    private JPanel pnlButton;
    private PzDateField dfDatumDo;
    private PzPanel pnlPolja;
    private PzRadioGroup<String> panelRBs2;
    private PzButton btnPotvrdi;

    /**
     * Holds the result of the last query, shared between the background worker that fills it and
     * showReport that reads it; it survives between runs, so each new run closes the previous
     * cursor first.
     */
    private ScrollableCursor cursor = null;

    /**
     * Order matters here: initGUI creates the fields, setFieldValue fills their defaults, and the
     * two enable calls match the initial "Po broju naloga" selection. That selection is made
     * before the radio listener is attached, so the listener never fires for it and the fields
     * must be switched by hand.
     */
    public PzDialogGlavnaKnjiga(JFrame frame) {
        super(frame);
        initGUI();
        setFieldValue();
        enabledAndFocusableBrojNaloga(true);
        enabledAndFocusableDatum(false);

    }

    /**
     * Any exception thrown while building the components is passed to the MySQL exception handler
     * rather than propagated, so the dialog can still be shown with only part of its layout.
     */
    private void initGUI() {

        try {
            {

                BorderLayout thisLayout = new BorderLayout();
                getContentPane().setLayout(thisLayout);
                this.setTitle("Glavna knjiga");
                {
                    pnlGlavni = new PzPanel();
                    pnlGlavni.setPaintGradient(true);
                    GridBagLayout pnlGlavniLayout = new GridBagLayout();
                    getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                    // The last row (weight 0.1) takes all extra vertical space, and the last
                    // column (weight 0.1) takes all extra width. The three groups sit in row 1,
                    // columns 1 to 3.
                    pnlGlavniLayout.rowWeights = new double[]{0.0, 0.0, 0.0,
                        0.1};
                    pnlGlavniLayout.rowHeights = new int[]{5, 77, 6, 7};
                    pnlGlavniLayout.columnWeights = new double[]{0.0, 0.0, 0.0,
                        0.0, 0.1};
                    pnlGlavniLayout.columnWidths = new int[]{10, 123, 99, 219,
                        20};
                    pnlGlavni.setLayout(pnlGlavniLayout);
                    pnlGlavni.setPreferredSize(new java.awt.Dimension(548, 213));
                    {
                        // The first radio group picks the range filter; its value is compared by
                        // string equality against the constants, both in the query builder and in
                        // showReport.
                        panelRBs1 = new PzRadioGroup<String>(new String[]{
                                    PO_DATUMU_PROMENE, PO_BROJU_NALOGA,
                                    PO_DATUMU_NALOGA});
                        BoxLayout panelRBs1Layout = new BoxLayout(panelRBs1,
                                javax.swing.BoxLayout.Y_AXIS);
                        panelRBs1.setLayout(panelRBs1Layout);
                        pnlGlavni.add(panelRBs1, new GridBagConstraints(1, 1, 1,
                                1, 0.0, 0.0, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                0), 0, 0));
                        panelRBs1.setBorder(BorderFactory.createTitledBorder(
                                "Parametri"));
                        // Selected before the listener below is added, so this default does not
                        // trigger selectionChanged.
                        panelRBs1.setSelectedValue(PO_BROJU_NALOGA);
                        panelRBs1.setOpaque(false);
                        // Keeps exactly one pair of range fields active. Both date modes enable
                        // the two date fields and disable the order-number fields; number mode
                        // does the reverse.
                        panelRBs1.addRadioGroupListener(new PzRadioGroupListener() {
                            public void selectionChanged(
                                    PzRadioGroupEvent evt) {
                                if (evt.getValue().equals(
                                        PO_DATUMU_NALOGA)
                                        || evt.getValue().equals(
                                        PO_DATUMU_PROMENE)) {
                                    enabledAndFocusableDatum(true);
                                    enabledAndFocusableBrojNaloga(false);
                                }
                                if (evt.getValue().equals(
                                        PO_BROJU_NALOGA)) {
                                    enabledAndFocusableDatum(false);
                                    enabledAndFocusableBrojNaloga(true);
                                }
                            }
                        });
                    }
                    {
                        // The second radio group picks between the detailed layout and the
                        // per-account summed layout; this choice decides the SELECT list, the
                        // GROUP BY, and which compiled report file is loaded.
                        panelRBs2 = new PzRadioGroup<String>(new String[]{
                                    DETALJNO, ZBIRNO});
                        BoxLayout panelRBs2Layout = new BoxLayout(panelRBs2,
                                javax.swing.BoxLayout.Y_AXIS);
                        panelRBs2.setLayout(panelRBs2Layout);
                        pnlGlavni.add(panelRBs2, new GridBagConstraints(2, 1, 1,
                                1, 0.0, 0.0, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                0), 0, 0));
                        panelRBs2.setBorder(BorderFactory.createTitledBorder("Štampa"));
                        panelRBs2.setSelectedValue(DETALJNO);
                        panelRBs2.setOpaque(false);
                    }
                    {
                        // Date fields go in row 1 and order-number fields in row 2. Columns 1 and
                        // 3 hold the lower and upper bound, with a 14-pixel gap column between
                        // them.
                        pnlPolja = new PzPanel();
                        GridBagLayout pnlPoljaLayout = new GridBagLayout();
                        pnlGlavni.add(pnlPolja, new GridBagConstraints(3, 1, 1,
                                1, 0.0, 0.0, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                0), 0, 0));
                        pnlPolja.setBorder(BorderFactory.createTitledBorder("Od-Do"));
                        pnlPoljaLayout.rowWeights = new double[]{0.0, 0.0, 0.0,
                            0.0};
                        pnlPoljaLayout.rowHeights = new int[]{5, 26, 26, 10};
                        pnlPoljaLayout.columnWeights = new double[]{0.0, 0.0,
                            0.0,
                            0.0, 0.1};
                        pnlPoljaLayout.columnWidths = new int[]{7, 90, 14, 90,
                            7};
                        pnlPolja.setLayout(pnlPoljaLayout);
                        pnlPolja.setOpaque(false);
                        {
                            dfDatumOd = new PzDateField();
                            pnlPolja.add(dfDatumOd, new GridBagConstraints(1, 1,
                                    1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(0, 0,
                                    1, 0), 0, 0));
                        }
                        {
                            dfDatumDo = new PzDateField();
                            pnlPolja.add(dfDatumDo, new GridBagConstraints(3, 1,
                                    1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH, new Insets(0, 0,
                                    1, 0), 0, 0));
                        }
                        {
                            tfBrojNalogaOd = new PzTextField();
                            pnlPolja.add(tfBrojNalogaOd,
                                    new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(1, 0, 0, 0), 0, 0));
                        }
                        {
                            tfBrojNalogaDo = new PzTextField();
                            pnlPolja.add(tfBrojNalogaDo,
                                    new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.BOTH,
                                    new Insets(1, 0, 0, 0), 0, 0));
                        }
                    }
                    {
                        // The button panel spans all five columns of the last row, the row that
                        // absorbs the extra height.
                        pnlButton = new JPanel();
                        pnlGlavni.add(pnlButton, new GridBagConstraints(0, 3, 5,
                                1, 0.0, 0.0, GridBagConstraints.CENTER,
                                GridBagConstraints.BOTH, new Insets(0, 0, 0,
                                0), 0, 0));
                        pnlButton.setOpaque(false);
                        {
                            btnPotvrdi = new PzButton();
                            pnlButton.add(btnPotvrdi, new GridBagConstraints(1, 7,
                                    2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0,
                                    25), 0, 0));
                            btnPotvrdi.setBounds(195, 12, 133, 30);
                            btnPotvrdi.setText("Potvrdi");
                            btnPotvrdi.setFont(new java.awt.Font("Tahoma", 1, 12));
                            btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource(
                                    "rs/evvinor/finansije/resource/img/check.png")));
                            btnPotvrdi.setPreferredSize(new java.awt.Dimension(
                                    144, 36));
                            // The command string "potvrdi" is the value actionPerformed checks
                            // before starting the query.
                            btnPotvrdi.setActionCommand("potvrdi");
                            btnPotvrdi.addActionListener(this);
                        }
                    }
                }
                this.pack();
                this.setResizable(false);
                this.setRestorable(false);
                // Called after pack, so this fixed 470×197 size replaces the packed size, and the
                // dialog cannot be resized.
                this.setSize(470, 197);
            }
        } catch (Exception e) {
            PzMysqlExceptionHandler.handle(this, e);
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Casts the event source to PzButton, so this handler expects only PzButton sources; the
        // entity manager is fetched before the command check.
        PzButton button = (PzButton) e.getSource();
        String actionCommand = button.getActionCommand();
        final EntityManager em = PzEntityManager.getEm();

        if (actionCommand.equals("potvrdi")) {

            // The wait status is shown on the event thread before the worker starts; done() hides
            // it on the empty and error paths.
            PzWorkerDialog.showStatus("Molim, sačekajte...", this);
            SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

                @Override
                protected Object doInBackground() throws Exception {

                    // The transaction is begun here and rolled back in done(), before em.close().
                    em.getTransaction().begin();

                    // Releases the cursor from an earlier run of this dialog before it is
                    // replaced.
                    if (cursor != null) {
                        cursor.close();
                    }
                    Query q = null;
                    String upit;

                    // Detailed mode returns ten columns per journal item. Summary mode returns the
                    // account code and name with summed debit, credit and balance. Both modes join
                    // items to their order and keep only orders whose arhiviran value is 1.
                    if (panelRBs2.getSelectedValue().equals(DETALJNO)) {
                        upit =
                                "SELECT stavka.oznKonto, stavka.nazivKonta, stavka.analitika, stavka.nazivAnalitike, nzk.idNalog, stavka.datKnjizenja, stavka.opis, stavka.duguje, stavka.potrazuje, stavka.saldo "
                                + "FROM Stavkanzk stavka, Nzk nzk "
                                + "Where nzk.idNalog=stavka.idNalog and nzk.arhiviran = 1";
                    } else {
                        upit =
                                "SELECT stavka.oznKonto, stavka.nazivKonta, SUM(stavka.duguje), SUM(stavka.potrazuje), SUM(stavka.saldo) "
                                + "FROM Stavkanzk stavka, Nzk nzk "
                                + "Where nzk.idNalog=stavka.idNalog and nzk.arhiviran = 1";
                    }

                    // range bounds are bound as query parameters ?1 and ?2
                    String paramOd = null;
                    String paramDo = null;

                    // Each filter appends a two-sided inclusive range. Dates are bound as the
                    // toString of the date field values, and order numbers as the raw field text.
                    // With the defaults in number mode, this appends "and nzk.idNalog>=?1 and
                    // nzk.idNalog<=?2" with "1" and "9999".
                    if (panelRBs1.getSelectedValue().equals(PO_DATUMU_PROMENE)) {
                        upit += " and stavka.datKnjizenja>=?1 and stavka.datKnjizenja<=?2";
                        paramOd = dfDatumOd.getVal().toString();
                        paramDo = dfDatumDo.getVal().toString();

                    } else if (panelRBs1.getSelectedValue().equals(PO_DATUMU_NALOGA)) {
                        upit += " and nzk.datum>=?1 and nzk.datum<=?2";
                        paramOd = dfDatumOd.getVal().toString();
                        paramDo = dfDatumDo.getVal().toString();
                    } else if (panelRBs1.getSelectedValue().equals(PO_BROJU_NALOGA)) {
                        upit += " and nzk.idNalog>=?1 and nzk.idNalog<=?2";
                        paramOd = tfBrojNalogaOd.getVal().toString();
                        paramDo = tfBrojNalogaDo.getVal().toString();
                    }

                    // ORDER BY and GROUP BY go after all WHERE conditions. Summary mode groups by
                    // code and name, the two non-aggregated columns it selects.
                    if (panelRBs2.getSelectedValue().equals(DETALJNO)) {
                        upit += " ORDER BY stavka.oznKonto, stavka.analitika";
                    } else {
                        upit += " GROUP BY stavka.oznKonto, stavka.nazivKonta ORDER BY stavka.oznKonto";
                    }

                    q = em.createNativeQuery(upit);
                    // Parameters are bound only when one of the three filters matched; otherwise
                    // the query has no ?1 and ?2 placeholders to bind.
                    if (paramOd != null) {
                        q.setParameter(1, paramOd);
                        q.setParameter(2, paramDo);
                    }
                    // With the EclipseLink scrollable-cursor hint, getSingleResult returns a
                    // ScrollableCursor over the rows instead of a single row, which is why the
                    // result is cast.
                    q.setHint("eclipselink.cursor.scrollable", "True");
                    cursor = (ScrollableCursor) q.getSingleResult();
                    System.out.println(
                            "Kursor je nasao faktura" + cursor.size());


                    return null;
                }

                // Runs on the event dispatch thread after doInBackground. get() rethrows any
                // background failure as an exception, so a query error reaches the catch block
                // instead of the report.
                @Override
                protected void done() {
                    try {
                        get();

                        // With no matching rows, the user gets an information message and no
                        // report. The finally block still runs after this return.
                        if (cursor.size() == 0) {
                            JOptionPane.showMessageDialog(
                                    PzDialogGlavnaKnjiga.this.getParent(),
                                    "Nema podataka za prikazivanje", "Informacija",
                                    JOptionPane.INFORMATION_MESSAGE);
                            PzWorkerDialog.hideStatus();

                            return;
                        }

                        // Called inside the try, so the report is built from the cursor before
                        // finally rolls back and closes the entity manager.
                        showReport();

                    } catch (Exception e) {
                        PzMysqlExceptionHandler.handle(PzDialogGlavnaKnjiga.this, e);
                        PzWorkerDialog.hideStatus();
                    } finally {
                        // The transaction was only used for reading, so it is rolled back rather
                        // than committed. The isActive check stops rollback from throwing if the
                        // transaction is no longer active.
                        if (em.getTransaction().isActive())
                            em.getTransaction().rollback();
                        em.close();
                    }

                }
            };
            worker.execute();
        }

    }

    /**
     * Wraps the current cursor in a result-set data source, builds the title, subtitle and
     * parameters from the dialog's current selections, and opens the compiled report. It assumes
     * the cursor has just been filled by the worker.
     */
    private void showReport() throws Exception {

        List<Object> data = new Vector<Object>();

        // The report date and the year in the title come from the current date, not from the
        // chosen range. For example, a range in an earlier year still prints the current year in
        // the title.
        Date today = PzDateUtility.getCurrentDate();

        PzDataSourceExtended ds = new PzDataSourceExtended(data, cursor);
        ds.setAdapter(new PzResultSetDataSourceAdapter());

        String title = "GLAVNA KNJIGA ZA " + PzDateUtility.getCurrentYear()
                + " GODINU";

        String subtitle = "";

        // The subtitle repeats the filter used by the query. With the defaults in number mode it
        // reads "po broju naloga od 1 do 9999".
        if (panelRBs1.getSelectedValue().equals(PO_DATUMU_PROMENE)) {
            subtitle =
                    "po datumu promene od " + dfDatumOd.getVal().toString()
                    + " do " + dfDatumDo.getVal().toString();
        } else if (panelRBs1.getSelectedValue().equals(PO_DATUMU_NALOGA)) {
            subtitle =
                    "po datumu naloga od " + dfDatumOd.getVal().toString()
                    + " do " + dfDatumDo.getVal().toString();
        } else if (panelRBs1.getSelectedValue().equals(PO_BROJU_NALOGA)) {
            subtitle =
                    "po broju naloga od " + tfBrojNalogaOd.getVal()
                    + " do " + tfBrojNalogaDo.getVal();
        }
        String fname = "";
        // The layout file must match the column set of the query. The detailed report goes with
        // the ten-column select, and the "zbirno" report with the grouped five-column select.
        if (panelRBs2.getSelectedValue().equals(DETALJNO)) {
            fname = "rs/evvinor/finansije/resource/reports/compiled/glavna.knjiga.jasper";
        } else {
            fname = "rs/evvinor/finansije/resource/reports/compiled/glavna.knjiga.zbirno.jasper";
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("title", title);
        params.put("datum", today);
        params.put("subtitle", subtitle);
        // Each report receives a title, a date, a subtitle and an empty "reklama" value.
        params.put("reklama", "");

        // The company record is added to the list given to the data source above, after the data
        // source was created.
        data.add(PzFirma.getFirma());

        PzReportManager.createAndShowReport(PzDialogGlavnaKnjiga.this, ds,
                getClass().getClassLoader().getResource(
                fname),
                params, null);
    }

    /**
     * Both the enabled and focusable flags are set, so disabled fields are also skipped by
     * keyboard focus traversal. The Boolean argument is unboxed, so passing null would throw.
     */
    private void enabledAndFocusableDatum(Boolean enableFocusable) {
        dfDatumDo.setEnabled(enableFocusable);
        dfDatumOd.setEnabled(enableFocusable);
        dfDatumDo.setFocusable(enableFocusable);
        dfDatumOd.setFocusable(enableFocusable);
    }

    private void enabledAndFocusableBrojNaloga(Boolean enableFocusable) {
        tfBrojNalogaOd.setEnabled(enableFocusable);
        tfBrojNalogaDo.setEnabled(enableFocusable);
        tfBrojNalogaDo.setFocusable(enableFocusable);
        tfBrojNalogaOd.setFocusable(enableFocusable);
    }

    /**
     * Sets the range defaults: the start date becomes the first day of the current year, and order
     * numbers run from 1 to 9999. The end date is left as PzDateField initializes it.
     */
    private void setFieldValue() {
        dfDatumOd.setVal(PzDateUtility.getFirstDayOfCurrentYear());
        tfBrojNalogaOd.setVal("1");
        tfBrojNalogaDo.setVal("9999");
    }
}
