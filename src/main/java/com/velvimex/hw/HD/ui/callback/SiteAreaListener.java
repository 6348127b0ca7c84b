/*
 * Callback notified with an IUISiteAreaView when a site area changes.
 */
package com.velvimex.hw.HD.ui.callback;

import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

public interface SiteAreaListener {
    void onSiteAreaChanged(IUISiteAreaView areaView);
}
