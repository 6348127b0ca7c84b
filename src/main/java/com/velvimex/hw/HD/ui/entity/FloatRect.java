/*
 * Mutable rectangle stored as four float edges, all 0 until set through the constructor, setBounds
 * or the single-edge setters. Width and height are computed on each call as right - left and
 * bottom - top with no check on edge order, so left 10 and right 4 give a width of -6.
 */
package com.velvimex.hw.HD.ui.entity;

public class FloatRect {
	private float left = 0;
	private float top = 0;
	private float right = 0;
	private float bottom = 0;

	public FloatRect(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public FloatRect() {

	}

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setBounds(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}

	public float getWidth() {
		return right - left;
	}

	public float getHeight() {
		return bottom - top;
	}

	@Override
	public String toString() {
		return "Left = " + left + ",Top = " + top + ",Right = " + right
				+ ",Bottom = " + bottom;
	}

}
