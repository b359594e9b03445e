// Stands in for CloudGarden's (Jigloo) AnchorLayout, which no registry serves: lays each component out by its
// AnchorConstraint, the edges placed in thousandths of the container's inner size.
package com.cloudgarden.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class AnchorLayout implements LayoutManager2 {

	private final Map<Component, AnchorConstraint> constraints = new HashMap<Component, AnchorConstraint>();

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof AnchorConstraint) {
			constraints.put(comp, (AnchorConstraint) constraint);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int w = parent.getWidth() - in.left - in.right;
		int h = parent.getHeight() - in.top - in.bottom;
		for (Component c : parent.getComponents()) {
			AnchorConstraint ac = constraints.get(c);
			if (ac == null) {
				continue;
			}
			int x = in.left + w * ac.left / 1000;
			int y = in.top + h * ac.top / 1000;
			c.setBounds(x, y, in.left + w * ac.right / 1000 - x, in.top + h * ac.bottom / 1000 - y);
		}
	}

	/** The size in which each component gets its preferred size. */
	public Dimension preferredLayoutSize(Container parent) {
		int w = 0;
		int h = 0;
		for (Component c : parent.getComponents()) {
			AnchorConstraint ac = constraints.get(c);
			if (ac != null && ac.right > ac.left && ac.bottom > ac.top) {
				w = Math.max(w, c.getPreferredSize().width * 1000 / (ac.right - ac.left));
				h = Math.max(h, c.getPreferredSize().height * 1000 / (ac.bottom - ac.top));
			}
		}
		Insets in = parent.getInsets();
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
