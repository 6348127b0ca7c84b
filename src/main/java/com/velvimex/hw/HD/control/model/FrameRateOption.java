package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOVideoFrameRate;
import com.velvimex.hw.HD.ui.model.IUIChannelOption;

/**
 * @see DOVideoFrameRate
 */
public class FrameRateOption extends DOVideoFrameRate implements IUIChannelOption {

    /**
     * The frame-rate index and name come straight from the SDK frame-rate entry.
     */
    @Override
    public int getFrameRateIndex() {
        return index;
    }

    @Override
    public String getFrameRateName() {
        return name;
    }
}
