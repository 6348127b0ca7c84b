/*
 * Singleton service that pages SDK lists, fetches camera snapshots, and adds cameras to or removes
 * them from the session user's favorites. Each paging method asks a list behavior for the first,
 * previous or next page, passing a fresh ErrorInfo. It returns true on success or the no-data
 * error; other errors are recorded in ErrorManager and it returns false. Loaded pages stay inside
 * the SDK behaviors and are not returned, so callers read them from those objects.
 */
package com.velvimex.hw.HD.business;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOAreaListBehavior;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOSiteListBehavior;
import com.milanix.sdk.domain.DOUser;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.business.service.AreaCameraService;
import com.velvimex.hw.HD.control.SessionManager;

public class ResourceBusinessImpl implements AreaCameraService {
    private static AreaCameraService instance;
    /**
     * Fixed log tag set by the constructor.
     */
    private final String tag;

    public ResourceBusinessImpl() {
        tag = "ResourceBusiness";
    }

    /**
     * Double-checked locking, so concurrent first calls still create only one instance.
     */
    public static AreaCameraService getInstance() {
        if (null == instance) {
            synchronized (ResourceBusinessImpl.class) {
                if (null == instance) {
                    instance = new ResourceBusinessImpl();
                }
            }
        }
        return instance;
    }

    /*
     ----------------------------------------------------------------------------------
     根据区域获取一段范围内的摄像机列表
     ----------------------------------------------------------------------------------
     */
    @Override
    public boolean loadArea(DOArea area, PAGE_SERIAL tag) {
        // Pages the area's camera list; a tag other than the three handled ones requests nothing.
        ErrorInfo errorInfo = new ErrorInfo();
        switch (tag) {
            case PAGE_FIRST:
                area._getCameraListBehavior().getFirstPage(errorInfo);
                break;

            case PAGE_PREVIOUS:
                area._getCameraListBehavior().getPrevPage(errorInfo);
                break;

            case PAGE_NEXT:
                area._getCameraListBehavior().getNextPage(errorInfo);
                break;
            default:
                break;
        }

        boolean result = false;
        // No-data counts as success, so an empty page still returns true.
        if ((ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo())) || ((ErrorFactory.isSameError(errorInfo,
                ErrorFactory.noDataError())))) {
            result = true;
        } else {
            // This path also records the error description; the other failure paths here record
            // only module and code.
            ErrorManager.getInstance().setLastError(errorInfo.getErrorModule(),
                    errorInfo.getErrorCode(), errorInfo.getErrorDes());
        }
        return result;
    }

    @Override
    public boolean loadCamera(DOCamera camera) {
        // Adds the camera to the user's favorites; with no logged-in user it returns false without
        // recording an error.
        DOUser user = SessionManager.getInstance().getUser();
        boolean result = false;

        if (user == null) {
            return result;
        }

        ErrorInfo errorInfo = new ErrorInfo();
        user.favoriteCamera(camera, errorInfo);
        if (errorInfo.getErrorCode() != 0) {
            ErrorManager.getInstance().setLastError(errorInfo.getErrorModule(),
                    errorInfo.getErrorCode());
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public boolean isPageSupported(PAGE_SERIAL tag) {
        ErrorInfo errorInfo = new ErrorInfo();
        // Pages the session user's site list in the same way loadArea pages cameras.
        DOSiteListBehavior resources = SessionManager.getInstance().getUser().getSiteListBehavior();

        switch (tag) {
            case PAGE_FIRST:
                resources.getFirstPage(errorInfo);
                break;

            case PAGE_PREVIOUS:
                resources.getPrevPage(errorInfo);
                break;

            case PAGE_NEXT:
                resources.getNextPage(errorInfo);
                break;
            default:
                break;
        }

        boolean result = true;
        if (!ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo()) && !ErrorFactory.isSameError(errorInfo, ErrorFactory.noDataError())) {
            result = false;
            ErrorManager.getInstance().setLastError(errorInfo.getErrorModule(),
                    errorInfo.getErrorCode());
        }
        return result;
    }

    @Override
    public byte[] getCameraImage(DOCamera camera, CAMERA_IMAGE_TYPE type) {
        ErrorInfo errorInfo = new ErrorInfo();
        // Always requests the snapshot at the big image size and returns the bytes as received,
        // which may be null or empty.
        byte[] imageArray = camera.snapshot(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(), CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight(), errorInfo);
        return imageArray;
    }

    @Override
    public boolean saveArea(DOArea area, PAGE_SERIAL tag) {
        ErrorInfo errorInfo = new ErrorInfo();
        // Pages the area's child-area list.
        DOAreaListBehavior list = area._getAreaListBehavior();

        switch (tag) {
            case PAGE_FIRST:
                list.getFirstPage(errorInfo);
                break;

            case PAGE_PREVIOUS:
                list.getPrevPage(errorInfo);
                break;

            case PAGE_NEXT:
                list.getNextPage(errorInfo);
                break;
            default:
                break;
        }

        boolean result = true;
        if (!ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo()) && !ErrorFactory.isSameError(errorInfo, ErrorFactory.noDataError())) {
            result = false;
            ErrorManager.getInstance().setLastError(errorInfo.getErrorModule(),
                    errorInfo.getErrorCode());
        }
        return result;
    }

    @Override
    public boolean saveCamera(DOCamera camera) {
        // Removes the camera from the user's favorites; with no logged-in user it returns false
        // without recording an error.
        DOUser user = SessionManager.getInstance().getUser();
        boolean result = false;

        if (user == null) {
            return result;
        }

        ErrorInfo errorInfo = new ErrorInfo();
        user.unFavoriteCamera(camera, errorInfo);
        if (errorInfo.getErrorCode() != 0) {
            ErrorManager.getInstance().setLastError(errorInfo.getErrorModule(),
                    errorInfo.getErrorCode());
        } else {
            result = true;
        }
        return result;
    }
}
