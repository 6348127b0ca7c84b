/*
 * Adapts the SDK site list for the UI, returning every site the SDK list holds, in order, as
 * IUISite in a new list on each call.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOSite;
import com.milanix.sdk.domain.DOSiteListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.ui.model.IUISite;
import com.velvimex.hw.HD.ui.model.IUISiteList;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景列表
 * 同 {@link CameraList}
 *
 * @see com.milanix.sdk.domain.DOSiteListBehavior
 */
public class SiteList extends DOSiteListBehavior implements IUISiteList {

    @Override
    public List<IUISite> getSites() {
        List<IUISite> sites = new ArrayList<>();
        ErrorInfo info = new ErrorInfo();
        List<DOSite> doSites = super.getAll();
        if(!ListUtils.isEmpty(doSites)) {
            for(DOSite doSite : doSites) {
                // Each SDK site must implement IUISite, as Site does, or the cast throws
                // ClassCastException; null or empty input gives an empty list.
                sites.add((IUISite) doSite);
            }
        }

        return sites;
    }
}
