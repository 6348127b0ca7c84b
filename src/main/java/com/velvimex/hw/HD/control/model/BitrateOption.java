package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOVideoBitrate;
import com.velvimex.hw.HD.ui.model.IUIChannelItem;

/**
 * @see DOVideoBitrate
 */
public class BitrateOption extends DOVideoBitrate implements IUIChannelItem {
    /**
     * Id is the SDK index and label is the SDK name.
     */
    @Override
    public int getId() {
        return index;
    }

    @Override
    public String getLabel() {
        return super.name;
    }
}
