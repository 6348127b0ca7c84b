/*
 * Decides where the app goes at launch from the root activity. It first reads push extras and may
 * close the activity. It then shows the new-feature screen after a version change, or tries auto
 * login with stored credentials, or opens login after two seconds. Auto login rebuilds host and
 * port from the stored address, runs ConnectTask on AsyncTask's thread pool and logs usage stats.
 * For the first account it also saves a recent entry and moves media folders, then opens the main
 * view; a failure opens login.
 */
package com.velvimex.hw.HD.control.root;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.MediaFiles;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.alarm.AlarmIdPool;
import com.velvimex.hw.HD.business.alarm.AlarmMessageHolder;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.base.BaseControl;
import com.velvimex.hw.HD.control.history.Marker;
import com.velvimex.hw.HD.control.login.ConnectTask;
import com.velvimex.hw.HD.control.model.PushMessage;
import com.velvimex.hw.HD.recent.RecentList;
import com.velvimex.hw.HD.ui.component.FileUtils;
import com.velvimex.hw.HD.ui.root.RootActivity;

import java.io.File;

/**
 * On launch, the start intent is handled first; auto login starts only if the activity stays open.
 */
public class RootControl  extends BaseControl implements Marker {
    /**
     * The bundle key under which a push notification's PushMessage is stored as a Serializable.
     */
    private static String alarmKey = "Alarm";
    private RootActivity rootActivity;

    public RootControl(RootActivity rootView) {
        this.rootActivity = rootView;
        handleStartIntent();
        if (!rootActivity.isFinishing()) {
            startAutoLogin();
        }


    }

    /**
     * The message, if any, is handed to AlarmMessageHolder. A notify_id of -1 means the extra is
     * absent; any other id is released back to AlarmIdPool.
     */
    private void handlePushIntent(Intent intent) {
        Bundle intentExtras = intent.getExtras();
        PushMessage message = null;
        if (intentExtras != null) {
            message = (PushMessage) intentExtras.getSerializable(alarmKey);
        }
        if (message != null) {
            AlarmMessageHolder.getInstance().setMessage(message);
        }
        if (intent.getIntExtra("notify_id", -1) != -1) {
            AlarmIdPool.getInstance().release(intent.getIntExtra("notify_id", -1));
        }
    }

    /**
     * If the app is already initialized and this launch came from a push, the activity finishes.
     * The constructor then sees isFinishing and skips auto login.
     */
    private void handleStartIntent() {
        boolean fromPushService = rootActivity.getIntent().getBooleanExtra("is_from_push_service", false);
        if (fromPushService) {
            handlePushIntent(rootActivity.getIntent());
            LogUtil.logVerbose("RootControl", "addNotifyMessage--------：" + AlarmMessageHolder.getInstance().getMessage());
        }
        if (CustomApplication.getInstance().isInitialized()) {
            LogUtil.logVerbose("LoadingActivity", "已经进入isPorcessRunning");
            if (fromPushService) {
                rootActivity.finish();
            }
        }
    }

    /**
     * Any difference counts as a change, including a first run with no stored version. The current
     * version is then stored, so this returns true once per new version.
     */
    private boolean isAppVersionChanged() {
        String version = AppPreferences.getInstance().getAppVersion();
        String currentVersion = ListUtils.getAppVersion();
        if (TextUtils.isEmpty(version) || version.compareTo(currentVersion) != 0) {
            AppPreferences.getInstance().setAppVersion(currentVersion);
            return true;
        }
        return false;
    }


    public void startAutoLogin() {

        // After a version change, auto login is not attempted on this launch.
        if (isAppVersionChanged()) {
            clearAutoLoginFlag();
            rootActivity.openNewFeature();
        } else {
            LogUtil.logInfo("autoLogin", "----------------" + AppPreferences.getInstance().isEnterAutoLogin());
            if (AppPreferences.getInstance().isEnterAutoLogin()) {
                loginWithSavedCredentials();
            } else {
                LogUtil.logVerbose("RootControl", "没有进入自动登录" + AppPreferences.getInstance().isEnterAutoLogin());
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootActivity.openLogin();

                    }
                }, 2000);

            }
        }
    }


    public void loginWithSavedCredentials() {

        String host = AppPreferences.getInstance().getServerAddress();
        final String username = AppPreferences.getInstance().getUnid();
        final String password = AppPreferences.getInstance().getPtoken();
        int loginType = AppPreferences.getInstance().getLoginModel();
        final boolean isRSM = AppPreferences.getInstance().isLoginRsm();
        final boolean https = AppPreferences.getInstance().isHttps();
        int port = AppPreferences.getInstance().getServerPort();
        boolean userType = AppPreferences.getInstance().isLoginRsm();
        //没有历史账号时，登录模式2改为1
        if (ListUtils.isEmpty(RecentList.getInstance().getItems()) && loginType == 2) {
            loginType = 1;
        }

        //保存账号时使用未拆分的地址
        final String finalHost = host;
        // A stored "h:8443" becomes host "h" and port 8443. A stored "h" with https uses port 443;
        // without https the stored port is kept. A non-numeric part after the colon makes parseInt
        // throw.
        if (!host.contains(":")) {
            if (https) {
                port = 443;
            }
        } else {
            String[] item = host.split(":");
            host = item[0];
            port = Integer.parseInt(item[1]);
        }
        final int loginModel = loginType;
        final int modelPort = port;
        new ConnectTask(username, password, host, port, "", loginType, userType, https, new ConnectTask.ResultListener() {
            @Override
            public void onResult(Boolean i, ErrorInfo errorInfo) {
                // i is the connect result, unboxed here.
                if (i) {
                    if (SessionManager.getInstance().getServer() != null) {
                        UsageStats.logServerEvent(SessionManager.getInstance().getServer().getServerType(), SessionManager.getInstance().getServer().getVersion());
                    }
                    if (RecentList.getInstance() != null && RecentList.getInstance().getItems() != null) {
                        UsageStats.logAccountNumbers(RecentList.getInstance().getItems().size());
                    }
                    LogUtil.logVerbose("RootControl", "自动登录成功》》》》》》》》》》》》》》");
                    // This branch runs only for the first account: the login is saved as a recent
                    // entry with remember-password on. Media folders are then moved from the app
                    // directory to the root directory. Without an old app directory the main
                    // view opens at once.
                    if (ListUtils.isEmpty(RecentList.getInstance().getItems())) {
                        AppPreferences.getInstance().setRememberPassword(true);
                        AppPreferences.getInstance().setLoginModel(loginModel);
                        int userType = 0;
                        if (isRSM) {
                            userType = 1;
                        }
                        // For host "h" saved with https, the alias becomes "h:443". The entry is
                        // saved with remember-password on and the port as text.
                        RecentList.getInstance().saveItem(username, userType, loginModel, finalHost, String.valueOf(modelPort), password, true, finalHost + ":" + modelPort, https);
                        String oldSrcDir = MediaFiles.getAppDirectory();
                        String oldDstDir = MediaFiles.getRootDirectory();
                        LogUtil.logInfo("capture  oldSrcDir", "---------------" + oldSrcDir);
                        LogUtil.logInfo("capture  destDir", "---------------" + oldDstDir);
                        // Without an old app directory there is nothing to move, so the main view
                        // opens at once and the method returns.
                        File file = new File(oldSrcDir);
                        if (!file.exists()) {
                            rootActivity.openMainView();
                            return;
                        }
                        File f[] = file.listFiles();
                        LogUtil.logInfo("capture  oldSrcDir", "---------------" + f.length);
                        if (f.length < 0) {
                            return;
                        }
                        // Only directories named capture, record or .thumbnails are moved, each to
                        // a folder of the same name under the root directory. Anything else is
                        // left in place.
                        for (int w = 0; w < f.length; w++) {
                            if (f[w].isDirectory()) {
                                if (f[w].getName().equals("capture") || f[w].getName().equals("record") || f[w].getName().equals(".thumbnails")) {
                                    FileUtils.moveDirectory(oldSrcDir + "/" + f[w].getName(), oldDstDir + "/" + f[w].getName() + "/");
                                }
                            }
                        }
                    }
                    rootActivity.openMainView();
                } else {
                    LogUtil.logVerbose("RootControl", "自动登录不成功》》》》》》》》》》》》》》");
                    rootActivity.openLogin();
                }
            }
        }).

                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Only the enter-guide-view preference is written, set to false.
     */
    public void clearAutoLoginFlag() {
        AppPreferences.getInstance().setEnterGuideView(false);
    }
}
