/*
 * One window of a view; PlayWindowViewModule places the camera at index modulo 16.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * 视图中的一个窗口及其监控点
 */
public interface IUIViewItem {
    IUICamera getCamera();

    int getIndex();
}
