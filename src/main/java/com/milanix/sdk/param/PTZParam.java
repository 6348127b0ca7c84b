package com.milanix.sdk.param;

public class PTZParam {
    /**
     * Both fields are 0.0f until set.
     */
    public float fPTZPositionX;        //PTZ X坐标
    public float fPTZPositionY;        //PTZ Y坐标
}
