/*
 * Drives live viewing for play windows. play creates or reuses a DOPlayer for each window in
 * PlayerRegistry and a StreamSession for each window in sessions, and the session opens the stream
 * in the background. The player reports back through the overridden callbacks: start finished,
 * quality changed, errors and new record file. Each callback looks up the window in PlayerRegistry
 * and posts UI updates to videoPanel through handler. Traffic samplers are added to
 * CallbackScheduler when a stream starts and removed on stop or release. After release, handler
 * and videoPanel are null, so methods and callbacks that use them can no longer run.
 */
package com.velvimex.hw.HD.control.video;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.param.Rect;
import com.milanix.sdk.player.DOPlayer;
import com.milanix.sdk.player.DOPlayerCallback;
import com.milanix.sdk.player.ElectricZoomTool;
import com.milanix.sdk.player.PLAY_MODE;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.CAMERA_IMAGE_TYPE;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.BitmapUtils;
import com.velvimex.hw.HD.base.util.FileSizeUtil;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.RecordStoppedObservable;
import com.velvimex.hw.HD.business.core.RecordStoppedSurfaceObservable;
import com.velvimex.hw.HD.business.service.image.BitmapSaver;
import com.velvimex.hw.HD.business.h.scheduler.CallbackScheduler;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.player.PlayerRegistry;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.PlayWindowViewModule;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class LiveViewControl extends DOPlayerCallback implements DOPlayer.IPlayerCallback {

    /**
     * Shared across windows. The first zoom call creates it with that window's player and surface
     * size, and it is not rebuilt for another window until closeZoom or release sets it back to
     * null.
     */
    private ElectricZoomTool zoomTool = null;
    private PlayWindowViewModule videoPanel;
    /**
     * Built on the thread that constructs this object, so player callbacks post their UI work to
     * that thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Holds one StreamSession per window, created on the first play. Sessions are kept across stop
     * so later plays reuse them, and only release clears them.
     */
    private Map<PlayWindow, StreamSession> sessions = new HashMap<>();
    /**
     * Read once from the hardware-decoding preference at construction and passed as the last
     * DOPlayer constructor argument for each player that play creates; it is not refreshed later.
     */
    private boolean audioOnPlay = false;
    /**
     * Holds at most one sampler per player. Both didFinishStart and didFinishChangingVideoQuality
     * call registerTrafficStat, but only one listener is added.
     */
    private Map<DOPlayer, CallbackScheduler.Sampler> trafficProviders = new HashMap<>();

    public LiveViewControl(PlayWindowViewModule videoPanel, DOPlayer.IPlayerCallback callback) {
        super(callback);
        this.videoPanel = videoPanel;
        audioOnPlay = AppPreferences.getInstance().isHardwareDecoding();
    }

    /**
     * Adds a sampler that reports the player's byte traffic to CallbackScheduler, unless this
     * player already has one. The sampler keeps the player reference, so it reports until
     * unregisterTrafficStat or release removes it.
     */
    private void registerTrafficStat(final DOPlayer player) {
        CallbackScheduler.Sampler provider = trafficProviders.get(player);
        if (provider == null) {
            CallbackScheduler.Sampler created = new CallbackScheduler.Sampler() {

                @Override
                public long sample() {
                    return player == null ? 0 : player.getByteTraffic();
                }

            };
            trafficProviders.put(player, created);
            CallbackScheduler.getInstance().addListener(created);
        }
    }

    /**
     * Removes the map entry and passes whatever remove returned to removeListener, which is null
     * when no sampler was registered.
     */
    private void unregisterTrafficStat(final DOPlayer player) {
        CallbackScheduler.Sampler provider = trafficProviders.remove(player);
        CallbackScheduler.getInstance().removeListener(provider);
    }

    /**
     * Writes a BIG-size thumbnail to filePath from a temporary snapshot, then deletes the
     * temporary file. Does nothing while the hardware-decoding preference is enabled. The snapshot
     * error is not checked; only a non-empty file on disk counts.
     */
    private void captureSnapshot(DOPlayer player, PlayWindow window, String filePath) {
        if (AppPreferences.getInstance().isHardwareDecoding()) {
            return;
        }
        DOCamera camera = (DOCamera) window.getWindowParam().getCameraInfo();
        String snapshotIdentifier = camera.getSnapshotIdentifer();
        snapshotIdentifier = MediaFiles.buildTimestampedName(snapshotIdentifier);
        // The temporary image goes to a video-file path built from the timestamped name, and the
        // thumbnail derived from it goes to filePath.
        String lowResolutPicturePath = MediaFiles.getVideoFilePath(snapshotIdentifier, true);
        LogUtil.logVerbose("Capture", "---filePath::" + lowResolutPicturePath);
        if (lowResolutPicturePath == null || lowResolutPicturePath.length() == 0) {
            return;
        }
        ErrorInfo error = new ErrorInfo(0, "");
        player.snapshot(lowResolutPicturePath, error);
        File file = new File(lowResolutPicturePath);
        // Only a snapshot that produced a non-empty file is decoded, scaled to the BIG size, saved
        // and then deleted.
        if (file.exists() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(lowResolutPicturePath);
            bitmap = BitmapUtils.scaleBitmap(bitmap, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getWidth(), CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_BIG.getHeight());
            BitmapSaver.getInstance().saveBitmap(bitmap, filePath);
            file.delete();
        }

    }

    /**
     * Delegates to the window's StreamSession and returns 0 when this control has never played the
     * window.
     */
    public int queryChangedQuality(PlayWindow window, int speed, int rate) {
        StreamSession session = sessions.get(window);
        return session == null ? 0 : session.queryChangedQuality(speed, rate);
    }

    /**
     * Takes this control's samplers off CallbackScheduler and drops references held here. Players
     * in PlayerRegistry are left as they are.
     */
    public void release() {
        zoomTool = null;
        for (CallbackScheduler.Sampler provider : trafficProviders.values()) {
            CallbackScheduler.getInstance().removeListener(provider);
        }
        trafficProviders.clear();
        // Sessions are dropped without calling stopLiveView on them.
        sessions.clear();
        handler = null;
        videoPanel = null;
    }

    /**
     * Takes a full-size snapshot to the capture path on a new thread, then writes a SMALL
     * thumbnail. videoPanel.takePicture is called on the calling thread only when the thumbnail is
     * saved. If decoding, scaling or saving fails, the capture file is deleted, and so is any
     * thumbnail file when the save fails. The toolbar action is logged right away, whatever the
     * worker's outcome.
     */
    public void capturePicture(final PlayWindow window) {
        // Created on the calling thread, so the post below runs takePicture back on that thread.
        final Handler uiHandler = new Handler();
        // The player is looked up before the thread starts, and the worker keeps using this
        // reference.
        final DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        new Thread() {

            @Override
            public void run() {
                DOCamera camera = (DOCamera) window.getWindowParam().getCameraInfo();
                String snapshotIdentifier = camera.getSnapshotIdentifer();
                String snapshotTitle = MediaFiles.buildTimestampedName(snapshotIdentifier);
                String filePath = MediaFiles.getCaptureFilePath(snapshotTitle, true);
                String thumbPath = MediaFiles.getThumbnailFilePath(snapshotTitle, true);
                LogUtil.logVerbose("Capture", "---filePath::" + filePath);
                if (filePath == null || filePath.length() == 0) {
                    return;
                }
                ErrorInfo error = new ErrorInfo(0, "");
                player.snapshot(filePath, error);
                // Unlike captureSnapshot, a non-zero error code ends the work here before the file
                // is examined.
                if (error.getErrorCode() != 0) {
                    return;
                }
                File file = new File(filePath);
                if (file.exists() && file.length() > 0) {
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                    // A file that cannot be decoded is deleted and no thumbnail is made.
                    if (bitmap == null) {
                        file.delete();
                        return;
                    }
                    bitmap = BitmapUtils.scaleBitmap(bitmap, CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getWidth(), CAMERA_IMAGE_TYPE.CAMERA_IMAGE_TYPE_SMALL.getHeight());
                    if (bitmap != null) {
                        if (BitmapSaver.getInstance().saveBitmap(bitmap, thumbPath)) {
                            LogUtil.logVerbose("文件大小", "------------------------------" + FileSizeUtil.formatFileSize(new File(thumbPath).length()));
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    videoPanel.takePicture();
                                }
                            });
                        } else {
                            // When the thumbnail cannot be saved, both the capture and any
                            // thumbnail file are removed, so a capture is kept only together with
                            // its thumbnail.
                            file.delete();
                            File thumbFile = new File(thumbPath);
                            if (thumbFile != null && thumbFile.exists()) {
                                thumbFile.delete();
                            }
                        }

                    } else {
                        file.delete();
                    }
                }
            }
        }.start();
        UsageStats.logLiveViewToolbarAction(ToolBarActionEnum.CAPTURE_PIC);
    }

    /**
     * Applies one pan step to the digital zoom. The first call sets the tool's original rect to
     * the surface's measured size. Each call then asks the tool for the rect that matches the
     * offset (x, y) and passes it to the player. Returns early, without logging, when the window
     * or its parameters are null.
     */
    public void zoomByPan(PlayWindow window, float x, float y) {
        if (window == null || window.getWindowParam() == null) {
            return;
        }
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        if (zoomTool == null) {
            zoomTool = new ElectricZoomTool();
            zoomTool.init(player);

            // Measured sizes are 0 until the view has been measured, which would give a 0×0
            // original rect.
            Rect rect = new Rect(0, 0, window.getSurfaceView().getMeasuredWidth(), window.getSurfaceView().getMeasuredHeight());

            zoomTool.setOriginalRect(rect);
        }

        Rect zoomRect = zoomTool.rectForPanGesture(x, y);
        player.electricZoom(zoomRect, new ErrorInfo(0, ""));
        UsageStats.logLiveViewToolbarAction(ToolBarActionEnum.ENLARGE);
    }

    /**
     * Unlike zoomByPan, the call that creates zoomTool only sets it up and applies no zoom. Later
     * calls pass the focus point (x, y) in a PTZParam, with the scale factor, to get the zoom
     * rect. This method logs no usage event.
     */
    public void zoomByPinch(PlayWindow window, float x, float y, float scale) {
        if (window == null || window.getWindowParam() == null) {
            return;
        }
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        if (zoomTool == null) {
            zoomTool = new ElectricZoomTool();
            zoomTool.init(player);

            Rect rect = new Rect(0, 0, window.getSurfaceView().getMeasuredWidth(), window.getSurfaceView().getMeasuredHeight());
            zoomTool.setOriginalRect(rect);
        } else {
            PTZParam param = new PTZParam();
            param.fPTZPositionX = x;
            param.fPTZPositionY = y;
            Rect zoomRect = zoomTool.rectForPinchGesture(param, scale);
            player.electricZoom(zoomRect, new ErrorInfo(0, ""));
        }
    }

    /**
     * Makes sure the window has a player, shows its surfaces and hands off to the window's
     * StreamSession, which opens the stream on a background task. A new player receives all of the
     * window's surfaces in list order, this object as its callback and the live-view mode. A
     * player already in PlayerRegistry is reused as it is.
     */
    public void play(PlayWindow window, int streamType) {
        LogUtil.logVerbose("LiveViewControl", "LiveViewControl play!");
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        if (player == null) {
            SurfaceView[] surfaceArray = new SurfaceView[window.getSurfaceViewList().size()];
            window.getSurfaceViewList().toArray(surfaceArray);
            player = new DOPlayer(this, PLAY_MODE.PLAY_MODE_LIVEVIEW, surfaceArray, audioOnPlay);
            PlayerRegistry.getInstance().putPlayer(window, player);
        }
        for (SurfaceView surfaceView : window.getSurfaceViewList()) {
            surfaceView.setVisibility(View.VISIBLE);
        }
        // StartLiveViewTask checks for REQUEST_PLAYING after its surface wait, so the window's
        // status at that moment decides whether the stream opens.
        window.startLiveView();

        StreamSession session = sessions.get(window);
        if (session == null) {
            session = new StreamSession(window, player, videoPanel);
            sessions.put(window, session);
        }
        session.startLiveView(streamType);
    }

    /**
     * With needReset, the camera's live-view window number is set to -1 and the window parameters
     * are reset first, even when no player exists. Without a player the method returns at that
     * point. Otherwise it stops window playback and stops the session, which stops the player only
     * if its task had started it. It then removes the traffic sampler and refreshes the window.
     * The player stays in PlayerRegistry, so a later play reuses it.
     */
    public void stop(PlayWindow window, boolean needReset) {
        LogUtil.logVerbose("LiveViewControl", "LiveViewControl stop!");
        if (needReset) {
            if (window.getCamera() != null) {
                window.getCamera().setLiveViewWindowNo(-1);
            }

            window.resetParam();
        }
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        if (player == null) {
            return;
        }
        window.stopPlayback();
        StreamSession session = sessions.get(window);
        if (session != null) {
            session.stopLiveView();
        }
        unregisterTrafficStat(player);
        videoPanel.refreshWindow(window);
    }

    /**
     * Records only for a PLAYING window whose camera has record permission, with external storage
     * available and more free space than the limit; the permission, storage and space checks show
     * a toast when they fail. The thumbnail is captured before recording starts and uses the same
     * timestamped name as the video. On success, an unselected window marks itself as recording,
     * while a selected one marks videoPanel's selected window. Usage is logged for each call that
     * passes the checks, whether or not recording started.
     */
    public void startRecord(PlayWindow window) {
        if (window == null || WindowStatusEnum.PLAYING != window.getWindowStatus() || window.getWindowParam() == null) {
            return;
        }
        PlayWindow recordingWindow = null;
        DOCamera camera= (DOCamera) window.getWindowParam().getCameraInfo();
        if (camera == null) {
            return;
        }
        if (!camera.getPermission(DOCamera.CAMERA_PERMISSION_TYPE.CAMERA_PERMISSION_RECORD)) {
            ToastUtil.showToast(CustomApplication.getInstance(), R.string.kCannotRecord, Toast.LENGTH_SHORT);
            return;
        }
        if (!ListUtils.isExternalStorageAvailable()) {
            ToastUtil.showToast(CustomApplication.getInstance(), R.string.kExternalStoragyDisable, Toast.LENGTH_SHORT);
            return;
        }
        long availspace = ListUtils.getAvailableSpace();
        // recording needs more than 128 MB of free space
        if(availspace <= (1 << 27)){
            ToastUtil.showToast(CustomApplication.getInstance(), R.string.kSDCardNospace, Toast.LENGTH_SHORT);
            return;
        }
        String snapshotIdentifier = camera.getSnapshotIdentifer();
        snapshotIdentifier = MediaFiles.buildTimestampedName(snapshotIdentifier);
        String videoPath = MediaFiles.getVideoFilePath(snapshotIdentifier, true);
        String thumbPath = MediaFiles.getThumbnailFilePath(snapshotIdentifier, true);
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        // captureSnapshot writes nothing while hardware decoding is enabled, so the recording then
        // gets no thumbnail here.
        captureSnapshot(player, window, thumbPath);
        if (player.startRecord(videoPath, new ErrorInfo(0, ""))) {
            if (!window.isSelected()) {
                recordingWindow = window;
                RecordStoppedObservable.getInstance().notifyStopped(recordingWindow.getItemContainer().getSurfaceView());
                window.getItemContainer().setRecordFrameVisible(true);
                window.getWindowParam().setIsRecording(true);
            } else {
                recordingWindow = videoPanel.getSelectedWindow();
                RecordStoppedObservable.getInstance().notifyStopped(recordingWindow.getItemContainer().getSurfaceView());
                recordingWindow.getItemContainer().setRecordFrameVisible(true);
                recordingWindow.getWindowParam().setIsRecording(true);
            }
        }
        UsageStats.logLiveViewToolbarAction(ToolBarActionEnum.RECORD);
    }

    /**
     * After a failed play, the window restarts with the new stream type. Otherwise the window
     * shows the configuring state and a quality change is flagged as in progress, and
     * didFinishChangingVideoQuality clears that flag. In both cases the player is then asked to
     * change quality. Outside the fail case, the stream type is stored only when the change
     * succeeds.
     */
    public void changeStreamQuality(PlayWindow window, int streamType) {
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        LogUtil.logVerbose("码流切换", "-----------player-----------" + player);
        if (player == null) {
            return;
        }
        UIWindowParam camera = window.getWindowParam();
        for(SurfaceView surfaceView : window.getSurfaceViewList()){
            surfaceView.setVisibility(View.VISIBLE);
        }
        if (window.getWindowStatus() == WindowStatusEnum.PLAY_FAIL) {
            camera.setStreamType(streamType);
            window.startLiveView();
        } else {
            window.showConfigureStream();
            camera.setChangingVideoQuality(true);
            camera.setDirectVideoQuality(streamType);
        }
        LogUtil.logVerbose("码流切换", "-----------streamType-----------" + streamType);

        player.changeVideoQuality((DOCamera) window.getCamera(), streamType);
    }

    /**
     * Delegates to the window's StreamSession and returns 0 when this control has never played the
     * window.
     */
    public int queryFixedQuality(PlayWindow window, int speed) {
        StreamSession session = sessions.get(window);
        return session == null ? 0 : session.queryFixedQuality(speed);
    }

    /**
     * Stops the player's recording if a player exists. Then it clears the record frame and
     * recording flag on the window itself, or on videoPanel's selected window when this window is
     * selected, and passes that window's surface to RecordStoppedSurfaceObservable. The UI is
     * reset even when no player was found.
     */
    public void stopRecord(PlayWindow window) {
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        if (player != null) {
            player.stopRecord();
        }
        if (!window.isSelected()) {
            window.getItemContainer().setRecordFrameVisible(false);
            window.setRecording(false);
            RecordStoppedSurfaceObservable.getInstance().notifyStopped(window.getItemContainer().getSurfaceView());
        } else {
            PlayWindow recordingWindow = videoPanel.getSelectedWindow();
            recordingWindow.getItemContainer().setRecordFrameVisible(false);
            recordingWindow.getWindowParam().setIsRecording(false);
            RecordStoppedSurfaceObservable.getInstance().notifyStopped(recordingWindow.getItemContainer().getSurfaceView());
        }
    }

    /**
     * Clears zoomTool first, so the next zoom call rebuilds it for the current window, and then
     * turns off the player's digital zoom if a player exists.
     */
    public void closeZoom(PlayWindow window) {
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        zoomTool = null;
        if (player != null) {
            player.closeEletricZoom();
        }
    }

    /**
     * Finds the live-view window for the player and does all UI work on handler; nothing happens
     * when no window maps to the player. A window still in REQUEST_PLAYING treats the result as
     * the outcome of starting live view. Any other window either restores its status or shows a
     * quality failure, turns audio back on when audio is open and voice talk is not, and reports
     * the change to videoPanel only if it is selected.
     */
    @Override
    public void didFinishChangingVideoQuality(DOPlayer player, int streamType, SurfaceView surface, ErrorInfo errorInfo) {

        final PlayWindow window = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_LIVEVIEW);
        if (window != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    boolean finalStateSuccess = ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo());
                    String finalErrorInfo = ErrorMessages.describe(errorInfo);
                    UIWindowParam params = window.getWindowParam();
                    // Cleared on success and failure alike.
                    params.setChangingVideoQuality(false);
                    if (finalStateSuccess) {
                        window.bringSurfaceToFront(surface);
                        params.setStreamType(streamType);
                    }

                    if (window.getWindowStatus() == WindowStatusEnum.REQUEST_PLAYING) {
                        registerTrafficStat(player);
                        videoPanel.onLiveStatusChanged(finalStateSuccess, finalErrorInfo, window.getWindowParam());
                    } else {
                        if (finalStateSuccess) {
                            window.restoreStatus();
                        } else {
                            window.showQualityFailure();
                        }
                        // Audio is resumed when the window is videoPanel's selected window or is
                        // itself marked selected; enableAudio still requires PLAYING status.
                        if(window.getWindowParam().isAudioOpen() && !window.getWindowParam().isVoiceTalkOpen()){
                            if(videoPanel.getSelectedWindow() == window){
                                enableAudio(window);
                            } else if(window.isSelected()){
                                enableAudio(window);
                            }
                        }
                        if(window.isSelected())
                            videoPanel.onStreamChanged(window, finalStateSuccess, finalErrorInfo);
                    }


                }


            });
        }
    }

    /**
     * On success, the traffic sampler is registered and a view event is logged at once on the
     * callback's thread. The surface swap and the status report run later on handler.
     */
    @Override
    public void didFinishStart(DOPlayer mDoPlayer, final SurfaceView surface, ErrorInfo errorInfo) {
        LogUtil.logVerbose("LiveViewControl", "--------------------didFinishStart");
        final DOPlayer player = mDoPlayer;
        final PlayWindow window = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_LIVEVIEW);
        if (window != null) {
            if (ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo())) {
                registerTrafficStat(player);
                LogUtil.logVerbose("Flurry", "-----------player.getStreamType()----------" + player.getStreamType());
                UsageStats.logViewEvent(player.getStreamType(), true);
            }

            handler.post(new Runnable() {

                @Override
                public void run() {
                    boolean finalStateSuccess = ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo());
                    final String finalErrorInfo = ErrorMessages.describe(errorInfo);

                    // The surface is not brought to the front if the window has become IDLE by the
                    // time this runs, but videoPanel is still told the result.
                    if (finalStateSuccess && window.getWindowStatus() != WindowStatusEnum.IDLE) {
                        window.bringSurfaceToFront(surface);
                    }

                    videoPanel.onLiveStatusChanged(finalStateSuccess, finalErrorInfo, window.getWindowParam());
                }


            });
        }
    }

    /**
     * Turns the player's audio on only for a PLAYING window that has a player. A false result
     * means neither the audio state nor the usage stats changed.
     */
    public boolean enableAudio(PlayWindow window) {
        if (window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            final DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
            if (player != null) {
                player.setAudioState(true);
                UsageStats.logLiveViewSound(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Mirrors enableAudio. Returns false, changing nothing, unless the window is PLAYING and has a
     * player.
     */
    public boolean disableAudio(PlayWindow window) {
        if (window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            final DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
            if (player != null) {
                player.setAudioState(false);
                UsageStats.logLiveViewSound(false);
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the player the same free-space figure that startRecord checks.
     */
    @Override
    public long getFreeSpaceOfSandbox(DOPlayer player) {
        return ListUtils.getAvailableSpace();
    }

    /**
     * Supplies the path for the player's next video file under a fresh timestamped name, after
     * capturing a thumbnail for it. Returns an empty string when the window, its parameters or its
     * camera are missing.
     */
    @Override
    public String needAnotherFile(DOPlayer player) {
        PlayWindow window = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_LIVEVIEW);
        String videoSnapshotPath = "";
        if (window != null && window.getWindowParam() != null && window.getWindowParam().getCameraInfo() != null) {
            DOCamera camera = (DOCamera) window.getWindowParam().getCameraInfo();
            String snapshotIdentifier = camera.getSnapshotIdentifer();
            snapshotIdentifier = MediaFiles.buildTimestampedName(snapshotIdentifier);
            videoSnapshotPath = MediaFiles.getVideoFilePath(snapshotIdentifier, true);
            String thumbnailSnapshotPath = MediaFiles.getThumbnailFilePath(snapshotIdentifier, true);
            captureSnapshot(player, window, thumbnailSnapshotPath);
        }
        return videoSnapshotPath;
    }

    /**
     * Passes the error's text description to videoPanel on handler; the error is ignored when no
     * live-view window maps to the player.
     */
    @Override
    public void playErrorOccurred(DOPlayer player, final ErrorInfo errorInfo) {

        final PlayWindow window = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_LIVEVIEW);
        if (window != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String finalErrorInfo = ErrorMessages.describe(errorInfo);
                    videoPanel.onLiveViewError(window, finalErrorInfo);
                }
            });
        }
    }

    /**
     * Lets the superclass handle the error first, then reports its description to videoPanel on
     * handler when a live-view window maps to the player.
     */
    @Override
    public void recordErrorOccurred(DOPlayer player, final ErrorInfo errorInfo) {
        super.recordErrorOccurred(player, errorInfo);
        final PlayWindow window = PlayerRegistry.getInstance().findWindow(player, PLAY_MODE.PLAY_MODE_LIVEVIEW);
        if (window != null) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    String finalErrorInfo = ErrorMessages.describe(errorInfo);
                    videoPanel.onRecordError(window, finalErrorInfo);
                }
            });
        }
    }
}
