package com.velvimex.hw.HD.ui.model;

import java.util.ArrayList;

/**
 * 转码的分辨率项，带可选的码率和帧率
 */
public interface IUIStreamInfo {
    String getHost();

    ArrayList<IUIChannelItem> getChannels();

    ArrayList<IUIChannelOption> getOptions();

    void setAddress(int index, String name);

    String getUsername();

    void setCredential(int index, String name);

    String getPassword();

    int getWidth();

    int getHeight();

    int getFrameRate();
}
