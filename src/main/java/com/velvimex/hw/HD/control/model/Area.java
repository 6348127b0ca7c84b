/*
 * Exposes an SDK area to the UI by casting its child-area paging, camera paging, father and site
 * to the app's model classes, so the SDK must build those subclasses. The session user's root area
 * is always named with the kControlUnit string rather than its own name.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUIAreaPage;
import com.velvimex.hw.HD.ui.model.IUICameraPage;

public class Area extends DOArea implements IUIArea {

    @Override
    public IUIAreaPage getUIAreaBehavior() {
        new ErrorInfo(0, "", "");
        return (AreaList) super._getAreaListBehavior();
    }

    @Override
    public IUICameraPage getUICameraBehavior() {
        new ErrorInfo(0, "", "");
        return (CameraList) super._getCameraListBehavior();
    }

    @Override
    public IUIArea getFather() {
        return (Area) super.getFatherArea();
    }

    @Override
    public String getName() {
        // The session root area gets kControlUnit. Any other area uses its own name when that is
        // non-null, falls back to its site's name when there is a site, and otherwise returns
        // null.
        return (SessionManager.getInstance().getUser().getRootArea() == this ? CustomApplication.getInstance().getString(R.string.kControlUnit) : super.getName() != null || (getSite()) == null ? super.getName() : getSite().getName());
    }

    @Override
    public Site getSite() {
        new ErrorInfo(0, "", "");
        return (Site) super.getSite();
    }
}
