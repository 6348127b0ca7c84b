/*
 * Runs a set of play-window pages and reacts to app-wide observable events by starting live view
 * or playback, handling drags of views and cameras, and saving views or favorite cameras. The
 * constructor wraps each page module in a LivePlaybackController, shows the first page and
 * subscribes to six observables; release must be called later to unsubscribe and to free the pages
 * and controllers. All events enter through update, which dispatches on the observable's class
 * and, for layout events, on the event type. The play mode and the multi-select flag are kept in
 * one PlayState. Each page covers a range of 16 window numbers, so page n holds windows 16n to
 * 16n+15.
 */
package com.velvimex.hw.HD.control.video;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOViewItem;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.milanix.sdk.player.PLAY_MODE;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.ResourceBusinessImpl;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.business.core.CameraParamObservable;
import com.velvimex.hw.HD.business.core.CollectObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PreviewObservable;
import com.velvimex.hw.HD.business.core.RefreshCameraFavoriteStatusObservable;
import com.velvimex.hw.HD.business.core.RefreshViewFavoriteStatusObservable;
import com.velvimex.hw.HD.business.core.UpdatePageScrollStateObservable;
import com.velvimex.hw.HD.business.core.ViewPlayObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.model.ModifyView;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.component.WindowPageScrollView;
import com.velvimex.hw.HD.ui.entity.SerializableCamera;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIDevice;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.model.IUIViewItem;
import com.velvimex.hw.HD.ui.video.CameraListManager;
import com.velvimex.hw.HD.ui.video.CameraSelectionManager;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.PlayWindowViewModule;
import com.velvimex.hw.HD.ui.video.VideoWindowModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

public class PlayWindowController extends SessionErrorController
        implements WindowPageScrollView.PageSelectedListener, Observer
{
    /** View */
    private VideoWindowModule pageView;
    /** Play window page list */
    private List<PlayWindowViewModule> windowList;
    /** Current selected window module */
    private PlayWindowViewModule currentWindow;
    /** The playback control of each page, released with the pages */
    private List<LivePlaybackController> playbackControls = new ArrayList<LivePlaybackController>();

    /**
     * setPlayMode and onResourceToggle write this state; the camera and view-item filters read its
     * play mode to choose which window number to use.
     */
    private PlayState state = new PlayState();
    /**
     * initWindows runs before registerObservers, so windowList and currentWindow are already set
     * when the first event can arrive.
     */
    public PlayWindowController(View rootView)
    {
        pageView = VideoWindowModule.create(rootView);
        pageView.setPageSelectedListener(this);

        initWindows();
        registerObservers();
    }

    /**
     * Gives pages group indexes 0, 1, 2… in list order and one LivePlaybackController each; the
     * first page becomes current and shown. With no pages, currentWindow stays null.
     */
    private void initWindows()
    {
        windowList = pageView.getPageModules();
        int groupIndex = 0;
        for (PlayWindowViewModule window : pageView.getPageModules())
        {
            window.setGroupIndex(groupIndex);
            playbackControls.add(new LivePlaybackController(window));
            if (currentWindow == null)
            {
                currentWindow = window;
                currentWindow.setPageShown(true);
            }
            groupIndex++;
        }
    }

    /**
     * The old page is hidden before the new one is shown, so only one page is marked shown; index
     * must be a valid position in the page list.
     */
    @Override
    public void onPageSelected(int index)
    {
        currentWindow.setPageShown(false);
        currentWindow = pageView.getPageModules().get(index);
        currentWindow.setPageShown(true);
        pageView.selectIndicator(index);
    }

    public void stopCurrent()
    {
        currentWindow.stopPtzZoomIfActive();
    }

    /**
     * The bundle is not written; the cameras of all pages are put into TransientStore under
     * "PlayList" instead.
     */
    public void savePlayList(Bundle outState)
    {
        List<SerializableCamera> playList = collectPreviewCameras();
        TransientStore.getInstance().put("PlayList", playList);
    }

    /**
     * The same controller is given to every page, not only the current one.
     */
    public void setFisheyeController(FisheyeController fishEyeControl)
    {
        for (PlayWindowViewModule window : windowList)
        {
            window.setFishEyeControl(fishEyeControl);
        }
    }

    public void onViewChanged(IUIView view)
    {
        refreshViews(view);
    }

    /**
     * Builds a ModifyView named name, one item per window camera keeping its window number, and
     * adds it in the background. Nothing happens when no window holds a camera.
     */
    public void saveViewAs(final String name)
    {
        List<SerializableCamera> cameras = collectPreviewCameras();
        ModifyView modify;
        if (cameras.size() != 0)
        {
            DOViewItem[] ii = new DOViewItem[cameras.size()];

            modify = new ModifyView();
            for (int i = 0; i < cameras.size(); i++)
            {
                SerializableCamera cameraItem = cameras.get(i);
                // A null entry stops the copy, and the remaining array slots stay null.
                if (cameraItem == null)
                {
                    break;
                }
                DOViewItem item = new DOViewItem();
                item.windowNo = cameraItem.getWindowNO();
                // The cast needs the camera to be a DOCamera at run time.
                item.camera = (DOCamera)cameraItem.getCamera();
                ii[i] = item;
            }

            modify.name = name;
            modify.items = ii;
            // Each call runs the task on a new cached thread pool rather than AsyncTask's default
            // serial executor.
            new AddViewTask(modify).executeOnExecutor(Executors.newCachedThreadPool());

        }
    }

    /**
     Add view task
     */
    class AddViewTask extends AsyncTask
    {
        /**
         * The view to add, set once in the constructor.
         */
        private ModifyView viewInfo;
        public AddViewTask(ModifyView modify)
        {
            viewInfo = modify;
        }

        /**
         * Runs on the background thread. addView fills addViewError when it fails; the method
         * returns null on success and that error otherwise, so onAddViewResult treats null as
         * success.
         */
        protected ErrorInfo doAddView(Object... params)
        {
            ErrorInfo addViewError = new ErrorInfo(0, null);
            boolean addViewResult = SessionManager.getInstance().getUser().addView(viewInfo, addViewError);
            return (!addViewResult) ? addViewError : null;
        }

        /**
         * Runs on the UI thread. pageView.onPause is called before the task and pageView.onDestroy
         * after it, on success and on failure alike.
         */
        protected void onAddViewResult(ErrorInfo error)
        {
            LogUtil.logVerbose("playwindowcontrol", "========AddViewTask====onPostExecute==" + error);

            pageView.onDestroy();

            // Success logs the usage, tells view-favorite observers to refresh and shows a toast;
            // failure shows the described error and passes it to handleError.
            if (error == null)
            {
                UsageStats.logCreateView(false);
                RefreshViewFavoriteStatusObservable.getInstance().notifyChanged();
                pageView.showAddedToast();
            }
            else
            {
                String errorMessage = ErrorMessages.describe(error);
                new StringBuilder().append(errorMessage);
                pageView.showErrorToast(errorMessage);
                handleError(error);
            }
        }

        /**
         * AsyncTask is used raw, so values move as Object and are cast back in onPostExecute.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return doAddView(params);
        }

        @Override
        protected void onPostExecute(Object errorObject) {
            AddViewTask.this.onAddViewResult((ErrorInfo)errorObject);
        }

        /**
         * Runs on the UI thread before doInBackground starts.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pageView.onPause();
        }
    }

    /**
     * Runs ResourceBusinessImpl.loadCamera for one camera in the background and reports the
     * Boolean result on the UI thread.
     */
    class CollectTask extends AsyncTask
    {
        private DOCamera camera;

        public CollectTask(DOCamera camera){

            this.camera = camera;
        }

        protected Boolean doCollect(Object... params)
        {
            return ResourceBusinessImpl.getInstance().loadCamera(camera);
        }

        /**
         * On false, the error comes from ErrorManager's last error, and the message is prefixed
         * with the kAddingFailed string before the toast and handleError.
         */
        protected void onCollectResult(Boolean result)
        {
            pageView.onDestroy();

            if (result)
            {
                RefreshCameraFavoriteStatusObservable.getInstance().notifyChanged();
                pageView.showAddedToast();
            }
            else
            {
                ErrorInfo lastError = ErrorManager.getInstance()
                        .getLastError();
                String errorMessage = ErrorMessages.describe(lastError);
                StringBuilder sb = new StringBuilder();
                sb.append(CustomApplication.getInstance().getString(
                        R.string.kAddingFailed)).append(errorMessage);

                pageView.showErrorToast(sb.toString());
                handleError(lastError);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return doCollect(params);
        }

        @Override
        protected void onPostExecute(Object resultObject) {
            CollectTask.this.onCollectResult((Boolean) resultObject);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            pageView.onPause();
        }
    }


    /**
     * Only the current page is told to leave fisheye.
     */
    public void setSurface(boolean bConfig, SurfaceView surfaceView)
    {
        currentWindow.exitFishEye(bConfig, surfaceView);
    }

    /**
     * Disabling refreshes only the current page, while enabling refreshes every page. In both
     * cases the camera list manager then receives the cameras from all pages.
     */
    public void setPreviewEnabled(boolean enabled)
    {
        if (!enabled)
        {
            currentWindow.refreshAllWindows(enabled);
        }
        else
        {
            for (PlayWindowViewModule windowControl : windowList)
            {
                windowControl.refreshAllWindows(enabled);
            }
        }

        CameraListManager.getInstance().setSerializableCameras(collectPreviewCameras());
    }

    /**
     * Each page gets the cameras whose saved window number falls in its range; for example, window
     * 17 goes to page 1. The current page is then refreshed if it is page 0; otherwise page 0 is
     * selected.
     */
    public void setCameras(List<IUICamera> cameras)
    {
        for (int i = 0; i < windowList.size(); i++)
        {
            PlayWindowViewModule windowControl = windowList.get(i);
            windowControl.restoreLiveCameras(selectCamerasByWindowNo(cameras, i));
        }

        if (windowList.indexOf(currentWindow) == 0)
        {
            currentWindow.refreshWindows();
        } else
        {
            pageView.selectPage(0);
        }
    }

    public void resumeCurrent()
    {
        currentWindow.refreshWindows();
    }


    public void onCamerasLoaded(List<IUICamera> cameras)
    {
    }

    /**
     * The selected window of the current page, not of any other page.
     */
    public PlayWindow getCurrentPlayer()
    {
        return currentWindow.getSelectedWindow();
    }

    /**
     * An already collected camera only produces a toast. Otherwise the camera is cast to DOCamera
     * and CollectTask is started. The favorite menu closes in both cases.
     */
    public void toggleFavorite()
    {
        IUICamera uiCamera = getCurrentPlayer().getCamera();
        if (uiCamera.isCollected())
        {
            pageView.showCollectedToast();
            pageView.closeFavoriteMenu();
        }
        else
        {
            new CollectTask((DOCamera) uiCamera).executeOnExecutor(Executors.newCachedThreadPool());
            pageView.closeFavoriteMenu();
        }
    }

    public void restoreState(Bundle inState)
    {
    }

    /**
     * When the server supports the VIEW function, the favorite button is visible only if the
     * selected window has a camera. Without that function, a selected camera triggers
     * onAddFavoriteRequested instead.
     */
    public void updateFavoriteButton()
    {
        if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.VIEW))
        {
            pageView.setFavoriteVisible(getCurrentPlayer().getCamera() != null);
        }
        else
        {
            if (getCurrentPlayer().getCamera() != null)
            {
                pageView.onAddFavoriteRequested();
            }
        }
    }

    /**
     * param_time greater than 0 means playback from that time, and 0 or less means live view. The
     * map must hold a Long under param_time, because the value is unboxed.
     */
    private void onPlaybackParamChanged(Map<String, Object> playbackParams) {
        long timestamp = (Long) playbackParams.get("param_time");
        boolean timeSpecified = timestamp > 0;
        for (PlayWindowViewModule windowControl : windowList) {

            windowControl.refreshAllWindows(true);

            // state.playMode is still the old mode here. Bundles are cleared in live view, and in
            // playback only when returning to live view. For example, playback with time 0 clears
            // them, while playback with a new time keeps them.
            if ((state.playMode == PLAY_MODE.PLAY_MODE_PLAYBACK && !timeSpecified)
                    || state.playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW)
            {
                windowControl.clearCameraBundles();
            }
        }

        // The mode and layout observers change only when the derived mode differs from the current
        // one.
        PLAY_MODE playMode = timeSpecified ? PLAY_MODE.PLAY_MODE_PLAYBACK : PLAY_MODE.PLAY_MODE_LIVEVIEW;
        if (playMode != state.playMode)
        {
            setPlayMode(playMode);

            if (timeSpecified)
            {
                LayoutObservable.getInstance().notifyChangePlayback();
            }
            else
            {
                LayoutObservable.getInstance().notifyChangeLiveView();
            }
        }

        // Cameras and the device come from TransientStore under param_camera and param_alarm.
        List<IUICamera> cameras = (List<IUICamera>) TransientStore.getInstance().take("param_camera");
        IUIDevice device = (IUIDevice) TransientStore.getInstance().take("param_alarm");

        // Video playback:
        if (timeSpecified) {
            long timeLong = (Long) playbackParams.get("param_time");

            // Playback starts only on the current page, which receives all cameras.
            currentWindow.startPlaybackWithCameras(device, cameras, timeLong);
        } else {
            // In live view, cameras are numbered in list order as their selected window. With 18
            // cameras, numbers 0–15 go to page 0 and 16–17 go to page 1.
            int i = 0;
            for (IUICamera camera : cameras) {
                camera.setLiveViewSelectedWindowNo(i);
                i++;
            }

            for (int index = 0; index < windowList.size(); index++) {
                windowList.get(index).onCamerasSelected(selectCamerasForPage(
                        cameras, index));
            }

            currentWindow.refreshWindows();
        }
    }

    /**
     * called when a view drag starts
     */
    private void pauseAll() {
        // Each page saves its window mode and page before the drag changes them.
        for (PlayWindowViewModule windowControl : windowList)
        {
            windowControl.saveWindowModeAndPage();
        }
    }

    /**
     * Switch play mode
     * 
     * @param mode
     */
    private void setPlayMode(PLAY_MODE mode) {
        // Scrolling between pages is allowed only in live view.
        state.playMode = mode;
        pageView.setScrollable(state.playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW);
    }

    /**
     * In live view, page scrolling follows whether the current window is idle.
     */
    private void syncLiveViewState() {
        // In playback the scroll state is left as setPlayMode set it.
        if (state.playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW)
        {
            pageView.setScrollable(currentWindow.isWindowIdle());
        }
    }

    /**
     * The inside flag tests the drop point against the page view's screen rectangle. Each page
     * gets the view items whose index lies in its range.
     */
    private void onViewDragging(LayoutObservable.Event notification) {
        int x = notification.data.getInt("drag_x");
        int y = notification.data.getInt("drag_y");
        boolean inside = isInsidePageView(x, y);
        IUIView uiView = (IUIView) notification.data.getSerializable("drag_ui_view");
        for (int i = 0; i < windowList.size(); i++) {
            windowList.get(i).onViewDragging(selectViewItemsForPage(uiView, i), inside);
        }
    }

    /**
     * called when a view drag ends
     * 
     * @param notification
     */
    private void onViewDragEnd(LayoutObservable.Event notification) {
        // Every page loads its items whether or not the drop was inside. Only an inside drop then
        // refreshes page 0 or switches to it.
        int x = notification.data.getInt("drag_x");
        int y = notification.data.getInt("drag_y");
        boolean inside = isInsidePageView(x, y);
        IUIView uiView = (IUIView) notification.data.getSerializable("drag_ui_view");
        for (int i = 0; i < windowList.size(); i++) {
            PlayWindowViewModule windowControl = windowList.get(i);
            windowControl.onPlayModelsLoaded(selectViewItemsForPage(uiView, i), inside);
        }
        if (inside) {

            LogUtil.logVerbose("VideoWindowControl", "========ViewDragEnd mPlayWindowControlList.indexOf(mCurrentPlayWindowViewModule):" +  windowList.indexOf(currentWindow));

            if (windowList.indexOf(currentWindow) == 0)
            {
                LogUtil.logVerbose("VideoWindowControl", "===========resumeAllPlay");
                currentWindow.refreshWindows();
            } else
            {
                LogUtil.logVerbose("VideoWindowControl", "==========setPage");
                pageView.selectPage(0);
            }
        }
    }

    /**
     * called when a resource is expanded or collapsed
     * 
     * @param notification
     */
    private void onResourceToggle(LayoutObservable.Event notification) {
        // multiSelect flips on every call, whatever the event carries.
        boolean playSelect = notification.data.getBoolean("play_select");
        state.multiSelect = !state.multiSelect;
        if (state.multiSelect)
        {
            // In live view the window state is saved. If the camera list manager holds cameras,
            // the preview cameras become the live-view selection and also replace the manager's
            // list.
            if (state.playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW)
            {
                currentWindow.saveWindowState(true, false);

                if (!ListUtils.isEmpty(CameraListManager.getInstance().getCameras()))
                {
                    CameraSelectionManager.getInstance().selectLiveViews(toUICameras(collectPreviewCameras()));
                    CameraListManager.getInstance().getCameras().clear();
                    CameraListManager.getInstance().getCameras().addAll(toUICameras(collectPreviewCameras()));
                }

            }
            else
            {
                // In playback, entering multi-select stops the windows of the current page only.
                currentWindow.stopAllWindows(false);
            }
        }
        else
        {
            // Leaving multi-select takes the selected cameras for the current mode.
            List<IUICamera> selectedCameras = new ArrayList<IUICamera>();
            if (state.playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW)
            {
                selectedCameras.addAll(CameraSelectionManager.getInstance()
                        .getLiveViewCameras());
            }
            else
            {
                selectedCameras.addAll(CameraSelectionManager.getInstance()
                        .getPlaybackCameras());
            }

            // Only when play_select is set are those cameras spread across pages by their selected
            // window number.
            if (playSelect)
            {
                for (int j = 0; j < windowList.size(); j++)
                {
                    PlayWindowViewModule windowControl = windowList.get(j);
                    windowControl.onCamerasSelected(selectCamerasForPage(
                            selectedCameras, j));
                }
            }

            // The current page is refreshed only when it is page 0 and play_select is false. Every
            // other case selects page 0.
            if (windowList.indexOf(currentWindow) == 0 && !playSelect)
            {
                currentWindow.refreshWindows();
            }
            else
            {
                pageView.selectPage(0);
            }
        }
    }

    // on play window drag
    private void onPlayDragging(LayoutObservable.Event notification) {

        int x = notification.data.getInt("drag_x");
        int y = notification.data.getInt("drag_y");
        // Only the current page follows the drag point.
        currentWindow.updateDragTarget(x, y);
    }

    // each page holds 16 windows
    private List<IUICamera> selectCamerasForPage(List<IUICamera> cameras, int index) {
        List<IUICamera> filterCameras = new ArrayList<IUICamera>();
        int minWindowNo = index * 16;
        int maxWindowNo = (index + 1) * 16;
        for (IUICamera uiCamera : cameras) {
            int windowNo = state.playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW ? uiCamera
                    .getLiveViewSelectedWindowNo() : uiCamera
                    .getPlaybackSelectedWindowNo();
            if (windowNo >= minWindowNo && windowNo < maxWindowNo)
            {
                filterCameras.add(uiCamera);
            }
        }
        return filterCameras;
    }

    private List<IUICamera> selectCamerasByWindowNo(List<IUICamera> cameras, int index) {
        List<IUICamera> filterCameras = new ArrayList<IUICamera>();
        int minWindowNo = index * 16;
        int maxWindowNo = (index + 1) * 16;
        for (IUICamera uiCamera : cameras) {
            int windowNo = state.playMode == PLAY_MODE.PLAY_MODE_LIVEVIEW ? uiCamera
                    .getLiveViewWindowNo() : uiCamera
                    .getPlaybackWindowNo();
            if (windowNo >= minWindowNo && windowNo < maxWindowNo)
            {
                filterCameras.add(uiCamera);
            }
        }
        return filterCameras;
    }
    
    /**
     * Uses the same 16-window range on each item's index; uiView must not be null.
     */
    private List<IUIViewItem> selectViewItemsForPage(IUIView uiView, int index)
    {
        List<IUIViewItem> viewItems = new ArrayList<>();
        int minWindowNo = index * 16;
        int maxWindowNo = (index + 1) * 16;
        List<IUIViewItem> uiViewItems = uiView.getuiViewItems();
        for (IUIViewItem uiViewItem : uiViewItems)
        {
            int windowNo = uiViewItem.getIndex();
            if (windowNo >= minWindowNo && windowNo < maxWindowNo)
            {
                viewItems.add(uiViewItem);
            }
        }
        
        return viewItems;
    }
    
    /**
     * called when a dragged camera is dropped
     */
    private void onCameraDropped(LayoutObservable.Event notification)
    {
        // inside is computed only against the current page, yet every page gets the drop with that
        // same flag.
        int x = notification.data.getInt("drag_x");
        int y = notification.data.getInt("drag_y");
        IUICamera uiCamera = (IUICamera) notification.data.getSerializable("drag_UIcamera");
        boolean inside = currentWindow.isPointInGroup(x, y);
        for (PlayWindowViewModule windowControl : windowList)
        {
            windowControl.onCameraDragEnd(uiCamera, x, y, inside);
        }
    }
    
    /**
     * called when a camera drag starts
     */
    private void createLoadingDummy()
    {
        // Called when a camera drag starts; the current page saves a snapshot of its windows.
        currentWindow.saveWindowSnapshot();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof UpdatePageScrollStateObservable) {
            
            syncLiveViewState();
            
        } else if (observable instanceof CameraParamObservable) {

            // CameraParamObservable data must be a Map holding param_time.
            Map<String, Object> arg = (Map) data;
            onPlaybackParamChanged(arg);
        } else if (observable instanceof LayoutObservable) {

            LayoutObservable.Event notification = (LayoutObservable.Event) data;
            switch (notification.type) {
            case OBSERVABLE_VIEW_DRAG_START:
                pauseAll();
                break;
            case OBSERVABLE_VIEW_PLAY_DRAGGING:
                onViewDragging(notification);
                break;
            case OBSERVABLE_VIEW_PLAY_DRAG_END:
                onViewDragEnd(notification);
                break;
            case OBSERVABLE_RESOURCE_NORMAL_OR_EXPAND:
                onResourceToggle(notification);
                break;
            case OBSERVABLE_CHANGE_LIVEVIEW:
                setPlayMode(PLAY_MODE.PLAY_MODE_LIVEVIEW);
                break;
            case OBSERVABLE_CHANGE_PLAYBACK:
                setPlayMode(PLAY_MODE.PLAY_MODE_PLAYBACK);
                break;
            case OBSERVABLE_FULL_SCREEN_FAVORITE_BUTTON:
                // The favorite button is refreshed only when at least one window on any page is
                // active.
                int singleWindowNo = countActiveWindows();
                if (singleWindowNo != 0)
                {
                    updateFavoriteButton();
                }
                break;
            case OBSERVABLE_FULL_SCREEN_CLOSE_ALL_BUTTON:
                updateCloseAllState();
                break;
            case OBSERVABLE_CAMERA_DRAG_START:
                createLoadingDummy();
                break;
            case OBSERVABLE_PLAY_DRAGGING:
                onPlayDragging(notification);
                break;
            case OBSERVABLE_PLAY_DRAG_END:
                onCameraDropped(notification);
                break;
            default:
                break;
            }

        } else if (observable instanceof ViewPlayObservable)
        {
            onViewChanged((IUIView) data);
        }
        else if (observable instanceof CollectObservable)
        {
            toggleFavorite();
        }
        else if (observable instanceof PreviewObservable)
        {
            saveViewAs((String) data);
        }
    }

    /**
     * count the windows that are playing or hold a camera
     * 
     * @return number of such windows
     */
    private int countActiveWindows() {
        // Counts windows on all pages that are failed, playing, requesting play or paused, plus
        // idle windows holding a camera. The local state hides the field of the same name.
        int count = 0;
        for (PlayWindowViewModule playControl : windowList) {
            List<PlayWindow> windows = playControl.getWindowList();
            for (PlayWindow window : windows) {
                WindowStatusEnum state = window.getWindowStatus();
                if (state == WindowStatusEnum.PLAY_FAIL
                        || state == WindowStatusEnum.PLAYING
                        || state == WindowStatusEnum.REQUEST_PLAYING
                        || state == WindowStatusEnum.PAUSE
                        || (state == WindowStatusEnum.IDLE && window.getCamera() != null)) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * called when 'close all' button clicked
     */
    private void updateCloseAllState() {
        // Once hasCameras is true, short-circuiting skips hasAnyCamera on the remaining pages. The
        // second loop gives every page the same flag.
        boolean hasCameras = false;
        for (PlayWindowViewModule windowControl : windowList) {
            hasCameras = hasCameras || windowControl.hasAnyCamera();
        }
        for (PlayWindowViewModule windowControl : windowList) {
            windowControl.resumeFromPip(hasCameras);
        }
    }

    /**
     * The comparisons are strict, so edge points count as outside. For example, at location
     * (100,50) with size 400x300, x must lie in 101–499 and y in 51–349.
     */
    private boolean isInsidePageView(int x, int y) {
        int[] location = pageView.getScreenLocation();
        int left = location[0];
        int insideX = left + pageView.getWidth();
        int top = location[1];
        int insideY = top + pageView.getHeight();
        return left < x && insideX > x && top < y && insideY > y;
    }

    public PlayWindowViewModule getCurrentWindow() {
        return currentWindow;
    }

    /**
     * Observers are removed first, so no event reaches a page after its release.
     */
    public void release() {
        unregisterObservers();

        for (PlayWindowViewModule windowControl : windowList) {
            windowControl.release();
        }
        for (LivePlaybackController playbackControl : playbackControls) {
            playbackControl.release();
        }
    }

    /**
     * Each observable added here must be removed in unregisterObservers; otherwise the singleton
     * keeps a reference to this controller.
     */
    private void registerObservers()
    {
        LayoutObservable.getInstance().addObserver(this);
        ViewPlayObservable.getInstance().addObserver(this);
        CollectObservable.getInstance().addObserver(this);
        PreviewObservable.getInstance().addObserver(this);
        UpdatePageScrollStateObservable.getInstance().addObserver(this);
        CameraParamObservable.getInstance().addObserver(this);
    }

    private void unregisterObservers()
    {
        LayoutObservable.getInstance().deleteObserver(this);
        ViewPlayObservable.getInstance().deleteObserver(this);
        CollectObservable.getInstance().deleteObserver(this);
        PreviewObservable.getInstance().deleteObserver(this);
        UpdatePageScrollStateObservable.getInstance().deleteObserver(this);
        CameraParamObservable.getInstance().deleteObserver(this);
    }

    /**
     * Each page opens the view items in its range. Page 0 is then refreshed directly or selected.
     */
    private void refreshViews(IUIView uiView)
    {
        for (int i = 0; i < windowList.size(); i++)
        {
            PlayWindowViewModule windowControl = windowList.get(i);
            List<IUIViewItem> viewItems = selectViewItemsForPage(uiView, i);
            windowControl.openModels(viewItems);
        }
        
        if (windowList.indexOf(currentWindow) == 0)
        {
            currentWindow.refreshWindows();
        }
        else
        {
            pageView.selectPage(0);
        }
    }

    /**
     * Concatenates the camera bundles of all pages in page order. Each call builds a new list.
     */
    private List<SerializableCamera> collectPreviewCameras()
    {
        LogUtil.logVerbose("aaa", "------------------------保存预览列表");
        List<SerializableCamera> list = new ArrayList<SerializableCamera>();

        for (PlayWindowViewModule windowControl : windowList)
        {

            List<SerializableCamera> list1 = windowControl.getCameraBundles();

            LogUtil.logVerbose("aaa", "list:" + list1.size());

            list.addAll(list1);
        }

        return list;

    }

    /**
     * Changes each camera's live-view window number to its bundle's window before adding it, so
     * selection code sees where the camera is shown.
     */
    private ArrayList<IUICamera> toUICameras(List<SerializableCamera> selectedCameras) {
        ArrayList<IUICamera> cameraList = new ArrayList<IUICamera>();
        for (SerializableCamera item : selectedCameras) {
            item.getCamera().setLiveViewWindowNo(item.getWindowNO());
            cameraList.add(item.getCamera());
            LogUtil.logVerbose("111", "窗口号" + item.getWindowNO());

        }
        return cameraList;
    }
}
