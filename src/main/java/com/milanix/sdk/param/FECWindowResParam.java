/*
 * Holds a pair of float window values, one along X and one along Y.
 */
package com.milanix.sdk.param;

public class FECWindowResParam {
    public float fXWindow;             //窗口X卷绕
    public float fYWindow;             //窗口Y卷绕
}
