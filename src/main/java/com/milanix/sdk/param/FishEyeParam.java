/*
 * Groups fisheye settings in one mutable object. The PTZ and circle sub-objects start null, while
 * the 16-int reserve is allocated up front.
 */
package com.milanix.sdk.param;

public class FishEyeParam {
    public PTZParam stPTZParam;    //鱼眼PTZ
    public int nPlaceAndCorrect;
    public float fZoom;           //变倍度
    public int nResver[] = new int[16];    //保留字段
    public int nUpDateType;       //更新类型
    public CycleParam stCycleParam;  //圆参数
    public float fWideScanOffset;     //宽度扫描偏移量
}
