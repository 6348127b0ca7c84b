/*
 * Drives the favorites camera list panel. It builds a FavoriteFragment the first time one is
 * needed, loads pages of the user's favorite cameras off the main thread with AsyncTask
 * subclasses, and passes the results or errors to the fragment in onPostExecute. Camera selection,
 * window type and window map calls go straight to the CameraSelectionManager singleton. The
 * constructor subscribes to four observable singletons, and update() turns their signals into
 * thumbnail, selection and live/playback mode changes. The playback flag is shared between
 * update() and the fragment accessors, so a fragment created later starts in the last announced
 * mode; destroy() must be called to unsubscribe.
 */
package com.velvimex.hw.HD.control.video;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOUser;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.core.CameraStatusObservable;
import com.velvimex.hw.HD.business.core.ImageLoadObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.RefreshCameraListObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.CameraView;
import com.velvimex.hw.HD.control.model.Camera;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.video.CameraSelectionManager;
import com.velvimex.hw.HD.ui.video.FavoriteFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

/**
 * The fragment stays null until showFragment or getFragment is called; update() checks for null,
 * but the task result handlers and refresh() use it directly, so those must only run after the
 * fragment exists.
 */
public class FavoriteResourceControl  extends SessionErrorController implements CameraView, Observer {
    private final String tag = "FavoriteResourceControl";

    private FavoriteFragment fragment;
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs
     * this controller, and thumbnail updates from update() run on that thread.
     */
    private Handler imageHandler = new Handler();
    /**
     * Last mode announced through LayoutObservable, where false means live view; it is applied to
     * the fragment each time the fragment is shown or fetched.
     */
    private boolean playback = false;

    public FavoriteResourceControl() {
        super();
        // Registration happens at construction, before any fragment exists, which is why every
        // update() branch checks fragment for null.
        registerObservers();
    }

    /**
     * Create the fragment, register as listener to user events
     */
    private void createFragment() {
        fragment = new FavoriteFragment();
        // The fragment calls back into this controller through the CameraView interface for
        // loading, selection and unfavoriting.
        fragment.setCameraView(this);
    }

    /**
     * Registers observers
     */
    private void registerObservers() {
        LayoutObservable.getInstance().addObserver(this);
        ImageLoadObservable.getInstance().addObserver(this);
        RefreshCameraListObservable.getInstance().addObserver(this);
        CameraStatusObservable.getInstance().addObserver(this);
    }

    /**
     * Unregisters observers
     */
    private void unregisterObservers() {
        LayoutObservable.getInstance().deleteObserver(this);
        ImageLoadObservable.getInstance().deleteObserver(this);
        RefreshCameraListObservable.getInstance().deleteObserver(this);
        CameraStatusObservable.getInstance().deleteObserver(this);
    }

    /**
     * Get the cameras for playback or live view
     *
     * @param playback Whether or not cameras are wanted for playback
     * @return The cameras for playback/live view
     */
    @Override
    public List<IUICamera> getSelectedCameras(boolean playback) {
        if (!playback) {
            return CameraSelectionManager.getInstance().getLiveViewCameras();
        } else {
            return CameraSelectionManager.getInstance().getPlaybackCameras();
        }
    }

    /**
     * Fetches one page synchronously; the favorite list behavior fills the passed ErrorInfo, and
     * the caller reads success or failure from the returned object. A PAGE_SERIAL value not listed
     * leaves the result as constructed, with code 0, which LoadFirstPageTask treats as success.
     * Called from the tasks' background threads.
     */
    public ErrorInfo loadPage(DOUser user, PAGE_SERIAL pageSerial) {
        ErrorInfo result = new ErrorInfo(0, "", "");

        switch (pageSerial) {
            case PAGE_FIRST:
                user._getFavoriteCameraListBehavior().getFirstPage(result);
                break;
            case PAGE_PREVIOUS:
                user._getFavoriteCameraListBehavior().getPrevPage(result);
                break;
            case PAGE_NEXT:
                user._getFavoriteCameraListBehavior().getNextPage(result);
                break;
        }

        return result;
    }

    class LoadNextPageTask extends AsyncTask {
        /**
         * The user is captured when the task object is built, on the calling thread, and the same
         * object is used by both the background load and the result handler.
         */
        DOUser user = SessionManager.getInstance().getUser();

        protected ErrorInfo loadNextPageInBackground(Object... urls) {
            return loadPage(user, PAGE_SERIAL.PAGE_NEXT);
        }

        protected void onNextPageResult(ErrorInfo result) {

            // Success is judged here by comparing against ErrorFactory.successInfo(), whereas the
            // first-page task checks for error code 0.
            if (ErrorFactory.isSameError(result, ErrorFactory.successInfo())) {
                fragment.stopRefreshing();

                fragment.stopLoadingMore();

                // get devices
                ArrayList<IUICamera> cameras = new ArrayList<IUICamera>();
                // The list passed to the fragment is rebuilt from the behavior's getAll() rather
                // than from this page alone; each DOCamera is cast to IUICamera, so an element of
                // another type would throw ClassCastException on the main thread.
                for(DOCamera c : user._getFavoriteCameraListBehavior().getAll()) {
                    cameras.add((IUICamera)c);
                }

                // The second argument tells the fragment whether more pages remain to load.
                fragment.setCameras(cameras, (true == user._getFavoriteCameraListBehavior().hasMoreData()));

                fragment.refreshCameraSelection();

            } else {
                fragment.stopRefreshing();
                fragment.stopLoadingMore();

                fragment.showError(ErrorMessages.describe(result));
                handleError(result);
            }

            // Runs on both paths so the load-more state reflects the outcome of this request.
            fragment.updateLoadMoreState();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadNextPageInBackground(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onNextPageResult((ErrorInfo) o);
        }
    }

    class LoadFirstPageTask extends AsyncTask {
        DOUser user = SessionManager.getInstance().getUser();

        protected ErrorInfo loadFirstPageInBackground(Object... urls) {
            return loadPage(user, PAGE_SERIAL.PAGE_FIRST);
        }

        protected void onFirstPageResult(ErrorInfo result) {
            if (result.getErrorCode() == 0) {
                fragment.stopRefreshing();
                fragment.stopLoadingMore();

                // get devices
                ArrayList<IUICamera> cameras = new ArrayList<IUICamera>();
                for(DOCamera c : user._getFavoriteCameraListBehavior().getAll()) {
                    cameras.add((IUICamera)c);
                }

                // An empty first page still passes the empty list to setCameras, then shows the
                // no-data view instead of the list.
                if (cameras.size() == 0) {
                    fragment.setCameras(cameras,(true == user._getFavoriteCameraListBehavior().hasMoreData()));

                    fragment.stopRefreshing();
                    fragment.updateLoadMoreState();
                    fragment.stopLoadingMore();

                    fragment.showNoData();
                } else {
                    fragment.setCameras(cameras,(true == user._getFavoriteCameraListBehavior().hasMoreData()));

                    fragment.updateLoadMoreState();
                    fragment.stopLoadingMore();
                    fragment.stopRefreshing();

                    fragment.hideNoData();
                }

                fragment.refreshCameraSelection();
            } else {
                fragment.stopLoadingMore();
                fragment.stopRefreshing();

                // A no-data error shows no message, but it still goes to handleError below.
                if (!ErrorFactory.isSameError(result, ErrorFactory.noDataError())) {
                    fragment.showError(ErrorMessages.describe(result));
                }

                handleError(result);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadFirstPageInBackground(params);
        }

        @Override
        protected void onPostExecute(Object o) {
            onFirstPageResult((ErrorInfo) o);
        }
    }

    class UnfavoriteCameraTask extends AsyncTask {
        private DOCamera camera;
        private boolean favorite;

        public UnfavoriteCameraTask(DOCamera camera, boolean favorite) {
            this.camera = camera;
            this.favorite = favorite;
        }

        protected ErrorInfo unfavoriteInBackground(Object... urls) {
            ErrorInfo result = new ErrorInfo(0, "");

            // Runs on the background thread; the SDK call writes its outcome into result.
            SessionManager.getInstance().getUser().unFavoriteCamera(camera, result);

            return result;
        }

        protected void onUnfavoriteResult(ErrorInfo result) {
            // The progress bar shown in onPreExecute is hidden first, on success or failure alike.
            fragment.hideProgressBar();
            if (result.getErrorCode() == 0) {
                // Only a successful unfavorite is counted in usage stats.
                UsageStats.logCollectCameras();
            } else {
                fragment.showError(ErrorMessages.describe(result));
                handleError(result);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return unfavoriteInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread before doInBackground, so the progress bar
            // appears before the request starts.
            fragment.showProgressBar();
        }

        @Override
        protected void onPostExecute(Object o) {
            onUnfavoriteResult((ErrorInfo)o);
        }
    }

    @Override
    public void refresh() {
        // Rebuilds the list from data the behavior already holds, without fetching, then toggles
        // the no-data view by list size and ends the fragment's loading state.
        DOUser user = SessionManager.getInstance().getUser();

        // get device
        ArrayList<IUICamera> nodes = new ArrayList<IUICamera>();
        for(DOCamera node : user._getFavoriteCameraListBehavior().getAll()){
            nodes.add((IUICamera)node);
        }

        fragment.setCameras(nodes, (true == user._getFavoriteCameraListBehavior().hasMoreData()));

        if (nodes.size() > 0) {
            fragment.hideNoData();
        } else {
            fragment.showNoData();
        }

        fragment.finishLoading();
    }

    /**
     * Set the layout or the current number of windows
     *
     * @param layout The current windows
     */
    @Override
    public void setLayout(int layout) {
        CameraSelectionManager.getInstance().setWindowType(layout);
    }

    /**
     * Gets the current layout
     *
     * @return The layout
     */
    @Override
    public int getLayout() {
        return CameraSelectionManager.getInstance().getWindowType();
    }

    /**
     * Removes the camera from the favorites in the background
     *
     * @param camera The camera
     */
    @Override
    public void unfavorite(IUICamera camera) {
        // assert camera is of type Camera
        Camera cam = (Camera)camera;

        UnfavoriteCameraTask favTask = new UnfavoriteCameraTask(cam, false);
        // Each call creates a new cached thread pool for this one task instead of using the
        // default AsyncTask executor, so several unfavorite requests can run at once.
        favTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void deselectCamera(IUICamera camera, boolean mute) {
        // mute false removes the camera from the live view selection; true removes it from the
        // playback selection.
        if(!mute)
            CameraSelectionManager.getInstance().deselectLiveView(camera);
        else
            CameraSelectionManager.getInstance().deselectPlayback(camera);
    }

    /**
     * Select a camera for live view or playback
     *
     * @param camera The camera
     * @param playback Whether or not the camera is playback
     */
    @Override
    public void selectCamera(IUICamera camera, boolean playback) {
        if(!playback)
            CameraSelectionManager.getInstance().selectLiveView(camera);
        else
            CameraSelectionManager.getInstance().selectPlayback(camera);
    }

    /**
     * Set a map of index to its associated window
     *
     * @param typeMap The mapping
     */
    @Override
    public void setWindowMap(Map<Integer, Integer> typeMap) {
        CameraSelectionManager.getInstance().setWindowTypeMap(typeMap);
    }

    /**
     * Return a map of index to its associated window
     *
     * @return The mapping
     */
    @Override
    public Map<Integer, Integer> getWindowMap() {
        return CameraSelectionManager.getInstance().getWindowTypeMap();
    }

    /**
     * Creates the fragment on first use and applies the current playback flag before expanding or
     * collapsing it.
     */
    public void showFragment(boolean visible) {
        if (fragment == null) {
            createFragment();
        }
        fragment.setPlaybackMode(playback);
        fragment.setExpanded(visible);
    }

    /**
     * Loads the first page of favorite cameras
     */
    @Override
    public void loadFirstPage() {
        LoadFirstPageTask firstPageTask = new LoadFirstPageTask();
        // Like unfavorite, each load runs on its own new cached thread pool, so first-page and
        // next-page loads are not serialised against each other.
        firstPageTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Loads the next page of favorite cameras
     */
    @Override
    public void loadNextPage() {
        LoadNextPageTask nextPageTask = new LoadNextPageTask();
        nextPageTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void destroy() {
        // Stops the four singleton observables from calling update(); until then they keep a
        // reference to this controller.
        unregisterObservers();
    }

    /**
     * Get the underlying favorite fragment
     *
     * @return The Favorite fragment
     */
    public Fragment getFragment() {
        if(fragment == null)
            createFragment();
        // The mode is applied on every fetch because the playback flag may have changed since the
        // fragment was created.
        fragment.setPlaybackMode(playback);
        return fragment;
    }

    /**
     * Observer update method called on image load, list refresh, layout or camera status changes
     *
     * @param observable The observable
     * @param data The data
     */
    @Override
    public void update(Observable observable, Object data) {
        // Observable delivers update() on the notifying thread; image signals are posted to
        // imageHandler, while the other branches call the fragment directly on that thread.
        if (observable instanceof ImageLoadObservable) {
            // The signal map carries the bitmap and camera under these two keys; a missing key
            // yields null, which is passed on as is.
            Map<String, ?> signal = (Map<String, ?>)data;
            final Bitmap bitmap = ((Bitmap)signal.get("image_load_bitmap"));
            final DOCamera camera = ((DOCamera) signal.get("image_load_camera"));

            imageHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked inside the Runnable because the fragment may still be null when the
                    // posted work runs.
                    if(fragment != null)
                        fragment.updateThumbnail((IUICamera) camera, bitmap);
                }
            });
        } else if (observable instanceof RefreshCameraListObservable) {
            LogUtil.logVerbose("CameraFragment", "RefreshCameraListObservable");
            if(fragment != null)
                fragment.refreshCameraSelection();
        } else if (observable instanceof LayoutObservable) {
            LayoutObservable.Event event = (LayoutObservable.Event) data;

            switch (event.type) {
                case OBSERVABLE_CHANGE_LIVEVIEW:
                    // The flag is updated even when there is no fragment, so showFragment or
                    // getFragment apply it later.
                    playback = false;
                    if(fragment != null)
                        fragment.switchToLiveView();
                    break;
                case OBSERVABLE_CHANGE_PLAYBACK:
                    playback = true;
                    if(fragment != null)
                        fragment.switchToPlayback();
                    break;
            }
        } else if(observable instanceof CameraStatusObservable) {
            // isAdded() limits the toggle to a fragment currently attached to an activity.
            if(fragment != null && fragment.isAdded())
                fragment.toggleSwitchModel();
        }
    }
}
