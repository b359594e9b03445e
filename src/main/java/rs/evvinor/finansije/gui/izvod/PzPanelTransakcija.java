package rs.evvinor.finansije.gui.izvod;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.persistence.EntityManager;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.VerticalLayout;

import rs.evvinor.db.PzEntityManagerFactory;
import rs.evvinor.db.PzRacun;
import rs.evvinor.db.entity.Komitent;
import rs.evvinor.db.entity.Tekuciracun;
import rs.evvinor.db.entity.Uplata;
import rs.evvinor.finansije.engine.izvod.IzvodDbManager;
import rs.evvinor.finansije.engine.izvod.IzvodManager;
import rs.evvinor.finansije.engine.izvod.TransakcijaIzvodaBanke;
import rs.evvinor.finansije.engine.izvod.uplataLoader.DokumentFinderManager;
import rs.evvinor.finansije.engine.izvod.uplataLoader.UplataLoader;
import rs.evvinor.finansije.gui.izvod.uplate.UplataComponent;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.sifarnici.gui.PzDialogKomintenti;
import rs.evvinor.swing.PzBusyPainterUI;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzNumericOnlyTextField;
import rs.evvinor.swing.fields.PzTextField;
import rs.evvinor.swing.util.PzSwingUtility;

/**
 * Prikaz jedne transakcije u dijalogu za unos/import izvoda.
 */
public class PzPanelTransakcija extends PzPanel {

	private static final long serialVersionUID = 8509836754236205109L;
	private JLabel lblNaziv;
	private JLabel lblSediste;
	private JLabel lblSvrhaPlacanja;
	private JLabel lblPozivNaBroj;
	private PzTextField txtSediste;
	private JScrollPane scp;
	private JPanel pnlUplate;
	private PzTextField txtNazivKomitent;
	private PzNumericOnlyTextField numSfrKomitent;
	private JLabel lblKomitent;
	private PzPanel pnlUplata;
	private PzTextField txtPozivNaBroj;
	private PzNumericOnlyTextField numModel;
	private PzDateField datDatum;
	private PzNumericOnlyTextField numSifraPlacanja;
	private PzTextField txtSvrhaPlacanja;
	private PzDoubleField dblIznos;
	private PzTextField txtNaziv;
	private PzTextField txtNazivBanke;
	private PzTextField txtBrojRacuna;
	private JLabel lblModel;
	private JLabel lblDatum;
	private JLabel lblSifraPlacanja;
	private JLabel lblIznos;
	private JLabel lblNazivBanke;
	private JLabel lblBrRacuna;
	private PzPanel pnlTransakcija;
	// transakcija sa izvoda banke, i njene uplate
	private TransakcijaIzvodaBanke t;
	private Komitent k;
	private boolean current = false;
	private List<Uplata> uplate;
	private List<UplataComponent> lpu;
	private IzvodManager izvodManager;
	private EntityManager tempEm;
	
	private static final String[] ULAZNI = {
		TipDokumentConfig.get().UPLATA_DAT_AVANS_POVRACAJ,
		TipDokumentConfig.get().UPLATA_DOBAVLJACU_POVRACAJ,
		TipDokumentConfig.get().UPLATA_KUPCA,
		TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS,
		TipDokumentConfig.get().UPLATA_PAZARA
	};
	
	private static final String[] IZLAZNI = {
		TipDokumentConfig.get().UPLATA_DAT_AVANS,
		TipDokumentConfig.get().UPLATA_DOBAVLJACU,
		TipDokumentConfig.get().UPLATA_KUPCA_POVRACAJ,
		TipDokumentConfig.get().UPLATA_PRIMLJEN_AVANS_POVRACAJ
	};
	
	private JPanel pnlIkonel;
	private JButton btnPonisti;
	private JButton btnOsvezi;
	private JLabel lblError;
	private PzBusyPainterUI layerUI;
	private JLabel lblSmerKnjienja;
	private JTextField txtSmer;

	/**
	 * Test metoda za vizuelizaciju panela
	 * @param args
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.getContentPane().add(new PzPanelTransakcija());
		frame.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}
	
	public PzPanelTransakcija() {
		super();
		initGUI();
	}
	
	public PzPanelTransakcija(IzvodManager izvodManager) {
		super();
		initGUI();
		// Registers this panel in the manager's panel list so manager-wide operations such as
		// voiding by account number reach it; the no-argument constructor skips this and leaves
		// izvodManager null, so the button handlers and setUplate would fail on that instance.
		this.izvodManager = izvodManager;
		this.izvodManager.getListPnlTransakcija().add(this);
	}
	
	/**
	 * Pravi grafiku komponente.
	 */
	private void initGUI() {
		try {
			GridBagLayout pnlTransakcijaLayout = new GridBagLayout();
			this.setPreferredSize(new java.awt.Dimension(879, 228));
			// The last row and column carry all the weight, so extra height and width go there
			// instead of spreading across the label rows.
			pnlTransakcijaLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
			pnlTransakcijaLayout.rowHeights = new int[] {0, 7, 7, 7, 7, 7, 7, 7, 7, 7};
			pnlTransakcijaLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 1.0};
			pnlTransakcijaLayout.columnWidths = new int[] {63, 37, 68, 121, 141};
			FlowLayout thisLayout = new FlowLayout();
			this.setLayout(thisLayout);
			thisLayout.setHgap(1);
			thisLayout.setAlignment(java.awt.FlowLayout.LEFT);
			thisLayout.setVgap(1);
			{
				pnlTransakcija = new PzPanel();
				pnlTransakcija.setLayout(pnlTransakcijaLayout);
				this.add(pnlTransakcija);
				pnlTransakcija.setBorder(BorderFactory.createTitledBorder("Podaci o transakciji"));
				pnlTransakcija.setPreferredSize(new java.awt.Dimension(400, 220));
				{
					lblSmerKnjienja = new JLabel("Smer knjiženja:");
					GridBagConstraints gbc_lblSmerKnjienja = new GridBagConstraints();
					gbc_lblSmerKnjienja.anchor = GridBagConstraints.WEST;
					gbc_lblSmerKnjienja.insets = new Insets(0, 5, 1, 5);
					gbc_lblSmerKnjienja.gridx = 0;
					gbc_lblSmerKnjienja.gridy = 0;
					pnlTransakcija.add(lblSmerKnjienja, gbc_lblSmerKnjienja);
				}
				{
					txtSmer = new JTextField();
					txtSmer.setFont(new Font("SansSerif", Font.BOLD, 11));
					txtSmer.setFocusable(false);
					txtSmer.setEditable(false);
					GridBagConstraints gbc_txtSmer = new GridBagConstraints();
					gbc_txtSmer.gridwidth = 2;
					gbc_txtSmer.insets = new Insets(0, 0, 1, 5);
					gbc_txtSmer.fill = GridBagConstraints.HORIZONTAL;
					gbc_txtSmer.gridx = 1;
					gbc_txtSmer.gridy = 0;
					pnlTransakcija.add(txtSmer, gbc_txtSmer);
					txtSmer.setColumns(10);
				}
				{
					lblNaziv = new JLabel();
					lblNaziv.setText("Naziv:");
					pnlTransakcija.add(lblNaziv, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblNaziv.setName("lblNaziv");
				}
				{
					lblSediste = new JLabel();
					lblSediste.setText("Sedište:");
					pnlTransakcija.add(lblSediste, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblSediste.setName("lblSediste");
				}
				{
					lblBrRacuna = new JLabel();
					lblBrRacuna.setText("Broj računa:");
					pnlTransakcija.add(lblBrRacuna, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblBrRacuna.setName("lblBrRacuna");
				}
				{
					lblNazivBanke = new JLabel();
					lblNazivBanke.setText("Naziv banke:");
					pnlTransakcija.add(lblNazivBanke, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblNazivBanke.setName("lblNazivBanke");
				}
				{
					lblIznos = new JLabel();
					lblIznos.setText("Iznos:");
					pnlTransakcija.add(lblIznos, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblIznos.setName("lblIznos");
				}
				{
					lblSvrhaPlacanja = new JLabel();
					lblSvrhaPlacanja.setText("Svrha plaćanja:");
					pnlTransakcija.add(lblSvrhaPlacanja, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblSvrhaPlacanja.setName("lblSvrhaPlacanja");
				}
				{
					lblSifraPlacanja = new JLabel();
					lblSifraPlacanja.setText("Šifra plaćanja:");
					pnlTransakcija.add(lblSifraPlacanja, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblSifraPlacanja.setName("lblSifraPlacanja");
				}
				{
					lblDatum = new JLabel();
					lblDatum.setText("Datum:");
					pnlTransakcija.add(lblDatum, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblDatum.setName("lblDatum");
				}
				{
					lblModel = new JLabel();
					lblModel.setText("Model:");
					pnlTransakcija.add(lblModel, new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblModel.setName("lblModel");
				}
				{
					lblPozivNaBroj = new JLabel();
					lblPozivNaBroj.setText("Poziv na broj:");
					pnlTransakcija.add(lblPozivNaBroj, new GridBagConstraints(2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 1, 5), 0, 0));
					lblPozivNaBroj.setName("lblPozivNaBroj");
				}
				{
					txtBrojRacuna = new PzTextField();
					txtBrojRacuna.setFocusable(false);
					txtBrojRacuna.setEditable(false);
					txtBrojRacuna.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(txtBrojRacuna, new GridBagConstraints(1, 1, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					txtBrojRacuna.setName("txtBrojRacuna");
				}
				{
					txtNazivBanke = new PzTextField();
					txtNazivBanke.setFocusable(false);
					txtNazivBanke.setEditable(false);
					txtNazivBanke.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(txtNazivBanke, new GridBagConstraints(1, 2, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					txtNazivBanke.setName("txtNazivBanke");
				}
				{
					txtNaziv = new PzTextField();
					txtNaziv.setFocusable(false);
					txtNaziv.setEditable(false);
					txtNaziv.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(txtNaziv, new GridBagConstraints(1, 3, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					txtNaziv.setName("txtNaziv");
				}
				{
					txtSediste = new PzTextField();
					txtSediste.setFocusable(false);
					txtSediste.setEditable(false);
					txtSediste.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(txtSediste, new GridBagConstraints(1, 4, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					txtSediste.setName("txtSediste");
				}
				{
					dblIznos = new PzDoubleField();
					dblIznos.setFocusable(false);
					dblIznos.setEditable(false);
					dblIznos.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(dblIznos, new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					dblIznos.setName("dblIznos");
				}
				{
					txtSvrhaPlacanja = new PzTextField();
					txtSvrhaPlacanja.setFocusable(false);
					txtSvrhaPlacanja.setEditable(false);
					txtSvrhaPlacanja.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(txtSvrhaPlacanja, new GridBagConstraints(1, 6, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					txtSvrhaPlacanja.setName("txtSvrhaPlacanja");
				}
				{
					numSifraPlacanja = new PzNumericOnlyTextField();
					numSifraPlacanja.setFocusable(false);
					numSifraPlacanja.setEditable(false);
					numSifraPlacanja.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(numSifraPlacanja, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					numSifraPlacanja.setName("numSifraPlacanja");
				}
				{
					datDatum = new PzDateField();
					datDatum.setFocusable(false);
					datDatum.setEditable(false);
					datDatum.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(datDatum, new GridBagConstraints(3, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					datDatum.setName("datDatum");
				}
				{
					numModel = new PzNumericOnlyTextField();
					numModel.setFocusable(false);
					numModel.setEditable(false);
					numModel.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(numModel, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					numModel.setName("numModel");
				}
				{
					txtPozivNaBroj = new PzTextField();
					txtPozivNaBroj.setFocusable(false);
					txtPozivNaBroj.setEditable(false);
					txtPozivNaBroj.setFont(new java.awt.Font("SansSerif",0,10));
					pnlTransakcija.add(txtPozivNaBroj, new GridBagConstraints(3, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 1, 5), 0, 0));
					txtPozivNaBroj.setName("txtPozivNaBroj");
				}
			}
			{
				pnlUplata = new PzPanel();
				GridBagLayout pnlUplataLayout = new GridBagLayout();
				this.add(pnlUplata);
				pnlUplata.setPreferredSize(new java.awt.Dimension(441, 220));
				pnlUplata.setBorder(BorderFactory.createTitledBorder("Podaci o uplati"));
				pnlUplataLayout.rowWeights = new double[] {0.0, 1.0, 0.0};
				pnlUplataLayout.rowHeights = new int[] {7, 7, 0};
				pnlUplataLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.1, 0.1};
				pnlUplataLayout.columnWidths = new int[] {7, 57, 62, 7, 7};
				pnlUplata.setLayout(pnlUplataLayout);
				{
					lblKomitent = new JLabel();
					lblKomitent.setText("Komitent:");
					pnlUplata.add(lblKomitent, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
					lblKomitent.setName("lblKomitent");
				}
				{
					numSfrKomitent = new PzNumericOnlyTextField();
					numSfrKomitent.setFont(new java.awt.Font("SansSerif",0,10));
					pnlUplata.add(numSfrKomitent, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
					numSfrKomitent.setName("numSfrKomitent");
					numSfrKomitent.addFocusListener(createFocusAdapter());
					numSfrKomitent.setFKField(Komitent.class, PzDialogKomintenti.class, false, null);
				}
				{
					txtNazivKomitent = new PzTextField();
					txtNazivKomitent.setFocusable(false);
					txtNazivKomitent.setEditable(false);
					txtNazivKomitent.setFont(new java.awt.Font("SansSerif",0,10));
					pnlUplata.add(txtNazivKomitent, new GridBagConstraints(2, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 1), 0, 0));
					txtNazivKomitent.setName("txtNazivKomitent");
				}
				{
					scp = new JScrollPane();
					pnlUplata.add(scp, new GridBagConstraints(0, 1, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
					{
						pnlUplate = new JPanel();
						pnlUplate.setBorder(new EmptyBorder(2, 0, 2, 0));
						pnlUplate.setLayout(new VerticalLayout(2));
						scp.setViewportView(pnlUplate);
					}
				}
				{
					lblError = new JLabel("Greska");
					lblError.setVisible(false);
					lblError.setForeground(Color.RED);
					GridBagConstraints gbcLblError = new GridBagConstraints();
					gbcLblError.anchor = GridBagConstraints.WEST;
					gbcLblError.gridwidth = 5;
					gbcLblError.gridx = 0;
					gbcLblError.gridy = 2;
					pnlUplata.add(lblError, gbcLblError);
				}
			}
			{
				pnlIkonel = new JPanel();
				pnlIkonel.setLayout(new VerticalLayout(5));
				this.add(pnlIkonel);
			}
			{
				btnPonisti = new JButton();
				btnPonisti.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						btnPonistiActionPerformed();
					}
				});
				btnPonisti.setFocusable(false);
				btnPonisti.setPreferredSize(new Dimension(23, 23));
				btnPonisti.setIcon(new ImageIcon(PzPanelTransakcija.class.getResource("/rs/evvinor/finansije/resource/img/delete2.png")));
				btnPonisti.setToolTipText("Poništi uplate");
				pnlIkonel.add(btnPonisti);
			}
			{
				btnOsvezi = new JButton("");
				btnOsvezi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						btnOsveziActionPerformed();
					}
				});
				btnOsvezi.setFocusable(false);
				btnOsvezi.setIcon(new ImageIcon(PzPanelTransakcija.class.getResource("/rs/evvinor/finansije/resource/img/refresh.png")));
				btnOsvezi.setPreferredSize(new Dimension(23, 23));
				btnOsvezi.setToolTipText("Osveži uplate");
				pnlIkonel.add(btnOsvezi);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Metoda koja se poziva na klik dugmeta 'Osveži'.
	 * Osvezava uplate, tj. ponovo ih formira
	 * prema parametrima transakcije/komitenta
	 */
	protected void btnOsveziActionPerformed() {
		int daNe = PzSwingUtility.daNeDijalog(this, "Osvežavanjem ćete izgubiti sve što ste promenili na uplatama ove transakcije?\nŽelite li da nastavite?", "Upozorenje!", null, true);
		if(daNe != 0) return;
		// A fresh EntityManager is used only for reloading the payments and is closed at the end;
		// if setUplate throws, em.close is never reached.
		EntityManager em = PzEntityManagerFactory.getInstance().createEm();
		// The old payments are rolled back first without clearing the komitent, so setUplate can
		// rebuild them for the same komitent; if k is null setUplate returns at once and the panel
		// stays empty.
		ponishtiUplate(false, false);
		// onLoad is false here, so payments are reordered through srediUplate when the komitent is
		// already known for this side of the statement.
		setUplate(em, false, true);
		if(k != null)
			setError(false);
		em.close();
	}

	/**
	 * Metoda koja se poziva na klik dugmeta 'Poništi'.
	 * Dijalog za potvrdu, poništi uplate ove transakcije i, uz potvrdu, uplate
	 * transakcija koje imaju isti broj računa sa ovom transakcijom.
	 */
	protected void btnPonistiActionPerformed() {
		int daNe = PzSwingUtility.daNeDijalog(this, "Ovime ćete poništiti sve uplate vezane za ovu transakciju?\nŽelite li da nastavite?", "Upozorenje!", null, true);
		if(daNe != 0) return;
		// ponisti uplate na transakcijama sa istim brojem racuna
		if(izvodManager.racunExists(t)) {
			daNe = PzSwingUtility.daNeDijalog(this, "Postoji još transakcija sa istim računom komitenta.\n"
					+ "Ukoliko nastavite, uplate na svim takvim transakcijama će biti poništene.\n"
					+ "Da li želite da nastavite?", 
					"Upozorenje!", null, true);
			if(daNe == 0)
				izvodManager.ponistiUplateByBrRacuna(t);
		}
		// ponisti GUI
		ponishtiUplate(true, true);
	}
	
	/**
	 * Onemogucava dugme za ponistavanje uplata. Poziva se u slucaju da
	 * je komitent pronadjen u bazi.
	 */
	private void disableButtons() {
		// dugmici
		this.btnPonisti.setEnabled(false);
	}
	
	/**
	 * Postavlja transakciju izvoda na panel, i ako prepozna
	 * komitenta iz podataka uplate, prikazuje njegove uplate
	 * u okviru panela.
	 * 
	 * @param t
	 * @param em
	 * @throws Exception 
	 */
	public void setTransakcija(TransakcijaIzvodaBanke t, EntityManager em) throws Exception {
		this.t = t;
		// ako je prazan broj racuna, postavi "fake" broj sa kodom banke
		if(t.getBrojRacuna() == null || t.getBrojRacuna().equals(""))
			t.setBrojRacuna(t.getIzvod().getKodBanke() + "-XXXXX-XX");
		
		setTransakcijaInfo();
		
		// pronadji komitenta
		Komitent kom = IzvodDbManager.getKomitentByTekuciRacun(t.getBrojRacunaFormatiran(), em);
		
		// ukoliko u transaciji postoji model, i model je 97, probaj sa pozivom na broj
		if(kom == null && "97".equals(t.getModel()))
			kom = IzvodDbManager.getKomitentByPozivNaBroj(t.getPozivNaBrojFormatiran(), em);
		
		if(kom != null) {
			setKomitent(kom);
			// A komitent found in the database is locked in: its code field can no longer be
			// edited or focused, and the void button is disabled.
			numSfrKomitent.setEditable(false);
			numSfrKomitent.setFocusable(false);
			disableButtons();
			// onLoad is true, so the initial load never calls srediUplate.
			setUplate(em, true, true);
		} else {
			setKomitentError();
		}
	}
	
	/**
	 * Labelima na panelu setuje podatke o transakciji
	 */
	private void setTransakcijaInfo() {
		txtBrojRacuna.setVal(t.getBrojRacuna());
		txtNaziv.setVal(t.getNazivKomitenta());
		txtNazivBanke.setVal(t.getNazivBanke());
		txtPozivNaBroj.setVal(t.getPozivNaBroj());
		txtSediste.setVal(t.getSedisteKomitenta());
		txtSvrhaPlacanja.setVal(t.getSvrhaPlacanja());
		numModel.setVal(t.getModel());
		numSifraPlacanja.setVal(t.getSifraPlacanja());
		datDatum.setVal(t.getDatumPlacanja());
		dblIznos.setVal(t.getIznos());
		txtSmer.setText(t.getStrana());
		// Anything other than the exact text "ODOBRENJE" is shown in red; a null side throws here.
		if(t.getStrana().equals("ODOBRENJE"))
			txtSmer.setForeground(Color.GREEN);
		else
			txtSmer.setForeground(Color.RED);
	}
	
	/**
	 * Vrši provere kontinuiteta broja računa. Ukoliko za broj računa
	 * postoji već neki komitent različit od prosleđenog, pita se korisnik
	 * da li ipak želi da promeni. Ukoliko je takav izbor korisnika,
	 * postavlja se prosleđeni komitent. Vraca true ukoliko smatra da je veza ostvarena.
	 * @param k
	 * @return
	 */
	public boolean setKomitentAndCheck(Komitent k) {
		// The manager's existing komitent for this account is compared by code, so a different
		// Komitent instance with the same code passes without asking.
		Komitent temp = izvodManager.getKomitentByBrRacuna(t.getBrojRacuna());
		if(temp != null && !temp.getSfrKomitent().equals(k.getSfrKomitent())){
			int option = PzSwingUtility.daNeDijalog(this,
				"Upozorenje!\nZa broj računa banke " + t.getBrojRacuna() + " je već vezan drugi komitent.\n"
				+ "Ukoliko nastavite, za sve transakcije sa pomenutim brojem računa će biti vezan novi komitent. \n"
				+ "Da li želite da nastavite?", "Upozorenjne!", null, true);
			if(option != 0)
				return false;
		}
		// Calling setKomitent voids any payments already built for this panel, even when the same
		// komitent is set again.
		setKomitent(k);
		return true;
	}

	/**
	 * Setuje 'komitent nije pronadjen' error
	 */
	private void setKomitentError() {
		setError(true);
		setErrorMessage("Komitent nije pronađen. Unesite šifru komitenta.");
	}
	
	/**
	 * Setuje u GUI podatke prosledjenog komitenta.
	 * Uvek ponistava ranije uplate ove transakcije.
	 * @param k
	 */
	public void setKomitent(Komitent k) {
		this.k = k;
		// The old payments are rolled back while the old komitent is still in place; the komitent
		// itself is kept because it is overwritten on the line above anyway.
		ponishtiUplate(false, false);
		numSfrKomitent.setVal(k.getSfrKomitent());
		txtNazivKomitent.setVal(k.getNaziv());
		txtNazivKomitent.setForeground(Color.BLACK);
		setError(false);
	}
	
	public Komitent getKomitent(){
		return this.k;
	}
	
	/**
	 * <b>Metoda za postavljanje uplata na panel i u listu.</b>
	 * Uplate postavlja prema zadatim kriterijumima.<br>
	 * @param em EntityManager za ucitavanje uplata
	 * @param onLoad da li se uplate postavljaju pri ucitavanju transakcije
	 * @param updateGUI da li se komponente uplata odmah dodaju na panel
	 */
	public void setUplate(EntityManager em, boolean onLoad, boolean updateGUI) {
		// With no komitent there is nothing to load, and the previous list and GUI are left
		// unchanged.
		if(k == null) return;
		
		// The panel is hidden while its children are replaced so it is not repainted half-built.
		// With updateGUI false the caller does this on the EDT.
		if(updateGUI) {
			pnlUplate.setVisible(false);
			pnlUplate.removeAll();
		}
		lpu = new ArrayList<UplataComponent>();
		
		// uzmi adekvatan loader uplata
		UplataLoader df = DokumentFinderManager.getInstance().getUplataLoader(t, k, em);
		boolean jos = true;
		BigDecimal iznos = t.getIznos();
		if(t.getModel() != null && t.getModel().equals("97")) {
			t.getPozivNaBrojFormatiran();
		} 
		
		if(jos) {
			uplate = df.getUplate(k, t, iznos, em);
			
			// popunjavanje u 'pametnom' redosledu
			// i provere, ukoliko transakcija ima broj računa i
			// komitent koji je vezan za taj broj računa
			if(izvodManager.komitentExistsByStrana(k, t) && !onLoad)
				izvodManager.srediUplate(k, t.getStrana(), uplate, iznos, df, this);
			
			// formiraj listu komponenti za uplate,
			// a odradi i delimicnu proveru integriteta uplata
			BigDecimal tmpIznos = new BigDecimal(iznos.toString());
			for(Iterator<Uplata> iterator = uplate.iterator(); iterator.hasNext();) {
				Uplata uplata = iterator.next();
				// setuj odgovarajuci id transakcije
				uplata.setIdTransakcije(t.getIdTransakcijeFormatiran());
				uplata.setPoruka("Uplata generisana prema izvodu br. " + t.getIzvod().getrBroj()
					+ ", ozn. banke " + t.getIzvod().getKodBanke());
				UplataComponent pu = df.getGUIComponent(uplata);
				// Example: an amount of 1000.00 with payments of 600.00 and 300.00 leaves 100.00,
				// which is reported as unused below.
				tmpIznos = tmpIznos.subtract(uplata.getIznos());
				// With updateGUI false the components are only collected in lpu; setUplataLocked
				// adds them to the panel later on the EDT.
				if(updateGUI) pnlUplate.add(pu);
				
				lpu.add(pu);
				pu.setPanelTransakcija(this);
			}
			
			// Only a remainder is flagged here; payments that add up to more than the amount are
			// caught in validateUplate.
			if(tmpIznos.compareTo(new BigDecimal("0")) > 0){
				setError(true);
				setErrorMessage("Neiskorišćen iznos: " + tmpIznos);
			}
		}
		
		if(updateGUI) pnlUplate.setVisible(true);
	}

	public boolean isCurrent() {
		return current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public void setError(final boolean b) {
		// Border and label changes are queued on the EDT because this is also reached from the
		// background worker through setUplate.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if(b)
					PzPanelTransakcija.this.setBorder(new LineBorder(Color.RED));
				else
					PzPanelTransakcija.this.setBorder(new EmptyBorder(0, 0, 0, 0));
				PzPanelTransakcija.this.lblError.setVisible(b);
			}
		});
	}
	
	/**
	 * Postavlja tekst error labele.
	 * @param msg
	 */
	public void setErrorMessage(final String msg) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				PzPanelTransakcija.this.lblError.setText(msg);
			}
		});
	}

	/**
	 * Null-uje uplate sa modela, i kroz modele setuje vrednosti u objektima koji se mogu
	 * uplaćivati.
	 * Parametar 'ponistiKomitenta' govori metodi da li da resetuje i komitenta.
	 * Ukoliko je 'updateGUI' postavljen na true, resetuje komponentu pnlUplate
	 * i polja sa podacima komitenta.
	 */
	public void ponishtiUplate(boolean updateGUI, boolean ponistiKomitenta) {
		// Each linked document has this payment's amount subtracted from its paid total, undoing
		// what building the payments added. Calling this twice without rebuilding does nothing the
		// second time, because uplate is nulled below.
		if(uplate != null && uplate.size() > 0) {
			for(Uplata u : uplate) {
				PzRacun r = (PzRacun)u.getDokumentUpl();
				// ukoliko je plaćeno od ove transakcije, vrati dokumentu koliko je plaćeno
				if(r != null) r.setUplata(r.getUplata().subtract(u.getIznos()));
			}
		}
		if(ponistiKomitenta) k = null;
		uplate = null;
		// Once lpu is null, validateUplate returns false until payments are built again.
		lpu = null;
		if(updateGUI) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					PzPanelTransakcija.this.pnlUplate.setVisible(false);
					PzPanelTransakcija.this.pnlUplate.removeAll();
					PzPanelTransakcija.this.pnlUplate.setVisible(true);
					PzPanelTransakcija.this.numSfrKomitent.setVal("");
					PzPanelTransakcija.this.txtNazivKomitent.setVal("");
					// Runs on the EDT after the fields are cleared, so the 'komitent not found'
					// message is what the user ends up seeing.
					PzPanelTransakcija.this.setKomitentError();
				}
			});
		}
		
	}
	
	public TransakcijaIzvodaBanke getTransakcijaIzvodaBanke() {
		return t;
	}
	
	/**
	 * Proverava ispravnost ulaznih podataka kroz komponente uplata.
	 * Ukoliko drugačije ne setuje, na error labelu postavlja sledece
	 * poruke za greske:<br>
	 * - kada suma svih unetih uplata ne dostiže totalni iznosa ostvaren sa banke (za mali iznos)<br>
	 * - kada suma svih unetih uplata nadmašuje iznos sa banke (za veliki iznos)<br>
	 * - greska ocitana na nivou komponente<br>
	 * @return
	 */
	public boolean validateUplate() {
		BigDecimal sum = new BigDecimal("0.00");
		boolean ok = true;
		// A panel without built payments never validates.
		if(lpu == null) return false;
		// Stops at the first component that fails so its own error message stays on screen. The
		// sum is added even for that component, but it is not used because the method returns
		// before the totals are compared.
		for(Iterator<UplataComponent> iterator = lpu.iterator(); iterator.hasNext() && ok;) {
			UplataComponent uc = iterator.next();
			ok = uc.validateUplata();
			if(uc.getUplata() != null) sum = sum.add(uc.getUplata().getIznos());
		}
		if(!ok) return ok;
		// The payments have to match the bank amount exactly; for 1000.00 with a sum of 950.00 it
		// reports 50.00 left over, and with 1020.00 it reports 20.00 too much.
		if(sum.compareTo(t.getIznos()) < 0){
			setError(true);
			ok = false;
			setErrorMessage("Nije iskorišćen ceo iznos uplate. Preostalo je još " + t.getIznos().subtract(sum));
		} else if(sum.compareTo(t.getIznos()) > 0) {
			setError(true);
			ok = false;
			setErrorMessage("Suma uplata je veća od iznosa sa transakcije za " + sum.subtract(t.getIznos()));
		} else {
			setError(false);
		}
		return ok;
	}
	
	/**
	 * Od modela uzme sve uplate vezane za panel i vrati ih u listi.
	 * @return
	 */
	public List<Uplata> getUplateAll() {
		List<Uplata> uplate = new ArrayList<Uplata>();
		
		// prolazak kroz komponente
		if(lpu == null || lpu.size() == 0) return uplate;
		for(UplataComponent pu : lpu) {
			pu.getUplata();
			// Null payments are kept here, unlike in getUplateNonZero.
			uplate.add(pu.getUplata());
		}
		
		return uplate;
	}
	
	/**
	 * Od modela uzme nenull uplate vezane za panel, izdvoji ih i vrati u listi.
	 * Uzima samo uplate sa iznosom > 0.00
	 * @return
	 */
	public List<Uplata> getUplateNonZero() {
		List<Uplata> uplate = new ArrayList<Uplata>();
		
		// prolazak kroz komponente
		if(lpu == null || lpu.size() == 0) return uplate;
		for(UplataComponent pu : lpu) {
			Uplata u = pu.getUplata();
			// Payments of zero or a negative amount are left out.
			if(u != null && u.getIznos().compareTo(new BigDecimal("0.00")) > 0)
				uplate.add(pu.getUplata());
		}
		
		return uplate;
	}
	
	/**
	 * Metoda vraća focus adapter za polje sifre komitenta, koji ovaj panel
	 * postavlja kao trenutni u dijalogu.
	 * @return
	 */
	private FocusAdapter createFocusAdapter() {
		FocusAdapter fa = new FocusAdapter() {
			public void focusGained(FocusEvent evt) {
				System.out.println("numSfrKomitent.focusGained, event=" + evt);
				// Assumes the root of this panel is a PzDialogIzvodImport; the cast fails in any
				// other window, such as the frame in main.
				PzDialogIzvodImport dialog = (PzDialogIzvodImport)SwingUtilities.getRoot(PzPanelTransakcija.this.numSfrKomitent);
				dialog.setCurrent(PzPanelTransakcija.this);
			}
		};
		return fa;
	}
	
	/**
	 * Vraca JXLayer koji na komponentu dodaje BusyPainter.
	 * Layer se pravi samo pri prvom pozivu, inace vraca null.
	 * @return
	 */
	public JXLayer<JPanel> getLayer() {
		JXLayer<JPanel> layer = null;
		
		// Only the first call gets a layer; later calls return null, so callers have to keep the
		// first result. setUplataLocked needs layerUI and therefore needs this called first.
		if(layerUI == null){
			layerUI = new PzBusyPainterUI();
			layer = new JXLayer<JPanel>(this, layerUI);
		}
		return layer;
	}
	
	/**
	 * Na panel postavlja uplate u posebnom threadu, dok je panel zakljucan.
	 */
	public void setUplataLocked() {
		// lock the screen
		layerUI.setLocked(true);
		pnlUplate.setVisible(false);
		pnlUplate.removeAll();
		
		SwingWorker<Object, Object> worker = new SwingWorker<Object, Object>(){
			private EntityManager emLoc;

			@Override
			protected Object doInBackground() throws Exception {
				// Ovo se izvršava u posebnom threadu!
				emLoc = PzEntityManagerFactory.getInstance().createEm();
				// Runs on the worker thread: updateGUI false leaves the panel alone, and the
				// components built here are added to it on the EDT in done().
				setUplate(emLoc, false, false);
				emLoc.close();
				return null;
			}
			
			@Override
			protected void done() {
				// Ovo se izvršava u EDT threadu!
				try {
					get();
				} catch (Exception e) {
					e.printStackTrace();
					ponishtiUplate(false, false);
					layerUI.setLocked(false);
					setError(true);
					setErrorMessage("Greška pri učitavanju uplata.");
					return;
				}
				for(UplataComponent pu : lpu)
					pnlUplate.add(pu);
				pnlUplate.setVisible(true);
				layerUI.setLocked(false);
				// Records this komitent for the account number in the manager after loading.
				izvodManager.setKomitentByBrRacuna(t, k, null);
			}
		};
		worker.execute();
		
	}

	public List<UplataComponent> getUplatacomComponents() {
		return lpu;
	}
	
	public IzvodManager getIzvodManager() {
		return izvodManager;
	}

	/**
	 * vraca postojeci obj ili objekat spreman za peristovanje novog
	 * @param em
	 * @return
	 */
	public Tekuciracun getTekuciRacun(EntityManager em){
		Tekuciracun t;
		// proveri da li vec postoji u bazi
		t = em.find(Tekuciracun.class, this.t.getBrojRacunaFormatiran());
		if(t == null) {
			// A new entity is only built here and not persisted; the caller persists it if it
			// needs to.
			t = new Tekuciracun(this.t.getBrojRacunaFormatiran(), txtNazivBanke.getVal(), null);
		}
		return t;
	}
}
