/*
 * Play modes with int values 0 to 2; DOPlayer's constructor passes getValue to native init.
 */
package com.milanix.sdk.player;

/**
 * DOPlayer.java 播放模式
 */
public enum PLAY_MODE {
    PLAY_MODE_LIVEVIEW(0),
    PLAY_MODE_PLAYBACK(1),
    PLAY_MODE_PIP(2);

    int value;

    PLAY_MODE(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
