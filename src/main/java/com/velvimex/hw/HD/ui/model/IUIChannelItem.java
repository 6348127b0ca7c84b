/*
 * A bitrate choice as an index and display name, listed by IUIStreamInfo.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * 转码的码率项
 */
public interface IUIChannelItem {
    int getBitrateIndex();

    String getBitrateName();
}
