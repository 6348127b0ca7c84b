package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOBITemplate;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

/**
 * Maps DOBITemplate onto IUIValueInfo: value is the template name, count the mime type, title the
 * web URL, items the cameras.
 */
public class UIBITemplate extends DOBITemplate implements IUIValueInfo{

    @Override
    public String getValue() {
        return super._getTplName();
    }

    @Override
    public int getCount() {
        return super._getMimeType();
    }

    @Override
    public String getTitle() {
        return super._webUrl();
    }

    @Override
    public String[] getItems() {
        return super._getCameras();
    }

    @Override
    public String getValue(String type) {
        return super._webUrl(type);
    }
}
