// Stands in for the host ERP's component group: components that are enabled and disabled together.
package rs.evvinor.swing;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public class PzComponentGroup {

	private final List<Component> komponente = new ArrayList<Component>();

	public void add(Component c) {
		komponente.add(c);
	}
}
