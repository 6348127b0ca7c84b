/*
 * Backs the settings screen that chooses whether live view starts automatically and which view it
 * opens. The on/off flag and the chosen view, serialized by the server object, live in
 * AppPreferences. setVisible and isShown handle the flag, and attachView and getView write and
 * read the view. reset either shows the cached view list or starts LoadPageTask. That task fetches
 * a page in the background and then, on the main thread, rebuilds the cache from the view-list
 * behavior and hands it to the fragment. A user change drops the fragment and the cache, so the
 * next getFragment and reset start fresh.
 */
package com.velvimex.hw.HD.control.push;

import android.app.Fragment;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.domain.DOView;
import com.milanix.sdk.domain.DOViewItem;
import com.milanix.sdk.domain.DOViewListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.UserChangeObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.PreviewView;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.setting.AutoEnableLiveViewFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

public class AutoEnableLiveViewControl extends SessionErrorController implements PreviewView, Observer
{
    private AutoEnableLiveViewFragment autoEnableFragment = new AutoEnableLiveViewFragment();
    /**
     * Cache of the views from the last finished load; reset shows it directly when it is not
     * empty.
     */
    private List<IUIView> viewList = new ArrayList<IUIView>();
    /**
     * The auto-start view, deserialized by the background task only while it is still null, so
     * after it is set it is kept across later loads.
     */
    private DOView currentView;

    public AutoEnableLiveViewControl()
    {
        autoEnableFragment.setController(this);
        LayoutObservable.getInstance().addObserver(this);
        UserChangeObservable.getInstance().addObserver(this);
    }

    /**
     * Reads every view the behavior currently holds, not only the last page, and returns an empty
     * list when there are none.
     */
    private List<IUIView> loadViewList()
    {
        ErrorInfo errorInfo = new ErrorInfo(0, "", "");
        DOViewListBehavior viewBehavior = SessionManager.getInstance().getUser()._getViewListBehavior();

        ArrayList<DOView> dataList = viewBehavior.getAll();

        List<IUIView> modelListSource = new ArrayList<IUIView>();

        if (ListUtils.isEmpty(dataList))
        {
            return modelListSource;
        }

        for( DOView model : dataList )
        {
            model.getName();
            model.getSpliteType();

            List<DOViewItem> modelList = model.getViewItems();

            for ( DOViewItem item : modelList) {
                item.camera.getName();
                int windowNo = item.windowNo;
            }

            // Each DOView is cast straight to IUIView, so a view that does not implement it throws
            // ClassCastException here.
            modelListSource.add((IUIView) model);
        }

        return modelListSource;
    }

    @Override
    public void reset()
    {
        // An empty cache shows the spinner and fetches the first page. Otherwise the cached list
        // is shown with the server's more-data flag.
        if (ListUtils.isEmpty(viewList))
        {
            autoEnableFragment.showLoading(true);
            autoEnableFragment.hideNoData();
            showPage(PAGE_SERIAL.PAGE_FIRST);
        }
        else
        {
            autoEnableFragment.setItems(viewList, SessionManager.getInstance().getUser()._getViewListBehavior().hasMoreData());
        }
    }

    @Override
    public void showPage(PAGE_SERIAL pageSerial)
    {
        // Each call builds a new task on its own cached pool; the task's result is delivered on
        // the main thread through onPostExecute.
        new LoadPageTask(pageSerial).executeOnExecutor(Executors.newCachedThreadPool ());
    }

    @Override
    public void attachView(IUIView view)
    {
        // A null view stores an empty id, which getView later treats as no choice and answers by
        // switching auto-enable off.
        if( view == null )
        {
            AppPreferences.getInstance().setAutoStartViewId("");
        }
        else
        {
            DOServer server = SessionManager.getInstance().getServer();
            // The stored string is whatever the current server's serializeView produces; getView
            // and the load task turn it back with deserializeView on the same server object.
            String viewUUIDString = server.serializeView((DOView)view);
            AppPreferences.getInstance().setAutoStartViewId(viewUUIDString);
        }
    }

    @Override
    public void setVisible(boolean visible)
    {
        AppPreferences.getInstance().setAutoEnableLiveView(visible);
    }

    @Override
    public boolean isShown()
    {
        return AppPreferences.getInstance().isAutoEnableLiveView();
    }

    @Override
    public IUIView getView()
    {
        IUIView previewView = null;
        DOServer server = SessionManager.getInstance().getServer();
        String viewUUIDString = AppPreferences.getInstance().getAutoStartViewId();

        // An empty stored id switches the feature off and returns null, so the flag never stays on
        // without a view.
        if( TextUtils.isEmpty( viewUUIDString ) )
        {
            AppPreferences.getInstance().setAutoEnableLiveView(false);
        }
        else
        {
            ErrorInfo errorInfo = new ErrorInfo(0,"","");
            previewView = (IUIView)server.deserializeView(viewUUIDString,errorInfo);
        }

        return previewView;
    }

    public Fragment getFragment()
    {
        // The fragment is null after a user change; a new one is made and wired to this controller
        // again.
        if(autoEnableFragment == null)
        {
            autoEnableFragment = new AutoEnableLiveViewFragment();
            autoEnableFragment.setController(this);
        }

        return autoEnableFragment;
    }

    @Override
    public void update(Observable observable, Object data)
    {
        if (observable instanceof UserChangeObservable)
        {
            // Dropping the fragment also makes any load still running return early in
            // onLoadFinished.
            autoEnableFragment = null;
            if (!ListUtils.isEmpty(viewList))
            {
                viewList.clear();
            }
        }
    }

    /**
     * Fetches one page of the user's views off the main thread and then updates the fragment;
     * doInBackground and onPostExecute only delegate to the two methods below.
     */
    class LoadPageTask extends AsyncTask<Object, Object, Boolean>
    {
        private PAGE_SERIAL pageSerial;
        /**
         * Set only when the load fails, together with errorMessage, for use in onLoadFinished.
         */
        private ErrorInfo errorInfo;
        private String errorMessage;

        public LoadPageTask(PAGE_SERIAL pageSerial)
        {
            this.pageSerial = pageSerial;
        }

        protected Boolean loadPageInBackground(Object... params)
        {
            // When auto-enable is on and no view is loaded yet, the stored view is restored first.
            // Error code 926 from deserializeView clears both the flag and the stored id.
            if (AppPreferences.getInstance().isAutoEnableLiveView() && currentView == null)
            {
                ErrorInfo errorInfo = new ErrorInfo(0,"","");
                String viewUUIDString = AppPreferences.getInstance().getAutoStartViewId();
                currentView = SessionManager.getInstance().getServer().deserializeView(viewUUIDString,errorInfo);
                if(errorInfo.getErrorCode() == 926)
                {
                    AppPreferences.getInstance().setAutoEnableLiveView(false);
                    AppPreferences.getInstance().setAutoStartViewId("");
                }
            }

            // 加载列表
            ErrorInfo errorInfo = new ErrorInfo(0, "", "");
            DOViewListBehavior viewlistBehavior = SessionManager.getInstance().getUser()._getViewListBehavior();
            switch (pageSerial)
            {
                case PAGE_FIRST:
                    viewlistBehavior.getFirstPage(errorInfo);
                    break;
                case PAGE_PREVIOUS:
                    viewlistBehavior.getPrevPage(errorInfo);
                    break;
                case PAGE_NEXT:
                    viewlistBehavior.getNextPage(errorInfo);
                    break;
                default:
                    break;
            }

            // Codes 0 and 100 both count as success; any other code keeps the error and its
            // described text and returns false.
            if (errorInfo.getErrorCode() != 0 && errorInfo.getErrorCode() != 100)
            {
                this.errorInfo = errorInfo;
                this.errorMessage = ErrorMessages.describe( errorInfo );
                return false;
            }

            return true;
        }

        protected void onLoadFinished(Boolean succ)
        {
            // Stops if a user change removed the fragment while the task ran.
            if (autoEnableFragment == null)
            {
                return;
            }
            viewList.clear();
            // Rebuilt from the behavior, which now includes the page just fetched; refreshItems
            // also gets currentView.
            viewList = loadViewList();
            autoEnableFragment.showLoading(false);
            autoEnableFragment.refreshItems( viewList, (IUIView) currentView );

            if( succ )
            {
                // On success the list is set together with the behavior's more-data flag, which
                // decides whether more pages can be loaded.
                autoEnableFragment.setItems(viewList, SessionManager.getInstance().getUser()._getViewListBehavior().hasMoreData());
                autoEnableFragment.stopRefresh();

                autoEnableFragment.notifyDataChanged();
                autoEnableFragment.stopLoadMore();
            }
            else
            {
                autoEnableFragment.showNoData();
                autoEnableFragment.stopRefresh();

                if (errorInfo.getErrorCode() == 100)
                {
                    autoEnableFragment.showNoData();
                }
                else
                {
                    autoEnableFragment.showToast(errorMessage);
                }

                // Passes the load error to handleError after the toast.
                handleError(errorInfo);
            }

        }

        @Override
        protected Boolean doInBackground(Object... params)
        {
            return loadPageInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean succ)
        {
            onLoadFinished(succ);
        }
    }
}
