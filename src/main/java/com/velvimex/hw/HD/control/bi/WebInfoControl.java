package com.velvimex.hw.HD.control.bi;

import android.text.TextUtils;

import com.velvimex.hw.HD.ui.bi.Bi_web_info_Activity;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

public class WebInfoControl {


    private Bi_web_info_Activity activity;
    private String mUrl;

    public WebInfoControl(Bi_web_info_Activity activity) {
        this.activity = activity;
    }


    public void bindWebInfo(IUIValueInfo model, String _StringKey_) {
        if (model == null) {
            activity.setError();
            return;
        }
        // With no key, the URL is the model's report URL. With a key, it is the local report URL
        // for that key. An empty result in either case shows setNoWebUrl and sets no title.
        if (TextUtils.isEmpty(_StringKey_)) {
            mUrl = model.getReportUrl();
        } else {
            mUrl = model.getLocalReportUrl(_StringKey_);
        }
        if (TextUtils.isEmpty(mUrl)) {
            activity.setNoWebUrl();
        } else {
            activity.setTitleName(model.getTemplateName());
            activity.setUrl(mUrl);
        }


    }
}
