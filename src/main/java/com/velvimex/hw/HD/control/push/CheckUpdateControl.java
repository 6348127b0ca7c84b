/*
 * Checks whether a newer app version exists and offers to open the store listing. start gets the
 * UpgradeDetector and, when a context is present, runs CheckUpdateTask in the background. The task
 * first tries the version cached in preferences and asks the detector only when that reports
 * nothing newer. Back on the main thread, a positive result is saved to preferences and shown in a
 * dialog unless the user already answered one. stop cancels the detector and the task and deals
 * with the dialog builder.
 */
package com.velvimex.hw.HD.control.push;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.UpgradeDetector;
import com.velvimex.hw.HD.business.service.ProgressCallback;
import com.velvimex.hw.HD.business.service.TaskHandler;
import com.velvimex.hw.HD.control.history.Startable;
import com.velvimex.hw.HD.ui.entity.StringPair;

import java.util.concurrent.Executors;

public class CheckUpdateControl implements Startable
{

    private String logTag = CheckUpdateControl.class.getSimpleName();
    /**
     * Created once per control; an AsyncTask runs only once, so calling start a second time on the
     * same control throws IllegalStateException.
     */
    private CheckUpdateTask checkTask = new CheckUpdateTask();
    private Context context;
    /**
     * Assigned only in start, so stop depends on start having run first.
     */
    private TaskHandler updateChecker;

    private AlertDialog.Builder dialogBuilder;

    public CheckUpdateControl(Context context)
    {
        this.context = context;
    }

    /**
     * Opens the store page with an ACTION_VIEW intent through the stored context.
     */
    private void openStore() {
        String str = "https://play.google.com/store/apps/details?id=com.velvimex.hw.HD";
        Uri uri = Uri.parse(str);
        Intent intent = new Intent( Intent.ACTION_VIEW, uri );
        context.startActivity(intent);
    }

    @Override
    public void start()
    {
        updateChecker = UpgradeDetector.getInstance();
        if(context!=null)
        {
            checkTask.executeOnExecutor(Executors.newCachedThreadPool());
        }

    }

    @Override
    public void stop()
    {

        // The task is never null here, so both the detector stop and a non-interrupting cancel run
        // on every call.
        if (checkTask != null)
        {
            LogUtil.logVerbose(logTag, "-------CancelCheckUpdate------");
            updateChecker.stop();
            checkTask.cancel(false);
        }
        if(dialogBuilder!=null)
        {
            dialogBuilder.create().dismiss();
            LogUtil.logVerbose(logTag, "---------CancelShowDialog-------");
        }
    }




    private class CheckUpdateTask extends AsyncTask<Void, Void, Boolean> {
        String releaseNote;
        int updateCode;
        boolean hasNewVersion = false;
        String latestVersion;

        /**
         * Versions are compared dot-separated component by component, numerically where possible,
         * e.g. "1.2.0" is older than "1.10.0". Both must be non-empty for an update to be reported.
         */
        private boolean checkLocalConfig()
        {
            LogUtil.logVerbose(logTag, "-----checkUpdateByLocalConfig-------");
            // 获得配置中版本号
            this.latestVersion = AppPreferences.getInstance().getUpdateVersion();
            // 当前程序版本号
            String currentClientVersion = ListUtils.getAppVersion();
            if ((!TextUtils.isEmpty(currentClientVersion) && !TextUtils.isEmpty(latestVersion))
                    && UpgradeDetector.compareVersions(currentClientVersion, latestVersion) < 0)
            {
                // The release note is read only when the cached version is newer than the running
                // one.
                this.releaseNote = AppPreferences.getInstance().getUpdateRecentChanges();
                return true;
            }
            return false;
        }


        /**
         * The cached version wins; the detector is queried only when it reports no update. The
         * returned value is whatever hasNewVersion holds when start returns, so it includes the
         * callback's answer only if onProgress has run by then.
         */
        protected Boolean checkInBackground(Void... params)
        {
            if (checkLocalConfig())
            {
                hasNewVersion = true;
            }
            else
            {
                // 无更新
                updateChecker.start(new ProgressCallback()
                {
                    @Override
                    public void onProgress(int total, StringPair param)
                    {
                        try
                        {
                            String currentClientVersion = ListUtils.getAppVersion();
                            // 有新版本
                            hasNewVersion = UpgradeDetector.compareVersions(currentClientVersion, param.getFirst()) < 0;
                            latestVersion = param.getFirst();
                            releaseNote = param.getSecond();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                });
            }
            return hasNewVersion;
        }

        /**
         * Runs on the main thread through onPostExecute. Here result equals hasNewVersion, so
         * setLatestVersion stores false whenever an update is reported.
         */
        @SuppressWarnings("deprecation")
        protected void showUpdateDialog(Boolean result)
        {
            super.onPostExecute(result);
            if (result)
            {
                AppPreferences.getInstance().setUpdateInfo(updateCode, latestVersion, releaseNote);
                AppPreferences.getInstance().setLatestVersion(!hasNewVersion);
                // Both buttons set the cancel flag, so after the user presses either one, later
                // checks save the update info but show no dialog.
                if (!AppPreferences.getInstance().isUpdateCancel())
                {
                    dialogBuilder = new AlertDialog.Builder(context);
                    String title = context.getString(R.string.kFindNewVersion) + "(" + latestVersion + ")";
                    dialogBuilder.setTitle(title);
                    String content = releaseNote;
                    dialogBuilder.setMessage(content);
                    // The negative button carries the OK label and opens the store; the positive
                    // button carries Cancel and only records the choice.
                    dialogBuilder.setNegativeButton(R.string.kOK,new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog , int which)
                                {
                                    AppPreferences.getInstance().setUpdateCancel(true);
                                    openStore();
                                }
                            });
                    dialogBuilder.setPositiveButton(R.string.kCancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog , int which)
                        {
                            AppPreferences.getInstance().setUpdateCancel(true);
                        }
                    });
                    if (null != context)
                    {
                        try
                        {
                            // An exception from show is printed and swallowed, so a context that
                            // can no longer host a dialog does not crash the check.
                            dialogBuilder.create().show();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }



        @Override
        protected Boolean doInBackground(Void... params) {
            return checkInBackground(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showUpdateDialog(result);
        }
    }

}
