package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOVideoBitrate;
import com.velvimex.hw.HD.ui.model.IUIChannelItem;

/**
 * @see DOVideoBitrate
 */
public class BitrateOption extends DOVideoBitrate implements IUIChannelItem {
    /**
     * The bitrate index and name are the SDK index and name.
     */
    @Override
    public int getBitrateIndex() {
        return index;
    }

    @Override
    public String getBitrateName() {
        return super.name;
    }
}
