// Stands in for WindowBuilder's com.swtdesigner.FocusTraversalOnArray (generated into projects, served by no
// registry): a focus traversal policy that moves through the given components in the order of the array.
package com.swtdesigner;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

public class FocusTraversalOnArray extends FocusTraversalPolicy {

	private final Component[] komponente;

	public FocusTraversalOnArray(Component[] components) {
		komponente = components;
	}

	/** The next (korak 1) or previous (korak -1) component from the given one that can take the focus. */
	private Component sledeca(Component c, int korak) {
		int i = -1;
		for (int k = 0; k < komponente.length; k++) {
			if (komponente[k] == c) {
				i = k;
			}
		}
		for (int n = 0; n < komponente.length; n++) {
			i = (i + korak + komponente.length) % komponente.length;
			Component s = komponente[i];
			if (s != null && s.isEnabled() && s.isVisible() && s.isFocusable()) {
				return s;
			}
		}
		return c;
	}

	@Override
	public Component getComponentAfter(Container container, Component component) {
		return sledeca(component, 1);
	}

	@Override
	public Component getComponentBefore(Container container, Component component) {
		return sledeca(component, -1);
	}

	@Override
	public Component getDefaultComponent(Container container) {
		return getFirstComponent(container);
	}

	@Override
	public Component getFirstComponent(Container container) {
		return sledeca(null, 1);
	}

	@Override
	public Component getLastComponent(Container container) {
		return sledeca(null, -1);
	}
}
