/*
 * Adapts an SDK view, a window layout filled with cameras, for the UI. Window numbers from the
 * view items drive the layout: getWindowType sizes a single grid from the highest number, and
 * getPageLayouts splits the numbers into four blocks of sixteen and sizes one grid per block
 * through buildPageLayout. The UI items, and the thumbnail taken from the first item's camera,
 * come from the SDK items recast as IUIViewItem.
 */
package com.velvimex.hw.HD.control.model;

import android.graphics.Bitmap;

import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.domain.DOViewItem;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.ui.entity.QualityConfig;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.model.IUIViewItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class View extends DOView implements IUIView {

    public List<Integer> getCameraLocationList() {
        List<Integer> locationList = new ArrayList<>();
        List<DOViewItem> items = super.getViewItems();
        // A null SDK list gives null rather than an empty list, and getPageLayouts passes that
        // null on.
        if (items == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            int location = items.get(i).windowNo;
            locationList.add(location);
        }
        return locationList;
    }

    @Override
    public int getSpliteType() {
        return super.getSpliteType();
    }

    @Override
    public String getViewName() {
        return super.getName();
    }

    /**
     * 返回画面分割的行（列）数，这里返回int类型，最大为4，即
     * 16画面
     */
    public int getWindowType() {
        List<Integer> locationList = getCameraLocationList();
        int temp = -1;
        if(!ListUtils.isEmpty(locationList)) {
            temp = Collections.max(locationList);
        }
        if(temp > 15) {
            temp = 15;
        }
        // The side is the ceiling of the square root of the window count: highest window 5 gives
        // sqrt 6, so 3; the cap at 15 gives 4 at most, and an empty list gives -1 + 1 = 0, so 0.
        return (int)Math.ceil(Math.sqrt(temp + 1));
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if(getuiViewItems().size() > 0 && getuiViewItems() != null) {
            IUICamera camera = getuiViewItems().get(0).getCamera();
            // Only the first item's camera is used; no items or a null camera give a null bitmap.
            bitmap = camera == null ? null : camera.requestCameraImage(CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL);
        }
        return bitmap;
    }

    @Override
    public List<QualityConfig> getPageLayouts() {
        List<Integer> cameraLocationList = getCameraLocationList();
        if(cameraLocationList == null) {
            return null;
        }
        List<Integer> four_list = new ArrayList<>();
        List<Integer> three_list = new ArrayList<>();
        List<Integer> two_list = new ArrayList<>();
        List<Integer> one_list = new ArrayList<>();
        for(int i = 0; i < cameraLocationList.size(); i++) {
            int location = cameraLocationList.get(i);
            // Windows 48 to 63 go to block 4, 32 to 47 to block 3, 16 to 31 to block 2, and all
            // others, including 64 and above, to block 1.
            if(location < 64 && location >= 48) {
                four_list.add(location);
            } else if(location < 48 && location >= 32) {
                three_list.add(location);
            } else if(location < 32 && location >= 16) {
                two_list.add(location);
            } else {
                one_list.add(location);
            }
        }

        List<QualityConfig> qualityConfigList = new ArrayList<>();
        // Always four layouts, in block order 4, 3, 2, 1, even when a block is empty, in which
        // case its grid size is 0.
        qualityConfigList.add(buildPageLayout(four_list,4));
        qualityConfigList.add(buildPageLayout(three_list,3));
        qualityConfigList.add(buildPageLayout(two_list,2));
        qualityConfigList.add(buildPageLayout(one_list,1));
        return qualityConfigList;
    }

    /**
     * The grid size is the grid side within the block: highest number minus (pageNumber - 1) *
     * 16, plus one, then ceil of the square root. Block 2 with max 20 gives 5, so 3. Empty gives
     * 0.
     */
    private QualityConfig buildPageLayout(List<Integer> windowList,int pageNumber) {
        QualityConfig qualityConfig = new QualityConfig();
        int gridSize = 0;
        if(!ListUtils.isEmpty(windowList)) {
            int temp = Collections.max(windowList) - (pageNumber - 1)* 16;
            temp += 1;
            gridSize = (int)Math.ceil(Math.sqrt(temp));
        }
        qualityConfig.setPageNumber(pageNumber);
        qualityConfig.setGridSize(gridSize);
        qualityConfig.setWindowNumbers(windowList);
        return qualityConfig;
    }

    @Override
    public List<IUIViewItem> getuiViewItems() {
        List<IUIViewItem> uiViewItemList = new ArrayList<>();
        ArrayList<DOViewItem> doViewItemList = super.getViewItems();
        if(!ListUtils.isEmpty(doViewItemList)) {
            for(DOViewItem doViewItem : doViewItemList) {
                // Each SDK item must implement IUIViewItem, as ViewItem does, or the cast throws
                // ClassCastException; null or empty input gives an empty list.
                uiViewItemList.add((IUIViewItem) doViewItem);
            }
        }

        return uiViewItemList;
    }
}
