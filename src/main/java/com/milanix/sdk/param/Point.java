/*
 * Mutable pixel point, for example a start or end point of DOPTZBehavior.ptz_3DZoom.
 */
package com.milanix.sdk.param;

/**
 * 一个点，单位：像素。
 */
public class Point {
    public int x;
    public int y;
}
