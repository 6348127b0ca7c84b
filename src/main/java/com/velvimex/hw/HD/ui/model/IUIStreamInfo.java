/*
 * One resolution with its bitrate and frame-rate options; each selection is stored as an index and
 * name pair, set together and read back separately.
 */
package com.velvimex.hw.HD.ui.model;

import java.util.ArrayList;

/**
 * 转码的分辨率项，带可选的码率和帧率
 */
public interface IUIStreamInfo {
    String getResolutionName();

    ArrayList<IUIChannelItem> getBitrates();

    ArrayList<IUIChannelOption> getFrameRates();

    void setSelectedBitrate(int bitrateIndex, String bitrateName);

    String getSelectedBitrateName();

    void setSelectedFrameRate(int frameRateIndex, String frameRateName);

    String getSelectedFrameRateName();

    int getResolutionIndex();

    int getSelectedBitrateIndex();

    int getSelectedFrameRateIndex();
}
