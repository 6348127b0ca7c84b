package com.milanix.sdk.param;

/**
 * 一个尺寸对象，代表一个尺寸的宽度和高度。
 */
public class Size {
    /**
     * 一个尺寸对象的宽。 单位：像素。
     */
    public int width = -1;

    /**
     * 一个尺寸对象的高。单位：像素。
     */
    public int height = -1;
}
