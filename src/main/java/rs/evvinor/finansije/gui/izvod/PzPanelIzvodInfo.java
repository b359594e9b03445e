/*
 * Shows a read-only header for one bank statement: account number, sequence number, date, previous
 * and current balance, and the credit and debit totals. initGUI builds the fields once in a
 * three-row, six-column grid. setIzvod later fills them from an IzvodManager: most values come
 * from its IzvodBanke, and the two totals come from the manager itself.
 */
package rs.evvinor.finansije.gui.izvod;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import rs.evvinor.finansije.engine.izvod.IzvodBanke;
import rs.evvinor.finansije.engine.izvod.IzvodManager;
import rs.evvinor.swing.fields.PzDateField;
import rs.evvinor.swing.fields.PzDoubleField;
import rs.evvinor.swing.fields.PzIntegerField;
import rs.evvinor.swing.fields.PzTextField;

public class PzPanelIzvodInfo extends JPanel {

	private static final long serialVersionUID = 6311828938866737292L;
	private JLabel lblBrRac;
	private JLabel lblBrIzvoda;
	private JLabel lblPrethStanje;
	private PzDoubleField dblTrenutnoStanje;
	private PzDoubleField dblPrethStanje;
	private PzDateField datDatum;
	private PzIntegerField intBrIzvoda;
	private PzTextField txtBrRacuna;
	private JLabel lblTrenutnoStanje;
	private JLabel lblDatum;
	private JLabel lblOdobrenje;
	private JLabel lblZaduenje;
	private PzDoubleField dblOdobrenje;
	private PzDoubleField dblZaduzenje;

	/**
	 * Displays this JPanel inside a new JFrame.
	 */
	public static void main(String[] args) {
		// Preview launch: packs the empty panel into a frame that is disposed when closed.
		JFrame frame = new JFrame();
		frame.getContentPane().add(new PzPanelIzvodInfo());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
	}

	public PzPanelIzvodInfo() {
		initGUI();
	}

	/**
	 * Column 0 holds the row labels and column 1 their values, with the account number spanning
	 * columns 1 and 2. Columns 2 and 3 hold the balances, and columns 4 and 5 the credit and debit
	 * totals.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			this.setPreferredSize(new Dimension(854, 123));
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0 };
			thisLayout.rowHeights = new int[] { 7, 7, 7 };
			// All column weights are zero, so GridBagLayout gives no extra width to any column and
			// centres the grid, whose minimum widths add up to 717 pixels.
			thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
			// Column 4 asks for only 7 pixels, but the layout widens it to fit the "Odobrenje:"
			// and "Zaduženje:" labels placed in it.
			thisLayout.columnWidths = new int[] { 160, 122, 110, 157, 7, 161 };
			this.setLayout(thisLayout);
			// The titled border has no line of its own because a null border is passed, so the
			// look-and-feel default border is used under the title.
			this.setBorder(BorderFactory.createTitledBorder(null, "Zaglavlje izvoda banke", TitledBorder.LEADING,
					TitledBorder.DEFAULT_POSITION));
			{
				lblBrRac = new JLabel();
				lblBrRac.setText("Broj tekućeg računa:");
				this.add(lblBrRac, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
				lblBrRac.setName("lblBrRac");
			}
			{
				lblBrIzvoda = new JLabel();
				lblBrIzvoda.setText("Redni broj izvoda: ");
				this.add(lblBrIzvoda, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
				lblBrIzvoda.setName("lblBrIzvoda");
			}
			{
				lblOdobrenje = new JLabel("Odobrenje:");
				GridBagConstraints gbc_lblOdobrenje = new GridBagConstraints();
				gbc_lblOdobrenje.anchor = GridBagConstraints.WEST;
				gbc_lblOdobrenje.insets = new Insets(0, 10, 5, 5);
				gbc_lblOdobrenje.gridx = 4;
				gbc_lblOdobrenje.gridy = 1;
				add(lblOdobrenje, gbc_lblOdobrenje);
			}
			{
				dblOdobrenje = new PzDoubleField();
				// The component name is the same "dblPrethStanje" as the previous-balance field
				// and the debit field, so a lookup by name cannot tell these three apart.
				dblOdobrenje.setName("dblPrethStanje");
				dblOdobrenje.setForeground(Color.BLACK);
				// Style 1 is Font.BOLD; every value field uses bold 14-point SansSerif to stand
				// apart from the plain labels.
				dblOdobrenje.setFont(new Font("SansSerif", 1, 14));
				// Value fields are neither focusable nor editable, so Tab skips them and the user
				// cannot change what the statement shows.
				dblOdobrenje.setFocusable(false);
				dblOdobrenje.setEditable(false);
				GridBagConstraints gbc_dblOdobrenje = new GridBagConstraints();
				gbc_dblOdobrenje.insets = new Insets(0, 0, 5, 0);
				gbc_dblOdobrenje.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblOdobrenje.gridx = 5;
				gbc_dblOdobrenje.gridy = 1;
				add(dblOdobrenje, gbc_dblOdobrenje);
			}
			{
				lblDatum = new JLabel();
				lblDatum.setText(" Datum:");
				this.add(lblDatum, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
				lblDatum.setName("lblDatum");
			}
			{
				lblPrethStanje = new JLabel();
				lblPrethStanje.setText("Prethodno stanje: ");
				this.add(lblPrethStanje, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
				lblPrethStanje.setName("lblPrethStanje");
			}
			{
				lblTrenutnoStanje = new JLabel();
				lblTrenutnoStanje.setText("Trenutno stanje: ");
				this.add(lblTrenutnoStanje, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
				lblTrenutnoStanje.setName("lblTrenutnoStanje");
			}
			{
				txtBrRacuna = new PzTextField();
				txtBrRacuna.setFocusable(false);
				txtBrRacuna.setEditable(false);
				txtBrRacuna.setForeground(Color.BLACK);
				txtBrRacuna.setFont(new Font("SansSerif", 1, 14));
				// The account number is the only widget in row 0 besides its label, and it spans
				// two columns so long account numbers fit.
				this.add(
						txtBrRacuna,
						new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				txtBrRacuna.setName("txtBrRacuna");
			}
			{
				intBrIzvoda = new PzIntegerField();
				intBrIzvoda.setFocusable(false);
				intBrIzvoda.setEditable(false);
				intBrIzvoda.setForeground(Color.BLACK);
				intBrIzvoda.setFont(new Font("SansSerif", 1, 14));
				this.add(
						intBrIzvoda,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				intBrIzvoda.setName("intBrIzvoda");
			}
			{
				datDatum = new PzDateField();
				datDatum.setFocusable(false);
				datDatum.setEditable(false);
				datDatum.setForeground(Color.BLACK);
				datDatum.setFont(new Font("SansSerif", 1, 14));
				this.add(
						datDatum,
						new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 5), 0, 0));
				datDatum.setName("datDatum");
			}
			{
				dblPrethStanje = new PzDoubleField();
				dblPrethStanje.setFocusable(false);
				dblPrethStanje.setEditable(false);
				dblPrethStanje.setForeground(Color.BLACK);
				dblPrethStanje.setFont(new Font("SansSerif", 1, 14));
				this.add(
						dblPrethStanje,
						new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
				dblPrethStanje.setName("dblPrethStanje");
			}
			{
				dblTrenutnoStanje = new PzDoubleField();
				dblTrenutnoStanje.setFocusable(false);
				dblTrenutnoStanje.setEditable(false);
				dblTrenutnoStanje.setForeground(Color.BLACK);
				dblTrenutnoStanje.setFont(new Font("SansSerif", 1, 14));
				this.add(
						dblTrenutnoStanje,
						new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 5), 0, 0));
				dblTrenutnoStanje.setName("dblTrenutnoStanje");
			}
			{
				lblZaduenje = new JLabel("Zaduženje:");
				GridBagConstraints gbc_lblZaduenje = new GridBagConstraints();
				gbc_lblZaduenje.insets = new Insets(0, 10, 5, 5);
				gbc_lblZaduenje.anchor = GridBagConstraints.WEST;
				gbc_lblZaduenje.gridx = 4;
				gbc_lblZaduenje.gridy = 2;
				add(lblZaduenje, gbc_lblZaduenje);
			}
			{
				dblZaduzenje = new PzDoubleField();
				dblZaduzenje.setName("dblPrethStanje");
				dblZaduzenje.setForeground(Color.BLACK);
				dblZaduzenje.setFont(new Font("SansSerif", 1, 14));
				dblZaduzenje.setFocusable(false);
				dblZaduzenje.setEditable(false);
				GridBagConstraints gbc_dblZaduzenje = new GridBagConstraints();
				gbc_dblZaduzenje.fill = GridBagConstraints.HORIZONTAL;
				gbc_dblZaduzenje.gridx = 5;
				gbc_dblZaduzenje.gridy = 2;
				add(dblZaduzenje, gbc_dblZaduzenje);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills every field from the manager; getrBroj must be non-null because intValue is called on
	 * it directly. The credit and debit totals are read from the manager rather than from the
	 * statement.
	 */
	public void setIzvod(IzvodManager im) {
		IzvodBanke izvod = im.getIzvod();
		txtBrRacuna.setVal(izvod.getBrojRacuna());
		intBrIzvoda.setVal(izvod.getrBroj().intValue());
		datDatum.setVal(izvod.getDatum());
		dblPrethStanje.setVal(izvod.getPrethodnoStanje());
		dblTrenutnoStanje.setVal(izvod.getStanje());
		dblOdobrenje.setVal(im.getOdobrenjeUkupno());
		dblZaduzenje.setVal(im.getZaduzenjeUkupno());
	}
}
