/*
 * Builds a balance-sheet report from ledger items. The dialog collects a cutoff date, a date
 * basis, an in-preparation choice and a thousands switch, and its confirm button runs the work on
 * a SwingWorker. That work zeroes all AOP totals and loads every Aop row to get each required
 * code's plus and minus account-prefix lists. It then streams grouped debit and credit sums
 * through a scrollable cursor twice: items with idnalog -1 feed the p totals, and items up to the
 * cutoff date feed the t totals. Every total lands in zaReport, which backs two compiled Jasper
 * reports shown together.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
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
 * Holds one run's state in fields. spremiPodatke and its helpers fill the hm maps and the aop
 * totals, and zaReport then copies them. These fields are written on the worker thread and
 * zaReport is read later on the event thread in showReports. The dialog can be confirmed again, so
 * initFields resets the totals at the start of each run and the zaReport keys are overwritten
 * rather than cleared.
 */
public class PzDialogBilansStanja extends PzDialog{
   private PzPanel pnlGlavni;
   private JPanel pnlButton;
   /**
    * Cutoff date. The text of its value is spliced into the t queries, and its formatted form goes
    * into the report's datum parameter.
    */
   private PzDateField dfDatum;
   private JLabel lblDatum;
   /**
    * Chooses whether t items are read without the join that limits them to archived orders. It is
    * only enabled when posting date is the basis, as the panelDatum listener arranges.
    */
   private PzRadioGroup<String> panelRbs;
   /**
    * Chooses whether the t query filters on the order's datum or on the item's datknjizenja.
    */
   private PzRadioGroup<String> panelDatum;
   private PzPanel pnlInfo;
   private PzButton btnPotvrdi;
   /**
    * When selected, every amount is divided by 1000 and rounded HALF_UP to a whole number, and the
    * report receives hiljade=true.
    */
   private JCheckBox chkHiljada;

    /**
     * Scrollable EclipseLink cursor over the current native query. It is kept in a field so that
     * spremiPodatkeZaTekucuGodinu and thisWindowClosing can close it.
     */
    ScrollableCursor cursor = null;

    /**
     * Per-AOP account-prefix maps taken from Aop.getGrupeRacuna, whose "plus" and "minus" lists
     * the accumulation loops read. popuniHashmape checks that each one is non-null before any
     * ledger totals are computed.
     */
    HashMap<String, Vector<String>> hm002, hm003, hm004, hm006, hm007, hm008, hm010, hm011, hm013, hm014, hm016, hm017,
    hm018, hm019, hm020, hm021, hm023, hm025, hm102, hm103, hm104, hm105, hm106, hm107,
    hm108, hm109, hm110, hm112, hm114, hm115, hm117, hm118, hm119, hm120, hm121, hm122, hm123, hm125;

    /**
     * Totals from items whose idnalog is -1, one per AOP code. initFields resets them to 0.00;
     * they must be set before the loops call add or subtract on them.
     */
    BigDecimal aop002p, aop003p, aop004p, aop006p, aop007p, aop008p, aop010p, aop011p, aop013p,
            aop014p, aop016p, aop017p, aop018p, aop019p, aop020p, aop021p, aop023p, aop025p,
            aop102p, aop103p, aop104p, aop105p, aop106p, aop107p, aop108p, aop109p, aop110p,
            aop112p, aop114p, aop115p, aop117p, aop118p, aop119p, aop120p, aop121p, aop122p, aop123p, aop125p;

    /**
     * Totals from items up to the cutoff date, for the same codes as the p fields. When chkHiljada
     * is selected these are already in thousands, because each row is divided before it is added.
     */
    BigDecimal aop002t, aop003t, aop004t, aop006t, aop007t, aop008t, aop010t, aop011t, aop013t, 
            aop014t, aop016t, aop017t, aop018t,aop019t, aop020t, aop021t, aop023t, aop025t, 
            aop102t, aop103t, aop104t, aop105t, aop106t, aop107t, aop108t, aop109t, aop110t,
            aop112t, aop114t, aop115t, aop117t, aop118t, aop119t, aop120t, aop121t, aop122t, aop123t, aop125t;

    /**
     * Report values keyed "aop" + code + "p" or "t", 76 keys in all after a complete run.
     * showReports passes the map to PzHashMapDataSource.
     */
    HashMap<String, BigDecimal> zaReport = new HashMap<String, BigDecimal>();

            
    /**
     * Builds the full dialog for the given owner frame; the Boolean constructor below skips this
     * step.
     */
    public PzDialogBilansStanja(JFrame f){
        super(f);
        initGUI();
    }

    /**
     * Lays out a two-row grid: the info panel on row 0 spanning four columns, and the button panel
     * on row 1. Any exception during setup is printed, and every step after the failing one is
     * skipped, which leaves a partly built dialog.
     */
    private void initGUI(){
        try {
            BorderLayout thisLayout = new BorderLayout();
            this.getContentPane().setLayout(thisLayout);
            this.setTitle("Izrada bilansa stanja");
            this.setResizable(false);
            {
                pnlGlavni = new PzPanel();
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                this.getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                // Row 0 has weight 0 and row 1 has weight 0.1, so extra vertical space goes to the
                // button row.
                pnlGlavniLayout.rowWeights = new double[] {0.0, 0.1};
                pnlGlavniLayout.rowHeights = new int[] {91, 7};
                pnlGlavniLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
                pnlGlavniLayout.columnWidths = new int[] {7, 7, 7, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                // This preferred size only affects the first pack; setSize at the end fixes the
                // window at 390 by 225.
                pnlGlavni.setPreferredSize(new Dimension(507, 266));
                {
                    /**
                     * Glavna sekcija
                     */
                    pnlInfo = new PzPanel();
                    GridBagLayout pnlInfoLayout = new GridBagLayout();
                    pnlGlavni.add(pnlInfo, new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    // Only row 5, which holds the checkbox, carries weight, so spare height goes
                    // there. Rows 1 and 3 hold the date field and the two radio groups.
                    pnlInfoLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
                    pnlInfoLayout.rowHeights = new int[] {5, 15, 25, 30, 15, 20};
                    pnlInfoLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.1};
                    pnlInfoLayout.columnWidths = new int[] {11, 12, 185, 115, 7};
                    pnlInfo.setLayout(pnlInfoLayout);
                    {
                        // Two options stacked vertically. spremiPodatke compares the selected
                        // string literally, so the labels here and there must match exactly.
                        panelRbs = new PzRadioGroup<String>(new String[] {
                            "Sa nalozima u pripremi",
                            "Bez naloga u pripremi"});
                        BoxLayout panelRBsLayout = new BoxLayout(panelRbs, javax.swing.BoxLayout.Y_AXIS);
                        panelRbs.setLayout(panelRBsLayout);
                        pnlInfo.add(panelRbs, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        // Starts on the without-preparation option and disabled, which matches the
                        // default order-date basis chosen below.
                        panelRbs.setSelectedValue("Bez naloga u pripremi");
                        panelRbs.setEnabled(false);
                    }
                    {
                        panelDatum = new PzRadioGroup<String>(new String[] {
                            "Po datumu naloga",
                            "Po datumu knjiženja"});
                        BoxLayout panelDatumLayout = new BoxLayout(panelDatum, javax.swing.BoxLayout.Y_AXIS);
                        panelDatum.setLayout(panelDatumLayout);
                        pnlInfo.add(panelDatum, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        panelDatum.setSelectedValue("Po datumu naloga");
                        // Keeps panelRbs consistent with the date basis. The order-date basis
                        // forces the without-preparation option, and the order-date query never
                        // reads saNalozimaUPripremi.
                        panelDatum.addRadioGroupListener(new PzRadioGroupListener(){
                                public void selectionChanged(PzRadioGroupEvent evt) {
                                    // Deselection events are skipped, so the reaction runs once,
                                    // for the newly selected value.
                                    if(evt.getStateChange() == ItemEvent.DESELECTED)
                                        return;
                                    if(evt.getValue().equals("Po datumu naloga")){
                                        // Resets to the without-preparation label, so a choice
                                        // made under the posting-date basis does not linger, then
                                        // locks the group.
                                        panelRbs.setSelectedValue("Bez naloga u pripremi");
                                        panelRbs.setEnabled(false);
                                    }
                                    else if(evt.getValue().equals("Po datumu knjiženja")){
                                        // Switching to posting date re-enables the choice and
                                        // keeps whatever option it currently holds.
                                        panelRbs.setEnabled(true);
                                    }
                                }
                        });
                    }
                    {
                        lblDatum = new JLabel();
                        pnlInfo.add(lblDatum, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 5), 0, 0));
                        lblDatum.setText("Poslednji datum za izradu bilansa stanja");
                    }
                    {
                        // No initial value is set here. If getVal() yields null, the toString call
                        // in spremiPodatkeZaTekucuGodinu throws, and the worker's done() passes
                        // that failure to PzMysqlExceptionHandler.
                        dfDatum = new PzDateField();
                        pnlInfo.add(dfDatum, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
                    }
                    {
                        chkHiljada = new JCheckBox();
                        pnlInfo.add(chkHiljada, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
                        chkHiljada.setText("U hiljadama dinara");
                        chkHiljada.setBounds(17, 22, 233, 18);
                        // Selected by default, so output is in thousands unless the user clears
                        // it.
                        chkHiljada.setSelected(true);
                    }
                }
                {
                    /**
                     *  Sekcija za dugme...
                     */
                    pnlButton = new JPanel();
                    // The button panel is a plain JPanel, so its default flow layout places the
                    // button at its preferred size.
                    pnlGlavni.add(pnlButton, new GridBagConstraints(0, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    {
                        btnPotvrdi = new PzButton();
                        pnlButton.add(btnPotvrdi, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25), 0, 0));
                        btnPotvrdi.setText("Potvrdi");
                        btnPotvrdi.setBounds(195, 12, 133, 30);
                        // Style 1 is Font.BOLD.
                        btnPotvrdi.setFont(new Font("Tahoma",1,12));
                        // The icon is loaded through the class loader from the classpath. If the
                        // image is missing, getResource returns null and the ImageIcon constructor
                        // throws. The catch below then skips the listener registration and the
                        // packing that follow.
                        btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader()
                                        .getResource("rs/evvinor/finansije/resource/img/check.png")));
                        btnPotvrdi.setPreferredSize(new Dimension(115, 33));
                        // The action command is set, but actionPerformed runs the same work for
                        // any event it receives.
                        btnPotvrdi.setActionCommand("potvrdi");
                        // The dialog itself is the listener, so a click runs actionPerformed.
                        btnPotvrdi.addActionListener(this);
                    }
                }
            }
            // Packs once, lets the application resource map inject component properties, then
            // packs again so any injected text or fonts are measured. setSize finally overrides
            // the packed size.
            this.pack();
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
            this.pack();
            this.setSize(390, 225);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

       @Override
    public void actionPerformed(ActionEvent e) {
        PzWorkerDialog.showStatus("Molim, sačekajte...", this);
        SwingWorker<String, Object> worker = new SwingWorker<String, Object>() {
            @Override
            protected String doInBackground() throws Exception {
                // Returns null on success, or the first missing AOP code found by popuniHashmape.
                String s = spremiPodatke();
                return s;
            }
            @Override
            protected void done(){
                try {
                    // get() rethrows any exception from doInBackground wrapped in an
                    // ExecutionException, which the catch below receives.
                    if (get() != null) {
                        // Example: if every earlier code exists but no Aop row has oznaka "017",
                        // the message ends in "017" and no report is produced.
                        JOptionPane.showMessageDialog(getRootPane(), "Nije definisan AOP " + get());
                        PzWorkerDialog.hideStatus();
                    }
                    else {
                        showReports();
                    }
                } catch (Exception e1) {
                    // Any failure, including database errors from the queries, goes to the shared
                    // MySQL exception handler with this dialog as parent.
                    PzMysqlExceptionHandler.handle(PzDialogBilansStanja.this, e1);
                    PzWorkerDialog.hideStatus();
                }
            }
        };
        // execute returns at once. The work continues on a background thread, and done() follows
        // on the event thread.
        worker.execute();
    }

     /**
      * Wraps the company entity as the single data row, exposes zaReport through
      * PzHashMapDataSource, and opens both compiled reports under one title. It must follow a
      * successful spremiPodatke; otherwise zaReport is empty or holds an earlier run's values.
      */
     private void showReports() throws Exception{
        Vector <PzEntity> data = new Vector();
        // The data list holds only the firm returned by PzFirma.getFirma(); the AOP numbers travel
        // in the map beside it.
        data.add(PzFirma.getFirma());
        PzHashMapDataSource ds = new PzHashMapDataSource(data, zaReport);
        boolean hiljade = false;
        // Passed as the hiljade parameter. The numbers themselves were already scaled in
        // spremiPodatke.
        if(chkHiljada.isSelected()){
            hiljade = true;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reklama", "");
        params.put("hiljade", hiljade);
        // The same getVal() value was used in the t queries, so the header date and the figures
        // refer to the same cutoff.
        params.put("datum", "Na dan " + PzDateUtility.formatDate(dfDatum.getVal()) + " godine");
        // Both report paths travel in one comma-separated string, with the aktiva report listed
        // before the pasiva report.
        PzReportManager.createAndShowReport(PzDialogBilansStanja.this, ds,
                    "rs/evvinor/reports/compiled/bilans.stanja.aktiva.jasper,rs/evvinor/reports/compiled/bilans.stanja.pasiva.jasper"
                    , "Bilans stanja", params);
    }
        
    /**
     * Runs the whole calculation: resets the totals, reads the two radio choices, fills the prefix
     * maps, accumulates the p totals, scales and stores them, then delegates the t totals. If a
     * code is missing, it returns that code and stops before any query on ledger items; otherwise
     * it returns null once both sets are in zaReport.
     */
    private String spremiPodatke(){
        // This must come first. The loops call add and subtract on every total, so without it they
        // would start from null on the first run, or from the previous run's sums later.
        initFields();
        boolean saNalozimaUPripremi = false;
        // getSelectedValue is compared with the exact label text used when panelRbs was built.
        if(((String)panelRbs.getSelectedValue()).equals("Sa nalozima u pripremi"))
            saNalozimaUPripremi = true;

        boolean poDatumuNaloga = false;
        if(((String)panelDatum.getSelectedValue()).equals("Po datumu naloga"))
            poDatumuNaloga = true;

        // One EntityManager serves the Aop query and the p query, and is passed along for the t
        // query.
        EntityManager em = PzEntityManager.getEm();
        Query q = null;
        String query = "";

        // Loads every Aop definition, ordered by oznaka. popuniHashmape picks out the 38 codes it
        // needs and ignores the rest.
        query = "SELECT a FROM Aop a ORDER BY a.oznaka";
        q = em.createQuery(query);
        Vector <Aop> aopi = (Vector <Aop>) q.getResultList();

        // A non-null code ends the run here, before any ledger query, so no cursor is opened.
        String s = popuniHashmape(aopi);
        if(s != null)
            return s;

        // Items with idnalog -1, summed per pair of account and analitika; pairs whose debit and
        // credit sums are both zero are dropped. One account can therefore arrive in several rows,
        // each added separately, which gives the same totals as a single summed row.
        query = "SELECT oznKonto, sum(duguje), sum(potrazuje)"
            + " FROM stavkanzk"
            + " WHERE idnalog=-1"
            + " GROUP BY oznKonto, analitika"
            + " HAVING sum(duguje)<>0"
            + " OR sum(potrazuje)<>0 ORDER BY oznKonto ASC";
        // A native SQL query, so the names in it are database table and column names, not entity
        // names.
        q = em.createNativeQuery(query);
        // The EclipseLink hint makes getSingleResult return a ScrollableCursor instead of a list,
        // so rows are read as the loop advances.
        q.setHint("eclipselink.cursor.scrollable", "True");
        cursor = (ScrollableCursor)q.getSingleResult();

        while(cursor.hasNext()){
            Object[] obj = (Object[])cursor.next();
            // Column order follows the SELECT: account label, debit sum, credit sum. The sums must
            // come back as BigDecimal, or the casts throw.
            String oznkonto = (String)obj[0];
            BigDecimal duguje = (BigDecimal)obj[1];
            BigDecimal potrazuje = (BigDecimal)obj[2];
            // saldo is debit minus credit, so debit-heavy accounts are positive. Example: duguje
            // 1500.00 and potrazuje 400.00 give 1100.00.
            BigDecimal saldo = duguje.subtract(potrazuje);
            // For each code, the account is tested against the plus prefixes and then the minus
            // prefixes. These tests are independent of each other and of the other codes, so one
            // row can feed several totals. Example: with plus ["02"] for 002 and minus ["022"] for
            // 003, account 0221 with saldo 1100.00 adds 1100.00 to aop002p and subtracts it from
            // aop003p.
            if(pripadaHashMapi(oznkonto, hm002.get("plus")))
                aop002p = aop002p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm002.get("minus")))
                aop002p = aop002p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm003.get("plus")))
                aop003p = aop003p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm003.get("minus")))
                aop003p = aop003p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm004.get("plus")))
                aop004p = aop004p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm004.get("minus")))
                aop004p = aop004p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm006.get("plus")))
                aop006p = aop006p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm006.get("minus")))
                aop006p = aop006p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm007.get("plus")))
                aop007p = aop007p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm007.get("minus")))
                aop007p = aop007p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm008.get("plus")))
                aop008p = aop008p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm008.get("minus")))
                aop008p = aop008p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm010.get("plus")))
                aop010p = aop010p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm010.get("minus")))
                aop010p = aop010p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm011.get("plus")))
                aop011p = aop011p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm011.get("minus")))
                aop011p = aop011p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm013.get("plus")))
                aop013p = aop013p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm013.get("minus")))
                aop013p = aop013p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm014.get("plus")))
                aop014p = aop014p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm014.get("minus")))
                aop014p = aop014p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm016.get("plus")))
                aop016p = aop016p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm016.get("minus")))
                aop016p = aop016p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm017.get("plus")))
                aop017p = aop017p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm017.get("minus")))
                aop017p = aop017p.subtract(saldo);


            if(pripadaHashMapi(oznkonto, hm018.get("plus")))
                aop018p = aop018p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm018.get("minus")))
                aop018p = aop018p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm019.get("plus")))
                aop019p = aop019p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm019.get("minus")))
                aop019p = aop019p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm020.get("plus")))
                aop020p = aop020p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm020.get("minus")))
                aop020p = aop020p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm021.get("plus")))
                aop021p = aop021p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm021.get("minus")))
                aop021p = aop021p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm023.get("plus")))
                aop023p = aop023p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm023.get("minus")))
                aop023p = aop023p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm025.get("plus")))
                aop025p = aop025p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm025.get("minus")))
                aop025p = aop025p.subtract(saldo);


        //                PASIVA
            if(pripadaHashMapi(oznkonto, hm102.get("plus")))
                aop102p = aop102p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm102.get("minus")))
                aop102p = aop102p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm103.get("plus")))
                aop103p = aop103p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm103.get("minus")))
                aop103p = aop103p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm104.get("plus")))
                aop104p = aop104p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm104.get("minus")))
                aop104p = aop104p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm105.get("plus")))
                aop105p = aop105p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm105.get("minus")))
                aop105p = aop105p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm106.get("plus")))
                aop106p = aop106p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm106.get("minus")))
                aop106p = aop106p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm107.get("plus")))
                aop107p = aop107p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm107.get("minus")))
                aop107p = aop107p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm108.get("plus")))
                aop108p = aop108p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm108.get("minus")))
                aop108p = aop108p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm109.get("plus")))
                aop109p = aop109p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm109.get("minus")))
                aop109p = aop109p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm110.get("plus")))
                aop110p = aop110p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm110.get("minus")))
                aop110p = aop110p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm112.get("plus")))
                aop112p = aop112p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm112.get("minus")))
                aop112p = aop112p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm114.get("plus")))
                aop114p = aop114p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm114.get("minus")))
                aop114p = aop114p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm115.get("plus")))
                aop115p = aop115p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm115.get("minus")))
                aop115p = aop115p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm117.get("plus")))
                aop117p = aop117p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm117.get("minus")))
                aop117p = aop117p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm118.get("plus")))
                aop118p = aop118p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm118.get("minus")))
                aop118p = aop118p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm119.get("plus")))
                aop119p = aop119p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm119.get("minus")))
                aop119p = aop119p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm120.get("plus")))
                aop120p = aop120p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm120.get("minus")))
                aop120p = aop120p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm121.get("plus")))
                aop121p = aop121p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm121.get("minus")))
                aop121p = aop121p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm122.get("plus")))
                aop122p = aop122p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm122.get("minus")))
                aop122p = aop122p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm123.get("plus")))
                aop123p = aop123p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm123.get("minus")))
                aop123p = aop123p.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm125.get("plus")))
                aop125p = aop125p.add(saldo);
            if(pripadaHashMapi(oznkonto, hm125.get("minus")))
                aop125p = aop125p.subtract(saldo);

        }
        // Scaling happens here, after all rows are summed, while the t loop scales each row before
        // adding it.
        if(chkHiljada.isSelected()){
                BigDecimal hiljada = new BigDecimal("1000");
                // Division with scale 0 and HALF_UP turns 12345678.50 into 12346 and -1500.00 into
                // -2, since HALF_UP rounds halves away from zero.
                aop002p = aop002p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop003p = aop003p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop004p = aop004p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop006p = aop006p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop007p = aop007p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop008p = aop008p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop010p = aop010p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop011p = aop011p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop013p = aop013p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop014p = aop014p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop016p = aop016p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop017p = aop017p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop018p = aop018p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop019p = aop019p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop020p = aop020p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop021p = aop021p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop023p = aop023p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop025p = aop025p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop102p = aop102p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop103p = aop103p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop104p = aop104p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop105p = aop105p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop106p = aop106p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop107p = aop107p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop108p = aop108p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop109p = aop109p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop110p = aop110p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop112p = aop112p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop114p = aop114p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop115p = aop115p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop117p = aop117p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop118p = aop118p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop119p = aop119p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop120p = aop120p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop121p = aop121p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop122p = aop122p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop123p = aop123p.divide(hiljada, 0, RoundingMode.HALF_UP);
                aop125p = aop125p.divide(hiljada, 0, RoundingMode.HALF_UP);
            }
            // Keys are "aop" plus code plus "p". A rerun overwrites the same keys, so no earlier p
            // value survives a complete run.
            zaReport.put("aop002p", aop002p);
            zaReport.put("aop003p", aop003p);
            zaReport.put("aop004p", aop004p);
            zaReport.put("aop006p", aop006p);
            zaReport.put("aop007p", aop007p);
            zaReport.put("aop008p", aop008p);
            zaReport.put("aop010p", aop010p);
            zaReport.put("aop011p", aop011p);
            zaReport.put("aop013p", aop013p);
            zaReport.put("aop014p", aop014p);
            zaReport.put("aop016p", aop016p);
            zaReport.put("aop017p", aop017p);
            zaReport.put("aop018p", aop018p);
            zaReport.put("aop019p", aop019p);
            zaReport.put("aop020p", aop020p);
            zaReport.put("aop021p", aop021p);
            zaReport.put("aop023p", aop023p);
            zaReport.put("aop025p", aop025p);
            zaReport.put("aop102p", aop102p);
            zaReport.put("aop103p", aop103p);
            zaReport.put("aop104p", aop104p);
            zaReport.put("aop105p", aop105p);
            zaReport.put("aop106p", aop106p);
            zaReport.put("aop107p", aop107p);
            zaReport.put("aop108p", aop108p);
            zaReport.put("aop109p", aop109p);
            zaReport.put("aop110p", aop110p);
            zaReport.put("aop112p", aop112p);
            zaReport.put("aop114p", aop114p);
            zaReport.put("aop115p", aop115p);
            zaReport.put("aop117p", aop117p);
            zaReport.put("aop118p", aop118p);
            zaReport.put("aop119p", aop119p);
            zaReport.put("aop120p", aop120p);
            zaReport.put("aop121p", aop121p);
            zaReport.put("aop122p", aop122p);
            zaReport.put("aop123p", aop123p);
            zaReport.put("aop125p", aop125p);

            // Writes the 18 codes from 002 to 025 to standard output as doubles. The pasiva totals
            // and the t totals are not printed.
            System.out.println("AOP  " + aop002p.doubleValue());
            System.out.println("AOP  " + aop003p.doubleValue());
            System.out.println("AOP  " + aop004p.doubleValue());
            System.out.println("AOP  " + aop006p.doubleValue());
            System.out.println("AOP  " + aop007p.doubleValue());
            System.out.println("AOP  " + aop008p.doubleValue());
            System.out.println("AOP  " + aop010p.doubleValue());
            System.out.println("AOP  " + aop011p.doubleValue());
            System.out.println("AOP  " + aop013p.doubleValue());
            System.out.println("AOP  " + aop014p.doubleValue());
            System.out.println("AOP  " + aop016p.doubleValue());
            System.out.println("AOP  " + aop017p.doubleValue());
            System.out.println("AOP  " + aop018p.doubleValue());
            System.out.println("AOP  " + aop019p.doubleValue());
            System.out.println("AOP  " + aop020p.doubleValue());
            System.out.println("AOP  " + aop021p.doubleValue());
            System.out.println("AOP  " + aop023p.doubleValue());
            System.out.println("AOP  " + aop025p.doubleValue());

        //idemo na spremanje podataka za tekucu godinu

        spremiPodatkeZaTekucuGodinu(em, saNalozimaUPripremi, poDatumuNaloga);

        // Null tells done() that both the p and the t totals are in zaReport.
        return null;

    }

    /**
     * Fills the t totals from items dated up to dfDatum, using one of three queries picked by the
     * two radio choices, then stores them in zaReport and closes the cursor. It reuses the hm maps
     * filled by popuniHashmape and the zeroes set by initFields, so it must run after both.
     */
    private void spremiPodatkeZaTekucuGodinu(EntityManager em, boolean saNalozimaUPripremi, boolean poDatumuNaloga){
        Query q = null;
        String query = "";
        // Closes the opening-state cursor and drops the reference before a new one is created.
        if(cursor != null)
            cursor.close();
        cursor = null;

        // Order-date basis: only items whose nzk order has arhiviran=1 and an order datum on or
        // before the cutoff. saNalozimaUPripremi is not consulted in this branch.
        if(poDatumuNaloga){
            query = "SELECT s.oznKonto, sum(s.duguje), sum(s.potrazuje)"
                + " FROM stavkanzk s, nzk n WHERE s.idNalog = n.idNalog AND"
                + " n.arhiviran=1 AND n.datum<=cast(':datumNaloga' as date) GROUP BY s.oznKonto"
                + " HAVING sum(s.duguje)<>0 OR sum (s.potrazuje)<>0 ORDER BY s.oznKonto ASC";
            // The date is inserted as text inside the quoted literal, so getVal().toString() must
            // produce a form the database's date cast accepts; no query parameter is bound.
            query = query.replace(":datumNaloga", dfDatum.getVal().toString());
        }
        else{
            // Posting-date basis that includes items of orders not yet archived: there is no join
            // to nzk, only datknjizenja on or before the cutoff and an idnalog other than -1.
            if(saNalozimaUPripremi){
                query = "SELECT s.oznKonto, sum(s.duguje), sum(s.potrazuje) FROM stavkanzk s"
                    + " WHERE s.datknjizenja<=cast(':datumDok' as date)"
                    + " and s.idnalog<>-1 GROUP BY s.oznKonto"
                    + " HAVING sum(s.duguje)<>0 OR sum (s.potrazuje)<>0 ORDER BY s.oznKonto ASC";
                query = query.replace(":datumDok", dfDatum.getVal().toString());
            }
            else{
                // Posting-date basis limited to archived orders: it joins nzk for arhiviran=1 and
                // filters on the item's datknjizenja. Items with idnalog -1 are excluded, as in
                // the branch above.
                query = "SELECT s.oznKonto, sum(s.duguje), sum(s.potrazuje) FROM stavkanzk s, nzk n"
                + " WHERE s.idNalog = n.idNalog AND n.arhiviran=1 AND s.datknjizenja<=cast(':datumDok' as date)"
                + " and s.idnalog<>-1 GROUP BY s.oznKonto"
                + " HAVING sum(s.duguje)<>0 OR sum (s.potrazuje)<>0 ORDER BY s.oznKonto ASC";
                query = query.replace(":datumDok", dfDatum.getVal().toString());
            }
        }
        // Unlike the p query, these queries group only by oznKonto, so each account arrives once.
        // The cursor opens the same way as before and replaces the one closed above.
        q = em.createNativeQuery(query);
        q.setHint("eclipselink.cursor.scrollable", "True");
        cursor = (ScrollableCursor)q.getSingleResult();

        while(cursor.hasNext()){
            Object[] obj = (Object[])cursor.next();
            String oznkonto = (String)obj[0];
            BigDecimal duguje = (BigDecimal)obj[1];
            BigDecimal potrazuje = (BigDecimal)obj[2];
            BigDecimal saldo = duguje.subtract(potrazuje);
            // Here each row is scaled before it is added, so rounding happens per account.
            // Example: two accounts of 400.00 each under one code give 0 + 0 = 0. Summing first,
            // as the p totals do, would give 800.00 / 1000 = 0.8, which rounds to 1.
            if(chkHiljada.isSelected()){
                BigDecimal hiljada = new BigDecimal("1000");
                saldo = saldo.divide(hiljada, 0, RoundingMode.HALF_UP);
            }
            // The same plus and minus prefix rules as in the p loop, applied to the t fields.
            if(pripadaHashMapi(oznkonto, hm002.get("plus")))
                aop002t = aop002t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm002.get("minus")))
                aop002t = aop002t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm003.get("plus")))
                aop003t = aop003t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm003.get("minus")))
                aop003t = aop003t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm004.get("plus")))
                aop004t = aop004t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm004.get("minus")))
                aop004t = aop004t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm006.get("plus")))
                aop006t = aop006t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm006.get("minus")))
                aop006t = aop006t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm007.get("plus")))
                aop007t = aop007t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm007.get("minus")))
                aop007t = aop007t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm008.get("plus")))
                aop008t = aop008t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm008.get("minus")))
                aop008t = aop008t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm010.get("plus")))
                aop010t = aop010t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm010.get("minus")))
                aop010t = aop010t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm011.get("plus")))
                aop011t = aop011t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm011.get("minus")))
                aop011t = aop011t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm013.get("plus")))
                aop013t = aop013t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm013.get("minus")))
                aop013t = aop013t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm014.get("plus")))
                aop014t = aop014t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm014.get("minus")))
                aop014t = aop014t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm016.get("plus")))
                aop016t = aop016t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm016.get("minus")))
                aop016t = aop016t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm017.get("plus")))
                aop017t = aop017t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm017.get("minus")))
                aop017t = aop017t.subtract(saldo);


            if(pripadaHashMapi(oznkonto, hm018.get("plus")))
                aop018t = aop018t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm018.get("minus")))
                aop018t = aop018t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm019.get("plus")))
                aop019t = aop019t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm019.get("minus")))
                aop019t = aop019t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm020.get("plus")))
                aop020t = aop020t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm020.get("minus")))
                aop020t = aop020t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm021.get("plus")))
                aop021t = aop021t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm021.get("minus")))
                aop021t = aop021t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm023.get("plus")))
                aop023t = aop023t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm023.get("minus")))
                aop023t = aop023t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm025.get("plus")))
                aop025t = aop025t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm025.get("minus")))
                aop025t = aop025t.subtract(saldo);


        //                PASIVA
            if(pripadaHashMapi(oznkonto, hm102.get("plus")))
                aop102t = aop102t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm102.get("minus")))
                aop102t = aop102t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm103.get("plus")))
                aop103t = aop103t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm103.get("minus")))
                aop103t = aop103t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm104.get("plus")))
                aop104t = aop104t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm104.get("minus")))
                aop104t = aop104t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm105.get("plus")))
                aop105t = aop105t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm105.get("minus")))
                aop105t = aop105t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm106.get("plus")))
                aop106t = aop106t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm106.get("minus")))
                aop106t = aop106t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm107.get("plus")))
                aop107t = aop107t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm107.get("minus")))
                aop107t = aop107t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm108.get("plus")))
                aop108t = aop108t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm108.get("minus")))
                aop108t = aop108t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm109.get("plus")))
                aop109t = aop109t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm109.get("minus")))
                aop109t = aop109t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm110.get("plus")))
                aop110t = aop110t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm110.get("minus")))
                aop110t = aop110t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm112.get("plus")))
                aop112t = aop112t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm112.get("minus")))
                aop112t = aop112t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm114.get("plus")))
                aop114t = aop114t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm114.get("minus")))
                aop114t = aop114t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm115.get("plus")))
                aop115t = aop115t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm115.get("minus")))
                aop115t = aop115t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm117.get("plus")))
                aop117t = aop117t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm117.get("minus")))
                aop117t = aop117t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm118.get("plus")))
                aop118t = aop118t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm118.get("minus")))
                aop118t = aop118t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm119.get("plus")))
                aop119t = aop119t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm119.get("minus")))
                aop119t = aop119t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm120.get("plus")))
                aop120t = aop120t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm120.get("minus")))
                aop120t = aop120t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm121.get("plus")))
                aop121t = aop121t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm121.get("minus")))
                aop121t = aop121t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm122.get("plus")))
                aop122t = aop122t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm122.get("minus")))
                aop122t = aop122t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm123.get("plus")))
                aop123t = aop123t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm123.get("minus")))
                aop123t = aop123t.subtract(saldo);

            if(pripadaHashMapi(oznkonto, hm125.get("plus")))
                aop125t = aop125t.add(saldo);
            if(pripadaHashMapi(oznkonto, hm125.get("minus")))
                aop125t = aop125t.subtract(saldo);
        }
        // Stored under "aop" + code + "t", beside the p keys written earlier in the same run.
        zaReport.put("aop002t", aop002t);
        zaReport.put("aop003t", aop003t);
        zaReport.put("aop004t", aop004t);
        zaReport.put("aop006t", aop006t);
        zaReport.put("aop007t", aop007t);
        zaReport.put("aop008t", aop008t);
        zaReport.put("aop010t", aop010t);
        zaReport.put("aop011t", aop011t);
        zaReport.put("aop013t", aop013t);
        zaReport.put("aop014t", aop014t);
        zaReport.put("aop016t", aop016t);
        zaReport.put("aop017t", aop017t);
        zaReport.put("aop018t", aop018t);
        zaReport.put("aop019t", aop019t);
        zaReport.put("aop020t", aop020t);
        zaReport.put("aop021t", aop021t);
        zaReport.put("aop023t", aop023t);
        zaReport.put("aop025t", aop025t); 
        zaReport.put("aop102t", aop102t);
        zaReport.put("aop103t", aop103t);
        zaReport.put("aop104t", aop104t);
        zaReport.put("aop105t", aop105t);
        zaReport.put("aop106t", aop106t);
        zaReport.put("aop107t", aop107t);
        zaReport.put("aop108t", aop108t);
        zaReport.put("aop109t", aop109t);
        zaReport.put("aop110t", aop110t);
        zaReport.put("aop112t", aop112t);
        zaReport.put("aop114t", aop114t);
        zaReport.put("aop115t", aop115t);
        zaReport.put("aop117t", aop117t);
        zaReport.put("aop118t", aop118t);
        zaReport.put("aop119t", aop119t);
        zaReport.put("aop120t", aop120t);
        zaReport.put("aop121t", aop121t);
        zaReport.put("aop122t", aop122t);
        zaReport.put("aop123t", aop123t);
        zaReport.put("aop125t", aop125t);

        // Closes the cursor once reading ends. If the loop throws, this step is skipped, and
        // thisWindowClosing closes the cursor when the window closes.
        if(!cursor.isClosed())
            cursor.close();
    }

    /**
     * Returns true when the account label starts with any prefix in racuni. A null or empty list
     * returns false, which is what happens when getGrupeRacuna has no "plus" or "minus" entry.
     * Example: "0221" matches ["01", "022"] through "022", while "0231" matches neither.
     */
    private boolean pripadaHashMapi(String oznKonta, Vector<String> racuni){
        if(racuni != null){
            for (String s : racuni) {
                // The first matching prefix ends the search, since further matches would not
                // change the result.
                if(oznKonta.startsWith(s)){
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Returns a bare instance for GUI builder tools, created without any components.
     */
    public static Object getGUIBuilderInstance(){
       return new PzDialogBilansStanja(Boolean.FALSE);
    }

     /**
      * Skips initGUI, so every component field stays null, and this instance cannot run the
      * calculation.
      */
     public PzDialogBilansStanja(Boolean initGUI){
        //Samo za GUI Builder...
    }

    /**
     * Runs the base closing handling first, then closes any cursor still held, which covers runs
     * that ended with an exception before the normal close.
     */
    @Override
    protected void thisWindowClosing(WindowEvent evt) {
        super.thisWindowClosing(evt);
        if(cursor != null)
            cursor.close();
    }

    /**
     * Scans the Aop rows and stores each wanted code's prefix map in its hm field; an Aop whose
     * oznaka is not among the 38 codes is ignored. It then checks the fields in a fixed order,
     * aktiva codes 002 to 025 before pasiva codes 102 to 125, and returns the first code whose map
     * is still null, or null when all are set.
     */
    private String popuniHashmape(Vector<Aop> aopi){

        for (Aop aop : aopi) {
            // Each oznaka is compared with every code, so when rows share an oznaka the last one
            // in result order sets the field.
            if(aop.getOznaka().equals("002"))
                hm002 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("003"))
                hm003 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("004"))
                hm004 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("006"))
                hm006 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("007"))
                hm007 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("008"))
                hm008 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("010"))
                hm010 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("011"))
                hm011 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("013"))
                hm013 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("014"))
                hm014 = aop.getGrupeRacuna();

            if(aop.getOznaka().equals("016"))
                hm016 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("017"))
                hm017 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("018"))
                hm018 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("019"))
                hm019 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("020"))
                hm020 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("021"))
                hm021 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("023"))
                hm023 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("025"))
                hm025 = aop.getGrupeRacuna();

            if(aop.getOznaka().equals("102"))
                hm102 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("103"))
                hm103 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("104"))
                hm104 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("105"))
                hm105 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("106"))
                hm106 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("107"))
                hm107 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("108"))
                hm108 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("109"))
                hm109 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("110"))
                hm110 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("112"))
                hm112 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("114"))
                hm114 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("115"))
                hm115 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("117"))
                hm117 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("118"))
                hm118 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("119"))
                hm119 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("120"))
                hm120 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("121"))
                hm121 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("122"))
                hm122 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("123"))
                hm123 = aop.getGrupeRacuna();
            if(aop.getOznaka().equals("125"))
                hm125 = aop.getGrupeRacuna();
        }

        // Only the first gap is reported. Example: if both 004 and 110 are missing, "004" is
        // returned and the user sees only that one. A row whose getGrupeRacuna returns null also
        // counts as missing here.
        if(hm002 == null)
            return "002";
        if(hm003 == null)
            return "003";
        if(hm004 == null)
            return "004";
        if(hm006 == null)
            return "006";
        if(hm007 == null)
            return "007";
        if(hm008 == null)
            return "008";
        if(hm010 == null)
            return "010";
        if(hm011 == null)
            return "011";
        if(hm013 == null)
            return "013";
        if(hm014 == null)
            return "014";
        if(hm016 == null)
            return "016";
        if(hm017 == null)
            return "017";
        if(hm018 == null)
            return "018";
        if(hm019 == null)
            return "019";
        if(hm020 == null)
            return "020";
        if(hm021 == null)
            return "021";
        if(hm023 == null)
            return "023";
        if(hm025 == null)
            return "025";


        if(hm102 == null)
            return "102";
        if(hm103 == null)
            return "103";
        if(hm104 == null)
            return "104";
        if(hm105 == null)
            return "105";
        if(hm106 == null)
            return "106";
        if(hm107 == null)
            return "107";
        if(hm108 == null)
            return "108";
        if(hm109 == null)
            return "109";
        if(hm110 == null)
            return "110";
        if(hm112 == null)
            return "112";
        if(hm114 == null)
            return "114";
        if(hm115 == null)
            return "115";
        if(hm117 == null)
            return "117";
        if(hm118 == null)
            return "118";
        if(hm119 == null)
            return "119";
        if(hm120 == null)
            return "120";
        if(hm121 == null)
            return "121";
        if(hm122 == null)
            return "122";
        if(hm123 == null)
            return "123";
        if(hm125 == null)
            return "125";

        return null;
    }


    /**
     * Resets all 76 totals to zero with scale 2, so each run starts fresh. add and subtract keep
     * the larger scale, so sums carry at least two decimals until the thousands division sets
     * scale 0.
     */
    private void initFields(){
                aop002p = new BigDecimal("0.00");
        aop003p = new BigDecimal("0.00");
        aop004p = new BigDecimal("0.00");
        aop006p = new BigDecimal("0.00");
        aop007p = new BigDecimal("0.00");
        aop008p = new BigDecimal("0.00");
        aop010p = new BigDecimal("0.00");
        aop011p = new BigDecimal("0.00");
        aop013p = new BigDecimal("0.00");
        aop014p = new BigDecimal("0.00");
        aop016p = new BigDecimal("0.00");
        aop017p = new BigDecimal("0.00");
        aop018p = new BigDecimal("0.00");
        aop019p = new BigDecimal("0.00");
        aop020p = new BigDecimal("0.00");
        aop021p = new BigDecimal("0.00");
        aop023p = new BigDecimal("0.00");
        aop025p = new BigDecimal("0.00");
        aop102p = new BigDecimal("0.00");
        aop103p = new BigDecimal("0.00");
        aop104p = new BigDecimal("0.00");
        aop105p = new BigDecimal("0.00");
        aop106p = new BigDecimal("0.00");
        aop107p = new BigDecimal("0.00");
        aop108p = new BigDecimal("0.00");
        aop109p = new BigDecimal("0.00");
        aop110p = new BigDecimal("0.00");
        aop112p = new BigDecimal("0.00");
        aop114p = new BigDecimal("0.00");
        aop115p = new BigDecimal("0.00");
        aop117p = new BigDecimal("0.00");
        aop118p = new BigDecimal("0.00");
        aop119p = new BigDecimal("0.00");
        aop120p = new BigDecimal("0.00");
        aop121p = new BigDecimal("0.00");
        aop122p = new BigDecimal("0.00");
        aop123p = new BigDecimal("0.00");
        aop125p = new BigDecimal("0.00");

        // The t totals are reset here too; spremiPodatkeZaTekucuGodinu never resets them itself,
        // so it depends on this call made at the start of spremiPodatke.
        aop002t = new BigDecimal("0.00");
        aop003t = new BigDecimal("0.00");
        aop004t = new BigDecimal("0.00");
        aop006t = new BigDecimal("0.00");
        aop007t = new BigDecimal("0.00");
        aop008t = new BigDecimal("0.00");
        aop010t = new BigDecimal("0.00");
        aop011t = new BigDecimal("0.00");
        aop013t = new BigDecimal("0.00");
        aop014t = new BigDecimal("0.00");
        aop016t = new BigDecimal("0.00");
        aop017t = new BigDecimal("0.00");
        aop018t = new BigDecimal("0.00");
        aop019t = new BigDecimal("0.00");
        aop020t = new BigDecimal("0.00");
        aop021t = new BigDecimal("0.00");
        aop023t = new BigDecimal("0.00");
        aop025t = new BigDecimal("0.00");
        aop102t = new BigDecimal("0.00");
        aop103t = new BigDecimal("0.00");
        aop104t = new BigDecimal("0.00");
        aop105t = new BigDecimal("0.00");
        aop106t = new BigDecimal("0.00");
        aop107t = new BigDecimal("0.00");
        aop108t = new BigDecimal("0.00");
        aop109t = new BigDecimal("0.00");
        aop110t = new BigDecimal("0.00");
        aop112t = new BigDecimal("0.00");
        aop114t = new BigDecimal("0.00");
        aop115t = new BigDecimal("0.00");
        aop117t = new BigDecimal("0.00");
        aop118t = new BigDecimal("0.00");
        aop119t = new BigDecimal("0.00");
        aop120t = new BigDecimal("0.00");
        aop121t = new BigDecimal("0.00");
        aop122t = new BigDecimal("0.00");
        aop123t = new BigDecimal("0.00");
        aop125t = new BigDecimal("0.00");
        }
}
