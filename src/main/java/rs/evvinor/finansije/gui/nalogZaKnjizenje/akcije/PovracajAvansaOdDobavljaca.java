/*
 * Lets the user post the refund of an advance that a supplier is returning. setEntity takes the
 * chosen supplier, fills its code and name, and computes the open advance. That amount comes from
 * advances minus earlier refunds and closings, both as one total and split by tax status. A left
 * read-only table lists the tax lines of those documents, with refunds and closings negated. The
 * right table, or a directly typed amount, holds the new refund. The OK button validates the form,
 * then commit checks the refund against the matching availability figure before handing over to
 * the inherited commit, with getNewDokument building the refund document.
 */
package rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.application.Application;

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
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * The supplier must be set through setEntity before OK is pressed, because the amount queries and
 * getNewDokument read komitent without a null check.
 */
public class PovracajAvansaOdDobavljaca extends PzDialogAkcija {
	
	private static final long serialVersionUID = -610221729743683725L;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			// Opened here without a parent dialog and without a supplier, so the fields stay empty
			// until setEntity is called.
			PovracajAvansaOdDobavljaca dialog = new PovracajAvansaOdDobavljaca();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Root panel holding the header, the form and the button row, painted with a
	 * white-to-light-blue gradient.
	 */
	private final PzPanel contentPanel = new PzPanel();
	
	private PzPanelHeader pnlHeader;
	private PzPanel pnlForm;
	private JLabel lblifraDobavljaa;
	private JLabel lblDatumKnjienja;
	private JLabel lblDatumUplate;
	private PzDoubleField dfOslobidjen;
	private PzDoubleField dfNijeObveznik;
	private JLabel lblNijeObveznik;
	private JLabel lblOslobidjen;
	private PzPanel pnlPromet;
	private PzPanel pnlPovracaj;
	private JLabel lblRaspoloivAvans;
	private PzDoubleField dblRaspolozivAvans;
	private JScrollPane scpPromet;
	private PzTablePorez tblPorezPromet;
	private JLabel lblIznosPovraaja;
	private PzDoubleField dblIznosPovracaja;
	private PzRadioGroup<PzChoice> rgrSaBezPdvPravom;
	private PzDoubleField dfBezPrava;
	private JLabel lblBezPrava;
	private JScrollPane scpPovracaj;
	private PzNumericOnlyTextField numSifraDobavljaca;
	private PzDateField datDatumKnjizenja;
	private PzDateField datDatumUplate;
	private PzTextField txtNazivDobavljaca;
	private PzTablePorez tblPorezPovracaj;
	
	/**
	 * Supplier given to setEntity; every query in this class filters on its code.
	 */
	private Komitent komitent;
	/**
	 * Replaced with a fresh document on each getNewDokument call.
	 */
	private Uplata uplata;
	
	/**
	 * Create the dialog.
	 */
	public PovracajAvansaOdDobavljaca() {
		// Same layout as the parent-aware constructor, only without an owner dialog.
		initGUI();
	}
	
	public PovracajAvansaOdDobavljaca(PzDialog parent) {
		super(parent);
		initGUI();
	}

	/**
	 * Builds the whole layout: dates and supplier in the top rows, the turnover and refund panels
	 * side by side in row 3, and three read-only availability totals in rows 4 to 6.
	 */
	private void initGUI() {
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		contentPanel.setPaintGradient(true);
		contentPanel.setGradient(Color.WHITE, PzComponentFactory.COLOR_BLUE_LIGHT, PzPanel.GRADIENT_WEST_EAST);
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		{
			JPanel buttonPane = new JPanel();
			buttonPane.setOpaque(false);
			buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
			contentPanel.add(buttonPane, BorderLayout.SOUTH);
			{
				JButton okButton = new JButton("OK");
				okButton.setIcon(new ImageIcon(PovracajAvansaOdDobavljaca.class.getResource("/rs/evvinor/finansije/resource/img/check.png")));
				// The dialog itself handles the click, and actionPerformed does not look at the
				// command, so this is the only button it is wired to.
				okButton.addActionListener(this);
				okButton.setActionCommand("OK");
				buttonPane.add(okButton);
				// As the default button, Enter anywhere in the dialog runs the same validation and
				// commit as a click.
				getRootPane().setDefaultButton(okButton);
			}
		}
		{
			pnlHeader = new PzPanelHeader();
			pnlHeader.setOpaque(false);
			pnlHeader.setTitle("Knjiženje povraćaja avansa od dobavljača");
			contentPanel.add(pnlHeader, BorderLayout.NORTH);
		}
		{
			pnlForm = new PzPanel();
			GridBagLayout gbl_pnlForm = new GridBagLayout();
			pnlForm.setOpaque(false);
			contentPanel.add(pnlForm, BorderLayout.CENTER);
			// Seven columns and eight rows; only the last column and row 3 have weight, so extra
			// space goes to the two table panels.
			gbl_pnlForm.columnWidths = new int[]{154, 155, 142, 206, 20, 171, 0};
			gbl_pnlForm.rowHeights = new int[] {0, 0, 0, 0, 20, 20, 20, 0};
			gbl_pnlForm.columnWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
			gbl_pnlForm.rowWeights = new double[]{0.0, 0.0, 0.0, 0.1, 0.0, 0.0, 0.0, Double.MIN_VALUE};
			pnlForm.setLayout(gbl_pnlForm);
			{
				lblDatumKnjienja = new JLabel("Datum knjiženja:");
				GridBagConstraints gbc_lblDatumKnjienja = new GridBagConstraints();
				gbc_lblDatumKnjienja.anchor = GridBagConstraints.EAST;
				gbc_lblDatumKnjienja.insets = new Insets(0, 0, 5, 5);
				gbc_lblDatumKnjienja.gridx = 0;
				gbc_lblDatumKnjienja.gridy = 0;
				// The constraints object built inline here is the one the layout uses; the gbc_
				// fields filled just above are never passed to add, and the same holds for the
				// other components below.
				pnlForm.add(lblDatumKnjienja, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
			}
			{
				datDatumKnjizenja = new PzDateField();
				GridBagConstraints gbc_datDatumKnjizenja = new GridBagConstraints();
				gbc_datDatumKnjizenja.insets = new Insets(0, 0, 5, 5);
				gbc_datDatumKnjizenja.fill = GridBagConstraints.HORIZONTAL;
				gbc_datDatumKnjizenja.gridx = 1;
				gbc_datDatumKnjizenja.gridy = 0;
				pnlForm.add(datDatumKnjizenja, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				lblDatumUplate = new JLabel("Datum uplate:");
				GridBagConstraints gbc_lblDatumUplate = new GridBagConstraints();
				gbc_lblDatumUplate.anchor = GridBagConstraints.EAST;
				gbc_lblDatumUplate.insets = new Insets(0, 0, 5, 5);
				gbc_lblDatumUplate.gridx = 0;
				gbc_lblDatumUplate.gridy = 1;
				pnlForm.add(lblDatumUplate, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 10, 5, 5), 0, 0));
			}
			{
				datDatumUplate = new PzDateField();
				GridBagConstraints gbc_datDatumUplate = new GridBagConstraints();
				gbc_datDatumUplate.insets = new Insets(0, 0, 5, 5);
				gbc_datDatumUplate.fill = GridBagConstraints.HORIZONTAL;
				gbc_datDatumUplate.gridx = 1;
				gbc_datDatumUplate.gridy = 1;
				pnlForm.add(datDatumUplate, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
			}
			{
				lblifraDobavljaa = new JLabel("Šifra dobavljača:");
				GridBagConstraints gbc_lblifraDobavljaa = new GridBagConstraints();
				gbc_lblifraDobavljaa.anchor = GridBagConstraints.EAST;
				gbc_lblifraDobavljaa.insets = new Insets(0, 0, 5, 5);
				gbc_lblifraDobavljaa.gridx = 0;
				gbc_lblifraDobavljaa.gridy = 2;
				pnlForm.add(lblifraDobavljaa, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 10, 5, 5), 0, 0));
			}
			{
				// The supplier code field comes from the component factory rather than a plain
				// numeric field.
				numSifraDobavljaca = PzComponentFactory.createKomitentField();
				GridBagConstraints gbc_numSifraDobavljaca = new GridBagConstraints();
				gbc_numSifraDobavljaca.insets = new Insets(0, 0, 5, 5);
				gbc_numSifraDobavljaca.fill = GridBagConstraints.HORIZONTAL;
				gbc_numSifraDobavljaca.gridx = 1;
				gbc_numSifraDobavljaca.gridy = 2;
				pnlForm.add(numSifraDobavljaca, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			}
			{
				lblNijeObveznik = new JLabel();
				pnlForm.add(lblNijeObveznik,
						new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH,
								new Insets(0, 10, 5, 0), 0, 0));
				lblNijeObveznik.setText("Nije obveznik:");
			}
			{	
				dfNijeObveznik = new PzDoubleField();
				pnlForm.add(dfNijeObveznik,
						new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 5, 0), 0, 0));
				// The light-blue, unfocusable, read-only style marks values the dialog computes;
				// the same style repeats on the other totals and on the refund amount.
				dfNijeObveznik.setBackground(new Color(173, 216, 230));
				dfNijeObveznik.setFocusable(false);
				dfNijeObveznik.setEditable(false);
			}
			{
				lblBezPrava = new JLabel();
				pnlForm.add(lblBezPrava,
						new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH,
								new Insets(0, 10, 5, 0), 0, 0));
				lblBezPrava.setText("Raspoloživi avans bez prava:");
			}
			{
				dfBezPrava = new PzDoubleField();
				pnlForm.add(dfBezPrava,
						new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 5, 0), 0, 0));
				dfBezPrava.setBackground(new Color(173, 216, 230));
				dfBezPrava.setFocusable(false);
				dfBezPrava.setEditable(false);
			}
			{
				lblOslobidjen = new JLabel();
				pnlForm.add(lblOslobidjen,
						new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
								GridBagConstraints.WEST, GridBagConstraints.BOTH,
								new Insets(0, 10, 5, 0), 0, 0));
				lblOslobidjen.setText("Raspoloživi avans oslobođen:");
			}
			{
				dfOslobidjen = new PzDoubleField();
				pnlForm.add(dfOslobidjen,
						new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER, GridBagConstraints.BOTH,
								new Insets(0, 0, 5, 0), 0, 0));
				dfOslobidjen.setBackground(new Color(173, 216, 230));
				dfOslobidjen.setFocusable(false);
				dfOslobidjen.setEditable(false);
			}
			{
				txtNazivDobavljaca = new PzTextField();
				txtNazivDobavljaca.setOpaque(false);
				txtNazivDobavljaca.setFocusable(false);
				txtNazivDobavljaca.setEditable(false);
				GridBagConstraints gbc_txtNazivDobavljaca = new GridBagConstraints();
				gbc_txtNazivDobavljaca.fill = GridBagConstraints.HORIZONTAL;
				gbc_txtNazivDobavljaca.gridwidth = 2;
				gbc_txtNazivDobavljaca.insets = new Insets(0, 0, 5, 5);
				gbc_txtNazivDobavljaca.gridx = 2;
				gbc_txtNazivDobavljaca.gridy = 2;
				pnlForm.add(txtNazivDobavljaca, new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
			}
			{
				pnlPromet = new PzPanel();
				GridBagLayout gbl_pnlPromet = new GridBagLayout();
				pnlPromet.setOpaque(false);
				// Left panel: the open advance total and the tax lines of the supplier's advance,
				// refund and closing documents.
				pnlPromet.setBorder(new TitledBorder(null, "Izvod iz prometa", TitledBorder.LEADING, TitledBorder.TOP, null, null));
				GridBagConstraints gbc_pnlPromet = new GridBagConstraints();
				gbc_pnlPromet.gridwidth = 3;
				gbc_pnlPromet.insets = new Insets(0, 0, 0, 5);
				gbc_pnlPromet.fill = GridBagConstraints.BOTH;
				gbc_pnlPromet.gridx = 0;
				gbc_pnlPromet.gridy = 3;
				pnlForm.add(pnlPromet, new GridBagConstraints(0, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
				gbl_pnlPromet.columnWidths = new int[]{146, 155, 128, 0};
				gbl_pnlPromet.rowHeights = new int[]{0, 0, 0};
				gbl_pnlPromet.columnWeights = new double[]{0.0, 0.0, 0.1, Double.MIN_VALUE};
				gbl_pnlPromet.rowWeights = new double[]{0.0, 1.0, Double.MIN_VALUE};
				pnlPromet.setLayout(gbl_pnlPromet);
				{
					lblRaspoloivAvans = new JLabel("Raspoloživ avans za PDV-om:");
					GridBagConstraints gbc_lblRaspoloivAvans = new GridBagConstraints();
					gbc_lblRaspoloivAvans.anchor = GridBagConstraints.WEST;
					gbc_lblRaspoloivAvans.insets = new Insets(0, 0, 5, 5);
					gbc_lblRaspoloivAvans.gridx = 0;
					gbc_lblRaspoloivAvans.gridy = 0;
					pnlPromet.add(lblRaspoloivAvans, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
				}
				{
					dblRaspolozivAvans = new PzDoubleField();
					dblRaspolozivAvans.setBackground(new Color(173, 216, 230));
					dblRaspolozivAvans.setFocusable(false);
					dblRaspolozivAvans.setEditable(false);
					GridBagConstraints gbc_dblRaspolozivAvans = new GridBagConstraints();
					gbc_dblRaspolozivAvans.insets = new Insets(0, 0, 5, 5);
					gbc_dblRaspolozivAvans.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblRaspolozivAvans.gridx = 1;
					gbc_dblRaspolozivAvans.gridy = 0;
					pnlPromet.add(dblRaspolozivAvans, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
				}
				{
					scpPromet = new JScrollPane();
					GridBagConstraints gbc_scpPromet = new GridBagConstraints();
					gbc_scpPromet.gridwidth = 3;
					gbc_scpPromet.insets = new Insets(0, 0, 0, 5);
					gbc_scpPromet.fill = GridBagConstraints.BOTH;
					gbc_scpPromet.gridx = 0;
					gbc_scpPromet.gridy = 1;
					pnlPromet.add(scpPromet, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						// The turnover table is disabled for good, so it only displays what
						// setEntity loads into it.
						tblPorezPromet = PzComponentFactory.createPzTablePorez();
						tblPorezPromet.setEnabled(false);
						tblPorezPromet.setId("TABLE_PROMET");
						tblPorezPromet.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
						scpPromet.setViewportView(tblPorezPromet);
					}
				}
			}
			{
				pnlPovracaj = new PzPanel();
				GridBagLayout gbl_pnlPovracaj = new GridBagLayout();
				pnlPovracaj.setOpaque(false);
				pnlPovracaj.setBorder(new TitledBorder(null, "Elementi povraćaja", TitledBorder.LEADING, TitledBorder.TOP, null, null));
				GridBagConstraints gbc_pnlPovracaj = new GridBagConstraints();
				gbc_pnlPovracaj.gridwidth = 2;
				gbc_pnlPovracaj.fill = GridBagConstraints.BOTH;
				gbc_pnlPovracaj.gridx = 3;
				gbc_pnlPovracaj.gridy = 3;
				pnlForm.add(pnlPovracaj, new GridBagConstraints(3, 3, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				gbl_pnlPovracaj.columnWidths = new int[]{125, 130, 105, 0};
				gbl_pnlPovracaj.rowHeights = new int[]{20, 0, 0, 0};
				gbl_pnlPovracaj.columnWeights = new double[]{0.0, 0.0, 0.1, Double.MIN_VALUE};
				gbl_pnlPovracaj.rowWeights = new double[]{0.0, 0.0, 1.0, Double.MIN_VALUE};
				pnlPovracaj.setLayout(gbl_pnlPovracaj);
				{
					lblIznosPovraaja = new JLabel("Iznos povraćaja:");
					GridBagConstraints gbc_lblIznosPovraaja = new GridBagConstraints();
					gbc_lblIznosPovraaja.insets = new Insets(0, 0, 5, 5);
					gbc_lblIznosPovraaja.anchor = GridBagConstraints.WEST;
					gbc_lblIznosPovraaja.gridx = 0;
					gbc_lblIznosPovraaja.gridy = 0;
					pnlPovracaj.add(lblIznosPovraaja, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
				}
				{
					scpPovracaj = new JScrollPane();
					GridBagConstraints gbc_scpPovracaj = new GridBagConstraints();
					gbc_scpPovracaj.gridwidth = 3;
					gbc_scpPovracaj.insets = new Insets(0, 0, 0, 5);
					gbc_scpPovracaj.fill = GridBagConstraints.BOTH;
					gbc_scpPovracaj.gridx = 0;
					gbc_scpPovracaj.gridy = 1;
					pnlPovracaj.add(scpPovracaj, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
					{
						tblPorezPovracaj = PzComponentFactory.createPzTablePorez();
						// Rows of the refund table are edited through this dialog class.
						tblPorezPovracaj.setDialogClass(PzDialogMaloprodajaPorezIznos.class);
						tblPorezPovracaj.setId("TABLE_POVRACAJ");
						tblPorezPovracaj.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
						scpPovracaj.setViewportView(tblPorezPovracaj);
					}
				}
				{
					// The amount field is produced by the refund table from a column expression,
					// so it can only be created once that table exists. It starts locked, and
					// setEntity or the status choice unlock it when the amount must be typed by
					// hand.
					dblIznosPovracaja = tblPorezPovracaj.createExpresionField("$2$+$3$");
					GridBagConstraints gbc_dblIznosPovracaja = new GridBagConstraints();
					gbc_dblIznosPovracaja.fill = GridBagConstraints.HORIZONTAL;
					gbc_dblIznosPovracaja.insets = new Insets(0, 0, 5, 5);
					gbc_dblIznosPovracaja.gridx = 1;
					gbc_dblIznosPovracaja.gridy = 0;
					pnlPovracaj.add(dblIznosPovracaja, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
					dblIznosPovracaja.setBackground(new Color(173, 216, 230));
					dblIznosPovracaja.setFocusable(false);
					dblIznosPovracaja.setEditable(false);
				}
				
				// Tax-status choice for the refund. Its selected value decides the stored status
				// in getNewDokument and which limit commit checks.
				rgrSaBezPdvPravom = PzComponentFactory.createRadioGroup();
				pnlPovracaj.add(rgrSaBezPdvPravom, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				rgrSaBezPdvPravom.addRadioGroupListener(new PzRadioGroupListener() {
					
					@Override
					public void selectionChanged(PzRadioGroupEvent evt) {
						selectionChangedrgrPdvSaBez(evt);
					}
				});
			}
		}
		// The fixed size after pack also sets the minimum, so the dialog cannot be shrunk below
		// 897 by 650.
		pack();
		setSize(897, 650);
		setMinimumSize(new Dimension(897, 650));
		// Injects this class's resources into the already built components, so it must stay after
		// every component has been added.
		Application.getInstance().getContext().getResourceMap(getClass()).injectComponents(getContentPane());
	}
	
	@Override
	public void setEntity(PzEntity entity, Component component) {
		// Entities other than a Komitent are ignored, so the form keeps its previous content.
		try{
			if( entity instanceof Komitent ){
				komitent = (Komitent)entity;
				
				// Foreign partners and partners outside the VAT system have no per-tariff split,
				// so the tax table and the status choice are locked and the refund amount is typed
				// directly. A later domestic VAT-paying partner gets them back as the status choice requires.
				if(komitent.getDomaciKomitent() == 0 || komitent.getObveznikPDV() == 0){
					tblPorezPovracaj.setEnabled(false);
					rgrSaBezPdvPravom.setEnabled(false);
					dblIznosPovracaja.setEnabled(true);
					dblIznosPovracaja.setEditable(true);
					dblIznosPovracaja.setFocusable(true);
				}else{
					rgrSaBezPdvPravom.setEnabled(true);
					// For a domestic VAT payer, the current status choice decides the mode.
					// OSLOBODJENO locks the table and opens the amount for typing; any other value
					// does the reverse.
					boolean oslobodjeno = "OSLOBODJENO".equals(((PzChoice)rgrSaBezPdvPravom.getSelectedValue()).getValue());
					tblPorezPovracaj.setEnabled(!oslobodjeno);
					dblIznosPovracaja.setEnabled(oslobodjeno);
					dblIznosPovracaja.setEditable(oslobodjeno);
					dblIznosPovracaja.setFocusable(oslobodjeno);
				}
				
				// The supplier name is shown but never editable.
				numSifraDobavljaca.setVal(komitent.getSfrKomitent());
				txtNazivDobavljaca.setVal(komitent.getNaziv());
				// Open advance equals advances net of their covered part, minus refunds, minus
				// closings, all without OSLOBODJENO documents. For example, 1000 advanced with 200
				// covered gives 800; minus 100 refunded and 300 closed leaves 400. Each query
				// returns zero when it finds no rows.
				dblRaspolozivAvans.setVal(getRaspolozivAvans()
						.subtract(getPovracaj())
						.subtract(getZatvaranjeAvansom()));
						
				// Loads the left table from getPorezi, where refund and closing lines already
				// carry negated amounts.
				tblPorezPromet.setPorezi(getPorezi(), true);
				
				// Fills the three per-status totals from separate queries over the same documents.
				setElementiAvansa();
				tblPorezPromet.packAll();
				tblPorezPovracaj.packAll();
			}
		}catch(Exception e){
			// Any query or data error, including one from the helper methods, ends in the shared
			// database error handler, and the form may be left partly filled.
			PzMysqlExceptionHandler.handle(this, e);
		}
	}
	
	protected void selectionChangedrgrPdvSaBez(PzRadioGroupEvent evt) {
		// Radio groups also report the deselected option; only the newly selected one is acted on.
		if( evt.getStateChange() == ItemEvent.SELECTED ){
			// Any status other than OSLOBODJENO takes the refund per tariff from the table, so the
			// amount is locked.
			if( ! ((PzChoice)evt.getValue()).getValue().equals("OSLOBODJENO") ){
				tblPorezPovracaj.setEnabled(true);
				dblIznosPovracaja.setFocusable(false);
				dblIznosPovracaja.setEditable(false);
				dblIznosPovracaja.setEnabled(false);
				// The amount is reset on each switch so that a value from the other mode is not
				// carried over. Since commit rejects zero, the user must then re-enter the refund.
				dblIznosPovracaja.setVal(0);
			}else{
				dblIznosPovracaja.setFocusable(true);
				dblIznosPovracaja.setEditable(true);
				dblIznosPovracaja.setEnabled(true);
				// Under OSLOBODJENO the amount is typed and the table is locked; getNewDokument
				// then saves no tax lines.
				dblIznosPovracaja.setVal(0);
				tblPorezPovracaj.setEnabled(false);
			}
		}
	}
	
	/**
	 * Unlike getRaspolozivAvans, these totals use the plain amount and take no account of the
	 * covered part.
	 */
	private void setElementiAvansa() {
		try{
			/*
			 * Sabira avanse po poreskom statusu i oduzima povracaje i zatvaranja avansom.
			 * */
			Vector<PzEntity> uplate = null;
			Vector<PzEntity> isplate = null;
			BigDecimal saPravom = new BigDecimal(0);
			BigDecimal bezPrava = new BigDecimal(0);
			BigDecimal nijeObveznik = new BigDecimal(0);

			// Advance payments of this supplier, excluding those archived with -1.
			uplate = PzEntityManager.select(
					"SELECT u FROM Uplata u WHERE u.tip='"
							+ TipDokumentConfig.get().UPLATA_DAT_AVANS + "' "
							+ "AND u.arhiviran != -1 "
							+ "and u.komitent.sfrKomitent="
							+ komitent.getSfrKomitent());

			// Refunds and closings of this supplier, under the same archive rule.
			isplate = PzEntityManager
					.select("SELECT u FROM Uplata u WHERE (u.tip='"
							+ TipDokumentConfig.get().UPLATA_DAT_AVANS_POVRACAJ
							+ "' "
							+ "OR u.tip='"
							+ TipDokumentConfig.get().ZATVARANJE_AVANSOM_DOBAVLJAC
							+ "') "
							+ "and u.arhiviran != -1 "
							+ "AND u.komitent.sfrKomitent="
							+ komitent.getSfrKomitent());

			// Only the three listed status strings are counted; an advance with any other status
			// is left out of all three totals. A null status would throw and land in the handler.
			for (int i = 0; i < uplate.size(); i++) {
				if (((Uplata)uplate.get(i)).getPorez().equals("BEZ_PRAVA"))
					bezPrava = bezPrava.add(((Uplata)uplate.get(i)).getIznos());
				else if (((Uplata)uplate.get(i)).getPorez().equals("OSLOBODJENO"))
					saPravom = saPravom.add(((Uplata)uplate.get(i)).getIznos());
				else if (((Uplata)uplate.get(i)).getPorez().equals("NIJE_OBVEZNIK"))
					nijeObveznik = nijeObveznik.add(((Uplata)uplate.get(i)).getIznos());
			}

			// Refunds and closings are subtracted per status. For example, a BEZ_PRAVA advance of
			// 500 with a BEZ_PRAVA refund of 120 shows 380.
			for (int i = 0; i < isplate.size(); i++) {
				if (((Uplata)isplate.get(i)).getPorez().equals("BEZ_PRAVA"))
					bezPrava = bezPrava.subtract(((Uplata)isplate.get(i)).getIznos());
				else if (((Uplata)isplate.get(i)).getPorez().equals("OSLOBODJENO"))
					saPravom = saPravom.subtract(((Uplata)isplate.get(i)).getIznos());
				else if (((Uplata)isplate.get(i)).getPorez().equals("NIJE_OBVEZNIK"))
					nijeObveznik = nijeObveznik.subtract(((Uplata)isplate.get(i)).getIznos());
			}

			// The OSLOBODJENO total goes to the oslobođen field and feeds the OSLOBODJENO limit in
			// commit.
			dfBezPrava.setVal(bezPrava);
			dfOslobidjen.setVal(saPravom);
			dfNijeObveznik.setVal(nijeObveznik);

		}catch(Exception e){
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	/**
	 * SUM over no rows returns null, which is turned into zero below; the subtraction in setEntity
	 * relies on a non-null value.
	 */
	private BigDecimal getRaspolozivAvans() throws Exception {
		BigDecimal val = (BigDecimal) getEm()
				.createQuery(
						"SELECT SUM(a.iznosSaPorezom - a.pokriveno) "
								+ "FROM Uplata a "
								+ "WHERE a.arhiviran != -1 "
								+ "and a.tip = '"
								+ TipDokumentConfig.get().UPLATA_DAT_AVANS + "' "
								+ "and  a.porez!='"
								+ "OSLOBODJENO" + "' "
								+ "AND a.komitent.sfrKomitent="
								+ komitent.getSfrKomitent()).getSingleResult();
		// With no matching advances the open amount is zero, not null.
		if (val == null) {
			val = new BigDecimal(0);
		}

		return val;
	}

	/**
	 * Sums the gross amount of earlier refunds, leaving out OSLOBODJENO ones, to match
	 * getRaspolozivAvans.
	 */
	private BigDecimal getPovracaj() throws Exception {
		BigDecimal val = (BigDecimal) getEm()
				.createQuery(
						"SELECT SUM(a.iznosSaPorezom) "
								+ "FROM Uplata a "
								+ "WHERE a.arhiviran != -1 "
								+ "and a.tip = '"
								+ TipDokumentConfig.get().UPLATA_DAT_AVANS_POVRACAJ
								+ "' "
								+ "and  a.porez!='"
								+ "OSLOBODJENO" + "' "
								+ "AND a.komitent.sfrKomitent="
								+ komitent.getSfrKomitent()).getSingleResult();
		if (val == null) {
			val = new BigDecimal(0);
		}

		return val;
	}

	/**
	 * Same as getPovracaj, but for advances closed against the supplier's invoices.
	 */
	private BigDecimal getZatvaranjeAvansom() throws Exception {
		BigDecimal val = (BigDecimal) getEm()
				.createQuery(
						"SELECT SUM(a.iznosSaPorezom) "
								+ "FROM Uplata a "
								+ "WHERE a.arhiviran != -1 "
								+ "and a.tip = '"
								+ TipDokumentConfig.get().ZATVARANJE_AVANSOM_DOBAVLJAC
								+ "' "
								+ "and  a.porez!='"
								+ "OSLOBODJENO" + "' "
								+ "AND a.komitent.sfrKomitent="
								+ komitent.getSfrKomitent()).getSingleResult();
		if (val == null) {
			val = new BigDecimal(0);
		}

		return val;
	}

	/**
	 * Returns the tax lines of all three document types for this supplier, OSLOBODJENO documents
	 * excluded.
	 */
	private List<? extends PzTaksaDokument> getPorezi() throws Exception {

		Vector<PzEntity> takse1;
		takse1 = PzEntityManager
				.select("SELECT t FROM Taksaopstidokument t WHERE (t.uplata.tip='"
						+ TipDokumentConfig.get().UPLATA_DAT_AVANS
						+ "' "
						+ "OR t.uplata.tip='"
						+ TipDokumentConfig.get().UPLATA_DAT_AVANS_POVRACAJ
						+ "' "
						+ "OR t.uplata.tip = '"
						+ TipDokumentConfig.get().ZATVARANJE_AVANSOM_DOBAVLJAC
						+ "') "
						+ "AND t.uplata.arhiviran != -1 "
						+ "and t.uplata.komitent.sfrKomitent="
						+ komitent.getSfrKomitent()
						+ " "
						+ "AND t.uplata.porez!='"
						+ "OSLOBODJENO" + "'");

		// Refund and closing lines get amount and base negated, so they show with the opposite
		// sign to advances. For example, a refund line with base 100 appears as -100.
		for (PzEntity entity : takse1) {
			Taksaopstidokument taksa = ((Taksaopstidokument)entity);
			// The type is read through the line's own payment, which the query already limited to
			// the three types; advance lines keep their sign.
			if(taksa.getUplata().getTip().equals(TipDokumentConfig.get().UPLATA_DAT_AVANS_POVRACAJ) ||
					taksa.getUplata().getTip().equals(TipDokumentConfig.get().ZATVARANJE_AVANSOM_DOBAVLJAC)){
				taksa.setIznos(taksa.getIznos().negate());
				taksa.setOsnovica(taksa.getOsnovica().negate());
			}
		}
		
		// select gives the rows as PzEntity; they are all Taksaopstidokument lines.
		return (List) takse1;
	}

	/**
	 * Handles only the OK button: form validation first, then the refund checks in commit.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Passing true to validateForm lets the form report failures; on failure nothing is
		// committed.
		if( ! pnlForm.validateForm(true) ) return;
		
		commit();
					
	}

	/**
	 * Posting date comes from the first date field, separate from the payment date stored on the
	 * document.
	 */
	@Override
	public Date getDatKnjizenja() {
		return datDatumKnjizenja.getVal();
	}

	/**
	 * Builds a new refund payment from the form each time it is called and keeps it in uplata.
	 */
	@Override
	public PzDokument getNewDokument() throws Exception {
		// The payment date is the second date field, and the amount is the refund field in either
		// mode.
		uplata = new Uplata();
		uplata.setDatum(datDatumUplate.getVal());
		uplata.setIznos(dblIznosPovracaja.getBigDecimal());
		uplata.setKomitent(komitent);
		System.out.println(((PzChoice)rgrSaBezPdvPravom.getSelectedValue()).getValue());
		// The status follows the partner before the radio choice. Foreign partners get INO,
		// domestic non-payers get NIJE_OBVEZNIK, and only domestic VAT payers store the selected
		// option.
		if(uplata.getKomitent().getDomaciKomitent() == 0){
			uplata.setPorez("INO");
		}else{
			if(uplata.getKomitent().getObveznikPDV() == 0){
				uplata.setPorez("NIJE_OBVEZNIK"); // NIJE_OBVEZNIK
			}else{
				uplata.setPorez((String) ((PzChoice)rgrSaBezPdvPravom.getSelectedValue()).getValue());
			}
		}
		// The tax rows come from the refund table only while it is in use. When it is locked the
		// amount was typed directly, and rows left in it from before are not saved.
		if(tblPorezPovracaj.isEnabled())
			uplata.setTaksaopstidokuments(tblPorezPovracaj.getPorezi());
		// The type marks the document as an advance refund, which is what the refund query and the
		// open-advance figure of the next opening will subtract.
		uplata.setTip(TipDokumentConfig.get().UPLATA_DAT_AVANS_POVRACAJ);
		
		return uplata;
	}
	
	/**
	 * Checks the refund amount against the matching availability and returns early with a message
	 * on the first failure, so super.commit runs only when every check passes.
	 */
	@Override
	public void commit() {
		List<Taksaopstidokument> poreziLevo;
		List<Taksaopstidokument> poreziDesno;
		
		// Left rows are the turnover lines with negated refunds and closings; right rows are the
		// ones typed for this refund.
		poreziLevo = tblPorezPromet.getPorezi();
		poreziDesno = tblPorezPovracaj.getPorezi();
		
		/** ukoliko je iznos povracaja 0, tada ime nemamo dalje sta trazit*/
		if(dblIznosPovracaja.getVal() == 0){
			// A zero amount is refused in both modes, including right after a status switch has
			// reset it.
			PzSwingUtility.showErrorMessage(this, "Nije definisan iznos povraćaja. Ne možete nastaviti dalje.");
			return;
		}
		
		/** Provere za avans */
		if(((PzChoice)rgrSaBezPdvPravom.getSelectedValue()).getValue().toString().equals("SA_PRAVOM")){
			// For SA_PRAVOM, each refund line is compared with every turnover line of the same
			// tariff group; tariffs present on only one side are not checked.
			for (Taksaopstidokument porezLevo : poreziLevo) {
				for (Taksaopstidokument porezDesno : poreziDesno) {
					if (porezLevo.getId().getOznTarGr().equals(
							porezDesno.getId().getOznTarGr())) {
						// Fails when the refund tax exceeds the turnover tax, for example 250
						// against 200. Equal amounts pass.
						if (porezDesno.getIznos().compareTo(porezLevo.getIznos()) > 0){

							PzSwingUtility
									.showErrorMessage(
											this,
											"Uneseni iznos PDV-a po tarifi "
													+ porezLevo.getId().getOznTarGr()
													+ " je veći od iznosa po istoj tarifi sa izabranog avansnog racuna."
													+ " Unos prekinut!");
							return;

						}
					}
				}
			}
		}else{
			// The branch comes from the radio's current selection, which is read even when the
			// group is disabled for foreign or non-VAT partners.
			if(((PzChoice)rgrSaBezPdvPravom.getSelectedValue()).getValue().toString().equals("BEZ_PRAVA")){
				// Compares against the BEZ_PRAVA total shown in the form, not a fresh query, so it
				// reflects the state when setEntity ran.
				if (dfBezPrava.getVal() < dblIznosPovracaja.getVal()){
					PzSwingUtility.showErrorMessage(this, "Iznos povraćaja je veći od raspoloživog avansa bez prava. Ne možete nastaviti dalje.");
					return;
				}
			}else if(((PzChoice)rgrSaBezPdvPravom.getSelectedValue()).getValue().toString().equals("OSLOBODJENO")){
				// An OSLOBODJENO refund is limited by the oslobođen total computed in
				// setElementiAvansa.
				if (dfOslobidjen.getVal() < dblIznosPovracaja.getVal()){
					PzSwingUtility.showErrorMessage(this, "Iznos povraćaja je veći od raspoloživog avansa oslobođenog PDV-a. Ne možete nastaviti dalje.");
					return;
				}
			}else{
				// Any other selection is checked against the overall open advance from setEntity.
				// For example, with 400 open, a refund of 450 is refused and 400 passes.
				if(dblRaspolozivAvans.getVal() < dblIznosPovracaja.getVal()){
					PzSwingUtility.showErrorMessage(this, "Iznos povraćaja je veći od raspoloživog avansa. Ne možete nastaviti dalje.");
					return;
				}
			}
		}
		
		// All checks passed; the inherited commit performs the posting.
		super.commit();
	}
}
