package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOHeatArea;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIWindowCamera;

/**
 * The heat value is reported as the window number. The camera must implement IUICamera.
 */
public class UIHeatArea extends DOHeatArea implements IUIWindowCamera {
    @Override
    public IUICamera getCamera2() {
        return (IUICamera) _getCamera();
    }

    @Override
    public int getWindowNo() {
        return super._getHeatValue();
    }
}
