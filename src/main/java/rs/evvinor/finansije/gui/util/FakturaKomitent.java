/*
 * Modal picker dialog that shows a list in a table and returns the row the user confirms. With an
 * entity class, the table is filled through PzTable.setData, and Enter takes the table's selected
 * entity. Without one, each list element is an Object[] row. In that case, and also for the OK
 * button in both modes, the choice is loaded as a Faktura or Kalkulacija from the id and type in
 * model columns 5 and 6. The choice goes into the static selectedEntity before dispose; showDialog
 * stays blocked in setVisible until then, and afterwards reads and clears that field. An optional
 * button toggles a positive-value filter on one column.
 */
package rs.evvinor.finansije.gui.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RowFilter;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import rs.evvinor.db.PzEntity;
import rs.evvinor.db.PzEntityFilter;
import rs.evvinor.db.PzEntityManager;
import rs.evvinor.db.entity.Faktura;
import rs.evvinor.db.entity.Kalkulacija;
import rs.evvinor.swing.PzButton;
import rs.evvinor.swing.PzDialog;
import rs.evvinor.swing.PzPanel;
import rs.evvinor.swing.PzPanelHeader;
import rs.evvinor.swing.PzTable;
import rs.evvinor.swing.exceptionhandlers.PzMysqlExceptionHandler;

public class FakturaKomitent extends PzDialog {

	private static final long		serialVersionUID	= -4959628915374594247L;

	// #region Fields and properties

	private Class<?>				entityClass;

	private PzEntityFilter			filter;

	private List<?>					list;

	/**
	 * This field is static so the static showDialog methods can read the choice after the modal
	 * dialog closes. Each read resets it to null, so a later dialog closed without confirming
	 * returns null.
	 */
	private static Object			selectedEntity;
	private PzPanel					pnlContent;
	private PzButton				btnOK;
	private PzPanelHeader			header;
	private JScrollPane				scp;
	private JPanel					panel;
	private PzTable					table;
	private PzButton				btnFilter;
	/**
	 * This is the model column tested by the row filter; the value -1 hides the filter button.
	 */
	private int						filterColumn;
	private String[]				columnNames;

	
	// #endregion

	// #region Create and show dialog

	/**
	 * Create the dialog.
	 */
	public FakturaKomitent() {
		initGUI();
	}

	public FakturaKomitent(final PzDialog parent, final List<?> list, final Class<?> type, final int filterColumn, final PzEntityFilter filter) {
		super();
		// showDialog replaces this id with the type name.
		setId(parent.getClass().getName() + this.getClass().getName());
		this.list = list;
		this.entityClass = type;
		this.filterColumn = filterColumn;
		this.filter = filter;
		// initGUI must run before instantiateTable because the table is placed into the scroll
		// pane that initGUI creates. filterColumn must already be set at that point, because
		// initGUI uses it to decide whether to add the filter button.
		initGUI();
		instantiateTable();
	}

	/**
	 * Array mode: entityClass stays null, so instantiateTable builds a DefaultTableModel from the
	 * rows and these column names.
	 */
	public FakturaKomitent(final PzDialog parent, final List<?> list, String[] columns, int filterColumn2) {
		this.filterColumn=filterColumn2;
		this.list=list;
		this.columnNames=columns;
		initGUI();
		instantiateTable();
	}
	private void instantiateTable() {
		if (entityClass == null) {

			table = new PzTable();
			// Each list element must be an Object[] holding one row; any other element type fails
			// the cast.
			Object[][] niz=new Object[list.size()][];
			for(int i=0;i<list.size();i++){
				niz[i]=(Object[])list.get(i);
			}
			
			table.setModel(new DefaultTableModel(niz, columnNames));
			// Selecting the first row lets Enter or OK confirm straight away, without a click.
			if (table.getRowCount() > 0) {
				table.setRowSelectionInterval(0, 0);
			}
			table.setEnterAction(new AbstractAction(){

				private static final long	serialVersionUID	= 833766127922040169L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					try {
						// A lookup failure is reported through the handler and selectedEntity
						// stays as it was. The dialog is closed in either case.
						selectedEntity = getSelectedEntity();
					} catch (Exception e) {
						PzMysqlExceptionHandler.handle(FakturaKomitent.this, e);
					}
					dispose();
				}
				});
			// The id and type columns stay in the model for getSelectedEntity but are not shown.
			table.hideColumnByName("ID");
			table.hideColumnByName("TIP");
		
			scp.setViewportView(table);
		} else {
			table = new PzTable();
			table.setFilter(filter);
			table.setId(entityClass.getName());
			table.setData(list, entityClass);
			table.setEnterAction(new AbstractAction() {

				private static final long	serialVersionUID	= 833766127922040169L;

				@Override
				public void actionPerformed(final ActionEvent event) {
					selectedEntity = table.getSelectedEntity();
					dispose();
				}
			});
			scp.setViewportView(table);
		}

	}
	
	private Object getSelectedEntity() throws Exception{
		// Reads the id from model column 5 and the type text from column 6, at the row given by
		// getRealSelectedRowIndex. FAKTURA loads a Faktura by that id, and RACUN_DOBAVLJACA loads
		// a Kalkulacija.
		Integer iddok=(Integer) table.getModel().getValueAt(table.getRealSelectedRowIndex(), 5);
		String tip=(String) table.getModel().getValueAt(table.getRealSelectedRowIndex(), 6);
		Class<?> dokumentClass=null;
		if(tip.equals("FAKTURA")){
			dokumentClass=Faktura.class;
		}else if(tip.equals("RACUN_DOBAVLJACA")){
			dokumentClass=Kalkulacija.class;
		}
		return PzEntityManager.find(dokumentClass, iddok);
		
		
	}

	private void initGUI() {

		try {

			pnlContent = new PzPanel();
			pnlContent.setBorder(new EmptyBorder(10, 10, 10, 10));

			getContentPane().add(pnlContent, BorderLayout.CENTER);

			// Row 0 holds the table and takes all extra height through its weight of 1; row 1
			// holds the button panel.
			GridBagLayout gbl_pnlContent = new GridBagLayout();

			gbl_pnlContent.columnWidths = new int[] { 450, 0 };
			gbl_pnlContent.rowHeights = new int[] { 0, 0, 0 };
			gbl_pnlContent.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
			gbl_pnlContent.rowWeights = new double[] { 1.0, 0.0, Double.MIN_VALUE };

			pnlContent.setLayout(gbl_pnlContent);

			// #region Title
			header = new PzPanelHeader();
			header.setName("header");

			header.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource("rs/evvinor/finansije/resource/img/row.png")));

			getContentPane().add(header, BorderLayout.NORTH);
			// #endregion

			// #region Table

			scp = new JScrollPane();
			GridBagConstraints gbc_scp = new GridBagConstraints();
			gbc_scp.fill = GridBagConstraints.BOTH;
			gbc_scp.insets = new Insets(0, 0, 5, 0);
			gbc_scp.gridx = 0;
			gbc_scp.gridy = 0;
			pnlContent.add(scp, gbc_scp);

			panel = new JPanel();
			FlowLayout flowLayout = (FlowLayout) panel.getLayout();
			flowLayout.setAlignment(FlowLayout.TRAILING);
			GridBagConstraints gbc_panel = new GridBagConstraints();
			gbc_panel.fill = GridBagConstraints.VERTICAL;
			gbc_panel.gridx = 0;
			gbc_panel.gridy = 1;
			pnlContent.add(panel, gbc_panel);
			
			btnFilter = new PzButton();
			btnFilter.addActionListener(new AbstractAction(){

				private static final long serialVersionUID = 3318845716154167778L;

				@Override
				public void actionPerformed(ActionEvent arg0) {
					btnFilteractionPerformed(arg0);
					
				}});
			btnFilter.setIcon(new ImageIcon(FakturaKomitent.class.getResource("/rs/evvinor/finansije/resource/img/find.png")));
			btnFilter.setText("Filter: samo neplaćeni (F2)");
			btnFilter.setActionCommand("samo_neplacene");
			btnFilter.setShortcut("F2");
			// The filter button is added only when filterColumn is not -1. The no-argument
			// constructor leaves the field at its default 0, so the button appears there.
			if(filterColumn!=-1){
				panel.add(btnFilter);
			}
			btnOK = new PzButton();
			panel.add(btnOK);
			btnOK.setText("Potvrdi (ENTER)");
			btnOK.setIcon(new ImageIcon(FakturaKomitent.class.getResource("/rs/evvinor/finansije/gui/shemeKnjizenja/resources/img/check.png")));
			btnOK.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent event) {
					btnOKactionPerformed(event);
				}
			});
			btnOK.setName("btnOK");
			// #endregion

			// #region Window settings
			this.setSize(782, 416);

		
			// #endregion

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Inherited function must override this function.
	 */
	@Override
	public void actionPerformed(final ActionEvent event) {
	}

	/**
	 * Set the title and text of the dialog.
	 */
	private void setHeaderTitle(final String title, final String subtitle) {
		header.setTitle(title);
		header.setText(subtitle);
	}

	// #endregion

	// #region Actions

	/**
	 * Function called when OK button is clicked.
	 */
	protected void btnOKactionPerformed(final ActionEvent event) {
		// dispose runs in finally, so the dialog closes whether or not the lookup succeeds; the
		// catch reports the error first.
		try {
			selectedEntity = getSelectedEntity();
		} catch (Exception e) {
			PzMysqlExceptionHandler.handle(this, e);
			return;
		}finally {
			dispose();
		}
		
	}

	// #endregion

	// #region Public static access

	/**
	 * Show the dialog.
	 */
	public static PzEntity showDialog(PzDialog parent, Class<?> type, List<?> list, 
			String title, String text, final int filterColumn, PzEntityFilter filter) {
		// create the dialog
		
		FakturaKomitent dlg = new FakturaKomitent(parent, list, type, filterColumn, filter);

		// setModal(true) makes setVisible block until the dialog is disposed. After that the
		// static choice is read, cast to PzEntity and cleared.
		dlg.setHeaderTitle(title, text);

		// show the dialog
		dlg.setModal(true);
		dlg.setLocationRelativeTo(parent);
		// This id overrides the one built in the constructor.
		dlg.setId(type.getName());
		dlg.restoreSize();
		dlg.setVisible(true);
		PzEntity selectedEntity = (PzEntity) FakturaKomitent.selectedEntity;
		FakturaKomitent.selectedEntity = null;
		return selectedEntity;
	}
	public static PzEntity showDialog(PzDialog parent, List<?> list, 
			String title, String text, final int filterColumn, String[] columns) {
		// create the dialog
		FakturaKomitent dlg = new FakturaKomitent(parent, list, columns, filterColumn);

		dlg.setHeaderTitle(title, text);

		// show the dialog
		dlg.setModal(true);
		dlg.setLocationRelativeTo(parent);
		dlg.setId("FAKTURE_KOMITENTA");
		dlg.restoreSize();
		dlg.setVisible(true);
		PzEntity selectedEntity = (PzEntity) FakturaKomitent.selectedEntity;
		FakturaKomitent.selectedEntity = null;
		return selectedEntity;
	}

	// #endregion
//FILTER LOGICA
	private RowFilter<Object, Object> getFilter() {
		// Keeps a row only when the BigDecimal at filterColumn is above zero; e.g. 12.50 stays,
		// while 0.00 or -3 are hidden.
		RowFilter<Object, Object> filter =new RowFilter<Object, Object>(){
			@Override
			public boolean include(Entry entry) {
				BigDecimal val=(BigDecimal)entry.getValue(filterColumn);
			
				if(val.doubleValue()>0){
					return true;
				}
				return false;
			}	
		};

		return filter;
	}
	
	protected void btnFilteractionPerformed(final ActionEvent event) {
		
			// The button's action command holds the toggle state: samo_neplacene means no filter
			// is active. Pressing the button then applies the filter and switches the command to
			// sve; the next press clears the filter and switches it back.
			if (btnFilter.getActionCommand().equals("samo_neplacene")) {
				table.setRowFilter(getFilter());
				btnFilter.setActionCommand("sve");
				btnFilter.setText("Prikaži sve (F2)");
			} else {
				table.setRowFilter(null);
				btnFilter.setActionCommand("samo_neplacene");
				btnFilter.setText("Filter: samo neplaćeni (F2)");
			}
		
	}

}
