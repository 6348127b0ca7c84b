/*
 * Lists five image sizes, each with a short label, a pixel width and a pixel height read through
 * getters. They run from HHD at 1920×1080 down to SMALL at 176×144.
 */
package com.velvimex.hw.HD.base.constant;

public enum CAMERA_IMAGE_TYPE {
    CAMERA_IMAGE_TYPE_HHD("HHD", 1920, 1080),
    CAMERA_IMAGE_TYPE_HD("HD", 1280, 720),
    CAMERA_IMAGE_TYPE_SD("SD", 720, 405),
    CAMERA_IMAGE_TYPE_BIG("BIG", 352, 288),
    CAMERA_IMAGE_TYPE_SMALL("SMALL", 176, 144);

    CAMERA_IMAGE_TYPE(String type, int width, int height) {
        mType = type;
        mWidth = width;
        mHeight = height;
    }

    public int getHeight() {
        return mHeight;
    }

    public String getType() {
        return mType;
    }

    public int getWidth() {
        return mWidth;
    }

    /**
     * Package-private fields, set only by the constructor.
     */
    String mType;
    int mWidth;
    int mHeight;
}
