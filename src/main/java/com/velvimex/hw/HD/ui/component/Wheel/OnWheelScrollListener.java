package com.velvimex.hw.HD.ui.component.Wheel;

/**
 * Told when a wheel starts moving (drag, fling or animated setCurrentItem) and when it has come
 * to rest on an item.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
