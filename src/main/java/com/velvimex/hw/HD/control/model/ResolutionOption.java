/*
 * Adapts one SDK resolution entry for the UI: its name and index, its bitrate and frame-rate
 * choices recast as UI options, and the bitrate and frame rate the user has selected. The
 * selection lives only in the four public fields, written by the two setters and read by the four
 * getters; the setters store any index and name exactly as given.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOVideoBitrate;
import com.milanix.sdk.domain.DOVideoFrameRate;
import com.milanix.sdk.domain.DOVideoResolutionEntry;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.ui.model.IUIChannelItem;
import com.velvimex.hw.HD.ui.model.IUIChannelOption;
import com.velvimex.hw.HD.ui.model.IUIStreamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @see DOVideoResolutionEntry
 */

public class ResolutionOption extends DOVideoResolutionEntry implements IUIStreamInfo {
    /**
     * The chosen bitrate and frame rate of this resolution entry, stored through
     * setSelectedBitrate and setSelectedFrameRate.
     */
    public int selectedBitrateIndex, selectedFrameRateIndex;
    /**
     * Until a setter runs the names stay null and the indexes stay 0, and the getters return those
     * defaults.
     */
    public String selectedBitrateName, selectedFrameRateName;

    @Override
    public String getResolutionName() {
        return name;
    }

    @Override
    public int getResolutionIndex() {
        // Index and name are the SDK entry's own fields, returned unchanged.
        return index;
    }

    /**
     * Stores the chosen frame rate's index and name, read back through getSelectedFrameRateIndex
     * and getSelectedFrameRateName.
     */
    @Override
    public void setSelectedFrameRate(int frameRateIndex, String frameRateName) {
        this.selectedFrameRateIndex = frameRateIndex;
        this.selectedFrameRateName = frameRateName;
    }

    @Override
    public String getSelectedBitrateName() {
        return selectedBitrateName;
    }

    @Override
    public int getSelectedBitrateIndex() {
        return selectedBitrateIndex;
    }

    @Override
    public String getSelectedFrameRateName() {
        return selectedFrameRateName;
    }

    @Override
    public int getSelectedFrameRateIndex() {
        return selectedFrameRateIndex;
    }

    /**
     * Stores the chosen bitrate's index and name, read back through getSelectedBitrateIndex and
     * getSelectedBitrateName.
     */
    @Override
    public void setSelectedBitrate(int bitrateIndex, String bitrateName) {
        selectedBitrateIndex = bitrateIndex;
        selectedBitrateName = bitrateName;
    }

    @Override
    public ArrayList<IUIChannelItem> getBitrates() {
        List<DOVideoBitrate> doVideoBitrateList = super.videoBitrateList;
        ArrayList<IUIChannelItem> uiChannelItemList = new ArrayList<>();
        if(!ListUtils.isEmpty(doVideoBitrateList)) {
            for(DOVideoBitrate doVideoBitrate : doVideoBitrateList) {
                // Each SDK bitrate must implement IUIChannelItem, as BitrateOption does, or the
                // cast throws ClassCastException; a null or empty SDK list gives an empty list.
                uiChannelItemList.add((IUIChannelItem) doVideoBitrate);
            }
        }

        return uiChannelItemList;
    }

    @Override
    public ArrayList<IUIChannelOption> getFrameRates() {
        List<DOVideoFrameRate> doVideoFrameRateList = super.videoFrameRateList;
        ArrayList<IUIChannelOption> uiChannelOptionList = new ArrayList<>();
        if(!ListUtils.isEmpty(doVideoFrameRateList)) {
            for(DOVideoFrameRate doVideoFrameRate : doVideoFrameRateList) {
                // Same rule for frame rates: each must implement IUIChannelOption, as
                // FrameRateOption does.
                uiChannelOptionList.add((IUIChannelOption) doVideoFrameRate);
            }
        }

        return uiChannelOptionList;
    }
}
