/*
 * Swing dialog for booking a refund of an advance to a customer. When setEntity receives a
 * Komitent, it fills the customer fields, four read-only balances and a read-only tax table. Each
 * balance is received advances minus refunds minus invoice closings, with every term summing the
 * uncovered part (iznosSaPorezom - pokriveno) through JPQL built in getQuery. The user enters the
 * refund amount and picks with or without VAT, and the choice listener either enables the refund
 * tax table or reveals the right-of-deduction group. OK validates the form and calls the inherited
 * commit(), and getNewDokument turns the inputs into a new Uplata of the refund type, while
 * getDatKnjizenja supplies the booking date separately.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import rs.evvinor.db.PzDokument;
import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.PzTaksaDokument;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Taksaopstidokument;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzRadioGroup;
import rs.evvinor.swing.custom.PzDialogMaloprodajaPorezIznos;
import rs.evvinor.swing.custom.PzTablePorez;
import rs.evvinor.swing.event.PzRadioGroupEvent;
import rs.evvinor.swing.event.PzRadioGroupListener;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;

/**
 * Action dialog whose state flows from setEntity, which stores the customer, to getNewDokument,
 * which reads that customer and the form fields to build the refund document.
 */
public class PovracajAvansaKupcu extends PzDialogAkcija{

	
    private static final long serialVersionUID = 4428888988861941931L;
        
    /**
     * Root panel holding the header (north), the form (center) and the button row (south), painted
     * with a white-to-light-blue gradient running west to east.
     */
    private final PzPanel contentPanel = new PzPanel();
    private PzPanelHeader pnlHeader;
    private PzPanel pnlForm;
    private JLabel lblifraqKupca;
    private JLabel lblDatumKnjienja;
    private JLabel lblDatumUplate;
    
	private PzNumericOnlyTextField numSifraKupca;
    private PzDateField datDatumKnjizenja;
    private PzDateField datDatumUplate;
    private PzTextField txtNazivKupca;
    private PzPanel pnlPromet;
    private JLabel lblRaspoloivAvans;
    private JLabel lblSaPdvom;
    private JLabel lblBezPdvaSa;
    private JLabel lblBezPdvaBez;
    private PzDoubleField dblRaspolozivAvans;
    private PzDoubleField dblSaPdv;
    private PzDoubleField dblBezPdvSaPravom;
    private PzDoubleField dblBezPdvBezPrava;
    private JScrollPane scpPromet;
    private PzTablePorez tblPorezPromet;
    private PzPanel pnlPovracaj;
    private JLabel lblIznosPovraaja;
    private PzDoubleField dblIznosPovracaja;
    private PzRadioGroup<PzChoice> rgrPdvSaBez;
    private JScrollPane scpPovracaj;
    private PzTablePorez tblPorezPovracaj;
    private PzRadioGroup<PzChoice> rgrPdvPravo;
	/**
	 * Customer stored by setEntity; getPorezi reads its code, and getNewDokument assigns it to the
	 * new Uplata, so it holds whatever Komitent setEntity last received.
	 */
	private Komitent komitent;
	/**
	 * Last document built by getNewDokument; each call replaces it with a fresh Uplata.
	 */
	private Uplata uplata;


    /**
     * Opens the dialog without a parent so it can run on its own; any construction error is only
     * printed.
     */
    public static void main(String[] args) {
        try {
            PovracajAvansaKupcu dialog = new PovracajAvansaKupcu();
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create the dialog.
     */
    public PovracajAvansaKupcu() {
      initGUI();
    }

    /**
     * Passes the parent to PzDialogAkcija, then builds the same component tree as the no-argument
     * constructor.
     */
    public PovracajAvansaKupcu(PzDialog parent) {
		super(parent);
		initGUI();
	}

	/**
	 * Builds every field that setEntity, getQuery and getNewDokument later read, so it must run
	 * before any of them; the tree is sized by pack() at the end.
	 */
	private void initGUI() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setPaintGradient(true);
		contentPanel.setGradient(Color.WHITE,PzComponentFactory.COLOR_BLUE_LIGHT,PzPanel.GRADIENT_WEST_EAST);
		
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		{
		    JPanel buttonPane = new JPanel();
		    buttonPane.setOpaque(false);
		    buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		    contentPanel.add(buttonPane, BorderLayout.SOUTH);
		    {
		        JButton okButton = new JButton("OK");
		        // The check icon is loaded from the classpath.
		        okButton.setIcon(new ImageIcon(PovracajAvansaKupcu.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
		        // The dialog itself handles the click in actionPerformed; as the root pane's
		        // default button, Enter triggers it as well.
		        okButton.addActionListener(this);
		        okButton.setActionCommand("OK");
		        buttonPane.add(okButton);
		        getRootPane().setDefaultButton(okButton);
		    }
		}
		{
		    pnlHeader = new PzPanelHeader();
		    pnlHeader.setOpaque(false);
		    pnlHeader.setTitle("Knjiženje povraćaja avansa kupcu");
		    contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{
		    pnlForm = new PzPanel();
		    pnlForm.setOpaque(false);
		    contentPanel.add(pnlForm, BorderLayout.CENTER);
		    GridBagLayout gbl_pnlForm = new GridBagLayout();
		    // Five columns, where the trailing zero width and Double.MIN_VALUE weight are
		    // GridBagLayout's filler entry; columns 0 and 3 absorb extra width and row 3 absorbs
		    // extra height.
		    gbl_pnlForm.columnWidths = new int[] {128, 110, 148, 409, 0};
		    gbl_pnlForm.rowHeights = new int[] {0, 0, 0, 28, 258, 0};
		    gbl_pnlForm.columnWeights = new double[]{1.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		    gbl_pnlForm.rowWeights = new double[]{0.0, 0.0, 0.0, 1.0, 0.0, Double.MIN_VALUE};
		    pnlForm.setLayout(gbl_pnlForm);
		    {
		        lblDatumKnjienja = new JLabel("Datum knjiženja:");
		        GridBagConstraints gbc_lblDatumKnjienja = new GridBagConstraints();
		        gbc_lblDatumKnjienja.anchor = GridBagConstraints.EAST;
		        gbc_lblDatumKnjienja.insets = new Insets(0, 0, 5, 5);
		        gbc_lblDatumKnjienja.gridx = 0;
		        gbc_lblDatumKnjienja.gridy = 0;
		        pnlForm.add(lblDatumKnjienja, gbc_lblDatumKnjienja);
		    }
		    {
		        datDatumKnjizenja = new PzDateField();
		        GridBagConstraints gbc_datDatumKnjizenja = new GridBagConstraints();
		        gbc_datDatumKnjizenja.insets = new Insets(0, 0, 5, 5);
		        gbc_datDatumKnjizenja.fill = GridBagConstraints.HORIZONTAL;
		        gbc_datDatumKnjizenja.gridx = 1;
		        gbc_datDatumKnjizenja.gridy = 0;
		        pnlForm.add(datDatumKnjizenja, gbc_datDatumKnjizenja);
		    }
		    {
		        lblifraqKupca = new JLabel("Šifra kupca:");
		        GridBagConstraints gbc_lblifraqKupca = new GridBagConstraints();
		        gbc_lblifraqKupca.anchor = GridBagConstraints.EAST;
		        gbc_lblifraqKupca.insets = new Insets(0, 0, 5, 5);
		        gbc_lblifraqKupca.gridx = 0;
		        gbc_lblifraqKupca.gridy = 1;
		        pnlForm.add(lblifraqKupca, gbc_lblifraqKupca);
		    }
		    {
		        // Customer code field from the factory; getQuery reads the customer code from this
		        // field, not from komitent.
		        numSifraKupca = PzComponentFactory.createKomitentField();
		        GridBagConstraints gbc_numSifraKupca = new GridBagConstraints();
		        gbc_numSifraKupca.insets = new Insets(0, 0, 5, 5);
		        gbc_numSifraKupca.fill = GridBagConstraints.HORIZONTAL;
		        gbc_numSifraKupca.gridx = 1;
		        gbc_numSifraKupca.gridy = 1;
		        pnlForm.add(numSifraKupca, gbc_numSifraKupca);
		    }
		    {
		        // Display-only name, filled from komitent in setEntity.
		        txtNazivKupca = new PzTextField();
		        txtNazivKupca.setOpaque(false);
		        txtNazivKupca.setFocusable(false);
		        txtNazivKupca.setEditable(false);
		        GridBagConstraints gbc_txtNazivKupca = new GridBagConstraints();
		        gbc_txtNazivKupca.gridwidth = 2;
		        gbc_txtNazivKupca.insets = new Insets(0, 0, 5, 0);
		        gbc_txtNazivKupca.fill = GridBagConstraints.HORIZONTAL;
		        gbc_txtNazivKupca.gridx = 2;
		        gbc_txtNazivKupca.gridy = 1;
		        pnlForm.add(txtNazivKupca, gbc_txtNazivKupca);
		    }
		    {
		        lblDatumUplate = new JLabel("Datum uplate:");
		        GridBagConstraints gbc_lblDatumUplate = new GridBagConstraints();
		        gbc_lblDatumUplate.anchor = GridBagConstraints.EAST;
		        gbc_lblDatumUplate.insets = new Insets(0, 0, 5, 5);
		        gbc_lblDatumUplate.gridx = 0;
		        gbc_lblDatumUplate.gridy = 2;
		        pnlForm.add(lblDatumUplate, gbc_lblDatumUplate);
		    }
		    {
		        datDatumUplate = new PzDateField();
		        GridBagConstraints gbc_datDatumUplate = new GridBagConstraints();
		        gbc_datDatumUplate.insets = new Insets(0, 0, 5, 5);
		        gbc_datDatumUplate.fill = GridBagConstraints.HORIZONTAL;
		        gbc_datDatumUplate.gridx = 1;
		        gbc_datDatumUplate.gridy = 2;
		        pnlForm.add(datDatumUplate, gbc_datDatumUplate);
		    }
		    {
		        // Spans columns 0 to 2 and rows 3 and 4, so pnlPovracaj at column 3, row 4 sits
		        // beside its lower part.
		        pnlPromet = new PzPanel();
		        pnlPromet.setOpaque(false);
		        pnlPromet.setBorder(new TitledBorder(null, "Izvod iz prometa", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		        GridBagConstraints gbc_pnlPromet = new GridBagConstraints();
		        gbc_pnlPromet.gridheight = 2;
		        gbc_pnlPromet.anchor = GridBagConstraints.WEST;
		        gbc_pnlPromet.gridwidth = 3;
		        gbc_pnlPromet.insets = new Insets(0, 0, 0, 5);
		        gbc_pnlPromet.fill = GridBagConstraints.VERTICAL;
		        gbc_pnlPromet.gridx = 0;
		        gbc_pnlPromet.gridy = 3;
		        pnlForm.add(pnlPromet, gbc_pnlPromet);
		        GridBagLayout gbl_pnlPromet = new GridBagLayout();
		        gbl_pnlPromet.columnWidths = new int[] {260, 165, 0};
		        gbl_pnlPromet.rowHeights = new int[] {0, 0, 0, 0, 130, 0};
		        gbl_pnlPromet.columnWeights = new double[]{1.0, 1.0, Double.MIN_VALUE};
		        gbl_pnlPromet.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE};
		        pnlPromet.setLayout(gbl_pnlPromet);
		        {
		            lblRaspoloivAvans = new JLabel("Raspoloživ avans:");
		            lblRaspoloivAvans.setAlignmentY(Component.TOP_ALIGNMENT);
		            GridBagConstraints gbc_lblRaspoloivAvans = new GridBagConstraints();
		            gbc_lblRaspoloivAvans.anchor = GridBagConstraints.EAST;
		            gbc_lblRaspoloivAvans.insets = new Insets(0, 0, 5, 5);
		            gbc_lblRaspoloivAvans.gridx = 0;
		            gbc_lblRaspoloivAvans.gridy = 0;
		            pnlPromet.add(lblRaspoloivAvans, gbc_lblRaspoloivAvans);
		        }
		        {
		            dblRaspolozivAvans = new PzDoubleField();
		            // The four balance fields share this light blue background and are neither
		            // focusable nor editable; only setEntity fills them.
		            dblRaspolozivAvans.setBackground(new Color(173,216,230));
		            dblRaspolozivAvans.setFocusable(false);
		            dblRaspolozivAvans.setEditable(false);
		            dblRaspolozivAvans.setAlignmentY(Component.TOP_ALIGNMENT);
		            GridBagConstraints gbc_dblRaspolozivAvans = new GridBagConstraints();
		            gbc_dblRaspolozivAvans.insets = new Insets(0, 0, 5, 0);
		            gbc_dblRaspolozivAvans.fill = GridBagConstraints.HORIZONTAL;
		            gbc_dblRaspolozivAvans.gridx = 1;
		            gbc_dblRaspolozivAvans.gridy = 0;
		            pnlPromet.add(dblRaspolozivAvans, gbc_dblRaspolozivAvans);
		        }
		        {
		            lblSaPdvom = new JLabel("Sa PDV-om:");
		            lblSaPdvom.setAlignmentY(Component.TOP_ALIGNMENT);
		            GridBagConstraints gbc_lblSaPdvom = new GridBagConstraints();
		            gbc_lblSaPdvom.insets = new Insets(0, 0, 5, 5);
		            gbc_lblSaPdvom.anchor = GridBagConstraints.EAST;
		            gbc_lblSaPdvom.gridx = 0;
		            gbc_lblSaPdvom.gridy = 1;
		            pnlPromet.add(lblSaPdvom, gbc_lblSaPdvom);
		        }
		        {
		            dblSaPdv = new PzDoubleField();
		            dblSaPdv.setBackground(new Color(173,216,230));
		            dblSaPdv.setFocusable(false);
		            dblSaPdv.setEditable(false);
		            dblSaPdv.setAlignmentY(Component.TOP_ALIGNMENT);
		            GridBagConstraints gbc_dblSaPdv = new GridBagConstraints();
		            gbc_dblSaPdv.insets = new Insets(0, 0, 5, 0);
		            gbc_dblSaPdv.fill = GridBagConstraints.HORIZONTAL;
		            gbc_dblSaPdv.gridx = 1;
		            gbc_dblSaPdv.gridy = 1;
		            pnlPromet.add(dblSaPdv, gbc_dblSaPdv);
		        }
		        {
		            lblBezPdvaSa = new JLabel("Bez PDV-a, sa pravom:");
		            lblBezPdvaSa.setAlignmentY(Component.TOP_ALIGNMENT);
		            GridBagConstraints gbc_lblBezPdvaSa = new GridBagConstraints();
		            gbc_lblBezPdvaSa.anchor = GridBagConstraints.EAST;
		            gbc_lblBezPdvaSa.insets = new Insets(0, 0, 5, 5);
		            gbc_lblBezPdvaSa.gridx = 0;
		            gbc_lblBezPdvaSa.gridy = 2;
		            pnlPromet.add(lblBezPdvaSa, gbc_lblBezPdvaSa);
		        }
		        {
		            dblBezPdvSaPravom = new PzDoubleField();
		            dblBezPdvSaPravom.setBackground(new Color(173,216,230));
		            dblBezPdvSaPravom.setFocusable(false);
		            dblBezPdvSaPravom.setEditable(false);
		            dblBezPdvSaPravom.setAlignmentY(Component.TOP_ALIGNMENT);
		            GridBagConstraints gbc_dblBezPdvSaPravom = new GridBagConstraints();
		            gbc_dblBezPdvSaPravom.insets = new Insets(0, 0, 5, 0);
		            gbc_dblBezPdvSaPravom.fill = GridBagConstraints.HORIZONTAL;
		            gbc_dblBezPdvSaPravom.gridx = 1;
		            gbc_dblBezPdvSaPravom.gridy = 2;
		            pnlPromet.add(dblBezPdvSaPravom, gbc_dblBezPdvSaPravom);
		        }
		        {
		            lblBezPdvaBez = new JLabel("Bez PDV-a, bez prava:");
		            lblBezPdvaBez.setAlignmentY(Component.TOP_ALIGNMENT);
		            GridBagConstraints gbc_lblBezPdvaBez = new GridBagConstraints();
		            gbc_lblBezPdvaBez.anchor = GridBagConstraints.EAST;
		            gbc_lblBezPdvaBez.insets = new Insets(0, 0, 5, 5);
		            gbc_lblBezPdvaBez.gridx = 0;
		            gbc_lblBezPdvaBez.gridy = 3;
		            pnlPromet.add(lblBezPdvaBez, gbc_lblBezPdvaBez);
		        }
		        {
		            dblBezPdvBezPrava = new PzDoubleField();
		            dblBezPdvBezPrava.setBackground(new Color(173,216,230));
		            dblBezPdvBezPrava.setFocusable(false);
		            dblBezPdvBezPrava.setEditable(false);
		            dblBezPdvBezPrava.setAlignmentY(Component.TOP_ALIGNMENT);
		            GridBagConstraints gbc_dblBezPdvBezPrava = new GridBagConstraints();
		            gbc_dblBezPdvBezPrava.insets = new Insets(0, 0, 5, 0);
		            gbc_dblBezPdvBezPrava.fill = GridBagConstraints.HORIZONTAL;
		            gbc_dblBezPdvBezPrava.gridx = 1;
		            gbc_dblBezPdvBezPrava.gridy = 3;
		            pnlPromet.add(dblBezPdvBezPrava, gbc_dblBezPdvBezPrava);
		        }
		        {
		            scpPromet = new JScrollPane();
		            GridBagConstraints gbc_scpPromet = new GridBagConstraints();
		            gbc_scpPromet.gridwidth = 2;
		            gbc_scpPromet.insets = new Insets(0, 0, 0, 5);
		            gbc_scpPromet.fill = GridBagConstraints.BOTH;
		            gbc_scpPromet.gridx = 0;
		            gbc_scpPromet.gridy = 4;
		            pnlPromet.add(scpPromet, gbc_scpPromet);
		            {
		                // Disabled so the balance tax lines are display-only; setEntity fills it
		                // through setPorezi.
		                tblPorezPromet = PzComponentFactory.createPzTablePorez();
		                tblPorezPromet.setEnabled(false);
		               
		                scpPromet.setViewportView(tblPorezPromet);
		            }
		        }
		    }
		    {
		        pnlPovracaj = new PzPanel();
		        pnlPovracaj.setOpaque(false);
		        pnlPovracaj.setBorder(new TitledBorder(null, "Povraćaj", TitledBorder.LEADING, TitledBorder.TOP, null, null));
		        GridBagConstraints gbc_pnlPovracaj = new GridBagConstraints();
		        gbc_pnlPovracaj.fill = GridBagConstraints.BOTH;
		        gbc_pnlPovracaj.gridx = 3;
		        gbc_pnlPovracaj.gridy = 4;
		        pnlForm.add(pnlPovracaj, gbc_pnlPovracaj);
		        GridBagLayout gbl_pnlPovracaj = new GridBagLayout();
		        gbl_pnlPovracaj.columnWidths = new int[] {109, 153, 101, 0};
		        gbl_pnlPovracaj.rowHeights = new int[] {0, 23, 23, 135, 0};
		        gbl_pnlPovracaj.columnWeights = new double[]{1.0, 0.0, 1.0, Double.MIN_VALUE};
		        gbl_pnlPovracaj.rowWeights = new double[]{0.0, 1.0, 1.0, 0.0, Double.MIN_VALUE};
		        pnlPovracaj.setLayout(gbl_pnlPovracaj);
		        {
		            lblIznosPovraaja = new JLabel("Iznos povraćaja:");
		            GridBagConstraints gbc_lblIznosPovraaja = new GridBagConstraints();
		            gbc_lblIznosPovraaja.anchor = GridBagConstraints.EAST;
		            gbc_lblIznosPovraaja.insets = new Insets(0, 0, 5, 5);
		            gbc_lblIznosPovraaja.gridx = 0;
		            gbc_lblIznosPovraaja.gridy = 0;
		            pnlPovracaj.add(lblIznosPovraaja, gbc_lblIznosPovraaja);
		        }
		        {
		            dblIznosPovracaja = new PzDoubleField();
		            // The refund amount is the only editable amount on the form and has input
		            // verification switched on; its BigDecimal becomes the Uplata amount.
		            dblIznosPovracaja.setVerifyInput(true);
		            GridBagConstraints gbc_dblIznosPovraćaja = new GridBagConstraints();
		            gbc_dblIznosPovraćaja.insets = new Insets(0, 0, 5, 5);
		            gbc_dblIznosPovraćaja.fill = GridBagConstraints.HORIZONTAL;
		            gbc_dblIznosPovraćaja.gridx = 1;
		            gbc_dblIznosPovraćaja.gridy = 0;
		            pnlPovracaj.add(dblIznosPovracaja, gbc_dblIznosPovraćaja);
		        }
		        {
		            // The listener forwards every selection event to selectionChangedrgrPdvSaBez,
		            // which toggles the refund table and the right-of-deduction group.
		            rgrPdvSaBez = PzComponentFactory.createGroupPdvSaBez();
		            rgrPdvSaBez.addRadioGroupListener(new PzRadioGroupListener() {
		                public void selectionChanged(PzRadioGroupEvent evt) {
		                    selectionChangedrgrPdvSaBez(evt);
		                }
		            });
		            GridBagConstraints gbc_rgrPdvSaBez = new GridBagConstraints();
		            gbc_rgrPdvSaBez.insets = new Insets(0, 0, 5, 5);
		            gbc_rgrPdvSaBez.fill = GridBagConstraints.BOTH;
		            gbc_rgrPdvSaBez.gridx = 1;
		            gbc_rgrPdvSaBez.gridy = 1;
		            pnlPovracaj.add(rgrPdvSaBez, gbc_rgrPdvSaBez);
		        }
		        {
		            rgrPdvPravo = PzComponentFactory.createGroupPdvOdbitak();
		            GridBagConstraints gbc_rgrPdvPravo = new GridBagConstraints();
		            gbc_rgrPdvPravo.gridwidth = 3;
		            gbc_rgrPdvPravo.insets = new Insets(0, 0, 5, 5);
		            gbc_rgrPdvPravo.fill = GridBagConstraints.VERTICAL;
		            gbc_rgrPdvPravo.gridx = 0;
		            gbc_rgrPdvPravo.gridy = 2;
		            pnlPovracaj.add(rgrPdvPravo, gbc_rgrPdvPravo);
		            // Hidden at start; only selectionChangedrgrPdvSaBez shows it, when a value
		            // other than SA_PDV is selected.
		            rgrPdvPravo.setVisible(false);
		        }
		        {
		            scpPovracaj = new JScrollPane();
		            GridBagConstraints gbc_scpPovracaj = new GridBagConstraints();
		            gbc_scpPovracaj.gridwidth = 3;
		            gbc_scpPovracaj.fill = GridBagConstraints.BOTH;
		            gbc_scpPovracaj.gridx = 0;
		            gbc_scpPovracaj.gridy = 3;
		            pnlPovracaj.add(scpPovracaj, gbc_scpPovracaj);
		            {
		                // Unlike tblPorezPromet, this table stays enabled and is given
		                // PzDialogMaloprodajaPorezIznos as its dialog class; in the SA_PDV case
		                // its rows become the Uplata's tax lines.
		                tblPorezPovracaj = PzComponentFactory.createPzTablePorez();
		                tblPorezPovracaj.setDialogClass(PzDialogMaloprodajaPorezIznos.class);
		    
		                scpPovracaj.setViewportView(tblPorezPovracaj);
		            }
		        }
		    }
		}
     // Sizes the dialog to the preferred sizes of the finished tree.
     pack();
          
    }

	

	/**
	 * Only a Komitent is handled; any other entity leaves the dialog unchanged. Any failing query
	 * goes to PzMysqlExceptionHandler, and fields set before the failure keep their new values.
	 */
	@Override
	public void setEntity(PzEntity entity, Component component) {
		
		try {
			if(entity instanceof Komitent)
			{	
				komitent = (Komitent) entity;
				// Must come before the balance getters, because getQuery reads the customer code
				// from numSifraKupca; filling it later would sum the previous customer's payments.
				numSifraKupca.setVal(komitent.getSfrKomitent());
				txtNazivKupca.setVal(komitent.getNaziv());
				dblRaspolozivAvans.setVal(getRaspolozivAvans());
				dblSaPdv.setVal(getSaPdv());
				dblBezPdvSaPravom.setVal(getBezPdvSaPravom());
				dblBezPdvBezPrava.setVal(getBezPdvBezPrava());
				
				// getPorezi reads the komitent field, which was assigned just above.
				tblPorezPromet.setPorezi(getPorezi(),true);
				
				
			}
		} catch (Exception e) {
						PzMysqlExceptionHandler.handle(this,e);
		}

	}

		
		
	private List<? extends PzTaksaDokument> getPorezi() throws Exception {
		Vector<PzEntity> takse = PzEntityManager.select(
				"SELECT t FROM Taksaopstidokument t WHERE (" +
						"t.uplata.tip='"+TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS+"'" +
						" OR t.uplata.tip='"+TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS_POVRACAJ+"' " +
						"OR t.uplata.tip = '"+TipDokumentConfig.get().ZATVARANJE_AVANSOM_KUPAC+"') "+
					"AND t.uplata.komitent.sfrKomitent="+komitent.getSfrKomitent());
	// The negation is applied to the loaded objects themselves through setIznos and setOsnovica.
	for (PzEntity entity : takse) {
		Taksaopstidokument taksa = (Taksaopstidokument) entity;
		// refunds and closings reduce the advance, so their amounts are shown negated
		if(taksa.getUplata().getTip().equals(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS_POVRACAJ) ||
				taksa.getUplata().getTip().equalsIgnoreCase(TipDokumentConfig.get().ZATVARANJE_AVANSOM_KUPAC))
		{
			taksa.setIznos(taksa.getIznos().negate());
			taksa.setOsnovica(taksa.getOsnovica().negate());
		}
	}
		// select gives the rows as PzEntity; they are all Taksaopstidokument lines.
		return (List) takse;
	}


	/**
	 * Balance for porez BEZ_PRAVA: received minus refunded minus closed. Each SUM is null when no
	 * row matches and is replaced by zero, so a customer with no such payments shows 0.
	 */
	private Object getBezPdvBezPrava() throws Exception {
		BigDecimal val1 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS, "", "BEZ_PRAVA")).getSingleResult();
		if(val1 == null) val1 = new BigDecimal(0);
		BigDecimal val2 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS_POVRACAJ,"","BEZ_PRAVA")).getSingleResult();
		if(val2 == null) val2 = new BigDecimal(0);
	    // Only closings whose tipDokumentaUpl is FAKTURA are counted in this term.
	    BigDecimal val3 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().ZATVARANJE_AVANSOM_KUPAC, TipDokumentConfig.get().FAKTURA,"BEZ_PRAVA")).getSingleResult();
		if(val3 == null) val3 = new BigDecimal(0);
		return val1.subtract(val2).subtract(val3);
	}

	/**
	 * Same three-term balance as getBezPdvBezPrava, restricted to porez SA_PRAVOM.
	 */
	private Object getBezPdvSaPravom() throws Exception {
		BigDecimal val1 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS, "", "SA_PRAVOM")).getSingleResult();
		if(val1 == null) val1 = new BigDecimal(0);
		BigDecimal val2 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS_POVRACAJ, "", "SA_PRAVOM")).getSingleResult();
		if(val2 == null) val2 = new BigDecimal(0);
		BigDecimal val3 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().ZATVARANJE_AVANSOM_KUPAC, TipDokumentConfig.get().FAKTURA,"SA_PRAVOM")).getSingleResult();
		if(val3 == null) val3 = new BigDecimal(0);
		return val1.subtract(val2).subtract(val3);
	}

	/**
	 * Same balance as getRaspolozivAvans, restricted to SA_PDV for received and refunded advances.
	 * The closing term is restricted to SA_PDV as well.
	 */
	private Object getSaPdv() throws Exception {
		BigDecimal val1 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS, "", "SA_PDV")).getSingleResult();
		if(val1 == null) val1 = new BigDecimal(0);
		BigDecimal val2 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS_POVRACAJ, "", "SA_PDV")).getSingleResult();
		if(val2 == null) val2 = new BigDecimal(0);
		BigDecimal val3 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().ZATVARANJE_AVANSOM_KUPAC, TipDokumentConfig.get().FAKTURA,"SA_PDV")).getSingleResult();
		if(val3 == null) val3 = new BigDecimal(0);
		return val1.subtract(val2).subtract(val3);
	}

	/**
	 * Passing null as porez drops the tax filter, so this total covers all tax categories.
	 * Example: uncovered received 1000, refunds 200, FAKTURA closings 300 gives 1000 - 200 - 300 =
	 * 500.
	 */
	private Object getRaspolozivAvans() throws Exception {
		BigDecimal val1 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS, "" , null)).getSingleResult();
		if (val1 == null) val1 = new BigDecimal(0);
		BigDecimal val2 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS_POVRACAJ,"", null)).getSingleResult();
		if(val2 == null) val2 = new BigDecimal(0);
		BigDecimal val3 = (BigDecimal) getEm().createQuery(getQuery(TipDokumentConfig.get().ZATVARANJE_AVANSOM_KUPAC,TipDokumentConfig.get().FAKTURA, null)).getSingleResult();
		if(val3 == null) val3 = new BigDecimal(0);
		return val1.subtract(val2).subtract(val3);
	}

	/**
	 * Builds JPQL that sums the uncovered part of each payment of the given tip for the customer
	 * code in numSifraKupca. An empty tipDokUpl skips its clause and it must not be null, since
	 * equals is called on it; a null porez skips the tax clause. Example:
	 * getQuery(ZATVARANJE_AVANSOM_KUPAC, FAKTURA, "SA_PDV") adds both the tipDokumentaUpl and
	 * porez conditions.
	 */
	private String getQuery(String tip,String tipDokUpl,String porez) {
		return "SELECT SUM(avr.iznosSaPorezom - avr.pokriveno) FROM Uplata avr WHERE avr.komitent.sfrKomitent="
				+ numSifraKupca.getVal()
				+ " AND avr.tip='" + tip + "'"
			 	+ (tipDokUpl.equals("")? "" : " AND avr.tipDokumentaUpl = '"+tipDokUpl+"'" )
				+ (porez != null ? " AND avr.porez='" + porez + "'" : "");
	}



	/**
	 * Only the OK button is registered with this listener.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// On failed validation the dialog stays open with its input untouched; otherwise work
		// passes to the inherited commit().
		if(pnlForm.validateForm(true) == false)
		{
			return;
		}
		
		commit();
		
	}


	/**
	 * Reacts only to SELECTED events, so the deselection of the previous option does not toggle
	 * the state a second time. SA_PDV makes the refund tax table editable and hides the
	 * right-of-deduction group; any other value disables the table and shows the group, whose
	 * value then becomes the Uplata's porez.
	 */
	protected void selectionChangedrgrPdvSaBez(PzRadioGroupEvent evt) {
		if(evt.getStateChange() == ItemEvent.SELECTED){
			if(((PzChoice)evt.getValue()).getValue().equals("SA_PDV") ){
				tblPorezPovracaj.setEnabled(true);
				rgrPdvPravo.setVisible(false);
			}
			else
			{	
				tblPorezPovracaj.setEnabled(false);	
				rgrPdvPravo.setVisible(true);
			}
			
		}
	}



	/**
	 * Booking date comes from its own field and is separate from datDatumUplate, which dates the
	 * Uplata.
	 */
	@Override
	public Date getDatKnjizenja() {
		return datDatumKnjizenja.getVal();
	}



	/**
	 * Builds a new Uplata on every call from the payment date, refund amount and stored customer.
	 * For SA_PDV it attaches the refund table's tax lines; otherwise porez comes from rgrPdvPravo
	 * and no tax lines are attached. The refund tip set below is the one getQuery subtracts as
	 * val2 the next time balances are loaded.
	 */
	@Override
	public PzDokument getNewDokument() throws Exception {
		uplata = new Uplata();
		uplata.setDatum(datDatumUplate.getVal());
		uplata.setIznos(dblIznosPovracaja.getBigDecimal());
		uplata.setKomitent(komitent);
		if(((PzChoice)rgrPdvSaBez.getSelectedValue()).getValue().equals("SA_PDV"))
		{
			uplata.setPorez("SA_PDV");
			uplata.setTaksaopstidokuments(tblPorezPovracaj.getPorezi());
		}
		else
		{	
			uplata.setPorez((String) ((PzChoice)rgrPdvPravo.getSelectedValue()).getValue());	
		}
		uplata.setTip(TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS_POVRACAJ);
		return uplata;
	}

}
