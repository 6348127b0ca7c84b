/*
 * Video quality levels with int codes 0, 1 and 2 from getValue; the player and tool methods take
 * quality as a plain int.
 */
package com.milanix.sdk.player;

/**
 * DOPlayer.java 视频分辨率
 */
public enum VIDEO_QUALITY {
    VIDEO_QUALITY_HD(0),
    VIDEO_QUALITY_SD(1),
    VIDEO_QUALITY_FD(2);

    int value;

    VIDEO_QUALITY(int i) {
        value = i;
    }

    public int getValue() {
        return value;
    }
}
