/*
 * Declares an area view contract over IUIArea and IUICamera models: restoring from a saved Bundle
 * with an area and its cameras, switching pages by PAGE_SERIAL, selecting, and adding, removing,
 * updating or refreshing areas.
 */
package com.velvimex.hw.HD.control.history;

import android.os.Bundle;

import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.List;

public interface AreaView {
    void reset();
    void restoreState(Bundle savedState, IUIArea area, List<IUICamera> cameras);
    void showPage(PAGE_SERIAL page);
    void selectArea(IUIArea area);
    void selectCamera(IUICamera camera);
    void setCameras(List<IUICamera> cameras);
    void addArea(IUIArea area);
    void removeArea(IUIArea area);
    void updateArea(IUIArea areaModel);
    void refreshArea(IUIArea area);
}
