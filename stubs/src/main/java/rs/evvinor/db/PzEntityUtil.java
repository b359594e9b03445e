// Stands in for the host ERP's entity utilities.
package rs.evvinor.db;

public class PzEntityUtil {

	/** Left-pads the text with zeros to the given width. */
	public static String strZero(String s, int width) {
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
