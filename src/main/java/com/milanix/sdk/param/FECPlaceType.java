/*
 * Integer codes for mounting placement, with 0x0 meaning none. All of them fit in the low two
 * bits, below the FECCorrectType codes.
 */
package com.milanix.sdk.param;

public class FECPlaceType {
    public static final int    FEC_NULL             = 0x0;
    public static final int    FEC_PLACE_WALL         = 0x1;
    public static final int    FEC_PLACE_FLOOR         = 0x2;
    public static final int    FEC_PLACE_CEILING    = 0x3;    //吸顶
}
