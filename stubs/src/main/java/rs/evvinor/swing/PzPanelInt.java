// Stands in for the host ERP's interface rs.evvinor.swing.PzPanelInt: a tab of the settings window.
package rs.evvinor.swing;

import java.util.List;

import rs.evvinor.db.entity.Parameter;

public interface PzPanelInt {

	/** The parameters the tab shows, as the settings window is to save them. */
	List<Parameter> getParameters();

	String getTabName();
}
