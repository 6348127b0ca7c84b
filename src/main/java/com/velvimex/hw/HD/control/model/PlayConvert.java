/*
 * Exposes the SDK play-conversion ability to the UI: whether transcoding is supported, read from
 * the SDK flag, and the SDK resolution entries recast as IUIStreamInfo in a fresh list.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOPlayConvertAbility;
import com.milanix.sdk.domain.DOVideoResolutionEntry;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.ui.model.IUIPlayConvertAbility;
import com.velvimex.hw.HD.ui.model.IUIStreamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @see DOPlayConvertAbility
 */
public class PlayConvert extends DOPlayConvertAbility implements IUIPlayConvertAbility {
    @Override
    public boolean isTranscodingSupported() {
        return playConvert;
    }

    @Override
    public ArrayList<IUIStreamInfo> getResolutionList() {
        List<DOVideoResolutionEntry> videoResolutionEntries = this.videoResolutionList;
        ArrayList<IUIStreamInfo> uiStreamInfoList = new ArrayList<>();
        if(!ListUtils.isEmpty(videoResolutionEntries)) {
            for(DOVideoResolutionEntry videoResolutionEntry : videoResolutionEntries) {
                // Entries must implement IUIStreamInfo, as ResolutionOption does, or this cast
                // throws ClassCastException; a null or empty SDK list gives an empty result.
                uiStreamInfoList.add((IUIStreamInfo) videoResolutionEntry);
            }
        }
        return uiStreamInfoList;
    }
}
