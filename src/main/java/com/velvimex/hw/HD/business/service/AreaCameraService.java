package com.velvimex.hw.HD.business.service;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOCamera;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;

/**
 * 空间的业务管理接口
 */
public interface AreaCameraService {

    /**
     * 保存空间
     *
     * @param area      当前空间
     * @param entryMode 空间引用入口
     * @return 是否成功保存空间
     */
    boolean saveArea(DOArea area, PAGE_SERIAL entryMode);

    /**
     * 加载一个空间
     * @param area      当前空间
     * @param entryMode 空间引用入口
     * @return 是否加载成功
     */
    boolean loadArea(DOArea area, PAGE_SERIAL entryMode);

    /**
     * 加载摄像机到当前
     * @param camera
     * @return 是否加载成功
     */
    boolean loadCamera(DOCamera camera);

    /**
     * 保存摄像机到当前空间
     * @return 是否保存成功
     */
    boolean saveCamera(DOCamera camera);


    /**
     * 判断当前某种类型的页面是否可以展示和支持操作
     *
     * @return
     */
	boolean isPageSupported(PAGE_SERIAL page);

    /**
     * 获取指定摄像机的实况图，回放图，抓拍图
     * @param camera
     * @param cameraImageType
     * @return
     */
    byte[] getCameraImage(DOCamera camera, CAMERA_IMAGE_TYPE cameraImageType);
}
