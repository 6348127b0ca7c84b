/*
 * Drives the camera-selection screen by turning activity events into background loads and sending
 * the results back to the activity. The constructor registers this controller with
 * ImageLoadObservable, and reset() removes it, so reset() must be called before the controller is
 * dropped. Start-up state comes from the saved Bundle when there is one. Otherwise it comes from
 * the session user's root area, or from the first site's root area when the server reports RSM
 * support. Each paging or favorite request runs as an AsyncTask that calls the SDK off the UI
 * thread, reads the resulting ErrorInfo, and then updates the activity or calls handleError on the
 * UI thread.
 */
package com.velvimex.hw.HD.control.cameraselect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.milanix.sdk.domain.DOArea;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOSite;
import com.milanix.sdk.domain.DOUser;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.ResourceBusinessImpl;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.business.core.ImageLoadObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.AreaView;
import com.velvimex.hw.HD.control.model.Area;
import com.velvimex.hw.HD.control.model.Camera;
import com.velvimex.hw.HD.ui.camera.CameraActivity;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

/**
 * 监控点选择控制器
 */
public class ViewCameraControl extends SessionErrorController implements AreaView, Observer {
    /**
     * Every task's UI-thread callbacks and the image update report to this activity, so the
     * controller must not outlive it.
     */
    private CameraActivity activity;

    public ViewCameraControl(CameraActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // Paired with deleteObserver in reset(). Until reset() runs, the observable keeps a
        // reference to this controller and, through it, to the activity.
        ImageLoadObservable.getInstance().addObserver(this);
        LogUtil.logVerbose("bbbb", "---------------------------------------创建ViewCameraControl,bundle:" + savedInstanceState);

        // A non-null bundle means the activity is being recreated. Null means a first start, which
        // reads the intent path instead.
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState);
        } else {
            initFromIntent(activity.getIntent());
        }
    }

    /**
     * 重置
     */
    public void reset() {
        // After this call, image-load notifications no longer reach update(), so thumbnails stop
        // refreshing.
        ImageLoadObservable.getInstance().deleteObserver(this);
    }

    /**
     * 第一次启动时加载已选监控点和根区域
     *
     * @param intent
     */
    private void initFromIntent(Intent intent) {
        // Reads the list stored under "selected_list", the same key setCameras writes when it
        // returns a selection.
        List<IUICamera> selectedCameraList = (List<IUICamera>) TransientStore.getInstance().take("selected_list");
        IUIArea area = null;
        // Without RSM support the user's root area is shown. With it, the first site's root area
        // is shown. If RSM is supported but there are no sites, area stays null and nothing is
        // shown or selected.
        if (!SessionManager.getInstance().getServer().isRSMSupport()) {
            area = (IUIArea) (SessionManager.getInstance().getUser().getRootArea());
        } else if (!ListUtils.isEmpty(SessionManager.getInstance().getUser().getSiteListBehavior().getAll())) {
            area = (IUIArea) ((DOSite) SessionManager.getInstance().getUser().getSiteListBehavior().getAll().get(0)).getRootArea();
        }
        if (area != null) {
            activity.showCameras(selectedCameraList, area);
            selectArea(area);
        }
    }

    /**
     * 从Bundle中恢复ui中的显示数据
     *
     * @param savedInstanceState
     */
    private void restoreFromBundle(Bundle savedInstanceState) {
        LogUtil.logVerbose("bbbbbbb", "-------------------------------------------恢复监控点选择界面数据");

        List<Camera> cameraList = (List<Camera>) savedInstanceState.getSerializable("selected_list");
        String areaId = savedInstanceState.getString("area_id");
        Area fatherArea = (Area) SessionManager.getInstance().getUser().getRootArea();
        List<IUICamera> iuiCameraList = new ArrayList<>();

        // The screen is rebuilt only when the root area has no father and no child areas loaded.
        // It then shows the root with an empty selection and selects it; otherwise nothing is
        // shown here.
        if (fatherArea.getFather() == null && fatherArea.getUIAreaBehavior().getAreas().size() == 0) {
            Area rootArea = (Area) SessionManager.getInstance().getUser().getRootArea();
            activity.showCameras(iuiCameraList, rootArea);
            selectArea(rootArea);
        }
    }

    @Override
    public void restoreState(Bundle bundle, IUIArea area, List<IUICamera> list) {
        Area currentArea = (Area) area;
    }

    @Override
    public void showPage(PAGE_SERIAL page) {
        // do nothing
    }

    /**
     * 选中区域，区域内没有监控点时按需刷新
     *
     * @param area
     */
    @Override
    public void selectArea(IUIArea area) {
        // There are three outcomes. If no cameras are loaded and there are no more pages, the
        // activity is told there are no cameras. If no cameras are loaded but more pages exist,
        // the first page is fetched. If cameras are already loaded, they are shown.
        if (ListUtils.isEmpty(area.getUICameraBehavior().getCameras())) {
            if (!area.getUICameraBehavior().hasMoreData()) {
                activity.onNoCameras();
            } else {
                updateArea(area);
            }
        } else {
            activity.showAreaCameras();
        }
    }

    /**
     * 收藏/取消收藏指定监控点
     *
     * @param camera
     */
    @Override
    public void selectCamera(IUICamera camera) {
        // The cast requires the UI to pass Camera instances; any other IUICamera fails with
        // ClassCastException.
        Camera tmpCamera = (Camera) camera;
        FavoriteCameraTask task = new FavoriteCameraTask(tmpCamera);
        // Runs on a newly created cached thread pool instead of AsyncTask's default serial
        // executor, so several toggles can run at once.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 返回所选监控点并关闭界面
     *
     * @param list
     */
    @Override
    public void setCameras(List<IUICamera> list) {
        // The result intent carries no extras. The chosen list travels through TransientStore
        // under "selected_list", and the caller sees result code 111.
        Intent backIntent = new Intent();
        TransientStore.getInstance().put("selected_list", list);
        activity.setResult(111, backIntent);
        activity.finish();
    }

    @Override
    public void addArea(IUIArea area) {
        // If no child areas are loaded and none remain, the area is a leaf and is reported as
        // selected. If more remain, the first page is fetched. If children are already loaded, the
        // popup is just closed.
        if (ListUtils.isEmpty(area.getUIAreaBehavior().getAreas())) {
            if (!area.getUIAreaBehavior().hasMoreData()) {
                activity.onAreaSelected(area);
            } else {
                RefreshAreasTask task = new RefreshAreasTask((DOArea) area);
                task.executeOnExecutor(Executors.newCachedThreadPool());
            }
        } else {
            activity.closePopupIfShowing();
        }
    }

    /**
     * 加载下一页区域数据
     *
     * @param iuiArea
     */
    @Override
    public void removeArea(IUIArea iuiArea) {
        // Fetches the next page of child areas, which is appended to the area's existing list
        // rather than replacing it.
        LoadMoreAreasTask task = new LoadMoreAreasTask((DOArea) iuiArea);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 刷新监控点
     *
     * @param area
     */
    @Override
    public void updateArea(IUIArea area) {
        // Fetches the first page of cameras. selectArea also reaches this when an area has no
        // cameras loaded but has more to fetch.
        RefreshCamerasTask task = new RefreshCamerasTask((DOArea) area);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 加载下一页监控点数据
     *
     * @param area
     */
    @Override
    public void refreshArea(IUIArea area) {
        // Fetches the next page of cameras for an area whose first page is already loaded.
        LoadMoreCamerasTask task = new LoadMoreCamerasTask((DOArea) area);
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 图像加载完成后更新界面
     *
     * @param o
     * @param arg
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only ImageLoadObservable events are handled. Their arg must be a Map holding a Bitmap
        // under "image_load_bitmap" and a camera under "image_load_camera".
        if (o instanceof ImageLoadObservable) {
            // 更新图像
            if (o instanceof ImageLoadObservable) {
                final Bitmap bitmap = (Bitmap) ((Map) arg).get("image_load_bitmap");
                final DOCamera camera = (DOCamera) ((Map) arg).get("image_load_camera");
                // Observers are notified on whatever thread loaded the image. Posting through
                // imageHandler moves the UI update to the thread that built this controller.
                imageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The camera from the map is cast to IUICamera, so it must be a Camera
                        // model instance.
                        activity.updateCameraImage((IUICamera) camera, bitmap);
                    }
                });
            }
        }
    }
    /**
     * Field initializers run before the constructor body, so imageHandler exists before addObserver is
     * called. new Handler() needs a Looper on the constructing thread, or it throws.
     */
    private Handler imageHandler = new Handler();
    /**
     * 刷新区域数据
     */
    class RefreshAreasTask extends AsyncTask<Void, Void, ErrorInfo> {
        private DOArea area;

        public RefreshAreasTask(DOArea area) {
            this.area = area;
        }

        @Override
        protected ErrorInfo doInBackground(Void... voids) {
            return loadInBackground(voids);
        }

        protected ErrorInfo loadInBackground(Void... voids) {
            // Failures are not returned by saveArea. They are read afterwards from ErrorManager's
            // last error, where null means the first page of child areas loaded.
            ResourceBusinessImpl.getInstance().saveArea(area, PAGE_SERIAL.PAGE_FIRST);
            return ErrorManager.getInstance().getLastError();
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            onLoadFinished(errorInfo);
        }

        protected void onLoadFinished(ErrorInfo errorInfo) {
            super.onPostExecute(errorInfo);
            // The loading popup opened in onPreExecute is hidden on both success and failure.
            activity.hidePopup();
            if (errorInfo == null) {
                // 加载成功通知ui更新相关信息
                if (area.getFatherArea() == null) {
                    activity.clearPopup();
                } else {
                    activity.closePopupIfShowing();
                }
            } else {
                // Code 100 skips the toast but still goes to handleError, like every other error.
                if (errorInfo.getErrorCode() != 100) {
                    String message = ErrorMessages.describe(errorInfo);
                    activity.showToast(message);
                }
                handleError(errorInfo);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showPopupLoading();
        }
    }

    /**
     * 加载更多区域数据
     */
    class LoadMoreAreasTask extends AsyncTask<Void, Void, ErrorInfo> {
        private DOArea area;

        public LoadMoreAreasTask(DOArea area) {
            this.area = area;
        }

        @Override
        protected ErrorInfo doInBackground(Void... voids) {
            return loadInBackground(voids);
        }

        protected ErrorInfo loadInBackground(Void... voids) {
            // PAGE_NEXT asks for the page after the last one loaded for this area.
            ResourceBusinessImpl.getInstance().saveArea(area, PAGE_SERIAL.PAGE_NEXT);
            return ErrorManager.getInstance().getLastError();
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            onLoadFinished(errorInfo);
        }

        protected void onLoadFinished(ErrorInfo errorInfo) {
            super.onPostExecute(errorInfo);
            activity.hidePopup();
            if (errorInfo == null) {
                // On success the popup closes, the same as a refresh of a non-root area.
                activity.closePopupIfShowing();
            } else {
                if (errorInfo.getErrorCode() != 100) {
                    String message = ErrorMessages.describe(errorInfo);
                    activity.showToast(message);
                }
                handleError(errorInfo);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            activity.showPopupLoading();
        }
    }

    /**
     * 刷新监控点数据
     */
    class RefreshCamerasTask extends AsyncTask<Void, Void, ErrorInfo> {
        private DOArea area;
        /**
         * Captured in the constructor, on the calling thread before loading starts, so
         * onPreExecute and onLoadFinished see the same value even after the load fills the list.
         */
        private boolean wasEmpty;

        public RefreshCamerasTask(DOArea area) {
            this.area = area;
            wasEmpty = ListUtils.isEmpty(area._getCameraListBehavior().getAll());
        }

        @Override
        protected ErrorInfo doInBackground(Void... voids) {
            return loadInBackground(voids);
        }

        protected ErrorInfo loadInBackground(Void... voids) {
            // Unlike the area tasks' saveArea, loadArea fills the area's camera list. The error
            // again comes from ErrorManager afterwards.
            ResourceBusinessImpl.getInstance().loadArea(area, PAGE_SERIAL.PAGE_FIRST);
            return ErrorManager.getInstance().getLastError();
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            onLoadFinished(errorInfo);
        }

        protected void onLoadFinished(ErrorInfo errorInfo) {
            super.onPostExecute(errorInfo);
            // An area with 0 cameras had the list-loading view shown and now hides it. An area
            // with, say, 5 cameras was refreshed in place, so onRefreshComplete ends that refresh
            // instead.
            if (wasEmpty) {
                activity.hideListLoading();
            } else {
                activity.onRefreshComplete();
            }
            if (errorInfo == null) {
                activity.showAreaCameras();
            } else {
                // Unlike the area tasks, code 100 here reports no cameras instead of showing a
                // toast.
                if (errorInfo.getErrorCode() == 100) {
                    activity.onNoCameras();
                } else {
                    String message = ErrorMessages.describe(errorInfo);
                    activity.showToast(message);
                }
                handleError(errorInfo);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // 监控点列表为空时显示加载框
            if (wasEmpty) {
                activity.showListLoading();
            }
        }
    }

    /**
     * 加载更多监控点数据
     */
    class LoadMoreCamerasTask extends AsyncTask<Void, Void, ErrorInfo> {
        private DOArea area;

        public LoadMoreCamerasTask(DOArea area) {
            this.area = area;
        }

        @Override
        protected ErrorInfo doInBackground(Void... voids) {
            return loadInBackground(voids);
        }

        protected ErrorInfo loadInBackground(Void... voids) {
            ResourceBusinessImpl.getInstance().loadArea(area, PAGE_SERIAL.PAGE_NEXT);
            return ErrorManager.getInstance().getLastError();
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            onLoadFinished(errorInfo);
        }

        protected void onLoadFinished(ErrorInfo errorInfo) {
            super.onPostExecute(errorInfo);
            // No indicator is shown in a pre-execute step here; onRefreshComplete always ends the
            // load-more gesture first.
            activity.onRefreshComplete();
            if (errorInfo == null) {
                activity.showAreaCameras();
            } else {
                if (errorInfo.getErrorCode() != 100) {
                    // The toast text is the kLoadMoreFail string followed directly by the error
                    // description.
                    String message = CustomApplication.getInstance().getString(R.string.kLoadMoreFail) + ErrorMessages.describe(errorInfo);
                    activity.showToast(message);
                }
                handleError(errorInfo);
            }
        }
    }

    /**
     * 收藏/取消收藏当前所选监控点
     */
    class FavoriteCameraTask extends AsyncTask<Void, Void, ErrorInfo> {
        /**
         * Held as DOCamera even though the constructor accepts only Camera.
         */
        private DOCamera camera;//选中的监控点数据.

        public FavoriteCameraTask(Camera camera) {
            this.camera = camera;
        }

        @Override
        protected ErrorInfo doInBackground(Void... voids) {
            return toggleFavoriteInBackground(voids);
        }

        protected ErrorInfo toggleFavoriteInBackground(Void... voids) {
            // Starts at code 0. The favorite calls update it, and onToggleFavoriteFinished treats
            // code 0 as success.
            ErrorInfo errorInfo = new ErrorInfo(0, null);
            DOUser currentUser = SessionManager.getInstance().getUser();
            // The camera's current favorite flag decides the direction, so each run flips the
            // state.
            if (camera.getIsFavorite()) {
                // 当前监控点已经被收藏，取消收藏
                currentUser.unFavoriteCamera(camera, errorInfo);
            } else {
                // 当前监控点未被收藏，设置为收藏
                currentUser.favoriteCamera(camera, errorInfo);
            }
            return errorInfo;
        }

        @Override
        protected void onPostExecute(ErrorInfo errorInfo) {
            onToggleFavoriteFinished(errorInfo);
        }

        protected void onToggleFavoriteFinished(ErrorInfo errorInfo) {
            super.onPostExecute(errorInfo);
            // Unlike the other tasks, there is no special case for code 100; every non-zero code
            // shows a message and goes to handleError.
            if (errorInfo.getErrorCode() == 0) {
                activity.notifyCameraDataChanged();
            } else {
                String message = "" + ErrorMessages.describe(errorInfo);
                activity.showMessage(message);
                handleError(errorInfo);
            }
        }
    }

}
