/*
 * Sends each play-window action (play, stop, zoom, capture, record, audio, quality, sync groups,
 * picture-in-picture surface swap) to either a live-view controller or a playback controller. Most
 * actions go to the live controller when the window is selected or playMode is live view, and to
 * the playback controller otherwise. playMode is set by setPlayMode and switched between
 * picture-in-picture and playback by layout events, which arrive only while setSyncEnabled(true)
 * keeps this object registered. Both child controllers are built in the constructor over the same
 * view, and release tears them down and nulls them, so no action may be sent after release.
 */
package com.velvimex.hw.HD.control.video;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.param.XCTime;
import com.milanix.sdk.player.DOPlayer;
import com.milanix.sdk.player.PLAY_MODE;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.CalendarConverter;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.CameraParamObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.RecordStoppedSurfaceObservable;
import com.velvimex.hw.HD.business.core.RefreshCameraListObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.PlaybackControl;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.player.PlayerRegistry;
import com.velvimex.hw.HD.ui.model.IUIAlarm;
import com.velvimex.hw.HD.ui.model.IUIStreamInfo;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.PlayWindowViewModule;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.MediaPlayer.PlayM4.Player;

/**
 * Registers itself as the view's control listener, so the window actions listed in the overview
 * reach this object through the PlaybackControl interface.
 */
public class LivePlaybackController extends SessionErrorController implements PlaybackControl, Observer
{
    private DOPlayer.IPlayerCallback playerCallback;

    private LiveViewControl liveControl;
    private PlaybackController playbackControl;

    /**
     * Starts in live view. setPlayMode changes it, and so do the picture-in-picture events handled
     * in update.
     */
    private PLAY_MODE playMode = PLAY_MODE.PLAY_MODE_LIVEVIEW;
    private PlayWindowViewModule videoView;

    private boolean enabled = true;
    /**
     * Toggled on every toggleSurfaceSwap call. false means the next call swaps the surfaces; true means
     * it restores them.
     */
    private boolean windowsSwapped = false;

    /**
     * Both child controllers get the same view and callback, so live and playback actions draw
     * into the same set of windows.
     */
    public LivePlaybackController(PlayWindowViewModule videoView)
    {
        this.videoView = videoView;
        this.videoView.setControlListener(this);
        this.liveControl = new LiveViewControl(videoView, playerCallback);
        this.playbackControl = new PlaybackController(videoView, playerCallback);
    }

    private void registerStateObserver()
    {
        LayoutObservable.getInstance().addObserver(this);
    }

    private void unregisterStateObserver()
    {
        LayoutObservable.getInstance().deleteObserver(this);
    }

    /**
     * Returns false without a toast for a null window or one that is neither playing nor paused.
     * Otherwise the checks run in order (hardware decoding, storage permission, external storage,
     * free space), and only the first failing check shows its toast. The space limit is 56 × 1024
     * × 1024 = 58720256 bytes.
     */
    private boolean canCapture(PlayWindow window)
    {
        boolean passed = false;
        if(window == null)
            return passed;

        if (WindowStatusEnum.PLAYING != window.getWindowStatus()
                && WindowStatusEnum.PAUSE != window.getWindowStatus())
            return passed;

        if(AppPreferences.getInstance().isHardwareDecoding())
        {
            videoView.showToastById(R.string.kNotSupportCaptureAndEnlarge);
        }
        else if(!ListUtils.hasStoragePermission())
        {
            videoView.showToastById(R.string.kNoStoragePermission);
        }
        else if(!ListUtils.isExternalStorageAvailable())
        {
            videoView.showToastById(R.string.kExternalStoragyDisable);
        }
        // at least 56 MB of free storage is required
        else if(ListUtils.getAvailableSpace() < 58720256L)
        {
            videoView.showToastById(R.string.kSDCardNospace);
        }
        else
        {
            passed = true;
        }
        return passed;
    }

    /**
     * The observer is removed first, so no layout event reaches update while the controllers are
     * being released. Because the fields are nulled afterwards, any later call on this object
     * throws NullPointerException.
     */
    public void release()
    {
        unregisterStateObserver();
        liveControl.release();
        playbackControl.releaseAll();
        PlayerRegistry.getInstance().releaseAll();

        liveControl = null;
        playbackControl = null;
        videoView = null;
    }

    /**
     * Keeps the player registry's mode in step with the local playMode field used for routing
     * below.
     */
    @Override
    public void setPlayMode(PLAY_MODE mode)
    {
        playMode = mode;
        PlayerRegistry.getInstance().setPlayMode(mode);
    }

    /**
     * Restarts the window's recording as a transcoded stream. It returns silently when there is no
     * player, camera or record position, or when any selected resolution, bitrate or frame-rate
     * index is -1.
     */
    @Override
    public void startTranscodedPlayback(PlayWindow window)
    {
        DOPlayer player = PlayerRegistry.getInstance().getPlayer(window);
        if(player == null)
            return;

        DOCamera camera = (DOCamera) window.getCamera();
        if(camera == null)
            return;

        DORecordPosition recordPosition = (DORecordPosition) window.getWindowParam().getRecordPosition();
        if(recordPosition == null)
            return;

        // The transcoded stream goes on from the time played.
        Calendar end = window.getWindowParam().getPlaybackEndTime();
        Calendar play_time = Calendar.getInstance();
        play_time.setTimeInMillis(window.getWindowParam().getCurrentPlaybackTime());

        XCTime startTime = CalendarConverter.toXCTime(play_time);
        XCTime endTime   = CalendarConverter.toXCTime(end);
        IUIStreamInfo entry = window.getWindowParam().getCurrentResolutionEntry();

        int resolutionIndex = window.getWindowParam().getCurrentResolutionEntry().getResolutionIndex();
        if(resolutionIndex == -1)
            return;

        int bitrateIndex = window.getWindowParam().getCurrentResolutionEntry().getSelectedBitrateIndex();
        if(bitrateIndex == -1)
            return;

        int frameRateIndex = window.getWindowParam().getCurrentResolutionEntry().getSelectedFrameRateIndex();
        if(frameRateIndex == -1)
            return;

        // The values above are the indices of the chosen resolution, bitrate and frame rate; the
        // player takes the size, frame rate and bitrate, as their names give them ("704*576").
        String[] size = entry.getResolutionName().split("\\*");
        // For the name "704*576" the split gives width 704 and height 576. A name without '*' or
        // with non-numeric parts throws here, as do non-numeric frame-rate or bitrate names.
        player.playConvert(camera, recordPosition,
                startTime, endTime, Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                Integer.parseInt(entry.getSelectedFrameRateName()), Integer.parseInt(entry.getSelectedBitrateName()));
    }

    /**
     * Digital zoom is skipped under hardware decoding, which matches the toast canCapture shows in
     * that case. A selected window or live-view mode pans on the live controller; otherwise the
     * pan goes to the playback controller's electronic zoom.
     */
    @Override
    public void setPanOffset(PlayWindow window, float offsetX, float offsetY)
    {
        boolean hardware = AppPreferences.getInstance().isHardwareDecoding();
        if(hardware)
            return;

        if(window.isSelected()) {
            liveControl.zoomByPan(window, offsetX, offsetY);
        }else if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW){
            liveControl.zoomByPan(window, offsetX, offsetY);
        }else {
            playbackControl.electricZoomPan(window, offsetX, offsetY);
        }
    }

    /**
     * Same routing as setPanOffset. Note that the live call takes the scale after the point
     * coordinates.
     */
    @Override
    public void setZoomAt(PlayWindow window, float scale, float x, float y)
    {
        boolean hardware = AppPreferences.getInstance().isHardwareDecoding();
        if(hardware)
            return;

        if(window.isSelected()) {
            liveControl.zoomByPinch(window, x, y, scale);
        }else if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW){
            liveControl.zoomByPinch(window, x, y, scale);
        }else {
            playbackControl.electricZoomPinch(window, x, y, scale);
        }
    }

    /**
     * A window without a camera is ignored. The value is passed only to live play; playback starts
     * from the window's own parameters and ignores it.
     */
    @Override
    public void startPlay(PlayWindow window, int value)
    {
        if(window.getCamera() == null) {
            return;
        }
        if(window.isSelected()) {
            liveControl.play(window,  value);
            // Records which window shows this camera. Live view and playback keep separate window
            // numbers; stopPlay resets them to -1.
            window.getCamera().setLiveViewWindowNo(videoView.getWindowNo(window));
        }else if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW){
            liveControl.play(window,  value);
            window.getCamera().setLiveViewWindowNo(videoView.getWindowNo(window));
        }else {
            playbackControl.startPlayback(window);
            window.getCamera().setPlaybackWindowNo(videoView.getWindowNo(window));
        }
    }

    /**
     * Always goes to the playback controller, whatever the play mode.
     */
    @Override
    public void openSyncGroup(PlayWindow window1, PlayWindow window2)
    {
        playbackControl.openSyncGroup(window1, window2);
    }

    /**
     * Alternately swaps the render surfaces of the two windows and restores them;
     * isInit makes the next step a swap.
     */
    @Override
    public void toggleSurfaceSwap(PlayWindow window1, PlayWindow window2, boolean isInit)
    {
            // Resetting the flag here makes this call a swap rather than a restore.
            if(isInit){
                windowsSwapped = false;
            }

        // Both windows must already have players registered, because their ports are read with no
        // null check.
        DOPlayer player1 =  PlayerRegistry.getInstance().getPlayer(window1);
        DOPlayer player2 =  PlayerRegistry.getInstance().getPlayer(window2);

        int port1 = player1.mAndroidPlayM4.getPort(window1.getSelectedSurface());
        int port2 = player2.mAndroidPlayM4.getPort(window2.getSelectedSurface());

        // Both ports are first detached from their surfaces, so that neither surface is still held
        // by the other port when each port is rebound below.
        Player.getInstance().setVideoWindow(port1, 0, null);
        LogUtil.logInfo("画中画","        setVideoWindow("+ port1 + ", null)");

        Player.getInstance().setVideoWindow(port2, 0, null);
        LogUtil.logInfo("画中画","        setVideoWindow("+ port2 + ", null)" );

        if(!windowsSwapped)
        {
            // Swap step: port1 now renders into window2's surface and port2 into window1's.
            Player.getInstance().setVideoWindow(port1, 0, window2.getSelectedSurface().getHolder());
            LogUtil.logInfo("画中画","   切换     setVideoWindow("+port1+",holder" + port2 + ")");

            Player.getInstance().setVideoWindow(port2, 0, window1.getSelectedSurface().getHolder());
            LogUtil.logInfo("画中画","   切换     setVideoWindow("+port2+",holder" + port1 + ")" );
        }
        else
        {

            Player.getInstance().setVideoWindow(port1, 0, window1.getSelectedSurface().getHolder());
            LogUtil.logInfo("画中画"," 还原       setVideoWindow("+port1+",holder" + port1 + ")");

            Player.getInstance().setVideoWindow(port2, 0, window2.getSelectedSurface().getHolder());
            LogUtil.logInfo("画中画"," 还原       setVideoWindow("+port2+",holder" + port2 + ")");
        }

        // Flips the state. After an init call the first toggle swaps the surfaces, the second
        // restores them, the third swaps them again, and so on.
        windowsSwapped = windowsSwapped ? false : true;
    }

    /**
     * Seeking always goes to the playback controller, even in live-view mode.
     */
    @Override
    public void seekTo(PlayWindow window, Calendar seekTime)
    {
        playbackControl.seekPlayback(window, seekTime);
    }

    @Override
    public void stopPlay(PlayWindow window, boolean clearWinData)
    {
        // The record frame is hidden and the surface-stopped notice is sent for every window
        // before any controller stops it.
        window.getItemContainer().setRecordFrameVisible(false);
        RecordStoppedSurfaceObservable.getInstance().notifyStopped(window.getItemContainer().getSurfaceView());
        // A selected window stops through the live controller only; its window numbers are not
        // reset and the camera list is not refreshed.
        if(window.isSelected()) {
            liveControl.stop(window, clearWinData);
        }else {
            if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW){
                liveControl.stop(window, clearWinData);

                // Window numbers go back to -1 only when the window data is cleared, so a stop
                // that keeps the data keeps the camera's window binding.
                if((window.getCamera() != null) && (clearWinData)) {
                    window.getCamera().setLiveViewWindowNo(-1);
                    LogUtil.logVerbose("监控点","       ================================        预览监控点设置为-1");
                }

            }else {
                playbackControl.stopPlayback(window, clearWinData);

                if((window.getCamera() != null) && (clearWinData)) {
                    window.getCamera().setPlaybackWindowNo(-1);
                    LogUtil.logVerbose("监控点","       ================================        回放监控点设置为-1");
                }
            }

            // The refresh runs after the window number is reset, so the camera list reflects the
            // cleared binding.
            RefreshCameraListObservable.getInstance().notifyRefresh();
        }
    }

    @Override
    public void setSyncEnabled(boolean support)
    {
        // Subscribes to layout events, which let update switch playMode in and out of
        // picture-in-picture. java.util.Observable ignores a duplicate addObserver for the same
        // observer.
        if(support)
            registerStateObserver();
        else
            unregisterStateObserver();
    }

    @Override
    public void capturePicture(PlayWindow window)
    {
        // canCapture shows any toast itself, so a refused capture returns here silently.
        if (!canCapture(window))
            return;

        if(window.isSelected()) {
            liveControl.capturePicture(window);
        }else if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW){
            liveControl.capturePicture(window);
        }else {
            playbackControl.takeSnapshot(window);
        }

    }

    @Override
    public void changeLiveQuality(PlayWindow window, int value)
    {
        // For a selected window, the recording check reads the view's selected window rather than
        // this window's parameters.
        if(window.isSelected() && videoView.getSelectedWindow().isRecording()) {
            liveControl.stopRecord(window);
        }else if (window.getWindowParam().isRecording()) {
            liveControl.stopRecord(window);
        }

        // In playback mode a non-selected window changes nothing here, although its recording may
        // already have been stopped above.
        if(window.isSelected()) {
            liveControl.changeStreamQuality(window, value);
        }else if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW){

            liveControl.changeStreamQuality(window, value);
        }

    }

    @Override
    public void setAutoPlay(boolean value)
    {
        enabled = value;
    }

    @Override
    public boolean openAudio(PlayWindow window, boolean liveView)
    {
        boolean result;
        // The isAudioOpen flag is set only in live or playback mode. Any other mode, such as
        // picture-in-picture, lets liveView pick the controller and leaves the flag unchanged.
        if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW){
            result = liveControl.enableAudio(window);
            if(result){
                window.getWindowParam().setIsAudioOpen(true);

            }
        }else if(playMode == PLAY_MODE.PLAY_MODE_PLAYBACK) {
            result = playbackControl.openAudio(window);
            if(result){
                window.getWindowParam().setIsAudioOpen(true);
            }
        }else{

            result = liveView
                    ? liveControl.enableAudio(window)
                    : playbackControl.openAudio(window);

        }
        // Listeners are told audio opened even when the controller call returned false.
        LayoutObservable.getInstance().notifyAudioOpen(true);


        return result;
    }

    @Override
    public void startRecord(PlayWindow window)
    {
        // Only the storage permission is checked before recording. The free-space and
        // external-storage checks of canCapture are not applied.
        if(!ListUtils.hasStoragePermission())
        {
            videoView.showToastById(R.string.kNoStoragePermission);
            return;
        }

        if(window.isSelected()) {
            liveControl.startRecord(window);
        }else if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW){
            liveControl.startRecord(window);
        }else {
            playbackControl.startRecord(window);
        }

    }

    @Override
    public boolean closeAudio(PlayWindow window, boolean liveView)
    {
        LogUtil.logVerbose("画中画","=============="+playMode);
        // Same mode selection as openAudio. In PIP mode, liveView picks live versus playback.
        boolean result = (playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW)
                ? liveControl.disableAudio(window)
                : (playMode == PLAY_MODE.PLAY_MODE_PLAYBACK) ? playbackControl.closeAudio(window):(liveView)  ? liveControl.disableAudio(window) : playbackControl.closeAudio(window);
        // The close notice is sent whatever the controller returned.
        LayoutObservable.getInstance().notifyAudioClose(true);

        return result;
    }

    @Override
    public void changePlaybackQuality(PlayWindow window, int value)
    {
        // Recording is stopped before the video quality changes. The same rule applies in
        // changeLiveQuality.
        if(window.getWindowParam().isRecording())
        {
            playbackControl.stopRecord(window);
        }
        playbackControl.changeVideoQuality(window, value);
    }

    @Override
    public void stopRecord(PlayWindow window)
    {
        // Same routing as the other actions: live when the window is selected or the mode is live
        // view, playback otherwise.
        if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW || window.isSelected()) {
            liveControl.stopRecord(window);
        }else  {
            playbackControl.stopRecord(window);
        }
    }

    @Override
    public void setQuality(PlayWindow window, int value)
    {
        if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW) {
            // Works only in live view. The live controller maps the requested value and the
            // current stream type to a target stream type.
            int changed = liveControl.queryChangedQuality(window, value, window.getWindowParam().getStreamType());
            // The change is applied only when the window is not recording and the target differs
            // from the active stream type, or, while a change is already in progress, from the
            // type being switched to. A repeated request for the same quality is therefore
            // dropped.
            boolean valid = !window.getWindowParam().isRecording() &&
                    (!window.getWindowParam().isChangingVideoQuality() && changed != window.getWindowParam().getStreamType() ||
                            window.getWindowParam().isChangingVideoQuality() && changed != window.getWindowParam().getDirectVideoQuality());

            if (valid) {
                liveControl.changeStreamQuality(window, changed);
            }
        }
    }

    @Override
    public void closeZoom(PlayWindow window)
    {
        if(window.isSelected()) {
            liveControl.closeZoom(window);
        }else if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW){
            liveControl.closeZoom(window);
        }else {
            playbackControl.closeElectricZoom(window);
        }
    }

    @Override
    public void setStream(PlayWindow window, int value)
    {
        // Needs server support for automatic stream type. The check is the same as in setQuality
        // but without the recording condition, so a recording window can still be switched here.
        if(!SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.AUTO_STREAM_TYPE))
        {
            return;
        }

        if(playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW) {
            int changed = liveControl.queryFixedQuality(window, value);
            boolean valid = !window.getWindowParam().isChangingVideoQuality() && changed != window.getWindowParam().getStreamType() ||
                    window.getWindowParam().isChangingVideoQuality() && changed != window.getWindowParam().getDirectVideoQuality();

            if (valid) {
                liveControl.changeStreamQuality(window, changed);
            }
        }
    }

    @Override
    public void changePlaySpeed(PlayWindow window, int value)
    {
        playbackControl.changePlaySpeed(window, value);
    }

    /**
     * Only a window whose status is PLAYING can pause. Any other status returns false without
     * calling the playback controller.
     */
    @Override
    public boolean pausePlayback(PlayWindow window)
    {
        return (window.getWindowStatus() != WindowStatusEnum.PLAYING)
                ? false
                : playbackControl.pausePlayback(window);
    }

    /**
     * Bypasses mode routing and always plays live.
     */
    @Override
    public void startLivePlay(PlayWindow window, int value)
    {
        liveControl.play(window, value);
    }

    @Override
    public boolean resumePlayback(PlayWindow window)
    {
        return playbackControl.resumePlayback(window);
    }

    @Override
    public void closeSyncGroup(PlayWindow window)
    {
        playbackControl.closeSyncGroup(window);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only the local playMode changes here; setPlayMode is the path that also updates
        // PlayerRegistry. Leaving picture-in-picture returns to playback, never to live view.
        if(observable instanceof LayoutObservable)
        {
            LayoutObservable.Event event = (LayoutObservable.Event) data;
            switch (event.type)
            {
                case OBSERVABLE_ENTER_PIP_BUTTON:
                {
                    playMode = PLAY_MODE.PLAY_MODE_PIP;
                }
                break;
                case OBSERVABLE_EXIT_PIP_BUTTON:
                {
                    playMode = PLAY_MODE.PLAY_MODE_PLAYBACK;
                }
                break;
                default:
                    break;
            }
        }else if(observable instanceof CameraParamObservable){
            // Expects a map with a Long under "param_time"; a missing value throws on unboxing. A
            // positive time starts playback of the stored cameras and alarm from that time, and
            // zero or less just opens the camera list.
            Map<String, Object> maps = (Map<String, Object>) data;
            List mChooseCameraList = (List) TransientStore.getInstance().take("param_camera");
            IUIAlarm dos = (IUIAlarm) TransientStore.getInstance().take("param_alarm");
            if(((Long)(maps.get("param_time"))) > 0 ){
                long mPlayTime = (Long)(maps.get("param_time"));

                videoView.startPlaybackWithCameras(dos, mChooseCameraList, mPlayTime);
            }else{
                videoView.openCameraList(mChooseCameraList);
            }
        }
    }
}
