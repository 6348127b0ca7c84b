/*
 * Runs camera searches by keyword and keeps the keywords as search history through AppPreferences.
 * Adding a tag saves the keyword and fetches the first page of matching cameras in a background
 * task, then the activity shows either the results text, a no-camera message with history, or an
 * error. The history list is read back from preferences whenever it is shown.
 */
package com.velvimex.hw.HD.control.camera;

import android.os.AsyncTask;

import com.milanix.sdk.domain.DOCameraListBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.TagList;
import com.velvimex.hw.HD.ui.camera.CameraSearchActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class CameraSearchControl extends SessionErrorController implements TagList {

    private CameraSearchActivity view;

    public CameraSearchControl(CameraSearchActivity view) {
        super();
        this.view = view;
    }

    private void saveKeyword(String keyword) {
        AppPreferences.getInstance().addSearchHistory(keyword);
    }

    @Override
    public List<String> getTags() {
        return AppPreferences.getInstance().getSearchHistoryList();
    }

    @Override
    public void addTag(String tag) {
        // Every added tag starts a separate search on a new pool. Each search keeps its own
        // cameraListBehavior, so the result shown always belongs to that search's keyword.
        new CameraSearchTask(tag).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    @Override
    public void clearTags() {
        AppPreferences.getInstance().clearSearchHistory();
    }

    class CameraSearchTask extends AsyncTask {
        private String keyword;
        private List<String> cameras = new ArrayList<>();
        private DOCameraListBehavior cameraListBehavior = null;

        public CameraSearchTask(String keyword) {
            this.keyword = keyword;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return searchInBackground((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showSearchResult((ErrorInfo) result);
        }

        protected ErrorInfo searchInBackground(Void[] params) {
            // Starts at code 0 and is filled in by getFirstPage; code 0 is what showSearchResult
            // treats as success.
            ErrorInfo error = new ErrorInfo(0, "", "");
            // The keyword is stored before the search runs, so it appears in history even when the
            // search fails.
            saveKeyword(keyword);
            // Needs a logged-in user from SessionManager; the behaviour object keeps the results
            // later read by showSearchResult.
            cameraListBehavior = SessionManager.getInstance().getUser()._getSearchCameraListBehavior(keyword);
            cameraListBehavior.getFirstPage(error);

            LogUtil.logVerbose("CamerSearchControl", "搜索结果" + error);
            return error;
        }

        protected void showSearchResult(ErrorInfo error) {
            if (error.getErrorCode() == 0) {
                // This reads this task's own result, which other searches cannot replace.
                if (ListUtils.isEmpty(cameraListBehavior.getAll())) {
                    view.showHistory(getTags());//搜索中显示历史记录

                    // With an empty result the history is shown along with the no-camera message.
                    view.showNoCamera();
                } else {
                    view.returnSearchText();
                }
            } else {

                // The no-data error shows only the no-camera message, with no toast or history;
                // every other error shows both.
                if (error.equals(ErrorFactory.noDataError())) {
                    view.showNoCamera();
                } else {
                    String errorString = ErrorMessages.describe(error);
                    view.showToast(errorString);
                    view.showSearchResultLayout();
                    view.showHistory(getTags());//搜索中显示历史记录
                }
                // Runs for every nonzero error code, including no-data.
                handleError(error);
            }
            super.onPostExecute(error);
        }
    }
}
