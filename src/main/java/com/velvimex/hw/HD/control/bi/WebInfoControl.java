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
        // With no key, the URL comes from the model title. With a key, it comes from that key's
        // value. An empty result in either case shows setNoWebUrl and sets no title.
        if (TextUtils.isEmpty(_StringKey_)) {
            mUrl = model.getTitle();
        } else {
            mUrl = model.getValue(_StringKey_);
        }
        if (TextUtils.isEmpty(mUrl)) {
            activity.setNoWebUrl();
        } else {
            activity.setTitleName(model.getValue());
            activity.setUrl(mUrl);
        }


    }
}
