/*
 * Holds the four edge values of a circle as floats: left, right, top and bottom.
 */
package com.milanix.sdk.param;

public class CycleParam {
    public float fRadiusLeft;         //圆左边界值
    public float fRadiusRight;          //圆右边界值
    public float fRadiusTop;            //圆上边界值
    public float fRadiusBottom;
}
