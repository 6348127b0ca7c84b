/*
 * A camera with a rectangle described by float centre, width and height.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * 热区：监控点及其矩形
 */
public interface IUIWindowRect {
    IUICamera getAreaCamera();

    float getCenterX();

    float getCenterY();

    float getAreaWidth();

    float getAreaHeight();
}
