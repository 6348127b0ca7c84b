package com.velvimex.hw.HD.ui.imageManagement;

import android.view.SurfaceView;

/**
 * Plays one local video file. Play states: 0 stopped, 1 playing, 2 paused. Positions and durations
 * are in seconds.
 */
public interface PlayControl {

    boolean startPlay(String uri, SurfaceView surface);

    int getPlayState();

    int getPlayPosition();

    int getFileDuration();

    void seekTo(int posInSecond);

    boolean pausePlay();

    boolean resumePlay();

    boolean muteAudio();

    boolean unmuteAudio();

    void stopPlay();

    void takeSnapshot();

    void playShutterSound();

    void startProgressPolling();

    void stopProgressPolling();
}
