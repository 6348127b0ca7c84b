package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOHotAreaPoint;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIWindowRect;

/**
 * The centre is the SDK x and y position; the width and height are the SDK ones.
 */
public class UIHotAreaPoint extends DOHotAreaPoint implements IUIWindowRect {
    @Override
    public IUICamera getAreaCamera() {
        return (IUICamera) _getCamera();
    }

    @Override
    public float getCenterX() {
        return super._getxPos();
    }

    @Override
    public float getCenterY() {
        return super._getyPos();
    }

    /**
     * Returns the width itself, not x plus width.
     */
    @Override
    public float getAreaWidth() {
        return super._getWidth();
    }

    @Override
    public float getAreaHeight() {
        return super._getHeight();
    }
}
