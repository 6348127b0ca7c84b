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
     * Main and sub stream selections stored through IUIStreamInfo members whose names do not
     * match: getHost is name, getWidth is index, getUsername/getHeight are the main pair,
     * getPassword/getFrameRate the sub pair.
     */
    public int mainIndex, subIndex;
    public String mainName, subName;

    @Override
    public String getHost() {
        return name;
    }

    @Override
    public int getWidth() {
        return index;
    }

    /**
     * Stores the sub-stream index and name, read back through getFrameRate and getPassword.
     */
    @Override
    public void setCredential(int subIndex, String subName) {
        this.subIndex = subIndex;
        this.subName = subName;
    }

    @Override
    public String getUsername() {
        return mainName;
    }

    @Override
    public int getHeight() {
        return mainIndex;
    }

    @Override
    public String getPassword() {
        return subName;
    }

    @Override
    public int getFrameRate() {
        return subIndex;
    }

    /**
     * Stores the main-stream index and name, read back through getHeight and getUsername.
     */
    @Override
    public void setAddress(int protocol, String username) {
        mainIndex = protocol;
        mainName = username;
    }

    /**
     * Bitrate entries as channel items, in a new list, empty when absent. Each entry must
     * implement IUIChannelItem.
     */
    @Override
    public ArrayList<IUIChannelItem> getChannels() {
        List<DOVideoBitrate> doVideoBitrateList = super.videoBitrateList;
        ArrayList<IUIChannelItem> uiChannelItemList = new ArrayList<>();
        if(!ListUtils.isEmpty(doVideoBitrateList)) {
            for(DOVideoBitrate doVideoBitrate : doVideoBitrateList) {
                uiChannelItemList.add((IUIChannelItem) doVideoBitrate);
            }
        }

        return uiChannelItemList;
    }

    /**
     * Frame-rate entries as channel options, in a new list, empty when absent. Each entry must
     * implement IUIChannelOption.
     */
    @Override
    public ArrayList<IUIChannelOption> getOptions() {
        List<DOVideoFrameRate> doVideoFrameRateList = super.videoFrameRateList;
        ArrayList<IUIChannelOption> uiChannelOptionList = new ArrayList<>();
        if(!ListUtils.isEmpty(doVideoFrameRateList)) {
            for(DOVideoFrameRate doVideoFrameRate : doVideoFrameRateList) {
                uiChannelOptionList.add((IUIChannelOption) doVideoFrameRate);
            }
        }

        return uiChannelOptionList;
    }
}
