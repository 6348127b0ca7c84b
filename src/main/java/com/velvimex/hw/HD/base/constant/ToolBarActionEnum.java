package com.velvimex.hw.HD.base.constant;

/**
 * View's tool bar's actions.
 */
public enum ToolBarActionEnum {
    /**
     * Shared by live view, playback and full screen. Each UsageStats method maps only a subset and
     * ignores or relabels the rest.
     */
    CAPTURE_PIC,
    RECORD,
    PTZ,
    QUALITY,
    STOP_ALL,
    VOICE_TALK,
    PIN,
    ALARM,
    PLAY_PAUSE,
    PLAY_SPEED,
    SOUND,
    ENLARGE,
    DELETE_IMAGE,
    SHARE_IMAGE,
    FAVORITE,

    // Specifically for full screen mode.
    FULL, // Full screen mode.
    PIP, // Picture In Picture.
    NARROW,
    EXIT_QUALITY,
    HD, // HD stream.
    SD, // SD stream.
    FLUENT, // Fluent stream.
    FISHEYE,
    ASYNCHRO,

    // Specifically for PlayBack.
    PLAYBACK_STREAM_QUALITY,
    VIDEO_TRANSCODING
}
