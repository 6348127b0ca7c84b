package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.List;
import java.util.Map;

/**
 * Live view contract. The sorted flag on getCameras selects ordered output. Areas have separate
 * add, update, remove, focus and close calls.
 */
public interface LiveView {
    List<IUICamera> getCameras(boolean sorted);
    void setLayout(int layout);
    void showPage(PAGE_SERIAL page);
    void selectArea(IUIArea area);
    void selectCamera(IUICamera camera);
    void setCameraEnabled(IUICamera camera, boolean enabled);
    void openPage(String title, PAGE_SERIAL page);
    /**
     * The map uses boxed Integer keys and values.
     */
    void setWindowMap(Map<Integer, Integer> windowMap);
    boolean isRunning();
    int getLayout();
    void removeArea(IUIArea area);
    void setCameraMuted(IUICamera camera, boolean muted);
    boolean isFullScreen();
    void updateArea(IUIArea area);
    void addArea(IUIArea area);
    void focusArea(IUIArea area);
    void closeArea(IUIArea area);
}
