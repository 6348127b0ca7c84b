/*
 * Adapts the SDK camera list for the UI, returning its cameras as IUICamera in a new list on each
 * call and passing the SDK's paging answer through hasMoreData.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOCameraListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUICameraPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 监控点列表
 */
public class CameraList extends DOCameraListBehavior implements IUICameraPage {


    @Override
    public List<IUICamera> getCameras() {
        List<IUICamera> cameras = new ArrayList<>();
        ErrorInfo info = new ErrorInfo(0,"","");
        List<DOCamera> doCameras = super.getAll();
        if(!ListUtils.isEmpty(doCameras)) {
            for(DOCamera doCamera : doCameras) {
                // Each SDK camera must implement IUICamera, or the cast throws ClassCastException;
                // a null or empty SDK list yields an empty list.
                cameras.add((IUICamera) doCamera);
            }
        }

        return cameras;
    }

    @Override
    public boolean hasMoreData() {
        return super.hasMoreData();
    }
}
