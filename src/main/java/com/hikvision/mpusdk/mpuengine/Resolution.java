/*
 * Width and height pair, the element type of VideoSupParams.resolutionList.
 */
package com.hikvision.mpusdk.mpuengine;

public class Resolution {
    public int width;
    public int height;
}
