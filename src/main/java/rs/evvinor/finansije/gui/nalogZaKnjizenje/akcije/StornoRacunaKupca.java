/*
 * Shows a dialog that posts a reversal (storno) of a customer invoice. The user picks a customer
 * and one of their invoices, and setEntity fills in that invoice's total, the amount already
 * reversed, its payments and the remaining debt. The remaining debt also becomes the default
 * reversal amount. Three radio groups choose the tax mode, the deduction right and the KEPU
 * variant, and the tax table feeds a computed total. On confirm, the form is validated and commit
 * checks that total against the reversal amount before handing over to the base class.
 * getNewDokument and getUplataManager build the reversal document and its posting manager from the
 * stored original invoice, so an invoice must have been set first.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.sql.Date;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.StornoRacunaKupcaManager;
import rs.evvinor.finansije.engine.sifreKnjizenja.manager.UplataManager;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.custom.PzTablePorez;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzFieldIndikator;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

public class StornoRacunaKupca extends PzDialogAkcija {

    /**
     * Opens the dialog on its own, with no parent, and shows it; any exception thrown while
     * building or showing it is only printed.
     */
    public static void main(String[] args) {
        try {
            StornoRacunaKupca dialog = new StornoRacunaKupca();
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * These labels are both the visible radio texts and the values that commit, getNewDokument and
     * the listener compare against, so one constant drives the display and the logic together.
     */
    private static final String SA_POREZOM = "Sa porezom";
    private static final String BEZ_POREZA = "Bez poreza";
    private static final String SA_PRAVOM = "Sa pravom na odbitak";
    private static final String BEZ_PRAVA = "Bez prava na odbitak";
    private static final String KEPU_R_Z = "KEPU: zaduženje i razduženje";
    private static final String KEPU_R = "KEPU: razduženje";

    /**
     * Parameterless constructor used by main; it builds the same GUI as the parent-aware
     * constructor.
     */
    public StornoRacunaKupca() {
        initGUI();

    }

    public StornoRacunaKupca(PzDialog parent) {
        super(parent);
        initGUI();

    }

    /**
     * The booking date is whatever the date field currently holds; no fallback is applied when it
     * is empty.
     */
    @Override
    public Date getDatKnjizenja() {
        return dfDatumKnjizenja.getVal();
    }

    @Override
    public PzDokument getNewDokument() throws Exception {
        Faktura f = new Faktura();
        f.setDatPrometa(dfDatumKnjizenja.getVal());
        f.setDatum(dfDatumKnjizenja.getVal());
        f.setIznos(dfStornoIznos.getBigDecimal());
        f.setIznosBezPoreza(new BigDecimal(0));
        f.setKomitent(faktura.getKomitent());
        f.setNabavnaUkupno(new BigDecimal(0));
        f.setrBroj(f.getrBroj());
        f.setOznDokumenta(faktura.getOznDokumenta());
        f.setPodTip(TipDokumentConfig.get().PODTIP_FAKTURA_SA_NALOGA);
        f.setTip(TipDokumentConfig.get().FAKTURA);
        // The flag is 1 only when "Sa porezom" is selected; any other selection stores 0, and the
        // deduction-right flag on the next line follows the same pattern.
        f.setSaPorezom(panelRbs1.getSelectedValue().equals(SA_POREZOM) ? 1 : 0);
        f.setSaPravomNaOdbitak(panelRbs2.getSelectedValue().equals(SA_PRAVOM) ? 1 : 0);
        // Tax rows come straight from the table; when "Bez poreza" is chosen, commit clears them
        // through resetPorezi before calling the base commit.
        f.setTaksafakturas(tblPorez.getPorezi());
        f.setRadnajedinica(faktura.getRadnajedinica());
        // Marks the new document as a reversal and links it to the invoice it reverses through
        // setOriginal.
        f.setStorno(1);
        f.setOriginal(faktura);
        // The KEPU choice maps to a one-letter kind: "KEPU: razduženje" gives "R", and the default
        // "KEPU: zaduženje i razduženje" gives "Z".
        f.setVrsta(panelRbs3.getSelectedValue().equals(KEPU_R) ? "R" : "Z");
        return f;
    }

    /**
     * Builds the whole component tree in one try block; if any step throws, the trace is printed
     * and the dialog keeps whatever was added up to that point.
     */
    private void initGUI() {
        try {
            BorderLayout thisLayout = new BorderLayout();
            getContentPane().setLayout(thisLayout);
            {
                mainPanel = new PzPanel();
                BorderLayout mainPanelLayout = new BorderLayout();
                getContentPane().add(mainPanel, BorderLayout.CENTER);
                mainPanel.setPreferredSize(new java.awt.Dimension(612, 350));
                mainPanel.setLayout(mainPanelLayout);
                {
                    pnlHeader = new PzPanelHeader();
                    pnlHeader.setOpaque(false);
                    pnlHeader.setTitle("Knjiženje storno fakture kupca");
                    mainPanel.add(pnlHeader, BorderLayout.NORTH);
                }
                {
                    contentPanel = new PzPanel();
                    GridBagLayout contentPanelLayout = new GridBagLayout();
                    mainPanel.add(contentPanel, BorderLayout.CENTER);
                    // The grid has ten rows and five columns. Only the last row and the last
                    // column have non-zero weight (0.1), so they take all extra space and the
                    // other cells keep their preferred sizes.
                    contentPanelLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
                    contentPanelLayout.rowHeights = new int[]{7, 7, 7, 7, 7, 7, 7, 7, 7, 7};
                    contentPanelLayout.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.1};
                    contentPanelLayout.columnWidths = new int[]{100, 120, 220, 220, 7};
                    contentPanel.setLayout(contentPanelLayout);
                    {
                        lblDatumKnjizenja = new JLabel();
                        contentPanel.add(lblDatumKnjizenja,
                                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 15, 3, 0), 0, 0));
                        lblDatumKnjizenja.setText("Datum knjiženja");
                    }
                    {
                        dfDatumKnjizenja = new PzDateField();
                        contentPanel.add(dfDatumKnjizenja,
                                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 0, 3, 0), 0, 0));
                        dfDatumKnjizenja.setName("dfDatumKnjizenja");
                    }
                    {

                        lblSifraKupca = new JLabel();
                        contentPanel.add(lblSifraKupca,
                                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 15, 3, 0), 0, 0));
                        lblSifraKupca.setText("Šifra kupca");
                    }
                    {
                        tfSifraKupca = PzComponentFactory.createKomitentField();
                        contentPanel.add(tfSifraKupca,
                                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 0, 3, 0), 0, 0));

                        {
                            // The indicator and the name field share cell (2,2). The indicator is
                            // anchored WEST with no fill, and the name field's 25-pixel left inset
                            // leaves room for it.
                            indKupac = new PzFieldIndikator();
                            contentPanel.add(indKupac,
                                    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                    new Insets(0, 5, 0, 0), 0, 0));
                        }

                        {
                            tfNazivKupca = new PzTextField();
                            contentPanel.add(tfNazivKupca,
                                    new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                    new Insets(0, 25, 3, 0), 0, 0));
                            // The customer name is display-only here; setEntity fills it when a
                            // customer is chosen.
                            tfNazivKupca.setFocusable(false);
                            tfNazivKupca.setEnabled(false);
                        }
                    }
                    {
                        lblBrojFakture = new JLabel();
                        contentPanel.add(lblBrojFakture,
                                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 15, 3, 0), 0, 0));
                        lblBrojFakture.setText("Broj fakture");
                    }
                    {
                        // The invoice-number field is created by the factory with the customer
                        // field and this dialog passed in, so the invoice lookup is tied to the
                        // entered customer code.
                        tfBrojFakture = PzComponentFactory.createOznDokumentaField(tfSifraKupca, 1,
                                TipDokumentConfig.get().FAKTURA, null, this, null, null);
                        tfBrojFakture.setName("brfak");
                        contentPanel.add(tfBrojFakture,
                                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 0, 3, 0), 0, 0));


                    }
                    {
                        lblStornoIznos = new JLabel();
                        contentPanel.add(lblStornoIznos,
                                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                new Insets(0, 15, 3, 0), 0, 0));
                        lblStornoIznos.setName("lblStornoIznos");
                        lblStornoIznos.setText("Storno iznos");
                    }
                    {
                        dfStornoIznos = new PzDoubleField();
                        contentPanel.add(dfStornoIznos,
                                new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 0, 3, 0), 0, 0));

                    }
                    {
                        // Column 3 stacks label/value pairs: each label and its value share a
                        // cell. The label is anchored WEST and the value is pushed right with a
                        // 90-pixel inset. Rows 1 to 4 hold the invoice total, the amount reversed,
                        // the payments and the debt.
                        lblIznos = new JLabel();
                        contentPanel.add(lblIznos,
                                new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                new Insets(0, 10, 3, 0), 0, 0));
                        lblIznos.setText("Iznos fakture");
                    }
                    {
                        dfDug = new PzDoubleField();
                        contentPanel.add(dfDug,
                                new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 90, 3, 0), 0, 0));
                        // The summary amounts are set by setEntity and are made non-focusable so
                        // the cursor skips them.
                        dfDug.setFocusable(false);
                    }
                    {
                        lblDug = new JLabel();
                        contentPanel.add(lblDug,
                                new GridBagConstraints(3, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                new Insets(0, 10, 0, 0), 0, 0));
                        lblDug.setText("Dug");
                    }
                    {
                        dfUplata = new PzDoubleField();
                        contentPanel.add(dfUplata,
                                new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 90, 0, 0), 0, 0));
                        dfUplata.setFocusable(false);
                    }
                    {
                        lblUplate = new JLabel();
                        contentPanel.add(lblUplate,
                                new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                new Insets(0, 10, 3, 0), 0, 0));
                        lblUplate.setText("Uplate");
                    }
                    {
                        dfStornirano = new PzDoubleField();
                        contentPanel.add(dfStornirano,
                                new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 90, 3, 0), 0, 0));
                        dfStornirano.setFocusable(false);
                    }
                    {

                        lblStornirano = new JLabel();
                        contentPanel.add(lblStornirano,
                                new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                new Insets(0, 10, 3, 0), 0, 0));
                        lblStornirano.setText("Stornirano za");
                    }
                    {
                        dfIznos = new PzDoubleField();
                        contentPanel.add(dfIznos,
                                new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                                new Insets(0, 90, 3, 0), 0, 0));
                        dfIznos.setFocusable(false);
                    }
                    {
                        // Tax-mode group. Its listener is added only after the default "Sa
                        // porezom" is set, so the starting enabled states come from the explicit
                        // panelRbs2.setEnabled(false) below rather than from the listener.
                        panelRbs1 = new PzRadioGroup<String>(new String[]{SA_POREZOM, BEZ_POREZA});
                        BoxLayout panelRbs1Layout = new BoxLayout(panelRbs1,
                                javax.swing.BoxLayout.Y_AXIS);
                        panelRbs1.setLayout(panelRbs1Layout);
                        contentPanel.add(panelRbs1,
                                new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 10, 3, 0), 0, 0));
                        panelRbs1.setBorder(BorderFactory.createTitledBorder(""));
                        panelRbs1.setSelectedValue(SA_POREZOM);
                        panelRbs1.setOpaque(false);
                        panelRbs1.addRadioGroupListener(new PzRadioGroupListener() {

                            public void selectionChanged(PzRadioGroupEvent evt) {
                                // Reacts only to SELECTED events, so the deselection of the other
                                // button does not toggle the controls a second time.
                                if (evt.getStateChange() == ItemEvent.SELECTED) {
                                    // With tax, the tax table is editable and the deduction-right
                                    // group is locked; without tax, it is the other way round.
                                    // panelRbs2 and tblPorez are created later in initGUI, but
                                    // they exist by the time a user can change the selection.
                                    if (evt.getValue().equals(SA_POREZOM)) {
                                        panelRbs2.setEnabled(false);
                                        tblPorez.setEnabled(true);
                                    } else if (evt.getValue().equals(BEZ_POREZA)) {
                                        panelRbs2.setEnabled(true);
                                        tblPorez.setEnabled(false);
                                    }
                                }
                            }
                        });

                    }
                    {
                        panelRbs2 = new PzRadioGroup<String>(new String[]{SA_PRAVOM, BEZ_PRAVA});
                        BoxLayout panelRbs2Layout = new BoxLayout(panelRbs2,
                                javax.swing.BoxLayout.Y_AXIS);
                        panelRbs2.setLayout(panelRbs2Layout);
                        contentPanel.add(panelRbs2,
                                new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 10, 3, 0), 0, 0));
                        panelRbs2.setBorder(BorderFactory.createTitledBorder(""));
                        panelRbs2.setSelectedValue(SA_PRAVOM);
                        panelRbs2.setOpaque(false);
                        // Disabled at start to match the default "Sa porezom" selection, which
                        // mirrors what the listener does for that value.
                        panelRbs2.setEnabled(false);
                    }
                    {
                        // KEPU group, defaulting to the "zaduženje i razduženje" variant; it spans
                        // two grid rows.
                        panelRbs3 = new PzRadioGroup<String>(new String[]{KEPU_R_Z, KEPU_R});
                        BoxLayout panelRbs3Layout = new BoxLayout(panelRbs3,
                                javax.swing.BoxLayout.Y_AXIS);
                        panelRbs3.setLayout(panelRbs3Layout);
                        contentPanel.add(panelRbs3,
                                new GridBagConstraints(0, 7, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 10, 3, 0), 0, 0));
                        panelRbs3.setBorder(BorderFactory.createTitledBorder(""));
                        panelRbs3.setSelectedValue(KEPU_R_Z);
                        panelRbs3.setOpaque(false);
                    }
                    {
                        scrollPane = new JScrollPane();
                        contentPanel.add(scrollPane,
                                new GridBagConstraints(2, 5, 2, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                new Insets(0, 5, 3, 0), 0, 0));
                        // The tax table comes from the shared factory and sits in a scroll pane
                        // spanning columns 2 to 3 and rows 5 to 6.
                        tblPorez = createTablePorez();

                        scrollPane.setViewportView(tblPorez);
                    }
                    {


                        lblObracunatIznos = new JLabel();
                        contentPanel.add(lblObracunatIznos,
                                new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                new Insets(0, 10, 0, 0), 0, 0));
                        lblObracunatIznos.setText("Obračunat iznos");
                    }
                    {
                        // The computed amount is an expression field derived from the tax table;
                        // commit compares it with the entered reversal amount whenever "Sa
                        // porezom" is selected.
                        dfObracunatIznos = tblPorez.createExpresionField("$2$+$3$");
                        dfObracunatIznos.setFocusable(false);
                        contentPanel.add(dfObracunatIznos,
                                new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                                new Insets(0, 110, 0, 0), 0, 0));
                    }
                    {
                        // The two labels get only component names here and no text.
                        lblDatumDPO = new JLabel();
                        contentPanel.add(lblDatumDPO,
                                new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                new Insets(0, 25, 0, 0), 0, 0));
                        lblDatumDPO.setName("lblDatumDPO");
                    }
                    {
                        lblDatumValute = new JLabel();
                        contentPanel.add(lblDatumValute,
                                new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
                                new Insets(0, 10, 0, 0), 0, 0));
                        lblDatumValute.setName("lblDatumValute");
                    }
                    {
                        btnPotvrdi = new JButton();
                        contentPanel.add(btnPotvrdi,
                                new GridBagConstraints(2, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                new Insets(0, 0, 0, 0), 0, 0));
                        btnPotvrdi.setText("Potvrdi");
                        // The button only delegates, so validation and commit stay in
                        // actionPerformedokButton.
                        btnPotvrdi.addActionListener(new ActionListener() {

                            public void actionPerformed(ActionEvent event) {
                                actionPerformedokButton(event);
                            }
                        });
                        // The leading slash makes the icon path absolute, so it resolves from the
                        // classpath root no matter which class loads it.
                        btnPotvrdi.setIcon(new ImageIcon(FaktureKupca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
                        btnPotvrdi.setActionCommand("OK");
                    }
                }
            }
            // Connects the customer field to its indicator once both components exist.
            tfSifraKupca.setStateIndikator(indKupac);
            pack();
            // A fixed size replaces the size that pack() computed just before.
            this.setSize(905, 429);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PzTablePorez createTablePorez() {
        return PzComponentFactory.createPzTablePorezFakturaKupca();
    }

    /**
     * Runs the content panel's form validation first and stops silently on failure, so commit only
     * ever sees a validated form.
     */
    protected void actionPerformedokButton(ActionEvent event) {
        if (!contentPanel.validateForm(true)) {
            return;
        }
        commit();
    }
    private PzPanel mainPanel;
    private PzPanelHeader pnlHeader;
    private PzPanel contentPanel;
    private PzDateField dfDatumKnjizenja;
    private PzTextField tfBrojFakture;
    private JLabel lblBrojFakture;
    private PzTextField tfNazivKupca;
    private PzFieldIndikator indKupac;
    private PzNumericOnlyTextField tfSifraKupca;
    private JLabel lblSifraKupca;
    private PzDoubleField dfDug;
    private JLabel lblDug;
    private JLabel lblUplate;
    private PzDoubleField dfStornirano;
    private JLabel lblStornirano;
    private PzDoubleField dfIznos;
    private JLabel lblIznos;
    private JLabel lblIznosFakture;
    private JButton btnPotvrdi;
    private JLabel lblDatumValute;
    private JLabel lblDatumDPO;
    private PzDoubleField dfObracunatIznos;
    private JLabel lblObracunatIznos;
    private JScrollPane scrollPane;
    private PzRadioGroup<String> panelRbs1;
    private PzDoubleField dfStornoIznos;
    private JLabel lblStornoIznos;
    private JLabel lblDatumKnjizenja;
    private PzTablePorez tblPorez;
    private PzRadioGroup<String> panelRbs3;
    private PzRadioGroup<String> panelRbs2;
    private PzDoubleField dfUplata;
    /**
     * The original document picked in the invoice field; getNewDokument and getUplataManager read
     * it, and it stays null until setEntity receives a PzDokument.
     */
    private PzDokument faktura;
    private Komitent komitent;

    /**
     * Receives lookup results and dispatches on their type: a customer fills the code and name
     * fields, and a document is stored as the original. Only a Faktura also fills the amounts and
     * radio selections; any other entity type is ignored.
     */
    @Override
    public void setEntity(PzEntity entity, Component field) {
        if (entity instanceof Komitent) {
            komitent = (Komitent) entity;
            tfSifraKupca.setVal(((Komitent) entity).getSfrKomitent());
            tfNazivKupca.setVal(((Komitent) entity).getNaziv());

        } else if (entity instanceof PzDokument) {
            faktura = (PzDokument) entity;
            if (entity instanceof Faktura) {
                Faktura f = (Faktura) entity;
                dfIznos.setVal(f.getIznos());
                dfStornirano.setVal(f.getStornoIznos());
                dfUplata.setVal(f.getUplata());
                // Debt is the total minus the amount already reversed minus the payments. For
                // example, a total of 1000 with 200 reversed and 300 paid gives a debt of 500.
                dfDug.setVal(f.getIznos().subtract(f.getStornoIznos()).subtract(f.getUplata()));

                // The remaining debt becomes the default reversal amount; the user can still
                // change it before confirming.
                dfStornoIznos.setVal(dfDug.getVal());

                // Restores the tax and deduction choices from the original invoice's flags, where
                // 1 selects "Sa" and any other value selects "Bez".
                panelRbs1.setSelectedValue(f.getSaPorezom() == 1 ? SA_POREZOM : BEZ_POREZA);
                panelRbs2.setSelectedValue(f.getSaPravomNaOdbitak() == 1 ? SA_PRAVOM : BEZ_PRAVA);
            }

        }
    }

    /**
     * With tax, the computed tax total must equal the entered reversal amount; otherwise an error
     * is shown and nothing is committed. Without tax, the tax rows are cleared before the base
     * commit so no stale rows are carried over.
     */
    @Override
    public void commit() {
        if (panelRbs1.getSelectedValue().equals(SA_POREZOM)) {
            if (!dfObracunatIznos.getVal().equals(dfStornoIznos.getVal())) {
                PzSwingUtility.showErrorMessage(this, "Unet iznos se ne poklapa sa zbirom unete osnovice i PDV-a. Ne možete nastaviti dalje.");
            } else {
                super.commit();
            }
        } else {
            tblPorez.resetPorezi();
            super.commit();
        }

    }

    /**
     * Creates a reversal posting manager for the stored original invoice and passes the entered
     * reversal amount under the key "STORNO_IZNOS".
     */
    @Override
    public UplataManager getUplataManager() {
        return new StornoRacunaKupcaManager(faktura, null).addValue("STORNO_IZNOS", dfStornoIznos.getBigDecimal());
    }
}
