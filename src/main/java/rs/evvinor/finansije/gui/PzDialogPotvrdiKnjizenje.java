/*
 * Lets the user pick a posting date and, for each document type among the documents waiting to be
 * posted, how those documents are grouped into orders. The constructor with a parent builds the
 * widgets and then fills the table. The table rows come from the session parameter
 * "dokumenti_za_knjizenje" and from groupings saved earlier in "nzk_properties.sav". Pressing the
 * post button stores the date in the static DATUM, puts the chosen groupings into the session as
 * "nzk_properties", writes them back to the saved file and closes the dialog.
 */
package rs.evvinor.finansije.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.sql.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.jdesktop.swingx.JXTable;

import rs.evvinor.core.PzApplication;
import rs.evvinor.db.entity.Dokument;
import rs.evvinor.globals.TipDokumentConfig;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzChoice;
import rs.evvinor.swing.PzComboBox;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;
import rs.evvinor.swing.fields.PzDateField;

public class PzDialogPotvrdiKnjizenje extends PzDialog {
	private static final long serialVersionUID = 3079954036626006691L;
	private final JPanel contentPanel = new JPanel();
	private PzButton btnKnjizi;
	private JLabel lblDatumKnjienja;
	private PzDateField datDatum;
	/**
	 * Static, so the date chosen in the latest confirmation can be read by other code after the
	 * dialog is disposed; it stays null until the post button is first pressed.
	 */
	public static Date DATUM;
	private JScrollPane scp;
	private PzPanelHeader header;
	private JXTable table;
	/**
	 * Groupings loaded from the saved file, keyed by document type code with a grouping code as
	 * value; getProperties merges the current table choices in, so types not shown here keep their
	 * saved values when the map is written back.
	 */
	HashMap<String, String> properties = new HashMap<String, String>();

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			PzDialogPotvrdiKnjizenje dialog = new PzDialogPotvrdiKnjizenje();
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PzDialogPotvrdiKnjizenje(PzDialog parent) {
		super(parent);
		initGUI();
		initTable();
	}

	/**
	 * Create the dialog.
	 */
	public PzDialogPotvrdiKnjizenje() {
		// Without a parent, initTable is not called, so the table is left with no rows.
		initGUI();
	}

	private void initGUI() {
		setTitle("Parametri knjiženja");
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		GridBagLayout contentPanelLayout = new GridBagLayout();
		contentPanel.setLayout(contentPanelLayout);
		contentPanel.setPreferredSize(new java.awt.Dimension(436, 262));
		contentPanelLayout.rowWeights = new double[] { 0.0, 0.1, 0.0 };
		contentPanelLayout.rowHeights = new int[] { 55, 7, 7 };
		contentPanelLayout.columnWeights = new double[] { 0.0, 0.1, 0.1 };
		contentPanelLayout.columnWidths = new int[] { 7, 7, 7 };
		{
			lblDatumKnjienja = new JLabel("Datum knjiženja: ");
			lblDatumKnjienja.setBounds(10, 14, 101, 29);
			contentPanel.add(lblDatumKnjienja, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}
		{
			btnKnjizi = new PzButton();
			btnKnjizi.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent evt) {
					actionPerformedpzbtnKnjizi(evt);
				}
			});
			btnKnjizi.setBounds(277, 12, 107, 32);
			btnKnjizi.setIcon(new ImageIcon(PzDialogPotvrdiKnjizenje.class.getResource("/rs/evvinor/finansije/gui/resources/img/check.png")));
			btnKnjizi.setText("Knjiži       ");
			contentPanel.add(btnKnjizi, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		}
		{
			datDatum = new PzDateField();
			contentPanel.add(datDatum, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		}

		{
			scp = new JScrollPane();
			contentPanel.add(scp, new GridBagConstraints(0, 1, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		}
		{
			table = new JXTable();
			scp.setViewportView(table);
		}
		{
			header = new PzPanelHeader();
			header.setTitle("Izbor parametara knjiženja");
			contentPanel.add(header, new GridBagConstraints(0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		pack();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	protected void actionPerformedpzbtnKnjizi(ActionEvent evt) {
		try {
			// The date is read before the save, so DATUM is set even if writing the groupings
			// throws.
			DATUM = datDatum.getVal();
			HashMap<String, String> nzkProperties = getProperties();
			// The session gets only the types shown in the table, while the file receives the
			// merged properties map, which also keeps entries for other types.
			getSession().putParameter("nzk_properties", nzkProperties);
			PzApplication.getApplication().getPropManager().saveObject(properties, "nzk_properties.sav");
			this.dispose();
		} catch (IOException e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
	}

	private TableCellEditor createCellEditor() {
		return new DefaultCellEditor(getComboBox());
	}

	/**
	 * A new combo box is built on each call, so the cell editor and the label lookup in initTable
	 * each get their own instance; each PzChoice value is the grouping code stored in properties.
	 */
	private PzComboBox getComboBox() {
		PzComboBox cb = new PzComboBox();
		cb.addItem(new PzChoice("Svi dokumenti na jedan nalog", "SVI"));
		cb.addItem(new PzChoice("Razdvoji po datumu dokumenta", "DATUM"));
		cb.addItem(new PzChoice("Razdvoji po radnoj jedinici", "RJ"));
		cb.addItem(new PzChoice("Razdvoji po radnoj jedinici i datumu", "RJ_DATUM"));
		return cb;
	}

	/**
	 * Returns each distinct type code in order of first appearance, e.g. documents of types A, B,
	 * A give [A, B].
	 */
	private List<String> getTipoviDokumenata() {
		List<String> tipovi = new Vector<String>();
		List<Dokument> dokumenti = (List<Dokument>) getSession().getParameter("dokumenti_za_knjizenje");
		for (Dokument d : dokumenti) {
			if (!tipovi.contains(d.getTip()))
				tipovi.add(d.getTip());
		}
		return tipovi;
	}

	/**
	 * Returns the label of the choice whose value equals value; if none matches, including when
	 * value is null, the label for SVI is kept, e.g. "RJ" gives "Razdvoji po radnoj jedinici".
	 */
	private String getText(PzComboBox cb, String value) {
		String rez = "Svi dokumenti na jedan nalog";
		for (int i = 0; i < cb.getItemCount(); i++) {
			PzChoice choice = (PzChoice) cb.getItemAt(i);
			if (choice.getValue().toString().equals(value))
				rez = choice.getText();
		}
		return rez;
	}

	private void initTable() {
		List<String> tipovi = getTipoviDokumenata();
		Object[][] data = new Object[tipovi.size()][2];
		PzComboBox cb = getComboBox();
		// A failed read is ignored and leaves properties unchanged, so types without a saved entry
		// fall back to SVI; only a ClassNotFoundException is reported.
		try {
			properties = (HashMap<String, String>) PzApplication.getApplication().getPropManager().loadObject("nzk_properties.sav");
		} catch (IOException e1) {
		} catch (ClassNotFoundException e) {
			PzMysqlExceptionHandler.handle(this, e);
		}
		for (int i = 0; i < tipovi.size(); i++) {
			// Each row holds two PzChoice cells: the type's display name with its code, and the
			// grouping label with its code, which defaults to SVI when the type has no saved
			// grouping.
			data[i] = new Object[] { new PzChoice(TipDokumentConfig.getNameByValue(tipovi.get(i), null), tipovi.get(i)), new PzChoice(getText(cb, properties.get(tipovi.get(i))), properties.get(tipovi.get(i)) == null ? "SVI" : properties.get(tipovi.get(i))) };
		}
		DefaultTableModel model = new DefaultTableModel();
		model.setDataVector(data, new Object[] { "Vrsta dokumenta", "Način grupisanja na nalozima" });
		table.getTableHeader().setFont(new Font("SansSerif", Font.BOLD, 12));
		table.setModel(model);
		// Column 1 is edited through a combo box of PzChoice items, so an edited cell still holds
		// a PzChoice, which getProperties relies on when it casts.
		table.getColumn(1).setCellEditor(createCellEditor());
	}

	/**
	 * Reads each row's type code and grouping code into a new map for the session, and copies the
	 * same pairs into properties so the saved file is updated too.
	 */
	private HashMap<String, String> getProperties() {
		HashMap<String, String> prop = new HashMap<String, String>();
		for (int i = 0; i < table.getRowCount(); i++) {
			prop.put(((PzChoice) table.getValueAt(i, 0)).getValue().toString(), ((PzChoice) table.getValueAt(i, 1)).getValue().toString());
			System.out.println(((PzChoice) table.getValueAt(i, 0)).getValue().toString() + ", " + ((PzChoice) table.getValueAt(i, 1)).getValue().toString());
			if (properties.get(((PzChoice) table.getValueAt(i, 0)).getValue().toString()) != null)
				properties.remove(((PzChoice) table.getValueAt(i, 0)).getValue().toString());
			properties.put(((PzChoice) table.getValueAt(i, 0)).getValue().toString(), ((PzChoice) table.getValueAt(i, 1)).getValue().toString());
		}
		return prop;
	}

}
