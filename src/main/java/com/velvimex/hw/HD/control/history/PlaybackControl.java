package com.velvimex.hw.HD.control.history;

import com.milanix.sdk.player.PLAY_MODE;
import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.Calendar;

/**
 * Per-window playback contract: nearly every call names its PlayWindow. isPlaying and isMuted take
 * an updateUI flag as well as returning state.
 */
public interface PlaybackControl {
    void setPlayMode(PLAY_MODE playMode);
    void selectWindow(PlayWindow window);
    void seekTo(PlayWindow window, Calendar date);
    /**
     * Source and target windows are distinct parameters, so argument order matters.
     */
    void swapWindows(PlayWindow fromWindow, PlayWindow toWindow);

    void copyWindow(PlayWindow window, PlayWindow window2, boolean isLock);
    void setMuted(PlayWindow window, boolean isAudioSel);
    void setPanOffset(PlayWindow window, float offsetX, float offsetY);
    void setZoomAt(PlayWindow window, float zoomScale, float zoomCenterX, float zoomCenterY);
    void setSpeed(PlayWindow window, int speed);
    /**
     * This and setPlayMode apply to the whole control rather than to a single window.
     */
    void setSyncEnabled(boolean isSyncPlayback);
    void playWindow(PlayWindow window);
    boolean isPlaying(PlayWindow window, boolean updateUI);
    void setFrameRate(PlayWindow window, int speed);
    void setAutoPlay(boolean isArrowInVisible);
    void pauseWindow(PlayWindow window);
    boolean isMuted(PlayWindow window, boolean updateUI);
    void setVolume(PlayWindow window, int volume);
    void stopWindow(PlayWindow window);
    void setQuality(PlayWindow window, int quality);
    void closeWindow(PlayWindow previous);
    void setStream(PlayWindow playWindow, int type);
    boolean isZoomed(PlayWindow window);
    void setZoomLevel(PlayWindow window, int dir);
    boolean isRecording(PlayWindow window);
    void setBitrate(PlayWindow window, int bitrate);
    void captureWindow(PlayWindow window);
}
