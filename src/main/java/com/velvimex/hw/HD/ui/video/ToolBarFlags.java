/*
 * Holds five boolean tool bar state flags, all false at construction.
 */
package com.velvimex.hw.HD.ui.video;

public class ToolBarFlags{
    /**
     * No setter exists for ready, so it stays false.
     */
    private boolean ready = false;
    private boolean pipVisible = false;
    private boolean fullScreen = false;
    private boolean fisheyeEnabled = false;
    private boolean playing = false;

    public ToolBarFlags() {

    }

    public void setPipVisible(boolean isPipVisible) {
        pipVisible = isPipVisible;
    }

    public void setFullScreen(boolean isFullScreen) {
        fullScreen = isFullScreen;
    }

    public void setFisheyeEnabled(boolean isFisheyeEnabled) {
        fisheyeEnabled = isFisheyeEnabled;
    }

    public void setPlaying(boolean isPlaying) {
        playing = isPlaying;
    }

}
