/*
 * Presents an SDK site to the UI, delegating the name and remote flag to the SDK and returning the
 * root area cast to IUIArea.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOSite;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUISite;

/**
 * @see DOSite
 */
public class Site extends DOSite implements IUISite {
    @Override
    public boolean isRemoteSite() {
        return super.isRemoteSite();
    }

    @Override
    public IUIArea getSiteRootArea() {
        return (IUIArea) super.getRootArea();
    }

    @Override
    public String getName() {
        return super.getName();
    }
}
