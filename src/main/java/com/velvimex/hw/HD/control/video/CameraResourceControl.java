/*
 * Backs the camera list fragment: it builds a CameraFragment, picks the area it starts on, and
 * turns the fragment's requests into either direct CameraSelectionManager calls or AsyncTasks.
 * Each task calls ResourceBusinessImpl or a camera list behavior on a worker thread and then
 * updates the fragment in onPostExecute. Tasks that call ResourceBusinessImpl read the outcome
 * from ErrorManager's last error, where null means success; SearchCameraTask instead checks an
 * ErrorInfo code. The controller also observes four singleton observables for selection refreshes,
 * thumbnails, live/playback switches and camera status. The constructor registers those observers,
 * and release() must be called to remove them again.
 */
package com.velvimex.hw.HD.control.video;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOCameraListBehavior;
import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.domain.DOSite;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.ResourceBusinessImpl;
import com.velvimex.hw.HD.business.core.CameraStatusObservable;
import com.velvimex.hw.HD.business.core.ImageLoadObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.RefreshCameraListObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.LiveView;
import com.velvimex.hw.HD.control.model.Area;
import com.velvimex.hw.HD.control.model.Camera;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.video.CameraFragment;
import com.velvimex.hw.HD.ui.video.CameraSelectionManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

/**
 * Acts as the fragment's controller through LiveView and receives Observable notifications;
 * cameraFragment and playbackMode are shared by the public methods, the observer callback and the
 * inner tasks.
 */
public class CameraResourceControl extends SessionErrorController implements LiveView, Observer {
    private final String tag = "CameraResourceControl";
    private CameraFragment cameraFragment;
    /**
     * A no-argument Handler binds to the Looper of the thread running the constructor, so this
     * object must be built on a thread that has a Looper, normally the main thread.
     */
    private Handler imageHandler = new Handler();
    /**
     * Only update() changes this, on LayoutObservable events; getFragment and refreshFragment pass
     * it to the fragment.
     */
    private boolean playbackMode = false;
    /**
     * Written by SearchCameraTask.doInBackground and read in its onPostExecute; AsyncTask orders
     * those two steps, so the read sees the assigned behavior.
     */
    private DOCameraListBehavior searchBehavior = null;

    public CameraResourceControl() {
        // The fragment is created before the observers are registered, so update() can call
        // cameraFragment without it being null.
        initFragment();
        registerObservers();
    }

    private void initFragment() {
        cameraFragment = new CameraFragment();
        cameraFragment.setController(this);
        // With RSM support the start area is a site's root area; without it the user's own root
        // area is used.
        if (SessionManager.getInstance().getServer().isRSMSupport()) {

            // If the site list behavior is null, no current area is set at all in this branch.
            if (SessionManager.getInstance().getUser().getSiteListBehavior() != null) {
                if (!ListUtils.isEmpty(SessionManager.getInstance().getUser().getSiteListBehavior().getAll())) {
                    // An already loaded site list starts on its first site; an empty one is loaded
                    // by InitSiteTask, which sets the area later in its onPostExecute.
                    DOSite site = SessionManager.getInstance().getUser().getSiteListBehavior().getAll().get(0);
                    LogUtil.logVerbose(tag, "当前初始化的站点为" + site.getName());
                    cameraFragment.setCurrentArea((Area) site.getRootArea());

                } else {
                    LogUtil.logVerbose(tag, "支持站点联盟。。。。");
                    new InitSiteTask().executeOnExecutor(Executors.newCachedThreadPool());
                }
            }
        } else {
            cameraFragment.setCurrentArea((Area) SessionManager.getInstance().getUser().getRootArea());
        }
        // isSearchUnsupported() returns true when the server lacks the SEARCH function, and that
        // value sets search-only mode.
        cameraFragment.setSearchOnly(isSearchUnsupported());

    }

    private void registerObservers() {
        RefreshCameraListObservable.getInstance().addObserver(this);
        ImageLoadObservable.getInstance().addObserver(this);
        LayoutObservable.getInstance().addObserver(this);
        CameraStatusObservable.getInstance().addObserver(this);
    }

    private void unregisterObservers() {
        RefreshCameraListObservable.getInstance().deleteObserver(this);
        ImageLoadObservable.getInstance().deleteObserver(this);
        LayoutObservable.getInstance().deleteObserver(this);
        CameraStatusObservable.getInstance().deleteObserver(this);
    }

    @Override
    public List<IUICamera> getSelectedCameras(boolean playbackMode) {
        // Selection is kept per mode: playback and live view each have their own list in
        // CameraSelectionManager.
        return playbackMode ? CameraSelectionManager.getInstance().getPlaybackCameras() : CameraSelectionManager.getInstance().getLiveViewCameras();
    }

    @Override
    public void setLayout(int layout) {
        CameraSelectionManager.getInstance().setWindowType(layout);
    }


    @Override
    public void showPage(PAGE_SERIAL pageSerial) {

        // executeOnExecutor with a fresh cached pool lets this task run in parallel rather than
        // queuing behind other AsyncTasks on the default serial executor.
        new SitePageTask(pageSerial).executeOnExecutor(Executors.newCachedThreadPool());

    }

    @Override
    public void selectArea(IUIArea area) {
        Area currentArea = (Area) area;
        // Three cases: no sub-areas with nothing more to load means the area itself is chosen; no
        // sub-areas with more pending starts AreaLoadTask; loaded sub-areas only refresh the
        // popup.
        if (ListUtils.isEmpty(currentArea.getUIAreaBehavior().getAll())) {
            if (!currentArea.getUIAreaBehavior().hasMoreData()) {
                cameraFragment.onAreaChosen(area);
            } else {
                new AreaLoadTask(currentArea).executeOnExecutor(Executors.newCachedThreadPool());
            }
        } else {
            cameraFragment.refreshPopup();
        }

    }

    @Override
    public void toggleFavorite(IUICamera camera) {
        // The cast requires the UI object to be a Camera; any other IUICamera throws
        // ClassCastException here, on the calling thread.
        Camera selectedCamera = (Camera) camera;
        new FavoriteToggleTask(selectedCamera).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void selectCamera(IUICamera camera, boolean playbackModel) {
        if (playbackModel == false) {
            CameraSelectionManager.getInstance().selectLiveView(camera);
        } else {
            CameraSelectionManager.getInstance().selectPlayback(camera);
        }
    }

    public void searchCameras(String keyword) {
        // Runs on the calling thread and shows only what the behavior already holds from getAll(),
        // without requesting a page; this local variable shadows the searchBehavior field and
        // leaves it unchanged.
        DOCameraListBehavior searchBehavior = SessionManager.getInstance().getUser()._getSearchCameraListBehavior(keyword);
        ArrayList<DOCamera> list = searchBehavior.getAll();
        List<IUICamera> temp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DOCamera camera = list.get(i);
            // Each DOCamera must also implement IUICamera, or this cast throws ClassCastException.
            temp.add((IUICamera) camera);
        }

        cameraFragment.showSearchResult(keyword, temp, searchBehavior.hasMoreData());

    }

    @Override
    public void loadSearchPage(String key, PAGE_SERIAL pageSerial) {
        new SearchCameraTask(key, pageSerial).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void setWindowMap(Map<Integer, Integer> map) {
        CameraSelectionManager.getInstance().setWindowTypeMap(map);
    }

    @Override
    public boolean isSearchUnsupported() {
        // Search is reported unsupported when the server lacks Server.Function.SEARCH; the result
        // is not cached, so each call asks the server object again.
        boolean isSearchOnly = !SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.SEARCH);
        if (isSearchOnly) {
            LogUtil.logVerbose("123", "进入了该方法");
        }
        return isSearchOnly;
    }

    @Override
    public int getLayout() {
        return CameraSelectionManager.getInstance().getWindowType();
    }

    @Override
    public void loadAreaCameras(IUIArea area) {
        Area lastArea = (Area) area;
        // For example, an area whose camera list is still empty starts the first-page load with
        // progress; an area with 5 cached cameras just reloads the list view.
        if (ListUtils.isEmpty(area.getUICameraBehavior().getAll())) {
            new AreaCameraListTask(lastArea, true).executeOnExecutor(Executors.newCachedThreadPool());
            cameraFragment.showProgress();
        } else {
            cameraFragment.reloadCameraList();
        }
    }

    @Override
    public void deselectCamera(IUICamera camera, boolean playbackModel) {
        if (playbackModel == false) {
            CameraSelectionManager.getInstance().deselectLiveView(camera);
        } else {
            CameraSelectionManager.getInstance().deselectPlayback(camera);
        }
    }

    public void refreshFragment(boolean searchOnly) {
        // Rebuilds the fragment lazily if it is null, then pushes the current mode; searchOnly is
        // passed to setGridMode, not setSearchOnly.
        if (cameraFragment == null) {
            initFragment();
        }
        cameraFragment.setPlaybackMode(playbackMode);
        cameraFragment.setGridMode(searchOnly);
    }

    @Override
    public void updateArea(IUIArea area) {
        LogUtil.logVerbose("aaaaa", "刷新监控点列表----------------------------------------------------");
        Area currentArea = (Area) area;
        new AreaCameraListTask(currentArea, false).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public boolean isFullScreen() {
        DOServer server = SessionManager.getInstance().getServer();
        boolean isFullscreen = server.getVersion().compareTo("V1.1.0.0") >= 0 && "MilaNix".equals(server.getProduceName());
        if (isFullscreen) {
            LogUtil.logVerbose("CameraResourceControl", "1223445");
        } else {
            LogUtil.logVerbose("CameraResourceControl", "1223445mmmmmmmmmmmmmmmmmmmmmmmmm");
        }
        return isFullscreen;
    }

    public void release() {
        // Without this the singleton observables keep a reference to this controller and keep
        // calling update().
        unregisterObservers();
    }

    @Override
    public void loadNextSubAreaPage(IUIArea area) {
        Area currentArea = (Area) area;
        // Sub-area paging goes through PrevPageAreaTask, which calls saveArea with PAGE_NEXT and
        // refreshes the area popup.
        new PrevPageAreaTask(currentArea).executeOnExecutor(Executors.newCachedThreadPool());
    }


    public Fragment getFragment() {
        if (cameraFragment == null) {
            initFragment();
        }
        // The mode is set on every call, so a fragment reused after a live/playback switch shows
        // the current mode.
        cameraFragment.setPlaybackMode(playbackMode);
        return cameraFragment;
    }

    @Override
    public void loadNextCameraPage(IUIArea area) {
        Area currentArea = (Area) area;
        // Camera paging goes through NextPageAreaTask, which calls loadArea with PAGE_NEXT and
        // reloads the camera list.
        new NextPageAreaTask(currentArea).executeOnExecutor(Executors.newCachedThreadPool());
    }


    public void refreshList() {
        // The null check lets this be called before any fragment exists.
        if (cameraFragment != null) {
            cameraFragment.refreshSelectionState();
        }
    }

    @Override
    public void showAreaCameras(IUIArea area) {
        final Area currentArea = (Area) area;
        // Three cases: empty with nothing more to load shows no data, empty with more pending
        // loads the first page with progress, and a filled list only calls reloadCameraList.
        if (ListUtils.isEmpty(currentArea._getCameraListBehavior().getAll())) {
            if (!currentArea._getCameraListBehavior().hasMoreData()) {
                cameraFragment.showNoData();
            } else {
                new AreaCameraListTask(currentArea, true).executeOnExecutor(Executors.newCachedThreadPool());
            }
        } else {
            cameraFragment.reloadCameraList();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // update() runs on whatever thread calls notifyObservers; only the ImageLoadObservable
        // branch moves its work to imageHandler, and the other branches call the fragment directly
        // on that thread.
        if (observable instanceof RefreshCameraListObservable) {
            LogUtil.logVerbose("CameraResourceControl", "RefreshCameraListObservable");
            cameraFragment.refreshSelectionState();
        } else if (observable instanceof ImageLoadObservable) {
            // The payload is assumed to be a Map with a Bitmap and a DOCamera under these keys; a
            // different shape throws ClassCastException here.
            Map<String, Object> imageLoadNotifyMap = (Map<String, Object>) data;
            Bitmap bitmap = (Bitmap) imageLoadNotifyMap.get("image_load_bitmap");
            final DOCamera camera = (DOCamera) imageLoadNotifyMap.get("image_load_camera");
            final Bitmap b = bitmap;

            // imageHandler was created by the constructor on that thread's Looper, so the thumbnail
            // update runs on that thread even when ImageLoadObservable notifies from a worker
            // thread. The map keys must match the ones the publisher uses.
            imageHandler.post(new Runnable() {
                @Override
                public void run() {
                    cameraFragment.updateCameraThumbnail((IUICamera) camera, b);
                }
            });
        } else if (observable instanceof LayoutObservable) {
            LayoutObservable.Event event = (LayoutObservable.Event) data;

            // Only the live-view and playback events change state; any other event type falls
            // through and is ignored.
            switch (event.type) {
                case OBSERVABLE_CHANGE_LIVEVIEW:
                    playbackMode = false;
                    if (cameraFragment != null) {
                        cameraFragment.enterLiveMode();
                    }
                    break;
                case OBSERVABLE_CHANGE_PLAYBACK:
                    playbackMode = true;
                    if (cameraFragment != null) {
                        cameraFragment.enterPlaybackMode();
                    }
                    break;
            }
        } else if (observable instanceof CameraStatusObservable) {
            // isAdded() keeps the view-mode toggle from running while the fragment is not attached
            // to an activity.
            if (cameraFragment != null && cameraFragment.isAdded()) {
                cameraFragment.toggleViewMode();
            }
        }
    }

    /**
     * Flips a camera's favorite state on a worker thread, with a loading dialog shown from
     * onPreExecute until onPostExecute.
     */
    class FavoriteToggleTask extends AsyncTask<Object, Void, ErrorInfo> {
        private DOCamera camera;

        public FavoriteToggleTask(Camera camera) {
            this.camera = camera;
        }

        @Override
        protected ErrorInfo doInBackground(Object... params) {
            boolean success;

            // A camera that is not a favorite goes through loadCamera, a favorite one through
            // saveCamera; success holds the negated return value of that call.
            if (!camera.getIsFavorite()) {//点击未选中
                success = !ResourceBusinessImpl.getInstance().loadCamera(camera);
            } else {
                success = !ResourceBusinessImpl.getInstance().saveCamera(camera);
            }

            // The result is ErrorManager's last error when the call returned false, otherwise
            // null; onPostExecute treats null as success and refreshes the selection state.
            ErrorInfo error = success ? ErrorManager.getInstance().getLastError() : null;
            return error;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            cameraFragment.dismissLoadingDialog();
            if (result == null) {
                UsageStats.logCollectCameras();
                cameraFragment.refreshSelectionState();
            } else {
                cameraFragment.showToast(CustomApplication.getInstance().getString(R.string.kErrorInfo) + ErrorMessages.describe(result));
                handleError(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cameraFragment.showLoadingDialog();
        }
    }

    /**
     * Always reloads the first page of an area's cameras; showLoading decides whether the progress
     * indicator is shown and hidden around the load, while pull-to-refresh is stopped in every
     * case.
     */
    class AreaCameraListTask extends AsyncTask<Object, Void, ErrorInfo> {
        private DOArea area;
        private boolean showLoading;

        public AreaCameraListTask(DOArea area, boolean showLoading) {
            this.area = area;
            this.showLoading = showLoading;
        }

        @Override
        protected ErrorInfo doInBackground(Object... params) {
            ResourceBusinessImpl.getInstance().loadArea(area, PAGE_SERIAL.PAGE_FIRST);
            ErrorInfo error = ErrorManager.getInstance().getLastError();
            return error;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            if (showLoading) {
                cameraFragment.hideProgress();
            }

            if (result == null) {
                cameraFragment.hideNoData();
                cameraFragment.reloadCameraList();
                cameraFragment.stopRefreshing();
                cameraFragment.refreshSelectionState();
            } else {
                cameraFragment.stopRefreshing();

                // A no-data error is not shown as a toast; the list is reloaded so it shows the
                // empty state, and handleError still gets the error.
                if (ErrorFactory.isSameError(result, ErrorFactory.noDataError())) {
                    cameraFragment.reloadCameraList();

                } else {
                    cameraFragment.showToast(CustomApplication.getInstance().getString(R.string.kErrorInfo) + ErrorMessages.describe(result));
                }
                handleError(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showLoading) {
                cameraFragment.showProgress();
            }
        }
    }

    /**
     * Loads the site list when the constructor found it empty, then moves the fragment to the
     * first site's root area.
     */
    class InitSiteTask extends AsyncTask<Object, Void, ErrorInfo> {

        public InitSiteTask() {
        }

        @Override
        protected ErrorInfo doInBackground(Object... params) {
            ResourceBusinessImpl.getInstance().isPageSupported(PAGE_SERIAL.PAGE_FIRST);
            ErrorInfo error = ErrorManager.getInstance().getLastError();
            return error;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {

            if (result == null) {
                // On success this reads get(0) without a size check, so it relies on the load
                // having left at least one site.
                DOSite site = SessionManager.getInstance().getUser().getSiteListBehavior().getAll().get(0);
                LogUtil.logVerbose("CameraResourceControl","当前初始化的站点为"+site.getName());
                cameraFragment.setCurrentArea((Area) site.getRootArea());
                // Once a site is known, showAreaCameras loads its root area's cameras, or shows no data
                // when the list is empty and nothing more is pending.
                showAreaCameras((Area) site.getRootArea());
            } else {
                if (ErrorFactory.isSameError(result, ErrorFactory.noDataError())) {
                    LogUtil.logVerbose("CameraResourceControl","....没有数据");
                } else {
                    cameraFragment.showToast(CustomApplication.getInstance().getString(R.string.kErrorInfo) + ErrorMessages.describe(result));
                }
                handleError(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Loads a page of search results for a keyword; unlike the other tasks it reads errors from
     * the ErrorInfo it passes in, where error code 0 means success.
     */
    class SearchCameraTask extends AsyncTask<Void, Void, Boolean> {
        private ErrorInfo error;
        private String errorMessage;
        private String searchKeyword;
        private PAGE_SERIAL pageSerial;

        public SearchCameraTask(String key, PAGE_SERIAL pageSerial) {
            this.searchKeyword = key;
            this.pageSerial = pageSerial;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Starts at code 0, so if the page call does not set an error, or pageSerial matches
            // no case, the task reports success.
            error = new ErrorInfo(0, "", "");
            searchBehavior = SessionManager.getInstance().getUser()._getSearchCameraListBehavior(searchKeyword);
            switch (pageSerial) {
                case PAGE_FIRST:
                    searchBehavior.getFirstPage(error);
                    break;
                case PAGE_PREVIOUS:
                    searchBehavior.getPrevPage(error);
                    break;
                case PAGE_NEXT:
                    searchBehavior.getNextPage(error);
                    break;
                default:
                    break;
            }
            if (error.getErrorCode() != 0) {
                errorMessage = ErrorMessages.describe(error);
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // hasMoreData is read before the branch, so a failed page still tells the fragment
            // whether more pages exist.
            boolean hasMoreData = searchBehavior.hasMoreData();
            if (result) {
                List<DOCamera> list = searchBehavior.getAll();
                List<IUICamera> temp = new ArrayList<>();
                for (DOCamera camera : list) {
                    temp.add((IUICamera) camera);
                }
                // The first argument is true in both branches; on failure the list passed is null.
                cameraFragment.onCameraListLoaded(true, temp, hasMoreData);

            } else {
                cameraFragment.onCameraListLoaded(true, null, hasMoreData);
                String errorMsg = ErrorMessages.describe(error);
                cameraFragment.showToast(CustomApplication.getInstance().getString(R.string.kErrorInfo) + errorMsg);
                handleError(error);
            }
        }
    }

    /**
     * Loads a page of the site or area hierarchy for the popup: onPreExecute opens the popup, and
     * onPostExecute fills it, or closes it on a first-load error.
     */
    class SitePageTask extends AsyncTask<Object, Void, ErrorInfo> {
        private boolean isFirstLoad = true;
        private IUIArea area;
        private PAGE_SERIAL pageSerial = PAGE_SERIAL.PAGE_FIRST;

        public SitePageTask(PAGE_SERIAL pageSerial) {
            this.pageSerial = pageSerial;
        }

        @Override
        protected ErrorInfo doInBackground(Object... params) {
            // The page request goes through isPageSupported; the task reads its outcome only from
            // ErrorManager's last error.
            ResourceBusinessImpl.getInstance().isPageSupported(pageSerial);
            ErrorInfo error = ErrorManager.getInstance().getLastError();
            return error;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            cameraFragment.showPopupContent();
            if (result == null) {
                if (isFirstLoad) {
                    cameraFragment.resetPopup();
                } else {
                    cameraFragment.refreshPopup();
                }
            } else {
                if (isFirstLoad) {
                    cameraFragment.dismissAreaPopup();
                }
                if (ErrorFactory.isSameError(result, ErrorFactory.noDataError())) {
                    // onAreaChosen is called only when area is set; this task never sets it.
                    if (area != null) {
                        cameraFragment.onAreaChosen((Area) area);
                    }
                } else {
                    cameraFragment.showToast(CustomApplication.getInstance().getString(R.string.kErrorInfo) + ErrorMessages.describe(result));
                }
                handleError(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cameraFragment.showAreaPopup();
        }
    }

    /**
     * Loads the first page of an area's sub-areas, shown in the popup opened by onPreExecute.
     */
    class AreaLoadTask extends AsyncTask<Object, Void, ErrorInfo> {
        private boolean isRootLevel;
        private DOArea area;

        public AreaLoadTask(DOArea area) {
            this.area = area;
            // Computed in the constructor, on the caller's thread: true only for a top area with
            // no father when isFullScreen() is false. For example, a root area on a server that
            // fails the version check counts as root level.
            this.isRootLevel = area.getFatherArea() == null && !isFullScreen();
        }

        @Override
        protected ErrorInfo doInBackground(Object... params) {
            ResourceBusinessImpl.getInstance().saveArea(area, PAGE_SERIAL.PAGE_FIRST);
            ErrorInfo error = ErrorManager.getInstance().getLastError();
            return error;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            cameraFragment.showPopupContent();
            if (result == null) {
                if (isRootLevel) {
                    // At root level, success hides the popup content instead of refreshing it.
                    cameraFragment.hidePopupContent();
                } else {
                    // A non-root area that turns out to have no sub-areas is chosen right away,
                    // and the popup is still refreshed afterwards.
                    if (ListUtils.isEmpty(area._getAreaListBehavior().getAll())) {
                        cameraFragment.onAreaChosen((Area) area);
                    }
                    cameraFragment.refreshPopup();
                }
            } else {
                if (isRootLevel) {
                    cameraFragment.dismissAreaPopup();
                }

                if (ErrorFactory.isSameError(result, ErrorFactory.noDataError())) {
                    // No data means the area has no children, so it is chosen directly, as in the
                    // success case with an empty list.
                    cameraFragment.onAreaChosen((Area) area);
                } else {
                    cameraFragment.showToast(CustomApplication.getInstance().getString(R.string.kErrorInfo) + ErrorMessages.describe(result));
                }
                handleError(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cameraFragment.showAreaPopup();
        }
    }

    /**
     * Appends the next page of an area's cameras; load-more and progress are stopped on both
     * success and failure, so the list never stays in a loading state.
     */
    class NextPageAreaTask extends AsyncTask<Object, Void, ErrorInfo> {
        private DOArea area;

        public NextPageAreaTask(DOArea area) {
            this.area = area;
        }

        @Override
        protected ErrorInfo doInBackground(Object... params) {
            ResourceBusinessImpl.getInstance().loadArea(area, PAGE_SERIAL.PAGE_NEXT);
            ErrorInfo error = ErrorManager.getInstance().getLastError();
            return error;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            cameraFragment.hideProgress();

            if (result == null) {
                cameraFragment.stopLoadingMore();
                cameraFragment.hideNoData();
                cameraFragment.reloadCameraList();
            } else {
                cameraFragment.stopLoadingMore();

                if (ErrorFactory.isSameError(result, ErrorFactory.noDataError())) {
                    // As in the first-page load, no data only reloads the list, without a toast.
                    cameraFragment.reloadCameraList();
                } else {
                    cameraFragment.showToast(CustomApplication.getInstance().getString(R.string.kErrorInfo) + ErrorMessages.describe(result));
                }
                handleError(result);
            }
        }
    }

    /**
     * Loads the next page of sub-areas for the popup through saveArea with PAGE_NEXT.
     */
    class PrevPageAreaTask extends AsyncTask<Object, Void, ErrorInfo> {

        private DOArea area;

        public PrevPageAreaTask(DOArea area) {
            this.area = area;
        }

        @Override
        protected ErrorInfo doInBackground(Object... params) {
            ResourceBusinessImpl.getInstance().saveArea(area, PAGE_SERIAL.PAGE_NEXT);
            ErrorInfo error = ErrorManager.getInstance().getLastError();
            return error;
        }

        @Override
        protected void onPostExecute(ErrorInfo result) {
            cameraFragment.showPopupContent();
            if (result == null) {
                cameraFragment.refreshPopup();
            } else {
                // The toast text uses the error's own getErrorDes() rather than
                // ErrorMessages.describe, so its wording can differ from the other tasks' error
                // toasts.
                String message = CustomApplication.getInstance().getString(R.string.kErrorInfo) + result.getErrorDes();
                cameraFragment.showToast(message);
                handleError(result);
            }
        }
    }
}
