/*
 * Controls the camera group list shown in a ViewFragment, loading, deleting and refreshing groups
 * through the session user's view list behavior. The constructor creates the fragment and
 * registers with five observables, and release() removes all five. init shows the groups the
 * behavior already holds, or, if there are none, shows progress and loads the first page. showPage
 * runs LoadPageTask, which asks the behavior for the first, previous or next page in the
 * background and then redraws the fragment from the behavior's getAll() on the UI thread.
 * attachView deletes the given group through DeleteViewTask. The result callbacks do nothing when
 * the fragment is null or not added.
 */
package com.velvimex.hw.HD.control.video;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.domain.DOViewItem;
import com.milanix.sdk.domain.DOViewListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.CameraStatusObservable;
import com.velvimex.hw.HD.business.core.ImageLoadObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.ViewRefreshObservable;
import com.velvimex.hw.HD.business.core.ViewSelectObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.ViewPage;
import com.velvimex.hw.HD.control.model.View;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.video.ViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

/**
 * 其实是监控点分组资源列表的控制类
 */
public class ViewResourceControl extends SessionErrorController implements
        ViewPage, Observer
{
    /**
     * A Handler created with no arguments is bound to the looper of the thread that constructs
     * this controller.
     */
    private Handler     imageHandler = new Handler();
    private String      TAG      = "ViewResourceControl";

    /**
     * Replaced lazily by getFragment or setFragmentEditMode when it is null.
     */
    private ViewFragment fragment;

    public ViewResourceControl()
    {
        fragment = new ViewFragment();
        // The fragment calls back into this controller.
        fragment.setController(this);
        /**
         * 界面刷新观察者注册
         */
        registerObservers();
    }

    private void recreateFragment()
    {
        fragment = new ViewFragment();
    }

    /**
     * Rebuilds the list from the behavior's cached getAll() without a new request; each DOView
     * must also implement IUIView for the cast.
     */
    private List<IUIView> getViewList()
    {
        ErrorInfo errorInfo = new ErrorInfo(0, "", "");
        ArrayList<DOView> viewList = SessionManager.getInstance().getUser()
                ._getViewListBehavior().getAll();
        LogUtil.logVerbose(TAG, "Create-------------ViewListBehavior: viewList" + viewList.size());
        List<IUIView> mviewList = new ArrayList<IUIView>();
        if (!ListUtils.isEmpty(viewList))
        {
            for (DOView dv : viewList)
            {
                String name = dv.getName();
                int type = dv.getSpliteType();
                for (DOViewItem dvi : dv.getViewItems())
                {
                    String cameraName = dvi.camera.getName();
                    int widNo = dvi.windowNo;
                }
                mviewList.add((IUIView) dv);
            }
        }
        return mviewList;
    }

    /**
     * Every registration here is paired with a removal in unregisterObservers, reached through
     * release().
     */
    private void registerObservers()
    {
        LayoutObservable.getInstance().addObserver(this);
        ImageLoadObservable.getInstance().addObserver(this);
        ViewSelectObservable.getInstance().addObserver(this);
        ViewRefreshObservable.getInstance().addObserver(this);
        CameraStatusObservable.getInstance().addObserver(this);
    }

    private void unregisterObservers()
    {
        LayoutObservable.getInstance().deleteObserver(this);
        ImageLoadObservable.getInstance().deleteObserver(this);
        ViewSelectObservable.getInstance().deleteObserver(this);
        ViewRefreshObservable.getInstance().deleteObserver(this);
        CameraStatusObservable.getInstance().deleteObserver(this);
    }

    /**
     * Also rerun by update() when ViewRefreshObservable fires, for example after a new group is
     * added.
     */
    @Override
    public void init()
    {
    	ArrayList<DOView> list = SessionManager.getInstance().getUser()._getViewListBehavior().getAll();
    	ArrayList<IUIView> list2 = new ArrayList<IUIView>();
    	if(list.size() != 0){
    		for (int i = 0; i < list.size(); i++) {
        		DOView dv = list.get(i);
        		// Here each DOView must be a control.model.View instance, not only an IUIView.
        		list2.add((View) dv);
    		}    		
    		fragment.showViewList(list2, SessionManager.getInstance().getUser()._getViewListBehavior().hasMoreData());
    	}else{
    		fragment.hideNoData();
    		fragment.showProgress();
    		// An empty cache triggers a first-page load, whose result callback hides the progress
    		// again.
    		showPage(PAGE_SERIAL.PAGE_FIRST);
    	}
    }

    @Override
    public void showPage(PAGE_SERIAL page)
    {
        // Each call creates a new cached thread pool to run the task.
        LoadPageTask loadTask = new LoadPageTask(page);
        loadTask.executeOnExecutor(Executors.newCachedThreadPool());
    }


    /**
     * 删除分组
     */
    class DeleteViewTask extends AsyncTask<Object, Integer, Boolean>
    {
        /**
         * The group to delete; it is cast to DOView on the worker thread.
         */
        private IUIView view;
        private ErrorInfo errorInfo;
        private String    errorMessage;

        public DeleteViewTask(IUIView view)
        {
            this.view = view;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            fragment.showProgress();
        }

        /**
         * Returns true when deleteView succeeds. On failure, the error is recorded in
         * ErrorManager's last error and read back on the UI thread.
         */
        protected Boolean deleteInBackground(Object... arg)
        {
            DOView view2Delete = (DOView) view;
            ErrorInfo err = new ErrorInfo(0, "", "");
            if (SessionManager.getInstance().getUser().deleteView(view2Delete, err))
            {
                return true;
            }
            else if (err.getErrorCode() == 0)
            {
                // A false return whose error code is still 0 is also treated as success.
                return true;
            }
            else
            {
                // onDeleteResult reads this back through getLastError instead of through the task
                // fields.
                ErrorManager.getInstance().setLastError(err.getErrorModule(),
                        err.getErrorCode());
                return false;
            }
        }

        protected void onDeleteResult(Boolean result)
        {
            // The fragment may be gone or detached when the task finishes, so the UI work is
            // skipped.
            if (fragment == null || !fragment.isAdded())
            {
                return;
            }
            fragment.hideProgress();
            if (!result)
            {
                errorInfo = ErrorManager.getInstance().getLastError();
                errorMessage = ErrorMessages.describe(errorInfo);
                String tip = errorMessage;
                fragment.showToast(tip);
                handleError(errorInfo);
            }
            else
            {
                // Redraws from the behavior's cached list without reloading from the server.
                fragment.showViewList(getViewList(),
                        SessionManager.getInstance().getUser()._getViewListBehavior()
                                .hasMoreData());
            }
        }

        @Override
        protected Boolean doInBackground(Object... arg)
        {
            return deleteInBackground(arg);
        }

        @Override
        protected void onPostExecute(Boolean arg)
        {
            onDeleteResult(arg);
        }
    }

    /**
     * Fills the behavior's cache with one page on a worker thread, then redraws the fragment from
     * that cache.
     */
    class LoadPageTask extends AsyncTask<Object, Integer, Boolean>
    {
        private ErrorInfo    errorInfo;
        private String       errorMessage;
        private PAGE_SERIAL page;

        public LoadPageTask(PAGE_SERIAL page)
        {
            this.page = page;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        protected Boolean loadPageInBackground(Object... arg0)
        {
            // This local value is filled in by the page call; the field of the same name is set
            // only on failure.
            ErrorInfo errorInfo = new ErrorInfo(0, "", "");
            DOViewListBehavior behavior = SessionManager.getInstance().getUser()
                    ._getViewListBehavior();
            LogUtil.logVerbose(TAG, "Create-------------ViewListBehavior:" + behavior);
            // Any other page value makes no request, leaving code 0, so the task reports success.
            switch (page)
            {
            case PAGE_FIRST:
                behavior.getFirstPage(errorInfo);
                break;
            case PAGE_PREVIOUS:
                behavior.getPrevPage(errorInfo);
                break;
            case PAGE_NEXT:
                behavior.getNextPage(errorInfo);
                break;
            default:
                break;
            }

            // error code 100 is accepted as success as well
            if (errorInfo.getErrorCode() == 0 ||
                    errorInfo.getErrorCode() == 100)
            {
                return true;
            }
            else
            {
                // Stored for onLoadPageResult, which shows the message and passes the error to
                // handleError.
                this.errorInfo = errorInfo;
                this.errorMessage = ErrorMessages.describe(this.errorInfo);
                return false;
            }
        }

        protected void onLoadPageResult(Boolean result)
        {
            if (fragment == null || !fragment.isAdded())
            {
                return;
            }
            fragment.hideProgress();
            /**
             * 停止刷新
             */
            fragment.completeRefresh();
            // Both the pull-to-refresh and the load-more indicators are stopped whatever page was
            // requested and whatever the result.
            fragment.completeLoadMore();
            if (!result)
            {
                String tip = errorMessage;
                fragment.showToast(tip);
                handleError(errorInfo);
            }
            else
            {
            	// getViewList is called once to test for emptiness and again to build the list
            	// that is shown.
            	if(getViewList().size() != 0)
            	{
            		fragment.hideNoData();
            		fragment.showViewList(getViewList(),
                        SessionManager.getInstance().getUser()._getViewListBehavior()
                                .hasMoreData());            		
            	}
            	else
            	{
            		// A successful load that leaves the cache empty shows the no-data view.
            		fragment.showNoData();
            	}
            }
        }

        @Override
        protected Boolean doInBackground(Object... arg0)
        {
            return loadPageInBackground(arg0);
        }

        @Override
        protected void onPostExecute(Boolean arg0)
        {
            onLoadPageResult(arg0);
        }
    }

    /**
     * Despite its name, this deletes the given group on a worker thread.
     */
    @Override
    public void attachView(IUIView iv)
    {
        DeleteViewTask deleteViewTask = new DeleteViewTask(iv);
        deleteViewTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * A null fragment is replaced before the list mode is set.
     */
    public void setFragmentEditMode(boolean edit)
    {
        if (fragment == null)
        {
            recreateFragment();
        }
        fragment.setListMode(edit);
    }

    public void release()
    {
        unregisterObservers();
    }

    /**
     * Creates the fragment on demand when it is null.
     */
    public Fragment getFragment()
    {
        if (fragment == null)
        {
            fragment = new ViewFragment();
        }
        return fragment;
    }

    @Override
    public void update(Observable observable, Object data)
    {
        if (observable instanceof ViewSelectObservable)
        {
            // The notification data is cast to IUIView and handed to the fragment.
            IUIView iv = (IUIView) data;
            fragment.notifyViewChanged(iv);
        }
        else if (observable instanceof ViewRefreshObservable)
        {
            // Reruns init, which shows the cached list or starts a first-page load when that list
            // is empty.
            init();
        }
        else if (observable instanceof ImageLoadObservable)
        {
            // The map must carry the keys "image_load_bitmap" and "image_load_camera".
            Map<String, Object> dataMap = (Map<String, Object>) data;
            final Bitmap bitmap = (Bitmap) dataMap.get("image_load_bitmap");
            final DOCamera camera = (DOCamera) dataMap.get("image_load_camera");
            // Posting through imageHandler moves the fragment update off the thread that notified.
            imageHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // This is checked when the posted task runs, because the fragment may have
                    // been detached after the post.
                    if (fragment != null && fragment.isAdded())
                    {
                        fragment.updateCameraImage((IUICamera) camera, bitmap);
                    }
                }
            });
        }
        else if (observable instanceof CameraStatusObservable)
        {
            // A camera status event toggles the list mode and ignores its data.
            if (fragment != null && fragment.isAdded())
            {
                fragment.toggleListMode();
            }
        }
    }
}
