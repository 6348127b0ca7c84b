/*
 * Integer codes for correction modes in steps of 0x100. They share no bits with the FECPlaceType
 * codes 0x0 to 0x3, so one of each can be OR-ed into one int, for example 0x300 | 0x3 = 0x303.
 */
package com.milanix.sdk.param;

public class FECCorrectType {
    public static final int    FEC_CORRECT_PTZ     = 0x100;    //PTZ矫正
    public static final int    FEC_CORRECT_180     = 0x200;    //180度扩展
    public static final int    FEC_CORRECT_360     = 0x300;    //360度矫正
    public static final int    FEC_CORRECT_LAT     = 0x400;
}
