package com.velvimex.hw.HD.ui.model;

/**
 * 热区：监控点及其矩形
 */
public interface IUIWindowRect {
    IUICamera getCamera3();

    float getLeft();

    float getTop();

    float getRight();

    float getBottom();
}
