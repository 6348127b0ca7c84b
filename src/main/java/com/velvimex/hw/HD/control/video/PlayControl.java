/*
 * Coordinates the video page's toolbars and slide-in tool panels (PTZ, storage selection, fisheye,
 * transcoding), live versus playback mode and full-screen layout. The class listens to six
 * singleton observables, and its update method acts as a state machine over integer panel codes:
 * each toggle event opens or closes one panel, resets the others' codes and shifts the root
 * padding. The constructor registers the listeners only after every panel controller exists, and
 * release must be called to remove them again. Camera lists and an auto-start saved view are
 * turned into window assignments and passed to the play-window controller, and the view is parsed
 * on a background AsyncTask.
 */
package com.velvimex.hw.HD.control.video;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.FisheyeCloseObservable;
import com.velvimex.hw.HD.business.core.FisheyeOpenObservable;
import com.velvimex.hw.HD.business.core.FullScreenObservable;
import com.velvimex.hw.HD.business.core.FullScreenStateObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PipStatusObservable;
import com.velvimex.hw.HD.business.core.PlaybackNotifier;
import com.velvimex.hw.HD.business.core.ViewPlayObservable;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.ui.entity.SerializableCamera;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.video.CameraListManager;
import com.velvimex.hw.HD.ui.video.CameraTimerTask;
import com.velvimex.hw.HD.ui.video.PlaybackToolBarPanels;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

/**
 * Extends SessionErrorController and observes the shared notifiers, so an instance stays reachable
 * from those singletons until release unregisters it.
 */
public class PlayControl extends SessionErrorController implements Observer {

    private PlaybackToolBarPanels layout;

    private OverlayPanelController titleBar;
    private ToolBarControl videoPanel;
    private PtzController ptzPanel;
    private StorageSelectController playbackSettings;
    private PlayWindowController windowGroup;
    private FisheyeController fisheyePanel;
    private TranscodingView transcodingPanel;
    private PlaybackTimeBarController playbackPanel;

    /**
     * Each panel field uses its own pair of codes, so a value names both the panel and its state;
     * every branch below compares against these literals, and a new state needs a new, unused
     * number.
     */
    private int fisheyeState = 9;           // 8: 展开, 9: 正常
    private int menuState = 0;              // 0: 收起, 1: 展开
    private int ptzState = 3;               // 2: 展开, 3: 正常
    private int playbackSettingsState = 4;  // 4: 正常, 5: 展开
    private int playStatus = 6;             // 6: 实况, 7: 回放
    private int transcodingState = 10;      // 10: 正常, 11: 展开

    /**
     * isFullScreen blocks fisheye toggling, isToolBarPinned keeps the full-screen bar from
     * auto-hiding, and isStreamPlaying follows the picture-in-picture notifier.
     */
    private boolean isFullScreen = false;
    private boolean toolBarVisible = false;
    private boolean isSpecialMode = false;
    private boolean isStreamPlaying = false;
    private boolean isToolBarPinned = false;
    private boolean isResourceExpanded = false;

    /**
     * Holds the full-screen hide countdown. It is set by showFullScreenBar and cleared only by
     * cancelHideFullScreenBar, so after a timeout it stays set and showFullScreenBar does not
     * start another countdown until it is cancelled.
     */
    private CameraTimerTask hideBarTask = null;

    public PlayControl(View view) {
        layout = PlaybackToolBarPanels.create(view);
        // The root starts padded by the full sidebar width, which is the "normal" layout the
        // hidePanel and reset calls below return to.
        layout.setRootPaddingLeft(getSidebarWidth());

        initPanels();
        // Registration comes last so that no observer callback can reach update before every panel
        // field has been assigned.
        registerObservers();
    }

    private void initPanels() {
        titleBar = new OverlayPanelController(layout.getTitleBarLayout());
        videoPanel = new ToolBarControl(layout.getToolBarLayout(), layout.getLiveViewToolBar(), layout.getPlayBackToolBar(), layout.getPipLiveViewToolBar());
        ptzPanel = new PtzController(layout.getContext(), layout.getPtzToolBar());
        playbackSettings = new StorageSelectController(layout.getContext());
        playbackPanel = new PlaybackTimeBarController(layout.getTimeBarLayout());
        windowGroup = new PlayWindowController(layout.getPlayLayout());
        // windowGroup must already exist because the fisheye controller takes its current window;
        // the fisheye controller is then handed back to windowGroup, so the two refer to each
        // other.
        fisheyePanel = new FisheyeController(layout.getContext(), layout.getLiveViewToolBar(), windowGroup.getCurrentWindow(), layout.getPlayBackToolBar());
        windowGroup.setFisheyeController(fisheyePanel);
        transcodingPanel = new TranscodingView(layout.getContext());
    }

    private int getSidebarWidth() {
        // Sidebar width is menu width plus swipe-list width, both read from dimension resources
        // and truncated to int separately; for example, dimensions of 60.5 and 240.7 give 60 + 240
        // = 300.
        return (int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width) + (int) CustomApplication.getInstance().getResources().getDimension(R.dimen.swipeListViewWidth);
    }

    private void unregisterObservers() {
        LayoutObservable.getInstance().deleteObserver(this);
        PipStatusObservable.getInstance().deleteObserver(this);
        PlaybackNotifier.getInstance().deleteObserver(this);
        FullScreenStateObservable.getInstance().deleteObserver(this);
        FisheyeOpenObservable.getInstance().deleteObserver(this);
        ViewPlayObservable.getInstance().deleteObserver(this);
    }

    private void registerObservers() {
        LayoutObservable.getInstance().addObserver(this);
        PipStatusObservable.getInstance().addObserver(this);
        PlaybackNotifier.getInstance().addObserver(this);
        FullScreenStateObservable.getInstance().addObserver(this);
        FisheyeOpenObservable.getInstance().addObserver(this);
        ViewPlayObservable.getInstance().addObserver(this);
    }

    /**
     * Unregistering first stops the singleton notifiers from calling update while the panels below
     * are being torn down; after this the object should not be used.
     */
    public void release() {
        unregisterObservers();
        videoPanel.release();
        windowGroup.release();
        playbackPanel.destroy();
        ptzPanel.clearBehavior();
        fisheyePanel.clearPlayer();
        playbackSettings.release();
    }

    public void saveState(Bundle outState) {
        // Stored under the same key that restoreState reads back; the camera list itself is saved
        // by windowGroup.
        outState.putInt("playStatus", playStatus);
        if (playStatus == 6) {
            windowGroup.savePlayList(outState);
        } else {
            windowGroup.savePlayList(outState);
        }
    }

    /**
     * Each camera's window number goes into either its playback slot or its live slot depending on
     * isPb, then the whole list goes to windowGroup through the loader matching that mode. An
     * empty list does nothing.
     */
    public void playCameras(ArrayList<SerializableCamera> list, boolean isPb) {
        if (ListUtils.isEmpty(list))
            return;
        // Without both a server and a user in the session, playback cannot proceed: the app's
        // launch activity is started as a new, cleared task and this process is then killed, so
        // the return after System.exit is not normally reached.
        if (SessionManager.getInstance().getServer() == null || SessionManager.getInstance().getUser() == null) {
            Context context = layout.getContext();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }
        List<com.velvimex.hw.HD.ui.model.IUICamera> cameras = new ArrayList<>();
        com.velvimex.hw.HD.ui.model.IUICamera camera;
        for (SerializableCamera serializableCamera : list) {
            camera = serializableCamera.getCamera();
            if (isPb) {
                // Only one of the two window numbers is written, so a camera keeps its previous
                // number for the other mode.
                camera.setPlaybackWindowNo(serializableCamera.getWindowNO());
            } else {
                camera.setLiveViewWindowNo(serializableCamera.getWindowNO());
            }
            cameras.add(camera);
        }

        if (isPb) {
            windowGroup.onCamerasLoaded(cameras);
        } else {
            windowGroup.setCameras(cameras);
        }
    }

    /**
     * Passes straight through to windowGroup.setPreviewEnabled.
     */
    public void setPlaybackEnabled(boolean enabled) {
        windowGroup.setPreviewEnabled(enabled);
    }

    /**
     * When auto-start of a saved view is off, the current camera list from CameraListManager is
     * replayed in live mode.
     */
    public void resumePlayback() {
        if (!AppPreferences.getInstance().isAutoEnableLiveView()) {
            playCameras(CameraListManager.getInstance().getSerializableCameras(), false);
            return;
        }
        String viewXml = AppPreferences.getInstance().getAutoStartViewId();
        // A missing saved-view id turns auto-start off; in that case this call starts no playback
        // at all.
        if (TextUtils.isEmpty(viewXml)) {
            AppPreferences.getInstance().setAutoEnableLiveView(false);
        } else {
            // The view XML is parsed off the main thread; ViewLoadTask reports back in
            // onPostExecute.
            new ViewLoadTask(viewXml).executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    public void restoreState(Bundle savedState) {
        // playStatus is restored before playing so that later toolbar and full-screen logic picks
        // the right bars.
        playStatus = savedState.getInt("playStatus");

        // The play list comes from TransientStore under "PlayList"; if it is empty, playCameras
        // returns without doing anything.
        List<SerializableCamera> cameras = (ArrayList<SerializableCamera>) TransientStore.getInstance().take("PlayList");
        if (playStatus == 6) {
            playCameras((ArrayList<SerializableCamera>) cameras, false);
        } else {
            // In playback mode (status 7) the title bar is set pressed before the cameras are
            // loaded into their playback windows.
            setTitleBarVisible(true);
            playCameras((ArrayList<SerializableCamera>) cameras, true);
        }
    }

    public void setTitleBarVisible(boolean visible) {
        titleBar.setPressed(visible);
    }

    public void stopAllWindows() {
        windowGroup.stopCurrent();
        // Back on screen: the page's windows, stopped when it went away, play again.
        windowGroup.resumeCurrent();
    }

    /**
     * Starts a single countdown task; when it times out, the full-screen toolbar is hidden unless
     * the user has pinned it. Calling again while a task exists does nothing.
     */
    public void showFullScreenBar() {
        if (hideBarTask == null) {
            hideBarTask = new CameraTimerTask(new CameraTimerTask.TimeoutListener() {
                @Override
                public void onTimeout() {
                    LogUtil.logInfo("FullScreenBarHideTask", "隐藏全屏工具栏  mIsPinStatus = " + isToolBarPinned);
                    // The pin flag is read when the timeout fires, not when the task is created,
                    // so pinning after the countdown starts still keeps the bar visible.
                    if (!isToolBarPinned) {
                        applyToolBarVisibility(View.GONE);
                    }
                }
            });
            hideBarTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    public void cancelHideFullScreenBar() {
        if (hideBarTask != null) {
            // cancel(false) does not interrupt a task that is already running; clearing the field
            // lets the next showFullScreenBar create a fresh countdown.
            hideBarTask.cancel(false);
            hideBarTask = null;
        }
    }

    /**
     * Restarts the running countdown, for example after user interaction; it does nothing when no
     * countdown exists.
     */
    public void restartHideTimer() {
        if (hideBarTask != null) {
            hideBarTask.resetStartTime();
        }
    }

    public void stopPlaybackBar() {
        playbackPanel.reset();
    }

    /**
     * Picks which bar to show or hide from the mode. Live (6) uses the live bar plus the PTZ
     * panel. Any other status with both isSpecialMode and isStreamPlaying uses the
     * picture-in-picture bar plus PTZ. Everything else uses the playback bar only.
     */
    private void applyToolBarVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            toolBarVisible = true;
        } else {
            toolBarVisible = false;
        }
        if (playStatus == 6) {   // 正常实况
            videoPanel.setLiveBarVisibility(visibility);
            ptzPanel.setPanelVisibility(visibility);
        } else if (isSpecialMode && isStreamPlaying) {   // 画中画实况
            videoPanel.setPipBarVisibility(visibility);
            ptzPanel.setPanelVisibility(visibility);
        } else {                                   // 全屏回放
            videoPanel.setPlaybackBarVisibility(visibility);
        }
    }

    /**
     * Dispatch is by the type of the notifying observable. The final else branch treats data as a
     * LayoutObservable.Event, which holds among the registered sources only for LayoutObservable
     * itself.
     */
    @SuppressWarnings({"incomplete-switch", "deprecation"})
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof PipStatusObservable) {
            isToolBarPinned = false;
            // data must be a non-null Boolean here; unboxing a null would throw.
            if ((Boolean) data) {
                isStreamPlaying = true;
            } else {
                isStreamPlaying = false;
            }
        } else if (observable instanceof PlaybackNotifier) {
            // 不处理
        } else if (observable instanceof FisheyeOpenObservable) {
            // When the fisheye panel opens, the other panel codes return to normal. Only the codes
            // change; no view is hidden here.
            ptzState = 3;
            playbackSettingsState = 4;
            transcodingState = 10;
        } else if (observable instanceof FullScreenStateObservable) {
            // This notifier only ever enters full screen; leaving it comes through the
            // narrow-button layout event.
            isFullScreen = true;
            isToolBarPinned = false;
            enterFullScreen();
        } else if (observable instanceof ViewPlayObservable) {
            // Toggles the same flag as the resource toggle event below; it decides whether a
            // resource change resets the padding.
            isResourceExpanded = !isResourceExpanded;
        } else {
            LayoutObservable.Event event = (LayoutObservable.Event) data;
            switch (event.type) {
                case OBSERVABLE_PLAY_NORMAL_OR_EXPAND:
                    // Closes at most one open panel, checked in the order PTZ, storage settings,
                    // fisheye, transcoding. It also collapses the menu code and restores the full
                    // sidebar padding, so the toggle closes a panel instead of opening the menu.
                    if (ptzState == 2) {
                        menuState = 0;
                        layout.hidePanel(getSidebarWidth());

                        // Closing PTZ this way also stops the current window, as the PTZ close
                        // branch below does when the menu is collapsed.
                        windowGroup.stopCurrent();
                        ptzState = 3;
                    } else if (playbackSettingsState == 5) {
                        menuState = 0;
                        layout.hidePanel(getSidebarWidth());

                        playbackSettingsState = 4;
                    } else if (fisheyeState == 8) {
                        menuState = 0;
                        layout.hidePanel(getSidebarWidth());

                        fisheyeState = 9;
                    } else if (transcodingState == 11) {
                        menuState = 0;
                        layout.hidePanel(getSidebarWidth());

                        transcodingState = 10;
                    } else { // 没有打开的工具窗口
                        // With no panel open, the menu code flips: opening shifts the padding by
                        // the menu width, and closing restores the full sidebar width.
                        if (menuState == 0) {
                            menuState = 1;
                            layout.shiftRootPaddingFromCurrent((int) CustomApplication.getInstance().getResources()
                                    .getDimension(R.dimen.menu_width));
                        } else {
                            menuState = 0;
                            layout.resetRootPaddingFromCurrent(getSidebarWidth());
                        }
                    }
                    break;

                case OBSERVABLE_RESOURCE_CHANGED:
                    // An expanded menu is marked collapsed first, so a toggle event posted below
                    // takes its menu-collapsed branches.
                    if (menuState == 1) {
                        menuState = 0;
                    }
                    if (ptzState == 2) {
                        // Asks LayoutObservable for the PTZ toggle. If that event comes back here
                        // while PTZ is still expanded, the PTZ case's closing branch runs; the
                        // next three branches do the same for their panels.
                        LayoutObservable.getInstance().notifyPtzNormalOrExpand();
                    } else if (playbackSettingsState == 5) {
                        LayoutObservable.getInstance().notifyDateNormalOrExpand();
                    } else if (fisheyeState == 8) {
                        LayoutObservable.getInstance().notifyFisheyeNormalOrExpand();
                    } else if (transcodingState == 11) {
                        LayoutObservable.getInstance().notifyTranscodingNormalOrExpand();
                    } else {
                        // Padding is reset only when no panel is open and the resource list is not
                        // expanded.
                        if (!isResourceExpanded) {
                            layout.resetRootPaddingFromCurrent(getSidebarWidth());
                        }
                    }
                    break;
                case OBSERVABLE_RESOURCE_NORMAL_OR_EXPAND:
                    isResourceExpanded = !isResourceExpanded;
                    break;
                case OBSERVABLE_PTZ_NORMAL_OR_EXPAND:
                    if (fisheyeState == 8) {
                        // With fisheye open, the current player's surface is set back before PTZ
                        // toggles; the fisheye code is set to normal at the end of the case.
                        windowGroup.setSurface(true, windowGroup.getCurrentPlayer().getSurfaceView());
                    }
                    // The menu code decides the padding: with the menu collapsed, closing restores
                    // the full sidebar width, also stops the current window and clears the shared
                    // PTZ flag; with the menu expanded, closing only returns to the menu width.
                    if (menuState == 0) {
                        if (ptzState == 3) {
                            layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width),
                                    ptzPanel.getPanelView());
                            ptzState = 2;
                            UIWindowParam.IS_PTZ_OPEN = true;

                            // Usage is logged only when the panel opens, not when it closes.
                            UsageStats.logLiveViewToolbarAction(ToolBarActionEnum.PTZ);
                        } else {
                            layout.hidePanel(getSidebarWidth());
                            windowGroup.stopCurrent();
                            ptzState = 3;
                            UIWindowParam.IS_PTZ_OPEN = false;
                        }
                    } else {
                        if (ptzState == 3) {
                            ptzState = 2;
                            layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width),
                                    ptzPanel.getPanelView());
                            UsageStats.logLiveViewToolbarAction(ToolBarActionEnum.PTZ);
                        } else {
                            ptzState = 3;
                            layout.hidePanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width));
                        }
                    }
                    fisheyeState = 9;
                    transcodingState = 10;
                    break;
                case OBSERVABLE_FISHEYE_NORMAL_OR_EXPAND:
                    LogUtil.logVerbose("PlayControl", "========Current windowStruct Status:" + windowGroup.getCurrentPlayer().getWindowStatus());
                    // The fisheye panel toggles only while the current window is playing or paused
                    // and the screen is not full; in any other state the event is ignored and no
                    // code changes.
                    if (windowGroup.getCurrentPlayer().getWindowStatus() == WindowStatusEnum.PLAYING || windowGroup.getCurrentPlayer().getWindowStatus() == WindowStatusEnum.PAUSE) {
                        LogUtil.logVerbose("PlayControl", "========mIsFullStatus:" + isFullScreen);
                        if (!isFullScreen) {
                            if (menuState == 0) {
                                if (fisheyeState == 9) {
                                    layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width),
                                            fisheyePanel.getView());
                                    // Other listeners are told the fisheye panel opened. If
                                    // FisheyeOpenObservable notifies synchronously, this object's
                                    // own branch above also resets the other panel codes.
                                    FisheyeOpenObservable.getInstance().notifyFisheyeOpen();
                                    fisheyeState = 8;
                                } else {
                                    layout.hidePanel(getSidebarWidth());
                                    FisheyeCloseObservable.getInstance().notifyFisheyeClose();
                                    fisheyeState = 9;
                                }
                            } else {
                                if (fisheyeState == 9) {
                                    layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width),
                                            fisheyePanel.getView());
                                    FisheyeOpenObservable.getInstance().notifyFisheyeOpen();
                                    fisheyeState = 8;
                                } else {
                                    fisheyeState = 9;
                                    FisheyeCloseObservable.getInstance().notifyFisheyeClose();
                                    layout.hidePanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width));
                                }
                            }
                            // Refreshes the fisheye controller after each toggle, then marks the
                            // PTZ, storage and transcoding panels normal because the panel area
                            // now shows fisheye or nothing.
                            fisheyePanel.refresh();
                            // 调整其他工具窗口
                            ptzState = 3;
                            playbackSettingsState = 4;
                            transcodingState = 10;
                        }
                    }
                    break;
                case OBSERVABLE_DATE_NORMAL_OR_EXPAND:
                    if (menuState == 0) {
                        if (playbackSettingsState == 4) {
                            // The fisheye correction view is told to close before the storage
                            // panel takes the panel area; the shared settings flag follows the
                            // open and close in this menu-collapsed branch only.
                            FisheyeCloseObservable.getInstance().notifyFisheyeClose();

                            layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width),
                                    playbackSettings.getView());
                            // show() runs after the view has been placed in the panel area, on
                            // every open.
                            playbackSettings.show();
                            playbackSettingsState = 5;
                            UIWindowParam.IS_PLAYBACK_SETTING_OPEN = true;
                        } else {
                            layout.hidePanel(getSidebarWidth());
                            playbackSettingsState = 4;
                            UIWindowParam.IS_PLAYBACK_SETTING_OPEN = false;
                        }
                    } else {
                        if (playbackSettingsState == 4) {
                            playbackSettingsState = 5;
                            layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width),
                                    playbackSettings.getView());
                            playbackSettings.show();
                        } else {
                            playbackSettingsState = 4;
                            layout.hidePanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width));
                        }
                    }
                    fisheyeState = 9;
                    transcodingState = 10;
                    break;
                case OBSERVABLE_TRANSCODING_NORMAL_OR_EXPAND:
                    LogUtil.logVerbose("PlayControl", "接收到转码回放的参数");
                    // Uses the same playing-or-paused guard as fisheye but ignores full screen;
                    // when the guard fails, no panel code is reset.
                    if (windowGroup.getCurrentPlayer().getWindowStatus() == WindowStatusEnum.PLAYING || windowGroup.getCurrentPlayer().getWindowStatus() == WindowStatusEnum.PAUSE) {
                        if (menuState == 0) {
                            if (transcodingState == 10) {
                                // 隐藏鱼眼矫正框
                                FisheyeCloseObservable.getInstance().notifyFisheyeClose();
                                layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width), transcodingPanel
                                        .getView());
                                transcodingPanel.showPanel();
                                transcodingState = 11;
                            } else {
                                layout.hidePanel(getSidebarWidth());
                                transcodingState = 10;
                            }
                        } else {
                            if (transcodingState == 10) {
                                transcodingState = 11;
                                layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width), transcodingPanel
                                        .getView());
                                transcodingPanel.showPanel();
                            } else {
                                transcodingState = 10;
                                layout.hidePanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width));
                            }
                        }
                        fisheyeState = 9;
                        playbackSettingsState = 4;
                    }
                    break;
                case OBSERVABLE_CHANGE_LIVEVIEW:
                    // Switching to live mode closes the storage settings and fisheye panels
                    // through their toggle events; the PTZ panel is left as it is.
                    playStatus = 6;

                    titleBar.setMode(R.string.kLiveView);
                    titleBar.setExpanded(false);

                    if (playbackSettingsState == 5) {
                        LayoutObservable.getInstance().notifyDateNormalOrExpand();
                    }
                    if (fisheyeState == 8) {
                        LayoutObservable.getInstance().notifyFisheyeNormalOrExpand();
                    }
                    break;
                case OBSERVABLE_CHANGE_PLAYBACK:
                    // Switching to playback closes the PTZ and fisheye panels through their toggle
                    // events and expands the title bar; the storage panel stays available.
                    playStatus = 7;

                    titleBar.setMode(R.string.kRemotePlayback);
                    titleBar.setExpanded(true);

                    if (ptzState == 2) {
                        LayoutObservable.getInstance().notifyPtzNormalOrExpand();
                    }
                    if (fisheyeState == 8) {
                        LayoutObservable.getInstance().notifyFisheyeNormalOrExpand();
                    }
                    break;
                case OBSERVABLE_FULL_SCREEN_NARROW_BUTTON:
                    // The flags are cleared before exitFullScreen so that the fisheye toggle guard
                    // and the hide timer see the non-full-screen state.
                    isFullScreen = false;
                    isToolBarPinned = false;
                    exitFullScreen();
                    break;
                case OBSERVABLE_FULL_SCREEN_PIN_BUTTON:
                    // Only flips the flag; the hide timer's timeout checks it.
                    isToolBarPinned = !isToolBarPinned;
                    break;
            }
        }
    }

    /**
     * Reverses enterFullScreen: it rebuilds the side area from the saved panel codes, shows the
     * title, main toolbar and playback time bar, hides the full-screen bar and announces the
     * change.
     */
    private void exitFullScreen() {
        // The fisheye code is derived from whether the main toolbar is enabled, not from its value
        // before full screen: enabled gives 8 (open), otherwise 9.
        if (videoPanel.isMainToolBarEnabled()) {
            fisheyeState = 8;
        } else {
            fisheyeState = 9;
        }

        // Cancelling first keeps a pending timeout from running against the restored layout.
        cancelHideFullScreenBar();

        // The first open panel in the order PTZ, settings, fisheye is shown again at menu width;
        // with none open, the padding follows the menu code. Transcoding is not restored here.
        if (ptzState == 2) {
            layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width),
                    ptzPanel.getPanelView());
        } else if (playbackSettingsState == 5) {
            layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width),
                    playbackSettings.getView());
        } else if (fisheyeState == 8) {
            layout.showPanel((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width),
                    fisheyePanel.getView());
        } else {
            if (menuState == 1) {
                layout.shiftRootPaddingFromCurrent((int) CustomApplication.getInstance().getResources().getDimension(R.dimen.menu_width));
            } else {
                layout.resetRootPaddingFromCurrent(getSidebarWidth());
            }
        }

        titleBar.setPanelVisibility(View.VISIBLE);

        videoPanel.setMainToolBarVisibility(View.VISIBLE);

        if (playStatus == 7) {
            // The time bar belongs only to playback (7), so live mode leaves it untouched.
            playbackPanel.setVisibility(View.VISIBLE);
        }

        // 全屏状态隐藏工具栏
        applyToolBarVisibility(View.GONE);

        FullScreenObservable.getInstance().notifyFullScreen(false);
    }

    /**
     * The panel codes are kept unchanged so that exitFullScreen can reopen the same panel;
     * hidePanel(0) or a zero shift removes all side padding.
     */
    private void enterFullScreen() {
        // Starts the hide countdown before the full-screen bar is made visible below.
        showFullScreenBar();

        if (ptzState == 2) {
            layout.hidePanel(0);
        } else if (playbackSettingsState == 5) {
            layout.hidePanel(0);
        } else if (fisheyeState == 8) {
            layout.hidePanel(0);
        } else {
            layout.shiftRootPaddingFromCurrent(0);
        }

        titleBar.setPanelVisibility(View.GONE);

        videoPanel.setMainToolBarVisibility(View.GONE);

        if (playStatus == 7) {
            playbackPanel.setVisibility(View.GONE);
        }

        // 全屏状态显示工具栏
        applyToolBarVisibility(View.VISIBLE);

        FullScreenObservable.getInstance().notifyFullScreen(true);
    }

    /**
     * Deserializes a saved view from XML using the session's server and hands the result to
     * windowGroup on the main thread. Each instance parses only the XML given to its constructor.
     */
    class ViewLoadTask extends AsyncTask<Object, Void, ErrorInfo> {

        private ErrorInfo errorInfo;
        private String errorMessage;
        private DOView domView;

        private String viewXml;

        public ViewLoadTask(String viewXml) {
            this.viewXml = viewXml;
        }

        @Override
        protected ErrorInfo doInBackground(Object... args) {
            // Runs on the executor thread and needs a session with a server; the ErrorInfo is
            // filled by deserializeView as an out-parameter.
            return parseView(args);
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            showResult(result);
        }

        protected ErrorInfo parseView(Object... args) {
            ErrorInfo errorInfo = new ErrorInfo();
            domView = SessionManager.getInstance().getServer().deserializeView(viewXml, errorInfo);
            this.errorInfo = errorInfo;
            // The message text is built here, off the main thread, so onPostExecute only has to
            // display it.
            errorMessage = ErrorMessages.describe(this.errorInfo);
            return this.errorInfo;
        }

        protected void showResult(ErrorInfo error) {
            // A null view means parsing failed. If the error matches "resource does not exist",
            // auto-start is turned off so later resumes stop retrying that view, and the message
            // is always shown as a short toast.
            if (domView == null) {
                if (ErrorFactory.isSameError(errorInfo, ErrorFactory.resourceNotExistError())) {
                    AppPreferences.getInstance().setAutoEnableLiveView(false);
                }
                ToastUtil.showToast(CustomApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT);
                return;
            }

            // A parsed view is cast to IUIView and replaces the layout in windowGroup; the result
            // parameter is not read here because the task's fields hold the same data.
            windowGroup.onViewChanged((IUIView) domView);
        }
    }

}
