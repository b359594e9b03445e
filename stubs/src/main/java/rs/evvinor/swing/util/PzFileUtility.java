// Stands in for the host ERP's file choosers (rs.evvinor.swing.util.PzFileUtility): a directory, or files with
// given extensions, picked in a modal JFileChooser; null when the user cancels.
package rs.evvinor.swing.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class PzFileUtility {

	public static File selectDirectory(String naslov, Component parent) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(naslov);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return fc.showDialog(parent, "Izaberi") == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	public static File[] selectFiles(String[] ekstenzije, String naslov, Component parent) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(naslov);
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new FileNameExtensionFilter(String.join(", ", ekstenzije), ekstenzije));
		return fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFiles() : null;
	}
}
