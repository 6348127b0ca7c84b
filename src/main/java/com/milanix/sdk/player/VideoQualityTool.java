/*
 * A native helper that the constructor binds to a camera and an int quality. For an int status, it
 * then gives the supported qualities and the quality to change to from the current one.
 */
package com.milanix.sdk.player;

import com.milanix.sdk.domain.DOCamera;

/**
 * 视频清晰度处理工具类
 */
public class VideoQualityTool {

    public VideoQualityTool(DOCamera camera, int videoQuality) {
        init(camera, videoQuality);
    }

    public native boolean init(DOCamera camera, int videoQuality);

    public native int[] supportVideoQualityList(int status);

    public native int videoQualityForChanged(int status, int curVideoQuality);

    public native int videoQualityForFixed(int videoQuality);

}
