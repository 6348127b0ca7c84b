/*
 * Pixel rectangle given by its four edges, kept in public fields that anyone may change and that
 * the getters read back as they are.
 */
package com.milanix.sdk.param;

/**
 * 一个矩形区域，单位：像素。
 */
public class Rect {
    public int left;
    public int top;
    public int right;
    public int bottom;

    /**
     * Leaves all four edges at 0 until assigned.
     */
    public Rect() {

    }

    /**
     * Stores the edges in argument order; no width or height is derived or checked.
     */
    public Rect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
