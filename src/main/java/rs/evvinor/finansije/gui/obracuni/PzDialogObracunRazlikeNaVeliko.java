/*
 * Sums ledger rows of the Stavkanzk entity up to a chosen date for a fixed set of account codes,
 * then shows the sums in a Jasper report. The constructor builds the components, and postInit then
 * sets the title and info texts for the mode string passed in. The radio group picks firm-wide or
 * single-unit scope and stores the chosen Radnajedinica in rj. The confirm button runs one JPQL
 * query per account and side on a SwingWorker inside one transaction, keeping each result list in
 * a konto field. When the worker ends, done either reports that every list is empty or calls
 * showReport, which passes the lists to the report as data sources.
 */
package rs.evvinor.finansije.gui.obracuni;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import net.sf.jasperreports.engine.util.JRLoader;

import org.jdesktop.application.Application;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzEntityUtil;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Radnajedinica;
import rs.evvinor.finansije.util.FinansijeGradientUtil;
import rs.evvinor.reports.PzDataSource;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.reports.PzSingleDataSource;
import rs.evvinor.sifarnici.gui.PzDialogRJ;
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
import rs.evvinor.util.PzFileUtility;

/**
 * One class serves two modes: parameter equal to VELIKOPRODAJA selects the three 132xxx queries
 * and the obracun.razlike.v report, and any other value selects the five 134xxx queries and the
 * obracun.razlike.m report.
 */
public class PzDialogObracunRazlikeNaVeliko extends PzDialog {

    /**
     * The two radio labels are also the values the listener and the worker compare against, so
     * changing either text changes both what is displayed and what is matched.
     */
    private static final String NA_NIVOU_FIRME = "Obra\u010dun na nivou firme";
    private static final String NA_NIVOU_RJ = "Obra\u010dun na nivou radne jedinice";
    /**
     * Compared with the constructor's parameter to choose the mode; any other string, including a
     * different spelling, falls into the second mode.
     */
    private static final String VELIKOPRODAJA = "velikoprodaja";
    private PzPanel pnlGlavni;
    private JPanel pnlButton;
    private PzTextField tfRj;
    private JLabel lblInfo3;
    private JLabel lblInfo2;
    private JLabel lblInfo1;
    private JLabel lblRadnaJedinica;
    private PzDateField dfDatum;
    private PzTextField tfNazivRj;
    private JLabel lblDatum;
    private PzRadioGroup<String> panelRbs;
    private PzPanel pnlInfo;
    private PzButton btnPotvrdi;
    /**
     * Set once in the constructor and never changed; it must be non-null because postInit and
     * actionPerformed call equals on it.
     */
    private String parameter;
    /**
     * Null at firm level and non-null at unit level: the listener clears it for NA_NIVOU_FIRME and
     * reverts to firm level when no unit is picked, because the queries dereference rj whenever
     * NA_NIVOU_RJ is selected.
     */
    private Radnajedinica rj;
    /**
     * Each konto list holds the rows of one multi-select JPQL query, so every element is an
     * Object[] of {sum, oznKonto, analitika}. The lists are filled in doInBackground and read in
     * done and showReport after get() returns; only the three or the five lists of the active mode
     * are ever assigned.
     */
    private List<Object> konto132900;
    private List<Object> konto132000D;
    private List<Object> konto132000P;
    private List<Object> konto1349000;
    private List<Object> konto134000D;
    private List<Object> konto134000P;
    /**
     * When checked, the queries keep rows whose id.idNalog is -1; when unchecked, those rows are
     * excluded.
     */
    private JCheckBox cbPocetno;
    private List<Object> konto134600P;
    private List<Object> konto470000;

    /**
     * initGUI must run before postInit, because postInit writes into the labels that initGUI
     * creates.
     */
    public PzDialogObracunRazlikeNaVeliko(JFrame frame, String parameter) {
        super(frame);
        this.parameter = parameter;
        initGUI();
        postInit();
    }

    /**
     * Only the texts differ between modes; the layout and components are the same for both.
     */
    private void postInit() {
        if (parameter.equals(VELIKOPRODAJA)) {
            setTitle("Obra\u010dun razlike u ceni na veliko");
            lblInfo1.setText("<html>Nalazite se u modulu za obra\u010dun stope ukalkulisane razlike u ceni<br>i za obra\u010dun ostvarene razlike u ceni</html>");
            lblInfo2.setText("USLOV: Izvr\u0161eno kontiranje celog prometa i arhivirani nalozi za knji\u017eenje");
            lblInfo3.setText("Ukoliko ovaj posao nije zavr\u0161en stvori\u0107e se LA\u017dNA SLIKA o razlici u ceni na veliko");
        } else {
            setTitle("Obra\u010dun razlike u ceni na malo");
            lblInfo1.setText("<html>Nalazite se u modulu za obra\u010dun stope ukalkulisane razlike u ceni<br>i za obra\u010dun ostvarene razlike u ceni na malo</html>");
            lblInfo2.setText("<html>USLOV1: Izvr\u0161eno kontiranje celog prometa i arhivirani nalozi za knji\u017eenje<br>USLOV2: Izvr\u0161en prenos RC po internim nalozima i povratnicama</html>");
            lblInfo3.setText("Ukoliko ovaj posao nije zavr\u0161en stvori\u0107e se LA\u017dNA SLIKA o razlici u ceni na malo");
        }
    }

    /**
     * Builds the layout in nested blocks: pnlGlavni holds pnlInfo in its first three rows and
     * pnlButton in the fourth, which is the only row with weight and so takes any extra height.
     */
    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);{
                pnlGlavni = new PzPanel();
                GridBagLayout pnlGlavniLayout = new GridBagLayout();
                getContentPane().add(pnlGlavni, BorderLayout.CENTER);
                // Each of these four arrays has one entry per row or column of pnlGlavni, so
                // adding a row or column means extending every matching array.
                pnlGlavniLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.1};
                pnlGlavniLayout.rowHeights = new int[] {91, 97, 99, 7};
                pnlGlavniLayout.columnWeights = new double[] {0.1, 0.1, 0.1, 0.1};
                pnlGlavniLayout.columnWidths = new int[] {7, 7, 7, 7};
                pnlGlavni.setLayout(pnlGlavniLayout);
                {
                    pnlInfo = new PzPanel();
                    GridBagLayout pnlInfoLayout = new GridBagLayout();
                    // pnlInfo spans all four columns and the first three rows of pnlGlavni.
                    pnlGlavni.add(pnlInfo, new GridBagConstraints(0, 0, 4, 3, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    // Fourteen row entries: the info labels sit in rows 1, 3 and 5, the radio
                    // group in rows 7 and 8, the unit fields in row 10, the date in row 11 and the
                    // checkbox in row 12, with the rows between them acting as spacers.
                    pnlInfoLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1, 0.1};
                    pnlInfoLayout.rowHeights = new int[] {25, 35, 5, 35, 5, 30, 15, 25, 30, 10, 25, 30, 20, 20};
                    pnlInfoLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.1, 0.1};
                    pnlInfoLayout.columnWidths = new int[] {11, 195, 113, 20, 7, 7};
                    pnlInfo.setLayout(pnlInfoLayout);
                    pnlInfo.setOpaque(false);
                    {
                        // The two label strings are also the selectable values, so
                        // getSelectedValue returns one of NA_NIVOU_FIRME or NA_NIVOU_RJ.
                        panelRbs = new PzRadioGroup<String>(new String[] {NA_NIVOU_FIRME, NA_NIVOU_RJ});
                        BoxLayout panelRBsLayout = new BoxLayout(panelRbs, BoxLayout.Y_AXIS);
                        panelRbs.setLayout(panelRBsLayout);{
                            pnlInfo.add(panelRbs, new GridBagConstraints(1, 7, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

                        }
                        panelRbs.setBorder(BorderFactory.createTitledBorder(""));
                        // Firm level is the default, which matches rj starting as null and the
                        // unit fields starting disabled.
                        panelRbs.setSelectedValue(NA_NIVOU_FIRME);
                        panelRbs.setOpaque(false);
                        panelRbs.addRadioGroupListener(new PzRadioGroupListener() {

                            @Override
                            public void selectionChanged(PzRadioGroupEvent evt) {
                                // Reacts only when getStateChange returns 1, so the matching
                                // opposite event for the button being left does not run either
                                // branch.
                                if (evt.getStateChange() == 1) {
                                    // Going back to firm level clears the unit fields and rj, so
                                    // the next query adds no analitika filter.
                                    if (evt.getValue().equals(NA_NIVOU_FIRME)) {
                                        lblRadnaJedinica.setEnabled(false);
                                        tfRj.setFocusable(false);
                                        tfRj.setEditable(false);
                                        tfRj.setText("");
                                        tfNazivRj.setText("");
                                        rj = null;
                                    } else if (evt.getValue().equals(NA_NIVOU_RJ)) {
                                        lblRadnaJedinica.setEnabled(true);
                                        if (parameter.equalsIgnoreCase(VELIKOPRODAJA)) {
                                            rj = PzDialogRJ.getRJ(PzDialogObracunRazlikeNaVeliko.this, new Character[] {'V'});
                                        } else {
                                            rj = PzDialogRJ.getRJ(PzDialogObracunRazlikeNaVeliko.this, new Character[] {'E'});
                                        }
                                        // Shows the chosen unit's code and name, which are
                                        // display-only because both fields are not editable.
                                        if (rj != null) {
                                            tfRj.setVal(rj.getId().getOznRj());
                                            tfNazivRj.setVal(rj.getNaziv());
                                        } else {
                                            panelRbs.setSelectedValue(NA_NIVOU_FIRME);
                                            tfRj.setText("");
                                            tfNazivRj.setText("");
                                        }
                                    }
                                }
                            }
                        });
                    }
                    {
                        lblDatum = new JLabel();
                        // The name given here is the key the resource map uses in
                        // injectComponents; lblDatum, lblRadnaJedinica and cbPocetno get no text
                        // anywhere else in this class.
                        pnlInfo.add(lblDatum, new GridBagConstraints(1, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
                        lblDatum.setName("lblDatum");
                    }
                    {
                        dfDatum = new PzDateField();
                        pnlInfo.add(dfDatum, new GridBagConstraints(2, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
                    }
                    {
                        lblRadnaJedinica = new JLabel();
                        pnlInfo.add(lblRadnaJedinica, new GridBagConstraints(1, 10, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
                        lblRadnaJedinica.setName("lblRadnaJedinica");
                        // Starts disabled because firm level is the default; the listener enables
                        // it only when a unit is chosen.
                        lblRadnaJedinica.setEnabled(false);
                    }
                    {
                        tfRj = new PzTextField();
                        pnlInfo.add(tfRj, new GridBagConstraints(2, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        // The unit code can only be set through the chooser dialog, never typed.
                        tfRj.setFocusable(false);
                        tfRj.setEditable(false);
                    }
                    {
                        lblInfo1 = new JLabel();
                        pnlInfo.add(lblInfo1, new GridBagConstraints(1, 1, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        lblInfo1.setFont(new java.awt.Font("Tahoma",1,12));
                        lblInfo1.setForeground(new java.awt.Color(0,0,255));
                    }
                    {
                        lblInfo2 = new JLabel();
                        pnlInfo.add(lblInfo2, new GridBagConstraints(1, 3, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
                        lblInfo2.setFont(new java.awt.Font("Tahoma",1,12));
                        lblInfo2.setForeground(new java.awt.Color(0,0,255));
                    }
                    {
                        lblInfo3 = new JLabel();
                        pnlInfo.add(lblInfo3, new GridBagConstraints(1, 5, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
                        lblInfo3.setFont(new java.awt.Font("Tahoma",1,12));
                        lblInfo3.setForeground(new java.awt.Color(0,0,255));
                    }
                    {
                        tfNazivRj = new PzTextField();
                        // Spans columns 3 to 5 of row 10, to the right of the unit code, with a
                        // small inset on each side.
                        pnlInfo.add(tfNazivRj, new GridBagConstraints(3, 10, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 3, 0, 10), 0, 0));
                        tfNazivRj.setFocusable(false);
                        tfNazivRj.setEnabled(false);
                    }
                    {
                        cbPocetno = new JCheckBox();
                        // The checkbox has no text set in code and is placed in row 12 under the
                        // date; its label comes from the resource map through its name.
                        pnlInfo.add(cbPocetno, new GridBagConstraints(1, 12, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                        cbPocetno.setName("cbPocetno");
                        cbPocetno.setOpaque(false);
                    }
                }
                {
                    pnlButton = new JPanel();
                    pnlGlavni.add(pnlButton, new GridBagConstraints(0, 3, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
                    pnlButton.setOpaque(false);{
                        btnPotvrdi = new PzButton();
                        pnlButton.add(btnPotvrdi, new GridBagConstraints(1, 7, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 25), 0, 0));
                        btnPotvrdi.setText("Potvrdi");
                        btnPotvrdi.setBounds(195, 12, 133, 30);
                        btnPotvrdi.setFont(new java.awt.Font("Tahoma",1,12));
                        btnPotvrdi.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/check.png")));
                        btnPotvrdi.setPreferredSize(new java.awt.Dimension(115, 33));
                        // The action command "potvrdi" is the only one actionPerformed handles,
                        // and this button is the only component registered with this listener.
                        btnPotvrdi.setActionCommand("potvrdi");
                        btnPotvrdi.addActionListener(this);
                    }
                }
            }
            pack();
            this.setSize(533, 406);
            this.setResizable(false);
            // Sets component properties from the class's resource map by component name, which
            // fills the labels whose texts are not set in code.
            Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
            // Packing again after injection sizes the window to the injected texts.
            pack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final PzButton button = (PzButton) e.getSource();
        String actionCommand = button.getActionCommand();

        if (actionCommand.equals("potvrdi")) {
            // One EntityManager serves the whole run: the worker opens and commits its
            // transaction, and done closes it in its finally block.
            final EntityManager em = PzEntityManager.getEm();
            // Poziovamo metodu koja prikazuje running dialog
            PzWorkerDialog.showStatus("Molim, sa\u010dekajte...", PzDialogObracunRazlikeNaVeliko.this);

            // The queries run off the event thread in doInBackground, and results are handled on
            // the event thread in done, so the status dialog stays responsive while the database
            // works.
            SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

                @Override
                protected Object doInBackground() throws Exception {

                    // All queries of one mode run inside a single transaction that is committed
                    // only after the last query returns; an exception thrown earlier skips the
                    // commit and reaches done through get().
                    em.getTransaction().begin();
                    Query q = null;

                    if (parameter.equals(VELIKOPRODAJA)) {
                        String upit1 = "";
                        String upit2 = "";
                        String upit3 = "";
                        // Each query is written with %nivoRj% and %pocetno% placeholders, which
                        // are replaced below before the query is created. This first query nets
                        // potrazuje minus duguje per analitika: rows with potrazuje 500 and duguje
                        // 200, plus potrazuje 100 and duguje 0, give 400 for that group. The date
                        // field's value is inserted as text, so only rows booked on or before it
                        // count.
                        upit1 = "SELECT sum(s.potrazuje-s.duguje), s.id.oznKonto, s.id.analitika FROM Stavkanzk s WHERE s.id.oznKonto = '132900' %nivoRj% and s.datKnjizenja<='" + dfDatum.getVal()+"' %pocetno% " + "GROUP BY s.id.oznKonto, s.id.analitika ORDER BY s.id.oznKonto, s.id.analitika";
                        if (((String) panelRbs.getSelectedValue()).equals(NA_NIVOU_RJ)) {
                            // Unit level narrows the query to one analitika built from the strZero
                            // result for the unit code, padded to width 3, followed by gTip; if
                            // strZero returns "005" and gTip is 'V', the clause is
                            // s.id.analitika='005V'.
                            upit1 =upit1.replace("%nivoRj%", " and s.id.analitika='"+ PzEntityUtil.strZero(rj.getId().getOznRj(), 3) + rj.getgTip()+"' ");
                        }else{
                            // At firm level the placeholder becomes a single space, so every
                            // analitika of the account is summed, one row each.
                            upit1 =upit1.replace("%nivoRj%", " ");
                        }
                        // This checkbox test is repeated before every query, so all queries of one
                        // run agree on whether rows with idNalog -1 are included.
                        if (cbPocetno.isSelected()) {
                            upit1 = upit1.replace("%pocetno%", "");
                         } else {
                            upit1 = upit1.replace("%pocetno%", " and s.id.idNalog != -1");
                        }
                        // The same Query variable is reused; each result list is stored in its own
                        // field before the next query is created.
                        q = em.createQuery(upit1);
                        konto132900 = q.getResultList();
                        System.out.println("Kursor za konto 132900 je nasao faktura" + konto132900.size());
                        // For account 132000 the debit and credit sides are queried separately,
                        // this one summing only duguje, so the report gets two lists rather than
                        // one netted balance.
                        upit2 = "SELECT sum(s.duguje), s.id.oznKonto, s.id.analitika FROM Stavkanzk s WHERE s.id.oznKonto = '132000' %nivoRj% and s.datKnjizenja<='" + dfDatum.getVal()+"' %pocetno% " + "GROUP BY s.id.oznKonto, s.id.analitika ORDER BY s.id.oznKonto, s.id.analitika";
                        if (((String) panelRbs.getSelectedValue()).equals(NA_NIVOU_RJ)) {
                            upit2 =upit2.replace("%nivoRj%", " and s.id.analitika='"+ PzEntityUtil.strZero(rj.getId().getOznRj(), 3) + rj.getgTip()+"' ");
                        }else{
                            upit2 =upit2.replace("%nivoRj%", " ");
                        }

                        if (cbPocetno.isSelected()) {
                            upit2 = upit2.replace("%pocetno%", "");
                        } else {
                            upit2 = upit2.replace("%pocetno%", " and s.id.idNalog != -1");
                        }
                        q = em.createQuery(upit2);
                        konto132000D = q.getResultList();
                        System.out.println("Kursor je nasao faktura" + konto132000D.size());

                        // Same filters as the previous query but summing potrazuje, which gives
                        // the credit side of account 132000.
                        upit3 = "SELECT sum(s.potrazuje), s.id.oznKonto, s.id.analitika FROM Stavkanzk s WHERE s.id.oznKonto = '132000' %nivoRj% and s.datKnjizenja<='" + dfDatum.getVal()+"' %pocetno% " +"GROUP BY s.id.oznKonto, s.id.analitika ORDER BY s.id.oznKonto, s.id.analitika";
                        if (((String) panelRbs.getSelectedValue()).equals(NA_NIVOU_RJ)) {
                            upit3 =upit3.replace("%nivoRj%", " and s.id.analitika='"+ PzEntityUtil.strZero(rj.getId().getOznRj(), 3) + rj.getgTip()+"' ");
                        }else{
                            upit3 =upit3.replace("%nivoRj%", " ");
                        }
                        if (cbPocetno.isSelected()) {
                            upit3 = upit3.replace("%pocetno%", "");
                        } else {
                            upit3 = upit3.replace("%pocetno%", " and s.id.idNalog != -1");
                        }
                        q = em.createQuery(upit3);
                        konto132000P = q.getResultList();
                        System.out.println("Kursor je nasao faktura" + konto132000P.size());
                    } else {
                        String upit1 = "";
                        String upit2 = "";
                        String upit3 = "";
                        String upit4 = "";
                        String upit5 = "";
                        // In the second mode the first query nets account 134900 the same way as
                        // 132900 in the first mode; its result goes to konto1349000.
                        upit1 = "SELECT sum(s.potrazuje-s.duguje), s.id.oznKonto, s.id.analitika FROM Stavkanzk s  WHERE s.id.oznKonto = '134900' %nivoRj% and s.datKnjizenja<='" + dfDatum.getVal()+"' %pocetno% " +"GROUP BY s.id.oznKonto, s.id.analitika ORDER BY s.id.oznKonto, s.id.analitika";
                        if (((String) panelRbs.getSelectedValue()).equals(NA_NIVOU_RJ)) {
                            upit1 =upit1.replace("%nivoRj%", " and s.id.analitika='"+ PzEntityUtil.strZero(rj.getId().getOznRj(), 3) + rj.getgTip()+"' ");
                        }else{
                            upit1 =upit1.replace("%nivoRj%", " ");
                        }
                        if (cbPocetno.isSelected()) {
                            upit1 = upit1.replace("%pocetno%", "");
                        } else {
                            upit1 = upit1.replace("%pocetno%", " and s.id.idNalog != -1");
                        }
                        q = em.createQuery(upit1);
                        konto1349000 = q.getResultList();
                        System.out.println("Kursor je nasao faktura" + konto1349000.size());

                        // Debit and credit sides of account 134000 are again queried as two
                        // separate sums.
                        upit2 = "SELECT sum(s.duguje), s.id.oznKonto, s.id.analitika FROM Stavkanzk s  WHERE s.id.oznKonto = '134000' %nivoRj% and s.datKnjizenja<='" + dfDatum.getVal()+"' %pocetno% " +"GROUP BY s.id.oznKonto, s.id.analitika ORDER BY s.id.oznKonto, s.id.analitika";
                        if (((String) panelRbs.getSelectedValue()).equals(NA_NIVOU_RJ)) {
                            upit2 =upit2.replace("%nivoRj%", " and s.id.analitika='"+ PzEntityUtil.strZero(rj.getId().getOznRj(), 3) + rj.getgTip()+"' ");
                        }else{
                            upit2 =upit2.replace("%nivoRj%", " ");
                        }
                        if (cbPocetno.isSelected()) {
                            upit2 = upit2.replace("%pocetno%", "");
                        } else {
                            upit2 = upit2.replace("%pocetno%", " and s.id.idNalog != -1");
                        }
                        q = em.createQuery(upit2);
                        konto134000D = q.getResultList();
                        System.out.println("Kursor je nasao faktura" + konto134000D.size());

                        upit3 = "SELECT sum(s.potrazuje), s.id.oznKonto, s.id.analitika FROM Stavkanzk s  WHERE s.id.oznKonto = '134000' %nivoRj% and s.datKnjizenja<='" + dfDatum.getVal()+"' %pocetno% " +"GROUP BY s.id.oznKonto, s.id.analitika ORDER BY s.id.oznKonto, s.id.analitika";
                        if (((String) panelRbs.getSelectedValue()).equals(NA_NIVOU_RJ)) {
                            upit3 =upit3.replace("%nivoRj%", " and s.id.analitika='"+ PzEntityUtil.strZero(rj.getId().getOznRj(), 3) + rj.getgTip()+"' ");
                        }else{
                            upit3 =upit3.replace("%nivoRj%", " ");
                        }
                        if (cbPocetno.isSelected()) {
                            upit3 = upit3.replace("%pocetno%", "");
                        } else {
                            upit3 = upit3.replace("%pocetno%", " and s.id.idNalog != -1");
                        }
                        q = em.createQuery(upit3);
                        konto134000P = q.getResultList();
                        System.out.println("Kursor je nasao faktura" + konto134000P.size());

                        // Only the credit sum is taken for account 134600 here; the debit sum
                        // comes from the next query with an extra filter.
                        upit4 = "SELECT sum(s.potrazuje), s.id.oznKonto, s.id.analitika FROM Stavkanzk s  WHERE s.id.oznKonto = '134600' %nivoRj% and s.datKnjizenja<='" + dfDatum.getVal()+"' %pocetno% " +"GROUP BY s.id.oznKonto, s.id.analitika ORDER BY s.id.oznKonto, s.id.analitika";
                        if (((String) panelRbs.getSelectedValue()).equals(NA_NIVOU_RJ)) {
                            upit4 =upit4.replace("%nivoRj%", " and s.id.analitika='"+ PzEntityUtil.strZero(rj.getId().getOznRj(), 3) + rj.getgTip()+"' ");
                        }else{
                            upit4 =upit4.replace("%nivoRj%", " ");
                        }
                        if (cbPocetno.isSelected()) {
                            upit4 = upit4.replace("%pocetno%", "");
                        } else {
                            upit4 = upit4.replace("%pocetno%", " and s.id.idNalog != -1");
                        }
                        q = em.createQuery(upit4);
                        konto134600P = q.getResultList();
                        System.out.println("Kursor je nasao faktura" + konto134600P.size());

                        // Unlike the others, this query also requires s.radnajedinica.gTip to be
                        // 'E', matching the filter the unit chooser uses in this mode. It sums
                        // duguje of account 134600, and its result is stored in konto470000.
                        upit5 = "SELECT sum(s.duguje), s.id.oznKonto, s.id.analitika FROM Stavkanzk s  WHERE s.id.oznKonto = '134600' and s.radnajedinica.gTip='E' %nivoRj% and s.datKnjizenja<='" + dfDatum.getVal()+"' %pocetno% " +"GROUP BY s.id.oznKonto, s.id.analitika ORDER BY s.id.oznKonto, s.id.analitika";
                        if (((String) panelRbs.getSelectedValue()).equals(NA_NIVOU_RJ)) {
                            upit5 =upit5.replace("%nivoRj%", " and s.id.analitika='"+ PzEntityUtil.strZero(rj.getId().getOznRj(), 3) + rj.getgTip()+"' ");
                        }else{
                            upit5 =upit5.replace("%nivoRj%", " ");
                        }
                        if (cbPocetno.isSelected()) {
                            upit5 = upit5.replace("%pocetno%", "");
                        } else {
                            upit5 = upit5.replace("%pocetno%", " and s.id.idNalog != -1");
                        }
                        q = em.createQuery(upit5);
                        konto470000 = q.getResultList();
                        System.out.println("Kursor je nasao faktura" + konto470000.size());
                    }

                    // The transaction only reads rows; the commit closes it before done runs.
                    em.getTransaction().commit();
                    return null;
                }

                @Override
                protected void done() {
                    try {
                        get();
                        if (parameter.equalsIgnoreCase(VELIKOPRODAJA)) {
                            // The report is skipped only when every list of the mode is empty; one
                            // non-empty list is enough to build it, and the empty ones become
                            // empty sub data sources.
                            if (konto132900.size() == 0 && konto132000D.size() == 0
                                    && konto132000P.size() == 0) {
                                JOptionPane.showMessageDialog(getParent(), "Nema podataka za prikazivanje", "Informacija", JOptionPane.INFORMATION_MESSAGE);
                                PzWorkerDialog.hideStatus();
                                return;
                            }
                            showReport();
                        } else {
                            if (konto1349000.size() == 0 && konto134000D.size() == 0
                                    && konto134000P.size() == 0 && konto134600P.size() == 0
                                    && konto470000.size() == 0) {
                                JOptionPane.showMessageDialog(getParent(), "Nema podataka za prikazivanje", "Informacija", JOptionPane.INFORMATION_MESSAGE);
                                PzWorkerDialog.hideStatus();
                                return;
                            }
                            showReport();
                        }

                    } catch (Exception e) {
                        // Database and report errors alike go to PzMysqlExceptionHandler, and the
                        // status dialog is hidden so the user can continue.
                        PzMysqlExceptionHandler.handle(PzDialogObracunRazlikeNaVeliko.this, e);
                        PzWorkerDialog.hideStatus();
                        return;
                    } finally {
                        // Closing in finally releases the EntityManager on every path through
                        // done, including the no-data return and the error branch.
                        em.close();
                    }
                }
            };
            // execute returns at once; the status dialog shown above stays up while the worker
            // runs.
            worker.execute();
        }
    }

    /**
     * Builds the report from two kinds of input: a main data source holding only the company
     * record, and one sub data source per konto list passed as a parameter, so the list fields
     * must already be filled by the worker.
     */
    private void showReport() throws Exception {
        Vector<PzEntity> data = new Vector<PzEntity>();
        // Today's date is printed on the report as "datum", separately from the date the sums were
        // cut off at.
        Date today = PzDateUtility.getCurrentDate();
        // The main data source has exactly one element, the company from PzFirma.getFirma().
        data.add(PzFirma.getFirma());
        PzDataSource ds = new PzDataSource(data, null);

        String subTitle;
        String fname;

        if (parameter.equalsIgnoreCase(VELIKOPRODAJA)) {
            // The period always starts on the first day of the current year and ends at the date
            // in the field. For a field value of the fifteenth of March, the subtitle covers the
            // first of January through the fifteenth of March, whatever date range the queries
            // actually summed.
            subTitle = "razlike u ceni u prometu na veliko u period od "
                    + PzDateUtility.formatDate(PzDateUtility.getFirstDayOfCurrentYear())
                    + " do "
                    + PzDateUtility.formatDate(dfDatum.getVal()).toString();
            // The compiled report is loaded from the classpath by this path, so the file must be
            // packaged with the classes.
            fname = "rs/evvinor/finansije/resource/reports/compiled/obracun.razlike.v.jasper";
        } else {
            subTitle = "razlike u ceni u prometu na malo u period od "
                    + PzDateUtility.formatDate(PzDateUtility.getFirstDayOfCurrentYear())
                    + " do "
                    + PzDateUtility.formatDate(dfDatum.getVal()).toString();
            fname = "rs/evvinor/finansije/resource/reports/compiled/obracun.razlike.m.jasper";
        }

        // The parameter keys must match the parameter names declared in the compiled report; the
        // first mode uses obracun1DS to obracun3DS and the second uses obracun4DS to obracun8DS.
        Map<String, Object> params = new HashMap<String, Object>();

        params.put("title", "OBRA\u010cUN");
        params.put("datum", today);
        params.put("reklama", "");
        params.put("subTitle", subTitle);
        if (parameter.equalsIgnoreCase(VELIKOPRODAJA)) {
            System.out.println(konto132900.size());
            // Each konto list is wrapped in its own PzSingleDataSource, in the order the queries
            // ran.
            params.put("obracun1DS", new PzSingleDataSource(konto132900));
            params.put("obracun2DS", new PzSingleDataSource(konto132000D));
            params.put("obracun3DS", new PzSingleDataSource(konto132000P));
        } else {
            params.put("obracun4DS", new PzSingleDataSource(konto1349000));
            params.put("obracun5DS", new PzSingleDataSource(konto134000D));
            params.put("obracun6DS", new PzSingleDataSource(konto134000P));
            params.put("obracun7DS", new PzSingleDataSource(konto134600P));
            params.put("obracun8DS", new PzSingleDataSource(konto470000));
        }

        // The same compiled subreport is loaded for both modes and passed as obracunSubreport1,
        // loaded with the class loader of PzReportManager rather than this class's.
        params.put("obracunSubreport1", JRLoader.loadObject(PzFileUtility.getReportFileAsInputStream("rs/evvinor/reports/compiled/subreport.obracun.v.rbr1.jasper", new PzReportManager().getClass().getClassLoader())));

        // The report is created with the company data source, the template URL and all parameters,
        // and shown with this dialog as its owner.
        PzReportManager.createAndShowReport(this, ds, getClass().getClassLoader().getResource(fname), params, "OBRA\u010cUN");
    }

    @Override
    public boolean shouldBeShown() {
        pnlGlavni.setPaintGradient(true);
        pnlGlavni.setGradient(FinansijeGradientUtil.OBRACUN_GRADIENT);
        getSession().putParameter("gradient", FinansijeGradientUtil.OBRACUN_GRADIENT);
        return true;
    }
	
	/**
	 * Returns an instance for the GUI builder.
	 */
	public static Object getGUIBuilderInstance()
	{
		// Uses the Boolean constructor, so the returned instance has no components built and no
		// mode set.
		return new PzDialogObracunRazlikeNaVeliko(Boolean.FALSE);
	}

	/**
	 * Skips initGUI and postInit, leaving parameter and every component field null, so the
	 * instance cannot handle actions or build a report.
	 */
	public PzDialogObracunRazlikeNaVeliko(Boolean initGUI) {}
}
