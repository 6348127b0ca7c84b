package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOBITemplate;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

/**
 * Maps DOBITemplate onto IUIValueInfo: the template type is the mime type, the report URL the web
 * URL and the local report URL the local web URL.
 */
public class UIBITemplate extends DOBITemplate implements IUIValueInfo{

    @Override
    public String getTemplateName() {
        return super._getTplName();
    }

    @Override
    public int getTemplateType() {
        return super._getMimeType();
    }

    @Override
    public String getReportUrl() {
        return super._webUrl();
    }

    @Override
    public String[] getCameraIds() {
        return super._getCameras();
    }

    @Override
    public String getLocalReportUrl(String path) {
        return super._webUrl(path);
    }
}
