/*
 * Thin controller for the floating title bar over the play area: it creates the holder from the
 * parent view and forwards title mode, playback mode, switch state and visibility to it, keeping
 * no state of its own.
 */
package com.velvimex.hw.HD.control.video;

import android.view.View;

import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.ui.video.PlaySwitchHolder;

/**
 * 悬浮标题栏控制类
 *
 */
public class OverlayPanelController extends SessionErrorController {
    private PlaySwitchHolder overlayPanel;

    public OverlayPanelController(View parentPanel) {
        overlayPanel = PlaySwitchHolder.create(parentPanel);
    }

    public void setMode(int mode) {
        overlayPanel.setTitle(mode);
    }

    public void setExpanded(boolean isPlayBackMode) {
        overlayPanel.setPlaybackMode(isPlayBackMode);
    }

    public void setPressed(boolean pressed) {
        overlayPanel.setSwitchChecked(pressed);
    }

    public void setPanelVisibility(int visibility) {
        overlayPanel.getView().setVisibility(visibility);
    }

}
