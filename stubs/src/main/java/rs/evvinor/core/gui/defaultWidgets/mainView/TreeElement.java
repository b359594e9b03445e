// Stands in for the host ERP's main-view tree element: built from a plug-in's view.xml, one node per
// element ("naziv" is its label, "class" the dialog it opens, "parametar" the string handed to it),
// the classes loaded through the plug-in's class loader.
package rs.evvinor.core.gui.defaultWidgets.mainView;

import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import rs.evvinor.swing.PzDialog;

public class TreeElement {

	private final String naziv;
	private final String klasa;
	private final String parametar;
	private final ClassLoader loader;
	private final List<TreeElement> children = new Vector<TreeElement>();

	public TreeElement(Element element, ClassLoader loader) {
		this.loader = loader;
		naziv = element.getAttribute("naziv");
		klasa = element.hasAttribute("class") ? element.getAttribute("class") : null;
		parametar = element.hasAttribute("parametar") ? element.getAttribute("parametar") : null;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.add(new TreeElement((Element) n, loader));
			}
		}
	}

	public String getNaziv() {
		return naziv;
	}

	public String getKlasa() {
		return klasa;
	}

	public List<TreeElement> getChildren() {
		return children;
	}

	/**
	 * Builds the element's dialog with the constructor the screen offers, (JFrame, String) when the
	 * element has a parameter and (JFrame) otherwise, asks it shouldBeShown() and shows it.
	 *
	 * @return the dialog shown, or null when it declined to be shown
	 */
	public PzDialog otvori(JFrame frame) throws ReflectiveOperationException {
		Class<?> c = Class.forName(klasa, true, loader);
		PzDialog dialog = (PzDialog) (parametar != null
				? c.getConstructor(JFrame.class, String.class).newInstance(frame, parametar)
				: c.getConstructor(JFrame.class).newInstance(frame));
		if (!dialog.shouldBeShown()) {
			dialog.dispose();
			return null;
		}
		dialog.setLocationRelativeTo(frame);
		dialog.setVisible(true);
		return dialog;
	}

	@Override
	public String toString() {
		return naziv;
	}
}
