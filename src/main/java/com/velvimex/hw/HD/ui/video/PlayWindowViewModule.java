package com.velvimex.hw.HD.ui.video;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.player.PLAY_MODE;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.LiveViewConstant;
import com.velvimex.hw.HD.base.constant.PLAYBACK_SPEED;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.business.core.AsyncFisheyeObservable;
import com.velvimex.hw.HD.business.core.EnlargeStartedObservable;
import com.velvimex.hw.HD.business.core.EnlargeStoppedObservable;
import com.velvimex.hw.HD.business.core.FisheyeCloseObservable;
import com.velvimex.hw.HD.business.core.FullScreenStateObservable;
import com.velvimex.hw.HD.business.core.HavePlayingWindowsObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PipStatusObservable;
import com.velvimex.hw.HD.business.core.PipWindowObservable;
import com.velvimex.hw.HD.business.core.PlayBackStoppedObservable;
import com.velvimex.hw.HD.business.core.PlayBackSurfaceObservable;
import com.velvimex.hw.HD.business.core.Ptz3DZoomCloseObservable;
import com.velvimex.hw.HD.business.core.Ptz3DZoomCmdObservable;
import com.velvimex.hw.HD.business.core.PtzAutoPatrolCloseObservable;
import com.velvimex.hw.HD.business.core.SearchRecordObservable;
import com.velvimex.hw.HD.business.core.SearchRecordSyncObservable;
import com.velvimex.hw.HD.business.core.SimpleObservable;
import com.velvimex.hw.HD.business.core.SpeedChangeObservable;
import com.velvimex.hw.HD.business.core.TimeBarMoveUpObservable;
import com.velvimex.hw.HD.business.core.UpdatePageScrollStateObservable;
import com.velvimex.hw.HD.business.core.VoiceStartedObservable;
import com.velvimex.hw.HD.business.core.VoiceTalkObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.WalkieControl;
import com.velvimex.hw.HD.control.WalkieListener;
import com.velvimex.hw.HD.control.history.PlaybackControl;
import com.velvimex.hw.HD.control.history.PtzControl;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.PTZ3DZoomFrame;
import com.velvimex.hw.HD.ui.component.PlayItemContainer;
import com.velvimex.hw.HD.ui.component.WindowGroup;
import com.velvimex.hw.HD.ui.entity.PointRange;
import com.velvimex.hw.HD.ui.entity.SerializableCamera;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIDevice;
import com.velvimex.hw.HD.ui.model.IUIViewItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * One page of play windows: the sixteen windows of a WindowGroup, window number groupIndex * 16
 * plus the window serial. Cameras are placed in the windows and played through the control
 * listener, and the toolbar requests of the page on screen act on its selected window. Instances
 * come only from create(), which calls setUp() right after construction.
 */
public class PlayWindowViewModule extends BaseDialogView implements Observer {

    private static final int WINDOWS_PER_PAGE = 16;

    private WindowGroup windowGroup;
    private List<PlayItemHolder> holders;
    private PlayItemHolder pipHolder;
    private PlayWindow pipWindow;
    private List<PlayWindow> windows;
    private PlayWindow selectedWindow;

    private int groupIndex;
    private boolean pageShown = false;
    private PLAY_MODE playMode = PLAY_MODE.PLAY_MODE_LIVEVIEW;

    private PlaybackControl controlListener;
    private WalkieListener walkieListener;
    private PtzControl fishEyeControl;

    /** Windows with e-zoom, 3D zoom or two-way audio open; null when none */
    private PlayWindow enlargeWindow;
    private PlayWindow zoomWindow;
    private PlayWindow talkWindow;

    private boolean dragging = false;
    /** A window of this page is shown alone in full screen */
    private boolean fullScreen = false;
    /** Set by the sync button while the playing windows share a sync group */
    private boolean syncPlayback = false;
    /** Screen rects of the windows, taken when a camera drag starts */
    private Map<PlayWindow, Rect> dragSnapshot;
    /** Cameras taken off by "close all", by window serial, for the next resume */
    private Map<Integer, IUICamera> closedCameras;
    private int savedWindowMode = 0;
    private int savedPage = 0;

    private PlayWindowViewModule(View v) {
        super(v);
        holders = new ArrayList<>();
        windows = new ArrayList<>();
        dragSnapshot = new HashMap<>();
        closedCameras = new HashMap<>();
    }

    public static PlayWindowViewModule create(View v) {
        PlayWindowViewModule viewModule = new PlayWindowViewModule(v);
        viewModule.setUp();
        return viewModule;
    }

    @Override
    protected void initViews() {
        // The root of play_window_group_layout is the WindowGroup. Its picture-in-picture child
        // is left out, so the list holds the windows of serials 0 to 15.
        windowGroup = (WindowGroup) getView();
        windowGroup.initWithWindowMode(4);
        for (int i = 0; i < windowGroup.getChildCount(); i++) {
            View child = windowGroup.getChildAt(i);
            if (child != windowGroup.getPipLayout()) {
                PlayItemHolder holder = PlayItemHolder.create(child);
                // The holder marks its window selected, which the control listener takes as a
                // window that always plays live; the grid windows follow the play mode.
                holder.getPlayItem().setSelected(false);
                holders.add(holder);
                windows.add(holder.getPlayItem());
            }
        }
        // The picture-in-picture window stays selected: it plays live beside playback.
        pipHolder = PlayItemHolder.create(windowGroup.getPipLayout());
        pipWindow = pipHolder.getPlayItem();
    }

    @Override
    protected void initListeners() {
        PlayItemHolder.PlayItemListener itemListener = createItemListener();
        PlayItemContainer.WindowSelectedListener selectionListener = createSelectionListener();
        for (PlayItemHolder holder : holders) {
            holder.setListener(itemListener);
            holder.getPlayItemContainer().setOnWindowSelectedListener(selectionListener);
            // Taps go on to the WindowGroup, whose tap and double-tap gestures act on the windows.
            holder.getPlayItemContainer().setClickable(false);
        }
        windowGroup.setOnWindowLongClickListener(createDragListener());
        pipHolder.setListener(itemListener);
        windowGroup.setOnWindowSwapListener(new WindowGroup.WindowSwapListener() {
            @Override
            public void onWindowSwapped(PlayItemContainer w1, PlayItemContainer w2) {
                // The windows changed serials: their cameras take the new window numbers.
                for (PlayWindow window : new PlayWindow[]{findWindow(w1), findWindow(w2)}) {
                    if (window.getCamera() != null) {
                        setWindowNo(window.getCamera(), getWindowNo(window));
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        selectedWindow = findWindow(windowGroup.getCurrentWindow());
        LayoutObservable.getInstance().addObserver(this);
        TimeBarMoveUpObservable.getInstance().addObserver(this);
        FisheyeCloseObservable.getInstance().addObserver(this);
        SearchRecordObservable.getInstance().addObserver(this);
        SearchRecordSyncObservable.getInstance().addObserver(this);
    }

    private PlayItemHolder.PlayItemListener createItemListener() {
        return new PlayItemHolder.PlayItemListener() {
            @Override
            public void onItemClicked(PlayWindow item) {
                // Grid windows are selected by WindowGroup when the touch goes down; the
                // picture-in-picture window takes the selection by a tap, with the live toolbar.
                if (item == pipWindow && pipWindow.getCamera() != null) {
                    selectWindow(pipWindow);
                    PipStatusObservable.getInstance().notifyPipStatus(true);
                }
            }

            @Override
            public void onRefreshClicked(PlayWindow item, boolean refreshEnabled) {
                // The refresh button shows on a failed window: its camera is played again.
                if (item.getCamera() != null) {
                    if (item.getWindowStatus() != WindowStatusEnum.IDLE) {
                        controlListener.stopPlay(item, false);
                    }
                    startWindow(item);
                    notifyPlayingState();
                }
            }

            @Override
            public void onItemShown(PlayWindow item) {
            }

            @Override
            public void onItemHidden(PlayWindow item, boolean refreshEnabled) {
            }
        };
    }

    private PlayItemContainer.WindowSelectedListener createSelectionListener() {
        return new PlayItemContainer.WindowSelectedListener() {
            @Override
            public void onWindowSelected(boolean windowSelected, PlayItemContainer itemContainer) {
                if (windowSelected) {
                    if (selectedWindow == pipWindow) {
                        PipStatusObservable.getInstance().notifyPipStatus(false);
                    }
                    selectWindow(findWindow(itemContainer));
                }
            }
        };
    }

    private WindowGroup.WindowLongClickListener createDragListener() {
        return new WindowGroup.WindowLongClickListener() {
            @Override
            public void onDragStart(PlayItemContainer currentWindow) {
                dragging = true;
                notifyScrollState();
            }

            @Override
            public void onDragOver(PlayItemContainer currentWindow, PlayItemContainer hoverWindow) {
            }

            @Override
            public void onDragEnd() {
                dragging = false;
                notifyScrollState();
            }

            @Override
            public void onWindowClick(int windowSerail, PlayItemContainer currentWindow, int windowMode, int event) {
                // A double click shows the window alone in full screen; the next one, like the
                // narrow button, brings the grid back.
                if (fullScreen) {
                    LayoutObservable.getInstance().notifyFullScreenNarrowButton();
                } else {
                    fullScreen = true;
                    windowGroup.setLastWindowMode(windowMode);
                    windowGroup.setWindowMode(1);
                    FullScreenStateObservable.getInstance().notifyEnterFullScreen();
                }
            }
        };
    }

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Only the page on screen plays: showing it publishes its selected window and plays its
     * cameras, hiding it stops its windows and keeps their cameras.
     */
    public void setPageShown(boolean shown) {
        pageShown = shown;
        if (shown) {
            WindowSelectedObservable.getInstance().notifyWindowSelected(selectedWindow);
            refreshWindows();
        } else {
            stopAllWindows(false);
        }
    }

    public void setControlListener(PlaybackControl controlListener) {
        this.controlListener = controlListener;
        // It follows picture-in-picture entering and leaving.
        controlListener.setSyncEnabled(true);
    }

    public void setControlListener(WalkieListener walkieListener) {
        this.walkieListener = walkieListener;
    }

    public void setFishEyeControl(PtzControl fishEyeControl) {
        this.fishEyeControl = fishEyeControl;
    }

    /**
     * Closes fisheye correction on the window that owns the surface, if it is open there.
     * resetButtons also clears the selected fisheye mode on the panels.
     */
    public void exitFishEye(boolean resetButtons, SurfaceView surface) {
        PlayWindow window = findWindow(surface);
        if (window == null || fishEyeControl == null || !window.getWindowParam().isFishOpen()) {
            return;
        }
        fishEyeControl.attachWindow(window);
        fishEyeControl.closeCorrection();
        window.getSurfaceView().setOnTouchListener(null);
        window.getWindowParam().setFishOpen(false);
        updateTouchState();
        if (resetButtons) {
            fishEyeControl.setModeSelected(0, false);
        }
    }

    public void stopPtzZoomIfActive() {
        if (zoomWindow != null) {
            closePtzZoom();
            Ptz3DZoomCloseObservable.getInstance().notifyClosed();
        }
    }

    /**
     * enabled false (screen inactive) stops every window of this page and keeps its camera, so
     * getCameraBundles still lists it and refresh plays it again. Enabling starts nothing.
     */
    public void refreshAllWindows(boolean enabled) {
        if (!enabled) {
            stopAllWindows(false);
        }
    }

    /**
     * Places each camera in the window its live view (or playback) window number names.
     */
    public void restoreLiveCameras(List<IUICamera> cameras) {
        Map<Integer, IUICamera> placed = new HashMap<>();
        for (IUICamera camera : cameras) {
            int windowNo = playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW ? camera.getLiveViewWindowNo() : camera.getPlaybackWindowNo();
            placed.put(windowNo % WINDOWS_PER_PAGE, camera);
        }
        placeCameras(placed);
    }

    /**
     * Plays every placed camera whose window is idle.
     */
    public void refreshWindows() {
        for (PlayWindow window : windows) {
            if (window.getCamera() != null && window.getWindowStatus() == WindowStatusEnum.IDLE) {
                startWindow(window);
            }
        }
        notifyPlayingState();
    }

    public PlayWindow getSelectedWindow() {
        return selectedWindow;
    }

    public List<PlayWindow> getWindowList() {
        return windows;
    }

    /**
     * Stops and empties every window of this page, and forgets the cameras kept by "close all".
     */
    public void clearCameraBundles() {
        placeCameras(new HashMap<Integer, IUICamera>());
        closedCameras.clear();
    }

    /**
     * The cameras of this page with their window numbers, in window serial order.
     */
    public List<SerializableCamera> getCameraBundles() {
        List<SerializableCamera> bundles = new ArrayList<>();
        for (int serial = 0; serial < WINDOWS_PER_PAGE; serial++) {
            PlayWindow window = findWindow(serial);
            if (window != null && window.getCamera() != null) {
                bundles.add(new SerializableCamera(window.getCamera(), getWindowNo(window)));
            }
        }
        return bundles;
    }

    /**
     * Plays the cameras back from the given time, in list order from window 0, over the day that
     * holds the time. The alarm, when given, chooses the record position.
     */
    public void startPlaybackWithCameras(IUIDevice alarm, List<IUICamera> cameras, long time) {
        stopAllWindows(false);
        Map<Integer, IUICamera> placed = new HashMap<>();
        for (int i = 0; i < cameras.size() && i < WINDOWS_PER_PAGE; i++) {
            placed.put(i, cameras.get(i));
        }
        placeCameras(placed);
        for (PlayWindow window : windows) {
            if (window.getCamera() != null) {
                UIWindowParam param = window.getWindowParam();
                param.setAlarmInfo(alarm);
                param.setPlayBackStartTime(DateUtil.getDayStart(time));
                param.setPlaybackEndTime(DateUtil.getDayEnd(time));
                param.setCurrentPlaybackTime(time);
            }
        }
        refreshWindows();
    }

    /**
     * Plays the cameras in list order from window 0.
     */
    public void openCameraList(List<IUICamera> cameras) {
        Map<Integer, IUICamera> placed = new HashMap<>();
        for (int i = 0; i < cameras.size() && i < WINDOWS_PER_PAGE; i++) {
            placed.put(i, cameras.get(i));
        }
        placeCameras(placed);
        refreshWindows();
    }

    /**
     * Places each camera in the window its selected window number names.
     */
    public void onCamerasSelected(List<IUICamera> cameras) {
        Map<Integer, IUICamera> placed = new HashMap<>();
        int side = 1;
        for (IUICamera camera : cameras) {
            int windowNo = playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW ? camera.getLiveViewSelectedWindowNo() : camera.getPlaybackSelectedWindowNo();
            placed.put(windowNo % WINDOWS_PER_PAGE, camera);
            side = Math.max(side, (int) Math.ceil(Math.sqrt(windowNo % WINDOWS_PER_PAGE + 1)));
        }
        placeCameras(placed);
        // In live view the split fits the highest window taken on this page, by the camera
        // list's rule; the page split the camera list keeps process-wide is worked out for its
        // own selection, which an alarm's cameras never join. One split for playback.
        Integer windowMode = playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW
                ? Integer.valueOf(side)
                : Integer.valueOf(CameraSelectionManager.getInstance().getWindowType());
        if (!cameras.isEmpty() && windowMode != null) {
            windowGroup.setWindowMode(windowMode);
        }
    }

    public void saveWindowModeAndPage() {
        savedWindowMode = windowGroup.getWindowMode();
        savedPage = windowGroup.getCurrentPage();
    }

    /**
     * Dragging a view shows the whole grid while over the pages, marking the windows it would
     * fill, and the saved layout again while outside.
     */
    public void onViewDragging(List<IUIViewItem> viewItems, boolean inside) {
        if (inside) {
            windowGroup.setCurrentPage(0);
            windowGroup.setWindowMode(4);
        } else {
            restoreWindowModeAndPage();
        }
        markDropTargets(viewItems, inside);
    }

    /**
     * A view dropped on the pages replaces their cameras; dropped outside, the layout goes back.
     */
    public void onPlayModelsLoaded(List<IUIViewItem> viewItems, boolean inside) {
        markDropTargets(viewItems, false);
        if (inside) {
            openModels(viewItems);
        } else {
            restoreWindowModeAndPage();
        }
        savedWindowMode = 0;
    }

    /**
     * Places each view item's camera in the window its index names.
     */
    public void openModels(List<IUIViewItem> viewItems) {
        Map<Integer, IUICamera> placed = new HashMap<>();
        for (IUIViewItem viewItem : viewItems) {
            placed.put(viewItem.getIndex() % WINDOWS_PER_PAGE, viewItem.getCamera());
        }
        placeCameras(placed);
    }

    /**
     * Records each camera's window number; stopWindows then stops the windows, clearing their
     * cameras when clearWindows is set.
     */
    public void saveWindowState(boolean stopWindows, boolean clearWindows) {
        for (PlayWindow window : windows) {
            if (window.getCamera() != null) {
                setWindowNo(window.getCamera(), getWindowNo(window));
            }
        }
        if (stopWindows) {
            stopAllWindows(clearWindows);
        }
    }

    public void stopAllWindows(boolean clearWindows) {
        for (PlayWindow window : windows) {
            if (clearWindows && window.getCamera() != null) {
                controlListener.stopPlay(window, true);
                window.showIdleState();
            } else if (window.getWindowStatus() != WindowStatusEnum.IDLE) {
                controlListener.stopPlay(window, false);
            }
        }
        notifyPlayingState();
    }

    /**
     * Marks the window under the screen point as the drop target.
     */
    public void updateDragTarget(int x, int y) {
        PlayWindow target = findDropTarget(x, y);
        for (PlayWindow window : windows) {
            window.getItemContainer().setWindowReplaceable(window == target);
        }
    }

    public boolean isPointInGroup(int x, int y) {
        int[] location = new int[2];
        windowGroup.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + windowGroup.getWidth(), location[1] + windowGroup.getHeight()).contains(x, y);
    }

    /**
     * A camera dropped on a window of the page on screen replaces that window's camera, becomes
     * the selected window and plays.
     */
    public void onCameraDragEnd(IUICamera camera, int x, int y, boolean inside) {
        PlayWindow target = findDropTarget(x, y);
        for (PlayWindow window : windows) {
            window.getItemContainer().setWindowReplaceable(false);
        }
        dragSnapshot.clear();
        if (!pageShown || !inside || camera == null || target == null) {
            return;
        }
        if (target.getCamera() != null) {
            controlListener.stopPlay(target, true);
        }
        target.setCamera(camera);
        setWindowNo(camera, getWindowNo(target));
        windowGroup.setCurrentWindow(target.getItemContainer());
        startWindow(target);
        notifyPlayingState();
    }

    public void saveWindowSnapshot() {
        dragSnapshot.clear();
        for (PlayWindow window : windows) {
            PlayItemContainer container = window.getItemContainer();
            if (container.getVisibility() == View.VISIBLE) {
                int[] location = new int[2];
                container.getLocationOnScreen(location);
                dragSnapshot.put(window, new Rect(location[0], location[1], location[0] + container.getWidth(), location[1] + container.getHeight()));
            }
        }
    }

    /**
     * Page scrolling waits while a window is dragged, enlarged or in 3D zoom.
     */
    public boolean isWindowIdle() {
        return !dragging && enlargeWindow == null && zoomWindow == null;
    }

    public boolean hasAnyCamera() {
        for (PlayWindow window : windows) {
            if (window.getCamera() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The "close all" toggle: closeAll takes every camera off and keeps it; otherwise the kept
     * cameras come back and the page on screen plays them.
     */
    public void resumeFromPip(boolean closeAll) {
        if (closeAll) {
            for (PlayWindow window : windows) {
                if (window.getCamera() != null) {
                    closedCameras.put(window.getWindowSerial(), window.getCamera());
                }
            }
            placeCameras(new HashMap<Integer, IUICamera>());
            notifyPlayingState();
            if (pageShown) {
                LayoutObservable.getInstance().notifyCloseAll(true);
            }
        } else {
            placeCameras(closedCameras);
            closedCameras = new HashMap<>();
            if (pageShown) {
                refreshWindows();
                LayoutObservable.getInstance().notifyResumeAll(true);
            }
        }
    }

    /**
     * Release: stops every window and stops listening.
     */
    public void release() {
        LayoutObservable.getInstance().deleteObserver(this);
        TimeBarMoveUpObservable.getInstance().deleteObserver(this);
        FisheyeCloseObservable.getInstance().deleteObserver(this);
        SearchRecordObservable.getInstance().deleteObserver(this);
        SearchRecordSyncObservable.getInstance().deleteObserver(this);
        stopAllWindows(false);
    }

    /**
     * Called after a window stopped: whatever was open on it is closed and it shows idle.
     */
    public void refreshWindow(PlayWindow window) {
        if (window == enlargeWindow) {
            stopEnlarge();
        }
        if (window == zoomWindow) {
            stopPtzZoomIfActive();
        }
        if (window == talkWindow) {
            walkieListener.stopWalkie(window);
            endWalkie();
        }
        exitFishEye(true, window.getSurfaceView());
        if (playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW) {
            window.showLiveIdleState();
        } else {
            window.showIdleState();
        }
        PlayBackStoppedObservable.getInstance().notifyStopped(window.getSurfaceView());
        if (window == selectedWindow && pageShown) {
            PtzAutoPatrolCloseObservable.getInstance().notifyClosed();
            // In live view the toolbars read the stopped state from the selected window; in
            // playback, selecting also refreshes the storage and transcoding panels.
            if (playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW) {
                WindowSelectedObservable.getInstance().notifyWindowSelected(window);
            }
        }
        notifyPlayingState();
    }

    /**
     * A capture was saved: the selected window blinks.
     */
    public void takePicture() {
        final ImageView flashView = selectedWindow.getItemContainer().getFlashImageView();
        flashView.setVisibility(View.VISIBLE);
        flashView.postDelayed(new Runnable() {
            @Override
            public void run() {
                flashView.setVisibility(View.GONE);
            }
        }, 200);
    }

    public void onLiveStatusChanged(boolean success, String errorMessage, UIWindowParam windowParam) {
        PlayWindow window = findWindow(windowParam);
        if (window == null) {
            return;
        }
        window.handleLivePlayResult(success, errorMessage);
        // The sound, on by default, plays from the selected window only.
        if (success && window == selectedWindow) {
            openAudio(window);
        }
        // The selected window is published again so the panels pick up its player.
        if (window == selectedWindow && pageShown) {
            WindowSelectedObservable.getInstance().notifyWindowSelected(window);
            if (success) {
                SimpleObservable.getInstance().notifyUpdate();
            }
        }
        notifyPlayingState();
    }

    public void onStreamChanged(PlayWindow window, boolean success, String errorMessage) {
        if (!success) {
            showToast(errorMessage);
        }
        if (window == selectedWindow && pageShown) {
            WindowSelectedObservable.getInstance().notifyWindowSelected(window);
        }
    }

    public void onLiveViewError(PlayWindow window, String errorMessage) {
        window.showFailure(errorMessage);
        notifyPlayingState();
    }

    /**
     * The player reported a record error: recording stops on that window.
     */
    public void onRecordError(PlayWindow window, String errorMessage) {
        showToast(errorMessage);
        controlListener.stopRecord(window);
    }

    public void onPlaybackStatusChanged(boolean success, String errorMessage, UIWindowParam windowParam) {
        PlayWindow window = findWindow(windowParam);
        if (window == null) {
            return;
        }
        window.handlePlayResult(success, errorMessage);
        if (success) {
            PlayBackSurfaceObservable.getInstance().notifySurface(window.getItemContainer().getSurfaceView());
            if (window == selectedWindow && pageShown) {
                AsyncFisheyeObservable.getInstance().notifyAsyncFisheye();
            }
        }
        notifyPlayingState();
    }

    public void onPlaybackError(PlayWindow window, String errorMessage) {
        // The player error callback may not find its window.
        if (window == null) {
            return;
        }
        window.showFailure(errorMessage);
        notifyPlayingState();
    }

    /**
     * The record ran out: the window stops and keeps its camera.
     */
    public void onPlaybackFinished(SurfaceView surface) {
        PlayWindow window = findWindow(surface);
        if (window != null) {
            controlListener.stopPlay(window, false);
        }
    }

    /**
     * A seek or stream switch went through on a playing window.
     */
    public void onSeek(PlayWindow window) {
        window.getWindowParam().setSeeking(false);
        window.setWindowStatus(WindowStatusEnum.PLAYING);
        window.refreshInfoText();
    }

    public void onWalkieSuccess() {
        talkWindow.getItemContainer().setVoiceFrameVisible(true);
        VoiceStartedObservable.getInstance().notifyVoiceStarted(talkWindow.getItemContainer().getSurfaceView());
    }

    public void onWalkieFailed(String errorMessage) {
        showToast(errorMessage);
        endWalkie();
    }

    /**
     * Comes from the audio engine's thread, so the window work is posted to the UI thread.
     */
    public void onWalkieException() {
        getView().post(new Runnable() {
            @Override
            public void run() {
                if (talkWindow != null) {
                    walkieListener.stopWalkie(talkWindow);
                    endWalkie();
                    showToastById(R.string.kTwoWayAudioStopped);
                }
            }
        });
    }

    /**
     * Mode changes reach every page; the toolbar requests only the page on screen, for its
     * selected window.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof TimeBarMoveUpObservable) {
            seekSelectedWindow((Long) data);
            return;
        }
        if (observable instanceof FisheyeCloseObservable) {
            if (pageShown) {
                exitFishEye(true, selectedWindow.getSurfaceView());
            }
            return;
        }
        if (observable instanceof SearchRecordObservable) {
            searchSelectedWindow();
            return;
        }
        if (observable instanceof SearchRecordSyncObservable) {
            if (pageShown && playMode == PLAY_MODE.PLAY_MODE_PLAYBACK && isStreaming(selectedWindow)) {
                controlListener.startTranscodedPlayback(selectedWindow);
            }
            return;
        }
        LayoutObservable.Event event = (LayoutObservable.Event) data;
        switch (event.type) {
            case OBSERVABLE_CHANGE_LIVEVIEW:
                changePlayMode(PLAY_MODE.PLAY_MODE_LIVEVIEW);
                return;
            case OBSERVABLE_CHANGE_PLAYBACK:
                changePlayMode(PLAY_MODE.PLAY_MODE_PLAYBACK);
                return;
            case OBSERVABLE_ENTER_PIP_BUTTON:
                if (pageShown && isStreaming(selectedWindow)) {
                    openPip(selectedWindow);
                }
                return;
            case OBSERVABLE_EXIT_PIP_BUTTON:
                if (pipWindow.getCamera() != null) {
                    closePip();
                }
                return;
            case OBSERVABLE_FULL_SCREEN_NARROW_BUTTON:
                if (fullScreen) {
                    fullScreen = false;
                    windowGroup.initWithWindowMode(windowGroup.getLastWindowMode());
                }
                return;
            default:
                break;
        }
        if (!pageShown || selectedWindow.getCamera() == null) {
            return;
        }
        PlayWindow window = selectedWindow;
        switch (event.type) {
            case OBSERVABLE_FULL_SCREEN_CAPTURE_BUTTON:
                controlListener.capturePicture(window);
                break;
            case OBSERVABLE_FULL_SCREEN_RECORD_BUTTON:
                if (window.isRecording()) {
                    controlListener.stopRecord(window);
                } else {
                    controlListener.startRecord(window);
                }
                break;
            case OBSERVABLE_FULL_SCREEN_SOUND_BUTTON:
                boolean liveView = isLive(window);
                if (!window.isAudioOpen()) {
                    if (controlListener.openAudio(window, liveView)) {
                        window.setAudioOpen(true);
                    }
                } else if (controlListener.closeAudio(window, liveView)) {
                    window.setAudioOpen(false);
                }
                break;
            case OBSERVABLE_FULL_SCREEN_ENLARGE_BUTTON:
                if (enlargeWindow != null) {
                    stopEnlarge();
                } else if (isStreaming(window)) {
                    startEnlarge(window);
                }
                break;
            case OBSERVABLE_FULL_SCREEN_VOICE_TALK_OPEN:
                toggleWalkie(window);
                break;
            case OBSERVABLE_LIVE_VIEW_STREAM_HD_BUTTON:
                controlListener.setQuality(window, 0);
                break;
            case OBSERVABLE_LIVE_VIEW_STREAM_SD_BUTTON:
                controlListener.setQuality(window, 1);
                break;
            case OBSERVABLE_LIVE_VIEW_STREAM_FLUENT_BUTTON:
                controlListener.setQuality(window, 2);
                break;
            case OBSERVABLE_PLAY_BACK_SPEED_FOUR_BUTTON:
                changeSpeed(window, PLAYBACK_SPEED.FOURFOLD);
                break;
            case OBSERVABLE_PLAY_BACK_SPEED_TWO_BUTTON:
                changeSpeed(window, PLAYBACK_SPEED.DOUBLE);
                break;
            case OBSERVABLE_PLAY_BACK_SPEED_ONE_BUTTON:
                changeSpeed(window, PLAYBACK_SPEED.ONE);
                break;
            case OBSERVABLE_PLAY_BACK_SPEED_HALF_BUTTON:
                changeSpeed(window, PLAYBACK_SPEED.HALF);
                break;
            case OBSERVABLE_PLAY_BACK_SPEED_QUARTER_BUTTON:
                changeSpeed(window, PLAYBACK_SPEED.QUARTER);
                break;
            case OBSERVABLE_FULL_SCREEN_PAUSE_BUTTON:
                if (window.getWindowStatus() == WindowStatusEnum.PAUSE) {
                    controlListener.resumePlayback(window);
                } else {
                    controlListener.pausePlayback(window);
                }
                break;
            case OBSERVABLE_PLAY_BACK_STREAM_MAIN_BUTTON:
                controlListener.changePlaybackQuality(window, UIWindowParam.PLAYBACK_STREAM_MAIN);
                break;
            case OBSERVABLE_PLAY_BACK_STREAM_SUB_BUTTON:
                controlListener.changePlaybackQuality(window, UIWindowParam.PLAYBACK_STREAM_SUB);
                break;
            case OBSERVABLE_FULL_SCREEN_FISHEYE_PTZ_BUTTON:
                openFishEye(window, 0x0100);
                break;
            case OBSERVABLE_FULL_SCREEN_FISHEYE_180_BUTTON:
                openFishEye(window, 0x0200);
                break;
            case OBSERVABLE_FULL_SCREEN_FISHEYE_360_BUTTON:
                openFishEye(window, 0x0300);
                break;
            case OBSERVABLE_FULL_SCREEN_FISHEYE_PANO_BUTTON:
                openFishEye(window, 0x0400);
                break;
            case OBSERVABLE_FULL_SCREEN_ASYNCHRO_BUTTON:
                toggleSyncPlayback(window);
                break;
            case OBSERVABLE_PTZ_3D_ZOOM:
                LiveViewConstant.PTZ_3D_Zoom zoom = (LiveViewConstant.PTZ_3D_Zoom) event.data.getSerializable("ptz_3d_zoom");
                if (zoom == LiveViewConstant.PTZ_3D_Zoom.PTZ_3D_Zoom_Start) {
                    openPtzZoom(window);
                } else if (zoomWindow != null) {
                    closePtzZoom();
                }
                break;
            default:
                break;
        }
    }

    private PlayWindow findWindow(int serial) {
        for (PlayWindow window : windows) {
            if (window.getWindowSerial() == serial) {
                return window;
            }
        }
        return null;
    }

    private PlayWindow findWindow(PlayItemContainer container) {
        for (PlayWindow window : windows) {
            if (window.getItemContainer() == container) {
                return window;
            }
        }
        return null;
    }

    private PlayWindow findWindow(UIWindowParam windowParam) {
        for (PlayWindow window : windows) {
            if (window.getWindowParam() == windowParam) {
                return window;
            }
        }
        return pipWindow.getWindowParam() == windowParam ? pipWindow : null;
    }

    private PlayWindow findWindow(SurfaceView surface) {
        for (PlayWindow window : windows) {
            if (window.getSurfaceView() == surface) {
                return window;
            }
        }
        return null;
    }

    private PlayWindow findDropTarget(int x, int y) {
        for (Map.Entry<PlayWindow, Rect> entry : dragSnapshot.entrySet()) {
            if (entry.getValue().contains(x, y)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The window's number across the pages, which the cameras keep as their window number.
     */
    public int getWindowNo(PlayWindow window) {
        return groupIndex * WINDOWS_PER_PAGE + window.getWindowSerial();
    }

    private void setWindowNo(IUICamera camera, int windowNo) {
        if (playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW) {
            camera.setLiveViewWindowNo(windowNo);
        } else {
            camera.setPlaybackWindowNo(windowNo);
        }
    }

    private boolean isStreaming(PlayWindow window) {
        return window.getWindowStatus() == WindowStatusEnum.PLAYING || window.getWindowStatus() == WindowStatusEnum.PAUSE;
    }

    private void startWindow(PlayWindow window) {
        controlListener.startPlay(window, window.getWindowParam().getStreamType());
    }

    /**
     * Gives each window the camera mapped to its serial: windows losing their camera are stopped
     * and cleared first, so a camera moving between windows keeps the number set last.
     */
    private void placeCameras(Map<Integer, IUICamera> cameras) {
        for (PlayWindow window : windows) {
            IUICamera camera = window.getCamera();
            if (camera != null && camera != cameras.get(window.getWindowSerial())) {
                controlListener.stopPlay(window, true);
                window.showIdleState();
            }
        }
        for (PlayWindow window : windows) {
            IUICamera camera = cameras.get(window.getWindowSerial());
            if (camera != null && window.getCamera() != camera) {
                window.setCamera(camera);
                setWindowNo(camera, getWindowNo(window));
                window.showIdleState();
            }
        }
    }

    private void selectWindow(PlayWindow window) {
        if (window == selectedWindow) {
            return;
        }
        if (enlargeWindow != null) {
            stopEnlarge();
        }
        stopPtzZoomIfActive();
        if (selectedWindow.isAudioOpen() && isStreaming(selectedWindow)) {
            controlListener.closeAudio(selectedWindow, isLive(selectedWindow));
        }
        selectedWindow = window;
        openAudio(window);
        if (pageShown) {
            WindowSelectedObservable.getInstance().notifyWindowSelected(window);
        }
    }

    /**
     * Turns the player's sound on for a playing window whose sound is open.
     */
    private void openAudio(PlayWindow window) {
        if (window.isAudioOpen() && window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            controlListener.openAudio(window, isLive(window));
        }
    }

    /**
     * Grid windows follow the play mode; the picture-in-picture window is always live.
     */
    private boolean isLive(PlayWindow window) {
        return playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW || window == pipWindow;
    }

    /**
     * The camera of the played-back window plays live in the floating picture-in-picture window.
     */
    private void openPip(PlayWindow window) {
        pipWindow.setCamera(window.getCamera());
        pipWindow.getItemContainer().setVisibility(View.VISIBLE);
        pipWindow.getItemContainer().bringToFront();
        startWindow(pipWindow);
        PipWindowObservable.getInstance().notifyPipWindow(pipWindow);
    }

    /**
     * The live window stops and hides; the selection goes back to the grid.
     */
    private void closePip() {
        if (selectedWindow == pipWindow) {
            PipStatusObservable.getInstance().notifyPipStatus(false);
            selectWindow(findWindow(windowGroup.getCurrentWindow()));
        }
        controlListener.stopPlay(pipWindow, true);
        pipWindow.setCamera(null);
        pipWindow.showLiveIdleState();
        pipWindow.getItemContainer().setVisibility(View.GONE);
        PipWindowObservable.getInstance().notifyCleared();
    }

    private void restoreWindowModeAndPage() {
        if (savedWindowMode != 0) {
            windowGroup.setCurrentPage(savedPage);
            windowGroup.setWindowMode(savedWindowMode);
        }
    }

    private void markDropTargets(List<IUIViewItem> viewItems, boolean marked) {
        Set<Integer> serials = new HashSet<>();
        for (IUIViewItem viewItem : viewItems) {
            serials.add(viewItem.getIndex() % WINDOWS_PER_PAGE);
        }
        for (PlayWindow window : windows) {
            window.getItemContainer().setWindowReplaceable(marked && serials.contains(window.getWindowSerial()));
        }
    }

    /**
     * Windows are stopped in the old mode, since the control listener routes the stop by mode,
     * and keep their cameras. The pages share the players' mode, which a page told earlier has
     * switched already, so it is set back to the old mode for the stop.
     */
    private void changePlayMode(PLAY_MODE mode) {
        if (mode == playMode) {
            return;
        }
        controlListener.setPlayMode(playMode);
        stopAllWindows(false);
        playMode = mode;
        controlListener.setPlayMode(mode);
    }

    private void seekSelectedWindow(long time) {
        if (!pageShown || playMode != PLAY_MODE.PLAY_MODE_PLAYBACK || !isStreaming(selectedWindow)) {
            return;
        }
        Calendar seekTime = Calendar.getInstance();
        seekTime.setTimeInMillis(time);
        controlListener.seekTo(selectedWindow, seekTime);
    }

    /**
     * The storage panel set the selected window's day and record position: its playback starts
     * again from the start of that day.
     */
    private void searchSelectedWindow() {
        if (!pageShown || playMode != PLAY_MODE.PLAY_MODE_PLAYBACK || selectedWindow.getCamera() == null) {
            return;
        }
        if (selectedWindow.getWindowStatus() != WindowStatusEnum.IDLE) {
            controlListener.stopPlay(selectedWindow, false);
        }
        UIWindowParam param = selectedWindow.getWindowParam();
        param.setCurrentPlaybackTime(param.getPlayBackStartTime().getTimeInMillis());
        startWindow(selectedWindow);
        notifyPlayingState();
    }

    /**
     * The sync button: the other streaming windows join the selected window's sync group, or,
     * while synchronised, every window leaves it.
     */
    private void toggleSyncPlayback(PlayWindow window) {
        if (playMode != PLAY_MODE.PLAY_MODE_PLAYBACK) {
            return;
        }
        for (PlayWindow other : windows) {
            if (syncPlayback) {
                if (isStreaming(other)) {
                    controlListener.closeSyncGroup(other);
                }
            } else if (other != window && isStreaming(other)) {
                controlListener.openSyncGroup(other, window);
            }
        }
        syncPlayback = !syncPlayback;
    }

    private void changeSpeed(PlayWindow window, PLAYBACK_SPEED speed) {
        if (playMode != PLAY_MODE.PLAY_MODE_PLAYBACK || window.getWindowStatus() != WindowStatusEnum.PLAYING) {
            return;
        }
        window.setPlaySpeed(speed);
        controlListener.changePlaySpeed(window, speed.index);
        SpeedChangeObservable.getInstance().notifySpeedChanged(window.getItemContainer().getSurfaceView());
    }

    /**
     * While enlarged, a pinch on the window zooms and a drag pans. The group stops taking touches
     * so it does not start a window drag.
     */
    private void startEnlarge(final PlayWindow window) {
        listenGestures(window, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                controlListener.setZoomAt(window, detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        }, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                controlListener.setPanOffset(window, distanceX, distanceY);
                return true;
            }
        });
        enlargeWindow = window;
        window.getWindowParam().setIsEnlargeOpen(true);
        updateTouchState();
        EnlargeStartedObservable.getInstance().notifyEnlargeStarted(window.getItemContainer().getSurfaceView());
    }

    /**
     * The window's surface takes the touches: pinches go to the scale listener, drags to the
     * other.
     */
    private void listenGestures(PlayWindow window, ScaleGestureDetector.OnScaleGestureListener pinchListener, GestureDetector.OnGestureListener dragListener) {
        final ScaleGestureDetector pinchDetector = new ScaleGestureDetector(getContext(), pinchListener);
        final GestureDetector dragDetector = new GestureDetector(getContext(), dragListener);
        window.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                pinchDetector.onTouchEvent(event);
                if (!pinchDetector.isInProgress()) {
                    dragDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    private void stopEnlarge() {
        PlayWindow window = enlargeWindow;
        enlargeWindow = null;
        window.getSurfaceView().setOnTouchListener(null);
        controlListener.closeZoom(window);
        window.getWindowParam().setIsEnlargeOpen(false);
        updateTouchState();
        EnlargeStoppedObservable.getInstance().notifyEnlargeStopped(window.getItemContainer().getSurfaceView());
    }

    private void openPtzZoom(PlayWindow window) {
        if (window.getWindowStatus() != WindowStatusEnum.PLAYING) {
            return;
        }
        window.set3DZoomListener(new PTZ3DZoomFrame.On3DZoomActionListener() {
            @Override
            public void onZoomAction(int startX, int startY, int currentX, int currentY) {
                Ptz3DZoomCmdObservable.getInstance().notifyCommand(new PointRange(startX, startY, currentX, currentY));
            }
        });
        window.getItemContainer().getPTZ3DZoomFrame().setVisibility(View.VISIBLE);
        zoomWindow = window;
        updateTouchState();
    }

    private void closePtzZoom() {
        zoomWindow.getItemContainer().getPTZ3DZoomFrame().setVisibility(View.GONE);
        zoomWindow = null;
        updateTouchState();
    }

    /**
     * Fisheye modes: 0x0100 PTZ, 0x0200 180, 0x0300 360, 0x0400 panorama, as the fisheye panels
     * number them. E-zoom is closed first.
     */
    private void openFishEye(PlayWindow window, int mode) {
        if (fishEyeControl == null || !isStreaming(window) || window.getCamera().getFishType() == -1) {
            return;
        }
        if (enlargeWindow != null) {
            stopEnlarge();
        }
        fishEyeControl.attachWindow(window);
        if (window.getWindowParam().isFishOpen()) {
            fishEyeControl.closeCorrection();
        }
        fishEyeControl.openCorrection(window, mode, window.getCamera().getFishType());
        window.getItemContainer().getSurfaceView().setFishEyeOpen(true);
        window.getWindowParam().setFishOpen(true);
        fishEyeControl.setModeSelected(mode, true);
        listenFishEyeGestures(window, mode);
        updateTouchState();
    }

    /**
     * While correction is open, a drag moves the corrected view and a pinch scales it: the PTZ
     * mode zooms, the other modes widen their scan. Points go to the player as fractions of the
     * window.
     */
    private void listenFishEyeGestures(final PlayWindow window, final int mode) {
        listenGestures(window, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                fishEyeControl.attachWindow(window);
                if (mode == 0x0100) {
                    fishEyeControl.setPtzScale(window, detector.getScaleFactor());
                } else {
                    fishEyeControl.setWideScan(window, detector.getScaleFactor());
                }
                return true;
            }
        }, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                fishEyeControl.attachWindow(window);
                fishEyeControl.moveTo(window, toFishEyePoint(window, e2.getX() + distanceX, e2.getY() + distanceY), toFishEyePoint(window, e2.getX(), e2.getY()));
                return true;
            }
        });
    }

    private PTZParam toFishEyePoint(PlayWindow window, float x, float y) {
        PTZParam point = new PTZParam();
        point.fPTZPositionX = x / Math.max(1, window.getSurfaceView().getWidth());
        point.fPTZPositionY = y / Math.max(1, window.getSurfaceView().getHeight());
        return point;
    }

    /**
     * Two-way audio runs on one live window at a time; asking again on that window stops it. The
     * walkie control is built on first use and registers itself here.
     */
    private void toggleWalkie(PlayWindow window) {
        if (talkWindow != null) {
            PlayWindow stopped = talkWindow;
            walkieListener.stopWalkie(stopped);
            endWalkie();
            if (stopped == window) {
                return;
            }
        }
        if (playMode != PLAY_MODE.PLAY_MODE_LIVEVIEW || window.getWindowStatus() != WindowStatusEnum.PLAYING) {
            return;
        }
        if (walkieListener == null) {
            new WalkieControl(this);
        }
        talkWindow = window;
        window.getWindowParam().setIsVoiceTalkOpen(true);
        walkieListener.startWalkie(window);
    }

    private void endWalkie() {
        PlayWindow window = talkWindow;
        talkWindow = null;
        window.getWindowParam().setIsVoiceTalkOpen(false);
        window.getItemContainer().setVoiceFrameVisible(false);
        VoiceTalkObservable.getInstance().notifyVoiceTalkStopped(window);
    }

    private void updateTouchState() {
        boolean fishEyeOpen = false;
        for (PlayWindow window : windows) {
            fishEyeOpen = fishEyeOpen || window.getWindowParam().isFishOpen();
        }
        windowGroup.setIsTouchEnable(enlargeWindow == null && zoomWindow == null && !fishEyeOpen);
        notifyScrollState();
    }

    private void notifyScrollState() {
        if (pageShown) {
            UpdatePageScrollStateObservable.getInstance().notifyScrollState();
        }
    }

    /**
     * Tells whether the page on screen has a window playing, paused or starting.
     */
    private void notifyPlayingState() {
        if (!pageShown) {
            return;
        }
        boolean playing = false;
        for (PlayWindow window : windows) {
            WindowStatusEnum status = window.getWindowStatus();
            if (status == WindowStatusEnum.REQUEST_PLAYING || status == WindowStatusEnum.PLAYING || status == WindowStatusEnum.PAUSE) {
                playing = true;
            }
        }
        HavePlayingWindowsObservable.getInstance().notifyHavePlayingWindows(playing);
    }
}
