// Stands in for the host ERP's file choosing utility.
package rs.evvinor.swing.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class PzFileUtility {

	/** Lets the user open a file with one of the extensions (mode: JFileChooser.FILES_ONLY, ...); null when cancelled. */
	public static File selectFile(String[] extensions, String title, Component parent, int mode) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(title);
		fc.setFileSelectionMode(mode);
		if (extensions != null && extensions.length > 0) {
			fc.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), extensions));
		}
		return fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	/** Lets the user pick a directory; null when cancelled. */
	public static File selectDirectory(String title, Component parent) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(title);
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return fc.showDialog(parent, "Izaberi") == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	/** Lets the user pick files with one of the extensions; null when cancelled. */
	public static File[] selectFiles(String[] extensions, String title, Component parent) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle(title);
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), extensions));
		return fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFiles() : null;
	}
}
