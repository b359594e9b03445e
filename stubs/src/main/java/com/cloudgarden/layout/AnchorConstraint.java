// Stands in for CloudGarden Jigloo's AnchorConstraint (not served by any registry): where a component's
// four edges sit in its AnchorLayout container.
package com.cloudgarden.layout;

public class AnchorConstraint {

	/** The edge is not anchored: the component keeps its preferred size on that side. */
	public static final int ANCHOR_NONE = 0;
	/** The edge sits at the given thousandths of the container's width or height. */
	public static final int ANCHOR_REL = 1;
	/** The edge sits the given number of pixels from the container's own edge. */
	public static final int ANCHOR_ABS = 2;

	final int top, right, bottom, left;
	final int topType, rightType, bottomType, leftType;

	public AnchorConstraint(int top, int right, int bottom, int left, int topType, int rightType, int bottomType,
			int leftType) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
		this.topType = topType;
		this.rightType = rightType;
		this.bottomType = bottomType;
		this.leftType = leftType;
	}
}
