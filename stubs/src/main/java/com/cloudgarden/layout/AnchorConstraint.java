// Stands in for CloudGarden's (Jigloo) AnchorConstraint, which no registry serves: a component's top, right,
// bottom and left edges, each anchored relatively (in thousandths of the container's size).
package com.cloudgarden.layout;

public class AnchorConstraint {

	public final int top;
	public final int right;
	public final int bottom;
	public final int left;

	public AnchorConstraint(int top, int right, int bottom, int left, int topType, int rightType, int bottomType,
			int leftType) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}
}
