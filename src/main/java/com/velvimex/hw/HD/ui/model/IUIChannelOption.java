/*
 * A frame-rate choice as an index and display name, listed by IUIStreamInfo.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * 转码的帧率项
 */
public interface IUIChannelOption {
    int getFrameRateIndex();

    String getFrameRateName();
}
