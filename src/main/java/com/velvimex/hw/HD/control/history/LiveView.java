package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.List;
import java.util.Map;

/**
 * Live view contract. The playback flag on getSelectedCameras picks the playback selection rather
 * than the live-view one. Areas have separate calls to load and show their cameras, to update them
 * and to load the next page of their cameras or of their sub-areas.
 */
public interface LiveView {
    List<IUICamera> getSelectedCameras(boolean playback);
    void setLayout(int layout);
    void showPage(PAGE_SERIAL page);
    void selectArea(IUIArea area);
    void toggleFavorite(IUICamera camera);
    void selectCamera(IUICamera camera, boolean playback);
    void loadSearchPage(String keyword, PAGE_SERIAL page);
    /**
     * The map uses boxed Integer keys and values.
     */
    void setWindowMap(Map<Integer, Integer> windowMap);
    boolean isSearchUnsupported();
    int getLayout();
    void loadAreaCameras(IUIArea area);
    void deselectCamera(IUICamera camera, boolean playback);
    boolean isFullScreen();
    void updateArea(IUIArea area);
    void loadNextSubAreaPage(IUIArea area);
    void loadNextCameraPage(IUIArea area);
    void showAreaCameras(IUIArea area);
}
