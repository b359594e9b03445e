// Stands in for the host ERP's file choosing helper.
package rs.evvinor.swing.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class PzFileUtility {

	/** Lets the user choose a folder; null when the choice is cancelled. */
	public static File selectDirectory(String title, Component parent) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(title);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return fc.showDialog(parent, "Izaberi") == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}
}
