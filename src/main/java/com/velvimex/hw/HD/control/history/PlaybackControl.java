/*
 * Declares per-window video control: starting live, transcoded or ordinary playback with a stream
 * type, seeking to a Calendar time, pausing and resuming with a boolean result, and changing
 * speed, quality and stream. It also covers zoom and pan, picture capture and recording.
 */
package com.velvimex.hw.HD.control.history;

import com.milanix.sdk.player.PLAY_MODE;
import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.Calendar;

/**
 * Per-window playback contract: nearly every call names its PlayWindow. openAudio and closeAudio
 * take a liveView flag as well as returning state.
 */
public interface PlaybackControl {
    /**
     * Takes no PlayWindow, so it applies to the controller as a whole, as setSyncEnabled and
     * setAutoPlay do.
     */
    void setPlayMode(PLAY_MODE playMode);
    void startTranscodedPlayback(PlayWindow window);
    void seekTo(PlayWindow window, Calendar date);
    /**
     * Links two windows into one sync group, while closeSyncGroup takes only a single window.
     */
    void openSyncGroup(PlayWindow fromWindow, PlayWindow toWindow);

    void toggleSurfaceSwap(PlayWindow window, PlayWindow window2, boolean isInit);
    /**
     * The clearWinData flag decides whether the window's data is cleared as well as stopped.
     */
    void stopPlay(PlayWindow window, boolean clearWinData);
    void setPanOffset(PlayWindow window, float offsetX, float offsetY);
    /**
     * The zoom scale applies around the given center coordinates, and closeZoom ends the zoom for
     * that window.
     */
    void setZoomAt(PlayWindow window, float zoomScale, float zoomCenterX, float zoomCenterY);
    void startPlay(PlayWindow window, int streamType);
    void setSyncEnabled(boolean isSyncPlayback);
    void capturePicture(PlayWindow window);
    boolean openAudio(PlayWindow window, boolean liveView);
    void changeLiveQuality(PlayWindow window, int streamType);
    void setAutoPlay(boolean isArrowInVisible);
    void startRecord(PlayWindow window);
    boolean closeAudio(PlayWindow window, boolean liveView);
    void changePlaybackQuality(PlayWindow window, int streamType);
    void stopRecord(PlayWindow window);
    void setQuality(PlayWindow window, int quality);
    void closeZoom(PlayWindow window);
    void setStream(PlayWindow playWindow, int type);
    boolean pausePlayback(PlayWindow window);
    void changePlaySpeed(PlayWindow window, int speed);
    boolean resumePlayback(PlayWindow window);
    void startLivePlay(PlayWindow window, int streamType);
    void closeSyncGroup(PlayWindow window);
}
