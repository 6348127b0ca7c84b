/*
 * Drives the screen that creates a new camera group or edits an existing one, and saves it through
 * the session user. On first creation it reads a view from TransientStore under "view_id". A
 * non-null result puts the screen in modify mode with that view's cameras and window numbers; null
 * means a new group. showCameras hands the current cameras to CameraActivity and onActivityResult
 * reads the picked list back from TransientStore under "selected_list". showCamerasWithTitle saves
 * through SaveViewTask, which edits the stored view or adds a new one, then notifies a select or a
 * refresh observable. The constructor registers with ImageLoadObservable, and clear() must be
 * called to remove that registration.
 */
package com.velvimex.hw.HD.control.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOModifyView;
import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.domain.DOViewItem;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.business.core.ImageLoadObservable;
import com.velvimex.hw.HD.business.core.ViewRefreshObservable;
import com.velvimex.hw.HD.business.core.ViewSelectObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.CameraListView;
import com.velvimex.hw.HD.control.model.Camera;
import com.velvimex.hw.HD.ui.camera.CameraActivity;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.view.ViewEditActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

public class ViewEditControl extends SessionErrorController implements CameraListView,
        Observer
{
    private static String TAG = "ViewEditControl";

    private ViewEditActivity            activity;
    /**
     * The group being modified, or null when creating a new one; SaveViewTask uses this to choose
     * between editView and addView.
     */
    private DOView                       view;
    /**
     * Written by saveInBackground on the worker thread and read by onSaveResult on the UI thread
     * to pick which observable to notify.
     */
    private boolean                      addingView = false;

    public ViewEditControl(final ViewEditActivity activity, Bundle savedInstanceState)
    {
        this.activity = activity;
        // This registration stays active until clear() removes it.
        ImageLoadObservable.getInstance().addObserver(this);
        // A null bundle means a fresh start, so the view is taken from TransientStore rather than
        // restored.
        if (savedInstanceState == null)
        {
            initView(activity.getIntent());
        }
        else
        {
            initFromBundle(savedInstanceState);
        }
    }

    private void initView(Intent intent)
    {
        String title = activity.getResources().getString(R.string.kNew);
        String viewName = "";
        List<IUICamera> cameras = null;
        // The stored object must implement both IUIView and DOView, because it is cast to DOView
        // below.
        IUIView tmpView = (IUIView) TransientStore.getInstance().take(
                "view_id");
        if (tmpView != null)
        {
            title = activity.getResources().getString(R.string.kModify);
            view = (DOView) tmpView;
            viewName = tmpView.getViewName();
            // For a new view, cameras stays null and is passed to showViewDetail as null.
            cameras = getCamerasFromView();
        }
        activity.showViewDetail(title, viewName, cameras);
    }

    private void initFromBundle(Bundle savedInstanceState)
    {

    }

    /**
     * Requires view to be non-null. Items without a camera are skipped, and each camera gets its
     * item's window number; for example, an item with windowNo 3 gives a camera whose
     * getSelectedWindowNo() is 3, which SaveViewTask later reads back.
     */
    private List<IUICamera> getCamerasFromView()
    {
        List<IUICamera> cameras = new ArrayList<IUICamera>();
        for (DOViewItem viewItem : view.getViewItems())
        {
            DOCamera dcamera = viewItem.camera;
            if (dcamera != null)
            {
                // Assumes the SDK camera objects also implement IUICamera.
                IUICamera camera = (IUICamera) dcamera;
                camera.setSelectedWindowNo(viewItem.windowNo);
                cameras.add(camera);
            }
        }
        return cameras;
    }

    @Override
    public void clear()
    {
        // Only ImageLoadObservable was registered in the constructor, so it is the only one
        // removed.
        ImageLoadObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.logVerbose(TAG,"--------------------------------------------onActivityResult");
        // This matches on the result code, using the same 111 that showCameras passes as the
        // request code.
        switch (resultCode)
        {
        case 111:
            /**
             * 摄像机选择之后在显示编辑界面
             */
            List<IUICamera> selectedList = (List<IUICamera>) TransientStore.getInstance().take(
                    "selected_list");
            activity.distributeCameras(selectedList);
            break;
        default:
            break;
        }

    }

    @Override
    public void restoreCameras(Bundle savedInstanceState, String type, List<IUICamera> cameras)
    {
        
    }
    /**
     * 摄像机作为参数，跳转到摄像机选择界面
     */
    @Override
    public void showCameras(List<IUICamera> cameras)
    {
        // The picker gets a new list holding the same camera objects; null or empty input gives an
        // empty list.
        List<IUICamera> selectedCameras = new ArrayList<IUICamera>();
        if (!ListUtils.isEmpty(cameras))
        {
            Iterator<IUICamera> iterator = cameras.iterator();
            while (iterator.hasNext())
            {
                IUICamera camera = iterator.next();
                selectedCameras.add(camera); 
            }
        }
        Intent intent = new Intent();
        intent.setClass(activity, CameraActivity.class);
        intent.putExtra("selected_list", (Serializable) selectedCameras);
        // The same list is also stored under the key that onActivityResult takes back.
        TransientStore.getInstance().put("selected_list",(List)selectedCameras);
        activity.startActivityForResult(intent, 111);
    }

    @Override
    public void showCamerasWithTitle(List<IUICamera> cameras, String title)
    {
        // A null or empty camera list saves nothing and gives no feedback.
        if (!ListUtils.isEmpty(cameras))
        {
            SaveViewTask saveTask = new SaveViewTask(cameras, title);
            // Each save creates a new cached thread pool to run the task.
            saveTask.executeOnExecutor(Executors.newCachedThreadPool());
        }
    }

    @Override
    public void update(Observable observable, Object data)
    {
        if (observable instanceof ImageLoadObservable)
        {
            if (observable instanceof ImageLoadObservable)
            {
                // The map must carry the keys "image_load_bitmap" and "image_load_camera".
                Map<String, Object> dataMap = (Map<String, Object>) data;
                final Bitmap bitmap = (Bitmap) dataMap.get("image_load_bitmap");
                final DOCamera camera = (DOCamera) dataMap.get("image_load_camera");
                // handler is inherited from SessionErrorController
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The DOCamera must also implement IUICamera for this cast.
                        activity.onCameraSnapshot((IUICamera) camera, bitmap);
                    }
                });
            }
        }
    }

    /**
     * Builds a DOModifyView from the chosen cameras and title, saves it on a worker thread, and
     * reports the outcome on the UI thread.
     */
    class SaveViewTask extends AsyncTask<Object, Integer, Boolean>
    {
        private String               viewName;
        List<IUICamera> cameras = new ArrayList<IUICamera>();
        private ErrorInfo            errorInfo;
        private String               errorMessage;

        public SaveViewTask(List<IUICamera> cameras, String viewName)
        {
            this.viewName = viewName;
            this.cameras = cameras;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        protected Boolean saveInBackground(Object... arg0)
        {
            // Builds one item per camera in list order; for example, cameras with windows 1 and 4
            // give items[0].windowNo 1 and items[1].windowNo 4.
            DOViewItem[] viewItems = new DOViewItem[cameras.size()];
            DOModifyView editView = new DOModifyView();
            for (int i = 0; i < cameras.size(); i++)
            {
                // Each picked camera must be a Camera instance, or this cast throws.
                Camera camera = (Camera) cameras.get(i);
                DOViewItem viewItem = new DOViewItem();
                viewItem.windowNo = camera.getSelectedWindowNo();
                LogUtil.logInfo("WindowNo","-----------------" + viewItem.windowNo);
                viewItem.camera = camera;
                viewItems[i] = viewItem;
            }
            editView.name = viewName;
            editView.items = viewItems;
            // editView or addView fills this in; it is then compared with
            // ErrorFactory.successInfo().
            ErrorInfo errorInfo = new ErrorInfo(0, "", "");
            if (view != null)
            {
            	addingView = false;
                SessionManager.getInstance().getUser().editView(editView, view, errorInfo);
            }
            else
            {
            	addingView = true;
                SessionManager.getInstance().getUser().addView(editView, errorInfo);
            }
            boolean result = true;
            // Any result other than success stores the error and its text in the task fields for
            // onSaveResult.
            if (!(ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo())))
            {
                this.errorInfo = errorInfo;
                this.errorMessage = ErrorMessages.describe(errorInfo);
                result = false;
            }
            return result;
        }

        /**
         * Runs on the UI thread through onPostExecute and hides the loading indicator whatever the
         * outcome.
         */
        protected void onSaveResult(Boolean result)
        {
            activity.hideLoading();
            if (result)
            {
                // Logged with true for both adding and editing.
                UsageStats.logCreateView(true);
                activity.closeEditor();
                if(addingView)
                {
                	ViewRefreshObservable.getInstance().notifyRefresh();
                }
                else
                {
                	// Passes the original DOView held in the view field, not the DOModifyView that
                	// was sent.
                	ViewSelectObservable.getInstance().notifySelected(view);
                }
            }
            else
            {
                String tip = errorMessage;
                activity.showTip(tip);
                // handleError is inherited from SessionErrorController.
                handleError(errorInfo);
            }
        }

        @Override
        protected Boolean doInBackground(Object... arg0)
        {
            return saveInBackground(arg0);
        }

        @Override
        protected void onPostExecute(Boolean arg0)
        {
            onSaveResult(arg0);
        }
    }

}
