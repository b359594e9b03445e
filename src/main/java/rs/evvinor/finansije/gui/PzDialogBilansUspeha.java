/*
 * Builds a dialog that takes a date range and a few options, sums ledger postings per account over
 * that range, folds each account's balance into twenty-four AOP totals and shows them in a
 * compiled report. Pressing Potvrdi starts a SwingWorker: spremiPodatke resets the totals, loads
 * every Aop row, and popuniHashmape binds each label's plus and minus account-prefix lists to the
 * hm fields, returning the first label left without one. Only when all lists exist does
 * spremiPodatkeZaTekucuGodinu run one native query, walk its scrollable cursor and write the
 * totals into zaReport under keys such as aop202t. Back on the event thread, done either reports
 * the missing label or calls showReports, which hands zaReport and the firm entity to the report.
 * The hm maps, the totals, zaReport and cursor are instance state shared by these steps, so the
 * steps must run in this order.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.eclipse.persistence.queries.ScrollableCursor;
import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Aop;
import rs.evvinor.reports.PzHashMapDataSource;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.util.PzDateUtility;

/**
 * Dijalog za izradu bilansa uspeha
 */
public class PzDialogBilansUspeha extends PzDialog
{

    private PzPanel pnlGlavni;
    private JPanel pnlButton;
    private PzDateField dfDatum;
    private JLabel lblDatum;
    /**
     * Selects which postings count: with the second option the query reads only lines whose nalog
     * is archived; with the first it reads every line except those with idNalog -1. It starts
     * disabled and can only be enabled through panelDatum.
     */
    private PzRadioGroup<String> panelRbs;
    /**
     * Selects which date column bounds the range: the change option filters on datKnjizenja, the
     * document option on datdokumenta.
     */
    private PzRadioGroup<String> panelDatum;
    private PzPanel pnlInfo;
    private PzButton btnPotvrdi;
    private JCheckBox chkHiljada;
    /**
     * Cursor of the query currently running or last run; it is kept as a field so that both the
     * finally block and thisWindowClosing can close it.
     */
    ScrollableCursor cursor = null;
    private PzDateField dfDatumOd;
    private JLabel jLabel1;


    //HashMape sa grupama racuna ("plus" i "minus") za pojedine AOP oznake
    HashMap<String,Vector<String>> hm202;
    /**
     * Each hm map holds the account prefixes for one label under the keys plus and minus. Every
     * map stays null until popuniHashmape finds a matching Aop row.
     */
    HashMap<String,Vector<String>> hm203;
    HashMap<String,Vector<String>> hm204;
    HashMap<String,Vector<String>> hm205;
    HashMap<String,Vector<String>> hm206;
    HashMap<String,Vector<String>> hm208;
    HashMap<String,Vector<String>> hm209;
    HashMap<String,Vector<String>> hm210;
    HashMap<String,Vector<String>> hm211;
    HashMap<String,Vector<String>> hm212;

    HashMap<String,Vector<String>> hm215;
    HashMap<String,Vector<String>> hm216;
    HashMap<String,Vector<String>> hm217;
    HashMap<String,Vector<String>> hm218;

    HashMap<String,Vector<String>> hm221;
    HashMap<String,Vector<String>> hm222;

    HashMap<String,Vector<String>> hm225;
    HashMap<String,Vector<String>> hm226;
    HashMap<String,Vector<String>> hm227;
    HashMap<String,Vector<String>> hm228;

    HashMap<String,Vector<String>> hm231;
    HashMap<String,Vector<String>> hm232;
    HashMap<String,Vector<String>> hm233;
    HashMap<String,Vector<String>> hm234;

    //AOP za tekucu godinu, sufiks t
    BigDecimal aop202t = new BigDecimal("0.00");
    /**
     * Running totals for each label, built from the balance of every matching account. initAOP
     * sets them back to 0.00 before each run, so that clicking Potvrdi twice does not add the
     * second run on top of the first.
     */
    BigDecimal aop203t = new BigDecimal("0.00");
    BigDecimal aop204t = new BigDecimal("0.00");
    BigDecimal aop205t = new BigDecimal("0.00");
    BigDecimal aop206t = new BigDecimal("0.00");
    BigDecimal aop208t = new BigDecimal("0.00");
    BigDecimal aop209t = new BigDecimal("0.00");
    BigDecimal aop210t = new BigDecimal("0.00");
    BigDecimal aop211t = new BigDecimal("0.00");
    BigDecimal aop212t = new BigDecimal("0.00");
    BigDecimal aop215t = new BigDecimal("0.00");
    BigDecimal aop216t = new BigDecimal("0.00");
    BigDecimal aop217t = new BigDecimal("0.00");
    BigDecimal aop218t = new BigDecimal("0.00");
    BigDecimal aop221t = new BigDecimal("0.00");
    BigDecimal aop222t = new BigDecimal("0.00");
    BigDecimal aop225t = new BigDecimal("0.00");
    BigDecimal aop226t = new BigDecimal("0.00");
    BigDecimal aop227t = new BigDecimal("0.00");
    BigDecimal aop228t = new BigDecimal("0.00");
    BigDecimal aop231t = new BigDecimal("0.00");
    BigDecimal aop232t = new BigDecimal("0.00");
    BigDecimal aop233t = new BigDecimal("0.00");
    BigDecimal aop234t = new BigDecimal("0.00");

    //Podaci za izvestaj (AOP vrednosti po kljucu)
    HashMap<String,BigDecimal> zaReport = new HashMap<String, BigDecimal>();


    /**
     * Builds the full dialog. The Boolean constructor further down is the one that skips the GUI.
     */
    public PzDialogBilansUspeha(JFrame frame)
    {
        super(frame);
        initGUI();
    }


    /**
     * Lays out the dialog: the start date goes in row 1 and the end date in row 2 of pnlInfo, the
     * two radio groups side by side in row 4, and the thousands checkbox in row 6. The confirm
     * button sits in a separate panel below. Any exception thrown while building is only printed,
     * so a failure can leave a partly built dialog.
     */
    private void initGUI()
    {
        try
        {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            setTitle("Izrada bilansa uspeha");
            setResizable(false);

            {
                pnlGlavni = new PzPanel();
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                pnlGlavniLayout.rowWeights = new double[]{0.0, 0.1};
                pnlGlavniLayout.rowHeights = new int[]{91, 7};
                pnlGlavniLayout.columnWeights = new double[]{0.1, 0.1, 0.1, 0.1};
                pnlGlavniLayout.columnWidths = new int[]{7, 7, 7, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                pnlGlavni.setPreferredSize(new java.awt.Dimension(507, 266));
                {
                    pnlInfo = new PzPanel();
                    GridBagLayout pnlInfoLayout = new GridBagLayout();
                    pnlGlavni.add(pnlInfo, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    pnlInfoLayout.rowWeights = new double[]{0.0, 0.1, 0.0, 0.0, 0.0, 0.0, 0.1};
                    pnlInfoLayout.rowHeights = new int[]{5, 20, 15, 25, 30, 15, 20};
                    pnlInfoLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.1};
                    pnlInfoLayout.columnWidths = new int[]{11, 12, 185, 115, 7};
                    pnlInfo.setLayout(pnlInfoLayout);
                    {
                        panelRbs = new PzRadioGroup<String>(new String[]{"Sa nalozima u pripremi","Bez naloga u pripremi"});
                        BoxLayout panelRBsLayout = new BoxLayout(panelRbs, javax.swing.BoxLayout.Y_AXIS);
                        panelRbs.setLayout(panelRBsLayout);
                        pnlInfo.add(panelRbs, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        // The default is the mode that counts only archived naloge, and it is
                        // locked because the change-date default below also locks it.
                        panelRbs.setSelectedValue("Bez naloga u pripremi");
                        panelRbs.setEnabled(false);
                    }
                    {
                        panelDatum = new PzRadioGroup<String>(new String[]{"Po datumu promene","Po datumu dokumenta"});
                        BoxLayout panelDatumLayout = new BoxLayout(panelDatum, javax.swing.BoxLayout.Y_AXIS);
                        panelDatum.setLayout(panelDatumLayout);
                        pnlInfo.add(panelDatum, new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        panelDatum.setSelectedValue("Po datumu promene");

                        // Ties the two groups together. Choosing the change-date option forces the
                        // archived-only mode and disables the choice, so with change dates the
                        // query never includes unarchived naloge. Choosing the document-date
                        // option lets the user pick either mode.
                        panelDatum.addRadioGroupListener(new PzRadioGroupListener()
                        {

                            public void selectionChanged(PzRadioGroupEvent evt)
                            {
                                // Radio groups fire once for the button being left and once for
                                // the button being chosen; only the newly selected value is acted
                                // on.
                                if (evt.getStateChange() == ItemEvent.DESELECTED)
                                    return;

                                if (evt.getValue().equals("Po datumu promene"))
                                {
                                    panelRbs.setSelectedValue("Bez naloga u pripremi");
                                    panelRbs.setEnabled(false);
                                }
                                else if (evt.getValue().equals("Po datumu dokumenta"))
                                    panelRbs.setEnabled(true);
                            }
                        });

                    }
                    {
                        lblDatum = new JLabel();
                        pnlInfo.add(lblDatum, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
                        lblDatum.setText("Poslednji datum za izradu bilansa uspeha");
                    }
                    {
                        jLabel1 = new JLabel();
                        pnlInfo.add(jLabel1, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
                        jLabel1.setText("Početni datum za izradu bilansa uspeha");
                    }
                    {
                        // No initial value is set here. Both date fields must hold a value before
                        // confirming, since their values are turned into text for the query and
                        // into the report's period text.
                        dfDatum = new PzDateField();
                        pnlInfo.add(dfDatum, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
                    }
                    {
                        dfDatumOd = new PzDateField();
                        // The range starts on the first day of the current year unless the user
                        // changes it.
                        dfDatumOd.setVal(PzDateUtility.getFirstDayOfCurrentYear());
                        pnlInfo.add(dfDatumOd, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                    }
                    {
                        chkHiljada = new JCheckBox();
                        pnlInfo.add(chkHiljada, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
                        chkHiljada.setText("U hiljadama dinara");
                        chkHiljada.setBounds(17, 22, 233, 18);
                        // Checked by default, so balances are divided by 1000 and rounded unless
                        // the user opts out. The same flag goes to the report as hiljade.
                        chkHiljada.setSelected(true);
                    }
                }
                {
                    pnlButton = new JPanel();
                    pnlGlavni.add(pnlButton, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    {
                        btnPotvrdi = new PzButton();
                        pnlButton.add(btnPotvrdi, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25), 0, 0));
                        btnPotvrdi.setText("Potvrdi");
                        btnPotvrdi.setBounds(195, 12, 133, 30);
                        btnPotvrdi.setFont(new java.awt.Font("Tahoma", 1, 12));
                        btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/check.png")));
                        btnPotvrdi.setPreferredSize(new java.awt.Dimension(115, 33));
                        btnPotvrdi.setActionCommand("potvrdi");
                        // The dialog itself listens, so actionPerformed starts the calculation.
                        btnPotvrdi.addActionListener(this);
                    }
                }
            }
            // The first pack gives the components real sizes before the resource map injects its
            // values. The second pack adjusts to whatever was injected, and setSize then fixes the
            // final window size regardless.
            pack();

            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());

            pack();
            this.setSize(392, 247);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Runs the whole calculation off the event thread while a wait message is shown. The worker's
     * result is null on success, otherwise the AOP label that has no account groups defined.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        PzWorkerDialog.showStatus("Molim, sačekajte...", this);
        SwingWorker<String, Object> worker = new SwingWorker<String, Object>()
        {

            @Override
            protected String doInBackground() throws Exception
            {
                String s = spremiPodatke();
                return s;
            }

            @Override
            protected void done()
            {
                try
                {
                    // A non-null result means popuniHashmape stopped early, so no totals were
                    // computed and no report is shown; the user sees which label is missing.
                    if (get() != null)
                        JOptionPane.showMessageDialog(getRootPane(), "Nije definisan AOP " + get());
                    else
                        showReports();

                    // Hidden on both the success and the failure path, so the wait message never
                    // stays up.
                    PzWorkerDialog.hideStatus();
                }
                catch (Exception e)
                {
                    // Exceptions from the background work reach this point wrapped by get(); this
                    // includes the RuntimeException thrown by spremiPodatkeZaTekucuGodinu.
                    PzMysqlExceptionHandler.handle(PzDialogBilansUspeha.this, e);
                    PzWorkerDialog.hideStatus();
                }

            }
        };

        worker.execute();

    }


    /**
     * Feeds the report a data source made of one entity, the current firm, together with zaReport,
     * so every AOP value travels as a map entry. The period text is built from the same two date
     * fields the query used, for example "u periodu od " + start + " do " + end.
     */
    private void showReports() throws Exception
    {
        Vector<PzEntity> data = new Vector<>();
        data.add(PzFirma.getFirma());
        PzHashMapDataSource ds = new PzHashMapDataSource(data, zaReport);

        boolean hiljade = false;

        if (chkHiljada.isSelected())
            hiljade = true;

        Map<String, Object> params = new HashMap<String, Object>();
        // Passed as an empty string on every run.
        params.put("reklama", "");
        params.put("hiljade", hiljade);
        params.put("datum", "u periodu od " + PzDateUtility.formatDate(dfDatumOd.getVal()) + " do " + PzDateUtility.formatDate(dfDatum.getVal()));

        PzReportManager.createAndShowReport(this, ds, "rs/evvinor/reports/compiled/bilans.uspeha.jasper", "Bilans uspeha", params);
    }


    /**
     * Returns null after filling zaReport, or the first undefined AOP label without running the
     * ledger query. Totals are reset first, so even on the early return the fields hold zeros
     * rather than values from an earlier run.
     */
    private String spremiPodatke()
    {
        initAOP();
        boolean saNalozimaUPripremi = false;
        // True only when the user picked the mode with unarchived naloge. The listener above makes
        // that possible only together with document dates.
        if (((String) panelRbs.getSelectedValue()).equals("Sa nalozima u pripremi"))
            saNalozimaUPripremi = true;

        boolean poDatumuNaloga = false;
        // The flag is true for the change-date option; it selects the datKnjizenja query and takes
        // precedence over saNalozimaUPripremi.
        if (((String) panelDatum.getSelectedValue()).equals("Po datumu promene"))
            poDatumuNaloga = true;

        EntityManager em = PzEntityManager.getEm();
        Query q = null;
        String query = "";

        //Ucitavanje svih AOP-ova sa grupama racuna
        query = "SELECT a FROM Aop a ORDER BY a.oznaka";
        q = em.createQuery(query);

        // The cast requires the persistence provider to return its result list as a Vector.
        // Ordering by oznaka settles which row wins if a label appears twice, because
        // popuniHashmape keeps the last match.
        Vector<Aop> aopi = (Vector<Aop>) q.getResultList();

        String s = popuniHashmape(aopi);

        if (s != null)
            return s;

        spremiPodatkeZaTekucuGodinu(em, saNalozimaUPripremi, poDatumuNaloga);
        return null;

    }


    /**
     * Chooses one of three native queries and replaces the quoted placeholders with the dates'
     * toString() text, so the database must accept that text as a date. Each returned row is one
     * account with nonzero debit or credit sums in the range. Its balance, debit minus credit, is
     * added to every label whose plus prefixes match the account and subtracted for every label
     * whose minus prefixes match. Any failure is rethrown unchecked, and the cursor is closed in
     * all cases.
     */
    private void spremiPodatkeZaTekucuGodinu(EntityManager em, boolean saNalozimaUPripremi, boolean poDatumuNaloga)
    {
        try
        {
            Query q = null;
            String query = "";

            // Drops any reference kept from an earlier run before the new cursor is assigned
            // below.
            if (cursor != null)
                cursor = null;

            // Every mode builds its query here; the block runs it and fills zaReport.
            {
                if (poDatumuNaloga)
                {
                    query = "SELECT s.oznKonto, sum(s.duguje), sum(s.potrazuje) FROM stavkanzk s, nzk n "
                            + "WHERE s.idNalog = n.idNalog AND s.idNalog<>-1 AND n.arhiviran=1 "
                            + "AND s.datKnjizenja>=cast(':datumOd' as date) "
                            + "AND s.datKnjizenja<=cast(':datumNaloga' as date) "
                            + "GROUP BY s.oznKonto HAVING sum(s.duguje)<>0 OR sum (s.potrazuje)<>0 ORDER BY s.oznKonto ASC";

                    // The :datumNaloga text is replaced first, then :datumOd. Neither placeholder
                    // is a prefix of the other, so the order does not matter for correctness.
                    query = query.replace(":datumNaloga", dfDatum.getVal().toString()).replace(":datumOd", dfDatumOd.getVal().toString());
                }
                else if (saNalozimaUPripremi)
                {
                    // This is the only branch without the join to nzk, so lines of unarchived
                    // naloge are counted as well. Only lines with idNalog -1 are left out.
                    query = "SELECT s.oznKonto, sum(s.duguje), sum(s.potrazuje) FROM stavkanzk s "
                            + "WHERE s.idNalog<>-1 "
                            + "AND s.datdokumenta>=cast(':datumOd' as date) "
                            + "AND s.datdokumenta<=cast(':datumDok' as date) "
                            + "GROUP BY s.oznKonto HAVING sum(s.duguje)<>0 OR sum (s.potrazuje)<>0 ORDER BY s.oznKonto ASC";

                    query = query.replace(":datumDok", dfDatum.getVal().toString()).replace(":datumOd", dfDatumOd.getVal().toString());
                }
                else
                {
                    query = "SELECT s.oznKonto, sum(s.duguje), sum(s.potrazuje) FROM stavkanzk s, nzk n "
                            + "WHERE s.idNalog = n.idNalog AND s.idNalog<>-1 AND n.arhiviran=1 "
                            + "AND s.datdokumenta>=cast(':datumOd' as date) "
                            + "AND s.datdokumenta<=cast(':datumDok' as date) "
                            + "GROUP BY s.oznKonto HAVING sum(s.duguje)<>0 OR sum (s.potrazuje)<>0 ORDER BY s.oznKonto ASC";

                    query = query.replace(":datumDok", dfDatum.getVal().toString()).replace(":datumOd", dfDatumOd.getVal().toString());
                }

                q = em.createNativeQuery(query);
                // With this EclipseLink hint, getSingleResult returns a ScrollableCursor instead
                // of one row, so the rows are streamed rather than loaded into memory at once.
                q.setHint("eclipselink.cursor.scrollable", "True");

                //Upit vraca po kontu sume duguje i potrazuje
                cursor = (ScrollableCursor) q.getSingleResult();

                while (cursor.hasNext())
                {
                    Object[] obj = (Object[]) cursor.next();
                    String oznkonto = (String) obj[0];
                    BigDecimal duguje = (BigDecimal) obj[1];
                    BigDecimal potrazuje = (BigDecimal) obj[2];

                    // Worked example: duguje 15000.00 and potrazuje 2400.00 give a saldo of
                    // 12600.00. With thousands on, this becomes 13, since 12.6 rounds half up. A
                    // negative saldo of -12600.00 becomes -13.
                    BigDecimal saldo = duguje.subtract(potrazuje);

                    if (chkHiljada.isSelected())
                    {
                        BigDecimal hiljada = new BigDecimal("1000");
                        // Rounding happens per account, before summing, so a label's total in
                        // thousands can differ from its unrounded total divided by 1000. The
                        // result has scale 0.
                        saldo = saldo.divide(hiljada, 0, java.math.RoundingMode.HALF_UP);
                    }
                    //AOP202
                    if (pripadaHashMapi(oznkonto, hm202.get("plus")))
                        aop202t = aop202t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm202.get("minus")))
                        aop202t = aop202t.subtract(saldo);

                    //AOP203
                    if (pripadaHashMapi(oznkonto, hm203.get("plus")))
                        aop203t = aop203t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm203.get("minus")))
                        aop203t = aop203t.subtract(saldo);

                    //AOP204
                    if (pripadaHashMapi(oznkonto, hm204.get("plus")))
                        aop204t = aop204t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm204.get("minus")))
                        aop204t = aop204t.subtract(saldo);

                    //AOP205
                    if (pripadaHashMapi(oznkonto, hm205.get("plus")))
                        aop205t = aop205t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm205.get("minus")))
                        aop205t = aop205t.subtract(saldo);

                    //AOP206
                    if (pripadaHashMapi(oznkonto, hm206.get("plus")))
                        aop206t = aop206t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm206.get("minus")))
                        aop206t = aop206t.subtract(saldo);


                    //AOP208
                    if (pripadaHashMapi(oznkonto, hm208.get("plus")))
                        aop208t = aop208t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm208.get("minus")))
                        aop208t = aop208t.subtract(saldo);

                    //AOP209
                    if (pripadaHashMapi(oznkonto, hm209.get("plus")))
                        aop209t = aop209t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm209.get("minus")))
                        aop209t = aop209t.subtract(saldo);

                    //AOP210
                    if (pripadaHashMapi(oznkonto, hm210.get("plus")))
                        aop210t = aop210t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm210.get("minus")))
                        aop210t = aop210t.subtract(saldo);

                    //AOP211
                    if (pripadaHashMapi(oznkonto, hm211.get("plus")))
                        aop211t = aop211t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm211.get("minus")))
                        aop211t = aop211t.subtract(saldo);

                    //AOP212
                    if (pripadaHashMapi(oznkonto, hm212.get("plus")))
                        aop212t = aop212t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm212.get("minus")))
                        aop212t = aop212t.subtract(saldo);

                    //AOP215
                    if (pripadaHashMapi(oznkonto, hm215.get("plus")))
                        aop215t = aop215t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm215.get("minus")))
                        aop215t = aop215t.subtract(saldo);

                    //AOP216
                    if (pripadaHashMapi(oznkonto, hm216.get("plus")))
                        aop216t = aop216t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm216.get("minus")))
                        aop216t = aop216t.subtract(saldo);

                    //AOP217
                    if (pripadaHashMapi(oznkonto, hm217.get("plus")))
                        aop217t = aop217t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm217.get("minus")))
                        aop217t = aop217t.subtract(saldo);

                    //AOP218
                    if (pripadaHashMapi(oznkonto, hm218.get("plus")))
                        aop218t = aop218t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm218.get("minus")))
                        aop218t = aop218t.subtract(saldo);

                    //AOP221
                    if (pripadaHashMapi(oznkonto, hm221.get("plus")))
                        aop221t = aop221t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm221.get("minus")))
                        aop221t = aop221t.subtract(saldo);

                    //AOP222
                    if (pripadaHashMapi(oznkonto, hm222.get("plus")))
                        aop222t = aop222t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm222.get("minus")))
                        aop222t = aop222t.subtract(saldo);

                    //AOP225
                    if (pripadaHashMapi(oznkonto, hm225.get("plus")))
                        aop225t = aop225t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm225.get("minus")))
                        aop225t = aop225t.subtract(saldo);

                    //AOP226
                    if (pripadaHashMapi(oznkonto, hm226.get("plus")))
                        aop226t = aop226t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm226.get("minus")))
                        aop226t = aop226t.subtract(saldo);

                    //AOP227
                    if (pripadaHashMapi(oznkonto, hm227.get("plus")))
                        aop227t = aop227t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm227.get("minus")))
                        aop227t = aop227t.subtract(saldo);

                    //AOP228
                    if (pripadaHashMapi(oznkonto, hm228.get("plus")))
                        aop228t = aop228t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm228.get("minus")))
                        aop228t = aop228t.subtract(saldo);

                    //AOP231
                    if (pripadaHashMapi(oznkonto, hm231.get("plus")))
                        aop231t = aop231t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm231.get("minus")))
                        aop231t = aop231t.subtract(saldo);

                    //AOP232
                    if (pripadaHashMapi(oznkonto, hm232.get("plus")))
                        aop232t = aop232t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm232.get("minus")))
                        aop232t = aop232t.subtract(saldo);

                    //AOP233
                    if (pripadaHashMapi(oznkonto, hm233.get("plus")))
                        aop233t = aop233t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm233.get("minus")))
                        aop233t = aop233t.subtract(saldo);

                    //AOP234
                    if (pripadaHashMapi(oznkonto, hm234.get("plus")))
                        aop234t = aop234t.add(saldo);

                    if (pripadaHashMapi(oznkonto, hm234.get("minus")))
                        aop234t = aop234t.subtract(saldo);

                }

                //*****************Stavki za tekucu godinu (sufix "t")
                zaReport.put("aop202t", aop202t);
                zaReport.put("aop203t", aop203t);
                zaReport.put("aop204t", aop204t);
                zaReport.put("aop205t", aop205t);
                zaReport.put("aop206t", aop206t);
                zaReport.put("aop208t", aop208t);
                zaReport.put("aop209t", aop209t);
                zaReport.put("aop210t", aop210t);
                zaReport.put("aop211t", aop211t);
                zaReport.put("aop212t", aop212t);
                zaReport.put("aop215t", aop215t);
                zaReport.put("aop216t", aop216t);
                zaReport.put("aop217t", aop217t);
                zaReport.put("aop218t", aop218t);
                zaReport.put("aop221t", aop221t);
                zaReport.put("aop222t", aop222t);
                zaReport.put("aop225t", aop225t);
                zaReport.put("aop226t", aop226t);
                zaReport.put("aop227t", aop227t);
                zaReport.put("aop228t", aop228t);
                zaReport.put("aop231t", aop231t);
                zaReport.put("aop232t", aop232t);
                zaReport.put("aop233t", aop233t);
                zaReport.put("aop234t", aop234t);

                // Returning from inside the try still runs the finally block, which closes the
                // cursor.
                return;
            }
        }
        catch (Exception e)
        {
            // Wrapped so the checked failure can leave the method. It surfaces in the worker's
            // done() through get().
            throw new RuntimeException(e);
        }
        finally
        {
            // The cursor is closed here on success and on failure alike. The reference stays set,
            // so thisWindowClosing may call close on it again later.
            if (cursor != null)
                cursor.close();
        }
    }


    /**
     * Returns true when the account code starts with any prefix in the list, and false when the
     * list is null. A null list happens when a label's map has no plus or minus key. Example: with
     * prefixes 60 and 61, account 6012 matches and 7012 does not.
     */
    private boolean pripadaHashMapi(String oznKonta, Vector<String> racuni)
    {
        if (racuni != null)
        {
            for (String s : racuni)
            {
                if (oznKonta.startsWith(s))
                    return true;
            }

            return false;
        }

        return false;
    }


    /**
     * Instanca bez inicijalizacije GUI-ja, za GUI builder
     */
    public static Object getGUIBuilderInstance()
    {
        // Uses the Boolean constructor, so no components are created and every GUI field stays
        // null.
        return new PzDialogBilansUspeha(false);
    }

    /**
     * Implicitly calls PzDialog's no-argument constructor; the argument itself is ignored.
     */
    public PzDialogBilansUspeha(Boolean initGUI)
    {
    }


    @Override
    protected void thisWindowClosing(WindowEvent evt)
    {
        // The cursor is closed as well, so one left open by a running calculation is released when
        // the window closes.
        super.thisWindowClosing(evt);

        if (cursor != null)
            cursor.close();
    }


    /**
     * Binds each hm field to the account groups of the Aop row with the same oznaka. Rows with
     * other labels are ignored, and if a label repeats, the later row wins. It then checks the
     * labels in ascending order and returns the first one whose map is still null, or null when
     * all twenty-four are set. Because of this check, spremiPodatkeZaTekucuGodinu can call get on
     * every hm field without a null map.
     */
    private String popuniHashmape(Vector<Aop> aopi)
    {
        //Za svaki aop popunjava se odgovarajuci hm objekat
        for (Aop aop : aopi)
        {
            if (aop.getOznaka().equals("202"))
                hm202 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("203"))
                hm203 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("204"))
                hm204 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("205"))
                hm205 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("206"))
                hm206 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("208"))
                hm208 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("209"))
                hm209 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("210"))
                hm210 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("211"))
                hm211 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("212"))
                hm212 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("215"))
                hm215 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("216"))
                hm216 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("217"))
                hm217 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("218"))
                hm218 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("221"))
                hm221 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("222"))
                hm222 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("225"))
                hm225 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("226"))
                hm226 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("227"))
                hm227 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("228"))
                hm228 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("231"))
                hm231 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("232"))
                hm232 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("233"))
                hm233 = aop.getGrupeRacuna();

            if (aop.getOznaka().equals("234"))
                hm234 = aop.getGrupeRacuna();
        }

        // Only the first missing label is reported. When several are missing, the user sees the
        // lowest one, for example 202 before 234.
        if (hm202 == null)
            return "202";

        if (hm203 == null)
            return "203";

        if (hm204 == null)
            return "204";

        if (hm205 == null)
            return "205";

        if (hm206 == null)
            return "206";

        if (hm208 == null)
            return "208";

        if (hm209 == null)
            return "209";

        if (hm210 == null)
            return "210";

        if (hm211 == null)
            return "211";

        if (hm212 == null)
            return "212";

        if (hm215 == null)
            return "215";

        if (hm216 == null)
            return "216";

        if (hm217 == null)
            return "217";

        if (hm218 == null)
            return "218";

        if (hm221 == null)
            return "221";

        if (hm222 == null)
            return "222";

        if (hm225 == null)
            return "225";

        if (hm226 == null)
            return "226";

        if (hm227 == null)
            return "227";

        if (hm228 == null)
            return "228";

        if (hm231 == null)
            return "231";

        if (hm232 == null)
            return "232";

        if (hm233 == null)
            return "233";

        if (hm234 == null)
            return "234";

        return null;
    }


    /**
     * Called at the start of every run. A fresh 0.00 value is assigned to each total, and
     * summation starts from there.
     */
    private void initAOP()
    {
        aop202t = new BigDecimal("0.00");
        aop203t = new BigDecimal("0.00");
        aop204t = new BigDecimal("0.00");
        aop205t = new BigDecimal("0.00");
        aop206t = new BigDecimal("0.00");
        aop208t = new BigDecimal("0.00");
        aop209t = new BigDecimal("0.00");
        aop210t = new BigDecimal("0.00");
        aop211t = new BigDecimal("0.00");
        aop212t = new BigDecimal("0.00");
        aop215t = new BigDecimal("0.00");
        aop216t = new BigDecimal("0.00");
        aop217t = new BigDecimal("0.00");
        aop218t = new BigDecimal("0.00");
        aop221t = new BigDecimal("0.00");
        aop222t = new BigDecimal("0.00");
        aop225t = new BigDecimal("0.00");
        aop226t = new BigDecimal("0.00");
        aop227t = new BigDecimal("0.00");
        aop228t = new BigDecimal("0.00");
        aop231t = new BigDecimal("0.00");
        aop232t = new BigDecimal("0.00");
        aop233t = new BigDecimal("0.00");
        aop234t = new BigDecimal("0.00");
    }
}
