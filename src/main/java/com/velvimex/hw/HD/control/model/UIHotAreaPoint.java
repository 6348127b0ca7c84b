package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOHotAreaPoint;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIWindowRect;

/**
 * Left and top are the x and y positions. Right and bottom return width and height, not edge
 * coordinates.
 */
public class UIHotAreaPoint extends DOHotAreaPoint implements IUIWindowRect {
    @Override
    public IUICamera getCamera3() {
        return (IUICamera) _getCamera();
    }

    @Override
    public float getLeft() {
        return super._getxPos();
    }

    @Override
    public float getTop() {
        return super._getyPos();
    }

    /**
     * Returns the width itself, not x plus width.
     */
    @Override
    public float getRight() {
        return super._getWidth();
    }

    @Override
    public float getBottom() {
        return super._getHeight();
    }
}
