/*
 * Adapts the SDK area list for the UI: getAreas reads every area the SDK list holds and returns
 * them, in the same order, as IUIArea in a new list on each call.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOAreaListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUIAreaPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域列表，通过 {@link #getAreas()} 获取界面使用的区域集合
 *
 * @see com.milanix.sdk.domain.DOAreaListBehavior
 */
public class AreaList extends DOAreaListBehavior implements IUIAreaPage {
    @Override
    public List<IUIArea> getAreas() {
        List<IUIArea> uiAreas = new ArrayList<>();
        ErrorInfo info = new ErrorInfo(0,"","");
        List<DOArea> areas = super.getAll();
        if(!ListUtils.isEmpty(areas)) {
            for(DOArea area : areas) {
                // Each SDK area must implement IUIArea, or this cast throws ClassCastException; a
                // null or empty SDK list gives an empty result.
                uiAreas.add((IUIArea) area);
            }
        }
        return uiAreas;
    }
}
