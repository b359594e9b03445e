// Stands in for the host ERP's file utility.
package rs.evvinor.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class PzFileUtility {

	/** Parses an XML resource found through the given class loader. */
	public static Document loadXML(String path, ClassLoader loader) throws Exception {
		try (InputStream in = loader.getResourceAsStream(path)) {
			if (in == null) {
				throw new IllegalArgumentException("Nema resursa " + path);
			}
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		}
	}

	/** A report file (or any resource) found through the given class loader. */
	public static InputStream getReportFileAsInputStream(String path, ClassLoader loader) {
		InputStream in = loader.getResourceAsStream(path);
		if (in == null) {
			throw new IllegalArgumentException("Nema izveštaja " + path);
		}
		return in;
	}
}
