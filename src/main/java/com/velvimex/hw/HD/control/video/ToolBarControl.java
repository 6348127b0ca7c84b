/*
 * Keeps the selection and enabled state of four video tool bars (main, live full-screen, playback
 * full-screen and picture-in-picture) in step with the currently selected play window. It
 * subscribes itself to a set of shared observables in the constructor and reacts to each one in
 * update. Most handlers first match the event's SurfaceView or window against the selected window
 * before they touch any bar. updateToolBar sends a single action change to the bars that matter
 * for the current mode, while the refresh methods rebuild a whole bar from the window's state.
 * playMode, pipEnabled and window are assigned only inside update and steer every later routing
 * decision, and release must be called to unsubscribe.
 */
package com.velvimex.hw.HD.control.video;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.velvimex.hw.HD.base.constant.PLAYBACK_SPEED;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AsyncFisheyeObservable;
import com.velvimex.hw.HD.business.core.EnlargeStartedObservable;
import com.velvimex.hw.HD.business.core.EnlargeStoppedObservable;
import com.velvimex.hw.HD.business.core.FisheyeCloseObservable;
import com.velvimex.hw.HD.business.core.FisheyeOpenObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PipResetObservable;
import com.velvimex.hw.HD.business.core.PipStatusObservable;
import com.velvimex.hw.HD.business.core.PlayBackStoppedObservable;
import com.velvimex.hw.HD.business.core.PlayBackSurfaceObservable;
import com.velvimex.hw.HD.business.core.PlaybackOSDTimeObservable;
import com.velvimex.hw.HD.business.core.RecordStoppedObservable;
import com.velvimex.hw.HD.business.core.RecordStoppedSurfaceObservable;
import com.velvimex.hw.HD.business.core.RemovePauseStatusObservable;
import com.velvimex.hw.HD.business.core.RemovePauseSurfaceObservable;
import com.velvimex.hw.HD.business.core.SetPauseStatusObservable;
import com.velvimex.hw.HD.business.core.SetPauseSurfaceObservable;
import com.velvimex.hw.HD.business.core.SimpleObservable;
import com.velvimex.hw.HD.business.core.SpeedChangeObservable;
import com.velvimex.hw.HD.business.core.SpeedInitObservable;
import com.velvimex.hw.HD.business.core.VoiceStartedObservable;
import com.velvimex.hw.HD.business.core.VoiceTalkObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.video.FullScreenController;
import com.velvimex.hw.HD.ui.video.FullScreenToolBarModule;
import com.velvimex.hw.HD.ui.video.PlaybackFullScreenTimeBarViewModule;
import com.velvimex.hw.HD.ui.video.PlayToolBarViewModule;
import com.velvimex.hw.HD.ui.video.PlayWindow;

import java.util.Observable;
import java.util.Observer;

/**
 * 视频播放页面各工具栏的控制逻辑.
 */
public class ToolBarControl extends SessionErrorController implements Observer {

    /**
     * Bar under the play area; updateToolBar writes to it in live mode, and in playback mode
     * unless the picture-in-picture bar is showing with pipEnabled set.
     */
    private PlayToolBarViewModule mainToolBar;
    /**
     * Full-screen live bar; updateToolBar writes to it only while playMode is 1, so playback-mode
     * events never reach it through that path.
     */
    private FullScreenController liveBar;
    /**
     * Full-screen playback bar with the time bar; it receives OSD times, record segment lists and
     * speed icons besides action states.
     */
    private PlaybackFullScreenTimeBarViewModule playbackBar;
    /**
     * Picture-in-picture bar; its view visibility is the test isPipShowing uses, and when it is
     * showing in playback mode with pipEnabled set it takes action updates instead of the main and
     * playback bars.
     */
    private FullScreenToolBarModule pipBar;

    /**
     * Starts at 1, becomes 1 on OBSERVABLE_CHANGE_LIVEVIEW and 2 on OBSERVABLE_CHANGE_PLAYBACK;
     * any value other than 1 sends updateToolBar down the playback branch.
     */
    private int playMode = 1;
    /**
     * Set by the enter and exit PIP button layout events; read by updateToolBar for routing and by
     * setPlaybackBarVisibility for the fisheye option.
     */
    private boolean pipEnabled = false;
    /**
     * Selected window from the last WindowSelectedObservable event; null until then or when that
     * event carries null, and most handlers in update return early while it is null.
     */
    private PlayWindow window = null;

    /**
     * All four bar modules are built before registerObservers runs, because update may touch any
     * of them as soon as an event arrives; a click on the PIP bar is routed to onPipClose.
     */
    public ToolBarControl(View mainToolBarView, View fullScreenToolBarView, View fullScreenPlaybackToolBarView, View pipToolBarView) {
        mainToolBar = PlayToolBarViewModule.create(mainToolBarView);
        liveBar = FullScreenController.create(fullScreenToolBarView);
        playbackBar = PlaybackFullScreenTimeBarViewModule.create(fullScreenPlaybackToolBarView);
        pipBar = FullScreenToolBarModule.createPresenter(pipToolBarView);

        pipBar.setPipListener(new FullScreenToolBarModule.PipCallback() {
            @Override
            public void onPipClick() {
                onPipClose();
            }
        });

        registerObservers();
    }

    /**
     * 更新当前模式下工具栏中某个功能的选中状态.
     *
     * @param action 工具按钮.
     * @param visibility 是否选中.
     */
    private void updateToolBar(ToolBarActionEnum action, boolean visibility) {
        // Example: in playback mode with pipEnabled true and the PIP bar visible, a RECORD change
        // goes to the PIP bar only; with the PIP bar hidden it goes to the main and playback bars
        // instead.
        if (playMode == 1) {
            mainToolBar.setActionSelected(action, visibility);
            liveBar.setToolBarActionSelected(action, visibility);
        } else {
            if (pipEnabled && isPipShowing()) {
                pipBar.setToolBarState(action, visibility);
            } else {
                // In playback mode the main bar always shows STOP_ALL deselected, whatever value
                // is passed, while the playback bar still gets the requested state.
                if (action == ToolBarActionEnum.STOP_ALL) {
                    mainToolBar.setActionSelected(action, false);
                } else {
                    mainToolBar.setActionSelected(action, visibility);
                }
                playbackBar.setActionSelected(action, visibility);
            }

        }
    }

    /**
     * 关闭Pip.
     */
    private void onPipClose() {
        // Drawing is cancelled and the bar hidden only when the bar is visible, but exitPlayback
        // on the playback bar is called in both cases.
        if (isPipShowing()) {
            // 如果pip正在显示，则先取消绘制
            PipStatusObservable.getInstance().notifyPipStatus(false);
            setPipBarVisibility(View.GONE);
        }
        playbackBar.exitPlayback();
    }

    /**
     * 判断画中画工具栏是否正在显示.
     *
     * @return 正在显示则返回true.
     */
    private boolean isPipShowing() {
        // Only VISIBLE counts as showing; INVISIBLE and GONE both return false.
        return pipBar.getView().getVisibility() == View.VISIBLE;
    }

    /**
     * 根据当前的窗口刷新整个视图界面.
     */
    private void refreshAllToolBars() {
        // The PIP bar is left out here; it is refreshed only when setPipBarVisibility shows it.
        refreshMainToolBar();
        refreshLiveBar();
        refreshPlaybackBar();
    }

    /**
     * 刷新主工具栏.
     */
    private void refreshMainToolBar() {
        // Playing and paused windows both copy record, sound, speed and pause state; any other
        // status resets the bar to deselected actions and speed ONE.
        if (window != null && (window.getWindowStatus() == WindowStatusEnum.PLAYING ||
                window.getWindowStatus() == WindowStatusEnum.PAUSE)) {
            mainToolBar.setActionSelected(ToolBarActionEnum.RECORD, window.isRecording());
            mainToolBar.setActionSelected(ToolBarActionEnum.SOUND, window.isAudioOpen());
            mainToolBar.setPlaybackSpeed(window.getPlaySpeed());
            mainToolBar.setActionSelected(ToolBarActionEnum.PLAY_PAUSE, window.getWindowParam()
                    .isPause());
            // Fisheye is enabled on the main bar only when the camera's fish type is not -1, and
            // ASYNCHRO whenever a camera is attached; with no camera both keep their previous
            // enabled state.
            if (window.getCamera() != null) {
                LogUtil.logInfo("ToolBarControl", "--------------------" + window.getCamera().getFishType());
                if (window.getCamera().getFishType() != -1) {
                    setToolBarAction(ToolBarActionEnum.FISHEYE, true);
                } else {
                    setToolBarAction(ToolBarActionEnum.FISHEYE, false);
                }
                setToolBarAction(ToolBarActionEnum.ASYNCHRO, true);
            }

        } else {
            mainToolBar.setActionSelected(ToolBarActionEnum.RECORD, false);
            mainToolBar.setActionSelected(ToolBarActionEnum.SOUND, false);
            mainToolBar.setPlaybackSpeed(PLAYBACK_SPEED.ONE);
            mainToolBar.setActionSelected(ToolBarActionEnum.PLAY_PAUSE, false);
            setToolBarAction(ToolBarActionEnum.FISHEYE, false);
            // Among the non-playing statuses, only PLAY_FAIL keeps ASYNCHRO enabled.
            if (window.getWindowStatus() == WindowStatusEnum.PLAY_FAIL) {
                setToolBarAction(ToolBarActionEnum.ASYNCHRO, true);
            } else {
                setToolBarAction(ToolBarActionEnum.ASYNCHRO, false);
            }
        }
    }

    /**
     * 刷新直播界面全屏工具栏.
     */
    private void refreshLiveBar() {
        // Unlike the main and playback bars, the live bar is filled only for PLAYING, so a paused
        // window falls into the reset branch.
        if (window != null && window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            liveBar.setToolBarActionSelected(ToolBarActionEnum.RECORD, window.isRecording());
            liveBar.setToolBarActionSelected(ToolBarActionEnum.ENLARGE, window.getWindowParam()
                    .isEnlargeOpen());
            // VOICE_TALK is written only when the session's server supports TALKIE_FISHEYE;
            // otherwise its selection is left as it was.
            if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function
                    .TALKIE_FISHEYE)) {
                liveBar.setToolBarActionSelected(ToolBarActionEnum.VOICE_TALK, window
                        .getWindowParam().isVoiceTalkOpen());
            }
            // While voice talk is open, SOUND is shown deselected even if the window's audio is
            // on.
            if (window.getWindowParam().isVoiceTalkOpen()) {
                liveBar.setToolBarActionSelected(ToolBarActionEnum.SOUND, false);
            } else {
                liveBar.setToolBarActionSelected(ToolBarActionEnum.SOUND, window.isAudioOpen());
            }

            if (window.getCamera() != null) {
                if (window.getCamera().getFishType() != -1) {
                    setLiveFisheye(true);
                } else {
                    setLiveFisheye(false);
                }
            }
        } else {
            // ENLARGE and VOICE_TALK are not reset here, so they keep whatever state they last
            // had.
            liveBar.setToolBarActionSelected(ToolBarActionEnum.RECORD, false);
            liveBar.setToolBarActionSelected(ToolBarActionEnum.SOUND, false);
            setLiveFisheye(false);
        }

    }

    /**
     * 刷新录像回放全屏工具栏.
     */
    private void refreshPlaybackBar() {
        // Uses the same PLAYING-or-PAUSE test as the main bar; the speed icon follows the window's
        // play speed and fisheye follows the camera's fish type.
        if (window != null && (window.getWindowStatus() == WindowStatusEnum.PLAYING || window
                .getWindowStatus() == WindowStatusEnum.PAUSE)) {
            playbackBar.setActionSelected(ToolBarActionEnum.RECORD, window.isRecording());
            playbackBar.setActionSelected(ToolBarActionEnum.SOUND, window.isAudioOpen());
            playbackBar.setSpeedIcon(window.getPlaySpeed());
            playbackBar.setActionSelected(ToolBarActionEnum.PLAY_PAUSE, window.getWindowParam()
                    .isPause());
            if (window.getCamera() != null) {
                if (window.getCamera().getFishType() != -1) {
                    setPlaybackFisheye(true);
                } else {
                    setPlaybackFisheye(false);
                }
            }
        } else {
            playbackBar.setActionSelected(ToolBarActionEnum.RECORD, false);
            playbackBar.setActionSelected(ToolBarActionEnum.SOUND, false);
            playbackBar.setSpeedIcon(PLAYBACK_SPEED.ONE);
            playbackBar.setActionSelected(ToolBarActionEnum.PLAY_PAUSE, false);
            setPlaybackFisheye(false);
        }
    }

    /**
     * 刷新画中画工具栏.
     */
    private void refreshPipBar() {
        // Record and sound reflect the window only while PLAYING; PIN is deselected on every
        // refresh regardless of status.
        if (window != null && window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            pipBar.setToolBarState(ToolBarActionEnum.RECORD, window.isRecording());
            pipBar.setToolBarState(ToolBarActionEnum.SOUND, window.isAudioOpen());
        } else {
            pipBar.setToolBarState(ToolBarActionEnum.RECORD, false);
            pipBar.setToolBarState(ToolBarActionEnum.SOUND, false);
        }
        pipBar.setToolBarState(ToolBarActionEnum.PIN, false);
    }

    /**
     * 将注册观察者对象.
     */
    private void registerObservers() {
        // Each addObserver here has a matching deleteObserver in unregisterObservers; a new source
        // needs an entry in both lists and a branch in update.
        LayoutObservable.getInstance().addObserver(this);
        WindowSelectedObservable.getInstance().addObserver(this);
        PlaybackOSDTimeObservable.getInstance().addObserver(this);
        PlayBackSurfaceObservable.getInstance().addObserver(this);
        PlayBackStoppedObservable.getInstance().addObserver(this);
        SpeedInitObservable.getInstance().addObserver(this);
        RecordStoppedObservable.getInstance().addObserver(this);
        RecordStoppedSurfaceObservable.getInstance().addObserver(this);
        RemovePauseSurfaceObservable.getInstance().addObserver(this);
        EnlargeStartedObservable.getInstance().addObserver(this);
        EnlargeStoppedObservable.getInstance().addObserver(this);
        SetPauseSurfaceObservable.getInstance().addObserver(this);
        PipResetObservable.getInstance().addObserver(this);
        VoiceStartedObservable.getInstance().addObserver(this);
        VoiceTalkObservable.getInstance().addObserver(this);
        FisheyeOpenObservable.getInstance().addObserver(this);
        FisheyeCloseObservable.getInstance().addObserver(this);
        SimpleObservable.getInstance().addObserver(this);
        AsyncFisheyeObservable.getInstance().addObserver(this);
        SetPauseStatusObservable.getInstance().addObserver(this);
        RemovePauseStatusObservable.getInstance().addObserver(this);
        SpeedChangeObservable.getInstance().addObserver(this);
    }

    /**
     * 将注销观察者.
     */
    private void unregisterObservers() {
        LayoutObservable.getInstance().deleteObserver(this);
        WindowSelectedObservable.getInstance().deleteObserver(this);
        PlaybackOSDTimeObservable.getInstance().deleteObserver(this);
        PlayBackSurfaceObservable.getInstance().deleteObserver(this);
        PlayBackStoppedObservable.getInstance().deleteObserver(this);
        SpeedInitObservable.getInstance().deleteObserver(this);
        RecordStoppedObservable.getInstance().deleteObserver(this);
        RecordStoppedSurfaceObservable.getInstance().deleteObserver(this);
        RemovePauseSurfaceObservable.getInstance().deleteObserver(this);
        EnlargeStartedObservable.getInstance().deleteObserver(this);
        EnlargeStoppedObservable.getInstance().deleteObserver(this);
        SetPauseSurfaceObservable.getInstance().deleteObserver(this);
        PipResetObservable.getInstance().deleteObserver(this);
        VoiceStartedObservable.getInstance().deleteObserver(this);
        VoiceTalkObservable.getInstance().deleteObserver(this);
        FisheyeOpenObservable.getInstance().deleteObserver(this);
        FisheyeCloseObservable.getInstance().deleteObserver(this);
        SimpleObservable.getInstance().deleteObserver(this);
        AsyncFisheyeObservable.getInstance().deleteObserver(this);
        SetPauseStatusObservable.getInstance().deleteObserver(this);
        RemovePauseStatusObservable.getInstance().deleteObserver(this);
        SpeedChangeObservable.getInstance().deleteObserver(this);
    }

    /**
     * Unsubscribes this controller and then has each bar module drop its own subscriptions; until
     * this runs, the instances from getInstance keep this controller registered and keep calling
     * update.
     */
    public void release() {
        unregisterObservers();
        mainToolBar.unregisterObservers();
        pipBar.removeObservers();
        liveBar.release();
        playbackBar.release();
    }

    /**
     * 设置主界面工具栏可见性.
     *
     * @param visibility 可见性枚举.
     */
    public void setMainToolBarVisibility(int visibility) {
        mainToolBar.getView().setVisibility(visibility);
    }

    /**
     * 设置某个功能可用.
     *
     * @param action  功能项
     * @param enabled true表明可用
     */
    public void setToolBarAction(ToolBarActionEnum action, boolean enabled) {
        // Changes only whether the action is enabled on the main bar, not its selection; the live
        // and playback bars use setLiveFisheye and setPlaybackFisheye.
        mainToolBar.setActionEnabled(action, enabled);
    }

    /**
     * 对能否使用鱼眼进行处理.
     *
     * @param enabled 是否可用
     */
    public void setLiveFisheye(boolean enabled) {
        liveBar.setFisheyeEnabled(ToolBarActionEnum.FISHEYE, enabled);
    }

    /**
     * 设置直播状态下的工具条可见性.
     *
     * @param visibility 可见性枚举.
     */
    public void setLiveBarVisibility(int visibility) {
        // The fisheye layout is refreshed on every call; when shown, the bar is re-read from the
        // selected window, and when hidden, PIN is deselected so it does not reappear selected.
        liveBar.getView().setVisibility(visibility);
        liveBar.refreshFisheyeLayout();
        if (visibility == View.VISIBLE) {
            if (window != null) {
                // 刷新全屏工具栏
                refreshLiveBar();
            }
        } else {
            liveBar.setToolBarActionSelected(ToolBarActionEnum.PIN, false);
        }
    }

    /**
     * 控制回放全屏界面的鱼眼选项是否要显示.
     *
     * @param enabled 若为true则显示
     */
    public void setPlaybackFisheye(boolean enabled) {
        playbackBar.setActionEnabled(ToolBarActionEnum.FISHEYE, enabled);
    }

    /**
     * 获取主工具栏可用性.
     *
     * @return 若可用则返回true
     */
    public boolean isMainToolBarEnabled() {
        return mainToolBar.isFisheyeOpen();
    }

    /**
     * 设置回放条可见性.
     *
     * @param visibility 可见性枚举.
     */
    public void setPlaybackBarVisibility(int visibility) {
        // The fisheye option's visibility follows pipEnabled on each call, whatever visibility is
        // passed, and the layout is updated after that change.
        playbackBar.getView().setVisibility(visibility);
        // 注意这里同时也要处理鱼眼逻辑的问题
        playbackBar.setFisheyeVisible(pipEnabled);
        playbackBar.updateFisheyeLayout();
        // The bar is re-read from the window only when it is being shown and a window is selected;
        // hiding leaves its state as it is.
        if (visibility == View.VISIBLE && window != null) {
            refreshPlaybackBar();
        }
    }

    /**
     * 设置画中画工具条可见性.
     *
     * @param visibility 可见性枚举.
     */
    public void setPipBarVisibility(int visibility) {
        pipBar.getView().setVisibility(visibility);
        // Hiding the PIP bar leaves its state untouched; only showing it with a selected window
        // triggers refreshPipBar.
        if (visibility == View.VISIBLE && window != null) {
            // 刷新画中画工具栏
            refreshPipBar();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Dispatches on the concrete observable type; anything not matched by the branches below
        // reaches the final branch, which casts data to LayoutObservable.Event.
        if (observable instanceof WindowSelectedObservable) {
            // A null selection clears window without refreshing, so the bars keep their last
            // state; in playback mode the window's current time and record segments are also
            // pushed to the playback bar.
            window = (PlayWindow) data;
            if (window != null) {
                //刷新工具栏.注意这里也需要刷新回放条时间
                refreshAllToolBars();
                if (playMode == 2) {
                    playbackBar.setPlaybackTime(window.getWindowParam().getCurrentPlaybackTime());
                    playbackBar.setTimeBarEntries(window.getWindowParam().getRecordSegmentList());
                }
            }
        } else if (observable instanceof PlaybackOSDTimeObservable) {
            if (window == null) {
                // 只有当存在可选窗口的时候才更新
                return;
            }
            // Data is a Bundle keyed currentWindowCameraId and currentTime. The time is applied
            // only when that param equals the selected window's and lies between its start and
            // end, both inclusive: with start 1000 ms and end 5000 ms, 3000 moves the time bar and
            // 5001 is ignored.
            Bundle bundle = (Bundle) data;
            UIWindowParam param = (UIWindowParam) bundle.getSerializable("currentWindowCameraId");
            long millis = bundle.getLong("currentTime");
            //根据情况刷新时间
            if (param != null && window.getWindowParam() != null && param.equals(window
                                                                                         .getWindowParam())
                    && millis >= window.getWindowParam().getPlayBackStartTime()
                    .getTimeInMillis()
                    && millis <= window.getWindowParam().getPlaybackEndTime()
                    .getTimeInMillis()) {
                playbackBar.setPlaybackTime(millis);
            }
        } else if (observable instanceof PlayBackSurfaceObservable) {
            // 首先判断有没有当前被激活窗口
            if (window == null) {
                // 只有当存在可选窗口的时候才更新
                return;
            }
            //这里我们要判断surface是不是当前窗口的surface
            SurfaceView surfaceView = (SurfaceView) data;
            // Surfaces are compared by reference so that events from other windows leave the bars
            // alone; for the selected window, the time bar is synced, sound is shown off and
            // fisheye is disabled on the main and playback bars.
            if (window.getItemContainer().getSurfaceView() == surfaceView) {
                playbackBar.syncTimeBar();
                mainToolBar.setActionSelected(ToolBarActionEnum.RECORD, window.isRecording());
                mainToolBar.setActionSelected(ToolBarActionEnum.SOUND, false);
                playbackBar.setActionSelected(ToolBarActionEnum.RECORD, window.isRecording());
                playbackBar.setActionSelected(ToolBarActionEnum.SOUND, false);
                setToolBarAction(ToolBarActionEnum.FISHEYE, false);
                setPlaybackFisheye(false);
            }
        } else if (observable instanceof PlayBackStoppedObservable) {
            if (window != null) {
                //这里我们要判断stop的是不是当前窗口
                SurfaceView surfaceView = (SurfaceView) data;
                // When the selected window stops, the main and live bars show sound off, while
                // record keeps the window's own state.
                if (window.getItemContainer().getSurfaceView() == surfaceView) {
                    mainToolBar.setActionSelected(ToolBarActionEnum.RECORD, window.isRecording());
                    mainToolBar.setActionSelected(ToolBarActionEnum.SOUND, false);
                    liveBar.setToolBarActionSelected(ToolBarActionEnum.RECORD, window.isRecording());
                    liveBar.setToolBarActionSelected(ToolBarActionEnum.SOUND, false);
                }
            }
        } else if (observable instanceof SpeedChangeObservable) {
            SurfaceView surfaceView = (SurfaceView) data;
            // Unlike SpeedInit, no surface is checked here: any speed change re-reads the selected
            // window's speed for both bars.
            if (window != null) {
                mainToolBar.setPlaybackSpeed(window.getPlaySpeed());
                //这里是有可能surfaceView是空
                playbackBar.setSpeedIcon(window.getPlaySpeed());
            }
        } else if (observable instanceof SpeedInitObservable) {
            SurfaceView surfaceView = (SurfaceView) data;
            // Resets both speed displays to ONE, but only for the selected window's surface.
            if (window != null && window.getItemContainer().getSurfaceView() == surfaceView) {
                mainToolBar.setPlaybackSpeed(PLAYBACK_SPEED.ONE);
                //这里是有可能surfaceView是空
                playbackBar.setSpeedIcon(PLAYBACK_SPEED.ONE);
            }
        } else if (observable instanceof RecordStoppedObservable) {
            SurfaceView surfaceView = (SurfaceView) data;
            if (window != null && window.getItemContainer().getSurfaceView() == surfaceView) {
                // RecordStoppedObservable selects RECORD and RecordStoppedSurfaceObservable
                // deselects it; each goes through updateToolBar's routing for the current mode.
                updateToolBar(ToolBarActionEnum.RECORD, true);
            }
        } else if (observable instanceof RecordStoppedSurfaceObservable) {
            SurfaceView surfaceView = (SurfaceView) data;
            if (window != null && window.getItemContainer().getSurfaceView() == surfaceView) {
                updateToolBar(ToolBarActionEnum.RECORD, false);
            }
        } else if (observable instanceof RemovePauseSurfaceObservable) {
            if (window == null) {
                return;
            }
            SurfaceView surfaceView = (SurfaceView) data;
            if (window.getItemContainer().getSurfaceView() == surfaceView) {
                // RemovePauseSurface deselects PLAY_PAUSE and SetPauseSurface selects it, both
                // only for the selected window's surface.
                updateToolBar(ToolBarActionEnum.PLAY_PAUSE, false);
            }
        } else if (observable instanceof SetPauseSurfaceObservable) {
            LogUtil.logVerbose("playbackpause", "======SetPauseStatusObservable======");

            if (window == null) {
                return;
            }
            SurfaceView surfaceView = (SurfaceView) data;
            LogUtil.logVerbose("playbackpause", "======surfaceView======" + surfaceView);

            if (window.getItemContainer().getSurfaceView() == surfaceView) {
                LogUtil.logVerbose("playbackpause", "======setToolBarStatus======" + surfaceView);
                updateToolBar(ToolBarActionEnum.PLAY_PAUSE, true);
            }
        } else if (observable instanceof RemovePauseStatusObservable) {
            // These two status events carry no surface and do not check window, so ASYNCHRO
            // changes even when no window is selected.
            updateToolBar(ToolBarActionEnum.ASYNCHRO, false);
        } else if (observable instanceof SetPauseStatusObservable) {
            updateToolBar(ToolBarActionEnum.ASYNCHRO, true);
        } else if (observable instanceof EnlargeStartedObservable) {
            if (window == null) {
                return;
            }
            SurfaceView surfaceView = (SurfaceView) data;
            if (window.getItemContainer().getSurfaceView() == surfaceView) {
                // ENLARGE is selected on start and deselected on stop; in playback mode without
                // PIP this reaches the main and playback bars, not the live bar.
                updateToolBar(ToolBarActionEnum.ENLARGE, true);
            }
        } else if (observable instanceof EnlargeStoppedObservable) {
            if (window == null) {
                return;
            }
            SurfaceView surfaceView = (SurfaceView) data;
            if (window.getItemContainer().getSurfaceView() == surfaceView) {
                updateToolBar(ToolBarActionEnum.ENLARGE, false);
            }
        } else if (observable instanceof FisheyeOpenObservable) {
            if (window != null) {
                // Fisheye open and close need a selected window but no surface match.
                updateToolBar(ToolBarActionEnum.FISHEYE, true);
            }
        } else if (observable instanceof FisheyeCloseObservable) {
            if (window != null) {
                updateToolBar(ToolBarActionEnum.FISHEYE, false);
            }
        } else if (observable instanceof VoiceStartedObservable) {
            if (window == null) {
                return;
            }
            SurfaceView surfaceView = (SurfaceView) data;
            if (window.getItemContainer().getSurfaceView() == surfaceView) {
                updateToolBar(ToolBarActionEnum.VOICE_TALK, true);
            }
        } else if (observable instanceof VoiceTalkObservable) {
            if (window == null) {
                return;
            }
            // VoiceTalkObservable sends the window itself, so the match is on the window object
            // rather than on its surface.
            if (window == data) {
                updateToolBar(ToolBarActionEnum.VOICE_TALK, false);
            }
        } else if (observable instanceof PipResetObservable) {
            // 重置
            onPipClose();
        } else if (observable instanceof SimpleObservable) {
            // 如果窗口为空或者此时不需要鱼眼显示则不进行任何操作
            if (window == null || window.getCamera() == null || window.getCamera().getFishType() == -1) {
                return;
            }
            // Only a camera whose fish type is not -1 re-enables fisheye on the live and main
            // bars; this branch never disables it.
            setLiveFisheye(true);
            setToolBarAction(ToolBarActionEnum.FISHEYE, true);
        } else if (observable instanceof AsyncFisheyeObservable) {
            if (window == null) {
                return;
            }
            // ASYNCHRO is enabled for any selected window, while fisheye is enabled on the
            // playback and main bars only when the camera's fish type is not -1.
            setToolBarAction(ToolBarActionEnum.ASYNCHRO, true);
            if (window.getCamera() != null) {
                if (window.getCamera().getFishType() != -1) {
                    setPlaybackFisheye(true);
                    setToolBarAction(ToolBarActionEnum.FISHEYE, true);
                }
            }
        } else {
            // Close-all disables fisheye before selecting STOP_ALL; in playback mode without PIP
            // the main bar still shows STOP_ALL deselected.
            LayoutObservable.Event event = (LayoutObservable.Event) data;
            switch (event.type) {
                case OBSERVABLE_CLOSE_ALL:
                    //直接把鱼眼功能设置为不可用
                    setToolBarAction(ToolBarActionEnum.FISHEYE, false);
                    updateToolBar(ToolBarActionEnum.STOP_ALL, true);
                    break;
                case OBSERVABLE_RESUME_ALL:
                    updateToolBar(ToolBarActionEnum.STOP_ALL, false);
                    break;
                case OBSERVABLE_CHANGE_LIVEVIEW:
                    // A mode switch only sets playMode; the bars are not refreshed until the next
                    // selection or event.
                    playMode = 1;
                    break;
                case OBSERVABLE_CHANGE_PLAYBACK:
                    playMode = 2;
                    break;
                case OBSERVABLE_AUDIO_OPEN:
                    updateToolBar(ToolBarActionEnum.SOUND, true);
                    break;
                case OBSERVABLE_AUDIO_CLOSE:
                    updateToolBar(ToolBarActionEnum.SOUND, false);
                    break;
                case OBSERVABLE_PLAYBACK_START_FINISH:
                    if (window != null) {
                        // The event's Bundle holds the result and the played param; update returns
                        // when the param is missing or its camera is not the same object as the
                        // selected window's camera. A failure syncs the time bar, and a success
                        // loads the param's record segments.
                        boolean success = ((LayoutObservable.Event) data).data.getBoolean
                                ("playback_result");
                        UIWindowParam param = (UIWindowParam) ((LayoutObservable.Event) data).data
                                .getSerializable("playback_camera");
                        if (param == null || window.getCamera() != param.getCameraInfo()) {
                            return;
                        }
                        if (!success) {
                            playbackBar.syncTimeBar();
                        } else {
                            playbackBar.setTimeBarEntries(param.getRecordSegmentList());
                        }
                    }
                    break;
                case OBSERVABLE_ENTER_PIP_BUTTON:
                    // pipEnabled only records the button state; updateToolBar and
                    // setPlaybackBarVisibility read it later.
                    pipEnabled = true;
                    break;
                case OBSERVABLE_EXIT_PIP_BUTTON:
                    pipEnabled = false;
                    break;
                default:
                    break;
            }
        }
    }
}
