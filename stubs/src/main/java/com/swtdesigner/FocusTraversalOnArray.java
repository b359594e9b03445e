// Stands in for WindowBuilder's helper com.swtdesigner.FocusTraversalOnArray (generated into projects, served by no
// registry): focus moves through the given components in their order, skipping those that cannot take it.
package com.swtdesigner;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

public class FocusTraversalOnArray extends FocusTraversalPolicy {

	private final Component[] komponente;

	public FocusTraversalOnArray(Component[] komponente) {
		this.komponente = komponente;
	}

	/** The next (korak 1) or previous (korak -1) component after the one holding the focus that can take it. */
	private Component sledeca(Component trenutna, int korak) {
		int n = komponente.length;
		int i = indeks(trenutna);
		if (i < 0) {
			i = korak > 0 ? -1 : n;
		}
		for (int k = 0; k < n; k++) {
			i = ((i + korak) % n + n) % n;
			Component c = komponente[i];
			if (c != null && c.isEnabled() && c.isVisible() && c.isFocusable()) {
				return c;
			}
		}
		return trenutna;
	}

	/** The index of the component or of the one containing it, or -1. */
	private int indeks(Component c) {
		for (Component k = c; k != null; k = k.getParent()) {
			for (int i = 0; i < komponente.length; i++) {
				if (komponente[i] == k) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public Component getComponentAfter(Container aContainer, Component aComponent) {
		return sledeca(aComponent, 1);
	}

	@Override
	public Component getComponentBefore(Container aContainer, Component aComponent) {
		return sledeca(aComponent, -1);
	}

	@Override
	public Component getFirstComponent(Container aContainer) {
		return komponente[0];
	}

	@Override
	public Component getLastComponent(Container aContainer) {
		return komponente[komponente.length - 1];
	}

	@Override
	public Component getDefaultComponent(Container aContainer) {
		return getFirstComponent(aContainer);
	}
}
