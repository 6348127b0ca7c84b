/*
 * Five playback speeds, with index values QUARTER -4, HALF -2, ONE 0, DOUBLE 2 and FOURFOLD 4.
 */
package com.velvimex.hw.HD.base.constant;

public enum PLAYBACK_SPEED {
    QUARTER(-4),
    HALF(-2),
    ONE(0),
    DOUBLE(2),
    FOURFOLD(4);

    private PLAYBACK_SPEED(int index){
        this.index = index;
    }

    public int index;
}
