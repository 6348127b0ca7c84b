/*
 * A camera's transcoding abilities: a list of resolutions and a flag saying whether transcoding is
 * supported.
 */
package com.velvimex.hw.HD.ui.model;

import java.util.ArrayList;

/**
 * 监控点的转码能力
 */
public interface IUIPlayConvertAbility {
    ArrayList<IUIStreamInfo> getResolutionList();

    boolean isTranscodingSupported();
}
