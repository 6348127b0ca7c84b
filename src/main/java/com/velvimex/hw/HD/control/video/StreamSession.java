/*
 * Opens and stops the live stream for one play window and reports which video qualities the
 * window's camera supports. startLiveView builds a VideoQualityTool from the camera and server
 * type and runs a StartLiveViewTask. The task waits for the window's surfaces, checks status and
 * permission, and starts the player under lock. stopLiveView flags the current task under the same
 * lock and stops the player only if that task had started it. The query methods use qualityTool,
 * so startLiveView must have run first.
 */
package com.velvimex.hw.HD.control.video;

import android.os.AsyncTask;
import android.view.SurfaceView;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.player.DOPlayer;
import com.milanix.sdk.player.VIDEO_QUALITY;
import com.milanix.sdk.player.VideoQualityTool;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.PlayWindowViewModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class StreamSession {

    /**
     * Makes the task's stop check plus player.startLiveView atomic against stopLiveView. Either
     * the stop prevents the start, or stopLiveView sees started and stops the player.
     */
    private Object lock = new Object();
    private PlayWindow videoWindow;
    private DOPlayer player;
    private PlayWindowViewModule videoPanel;
    private VideoQualityTool qualityTool;

    private StartLiveViewTask currentTask;

    public StreamSession(PlayWindow window, DOPlayer player, PlayWindowViewModule videoPanel) {
        this.videoWindow = window;
        this.player = player;
        this.videoPanel = videoPanel;
    }

    /**
     * Maps the tool's fixed-quality answer to VIDEO_QUALITY: 0 is HD, 1 is SD, 2 is FD, and any
     * other value falls back to SD. The tool receives streamType squared, so streamType 3 asks for
     * 9.
     */
    private VIDEO_QUALITY toVideoQuality(int streamType) {
        int quality = qualityTool.videoQualityForFixed(streamType * streamType);
        VIDEO_QUALITY videoQuality;
        switch (quality) {
            case 0:
                videoQuality = VIDEO_QUALITY.VIDEO_QUALITY_HD;
                break;
            case 1:
                videoQuality = VIDEO_QUALITY.VIDEO_QUALITY_SD;
                break;
            case 2:
                videoQuality = VIDEO_QUALITY.VIDEO_QUALITY_FD;
                break;
            default:
                videoQuality = VIDEO_QUALITY.VIDEO_QUALITY_SD;
                break;
        }
        return videoQuality;
    }

    /**
     * Refreshes the window's support flags with the same speed before asking for the changed
     * quality. Speed is squared in both calls, so 4 becomes 16.
     */
    public synchronized int queryChangedQuality(int speed, int rate) {
        updateSupportedQualities(speed);
        return qualityTool.videoQualityForChanged(speed * speed, rate);
    }

    /**
     * started is read before requestStop, so a task that already called player.startLiveView gets
     * a matching player.stop. A task that has not yet reached the lock sees stopRequested and does
     * not start.
     */
    public synchronized void stopLiveView() {
        synchronized (lock) {
            boolean started = false;
            if (currentTask != null) {
                started = currentTask.isStarted();
                currentTask.requestStop();
                currentTask = null;
            }
            if (started) {
                player.stop();
            }
        }
    }

    /**
     * Each call creates a new VideoQualityTool, and a new task that runs on its own cached thread
     * pool.
     */
    public synchronized void startLiveView(int streamType) {
        int tcpOverTlsVersion = SessionManager.getInstance().getServer().getServerType();
        qualityTool = new VideoQualityTool((DOCamera) videoWindow.getCamera(), tcpOverTlsVersion);
        currentTask = new StartLiveViewTask(streamType);
        currentTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Polls the surface up to 20 times with 100 ms sleeps, about 2 seconds at most, and returns
     * true as soon as it is valid. A failed sleep is printed and polling continues.
     */
    protected boolean waitSurfaceValid(SurfaceView view) {
        boolean valid = false;
        for (int i = 0; i < 20; i++) {
            if (view.getHolder().getSurface().isValid()) {
                valid = true;
                break;
            }
            try{
                Thread.sleep(100);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return valid;
    }

    public synchronized int queryFixedQuality(int speed) {
        updateSupportedQualities(speed);
        return qualityTool.videoQualityForFixed(speed * speed);
    }

    /**
     * Sets the window's SD, HD and MAG support flags from the tool's list for speed squared: 0
     * means HD, 1 means SD, 2 means MAG, and other values are ignored. When ListUtils reports the
     * list empty, the flags are left as they were.
     */
    public void updateSupportedQualities(int speed) {
        int[] resArray = qualityTool.supportVideoQualityList(speed * speed);
        List<Integer> res = new ArrayList<Integer>();
        for (int index : resArray) {
            res.add(index);
        }
        if (!ListUtils.isEmpty(res)) {
            boolean isSupportSD = false;
            boolean isSupportHD = false;
            boolean isSupportMAG = false;
            for (Integer resolution : res) {
                switch (resolution) {
                    case 0:
                        isSupportHD = true;
                        break;
                    case 1:
                        isSupportSD = true;
                        break;
                    case 2:
                        isSupportMAG = true;
                        break;
                    default:
                        break;
                }
            }
            videoWindow.getWindowParam().setIsSupportSD(isSupportSD);
            videoWindow.getWindowParam().setIsSupportMAG(isSupportMAG);
            videoWindow.getWindowParam().setIsSupportHD(isSupportHD);
        }
    }

    class StartLiveViewTask extends AsyncTask<Void, Void, Void> {
        private String errorMessage;
        /**
         * Set by requestStop and read both in openLiveView under lock and in finishOpen.
         */
        private boolean stopRequested;
        private boolean started;
        private int streamType;

        public StartLiveViewTask(int streamType) {
            this.streamType = streamType;
        }

        @Override
        protected Void doInBackground(Void... params) {
            return openLiveView(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            finishOpen(result);
        }

        /**
         * Waits for each surface, only logging an invalid one, then quietly gives up if the window
         * is no longer REQUEST_PLAYING or has no parameters. Without live-view permission, it asks
         * the camera to refresh its info. The start goes ahead when that request reports success
         * or was not needed, or when the server supports SUB_SYSTEM. A permission that is still
         * missing becomes an error message instead.
         */
        protected Void openLiveView(Void... params) {

            for (SurfaceView surfaceView : videoWindow.getSurfaceViewList()) {
                boolean valid = waitSurfaceValid(surfaceView);
                if (!valid) {
                    LogUtil.logVerbose("bbb", "surface invalid!");
                }
            }

            UIWindowParam windowParam = videoWindow.getWindowParam();
            if (videoWindow.getWindowStatus() != WindowStatusEnum.REQUEST_PLAYING || windowParam == null) {
                return null;
            }
            DOCamera camera = (DOCamera) videoWindow.getWindowParam().getCameraInfo();
            ErrorInfo info = new ErrorInfo(0, "");
            if (!camera.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_LIVEVIEW)) {
                camera.requestCameraInfo(info);
            }

            if (ErrorFactory.isSameError(ErrorFactory.successInfo(), info) || SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.SUB_SYSTEM)) {
                if (!camera.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_LIVEVIEW)) {
                    errorMessage = CustomApplication.getInstance().getString(R.string.kCannotPreview);
                } else {
                    synchronized (lock) {
                        if (!stopRequested) {
                            VIDEO_QUALITY quality = toVideoQuality(streamType);
                            // The window stores the mapped VIDEO_QUALITY value, not the requested
                            // streamType.
                            windowParam.setStreamType(quality.getValue());
                            player.startLiveView(camera, quality.getValue(), "");
                            started = true;
                        }
                    }
                }
            } else {
                errorMessage = ErrorMessages.describe(info);
            }

            return null;
        }

        public void requestStop() {
            this.stopRequested = true;
        }

        /**
         * Runs on the main thread as AsyncTask's post-execute step. An error is reported only when
         * no stop was requested. Unless stopped, the support flags are refreshed with streamType
         * passed as the speed.
         */
        protected void finishOpen(Void result) {
            if (!ListUtils.isEmpty(errorMessage)) {
                if (stopRequested) {
                    return;
                }
                videoPanel.onLiveStatusChanged(false, errorMessage, videoWindow.getWindowParam());
            }
            if (!stopRequested) {
                updateSupportedQualities(streamType);
            }
        }

        public boolean isStarted() {
            return this.started;
        }
    }

}
