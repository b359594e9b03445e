// Stands in for the host ERP's property manager: objects a user's screens remember, serialized to the data folder.
package rs.evvinor.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PzPropManager {

	private final File folder;

	public PzPropManager(File folder) {
		this.folder = folder;
	}

	/** The object saved under the name; a FileNotFoundException (an IOException) when none was saved. */
	public Object loadObject(String name) throws IOException, ClassNotFoundException {
		File f = new File(folder, name);
		if (!f.exists()) {
			throw new FileNotFoundException("Nije snimljeno: " + name);
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return in.readObject();
		}
	}

	public void saveObject(Object object, String name) throws IOException {
		folder.mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, name)))) {
			out.writeObject(object);
		}
	}
}
