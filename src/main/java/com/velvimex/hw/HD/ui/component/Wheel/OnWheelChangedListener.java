package com.velvimex.hw.HD.ui.component.Wheel;

/**
 * Told each time the current item of a wheel changes, also item by item while it scrolls.
 */
public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
