package com.velvimex.hw.HD.ui.callback;

import com.velvimex.hw.HD.ui.model.IUIArea;

/**
 * 区域的回调
 */
public interface AreaListener {
    /**
     * 响应区域内容发生改变的回调
     *
     * @param area 区域信息
     */
    void onAreaChanged(IUIArea area);

    /**
     * 响应区域被选择
     *
     * @param area 区域信息
     */
    void onAreaSelected(IUIArea area);

    /**
     * 响应区域被删除的回调
     *
     * @param area 区域信息
     */
    void onAreaRemoved(IUIArea area);

    /**
     * 响应区域内容清空的回调
     */
    void onCleared();
}
