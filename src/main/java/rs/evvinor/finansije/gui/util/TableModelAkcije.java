/*
 * Read-only table model over an XML Document in which every akcija element under the root is one
 * row, shown through its sfr and naziv attributes. Apart from display, a row can be resolved to
 * the dialog class named by its class attribute, either by row index or by sfr.
 */
package rs.evvinor.finansije.gui.util;

import javax.swing.table.AbstractTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import rs.evvinor.finansije.gui.nalogZaKnjizenje.akcije.PzDialogAkcija;

public class TableModelAkcije extends AbstractTableModel {
	private static final long	serialVersionUID	= -71610888560515148L;
	
	private Document dok;
	private String[] columns={"Šifra","Naziv knjiženja"};
	public TableModelAkcije(final Document dok){
		this.dok=dok;
	}

	@Override
	public int getColumnCount() {

		return columns.length;
	}
	@Override
	public String getColumnName(final int arg0) {
		
		return columns[arg0];
	}
	@Override
	public int getRowCount() {
		// getElementsByTagName finds akcija elements at any depth, and the list is fetched again
		// on every call.
		return dok.getDocumentElement().getElementsByTagName("akcija").getLength();
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		final Element el =(Element) dok.getDocumentElement().getElementsByTagName("akcija").item(row);
		if(column==0){
			return el.getAttribute("sfr");
		}else if(column==1){
			return el.getAttribute("naziv");
		}
		
		return null;
	}

	@Override
	public boolean isCellEditable(final int rowIndex, final int columnIndex) {
		
		return false;
	}
public Class<PzDialogAkcija> getActionClass(final int row) throws ClassNotFoundException{
	final Element el =(Element) dok.getDocumentElement().getElementsByTagName("akcija").item(row);
	 // Class.forName with false loads the class without running its static initializers.
	 return (Class<PzDialogAkcija>) Class.forName(el.getAttribute("class"), false, this.getClass().getClassLoader());
}
public int getSfr(final int row) throws ClassNotFoundException{
	final Element el =(Element) dok.getDocumentElement().getElementsByTagName("akcija").item(row);
	 return Integer.parseInt(el.getAttribute("sfr"));
}

/**
 * Scans every row and keeps the last one whose sfr equals the argument. No match returns null, and
 * a non-numeric sfr throws NumberFormatException.
 */
public Class<PzDialogAkcija> getClassBySfr(final int sfr) throws ClassNotFoundException{

	final NodeList nl= dok.getDocumentElement().getElementsByTagName("akcija");
	String className=null;
	for(int i=0;i<nl.getLength();i++){
			final Element el =(Element) nl.item(i);
			if(Integer.parseInt(el.getAttribute("sfr"))==sfr){
				className=el.getAttribute("class");
			}
	}
	if(className==null)
		return null;
	 return (Class<PzDialogAkcija>) Class.forName(className, false, this.getClass().getClassLoader());
}

}
