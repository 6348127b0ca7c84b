/*
 * Presents an SDK view item to the UI: its index is the SDK window number and its camera is cast
 * to IUICamera.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOViewItem;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIViewItem;

public class ViewItem extends DOViewItem implements IUIViewItem {
    @Override
    public IUICamera getCamera() {
        return (IUICamera) super.camera;
    }

    @Override
    public int getIndex() {
        return windowNo;
    }
}
