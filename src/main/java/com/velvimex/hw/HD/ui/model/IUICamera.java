/*
 * Camera data for the UI, including names, flags, a thumbnail request by image type, record
 * positions, and separate live view and playback window numbers with their selection state.
 */
package com.velvimex.hw.HD.ui.model;

import android.graphics.Bitmap;

import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;

import java.io.Serializable;
import java.util.List;

/**
 * 监控点的界面模型
 */
public interface IUICamera extends Serializable {
    String getCameraName();

    String getIdentifer();

    IUIArea getFather();

    IUIPlayConvertAbility getCameraPlayConvertAbility();

    int getFishType();

    boolean getIsPTZControl();

    boolean isOnline();

    boolean isCollected();

    int getPage();

    List<IUIRecordPosition> getRecordPositions();

    Bitmap requestCameraImage(CAMERA_IMAGE_TYPE type);

    /**
     * The play window pages take window numbers modulo 16 as a window serial, and the favourites
     * list treats a number below zero as not open in a window.
     */
    int getSelectedWindowNo();

    void setSelectedWindowNo(int windowNo);

    int getLiveViewWindowNo();

    void setLiveViewWindowNo(int liveViewWindowNo);

    int getLiveViewSelectedWindowNo();

    void setLiveViewSelectedWindowNo(int liveViewSelectedWindowNo);

    int getPlaybackWindowNo();

    void setPlaybackWindowNo(int playbackWindowNo);

    int getPlaybackSelectedWindowNo();

    void setPlaybackSelectedWindowNo(int playbackSelectedWindowNo);

    boolean isLiveViewHasSelected();

    void setIsLiveViewSelected(boolean isLiveViewSelected);

    boolean isPlaybackHasSelected();

    void setIsPlaybackSelected(boolean isPlaybackSelected);
}
