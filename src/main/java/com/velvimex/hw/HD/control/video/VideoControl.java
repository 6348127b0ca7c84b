/*
 * Coordinates the video playback page: the constructor builds the menu, resource list, play area
 * and camera detail controllers from the activity's views, then either restores saved state or
 * reads the launch intent. A launch carrying alarm data skips resuming playback and instead stores
 * the alarm for onPause to broadcast through CameraParamObservable. The firstLaunch, alarmPending
 * and alarm fields link the constructor path, handleAlarmIntent and onPause, which uses them to
 * decide whether to broadcast, do nothing or stop every window. destroy releases each
 * sub-controller and clears the references.
 */
package com.velvimex.hw.HD.control.video;

import android.content.Intent;
import android.os.Bundle;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.MENU_SELECT;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.business.core.CameraParamObservable;
import com.velvimex.hw.HD.control.camera.CameraDetailControl;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIDevice;
import com.velvimex.hw.HD.ui.video.VideoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放界面的总控制类.
 */
public class VideoControl {

    // 根视图
    private VideoActivity activity;
    // 主菜单
    private VideoWindowController menuControl;
    // 资源列表
    private MenuController resourceControl;
    // 播放区域
    private PlayControl playControl;
    // 摄像头属性
    private CameraDetailControl cameraDetailControl;
    // 报警信息
    private IUIDevice alarmInfo;
    // 报警时间
    private long alarmCreateTime;
    // 是否第一次启动
    private boolean firstLaunch = true;
    // 是否报警模式
    private boolean alarmMode = false;
    // 是否有报警信息要广播
    private boolean alarmPending = false;
    // 报警摄像头列表
    private List<IUICamera> alarmCameras = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param activity 根视图
     * @param savedInstanceState 实例状态保存
     */
    public VideoControl(VideoActivity activity, Bundle savedInstanceState) {
        // The sub-controllers must exist before the restore or intent step, since both call into
        // playControl.
        this.activity = activity;
        // 初始化子控制模块
        initControls();
        // 恢复实例对象
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState);
        } else {
            loadFromIntent(activity.getIntent());
        }
    }

    /**
     * 第一次加载对象时调用.
     *
     * @param intent 意图.
     */
    private void loadFromIntent(Intent intent) {
        // Both the intent path and the bundle path set firstLaunch, so the first onPause after
        // creation never stops the windows.
        firstLaunch = true;
        // 处理报警
        if (handleAlarmIntent(intent)) {
            // 如果是报警启动，则无需恢复UI状态
            return;
        }

        // 如果不是报警启动，则进行恢复操作
        playControl.resumePlayback();
    }

    /**
     * 从恢复启动.
     *
     * @param iBundle 恢复信息
     */
    private void restoreFromBundle(Bundle iBundle) {
        LogUtil.logVerbose("VideoControl", "********************************recoveryFromBundle");
        // 如果界面是被重建的则无需获取报警信息，直接恢复
        firstLaunch = true;
        playControl.restoreState(iBundle);
    }

    /**
     * 初始化各个子组件.
     */
    private void initControls() {
        menuControl = new VideoWindowController(activity.findViewById(R.id.menuLayout));
        resourceControl = new MenuController(activity.findViewById(R.id.resourceLayout), activity
                .getFragmentManager());
        playControl = new PlayControl(activity.findViewById(R.id.playLayout));
        cameraDetailControl = new CameraDetailControl(activity.findViewById(R.id.cameraDetailLayout));
        // The camera menu is selected by default on every construction, including recreation from
        // saved state.
        menuControl.selectMenu(MENU_SELECT.MENU_SELECT_CAMERA);
    }

    public void onResume() {
        playControl.restartHideTimer();
    }

    /**
     * Activity回调方法.
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        要传递的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果是收到了从搜索监控点，搜索成功之后返回的消息
        if (resultCode == 222) {
            // Only result code 222 is handled, and data must then be non-null; its
            // CAMERA_SEARCH_HISTORICAL extra filters the resource list.
            String currentSearch = data.getStringExtra("CAMERA_SEARCH_HISTORICAL");
            resourceControl.filterCameras(currentSearch);
            LogUtil.logVerbose("VideoControl", "收到了从搜索监控点，搜索成功之后返回的消息.........." + currentSearch);
        }
    }

    public void saveState(Bundle outBundle) {
        playControl.saveState(outBundle);
    }

    /**
     * 设置启动标志.
     *
     * @param flag 布尔类型标志
     */
    public void setPlayControlFlag(boolean flag) {
        playControl.setPlaybackEnabled(flag);
    }

    /**
     * 处理报警.
     *
     * @param intent 启动VideoActivity的意图
     */
    public boolean handleAlarmIntent(Intent intent) {
        // 当前意图可能会包含报警信息
        alarmCreateTime = intent.getLongExtra("alarm_create_time", 0);
        // A missing alarm_create_time extra reads as 0. Alarm handling starts when the camera list
        // from TransientStore is non-null or the time is non-zero, and alarmInfo can still be
        // null; a true result makes loadFromIntent skip resumePlayback.
        alarmCameras = (List<IUICamera>) TransientStore.getInstance().take("alarm_camera_list");
        alarmInfo = (IUIDevice) TransientStore.getInstance().take("alarm_info");
        // 判断是否存在报警信息
        if (alarmCameras != null || alarmCreateTime != 0) {
            alarmPending = true;
            //设置为通知模式
            setAlarmMode(true);
            return true;
        }
        return false;
    }

    public void onPause() {
        // 判断是否有报警信息需要发送
        if (alarmPending) {
            // The broadcast happens once, because pending and the time are cleared afterwards;
            // firstLaunch is cleared too, so the next plain pause stops the windows.
            if (firstLaunch) {
                firstLaunch = false;
            }
            // 没有报警时间时只通知报警摄像头
            if (alarmCreateTime == 0) {
                // Example: time 0 sends only the camera list; any other time sends alarmInfo, the
                // cameras and that time.
                CameraParamObservable.getInstance().notifyCameras(alarmCameras);
            } else {
                CameraParamObservable.getInstance().notifyCameraAndAlarm(alarmInfo, alarmCameras,
                                                                         alarmCreateTime);
            }
            alarmCreateTime = 0;
            alarmPending = false;
        }
        // 如果不是报警模式，且不是第一次启动就说明不是应用刚启动，就需要隐藏展开的属性界面
        else if (firstLaunch) {
            firstLaunch = false;
        } else {
            // From the second pause of a plain launch onward, every window is stopped and the
            // camera detail view restored; the playback bar is stopped on every pause in all three
            // branches.
            playControl.stopAllWindows();
            cameraDetailControl.restoreView();
        }
        playControl.stopPlaybackBar();
    }

    public void setAlarmMode(boolean alarmMode) {
        this.alarmMode = alarmMode;
    }

    /**
     * 释放各子控制模块.
     */
    public void destroy() {
        // Each sub-controller is released only if present and then nulled, so a second destroy
        // call releases nothing.
        if (playControl != null) {
            playControl.release();
        }
        if (resourceControl != null) {
            resourceControl.destroy();
        }
        if (menuControl != null) {
            menuControl.release();
        }
        if (cameraDetailControl != null) {
            cameraDetailControl.release();
        }
        playControl = null;
        resourceControl = null;
        menuControl = null;
        cameraDetailControl = null;
    }

    public boolean isCameraDetailShowing() {
        return cameraDetailControl.isViewExpanded();
    }

    /**
     * alarmMode is written only through setAlarmMode, and nothing in this class sets it back to
     * false.
     */
    public boolean isAlarmMode() {
        return alarmMode;
    }
}
