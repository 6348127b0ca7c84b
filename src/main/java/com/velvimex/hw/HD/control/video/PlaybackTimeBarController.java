/*
 * Keeps the playback time bar in step with whichever play window has focus. It listens to four
 * singleton observables. Window selection sets the tracked window, and OSD time updates move the
 * bar. Surface additions and playback-start results either resync the bar or load record segments,
 * and layout events switch between live view and playback mode. cameraWindow and playMode are the
 * state these notifications share, and destroy() unsubscribes and releases the holder.
 */
package com.velvimex.hw.HD.control.video;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PlayBackSurfaceObservable;
import com.velvimex.hw.HD.business.core.PlaybackOSDTimeObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.video.PlaybackTimeBarHolder;
import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.Observable;
import java.util.Observer;

/**
 * 回放时间条控制类，跟随焦点窗口
 *
 */
public class PlaybackTimeBarController extends SessionErrorController implements Observer {
    private PlaybackTimeBarHolder windowView;
    /**
     * The focused window. It is null until a selection event arrives, and a selection event can
     * set it back to null, which stops most updates below.
     */
    private PlayWindow cameraWindow = null;
    /**
     * 1 means live view and 2 means playback. Only layout events change it, and it starts in live
     * view.
     */
    private int playMode = 1;

    public PlaybackTimeBarController(View parentPanel) {
        windowView = PlaybackTimeBarHolder.create(parentPanel);
        registerObservers();
    }

    private void registerObservers() {
        WindowSelectedObservable.getInstance().addObserver(this);
        PlaybackOSDTimeObservable.getInstance().addObserver(this);
        PlayBackSurfaceObservable.getInstance().addObserver(this);
        LayoutObservable.getInstance().addObserver(this);

    }

    private void unregisterObservers() {
        WindowSelectedObservable.getInstance().deleteObserver(this);
        PlaybackOSDTimeObservable.getInstance().deleteObserver(this);
        PlayBackSurfaceObservable.getInstance().deleteObserver(this);
        LayoutObservable.getInstance().deleteObserver(this);
    }

    /**
     * Unsubscribes before releasing the holder, so no notification reaches a released view.
     */
    public void destroy() {
        unregisterObservers();
        windowView.release();
    }

    public void setVisibility(int visibility) {
        windowView.getView().setVisibility(visibility);
    }

    public void reset() {
        windowView.resetToNow();
    }

    @Override
    public void update(Observable observable, final Object data) {
        if (observable instanceof WindowSelectedObservable) { // 焦点窗口切换
            cameraWindow = (PlayWindow) data;
            // In live view a focus change is only remembered. The bar gets the window's playback
            // time and record segments only in playback mode.
            if (cameraWindow != null && playMode == 2) {
                windowView.setTime(cameraWindow.getWindowParam().getCurrentPlaybackTime());
                windowView.setRecords(cameraWindow.getWindowParam().getRecordSegmentList());
            }
        } else if (observable instanceof PlaybackOSDTimeObservable) { // 更新时间
            Bundle bundle = (Bundle) data;
            UIWindowParam windowParam = (UIWindowParam) bundle.getSerializable("currentWindowCameraId");
            // Bundle.getLong returns 0 when the key is absent.
            long currentTimeInMillis = bundle.getLong("currentTime");//接收下一级发送的消息
            if (windowParam != null && cameraWindow != null && cameraWindow.getWindowParam() != null) {
                // Times reported for windows other than the focused one are dropped.
                if (windowParam.equals(cameraWindow.getWindowParam())) {
                    // Both bounds are inclusive. With a range from 10:00:00 to 11:00:00, a time of
                    // exactly 11:00:00 still moves the bar, but one millisecond later does not.
                    if (currentTimeInMillis >= cameraWindow.getWindowParam().getPlayBackStartTime().getTimeInMillis() && currentTimeInMillis <= cameraWindow.getWindowParam().getPlaybackEndTime().getTimeInMillis()) {//当前时间在回放开始时间与回放结束时间之间
                        windowView.setTime(currentTimeInMillis);
                    }
                }
            }
        } else if (observable instanceof PlayBackSurfaceObservable) { // 播放窗口被添加
            if (cameraWindow != null) {
                SurfaceView surface = (SurfaceView) data;
                // Reference comparison: only the focused window's own surface triggers a resync.
                if (cameraWindow.getItemContainer().getSurfaceView() == surface) {
                    windowView.syncToCurrentTime();
                }
            }
        } else {
            // Any other notification comes from LayoutObservable, the only remaining subscription,
            // so this cast holds.
            LayoutObservable.Event event = (LayoutObservable.Event) data;
            switch (event.type) {
                case OBSERVABLE_PLAYBACK_START_FINISH:
                    if (cameraWindow != null) {
                        boolean result = ((LayoutObservable.Event) data).data.getBoolean("playback_result");
                        UIWindowParam camera = (UIWindowParam) ((LayoutObservable.Event) data).data.getSerializable("playback_camera");
                        // Camera info is compared by reference, so the result applies only if it
                        // is the same object the focused window holds.
                        if (cameraWindow.getCamera() == camera.getCameraInfo()) {
                            // On failure the bar falls back to the current time; on success it
                            // shows the camera's record segments.
                            if (!result) {
                                windowView.syncToCurrentTime();
                            } else {
                                windowView.setRecords(camera.getRecordSegmentList());
                            }
                        }
                    }
                    break;

                case OBSERVABLE_CHANGE_LIVEVIEW:
                    playMode = 1;
                    break;
                case OBSERVABLE_CHANGE_PLAYBACK:
                    playMode = 2;
                    break;
                default:
                    break;
            }
        }
    }

}
