// Stands in for CloudGarden Jigloo's AnchorLayout (not served by any registry): lays each component out by
// its AnchorConstraint, its edges relative to (thousandths) or a fixed distance from the container's edges.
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

	@Override
	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof AnchorConstraint) {
			constraints.put(comp, (AnchorConstraint) constraint);
		}
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	@Override
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int w = parent.getWidth() - in.left - in.right;
		int h = parent.getHeight() - in.top - in.bottom;
		for (Component c : parent.getComponents()) {
			AnchorConstraint ac = constraints.get(c);
			Dimension p = c.getPreferredSize();
			if (ac == null) {
				c.setBounds(in.left, in.top, p.width, p.height);
				continue;
			}
			int x1 = ivica(ac.left, ac.leftType, w, false);
			int x2 = ivica(ac.right, ac.rightType, w, true);
			int y1 = ivica(ac.top, ac.topType, h, false);
			int y2 = ivica(ac.bottom, ac.bottomType, h, true);
			if (x1 < 0 && x2 < 0) {
				x1 = 0;
			}
			if (y1 < 0 && y2 < 0) {
				y1 = 0;
			}
			int x = x1 >= 0 ? x1 : x2 - p.width;
			int y = y1 >= 0 ? y1 : y2 - p.height;
			c.setBounds(in.left + x, in.top + y, x1 >= 0 && x2 >= 0 ? x2 - x1 : p.width, y1 >= 0 && y2 >= 0 ? y2 - y1 : p.height);
		}
	}

	/** Position of an edge along a side of the given length, -1 when it is not anchored. */
	private static int ivica(int value, int type, int length, boolean far) {
		if (type == AnchorConstraint.ANCHOR_REL) {
			return length * value / 1000;
		}
		if (type == AnchorConstraint.ANCHOR_ABS) {
			return far ? length - value : value;
		}
		return -1;
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = 0;
		for (Component c : parent.getComponents()) {
			Dimension p = c.getPreferredSize();
			w = Math.max(w, p.width);
			h = Math.max(h, p.height);
		}
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}
}
