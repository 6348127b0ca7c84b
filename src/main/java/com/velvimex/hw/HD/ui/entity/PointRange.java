/*
 * Holds two corner points built from int coordinates. The no-argument constructor leaves both
 * corners null, and the getters return the stored Point objects, so edits through them change this
 * range.
 */
package com.velvimex.hw.HD.ui.entity;

import com.milanix.sdk.param.Point;

public class PointRange {
	private Point topLeft;
	private Point bottomRight;

	public PointRange() {
	}

	public PointRange(int topLeftX, int topLeftY, int bottomRightX,
			int bottomRightY) {
		topLeft = new Point();
		topLeft.x = topLeftX;
		topLeft.y = topLeftY;
		bottomRight = new Point();
		bottomRight.x = bottomRightX;
		bottomRight.y = bottomRightY;
	}

	public Point getTopLeft() {
		return topLeft;
	}

	public Point getBottomRight() {
		return bottomRight;
	}

}
