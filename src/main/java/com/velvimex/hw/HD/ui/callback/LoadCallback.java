package com.velvimex.hw.HD.ui.callback;

import com.velvimex.hw.HD.ui.model.IUIDevice;

import java.util.List;

/**
 * 定义界面的加载回调
 */
public interface LoadCallback {
    /**
     * 数据项加载完成
     *
     * @param uiDevice  数据项
     * @param errorInfo 错误信息
     */

    void onItemLoaded(IUIDevice uiDevice, String errorInfo);

    /**
     * 数据列表加载完成
     *
     * @param uiDevices 数据列表
     * @param errorInfo 错误信息
     */
    void onListLoaded(List<IUIDevice> uiDevices, String errorInfo);

    /**
     * 数据分页加载完成
     *
     * @param uiDevices 数据列表
     * @param hasNext   是否有下一页
     * @param errorInfo 错误信息
     */
    void onPageLoaded(List<IUIDevice> uiDevices, boolean hasNext, String errorInfo);

}
