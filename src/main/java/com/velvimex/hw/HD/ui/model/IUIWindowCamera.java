/*
 * Pairs a camera with an integer heat level.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * 热度区域：监控点及其热度值
 */
public interface IUIWindowCamera {
    IUICamera getAreaCamera();

    int getHeatLevel();
}
