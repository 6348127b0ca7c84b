package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOHeatArea;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIWindowCamera;

/**
 * The heat level is the SDK heat value. The camera must implement IUICamera.
 */
public class UIHeatArea extends DOHeatArea implements IUIWindowCamera {
    @Override
    public IUICamera getAreaCamera() {
        return (IUICamera) _getCamera();
    }

    @Override
    public int getHeatLevel() {
        return super._getHeatValue();
    }
}
