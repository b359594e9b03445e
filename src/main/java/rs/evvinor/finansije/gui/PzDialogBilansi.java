/*
 * Collects choices for the bruto bilans family of reports (balance type, account range,
 * restriction, nalozi in preparation), checks them, and prints the matching rows through one
 * compiled Jasper report. initGUI builds three stacked panels plus an OK button and attaches
 * radio-group listeners that enable only the inputs the current choices use. actionPerformed
 * validates those inputs and starts a SwingWorker. On that worker, prikaziStavke picks a native
 * SQL template from the four selections, pastes field values into it, opens a scrollable cursor
 * and passes it to showReport, which sets the report flags. The cursor field is shared state: each
 * run closes the previous cursor, and closing the window closes the last one.
 */
package rs.evvinor.finansije.gui;

import com.cloudgarden.layout.AnchorLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.eclipse.persistence.queries.ScrollableCursor;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.commons.PzFirma;
import rs.evvinor.db.entity.Konto;
import rs.evvinor.db.entity.KontoPK;
import rs.evvinor.reports.PzReportManager;
import rs.evvinor.reports.PzScrollableDataSource;
import rs.evvinor.sifarnici.gui.PzDialogKontniPlan;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.PzWorkerDialog;
import rs.evvinor.swing.event.PzEntityChecker;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Dijalog za formiranje bilansa koji omogucuje
 * biranje tipa bilansa
 * izbora ogranicenja
 *
 */
public class PzDialogBilansi extends PzDialog {

	/** Glavni panel. . */
    private final JPanel mainPanel = new JPanel();

    /** Dugme dijaloga za potvrdu. . */
    private PzButton btnOk;

    private JTextField textField;

    /**
     * Konto range bounds. Both are foreign-key fields tied to Konto, and setEntity has a branch
     * for each that copies in a picked code and naziv. They are read by validation, by the SQL and
     * by the report title only when the balance is Kompletan bruto bilans or Bilans analitike and
     * the konto group is on Grupa konta.
     */
    private PzTextField kontoOdField;
    private PzTextField kontoDoField;
    /**
     * Sintetika bounds. Their text is compared against the first three characters of oznKonto when
     * Bilans sintetike runs with Izabrana sintetika. Otherwise they are disabled and ignored, even
     * if they still hold text.
     */
    private PzTextField sintetikaOdField;
    /**
     * Klasa bounds, one character each. They are compared against the first character of oznKonto
     * when Bilans klasa runs with Izabrane klase. For example, 3 to 5 keeps codes starting with 3,
     * 4 or 5.
     */
    private PzTextField klasaOdField;
    private PzTextField klasaDoField;
    private PzTextField sintetikaDoField;
    /**
     * Nalog-number bounds, both preset to 0 in initGUI. Validation parses them as int, and they
     * are pasted unquoted into the SQL as :nalog1 and :nalog2 when the restriction is Po broju
     * naloga.
     */
    private PzTextField brojNalogaOdField;
    private PzTextField brojNalogaDoField;

    /**
     * Every listener, validation step, query branch and report branch compares these groups'
     * selected labels with equals. Renaming a label in one of the create factories at the bottom
     * therefore means changing every matching literal in this class.
     */
    private PzRadioGroup pzRadioGroupIntervalKonta;
    private PzRadioGroup pzRadioGroupOgranicenja;
    private PzRadioGroup pzRadioGroupIntervalSintetika;
    private PzRadioGroup pzRadioGroupIntervalKlasa;
    private PzRadioGroup pzRadioGroupNalozi;
    /**
     * Top-level choice among the four balance types. Its listener decides which interval group is
     * usable, and showReport maps it to the naziv and the four prikaz flags.
     */
    private PzRadioGroup pzRadioGroupBilansi;

    /**
     * Start and end dates shared by both date restrictions. Validation only rejects an end before
     * the start. The SQL receives getVal().toString() inside cast(... as date), while the report
     * subtitle uses getText.
     */
    private PzDateField datumOdField;
    private PzDateField datumDoField;

    /**
     * Labels beneath the konto bounds that show the naziv of the picked account. setEntity writes
     * them, and initGUI clears their placeholder text so they start blank.
     */
    private JLabel jLabelNazivOD;
    private JLabel jLabelNazivDo;

    /**
     * Captions are kept as fields so the listeners can grey them out together with the inputs they
     * describe. Otherwise a disabled field would sit next to an active-looking caption.
     */
    private JLabel lblPoetniKonto;
    private JLabel lblKrajnjiKonto;
    private JLabel lblPoetnaSintetika;
    private JLabel lblKrajnjaSintetika;
    private JLabel lblPoetnaKlasa;
    private JLabel lblKrajnjaKlasa;
    private JLabel lblP;
    private JLabel lblKrajnjiDatum;
    private JLabel lblPoetniNalog;
    private JLabel lblKrajnjiNalog;

    //query cursor
    ScrollableCursor cursor = null;

    /**
     * Opens the dialog without an owner for standalone runs. DISPOSE_ON_CLOSE releases it when
     * closed, and any exception while building or showing it is only printed.
     */
    public static void main(String[] args) {
        try {
            PzDialogBilansi dialog = new PzDialogBilansi();
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the dialog without an owner frame. initGUI must run here because every component
     * field is created there, and the handlers read those fields later.
     */
    public PzDialogBilansi() {
        super();
        initGUI();
    }

    /**
     * Same as the no-argument form, but hands the owner frame to PzDialog before the components
     * are built.
     */
    public PzDialogBilansi(JFrame frame) {
        super(frame);
        initGUI();
    }

    /**
     * Fills mainPanel with four rows: balance choice, restrictions, the nalozi group and the OK
     * button. The enabled states given here must match the default selections. Only the konto
     * group starts active because index 0 of the balance group is Kompletan bruto bilans. Every
     * range input and caption starts disabled because each interval group defaults to its all
     * option and the restriction group to Bez ograničenja.
     */
    private void initGUI() {
        setTitle("Izbor bilansa");
        setSize(690, 440);
        setResizable(false);
        getContentPane().setLayout(new BorderLayout());
        {
            mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(mainPanel, BorderLayout.CENTER);
            GridBagLayout gbl_mainPanel = new GridBagLayout();
            // A single 674 px column. Adding the 5 px empty border on each side gives 684, which
            // fits inside the 690 px width set above. The four rows are 169, 136, 60 and 36 px,
            // and the trailing zero slot is GridBagLayout's filler entry.
            gbl_mainPanel.columnWidths = new int[]{674, 0};
            gbl_mainPanel.rowHeights = new int[]{169, 136, 60, 36, 0};
            gbl_mainPanel.columnWeights = new double[]{0.0, Double.MIN_VALUE};
            gbl_mainPanel.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
            mainPanel.setLayout(gbl_mainPanel);
            // grupa naloga se pravi u srednjem panelu, a dodaje u donji
            GridBagConstraints gbc_pzRadioGroupNalozi;
            {        	
            	// Top row. The balance group sits in column 0 spanning four rows, followed by
            	// three column pairs for konto, sintetika and klasa. Each pair has its interval
            	// group in row 0, the start bound in row 1 and the end bound in row 3. Rows 2 and
            	// 4 under konto hold the naziv labels.
            	JPanel panelNorth = new JPanel();
            	panelNorth.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Izbor bilansa", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION));  
            	GridBagConstraints gbc_panelNorth = new GridBagConstraints();
            	gbc_panelNorth.fill = GridBagConstraints.BOTH;
            	gbc_panelNorth.insets = new Insets(0, 0, 5, 0);
            	gbc_panelNorth.gridx = 0;
            	gbc_panelNorth.gridy = 0;
            	mainPanel.add(panelNorth, gbc_panelNorth);
            	GridBagLayout gbl_panelNorth = new GridBagLayout();
            	gbl_panelNorth.columnWidths = new int[]{149, 94, 74, 84, 58, 85, 36, 0};
            	gbl_panelNorth.rowHeights = new int[]{0, 0, 0, 0, 0, 0};
            	gbl_panelNorth.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
            	gbl_panelNorth.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
            	panelNorth.setLayout(gbl_panelNorth);
            	{
            		lblPoetniKonto = new JLabel("Početni konto");
            		lblPoetniKonto.setEnabled(false);
            		GridBagConstraints gbc_lblPoetniKonto = new GridBagConstraints();
            		gbc_lblPoetniKonto.insets = new Insets(0, 0, 5, 5);
            		gbc_lblPoetniKonto.gridx = 1;
            		gbc_lblPoetniKonto.gridy = 1;
            		panelNorth.add(lblPoetniKonto, gbc_lblPoetniKonto);
            	}
            	{
            		lblKrajnjiKonto = new JLabel("Krajnji konto");
            		lblKrajnjiKonto.setEnabled(false);
            		GridBagConstraints gbc_lblKrajnjiKonto = new GridBagConstraints();
            		gbc_lblKrajnjiKonto.insets = new Insets(0, 0, 5, 5);
            		gbc_lblKrajnjiKonto.gridx = 1;
            		gbc_lblKrajnjiKonto.gridy = 3;
            		panelNorth.add(lblKrajnjiKonto, gbc_lblKrajnjiKonto);
            	}
            	{
            		// The placeholder text is cleared at once, so the label takes no space until
            		// setEntity writes a naziv. The 10-point font and the three-column span let a
            		// long account name run under the sintetika columns.
            		jLabelNazivOD = new JLabel("New label");
            		jLabelNazivOD.setText("");
            		jLabelNazivOD.setFont(new Font("Tahoma", Font.PLAIN, 10));
            		GridBagConstraints gbc_label = new GridBagConstraints();
            		gbc_label.anchor = GridBagConstraints.WEST;
            		gbc_label.gridwidth = 3;
            		gbc_label.insets = new Insets(0, 0, 5, 5);
            		gbc_label.gridx = 2;
            		gbc_label.gridy = 2;
            		panelNorth.add(jLabelNazivOD, gbc_label);
            	}
            	{
            		jLabelNazivDo = new JLabel("New label");
            		jLabelNazivDo.setFont(new Font("Tahoma", Font.PLAIN, 10));
            		jLabelNazivDo.setText("");
            		GridBagConstraints gbc_label_1 = new GridBagConstraints();
            		gbc_label_1.anchor = GridBagConstraints.WEST;
            		gbc_label_1.gridwidth = 3;
            		gbc_label_1.insets = new Insets(0, 0, 0, 5);
            		gbc_label_1.gridx = 2;
            		gbc_label_1.gridy = 4;
            		panelNorth.add(jLabelNazivDo, gbc_label_1);
            	}
            	{
            		kontoOdField = new PzTextField();
            		kontoOdField.setMaxLength(6);
            		kontoOdField.setEnabled(false);
            		// Marks the field as a reference to Konto, with PzDialogKontniPlan as the
            		// picking dialog. A pick is handled in setEntity, whose branch for
            		// kontoOdField copies both the code and the naziv.
            		kontoOdField.setFKField(Konto.class, PzDialogKontniPlan.class, true, null);
            		// Resolves the typed code to a Konto by building a KontoPK from the field
            		// value with an empty string as the second key part. If the lookup throws, the
            		// error is reported through PzMysqlExceptionHandler against this field and the
            		// checker returns null.
            		kontoOdField.setEntityChecker(new PzEntityChecker() {

            			@Override
            			public PzEntity getEntity() {
            				try {
            					return PzEntityManager.find(Konto.class, new KontoPK(kontoOdField.getVal(), ""));
            				} catch (Exception e) {
            					PzMysqlExceptionHandler.handle(kontoOdField, e);
            					return null;
            				}
            			}
            		});
            		GridBagConstraints gbc_textField = new GridBagConstraints();
            		gbc_textField.fill = GridBagConstraints.HORIZONTAL;
            		gbc_textField.insets = new Insets(0, 0, 5, 5);
            		gbc_textField.gridx = 2;
            		gbc_textField.gridy = 1;
            		panelNorth.add(kontoOdField, gbc_textField);
            		kontoOdField.setColumns(10);
            	}
            	{
            		kontoDoField = new PzTextField();
            		kontoDoField.setMaxLength(6);
            		kontoDoField.setEnabled(false);
            		kontoDoField.setFKField(Konto.class, PzDialogKontniPlan.class, true, null);
            		// Same lookup as for the start bound, but it reads kontoDoField's own value,
            		// so each bound is resolved and reported on its own.
            		kontoDoField.setEntityChecker(new PzEntityChecker() {

            			@Override
            			public PzEntity getEntity() {
            				try {
            					return PzEntityManager.find(Konto.class, new KontoPK(kontoDoField.getVal(), ""));
            				} catch (Exception e) {
            					PzMysqlExceptionHandler.handle(kontoDoField, e);
            					return null;
            				}
            			}
            		});
            		kontoDoField.setMaxLength(6);
            		GridBagConstraints gbc_textField_1 = new GridBagConstraints();
            		gbc_textField_1.fill = GridBagConstraints.HORIZONTAL;
            		gbc_textField_1.insets = new Insets(0, 0, 5, 5);
            		gbc_textField_1.gridx = 2;
            		gbc_textField_1.gridy = 3;
            		panelNorth.add(kontoDoField, gbc_textField_1);
            		kontoDoField.setColumns(10);
            	}
            	{
            		// Defaults to Sva konta before the listener is attached. This matches the
            		// disabled state already given to the konto captions, fields and naziv labels.
            		pzRadioGroupIntervalKonta = createRadioIntervalKonta();
            		pzRadioGroupIntervalKonta.setSelectedIndex(0);
            		pzRadioGroupIntervalKonta.addRadioGroupListener(new PzRadioGroupListener() {

            			@Override
            			public void selectionChanged(PzRadioGroupEvent evt) {
            				// A radio group reports both the button that loses selection and the
            				// one that gains it. Returning on DESELECTED means only the newly
            				// chosen label is acted on, so the enabled flags are set once per
            				// change and always follow the current choice.
            				if (evt.getStateChange() == ItemEvent.DESELECTED) return;

            				// Sva konta greys out both bounds and both naziv labels, and Grupa
            				// konta turns the same six components back on. Typed values survive
            				// either way but are read only while Grupa konta is selected.
            				if (evt.getValue().equals("Sva konta")) {
            					lblPoetniKonto.setEnabled(false);
            					lblKrajnjiKonto.setEnabled(false);
            					kontoDoField.setEnabled(false);
            					kontoOdField.setEnabled(false);
            					jLabelNazivDo.setEnabled(false);
            					jLabelNazivOD.setEnabled(false);
            				}
            				else if (evt.getValue().equals("Grupa konta")) {
            					lblPoetniKonto.setEnabled(true);
            					lblKrajnjiKonto.setEnabled(true);
            					kontoDoField.setEnabled(true);
            					kontoOdField.setEnabled(true);
            					jLabelNazivDo.setEnabled(true);
            					jLabelNazivOD.setEnabled(true);
            				}
            			}
            		});
            		GridBagConstraints gbc_pzRadioGroupIntervalKonta = new GridBagConstraints();
            		gbc_pzRadioGroupIntervalKonta.anchor = GridBagConstraints.WEST;
            		gbc_pzRadioGroupIntervalKonta.gridwidth = 2;
            		gbc_pzRadioGroupIntervalKonta.insets = new Insets(0, 5, 5, 5);
            		gbc_pzRadioGroupIntervalKonta.fill = GridBagConstraints.VERTICAL;
            		gbc_pzRadioGroupIntervalKonta.gridx = 1;
            		gbc_pzRadioGroupIntervalKonta.gridy = 0;
            		panelNorth.add(pzRadioGroupIntervalKonta, gbc_pzRadioGroupIntervalKonta);
            	}
            	{
            		lblPoetnaSintetika = new JLabel("Početna sintetika");
            		lblPoetnaSintetika.setEnabled(false);
            		GridBagConstraints gbc_lblPoetnaSintetika = new GridBagConstraints();
            		gbc_lblPoetnaSintetika.anchor = GridBagConstraints.EAST;
            		gbc_lblPoetnaSintetika.insets = new Insets(0, 0, 5, 5);
            		gbc_lblPoetnaSintetika.gridx = 3;
            		gbc_lblPoetnaSintetika.gridy = 1;
            		panelNorth.add(lblPoetnaSintetika, gbc_lblPoetnaSintetika);
            	}
            	{
            		lblKrajnjaSintetika = new JLabel("Krajnja sintetika");
            		lblKrajnjaSintetika.setEnabled(false);
            		GridBagConstraints gbc_lblKrajnjaSintetika = new GridBagConstraints();
            		gbc_lblKrajnjaSintetika.anchor = GridBagConstraints.EAST;
            		gbc_lblKrajnjaSintetika.insets = new Insets(0, 0, 5, 5);
            		gbc_lblKrajnjaSintetika.gridx = 3;
            		gbc_lblKrajnjaSintetika.gridy = 3;
            		panelNorth.add(lblKrajnjaSintetika, gbc_lblKrajnjaSintetika);
            	}
            	{
            		// Three characters, the length of the prefix the sintetika SQL takes with
            		// substr(k.oznKonto,1,3). A longer value could never equal such a prefix.
            		sintetikaDoField = new PzTextField();
            		sintetikaDoField.setMaxLength(3);
            		sintetikaDoField.setEnabled(false);
            		GridBagConstraints gbc_textField_3 = new GridBagConstraints();
            		gbc_textField_3.insets = new Insets(0, 0, 5, 5);
            		gbc_textField_3.fill = GridBagConstraints.BOTH;
            		gbc_textField_3.gridx = 4;
            		gbc_textField_3.gridy = 3;
            		panelNorth.add(sintetikaDoField, gbc_textField_3);
            		sintetikaDoField.setColumns(10);
            	}
            	{
            		// Built after the end field but placed in row 1 above it. GridBagLayout
            		// positions components by gridy, not by the order they are added.
            		sintetikaOdField = new PzTextField();
            		sintetikaOdField.setMaxLength(3);
            		sintetikaOdField.setEnabled(false);
            		GridBagConstraints gbc_textField_2 = new GridBagConstraints();
            		gbc_textField_2.fill = GridBagConstraints.BOTH;
            		gbc_textField_2.insets = new Insets(0, 0, 5, 5);
            		gbc_textField_2.gridx = 4;
            		gbc_textField_2.gridy = 1;
            		panelNorth.add(sintetikaOdField, gbc_textField_2);
            		sintetikaOdField.setColumns(10);
            	}
            	{
            		// Same DESELECTED guard and enable switch as the konto group, applied to the
            		// sintetika captions and fields under Sva sintetika and Izabrana sintetika.
            		pzRadioGroupIntervalSintetika = createRadioIntervalSintetike();
            		pzRadioGroupIntervalSintetika.setSelectedIndex(0);
            		pzRadioGroupIntervalSintetika.addRadioGroupListener(new PzRadioGroupListener() {

            			@Override
            			public void selectionChanged(PzRadioGroupEvent evt) {
            				if (evt.getStateChange() == ItemEvent.DESELECTED) return;

            				if (evt.getValue().equals("Sva sintetika")) {
            					lblPoetnaSintetika.setEnabled(false);
            					lblKrajnjaSintetika.setEnabled(false);
            					sintetikaOdField.setEnabled(false);
            					sintetikaDoField.setEnabled(false);
            				}
            				else if (evt.getValue().equals("Izabrana sintetika")) {
            					lblPoetnaSintetika.setEnabled(true);
            					lblKrajnjaSintetika.setEnabled(true);
            					sintetikaOdField.setEnabled(true);
            					sintetikaDoField.setEnabled(true);
            				}
            			}
            		});
            		// Starts disabled because the default balance type uses only the konto range.
            		// The balance listener enables this group when Bilans sintetike is chosen.
            		pzRadioGroupIntervalSintetika.setEnabled(false);
            		GridBagConstraints gbc_pzRadioGroupIntervalSintetika = new GridBagConstraints();
            		gbc_pzRadioGroupIntervalSintetika.insets = new Insets(0, 0, 5, 5);
            		gbc_pzRadioGroupIntervalSintetika.fill = GridBagConstraints.BOTH;
            		gbc_pzRadioGroupIntervalSintetika.gridx = 3;
            		gbc_pzRadioGroupIntervalSintetika.gridy = 0;
            		panelNorth.add(pzRadioGroupIntervalSintetika, gbc_pzRadioGroupIntervalSintetika);
            	}
            	{
            		lblPoetnaKlasa = new JLabel("Početna klasa");
            		lblPoetnaKlasa.setEnabled(false);
            		GridBagConstraints gbc_lblPoetnaKlasa = new GridBagConstraints();
            		gbc_lblPoetnaKlasa.anchor = GridBagConstraints.EAST;
            		gbc_lblPoetnaKlasa.insets = new Insets(0, 0, 5, 5);
            		gbc_lblPoetnaKlasa.gridx = 5;
            		gbc_lblPoetnaKlasa.gridy = 1;
            		panelNorth.add(lblPoetnaKlasa, gbc_lblPoetnaKlasa);
            	}
            	{
            		// One character, matching the substr(k.oznKonto,1,1) prefix that the klasa SQL
            		// compares against.
            		klasaOdField = new PzTextField();
            		klasaOdField.setMaxLength(1);
            		klasaOdField.setEnabled(false);
            		GridBagConstraints gbc_textField_4 = new GridBagConstraints();
            		gbc_textField_4.fill = GridBagConstraints.BOTH;
            		gbc_textField_4.insets = new Insets(0, 0, 5, 0);
            		gbc_textField_4.gridx = 6;
            		gbc_textField_4.gridy = 1;
            		panelNorth.add(klasaOdField, gbc_textField_4);
            		klasaOdField.setColumns(10);
            	}
            	{
            		lblKrajnjaKlasa = new JLabel("Krajnja klasa");
            		lblKrajnjaKlasa.setEnabled(false);
            		GridBagConstraints gbc_lblKrajnjaKlasa = new GridBagConstraints();
            		gbc_lblKrajnjaKlasa.anchor = GridBagConstraints.EAST;
            		gbc_lblKrajnjaKlasa.insets = new Insets(0, 0, 5, 5);
            		gbc_lblKrajnjaKlasa.gridx = 5;
            		gbc_lblKrajnjaKlasa.gridy = 3;
            		panelNorth.add(lblKrajnjaKlasa, gbc_lblKrajnjaKlasa);
            	}
            	{
            		klasaDoField = new PzTextField();
            		klasaDoField.setMaxLength(1);
            		klasaDoField.setEnabled(false);
            		GridBagConstraints gbc_textField_5 = new GridBagConstraints();
            		gbc_textField_5.insets = new Insets(0, 0, 5, 0);
            		gbc_textField_5.fill = GridBagConstraints.BOTH;
            		gbc_textField_5.gridx = 6;
            		gbc_textField_5.gridy = 3;
            		panelNorth.add(klasaDoField, gbc_textField_5);
            		klasaDoField.setColumns(10);
            	}
            	{
            		pzRadioGroupIntervalKlasa = createRadioIntervalKlase();
            		pzRadioGroupIntervalKlasa.setSelectedIndex(0);
            		// Switches the klasa captions and fields between Sve klase and Izabrane klase,
            		// ignoring DESELECTED events like the other groups.
            		pzRadioGroupIntervalKlasa.addRadioGroupListener(new PzRadioGroupListener() {

            			@Override
            			public void selectionChanged(PzRadioGroupEvent evt) {
            				if (evt.getStateChange() == ItemEvent.DESELECTED) return;

            				if (evt.getValue().equals("Sve klase")) {
            					lblPoetnaKlasa.setEnabled(false);
            					lblKrajnjaKlasa.setEnabled(false);
            					klasaOdField.setEnabled(false);
            					klasaDoField.setEnabled(false);
            				}
            				else if (evt.getValue().equals("Izabrane klase")) {
            					lblPoetnaKlasa.setEnabled(true);
            					lblKrajnjaKlasa.setEnabled(true);
            					klasaOdField.setEnabled(true);
            					klasaDoField.setEnabled(true);
            				}
            			}
            		});
            		// Disabled for the same reason as the sintetika group. Only the Bilans klasa
            		// branch of the balance listener enables it.
            		pzRadioGroupIntervalKlasa.setEnabled(false);
            		GridBagConstraints gbc_pzRadioGroupIntervalKlasa = new GridBagConstraints();
            		gbc_pzRadioGroupIntervalKlasa.insets = new Insets(0, 0, 5, 5);
            		gbc_pzRadioGroupIntervalKlasa.fill = GridBagConstraints.BOTH;
            		gbc_pzRadioGroupIntervalKlasa.gridx = 5;
            		gbc_pzRadioGroupIntervalKlasa.gridy = 0;
            		panelNorth.add(pzRadioGroupIntervalKlasa, gbc_pzRadioGroupIntervalKlasa);
            	}
            	{
            		// Built after the three interval groups because its listener reads and toggles
            		// all of them. If setSelectedIndex(0) below raises an event, every field the
            		// listener touches already exists.
            		pzRadioGroupBilansi = createRadioBilans();
            		pzRadioGroupBilansi.addRadioGroupListener(new PzRadioGroupListener() {

            			@Override
            			public void selectionChanged(PzRadioGroupEvent evt) {

            				if (evt.getStateChange() == ItemEvent.DESELECTED) return;

            				// For Kompletan bruto bilans only the konto group is active. The konto
            				// inputs then follow that group's own current choice rather than being
            				// forced on or off, so returning to this type restores what Sva konta
            				// or Grupa konta implies. Sintetika and klasa inputs are switched off
            				// one by one, because disabling their groups does not reach these
            				// separate components.
            				if (evt.getValue().equals("Kompletan bruto bilans")) {
            					pzRadioGroupIntervalKonta.setEnabled(true);
            					pzRadioGroupIntervalSintetika.setEnabled(false);
            					pzRadioGroupIntervalKlasa.setEnabled(false);

            					if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Sva konta")) {
            						lblPoetniKonto.setEnabled(false);
            						lblKrajnjiKonto.setEnabled(false);
            						kontoDoField.setEnabled(false);
            						kontoOdField.setEnabled(false);
            						jLabelNazivDo.setEnabled(false);
            						jLabelNazivOD.setEnabled(false);
            					}
            					else if (pzRadioGroupIntervalKonta.getSelectedValue().equals("Grupa konta")) {
            						lblPoetniKonto.setEnabled(true);
            						lblKrajnjiKonto.setEnabled(true);
            						kontoDoField.setEnabled(true);
            						kontoOdField.setEnabled(true);
            						jLabelNazivDo.setEnabled(true);
            						jLabelNazivOD.setEnabled(true);
            					}

            					lblPoetnaKlasa.setEnabled(false);
            					lblKrajnjaKlasa.setEnabled(false);
            					klasaOdField.setEnabled(false);
            					klasaDoField.setEnabled(false);
            					lblPoetnaSintetika.setEnabled(false);
            					lblKrajnjaSintetika.setEnabled(false);
            					sintetikaOdField.setEnabled(false);
            					sintetikaDoField.setEnabled(false);
            				}
            				else if (evt.getValue().equals("Bilans analitike")) {
            					// Bilans analitike uses the same konto range as the bruto bilans,
            					// so its enable pattern is identical. The two types differ only in
            					// the prikaz flags set in showReport.
            					pzRadioGroupIntervalKonta.setEnabled(true);
            					pzRadioGroupIntervalSintetika.setEnabled(false);
            					pzRadioGroupIntervalKlasa.setEnabled(false);

            					if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Sva konta")) {
            						lblPoetniKonto.setEnabled(false);
            						lblKrajnjiKonto.setEnabled(false);
            						kontoDoField.setEnabled(false);
            						kontoOdField.setEnabled(false);
            						jLabelNazivDo.setEnabled(false);
            						jLabelNazivOD.setEnabled(false);
            					}
            					else if (pzRadioGroupIntervalKonta.getSelectedValue().equals("Grupa konta")) {
            						lblPoetniKonto.setEnabled(true);
            						lblKrajnjiKonto.setEnabled(true);
            						kontoDoField.setEnabled(true);
            						kontoOdField.setEnabled(true);
            						jLabelNazivDo.setEnabled(true);
            						jLabelNazivOD.setEnabled(true);
            					}

            					lblPoetnaKlasa.setEnabled(false);
            					lblKrajnjaKlasa.setEnabled(false);
            					klasaOdField.setEnabled(false);
            					klasaDoField.setEnabled(false);
            					lblPoetnaSintetika.setEnabled(false);
            					lblKrajnjaSintetika.setEnabled(false);
            					sintetikaOdField.setEnabled(false);
            					sintetikaDoField.setEnabled(false);
            				}
            				else if (evt.getValue().equals("Bilans sintetike")) {
            					// Bilans sintetike enables only the sintetika group and copies
            					// that group's current choice onto its captions and fields. Every
            					// konto and klasa input, including both naziv labels, is disabled.
            					pzRadioGroupIntervalKonta.setEnabled(false);
            					pzRadioGroupIntervalSintetika.setEnabled(true);
            					pzRadioGroupIntervalKlasa.setEnabled(false);

            					if(pzRadioGroupIntervalSintetika.getSelectedValue().equals("Sva sintetika")) {
            						lblPoetnaSintetika.setEnabled(false);
            						lblKrajnjaSintetika.setEnabled(false);
            						sintetikaOdField.setEnabled(false);
            						sintetikaDoField.setEnabled(false);
            					}
            					else if (pzRadioGroupIntervalSintetika.getSelectedValue().equals("Izabrana sintetika")) {
            						lblPoetnaSintetika.setEnabled(true);
            						lblKrajnjaSintetika.setEnabled(true);
            						sintetikaOdField.setEnabled(true);
            						sintetikaDoField.setEnabled(true);
            					}

            					lblPoetnaKlasa.setEnabled(false);
            					lblKrajnjaKlasa.setEnabled(false);
            					klasaOdField.setEnabled(false);
            					klasaDoField.setEnabled(false);
            					lblPoetniKonto.setEnabled(false);
            					lblKrajnjiKonto.setEnabled(false);
            					kontoDoField.setEnabled(false);
            					kontoOdField.setEnabled(false);
            					jLabelNazivDo.setEnabled(false);
            					jLabelNazivOD.setEnabled(false);

            				}
            				else if (evt.getValue().equals("Bilans klasa")) {
            					// Bilans klasa is the mirror case. Only the klasa group stays
            					// usable, plus the klasa bounds when Izabrane klase is selected.
            					// Sintetika and konto inputs are all turned off.
            					pzRadioGroupIntervalKonta.setEnabled(false);
            					pzRadioGroupIntervalSintetika.setEnabled(false);
            					pzRadioGroupIntervalKlasa.setEnabled(true);

            					if (pzRadioGroupIntervalKlasa.getSelectedValue().equals("Sve klase")) {
            						lblPoetnaKlasa.setEnabled(false);
            						lblKrajnjaKlasa.setEnabled(false);
            						klasaOdField.setEnabled(false);
            						klasaDoField.setEnabled(false);
            					}
            					else if (pzRadioGroupIntervalKlasa.getSelectedValue().equals("Izabrane klase")) {
            						lblPoetnaKlasa.setEnabled(true);
            						lblKrajnjaKlasa.setEnabled(true);
            						klasaOdField.setEnabled(true);
            						klasaDoField.setEnabled(true);
            					}

            					lblPoetnaSintetika.setEnabled(false);
            					lblKrajnjaSintetika.setEnabled(false);
            					sintetikaOdField.setEnabled(false);
            					sintetikaDoField.setEnabled(false);
            					lblPoetniKonto.setEnabled(false);
            					lblKrajnjiKonto.setEnabled(false);
            					kontoDoField.setEnabled(false);
            					kontoOdField.setEnabled(false);
            					jLabelNazivDo.setEnabled(false);
            					jLabelNazivOD.setEnabled(false);

            				}
            			}
            		});
            		// Selected after the listener is attached, unlike the other groups. Any
            		// selection event this raises therefore runs the listener and applies the
            		// Kompletan bruto bilans state at start-up.
            		pzRadioGroupBilansi.setSelectedIndex(0);
            		GridBagConstraints gbc_pzRadioGroup_1_1 = new GridBagConstraints();
            		// Spans rows 0 to 3 of panelNorth, so the four vertically stacked options sit
            		// beside all the range rows.
            		gbc_pzRadioGroup_1_1.gridheight = 4;
            		gbc_pzRadioGroup_1_1.insets = new Insets(0, 0, 5, 5);
            		gbc_pzRadioGroup_1_1.anchor = GridBagConstraints.WEST;
            		gbc_pzRadioGroup_1_1.fill = GridBagConstraints.VERTICAL;
            		gbc_pzRadioGroup_1_1.gridx = 0;
            		gbc_pzRadioGroup_1_1.gridy = 0;
            		panelNorth.add(pzRadioGroupBilansi, gbc_pzRadioGroup_1_1);
            	}
            }
            {
            	// Middle row. The restriction group fills column 0 across four rows, the start and
            	// end dates sit in columns 2 and 3, and the nalog numbers in columns 5 and 6. The
            	// nalozi group is also created in this block but is placed in panelSouth.
            	JPanel panelCenter = new JPanel();
            	panelCenter.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Izbor ograničenja", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION));
            	GridBagConstraints gbc_panelCenter = new GridBagConstraints();
            	gbc_panelCenter.fill = GridBagConstraints.HORIZONTAL;
            	gbc_panelCenter.insets = new Insets(0, 0, 5, 0);
            	gbc_panelCenter.gridx = 0;
            	gbc_panelCenter.gridy = 1;
            	mainPanel.add(panelCenter, gbc_panelCenter);
            	GridBagLayout gbl_panelCenter = new GridBagLayout();
            	gbl_panelCenter.columnWidths = new int[]{0, 21, 88, 84, 30, 60, 58, 0, 0};
            	gbl_panelCenter.rowHeights = new int[]{25, 24, 28, 16, 0};
            	gbl_panelCenter.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
            	gbl_panelCenter.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
            	panelCenter.setLayout(gbl_panelCenter);
            	{
            		// Caption for the start date. Every restriction branch switches it together
            		// with lblKrajnjiDatum and the two date fields.
            		lblP = new JLabel("Početni datum");
            		lblP.setEnabled(false);
            		GridBagConstraints gbc_lblP = new GridBagConstraints();
            		gbc_lblP.anchor = GridBagConstraints.EAST;
            		gbc_lblP.insets = new Insets(0, 0, 5, 5);
            		gbc_lblP.gridx = 2;
            		gbc_lblP.gridy = 1;
            		panelCenter.add(lblP, gbc_lblP);
            	}
            	{
            		datumOdField = new PzDateField();
            		datumOdField.setEnabled(false);
            		GridBagConstraints gbc_textField_6 = new GridBagConstraints();
            		gbc_textField_6.fill = GridBagConstraints.HORIZONTAL;
            		gbc_textField_6.insets = new Insets(0, 0, 5, 5);
            		gbc_textField_6.gridx = 3;
            		gbc_textField_6.gridy = 1;
            		panelCenter.add(datumOdField, gbc_textField_6);
            	}
            	{
            		lblPoetniNalog = new JLabel("Početni nalog");
            		lblPoetniNalog.setEnabled(false);
            		GridBagConstraints gbc_lblPoetniNalog = new GridBagConstraints();
            		gbc_lblPoetniNalog.anchor = GridBagConstraints.EAST;
            		gbc_lblPoetniNalog.insets = new Insets(0, 0, 5, 5);
            		gbc_lblPoetniNalog.gridx = 5;
            		gbc_lblPoetniNalog.gridy = 1;
            		panelCenter.add(lblPoetniNalog, gbc_lblPoetniNalog);
            	}
            	{
            		brojNalogaOdField = new PzTextField();
            		// Both nalog bounds start at 0. If the user switches to Po broju naloga
            		// without typing, the range is 0 to 0, which passes the end-not-below-start
            		// check.
            		brojNalogaOdField.setVal(0);
            		brojNalogaOdField.setEnabled(false);
            		GridBagConstraints gbc_textField_8 = new GridBagConstraints();
            		gbc_textField_8.fill = GridBagConstraints.BOTH;
            		gbc_textField_8.insets = new Insets(0, 0, 5, 5);
            		gbc_textField_8.gridx = 6;
            		gbc_textField_8.gridy = 1;
            		panelCenter.add(brojNalogaOdField, gbc_textField_8);
            	}
            	{
            		lblKrajnjiDatum = new JLabel("Krajnji datum");
            		lblKrajnjiDatum.setEnabled(false);
            		GridBagConstraints gbc_lblKrajnjiDatum = new GridBagConstraints();
            		gbc_lblKrajnjiDatum.anchor = GridBagConstraints.EAST;
            		gbc_lblKrajnjiDatum.insets = new Insets(0, 0, 5, 5);
            		gbc_lblKrajnjiDatum.gridx = 2;
            		gbc_lblKrajnjiDatum.gridy = 2;
            		panelCenter.add(lblKrajnjiDatum, gbc_lblKrajnjiDatum);
            	}
            	{
            		datumDoField = new PzDateField();
            		datumDoField.setEnabled(false);
            		GridBagConstraints gbc_textField_7 = new GridBagConstraints();
            		gbc_textField_7.insets = new Insets(0, 0, 5, 5);
            		gbc_textField_7.fill = GridBagConstraints.BOTH;
            		gbc_textField_7.gridx = 3;
            		gbc_textField_7.gridy = 2;
            		panelCenter.add(datumDoField, gbc_textField_7);
            	}
            	{
            		lblKrajnjiNalog = new JLabel("Krajnji nalog");
            		lblKrajnjiNalog.setEnabled(false);
            		GridBagConstraints gbc_lblKrajnjiNalog = new GridBagConstraints();
            		gbc_lblKrajnjiNalog.anchor = GridBagConstraints.EAST;
            		gbc_lblKrajnjiNalog.insets = new Insets(0, 0, 5, 5);
            		gbc_lblKrajnjiNalog.gridx = 5;
            		gbc_lblKrajnjiNalog.gridy = 2;
            		panelCenter.add(lblKrajnjiNalog, gbc_lblKrajnjiNalog);
            	}
            	{
            		brojNalogaDoField = new PzTextField();
            		brojNalogaDoField.setVal(0);
            		brojNalogaDoField.setEnabled(false);
            		GridBagConstraints gbc_textField_9 = new GridBagConstraints();
            		gbc_textField_9.insets = new Insets(0, 0, 5, 5);
            		gbc_textField_9.fill = GridBagConstraints.BOTH;
            		gbc_textField_9.gridx = 6;
            		gbc_textField_9.gridy = 2;
            		panelCenter.add(brojNalogaDoField, gbc_textField_9);
            	}
            	{
            		// Defaults to Bez naloga u pripremi. No listener is attached because this
            		// choice matters only when the query is built and the report subtitle written.
            		pzRadioGroupNalozi = createRadioNalozi();
            		pzRadioGroupNalozi.setSelectedIndex(0);
            		// Assigned to the variable declared before the north block so the constraints
            		// stay in scope when panelSouth is built. The group goes in column 1, spans
            		// two columns and is anchored to the top.
            		gbc_pzRadioGroupNalozi = new GridBagConstraints();
            		gbc_pzRadioGroupNalozi.gridwidth = 2;
            		gbc_pzRadioGroupNalozi.insets = new Insets(0, 0, 0, 5);
            		gbc_pzRadioGroupNalozi.anchor = GridBagConstraints.NORTH;
            		gbc_pzRadioGroupNalozi.gridx = 1;
            		gbc_pzRadioGroupNalozi.gridy = 0;
            	}
            	{
            		// Defaults to Bez ograničenja, which matches the disabled state already given
            		// to every date and nalog input above.
            		pzRadioGroupOgranicenja = createRadioOgranicenja();
            		pzRadioGroupOgranicenja.setSelectedIndex(0);
            		pzRadioGroupOgranicenja.addRadioGroupListener(new PzRadioGroupListener() {

            			@Override
            			public void selectionChanged(PzRadioGroupEvent evt) {

            				if (evt.getStateChange() == ItemEvent.DESELECTED) return;

            				// Bez ograničenja turns off every date and nalog input but leaves the
            				// nalozi group usable. Both nalozi options have unrestricted queries
            				// in prikaziStavke.
            				if (evt.getValue().equals("Bez ograničenja")) {
            					lblP.setEnabled(false);
            					lblKrajnjiDatum.setEnabled(false);
            					lblPoetniNalog.setEnabled(false);
            					lblKrajnjiNalog.setEnabled(false);
            					brojNalogaOdField.setEnabled(false);
            					brojNalogaDoField.setEnabled(false);
            					datumOdField.setEnabled(false);
            					datumDoField.setEnabled(false);
            					pzRadioGroupNalozi.setEnabled(true);
            				}
            				else if (evt.getValue().equals("Po datumu promene")) {
            					// Po datumu promene enables only the date pair. The nalog numbers
            					// go off, and the nalozi group stays free.
            					lblP.setEnabled(true);
            					lblKrajnjiDatum.setEnabled(true);
            					lblPoetniNalog.setEnabled(false);
            					lblKrajnjiNalog.setEnabled(false);
            					brojNalogaOdField.setEnabled(false);
            					brojNalogaDoField.setEnabled(false);
            					datumOdField.setEnabled(true);
            					datumDoField.setEnabled(true);
            					pzRadioGroupNalozi.setEnabled(true);
            				}
            				else if (evt.getValue().equals("Po broju naloga")) {
            					// Po broju naloga is the reverse: nalog bounds on, dates and their
            					// captions off, and the nalozi group still free.
            					lblP.setEnabled(false);
            					lblKrajnjiDatum.setEnabled(false);
            					lblPoetniNalog.setEnabled(true);
            					lblKrajnjiNalog.setEnabled(true);
            					brojNalogaOdField.setEnabled(true);
            					brojNalogaDoField.setEnabled(true);
            					datumOdField.setEnabled(false);
            					datumDoField.setEnabled(false);
            					pzRadioGroupNalozi.setEnabled(true);
            				}
            				else if (evt.getValue().equals("Po datumu naloga")) {
            					// Po datumu naloga enables the dates like Po datumu promene. It
            					// also locks the nalozi group and resets it to index 0, the first
            					// label in createRadioNalozi, Bez naloga u pripremi. prikaziStavke
            					// builds a query for this restriction only under that nalozi
            					// choice, so the lock keeps the two selections consistent.
            					lblP.setEnabled(true);
            					lblKrajnjiDatum.setEnabled(true);
            					lblPoetniNalog.setEnabled(false);
            					lblKrajnjiNalog.setEnabled(false);
            					brojNalogaOdField.setEnabled(false);
            					brojNalogaDoField.setEnabled(false);
            					datumOdField.setEnabled(true);
            					datumDoField.setEnabled(true);
            					pzRadioGroupNalozi.setEnabled(false);
            					pzRadioGroupNalozi.setSelectedIndex(0);
            				}
            			}
            		});
            		GridBagConstraints gbc_pzRadioGroupOgranicenja = new GridBagConstraints();
            		gbc_pzRadioGroupOgranicenja.insets = new Insets(0, 0, 0, 5);
            		gbc_pzRadioGroupOgranicenja.gridheight = 4;
            		gbc_pzRadioGroupOgranicenja.fill = GridBagConstraints.HORIZONTAL;
            		gbc_pzRadioGroupOgranicenja.gridx = 0;
            		gbc_pzRadioGroupOgranicenja.gridy = 0;
            		panelCenter.add(pzRadioGroupOgranicenja, gbc_pzRadioGroupOgranicenja);
            	}
            }
            {
            	// Bottom row that holds only the nalozi group. Its fixed columns are 102, 130 and
            	// 258 px, and the group occupies column 1 spanning two.
            	JPanel panelSouth = new JPanel();
            	panelSouth.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Nalozi u pripremi", TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION));
            	GridBagConstraints gbc_panelSouth = new GridBagConstraints();
            	gbc_panelSouth.fill = GridBagConstraints.BOTH;
            	gbc_panelSouth.insets = new Insets(0, 0, 5, 0);
            	gbc_panelSouth.gridx = 0;
            	gbc_panelSouth.gridy = 2;
            	mainPanel.add(panelSouth, gbc_panelSouth);
            	GridBagLayout gbl_panelSouth = new GridBagLayout();
            	gbl_panelSouth.columnWidths = new int[]{102, 130, 258, 0};
            	gbl_panelSouth.rowHeights = new int[]{23, 0};
            	gbl_panelSouth.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
            	gbl_panelSouth.rowWeights = new double[]{0.0, Double.MIN_VALUE};
            	panelSouth.setLayout(gbl_panelSouth);
            	// Uses the group and the constraints prepared in the middle block. This line must
            	// stay after that block, or both would still be unset here.
            	panelSouth.add(pzRadioGroupNalozi, gbc_pzRadioGroupNalozi);
            }
            {
                // OK button in row 3. Its action command prikazi is the only one actionPerformed
                // reacts to, and registering it as the root pane's default button lets Enter
                // trigger it.
                btnOk = new PzButton();
                GridBagConstraints gbc_btnOk = new GridBagConstraints();
                gbc_btnOk.gridx = 0;
                gbc_btnOk.gridy = 3;
                mainPanel.add(btnOk, gbc_btnOk);
                AnchorLayout myLayout = new AnchorLayout();
                btnOk.setLayout(myLayout);
                btnOk.setText("OK");
                // ClassLoader.getResource takes a path from the classpath root, not from this
                // class's package, so the full package path is spelled out.
                btnOk.setIcon(new ImageIcon(getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/check.png")));
                btnOk.setPreferredSize(new Dimension(164, 31));
                btnOk.setActionCommand("prikazi");
                btnOk.addActionListener(this);
                btnOk.requestFocus();
                this.getRootPane().setDefaultButton(btnOk);
            }
        }
    }


    /**
     * Checks only the inputs the current selections use, in this order: konto range, sintetika
     * range, klasa range, dates, nalog numbers. Each failed check shows a message, focuses the
     * offending field and returns, so at most one message appears per click. When every check
     * passes, it shows the wait status and runs prikaziStavke on a SwingWorker.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	String actionCommand = e.getActionCommand();
    	
    	if(actionCommand.equals("prikazi")) {
    		// The konto range is checked only for the two balance types that read it, and only
    		// with Grupa konta. Under Sva konta, leftover text in the fields is ignored.
    		if ((pzRadioGroupBilansi.getSelectedValue().equals("Kompletan bruto bilans") ||
					pzRadioGroupBilansi.getSelectedValue().equals("Bilans analitike")) &&
					pzRadioGroupIntervalKonta.getSelectedValue().equals("Grupa konta")) {
				// The empty checks must come before the numeric comparison, since Integer.valueOf
				// cannot parse an empty string.
				if (kontoOdField.getVal().equals("")) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Početni konto nije unesen.");
					kontoOdField.requestFocus();
					return;
				}

				if (kontoDoField.getVal().equals("")) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Krajnji konto nije unesen.");
					kontoDoField.requestFocus();
					return;
				}

				// Codes are compared as integers here, so 2010 to 2099 passes and 2100 to 2010 is
				// rejected. The SQL later places the same codes inside quotes, where they are
				// compared as text.
				if (Integer.valueOf(kontoDoField.getVal()) < Integer.valueOf(kontoOdField.getVal())) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Krajnji konto je manji od početnog.");
					kontoDoField.requestFocus();
					return;
				}
			}

			// Same three-step check (start present, end present, end not below start) for the
			// sintetika bounds, applied only to Bilans sintetike with Izabrana sintetika.
			if (pzRadioGroupBilansi.getSelectedValue().equals("Bilans sintetike") &&
					pzRadioGroupIntervalSintetika.getSelectedValue().equals("Izabrana sintetika")) {
				if (sintetikaOdField.getVal().equals("")) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Početna sintetika nije unesena.");
					sintetikaOdField.requestFocus();
					return;
				}

				if (sintetikaDoField.getVal().equals("")) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Krajnja sintetika nije unesena.");
					sintetikaDoField.requestFocus();
					return;
				}

				if (Integer.valueOf(sintetikaDoField.getVal()) < Integer.valueOf(sintetikaOdField.getVal())) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Krajnja sintetika je manja od početne.");
					sintetikaDoField.requestFocus();
					return;
				}
			}

			// The klasa bounds are single characters parsed as integers: 5 to 3 is rejected and 3
			// to 5 passes.
			if (pzRadioGroupBilansi.getSelectedValue().equals("Bilans klasa") &&
					pzRadioGroupIntervalKlasa.getSelectedValue().equals("Izabrane klase")) {
				if (klasaOdField.getVal().equals("")) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Početna klasa nije unesena.");
					klasaOdField.requestFocus();
					return;
				}

				if (klasaDoField.getVal().equals("")) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Krajnja klasa nije unesena.");
					klasaDoField.requestFocus();
					return;
				}

				if (Integer.valueOf(klasaDoField.getVal()) < Integer.valueOf(klasaOdField.getVal())) {
					PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Krajnja klasa je manja od početne.");
					klasaDoField.requestFocus();
					return;
				}
			}

			// Both date restrictions share this check. An end date strictly before the start is
			// rejected, and equal dates pass because before returns false for the same instant.
			if ((pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene") ||
					pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) && datumDoField.getVal().before(datumOdField.getVal())) {
				PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Krajnji datum je manji od početnog.");
				datumDoField.requestFocus();
				return;
			}

			// Nalog numbers are parsed as int, so 900 to 1000 passes even though 1000 sorts before
			// 900 as text.
			if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga") && Integer.valueOf(brojNalogaDoField.getVal())
			< Integer.valueOf(brojNalogaOdField.getVal())) {
				PzSwingUtility.showErrorMessage(SwingUtilities.getRoot(this), "Broj krajnjeg naloga je manji od broja početnog naloga.");
				brojNalogaDoField.requestFocus();
				return;
			}

			// The status is shown before the worker starts and hidden in done. Swing calls done on
			// the event thread once doInBackground has ended, whether it finished normally or by
			// throwing.
			PzWorkerDialog.showStatus("Molimo sačekajte...", this);
    		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>() {

				@Override
				protected Object doInBackground() throws Exception {
					// Runs off the event thread, so the query does not freeze the dialog. It
					// returns nothing, so the worker's result is always null.
					prikaziStavke();
					return null;
				}

				@Override
				protected void done() {
					PzWorkerDialog.hideStatus();
				}

			};
			
			worker.execute();
    	}
    }
    
    /**
     * Selects one SQL template from four choices: restriction, balance type, nalozi and interval.
     * It then fills the :name markers with field text by String.replace; these are not bound
     * parameters. Every template returns oznKonto, analitika, naziv and four amount columns for
     * konto rows with an empty tipanalitike and a non-empty oznkonto, ordered by the first two
     * columns. The cursor obtained replaces the cursor field, and its rows go to showReport or,
     * when there are none, an information message is shown.
     */
    private void prikaziStavke() {
    	// Closes the cursor from the previous run before the field is overwritten below, so
    	// repeated clicks do not leave older cursors open.
    	if (cursor != null)
			cursor.close();
		// One EntityManager from PzEntityManager serves this single query and is closed as soon as
		// the cursor has been fetched.
		EntityManager em = PzEntityManager.getEm();
		Query q = null;
		String query = "";

		// Unrestricted case. Columns 4 and 5 come from a left join to stavkanzk rows whose idNalog
		// is -1, and columns 6 and 7 are correlated sums over rows with idNalog above -1. A konto
		// with no joined row gets nulls in 4 and 5, and SQL SUM over no rows gives null, not zero,
		// in 6 and 7.
		if (pzRadioGroupOgranicenja.getSelectedValue().equals("Bez ograničenja")) {

			if(pzRadioGroupBilansi.getSelectedValue().equals("Kompletan bruto bilans") ||
					pzRadioGroupBilansi.getSelectedValue().equals("Bilans analitike")) {

				// Bez naloga u pripremi adds n.arhiviran=1 to both sum subqueries, so only stavke
				// of nalozi marked arhiviran 1 are counted. The Sa nalozima variants further down
				// drop that condition and count every nalog above -1.
				if (pzRadioGroupNalozi.getSelectedValue().equals("Bez naloga u pripremi")) {
					if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Sva konta")) {
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
								"and n.idNalog >-1), (SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 and n.idNalog >-1)" +
								" FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' order by 1, 2 ASC";
					}
					else if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Grupa konta")) {
						// Same as the Sva konta query plus a range on k.oznKonto. The markers sit
						// inside single quotes in the template, so the pasted codes become string
						// literals and the bounds are compared as text.
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
								"and n.idNalog >-1), (SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 and n.idNalog >-1)" +
								" FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
								"AND k.oznKonto>=':oznakaKonta1' AND k.oznKonto<=':oznakaKonta2' " +
								"order by 1, 2 ASC";

						// String.replace substitutes every occurrence, so one call per marker is
						// enough. Neither marker name contains the other, so the order of the two
						// calls does not matter.
						query = query.replace(":oznakaKonta1", kontoOdField.getVal())
								.replace(":oznakaKonta2", kontoDoField.getVal());
					}
				}
				else {
					// Sa nalozima u pripremi: the same two templates as above, with the arhiviran
					// filter removed from both subqueries.
					if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Sva konta")) {
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1), " +
								"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1)" +
								" FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' order by 1, 2 ASC";
					}
					else if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Grupa konta")) {
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1), " +
								"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1)" +
								" FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
								"AND k.oznKonto>=':oznakaKonta1' AND k.oznKonto<=':oznakaKonta2' " +
								"order by 1, 2 ASC";

						query = query.replace(":oznakaKonta1", kontoOdField.getVal())
								.replace(":oznakaKonta2", kontoDoField.getVal());
					}
				}
			}
			else if(pzRadioGroupBilansi.getSelectedValue().equals("Bilans sintetike")) {

				// Bilans sintetike reuses the per-konto rows. With Sva sintetika the query text
				// equals the Sva konta one, so what the printed report shows differs only through
				// the flags set in showReport.
				if (pzRadioGroupNalozi.getSelectedValue().equals("Bez naloga u pripremi")) {

					if(pzRadioGroupIntervalSintetika.getSelectedValue().equals("Sva sintetika")) {
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
								"and n.arhiviran=1 and n.idNalog >-1), (SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
								"and n.idNalog >-1) FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' order by 1, 2 ASC";
					}
					else if (pzRadioGroupIntervalSintetika.getSelectedValue().equals("Izabrana sintetika")) {
						// Izabrana sintetika filters on the first three characters of the code as
						// text. With bounds 200 and 209, a code 2045 has the prefix 204 and is
						// kept, while 2105 has the prefix 210 and is dropped.
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and " +
								"n.arhiviran=1 and n.idNalog >-1), (SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
								"and n.idNalog >-1) FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' AND substr(k.oznKonto,1,3)>=':sintetika1' AND " +
								"substr(k.oznKonto,1,3)<=':sintetika2' order by 1, 2 ASC";

						query = query.replace(":sintetika1", sintetikaOdField.getVal()).replace(":sintetika2", sintetikaDoField.getVal());
					}
				}
				else {

					if(pzRadioGroupIntervalSintetika.getSelectedValue().equals("Sva sintetika")) {
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1), " +
								"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1)" +
								" FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' order by 1, 2 ASC";
					}
					else if(pzRadioGroupIntervalSintetika.getSelectedValue().equals("Izabrana sintetika")) {
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, " +
								"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1), " +
								"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1)" +
								" FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' AND substr(k.oznKonto,1,3)>=':sintetika1' AND " +
								"substr(k.oznKonto,1,3)<=':sintetika2' order by 1, 2 ASC";

						query = query.replace(":sintetika1", sintetikaOdField.getVal()).replace(":sintetika2", sintetikaDoField.getVal());
					}
				}
			}
			else if (pzRadioGroupBilansi.getSelectedValue().equals("Bilans klasa")) {

				if (pzRadioGroupNalozi.getSelectedValue().equals("Bez naloga u pripremi")) {

					if(pzRadioGroupIntervalKlasa.getSelectedValue().equals("Sve klase")) {
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
								"and n.idNalog >-1), (SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
								"and n.idNalog >-1) FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' order by 1, 2 ASC";
					}
					else if (pzRadioGroupIntervalKlasa.getSelectedValue().equals("Izabrane klase")) {
						// Izabrane klase keeps codes whose first character lies between the klasa
						// bounds. With 1 and 2, codes starting with 1 or 2 stay and codes starting
						// with 3 are dropped.
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
								"and n.idNalog >-1), (SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
								"and n.idNalog >-1) FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' AND substr(k.oznKonto,1,1)>=':klasa1' AND " +
								"substr(k.oznKonto,1,1)<=':klasa2' order by 1, 2 ASC";

						query = query.replace(":klasa1", klasaOdField.getVal()).replace(":klasa2", klasaDoField.getVal());
					}
				}
				else {

					if(pzRadioGroupIntervalKlasa.getSelectedValue().equals("Sve klase")) {
						query  = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1), " +
								"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1) " +
								"FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' order by 1, 2 ASC";
					}
					else if(pzRadioGroupIntervalKlasa.getSelectedValue().equals("Izabrane klase")) {
						query = "SELECT k.oznKonto, k.analitika, k.naziv, s1.duguje, s1.potrazuje, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
								"and n.idNalog >-1), (SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
								"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
								"and n.idNalog >-1) FROM konto k " +
								"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika and s1.idNalog=-1) " +
								"WHERE k.tipanalitike='' and k.oznkonto<>'' AND substr(k.oznKonto,1,1)>=':klasa1' AND " +
								"substr(k.oznKonto,1,1)<=':klasa2' order by 1, 2 ASC";

						query = query.replace(":klasa1", klasaOdField.getVal()).replace(":klasa2", klasaDoField.getVal());
					}
				}
			}

			// A native query sends the text straight to the database, so table and column names
			// here must match the schema rather than entity or field names.
			q = em.createNativeQuery(query);
			// With this EclipseLink hint, getSingleResult returns a ScrollableCursor over the rows
			// instead of a list, which is what the cast further down expects.
			q.setHint("eclipselink.cursor.scrollable", "True");
		}

		else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene") ||
				pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga") ||
				pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

			// Restricted cases split the amounts into two pairs: totals before the range and
			// totals inside it. With nalog bounds 15 and 30, the first pair covers rows with
			// idNalog -1 or below 15, and the second covers 15 through 30.
			if(pzRadioGroupBilansi.getSelectedValue().equals("Kompletan bruto bilans") ||
					pzRadioGroupBilansi.getSelectedValue().equals("Bilans analitike")) {

				// Bez naloga u pripremi with a restriction: all four amounts are correlated
				// subqueries that carry n.arhiviran=1. The left join to s1 feeds no column; the
				// GROUP BY folds the joined rows back into one row per oznKonto, analitika and
				// naziv.
				if (pzRadioGroupNalozi.getSelectedValue().equals("Bez naloga u pripremi")) {

					if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Sva konta")) {
						if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// Po datumu promene compares s2.datknjizenja. It must be before
							// :datum1 for the first pair and between :datum1 and :datum2 inclusive
							// for the second, and rows with idNalog -1 count in the first pair
							// whatever their date.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
									"and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
									"and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							// Both dates enter through toString, so the cast in the SQL receives
							// whatever text the date object prints.
							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString());
						}
						else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							// Po broju naloga uses s2.idNalog itself as the range: below :nalog1
							// for the first pair, :nalog1 through :nalog2 for the second. These
							// markers are not quoted, so the values are pasted in as numbers.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
									"and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
									"and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

							// Po datumu naloga compares the nalog header date n.datum instead of
							// each stavka's datknjizenja, so all stavke of one nalog fall on the
							// same side of the bounds.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
									"and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
									"and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString());
						}
					}

					else if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Grupa konta")) {

						if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// Grupa konta repeats the konto text range on s2.oznKonto inside every
							// subquery as well as on k.oznKonto outside. Each subquery already
							// ties s2.oznKonto to k.oznKonto, so the outer filter is what limits
							// which rows appear.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and k.oznKonto>=':oznakaKonta1' AND k.oznKonto<=':oznakaKonta2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							// Four markers are replaced here, dates first and konto bounds after.
							// No marker name contains another, so the order of the calls does not
							// change the result.
							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString())
									.replace(":oznakaKonta1", kontoOdField.getVal().toString())
									.replace(":oznakaKonta2", kontoDoField.getVal().toString());
						}
						else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and k.oznKonto>=':oznakaKonta1' AND k.oznKonto<=':oznakaKonta2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString())
									.replace(":oznakaKonta1", kontoOdField.getVal().toString())
									.replace(":oznakaKonta2", kontoDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
									"and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.oznKonto>=':oznakaKonta1' AND s2.oznKonto<=':oznakaKonta2' " +
									"and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and k.oznKonto>=':oznakaKonta1' AND k.oznKonto<=':oznakaKonta2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString())
									.replace(":oznakaKonta1", kontoOdField.getVal().toString())
									.replace(":oznakaKonta2", kontoDoField.getVal().toString());
						}
					}
				}

				else {

					// Sa nalozima u pripremi with a restriction: the first pair is sum over s1,
					// filtered in the ON clause with no Nzk join and no arhiviran test. The second
					// pair counts every nalog above -1 inside the range.
					if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Sva konta")) {

						if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// Rows with idNalog -1 or datknjizenja before :datum1 go into the
							// first pair. Filtering in the ON clause rather than in WHERE keeps
							// konto rows with no match, which then show null sums.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.datknjizenja<cast(':datum1' as date))) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString());
						}
						else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							// The same construction by nalog number: the join keeps rows with
							// idNalog -1 or below :nalog1, and the subqueries sum :nalog1 through
							// :nalog2.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.idnalog<:nalog1)) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

						}
					}

					else if(pzRadioGroupIntervalKonta.getSelectedValue().equals("Grupa konta")) {

						if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// Adds the outer konto text range to the query above. Unlike the Bez
							// naloga variant, the subqueries carry no oznKonto range of their own.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.datknjizenja<cast(':datum1' as date))) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and k.oznKonto>=':oznakaKonta1' AND k.oznKonto<=':oznakaKonta2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString())
									.replace(":oznakaKonta1", kontoOdField.getVal().toString())
									.replace(":oznakaKonta2", kontoDoField.getVal().toString());
						}
						else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.idnalog<:nalog1)) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and k.oznKonto>=':oznakaKonta1' AND k.oznKonto<=':oznakaKonta2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString())
									.replace(":oznakaKonta1", kontoOdField.getVal().toString())
									.replace(":oznakaKonta2", kontoDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

						}
					}
				}
			}

			else if(pzRadioGroupBilansi.getSelectedValue().equals("Bilans sintetike")) {

				if (pzRadioGroupNalozi.getSelectedValue().equals("Bez naloga u pripremi")) {

					if(pzRadioGroupIntervalSintetika.getSelectedValue().equals("Sva sintetika")) {

						if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// Sva sintetika under a restriction uses the same three templates as
							// Sva konta with Bez naloga u pripremi.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString());
						}
						else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString());
						}
					}

					else if (pzRadioGroupIntervalSintetika.getSelectedValue().equals("Izabrana sintetika")) {

						if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// Izabrana sintetika applies the three-character prefix range both in
							// the outer WHERE and in every subquery. These templates use
							// :oznakaSintetike1 and :oznakaSintetike2, while the unrestricted and
							// Sa nalozima templates use :sintetika1 and :sintetika2, so each
							// template must be paired with its own replace calls.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.arhiviran=1 " +
									"and n.idNalog >-1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and substr(k.oznKonto,1,3)>=':oznakaSintetike1' AND substr(k.oznKonto,1,3)<=':oznakaSintetike2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString())
									.replace(":oznakaSintetike1", sintetikaOdField.getVal().toString())
									.replace(":oznakaSintetike2", sintetikaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							// Nalog-number version of the query above. The prefix range is kept,
							// and the subqueries test s2.idNalog against :nalog1 and :nalog2.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and " +
									"n.arhiviran=1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n where k.oznKonto = s2.oznKonto " +
									"and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n where k.oznKonto = s2.oznKonto " +
									"and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n where k.oznKonto = s2.oznKonto " +
									"and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and substr(k.oznKonto,1,3)>=':oznakaSintetike1' AND substr(k.oznKonto,1,3)<=':oznakaSintetike2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString())
									.replace(":oznakaSintetike1", sintetikaOdField.getVal().toString())
									.replace(":oznakaSintetike2", sintetikaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,3)>=':oznakaSintetike1' AND " +
									"substr(s2.oznKonto,1,3)<=':oznakaSintetike2' and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and substr(k.oznKonto,1,3)>=':oznakaSintetike1' AND substr(k.oznKonto,1,3)<=':oznakaSintetike2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString())
									.replace(":oznakaSintetike1", sintetikaOdField.getVal().toString())
									.replace(":oznakaSintetike2", sintetikaDoField.getVal().toString());
						}
					}
				}
				else {

					if(pzRadioGroupIntervalSintetika.getSelectedValue().equals("Sva sintetika")) {
						if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {
							// For Sa nalozima u pripremi with Sva sintetika, the templates are the
							// same as the Sva konta ones for that nalozi choice.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.datknjizenja<cast(':datum1' as date))) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString());
						}
						else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {
							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.idnalog<:nalog1)) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

						}
					}

					else if (pzRadioGroupIntervalSintetika.getSelectedValue().equals("Izabrana sintetika")) {

						if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// Izabrana sintetika with nalozi in preparation filters the prefix
							// only in the outer WHERE, through the :sintetika1 and :sintetika2
							// markers.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.datknjizenja<cast(':datum1' as date))) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' and substr(k.oznKonto,1,3)>=':sintetika1' AND " +
									"substr(k.oznKonto,1,3)<=':sintetika2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString())
									.replace(":sintetika1", sintetikaOdField.getVal().toString())
									.replace(":sintetika2", sintetikaDoField.getVal().toString());
						}
						else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.idnalog<:nalog1)) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' and substr(k.oznKonto,1,3)>=':sintetika1' AND " +
									"substr(k.oznKonto,1,3)<=':sintetika2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString())
									.replace(":sintetika1", sintetikaOdField.getVal().toString())
									.replace(":sintetika2", sintetikaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

						}
					}
				}
			}
			else if (pzRadioGroupBilansi.getSelectedValue().equals("Bilans klasa")) {

				if (pzRadioGroupNalozi.getSelectedValue().equals("Bez naloga u pripremi")) {

					// The Bilans klasa branches follow the sintetika ones with a one-character
					// prefix. The Bez naloga templates use the :oznakaKlase markers.
					if(pzRadioGroupIntervalKlasa.getSelectedValue().equals("Sve klase")) {

						if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString());
						}
					}

					else if (pzRadioGroupIntervalKlasa.getSelectedValue().equals("Izabrane klase")) {

						if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// With klasa bounds 4 and 6, a code 4350 passes both the outer prefix
							// test and the subquery prefix tests, because substr of the code gives
							// 4.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and (n.idNalog =-1 or s2.datknjizenja<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog "+
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND "+
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and substr(k.oznKonto,1,1)>=':oznakaKlase1' AND substr(k.oznKonto,1,1)<=':oznakaKlase2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString())
									.replace(":oznakaKlase1", klasaOdField.getVal().toString())
									.replace(":oznakaKlase2", klasaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog "+
									"and n.arhiviran=1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND "+
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and (n.idNalog =-1 or s2.idNalog<:nalog1)), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and s2.idNalog>=:nalog1 and s2.idNalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and substr(k.oznKonto,1,1)>=':oznakaKlase1' AND substr(k.oznKonto,1,1)<=':oznakaKlase2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString())
									.replace(":oznakaKlase1", klasaOdField.getVal().toString())
									.replace(":oznakaKlase2", klasaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and (n.idNalog =-1 or n.datum<cast(':datum1' as date))), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.arhiviran=1 and n.idNalog >-1 and substr(s2.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(s2.oznKonto,1,1)<=':oznakaKlase2' and n.datum>=cast(':datum1' as date) AND n.datum<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"and substr(k.oznKonto,1,1)>=':oznakaKlase1' AND substr(k.oznKonto,1,1)<=':oznakaKlase2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString())
									.replace(":oznakaKlase1", klasaOdField.getVal().toString())
									.replace(":oznakaKlase2", klasaDoField.getVal().toString());
						}
					}
				}

				else {

					if(pzRadioGroupIntervalKlasa.getSelectedValue().equals("Sve klase")) {

						if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// Sa nalozima u pripremi for Sve klase uses the same join-filtered
							// first pair as the Sva konta version.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1 " +
									"and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), (SELECT sum(s2.potrazuje) " +
									"from stavkanzk s2, Nzk n where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.datknjizenja<cast(':datum1' as date))) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString());
						}
						else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.idnalog<:nalog1)) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

						}
					}

					else if (pzRadioGroupIntervalKlasa.getSelectedValue().equals("Izabrane klase")) {

						if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene")) {

							// Izabrane klase here also uses the :oznakaKlase markers, but only in
							// the outer WHERE.
							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), (SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog and n.idNalog >-1 " +
									"and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)), (SELECT sum(s2.potrazuje) " +
									"from stavkanzk s2, Nzk n where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.datknjizenja>=cast(':datum1' as date) AND s2.datknjizenja<=cast(':datum2' as date)) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.datknjizenja<cast(':datum1' as date))) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' and substr(k.oznKonto,1,1)>=':oznakaKlase1' AND " +
									"substr(k.oznKonto,1,1)<=':oznakaKlase2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":datum1", datumOdField.getVal().toString())
									.replace(":datum2", datumDoField.getVal().toString())
									.replace(":oznakaKlase1", klasaOdField.getVal().toString())
									.replace(":oznakaKlase2", klasaDoField.getVal().toString());
						}
						else if(pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga")) {

							query = "SELECT k.oznKonto, k.analitika, k.naziv, sum(s1.duguje), sum(s1.potrazuje), " +
									"(SELECT sum(s2.duguje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2), " +
									"(SELECT sum(s2.potrazuje) from stavkanzk s2, Nzk n " +
									"where k.oznKonto = s2.oznKonto and k.analitika = s2.analitika and s2.idNalog = n.idNalog " +
									"and n.idNalog >-1 and s2.idnalog>=:nalog1 AND s2.idnalog<=:nalog2) " +
									"FROM konto k " +
									"left join stavkanzk s1 on (k.oznKonto = s1.oznKonto and k.analitika = s1.analitika " +
									"and (s1.idNalog=-1 or s1.idnalog<:nalog1)) " +
									"WHERE k.tipanalitike='' and k.oznkonto<>'' and substr(k.oznKonto,1,1)>=':oznakaKlase1' " +
									"AND substr(k.oznKonto,1,1)<=':oznakaKlase2' " +
									"GROUP BY k.oznKonto, k.analitika, k.naziv " +
									"order by 1, 2 ASC";

							query = query.replace(":nalog1", brojNalogaOdField.getVal().toString())
									.replace(":nalog2", brojNalogaDoField.getVal().toString())
									.replace(":oznakaKlase1", klasaOdField.getVal().toString())
									.replace(":oznakaKlase2", klasaDoField.getVal().toString());
						}
						else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga")) {

						}
					}
				}
			}

			// Reached for all three restricted kinds. The same hint as in the unrestricted branch
			// keeps the result type identical for the cast below.
			q = em.createNativeQuery(query);
			q.setHint("eclipselink.cursor.scrollable", "True");
		}

		// The cast relies on the scrollable hint set in both branches. Storing the cursor in the
		// field lets a later run or the window-closing handler close it.
		cursor =  (ScrollableCursor)q.getSingleResult();
		// The EntityManager is closed here, while the cursor remains in the field and is what
		// showReport reads.
		em.close();

		// When the cursor's size is zero, the Nema podataka information message is shown instead
		// of an empty report.
		if(cursor.size() > 0)
			showReport(cursor);
		else
			JOptionPane.showMessageDialog(SwingUtilities.getRoot(this),
					"Nema podataka za štampu", "Obaveštenje", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Wraps the cursor in a PzScrollableDataSource together with the company entity, fills report
     * parameters from the same selections prikaziStavke used, and opens bruto_bilans.jasper. All
     * four balance types share that one compiled report and differ only in naziv, title and four
     * prikaz flags. Any exception, from building the data source or the report, goes to
     * PzMysqlExceptionHandler with this dialog.
     */
    public void showReport(ScrollableCursor cursor) {
		try {

			Vector<PzEntity> eData = new Vector<PzEntity>();
			// The company entity from PzFirma is the only element of eData and travels to the data
			// source alongside the cursor rows.
			eData.add(PzFirma.getFirma());

			PzScrollableDataSource ds = new PzScrollableDataSource(cursor, eData, null);
			HashMap<String, Object> params = new HashMap<String, Object>();

			// Kompletan bruto bilans turns on all four flags: detail rows, per-konto sums,
			// sintetika rows and per-klasa sums.
			if (pzRadioGroupBilansi.getSelectedValue().equals("Kompletan bruto bilans")) {

				// The title names the konto range only under Grupa konta. Otherwise an empty title
				// is put, so the title parameter is always present.
				if (pzRadioGroupIntervalKonta.getSelectedValue().equals("Grupa konta")) params.put("title", "od konta: " + kontoOdField.getVal() + " do konta " + kontoDoField.getVal());
				else params.put("title", "");
				
				params.put("naziv", "BRUTO BILANS");
				params.put("prikazDetail", "da");
				params.put("prikazSumePoKontu", "da");
				params.put("prikazSintetike", "da");
				params.put("prikazSumePoKlasi", "da");
				// dodatak is appended to every subtitle variant, so the nalozi choice shows in the
				// report whatever the restriction.
				String dodatak = "";
				if(pzRadioGroupNalozi.getSelectedValue().equals("Sa nalozima u pripremi")) dodatak = " - sa nalozima u pripremi";

				// Dates in the subtitle come from getText, the fields' displayed text, while the
				// SQL used getVal().toString(). Nalog bounds use getVal in both places.
				if(pzRadioGroupOgranicenja.getSelectedValue().equals("Bez ograničenja"))				
					params.put("subtitle", "bez ograničenja" + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene"))
					params.put("subtitle", "po datumu promene od: " + datumOdField.getText() + " do " + datumDoField.getText() + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga"))
					params.put("subtitle", "po broju naloga od: " + brojNalogaOdField.getVal() + " do " + brojNalogaDoField.getVal() + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga"))
					params.put("subtitle", "po datumu naloga od: " + datumOdField.getText() + " do " + datumDoField.getText() + dodatak);

				// This classpath path is repeated in all four branches, so moving or renaming the
				// compiled report means changing every call.
				PzReportManager.createAndShowReport(this, ds, this.getClass().getClassLoader().getResource(
						"rs/evvinor/finansije/resource/reports/compiled/bruto_bilans.jasper"), params, null);

			}
			else if (pzRadioGroupBilansi.getSelectedValue().equals("Bilans analitike")) {

				if (pzRadioGroupIntervalKonta.getSelectedValue().equals("Grupa konta")) params.put("title", "od konta: " + kontoOdField.getVal() + " do konta " + kontoDoField.getVal());
				else params.put("title", "");
				
				// Bilans analitike keeps detail rows and per-konto sums but hides sintetika rows
				// and klasa sums.
				params.put("naziv", "BILANS ANALITIKE");
				params.put("prikazDetail", "da");
				params.put("prikazSumePoKontu", "da");
				params.put("prikazSintetike", "ne");
				params.put("prikazSumePoKlasi", "ne");
				String dodatak = "";
				if(pzRadioGroupNalozi.getSelectedValue().equals("Sa nalozima u pripremi")) dodatak = " - sa nalozima u pripremi";

				if(pzRadioGroupOgranicenja.getSelectedValue().equals("Bez ograničenja"))				
					params.put("subtitle", "bez ograničenja" + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene"))
					params.put("subtitle", "po datumu promene od: " + datumOdField.getText() + " do " + datumDoField.getText() + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga"))
					params.put("subtitle", "po broju naloga od: " + brojNalogaOdField.getVal() + " do " + brojNalogaDoField.getVal() + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga"))
					params.put("subtitle", "po datumu naloga od: " + datumOdField.getText() + " do " + datumDoField.getText() + dodatak);

				PzReportManager.createAndShowReport(this, ds, this.getClass().getClassLoader().getResource(
						"rs/evvinor/finansije/resource/reports/compiled/bruto_bilans.jasper"), params, null);

			}
			else if (pzRadioGroupBilansi.getSelectedValue().equals("Bilans sintetike")) {

				// The title names the sintetika range only under Izabrana sintetika; otherwise an
				// empty title is put.
				if (pzRadioGroupIntervalSintetika.getSelectedValue().equals("Izabrana sintetika")) params.put("title", "od sintetike: " + sintetikaOdField.getVal() + " do sintetike " + sintetikaDoField.getVal());
				else params.put("title", "");
				
				// Bilans sintetike hides detail rows and per-konto sums and shows sintetika rows
				// and per-klasa sums.
				params.put("naziv", "BILANS SINTETIKE");
				params.put("prikazDetail", "ne");
				params.put("prikazSumePoKontu", "ne");
				params.put("prikazSintetike", "da");
				params.put("prikazSumePoKlasi", "da");
				String dodatak = "";
				if(pzRadioGroupNalozi.getSelectedValue().equals("Sa nalozima u pripremi")) dodatak = " - sa nalozima u pripremi";

				if(pzRadioGroupOgranicenja.getSelectedValue().equals("Bez ograničenja"))				
					params.put("subtitle", "bez ograničenja" + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene"))
					params.put("subtitle", "po datumu promene od: " + datumOdField.getText() + " do " + datumDoField.getText() + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga"))
					params.put("subtitle", "po broju naloga od: " + brojNalogaOdField.getVal() + " do " + brojNalogaDoField.getVal() + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga"))
					params.put("subtitle", "po datumu naloga od: " + datumOdField.getText() + " do " + datumDoField.getText() + dodatak);

				PzReportManager.createAndShowReport(this, ds, this.getClass().getClassLoader().getResource(
						"rs/evvinor/finansije/resource/reports/compiled/bruto_bilans.jasper"), params, null);

			}
			else if (pzRadioGroupBilansi.getSelectedValue().equals("Bilans klasa")) {

				// The title names the klasa range only under Izabrane klase; otherwise an empty
				// title is put.
				if (pzRadioGroupIntervalKlasa.getSelectedValue().equals("Izabrane klase")) params.put("title", "od klase: " + klasaOdField.getVal() + " do klase " + klasaDoField.getVal());
				else params.put("title", "");
				
				// Bilans klasa turns off every flag except the per-klasa sums.
				params.put("naziv", "BILANS KLASA");
				params.put("prikazDetail", "ne");
				params.put("prikazSumePoKontu", "ne");
				params.put("prikazSintetike", "ne");
				params.put("prikazSumePoKlasi", "da");
				String dodatak = "";
				if(pzRadioGroupNalozi.getSelectedValue().equals("Sa nalozima u pripremi")) dodatak = " - sa nalozima u pripremi";

				if(pzRadioGroupOgranicenja.getSelectedValue().equals("Bez ograničenja"))				
					params.put("subtitle", "bez ograničenja" + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu promene"))
					params.put("subtitle", "po datumu promene od: " + datumOdField.getText() + " do " + datumDoField.getText() + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po broju naloga"))
					params.put("subtitle", "po broju naloga od: " + brojNalogaOdField.getVal() + " do " + brojNalogaDoField.getVal() + dodatak);
				else if (pzRadioGroupOgranicenja.getSelectedValue().equals("Po datumu naloga"))
					params.put("subtitle", "po datumu naloga od: " + datumOdField.getText() + " do " + datumDoField.getText() + dodatak);

				PzReportManager.createAndShowReport(this, ds, this.getClass().getClassLoader().getResource(
						"rs/evvinor/finansije/resource/reports/compiled/bruto_bilans.jasper"), params, null);

			}

		}
		catch (Exception e) {
			// Report errors are handled here with the dialog as the component. Nothing is
			// rethrown, and the cursor stays open in the field until the next run or window close.
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

    /**
     * After PzDialog's own closing handling, this closes the cursor from the last run. A dialog
     * closed before any report has a null cursor, hence the guard.
     */
    @Override
    protected void thisWindowClosing(WindowEvent evt) {
    	super.thisWindowClosing(evt);
    	if (cursor != null)
			cursor.close();
    }

    /**
     * Handles an entity picked for one of the konto fields: it copies the code from the entity's
     * id into that field and its naziv into the label beneath. The Konto cast matches the type
     * given to setFKField for both fields. A null entity or any other component leaves everything
     * unchanged.
     */
    @Override
    public void setEntity(PzEntity entity, Component component) {
    	if (entity == null) return;

    	if (component == kontoOdField) {
    		kontoOdField.setVal(((Konto) entity).getId().getOznKonto());
    		jLabelNazivOD.setText(((Konto) entity).getNaziv());
    	}
    	else if (component == kontoDoField) {
    		kontoDoField.setVal(((Konto) entity).getId().getOznKonto());
    		jLabelNazivDo.setText(((Konto) entity).getNaziv());
    	}
    }


	/**
	 * These labels are the exact strings the listeners, validation and queries compare. The first
	 * one, Kompletan bruto bilans, is the option setSelectedIndex(0) picks in initGUI.
	 */
	public static  PzRadioGroup createRadioBilans() {
		PzRadioGroup radiogroup = PzRadioGroup.create(new String[] { "Kompletan bruto bilans", "Bilans analitike", "Bilans sintetike", "Bilans klasa"});
		radiogroup.setLayoutAxis(javax.swing.BoxLayout.Y_AXIS);
		return radiogroup;
	}

	/**
	 * Four restriction kinds. The last two both use the date fields and differ in whether
	 * s2.datknjizenja or the nalog date n.datum is compared.
	 */
	public static PzRadioGroup createRadioOgranicenja() {
		PzRadioGroup radiogroup = PzRadioGroup.create(new String[] { "Bez ograničenja", "Po datumu promene", "Po broju naloga", "Po datumu naloga"});
		radiogroup.setLayoutAxis(javax.swing.BoxLayout.Y_AXIS);
		return radiogroup;
	}

	/**
	 * Two konto options stacked vertically, with Sva konta first as the default.
	 */
	public static PzRadioGroup createRadioIntervalKonta() {
		PzRadioGroup radiogroup = PzRadioGroup.create(new String[] { "Sva konta", "Grupa konta" });
		radiogroup.setLayoutAxis(javax.swing.BoxLayout.Y_AXIS);
		return radiogroup;
	}

	/**
	 * Two sintetika options stacked vertically, with Sva sintetika first as the default.
	 */
	public static PzRadioGroup createRadioIntervalSintetike() {
		PzRadioGroup radiogroup = PzRadioGroup.create(new String[] { "Sva sintetika", "Izabrana sintetika" });
		radiogroup.setLayoutAxis(javax.swing.BoxLayout.Y_AXIS);
		return radiogroup;
	}
	
	/**
	 * Two klasa options stacked vertically, with Sve klase first as the default.
	 */
	public static PzRadioGroup createRadioIntervalKlase() {
		PzRadioGroup radiogroup = PzRadioGroup.create(new String[] { "Sve klase", "Izabrane klase" });
		radiogroup.setLayoutAxis(javax.swing.BoxLayout.Y_AXIS);
		return radiogroup;
	}

	/**
	 * Unlike the other factories, no layout axis is set, so the two nalozi options use
	 * PzRadioGroup's default arrangement. Index 0 is the Bez naloga option that the Po datumu
	 * naloga restriction forces.
	 */
	public static PzRadioGroup createRadioNalozi() {
		PzRadioGroup radiogroup = PzRadioGroup.create(new String[] { "Bez naloga u pripremi", "Sa nalozima u pripremi" });
		return radiogroup;
	}
}
