/*
 * Runs recorded-video playback for play windows: it turns UI requests into calls on a per-window
 * DOPlayer and turns the player's asynchronous completion callbacks into UI updates on the
 * handler's thread. Players are found through PlayerRegistry, and startPlayback hands the actual
 * loading to a per-window PlaybackSingleControl. A successful start, seek or convert registers a
 * byte-traffic sampler with CallbackScheduler and starts a per-window OSD polling thread that
 * feeds the current playback time into the window parameters and PlaybackOSDTimeObservable; stop,
 * seek and error paths tear these down. The maps trafficCounters, playbackHelpers and osdThreads
 * hold this shared state, and releaseAll clears them. Snapshot, recording, zoom, audio, speed and
 * sync-group calls forward to the player, and recording also writes a matching thumbnail when
 * hardware decoding is off.
 */
package com.velvimex.hw.HD.control.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.param.Rect;
import com.milanix.sdk.param.XCTime;
import com.milanix.sdk.player.DOPlayer;
import com.milanix.sdk.player.DOPlayerCallback;
import com.milanix.sdk.player.ElectricZoomTool;
import com.milanix.sdk.player.PLAY_MODE;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.constant.PLAYBACK_SPEED;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.CalendarConverter;
import com.velvimex.hw.HD.base.util.FileSizeUtil;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PlaybackOSDTimeObservable;
import com.velvimex.hw.HD.business.core.RecordStoppedObservable;
import com.velvimex.hw.HD.business.core.RecordStoppedSurfaceObservable;
import com.velvimex.hw.HD.business.core.RemovePauseSurfaceObservable;
import com.velvimex.hw.HD.business.core.RemovePauseStatusObservable;
import com.velvimex.hw.HD.business.core.SetPauseStatusObservable;
import com.velvimex.hw.HD.business.core.SetPauseSurfaceObservable;
import com.velvimex.hw.HD.business.core.SpeedInitObservable;
import com.velvimex.hw.HD.business.service.image.BitmapSaver;
import com.velvimex.hw.HD.business.h.scheduler.CallbackScheduler;
import com.velvimex.hw.HD.business.h.scheduler.CallbackScheduler.Sampler;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.common.ActionItem.Callback;
import com.velvimex.hw.HD.player.PlayerRegistry;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.PlayWindowViewModule;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlaybackController extends DOPlayerCallback implements DOPlayer.IPlayerCallback {

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the controller, and every callback's UI work is posted there; Android throws if
     * that thread has no looper, so the controller must be created on a looper thread such as the
     * main thread.
     */
    private Handler handler = new Handler();

    private PlayWindowViewModule playWindowView;
    private Callback viewRefresher;
    /**
     * Read once from the hardware-decoding preference and passed to each new DOPlayer;
     * captureSnapshot reads the preference again itself instead of using this field.
     */
    private boolean localMode = false;
    /**
     * One tool shared by every window, built on the first pan or pinch from that window's player
     * and surface size; closeElectricZoom and releaseAll set it to null so the next gesture builds
     * it again.
     */
    private ElectricZoomTool zoomTool; // 电子放大工具

    public PlaybackController(PlayWindowViewModule playWindowView, DOPlayer.IPlayerCallback delegate) {
        super(delegate);
        this.playWindowView = playWindowView;
        this.localMode = AppPreferences.getInstance().isHardwareDecoding();
        // takeSnapshot posts this back to the calling thread after a thumbnail has been saved, so
        // the view module's takePicture runs off the worker thread.
        viewRefresher = new Callback() {

            @Override
            public void execute() {
                playWindowView.takePicture();
            }
        };
        // The OSD listener has to exist before any start, seek or convert callback arrives,
        // because those pass this field to startOsdThread.
        initOsdListener();
    }

    private void initOsdListener() {
        // OsdThread posts this to the main looper, so the window parameter is written on the UI
        // thread; stopPlayback and changeVideoQuality later read that stored time to rewind or to
        // restart the stream from it.
        osdListener = new OsdTimeListener() {
            @Override
            public void onOsdTimeChanged(PlayWindow playWindow, long time) {
                playWindow.getWindowParam().setCurrentPlaybackTime(time);
                PlaybackOSDTimeObservable.getInstance().notifyTime(playWindow, time);
            }
        };
    }

    /**
     * Used by the stop, finish and error paths; the lookup yields null when no sampler was
     * registered for this player, and the map entry is removed in either case.
     */
    private void unregisterTrafficCounter(DOPlayer player) {
        CallbackScheduler.getInstance().removeListener(trafficCounters.get(player));
        trafficCounters.remove(player);
    }

    public interface OsdTimeListener {
        public void onOsdTimeChanged(PlayWindow playWindow, long time);
    }

    private OsdTimeListener osdListener;

    /**
     * Background poller for one window: it reads the player's OSD time about every 300 ms and
     * posts the value to the main thread until halt is called. A Java Thread can be started only
     * once, so a halted poller is discarded and startOsdThread builds a new one.
     */
    class OsdThread extends Thread {
        /**
         * The poller thread has no looper of its own, so it posts explicitly to the main looper.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private OsdTimeListener osdListener;
        /**
         * Holds only the most recent post; halt removes that one, and posts that are already
         * queued are stopped by the stopped check inside the runnable.
         */
        private Runnable pendingRunnable = null;
        private boolean stopped = false;
        private DOPlayer player = null;
        private PlayWindow window;

        public OsdThread(PlayWindow playWindow) {
            this.window = playWindow;
            // The player is resolved once here; if the window has no registered player yet, the
            // loop condition fails at once and the thread ends without polling.
            this.player = PlayerRegistry.getInstance().getPlayer(playWindow);
        }

        public void halt() {
            this.stopped = true;
            handler.removeCallbacks(pendingRunnable);
        }

        public void setOsdListener(OsdTimeListener osdListener) {
            this.osdListener = osdListener;
        }

        @Override
        public void run() {
            // 每300ms读取一次OSD时间并在主线程通知
        	while (!stopped && osdListener != null && this.player != null) {
                // getOsdDate is called on this background thread, so the player is never queried
                // from the UI thread during polling.
                XCTime osdTime = player.getOsdDate();
                final long time = osdTime.timeStamp;
                
                pendingRunnable = new Runnable() {
                    public void run() {
                        // Guards posts already in the queue when halt ran, so no time is delivered
                        // after the window has stopped or started seeking.
                        if(!stopped)
                            osdListener.onOsdTimeChanged(window, time);
                    }
                };
                handler.post(pendingRunnable);
                
                try {
                    // A 300 ms sleep gives roughly three time updates per second; halt takes
                    // effect at the next loop check, after the current sleep.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * At most one poller per window; an entry stays in the map until stopOsdThread or releaseAll
     * removes it.
     */
    private Map<PlayWindow, OsdThread> osdThreads = new HashMap<PlayWindow, OsdThread>();

    /**
     * Does nothing while a poller is already registered for the window, so repeated successes
     * (start, then seek, then convert) never run two pollers for the same window.
     */
    private void startOsdThread(PlayWindow playWindow, OsdTimeListener osdListener) {
        OsdThread osdThread = osdThreads.get(playWindow);
        if (osdThread == null) {
            osdThread = new OsdThread(playWindow);
            osdThread.setOsdListener(osdListener);
            osdThreads.put(playWindow, osdThread);
            osdThread.start();
        }
    }

    /**
     * Halts and forgets the window's poller, so the next successful start or seek creates a fresh
     * thread; a window with no poller, including null, simply finds no entry.
     */
    private void stopOsdThread(PlayWindow playWindow) {
        OsdThread osdThread = osdThreads.get(playWindow);
        if (osdThread != null) {
            osdThread.halt();
            osdThreads.remove(playWindow);
        }
    }

    /**
     * Drops all per-window state held here: samplers leave the scheduler, helpers are discarded
     * without stopLoad being called, the zoom tool is cleared and every OSD poller is halted.
     * Players stay in PlayerRegistry, which this method does not touch.
     */
    public void releaseAll() {
        for (Sampler sampler : trafficCounters.values()) {
            CallbackScheduler.getInstance().removeListener(sampler);
        }
        trafficCounters.clear();
        playbackHelpers.clear();
        zoomTool = null;
        Iterator iterCallback = osdThreads.values().iterator();
        while (iterCallback.hasNext()) {
            OsdThread obj = (OsdThread) iterCallback.next();
            obj.halt();
        }
        osdThreads.clear();
    }

    //从指定时间开始回放;
    public void startPlayback(PlayWindow playWindow) {
        // There is one player per window, created lazily in playback mode over all of the window's
        // surfaces and kept in PlayerRegistry for reuse.
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (player == null) {
            SurfaceView[] surfaceItems = new SurfaceView[playWindow.getSurfaceViewList().size()];
            playWindow.getSurfaceViewList().toArray(surfaceItems);
            // Every surface of the window goes to the player; the completion callbacks later name
            // one of these surfaces, and that one is brought to the front.
            player = new DOPlayer(this, PLAY_MODE.PLAY_MODE_PLAYBACK, surfaceItems, localMode);//区分播放类型
            PlayerRegistry.getInstance().putPlayer(playWindow, player);
        }

        // All surfaces are made visible before loading, so whichever surface the player reports
        // can be shown when the start completes.
        for (SurfaceView surfaceView : playWindow.getSurfaceViewList()) {
            surfaceView.setVisibility(View.VISIBLE);
        }

        playWindow.startPlayback();
        // The stream starts without sound, as the toolbars show it once it plays.
        playWindow.setAudioOpen(false);
        // One helper per window is cached and reused, and startLoad is called on every start; the
        // result comes back through didFinishStart.
        PlaybackSingleControl playbackHelper = playbackHelpers.get(playWindow);
        if (playbackHelper == null) {
            playbackHelper = new PlaybackSingleControl(playWindow, player, playWindowView);
            playbackHelpers.put(playWindow, playbackHelper);
        }
        playbackHelper.startLoad();
    }

    /**
     * Pan zoom: the first gesture creates the shared tool with an original rect equal to the
     * primary surface's measured size (a 1080x608 surface gives Rect(0,0,1080,608)). The tool
     * turns the pan offset into a new visible rect, which the player applies. The ErrorInfo passed
     * in is new and is not read afterwards, and each gesture is logged as ENLARGE.
     */
    public void electricZoomPan(PlayWindow playWindow, float PTZPositionX, float PTZPositionY) {
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (zoomTool == null) {
            zoomTool = new ElectricZoomTool();
            zoomTool.init(player);
            Rect originalRect = new Rect(0, 0, playWindow.getSurfaceView().getMeasuredWidth(), playWindow.getSurfaceView().getMeasuredHeight());
            zoomTool.setOriginalRect(originalRect);
        }
        Rect rect = zoomTool.rectForPanGesture(PTZPositionX, PTZPositionY);
        player.electricZoom(rect, new ErrorInfo(0, "", ""));
        UsageStats.logPlayBackToolbarAction(ToolBarActionEnum.ENLARGE);
    }

    /**
     * Pinch zoom uses the same shared tool and first-use setup as pan; the gesture's focus point
     * goes into a PTZParam and, together with deltaScale, gives the rect the player shows.
     */
    public void electricZoomPinch(PlayWindow playWindow, float PTZPositionX, float PTZPositionY, float deltaScale) {
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (zoomTool == null) {
            zoomTool = new ElectricZoomTool();
            zoomTool.init(player);
            Rect originalRect = new Rect(0, 0, playWindow.getSurfaceView().getMeasuredWidth(), playWindow.getSurfaceView().getMeasuredHeight());
            zoomTool.setOriginalRect(originalRect);
        }
        PTZParam ptzParam = new PTZParam();
        ptzParam.fPTZPositionX = PTZPositionX;
        ptzParam.fPTZPositionY = PTZPositionY;
        Rect rect = zoomTool.rectForPinchGesture(ptzParam, deltaScale);
        player.electricZoom(rect, new ErrorInfo(0, "", ""));
        UsageStats.logPlayBackToolbarAction(ToolBarActionEnum.ENLARGE);
    }

    /**
     * 切换码流文件
     *
     * @param playWindow
     * @param streamType
     */
    public void changeVideoQuality(PlayWindow playWindow, int streamType) {
        // Reopens the record segment with another stream type, starting from the last OSD time
        // stored by the listener and ending at the window's playback end time. The changing flag
        // set here is cleared in didFinishChangingVideoQuality, which also moves the new surface
        // to the front. Nothing happens without a registered player.
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (player != null) {
            UIWindowParam windowParam = playWindow.getWindowParam();

            for (SurfaceView surfaceView : playWindow.getSurfaceViewList()) {
                surfaceView.setVisibility(View.VISIBLE);
            }
            playWindow.showConfigureStream();
            windowParam.setChangingVideoQuality(true);

            Calendar startCal = Calendar.getInstance();
            // CalendarConverter takes a Calendar, so the stored millisecond time is first wrapped
            // in one.
            startCal.setTimeInMillis(windowParam.getCurrentPlaybackTime());
            XCTime start = CalendarConverter.toXCTime(startCal);
            XCTime end = CalendarConverter.toXCTime(windowParam.getPlaybackEndTime());
            player.changeVideoQuality((DOCamera) playWindow.getCamera(), (DORecordPosition) windowParam.getRecordPosition(), start, end, streamType);
        }
    }

    /**
     * 回放进行中跳转时间
     *
     * @param playWindow
     * @param seekTime
     */
    public void seekPlayback(PlayWindow playWindow, Calendar seekTime) {
        // Marks the window as seeking and halts its OSD poller before asking the player to seek,
        // so no stale time overwrites the stored position meanwhile; didFinishSeek clears the flag
        // and starts a new poller on success.
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (playWindow != null) {
            playWindow.getWindowParam().setSeeking(true);
        }
        XCTime seekTimeStamp = CalendarConverter.toXCTime(seekTime);
        if (player != null) {
            stopOsdThread(playWindow);
            LogUtil.logVerbose("PlaybackControl", "*************************seek time:" + new Date(seekTimeStamp.timeStamp));
            player.seek(seekTimeStamp);
        }
    }

    /**
     * @param playWindow
     * @param isUserStop 是否由用户手动停止回放,而非由状态异常导致的停止回放
     */
    public void stopPlayback(PlayWindow playWindow, boolean isUserStop) {
        // A user stop detaches the camera from the window (window number -1) and resets the window
        // parameters; any other stop keeps the parameters and rewinds the stored time for a later
        // restart.
        if (isUserStop) {
            if (playWindow.getCamera() != null) {
                playWindow.getCamera().setPlaybackWindowNo(-1);
            }
            playWindow.resetParam();
        } else {
            // 将当前播放时间点做一个回退,方便之后重新播放时使用
            UIWindowParam windowParam = playWindow.getWindowParam();
            if(windowParam == null) {
                return;
            }
            // Example with start 1,000,000 ms: a stored 0 or 900,000 becomes 1,000,000; a stored
            // 1,060,000 becomes 1,055,000; a stored 1,003,000 becomes 998,000, since only the zero
            // and before-start cases use the start time.
            long currentPlayTime = windowParam.getCurrentPlaybackTime();
            if (currentPlayTime == 0 || currentPlayTime < windowParam.getPlayBackStartTime().getTimeInMillis()) {
                playWindow.getWindowParam().setCurrentPlaybackTime(windowParam.getPlayBackStartTime().getTimeInMillis());
            } else {
                playWindow.getWindowParam().setCurrentPlaybackTime(currentPlayTime - 5000);
            }
        }
        // The speed is returned to normal and speed observers are told, so the speed controls
        // start from ONE on the next playback.
        if (playWindow.getWindowParam().getPlaySpeed() != PLAYBACK_SPEED.ONE) {
            playWindow.setPlaySpeed(PLAYBACK_SPEED.ONE);
            SpeedInitObservable.getInstance().notifySpeedInit(playWindow.getItemContainer().getSurfaceView());
        }
        // The window is put into its idle look and its pause flag cleared before the player-side
        // teardown below.
        playWindow.stopPlayback();
        playWindow.showIdleState();
        playWindow.getWindowParam().setIsPause(false);
        // The player stays registered in PlayerRegistry, so the next startPlayback reuses it.
        // Only loading, OSD polling and traffic counting stop here.
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        // stopLoad runs whenever a helper exists; the OSD poller and traffic sampler are stopped
        // only when a player is registered for the window.
        PlaybackSingleControl psc = playbackHelpers.get(playWindow);
        if (psc != null) {
            psc.stopLoad();
        }
        if (player != null) {
            stopOsdThread(playWindow);
            unregisterTrafficCounter(player);
        }
        // Redraws the window last, after every flag above has been changed.
        playWindowView.refreshWindow(playWindow);
    }

    /**
     * 打开同步
     *
     * @param srcPlayWindow
     * @param dstPlayWindow
     * @return
     */
    public boolean openSyncGroup(PlayWindow srcPlayWindow, PlayWindow dstPlayWindow) {
        // Joins the destination player to the source player's sync group with id 1. True means
        // only that both players existed and the request was sent; the paused-status observers are
        // told at once, and a failure arrives later through didFinishOpenSycGroup.
        boolean result = false;
        DOPlayer srcPlayer = PlayerRegistry.getInstance().getPlayer(srcPlayWindow);
        DOPlayer dstPlayer = PlayerRegistry.getInstance().getPlayer(dstPlayWindow);
        if (srcPlayer != null && dstPlayer != null) {
            srcPlayer.openSyncGroup(1, dstPlayer);
            result = true;
            SetPauseStatusObservable.getInstance().notifyPaused();
        }
        return result;
    }

    /**
     * 抓图---回放过程中的抓图
     *
     * @param playWindow 窗口
     */
    public void takeSnapshot(final PlayWindow playWindow) {
        // The Handler is bound to the calling thread so the worker can post viewRefresher back to
        // it. The worker builds matching capture and thumbnail paths from one timestamped name,
        // has the player write the frame, decodes it, scales it to the SMALL size and saves the
        // thumbnail. A decode, scale or save failure deletes the capture so no capture is left
        // without its thumbnail; the CAPTURE_PIC usage event is logged at once, before the worker
        // finishes.
        final Handler mHandler = new Handler();
        final DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        new Thread() {
            @Override
            public void run() {
                String cameraId = ((DOCamera) (playWindow.getWindowParam().getCameraInfo())).getSnapshotIdentifer();
                String imgName = MediaFiles.buildTimestampedName(cameraId);
                String captureFilePath = MediaFiles.getCaptureFilePath(imgName, true);
                String thumbnailFilePath = MediaFiles.getThumbnailFilePath(imgName, true);
                LogUtil.logVerbose("Capture", "---filePath::" + captureFilePath);

                // An empty or null capture path ends the worker before the player is asked to
                // snapshot.
                if (captureFilePath == null || captureFilePath.length() == 0) {
                    return;
                }
                ErrorInfo errInfo = new ErrorInfo(0, "", "");
                player.snapshot(captureFilePath, errInfo);
                // A nonzero error code from the player leaves any file as it is and skips the
                // thumbnail.
                if(errInfo.getErrorCode() != 0){
                    return;
                }
                File imagefile = new File(captureFilePath);
                // A missing or zero-length capture file leads to no thumbnail, no deletion and no
                // refresh.
                if(imagefile.exists() && imagefile.length() > 0){
                    Bitmap bitmap = BitmapFactory.decodeFile(captureFilePath);
                    if(bitmap == null){
                        imagefile.delete();
                        return;
                    }
                    
                    Bitmap newBitmap = BitmapUtils.scaleBitmap(bitmap, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getWidth(), CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getHeight());
                    if(newBitmap == null){
                        imagefile.delete();
                        return;
                    }

                    // On a successful save the size is logged and the refresher is posted; on
                    // failure both the capture and any partial thumbnail are deleted.
                    boolean result = BitmapSaver.getInstance().saveBitmap(newBitmap, thumbnailFilePath);
                    if(result){
                        LogUtil.logVerbose("文件大小", "------------------------------" + FileSizeUtil.formatFileSize(new File(thumbnailFilePath).length()));
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                viewRefresher.execute();
                            }
                        });
                    }else{
                        imagefile.delete();
                        File thumbnailFile = new File(thumbnailFilePath);
                        if(thumbnailFile != null && thumbnailFile.exists()){
                            thumbnailFile.delete();                             
                        }
                    }
                }
            }
        }.start();
        UsageStats.logPlayBackToolbarAction(ToolBarActionEnum.CAPTURE_PIC);
    }

    /**
     * 切换回放速度
     *
     * @param playWindow
     * @param speed
     */
    public void changePlaySpeed(PlayWindow playWindow, int speed) {
        // Sends the speed request only when a player exists; the outcome comes back through
        // didFinishChangeSpeed.
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (player != null) {
            LogUtil.logVerbose("didFinishChangeSpeed", "======changeSpeed======" + speed);
            player.changePlaySpeed(speed);
        }
    }

    /**
     * 开始录像
     */
    public void startRecord(PlayWindow playWindow) {
        // Recording starts only from PLAYING with window parameters and a camera present. Then, in
        // order: record permission, external storage, and more than 128 MiB free; each failed
        // check shows a toast and returns. The video and thumbnail paths share one timestamped
        // name so they pair up, the thumbnail is written first, and only if that succeeds is the
        // player asked to record.
        if (playWindow == null || !WindowStatusEnum.PLAYING.equals(playWindow.getWindowStatus()) || playWindow.getWindowParam() == null) {
            return;
        }
        final DOCamera camera = (DOCamera) (playWindow.getWindowParam().getCameraInfo());
        if (camera == null) {
            return;
        }

        if (!camera.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_RECORD)) {
            ToastUtil.showToast(CustomApplication.getInstance(), R.string.kCannotRecord, Toast.LENGTH_SHORT);
            return;
        }

        // 检测sd卡可用
        if (!ListUtils.isExternalStorageAvailable()) {
            ToastUtil.showToast(CustomApplication.getInstance(), R.string.kExternalStoragyDisable, Toast.LENGTH_SHORT);
            return;
        }
        // 检测可用空间,至少剩余128M
        if (ListUtils.getAvailableSpace() <= 128 * 1024 * 1024) {
            ToastUtil.showToast(CustomApplication.getInstance(), R.string.kSDCardNospace, Toast.LENGTH_SHORT);
            return;
        }

        String cameraId = camera.getSnapshotIdentifer();
        String fileName = MediaFiles.buildTimestampedName(cameraId);
        String videoRecordFilePath = MediaFiles.getVideoFilePath(fileName, true);
        String thumbRecordFilePath = MediaFiles.getThumbnailFilePath(fileName, true);

        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);

        if (captureSnapshot(player, playWindow, thumbRecordFilePath)) {
            // The window's recording flag and record frame are set only when the player reports
            // that recording started.
            if (player.startRecord(videoRecordFilePath, new ErrorInfo(0, "", ""))) {
                RecordStoppedObservable.getInstance().notifyStopped(playWindow.getItemContainer().getSurfaceView());
                playWindow.getItemContainer().setRecordFrameVisible(true);
                playWindow.getWindowParam().setIsRecording(true);
            }
        }
        UsageStats.logPlayBackToolbarAction(ToolBarActionEnum.RECORD);
    }

    /**
     * 停止录像
     */
    public void stopRecord(PlayWindow playWindow) {
        // The record frame and flag are cleared and observers told even when no player is
        // registered.
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (player != null) {
            player.stopRecord();
        }
        playWindow.getItemContainer().setRecordFrameVisible(false);
        playWindow.getWindowParam().setIsRecording(false);
        RecordStoppedSurfaceObservable.getInstance().notifyStopped(playWindow.getItemContainer().getSurfaceView());
    }

    @Override
    public void didFinishChangeSpeed(DOPlayer player, int playSpeed, ErrorInfo errorInfo) {
        LogUtil.logVerbose("didFinishChangeSpeed", "======PLAYBACK_SPEED======" + playSpeed);
        LogUtil.logVerbose("didFinishChangeSpeed", "======DOPlayer======" + player);
        LogUtil.logVerbose("didFinishChangeSpeed", "======ErrorInfo======" + errorInfo.getErrorCode());
        super.didFinishChangeSpeed(player, playSpeed, errorInfo);
    }

    @Override
    public void didFinishChangingVideoQuality(final DOPlayer player, final int streamType, final SurfaceView surfaceView, final ErrorInfo errorInfo) {
        // Callbacks for windows not registered in playback mode are ignored. On the handler the
        // changing flag is always cleared; success moves the reported surface to the front and
        // stores the new stream type. If the window is still in REQUEST_PLAYING, this completion
        // is treated as the start itself: the traffic sampler is registered and the status
        // reported. Otherwise the info text is refreshed at once on success or refreshed later on
        // failure.
        final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
        if (playWindow == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo());
                String hintMessage = ErrorMessages.describe(errorInfo);

                UIWindowParam windowParam = playWindow.getWindowParam();

                windowParam.setChangingVideoQuality(false);

                if (isSuccess) {
                    // changing码流成功
                    playWindow.bringSurfaceToFront(surfaceView);
                    windowParam.setPlaybackStream(streamType);
                }

                if (playWindow.getWindowStatus() == WindowStatusEnum.REQUEST_PLAYING) {
                    registerTrafficCounter(player);
                    playWindowView.onPlaybackStatusChanged(isSuccess, hintMessage, playWindow.getWindowParam());
                } else if (isSuccess) {
                    playWindow.refreshInfoText();
                } else {
                    playWindow.scheduleInfoRefresh();
                    
                }
            }
        });
    }

    @Override
    public void didFinishOpenSycGroup(DOPlayer player, SurfaceView surfaceView, final ErrorInfo errorInfo) {
        // Only a failed join is handled; the UI shows the error for the window that owns the
        // player.
        if (!ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo())) {
            final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
            if (playWindow == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String hintMessage = ErrorMessages.describe(errorInfo);
                    playWindowView.onPlaybackError(playWindow, hintMessage);
                }
            });
        }
    }

    @Override
    public void didFinishPause(DOPlayer player, ErrorInfo errorInfo) {
        // Success and message are computed on the callback thread, and the UI work is posted. Only
        // success marks the window paused and shows the pause overlay; a failure is reported as a
        // playback error and the window state stays as it was.
        final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
        if (playWindow == null) {
            return;
        }

        final boolean isOk = ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo());
        final String hintMessage = ErrorMessages.describe(errorInfo);

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isOk) {
                    playWindow.getWindowParam().setIsPause(true);
                    playWindow.setWindowStatus(WindowStatusEnum.PAUSE);
                    playWindow.showPausing();
                    SetPauseSurfaceObservable.getInstance().notifyPaused(playWindow.getItemContainer().getSurfaceView());
                } else {
                    playWindowView.onPlaybackError(playWindow, hintMessage);
                }

            }
        });
    }

    @Override
    public void didFinishPlayBack(DOPlayer player) {
        // The traffic sampler is removed at once on the callback thread; the view is then told on
        // the handler that the window's playback reached its end.
        super.didFinishPlayBack(player);
        if (player != null) {
            unregisterTrafficCounter(player);
            final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
            if (playWindow == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playWindowView.onPlaybackFinished(playWindow.getSurfaceView());
                }
            });
        }
    }

    @Override
    public void didFinishPlayConvert(DOPlayer player, final SurfaceView surfaceView, final ErrorInfo errorInfo) {
        // Handles completion in the same way as didFinishSeek, except that the seeking flag is not
        // reset here.
        super.didFinishSeek(player, surfaceView, errorInfo);
        LogUtil.logVerbose("PlaybackControl", "========didFinishPlayConvert====");

        if (player == null) {
            return;
        }
        // A nonzero code goes through playErrorOccurred, which removes the sampler, halts the
        // poller and shows the error.
        if (errorInfo != null && errorInfo.getErrorCode() != 0) {
            LogUtil.logVerbose("PlaybackControl", "========didFinishPlayConvert====" + errorInfo.getErrorCode());
            playErrorOccurred(player, errorInfo);
            return;
        }
        final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
        if (null == playWindow) {
            return;
        }
        // Reached with a zero code or a null errorInfo; anything not equal to successInfo is shown
        // as a failure only while the window is still in REQUEST_PLAYING.
        if (ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo()) == false) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playWindow.getWindowStatus() == WindowStatusEnum.REQUEST_PLAYING) {
                        String hintMessage = ErrorMessages.describe(errorInfo);

                        playWindowView.onPlaybackStatusChanged(false, hintMessage, playWindow.getWindowParam());
                    }
                }
            });
            return;
        } else {
            // On success the sampler and OSD poller start before the UI post, so time updates may
            // arrive as the surface comes to the front.
            registerTrafficCounter(player);
            startOsdThread(playWindow, osdListener);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null) {
                    playWindow.bringSurfaceToFront(surfaceView);
                }

                // 通知布局信息
                LayoutObservable.getInstance().notifyPlaybackStartFinish(playWindow, true, errorInfo);

                // REQUEST_PLAYING means this completion finishes the first start; any other status
                // means the player was repositioned, so the view treats it as a seek.
                if (playWindow.getWindowStatus() == WindowStatusEnum.REQUEST_PLAYING) {
                    playWindowView.onPlaybackStatusChanged(true, "", playWindow.getWindowParam());
                } else {
                    playWindowView.onSeek(playWindow);
                }
            }
        });
    }

    @Override
    public void didFinishResume(DOPlayer player, ErrorInfo errorInfo) {
        // The pause flag and pause overlay are cleared whatever the outcome; only a successful
        // resume sets the status back to PLAYING and shows the camera name, while a failure shows
        // the error.
        final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
        if (playWindow == null) {
            return;
        }

        final boolean isOk = ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo());
        final String hintMessage = ErrorMessages.describe(errorInfo);

        handler.post(new Runnable() {
            @Override
            public void run() {
                playWindow.getWindowParam().setIsPause(false);
                RemovePauseSurfaceObservable.getInstance().notifyRemoved(playWindow.getItemContainer().getSurfaceView());
                if (isOk == false) {
                    playWindowView.onPlaybackError(playWindow, hintMessage);
                } else {
                    playWindow.setWindowStatus(WindowStatusEnum.PLAYING);
                    playWindow.showCameraName();
                }
            }
        });

    }

    @Override
    public void didFinishSeek(DOPlayer player, final SurfaceView surfaceView, final ErrorInfo errorInfo) {
        super.didFinishSeek(player, surfaceView, errorInfo);
        LogUtil.logVerbose("PlaybackControl", "========didFinishSeek====");

        if (player == null) {
            return;
        }
        if (errorInfo != null && errorInfo.getErrorCode() != 0) {
            LogUtil.logVerbose("PlaybackControl", "========didFinishSeek====" + errorInfo.getErrorCode());
            playErrorOccurred(player, errorInfo);
            return;
        }
        final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
        if (null == playWindow) {
            return;
        }
        playWindow.getWindowParam().setSeeking(false);
        if (ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo()) == false) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (playWindow.getWindowStatus() == WindowStatusEnum.REQUEST_PLAYING) {
                        String hintMessage = ErrorMessages.describe(errorInfo);

                        playWindowView.onPlaybackStatusChanged(false, hintMessage, playWindow.getWindowParam());
                    }
                }
            });
            return;
        } else {
            registerTrafficCounter(player);
            startOsdThread(playWindow, osdListener);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (surfaceView != null) {
                    playWindow.bringSurfaceToFront(surfaceView);
                }

                // 通知布局信息
                LayoutObservable.getInstance().notifyPlaybackStartFinish(playWindow, true, errorInfo);

                if (playWindow.getWindowStatus() == WindowStatusEnum.REQUEST_PLAYING) {
                    playWindowView.onPlaybackStatusChanged(true, "", playWindow.getWindowParam());
                } else {
                    playWindowView.onSeek(playWindow);
                }
            }
        });
    }

    @Override
    public void didFinishStart(DOPlayer player, final SurfaceView surfaceView, final ErrorInfo errorInfo) {
        LogUtil.logVerbose("PlaybackControl", "didFinishStart, ErrorCode:" + errorInfo.getErrorCode());

        final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
        if (null == playWindow) {
            return;
        }

        final boolean isOK = ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo());
        final String hintMessage = ErrorMessages.describe(errorInfo);
        if (isOK) {
            UsageStats.logViewEvent(player.getStreamType(), false);
            registerTrafficCounter(player);
            startOsdThread(playWindow, osdListener);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isOK && playWindow.getWindowStatus() != WindowStatusEnum.IDLE) {
                    playWindow.bringSurfaceToFront(surfaceView);
                }
                playWindowView.onPlaybackStatusChanged(isOK, hintMessage, playWindow.getWindowParam());

                // 通知布局信息
                LayoutObservable.getInstance().notifyPlaybackStartFinish(playWindow, isOK, errorInfo);
            }
        });
    }

    /**
     * Drops the shared zoom tool, so the next gesture measures the surface again, and turns off
     * zoom on the player if one exists.
     */
    public void closeElectricZoom(PlayWindow playWindow) {
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        zoomTool = null;
        if (player != null) {
            player.closeEletricZoom();
        }
    }

    /**
     * Only a window in PLAYING with a player gets the audio command; true means the command was
     * sent, and no completion is awaited.
     */
    public boolean openAudio(PlayWindow playWindow) {
        if (playWindow.getWindowStatus() == WindowStatusEnum.PLAYING) {
            DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
            if (player != null) {
                player.setAudioState(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors openAudio: true only when a PLAYING window has a player and the mute command was
     * sent.
     */
    public boolean closeAudio(PlayWindow playWindow) {
        if (playWindow.getWindowStatus() == WindowStatusEnum.PLAYING) {
            DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
            if (player != null) {
                player.setAudioState(false);
                return true;
            }
        }
        return false;
    }

    /**
     * One sampler per player; when CallbackScheduler samples it, it returns the player's
     * getByteTraffic value.
     */
    private Map<DOPlayer, Sampler> trafficCounters = new HashMap<DOPlayer, Sampler>();
    /**
     * One loader per window, created in startPlayback, used by stopPlayback and cleared by
     * releaseAll.
     */
    private Map<PlayWindow, PlaybackSingleControl> playbackHelpers = new HashMap<PlayWindow, PlaybackSingleControl>();

    private void registerTrafficCounter(final DOPlayer player) {
        // Registers nothing if a sampler already exists, so start, seek, convert and
        // quality-change successes never add a second sampler for the same player.
        if (trafficCounters.get(player) == null) {
            Sampler sampler = new Sampler() {
                @Override
                public long sample() {
                    return player.getByteTraffic();
                }
            };
            trafficCounters.put(player, sampler);
            CallbackScheduler.getInstance().addListener(sampler);
        }
    }

    @Override
    public long getFreeSpaceOfSandbox(DOPlayer player) {
        return ListUtils.getAvailableSpace();
    }

    /**
     * True means only that a pause request went to a player; the window changes state later in
     * didFinishPause.
     */
    public boolean pausePlayback(PlayWindow playWindow) {
        boolean result = false;
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (player != null) {
            LogUtil.logVerbose("PlayWindowViewModule", "-----pausePlayback-------" + player);
            player.pause();
            result = true;
        }
        return result;
    }

    /**
     * True means only that a resume request went to a player; didFinishResume updates the window.
     */
    public boolean resumePlayback(PlayWindow playWindow) {
        boolean result = false;
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (player != null) {
            player.resume();
            result = true;
        }
        return result;
    }

    /**
     * Leaves the sync group and tells the pause-status observers, the counterpart of the notice
     * sent by openSyncGroup.
     */
    public boolean closeSyncGroup(PlayWindow playWindow) {
        boolean result = false;
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(playWindow);
        if (player != null) {
            player.closeSyncGroup();
            RemovePauseStatusObservable.getInstance().notifyRemoved();
            result = true;
        }
        return result;
    }

    @Override
    public String needAnotherFile(DOPlayer player) {
        PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
        if (playWindow == null || playWindow.getWindowParam() == null || playWindow.getWindowParam().getCameraInfo() == null) {
            return "";
        }

        String cameraId = ((DOCamera) (playWindow.getWindowParam().getCameraInfo())).getSnapshotIdentifer();
        String fileName = MediaFiles.buildTimestampedName(cameraId);
        String videoRecordFilePath = MediaFiles.getVideoFilePath(fileName, true);
        String thumbRecordFilePath = MediaFiles.getThumbnailFilePath(fileName, true);

        if (captureSnapshot(player, playWindow, thumbRecordFilePath)) {
            return videoRecordFilePath;
        }
        return videoRecordFilePath;
    }

    @Override
    public void playErrorOccurred(DOPlayer player, final ErrorInfo errorInfo) {
        super.playErrorOccurred(player, errorInfo);
        LogUtil.logVerbose("PlaybackControl", "========playErrorOccurred===errorCode:" + errorInfo.getErrorCode());
        if (player != null) {
            unregisterTrafficCounter(player);
            final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
            stopOsdThread(playWindow);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String hintMessage = ErrorMessages.describe(errorInfo);
                    playWindowView.onPlaybackError(playWindow, hintMessage);
                }
            });
        }
    }

    @Override
    public void recordErrorOccurred(DOPlayer player, final ErrorInfo errorInfo) {
        super.recordErrorOccurred(player, errorInfo);
        final PlayWindow playWindow = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_PLAYBACK);
        if (playWindow != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String hintMessage = ErrorMessages.describe(errorInfo);
                    playWindowView.onPlaybackError(playWindow, hintMessage);
                    playWindow.getWindowParam().setIsRecording(false);
                }
            });
        }
    }

    /**
     * Writes a BIG-size thumbnail to captureFilePath for a recording. With hardware decoding it
     * returns true at once and writes nothing. Otherwise the player writes a raw frame to a
     * separate path built from a second timestamped name in the video location; that frame is
     * decoded, scaled, saved to captureFilePath and then deleted. The result is true whenever the
     * raw frame exists and is not empty, whatever the save returns.
     */
    private boolean captureSnapshot(DOPlayer player, PlayWindow playWindow, String captureFilePath) {
        if(AppPreferences.getInstance().isHardwareDecoding()) {
            return true;
        }
        
        //软解
        String fileNameWithCameraName = ((DOCamera) playWindow.getWindowParam().getCameraInfo()).getSnapshotIdentifer();
        String fileName = MediaFiles.buildTimestampedName(fileNameWithCameraName);
        String filePath = MediaFiles.getVideoFilePath(fileName, true);
        LogUtil.logVerbose("Capture", "---filePath::" + filePath);

        // An empty or null raw-frame path gives false before the player is asked for a frame, so
        // startRecord will not start recording.
        if (filePath == null || filePath.length() == 0) {
            return false;
        }

        ErrorInfo errInfo = new ErrorInfo(0, "", "");
        player.snapshot(filePath, errInfo);
        
        File imagefile = new File(filePath);
        if(imagefile.exists() && imagefile.length() > 0){
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);//read file of local.
            Bitmap newBitmap = BitmapUtils.scaleBitmap(bitmap,
                    CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(), CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight());
            BitmapSaver.getInstance().saveBitmap(newBitmap, captureFilePath);
            File picFile = new File(captureFilePath);
            imagefile.delete();
            return true;
        }else{
            return false;
        }

    }
}
