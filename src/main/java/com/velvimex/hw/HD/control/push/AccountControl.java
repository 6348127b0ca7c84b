/*
 * Drives the account settings screen: it shows the logged-in account, lists recent server entries,
 * and runs account switching and logout off the main thread. switchAccount runs LoginTask, which
 * calls LoginBusiness.login in the background. On success it writes server, session, account and
 * recent-entry preferences, refreshes the fragment and fires UserChangeObservable; on two specific
 * errors it saves the same preferences without refreshing. logout sets the logout flag and runs
 * LogoutTask. Its onPreExecute either tears down the session (full logout) or resets per-account
 * preferences (switching) and clears caches, and its doInBackground unregisters push and logs the
 * server out. findMatchingEntry matches the current preferences against RecentList to find the
 * display alias.
 */
package com.velvimex.hw.HD.control.push;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.AppStoragePaths;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.util.FileUtil;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.UserChangeObservable;
import com.velvimex.hw.HD.business.login.LoginBusiness;
import com.velvimex.hw.HD.business.logout.LogoutCleaner;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.alarm.PushRegistrar;
import com.velvimex.hw.HD.control.base.BaseControl;
import com.velvimex.hw.HD.control.history.EntityListView;
import com.velvimex.hw.HD.recent.RecentList;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;
import com.velvimex.hw.HD.ui.setting.AccountFragment;
import com.velvimex.hw.HD.ui.video.CameraListManager;
import com.velvimex.hw.HD.ui.video.CameraSelectionManager;

import java.io.File;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

public class AccountControl extends BaseControl implements EntityListView, Observer {
    /**
     * This fragment is the only UI. The tasks call it from onPreExecute and onPostExecute, which
     * AsyncTask runs on the main thread.
     */
    private AccountFragment accountFragment;

    public AccountControl() {
        accountFragment = new AccountFragment();
        accountFragment.setAccountManager(this);
        registerObserver();
    }


    /**
     * The port is stored as an int. Callers parse it from the entry's text portSuffix.
     */
    private void saveUserInfo(String host, int port) {
        AppPreferences.getInstance().setServerAddress(host);
        AppPreferences.getInstance().setServerPort(port);
    }

    /**
     * Besides the credentials, this marks the guide view as passed and turns auto login on. On the
     * next launch, RootControl reads these same preferences to sign in again.
     */
    private void saveSessionInfo(String username,
                                 String password, int loginType, boolean isRSMUser, boolean https) {
        AppPreferences.getInstance().setUnid(username);
        AppPreferences.getInstance().setPtoken(password);
        AppPreferences.getInstance().setLoginModel(loginType);
        AppPreferences.getInstance().setEnterGuideView(false);
        AppPreferences.getInstance().setEnterAutoLogin(true);
        AppPreferences.getInstance().setHttps(https);
        AppPreferences.getInstance().setLoginRsm(isRSMUser);
    }

    /**
     * Success needs nothing here. Only a failed login reaches the fragment's error display.
     */
    private void handleLoginError(boolean loginSucceeded, ErrorInfo error) {
        if (!loginSucceeded) {
            accountFragment.onLoginError(error);
        }
    }

    private void saveAccountInfo(ServerLoginInfo entity) {
        AppPreferences.getInstance().setRememberPassword(entity.isRememberPassword());
        // ignore the new password if the remember password flag is turned off
        AppPreferences.getInstance().setLoginCredentials(entity.getUsername(), entity.isRememberPassword() ? entity.getPassword() : "", entity.getLoginType());
        AppPreferences.getInstance().setLoginRsm(entity.getUserType() == 1);
    }

    /**
     * Each recent entry with the same host and port overwrites the alias, so the last match wins.
     * When nothing matches and no alias is stored, the preference becomes host plus ":" plus port
     * (host h and port 8443 give "h:8443"), while the local alias handed to saveItem stays empty.
     * When nothing matches but an earlier alias is stored, that alias is kept.
     */
    private void saveServerEntry(ServerLoginInfo entityAdded) {
        String alias = "";
        for (ServerLoginInfo entity : RecentList.getInstance().getItems()) {
            if (entity.getPortSuffix().equals(entityAdded.getPortSuffix()) && entityAdded.getHost().equals(entity.getHost())) {
                alias = entity.getFullAddress();
                AppPreferences.getInstance().setLoginAlias(entity.getFullAddress());
            }
        }
        if (TextUtils.isEmpty(AppPreferences.getInstance().getLoginAlias())) {
            AppPreferences.getInstance().setLoginAlias(entityAdded.getHost() + ":" + entityAdded.getPortSuffix());
        }


        RecentList.getInstance().saveItem(
                entityAdded.getUsername(),
                entityAdded.getUserType(), // 区分是否是rsm用户登陆
                entityAdded.getLoginType(),
                entityAdded.getHost(),
                entityAdded.getPortSuffix(),
                entityAdded.getPassword(),
                entityAdded.isRememberPassword(),
                alias,
                entityAdded.isAutoLogin());

    }


    private void clearCache() {
        clearImageCache();
    }

    private void clearImageCache() {
        // The path is built as external storage root / appFolderName / imageCache. A missing path,
        // or a path that is not a directory, is skipped.
        String dirPath = Environment.getExternalStorageDirectory() + "/" + AppStoragePaths.appFolderName + "/imageCache";
        File dir = new File(dirPath);
        if (dir.exists() && dir.isDirectory()) {
            FileUtil.deleteRecursively(dir);
        }
    }


    /**
     * An entry matches only if all five fields agree with the stored preferences: user type,
     * username, login type, host and port text. The first match is returned, or null if none
     * matches.
     */
    private ServerLoginInfo findMatchingEntry() {
        String username = AppPreferences.getInstance().getUnid();
        int loginType = AppPreferences.getInstance().getLoginModel();
        int userType = (AppPreferences.getInstance().isLoginRsm() ? 1 : 0);
        String currentHost = AppPreferences.getInstance().getServerAddress();
        // The int port is turned into text so it can be compared with portSuffix; for example, 443
        // becomes "443".
        String port = String.valueOf(AppPreferences.getInstance().getServerPort());
        for (ServerLoginInfo entity : RecentList.getInstance().getItems()) {
            if (entity.getUserType() == userType) {
                if (entity.getUsername().equals(username) && entity.getLoginType() == loginType && entity.getHost().equals(currentHost) && entity.getPortSuffix().equals(port)) {
                    return entity;
                }
            }


        }
        return null;
    }

    @Override
    public void refreshAccountInfo() {

        String unid = AppPreferences.getInstance().getUnid();
        int loginModel = AppPreferences.getInstance().getLoginModel();
        String address = AppPreferences.getInstance().getServerAddress();
        // For address h, product name P and version V, this gives "h (P V)". It is built from the
        // raw address before any alias replaces it below.
        String productName =
                address + " (" + SessionManager.getInstance().getServer().getProduceName() + " " + AppPreferences.getInstance().getCmsVersion() + ")";
        Context context = CustomApplication.getInstance().getApplicationContext();

        String type = AppPreferences.getInstance().isLoginRsm() ?
                context.getResources().getString(R.string.kRSMUser) :
                context.getResources().getString(R.string.kNormalUser);

        String aliasName = null;
        if (null != findMatchingEntry()) {
            aliasName = findMatchingEntry().getFullAddress();
        }


        // A non-empty alias from the matching recent entry replaces the raw address in the
        // displayed address field only.
        if (! TextUtils.isEmpty(aliasName)) {
            address = aliasName;
        }
        accountFragment.updateAccountInfo(unid, type, loginModel, productName, address);

    }

    @Override
    public void switchAccount(ServerLoginInfo entity) {
        // Each switch runs on a newly created cached thread pool rather than on AsyncTask's
        // default executor.
        new LoginTask(entity).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void logout(boolean switchingAccount) {
        // The flag is written on the calling thread, before the task starts.
        AppPreferences.getInstance().setLogout(true);
        new LogoutTask(switchingAccount).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public List<ServerLoginInfo> getEntities() {
        return RecentList.getInstance().getItems();
    }

    public void release() {
        unregisterObserver();
    }

    public Fragment getFragment() {
        if (null == accountFragment) {
            accountFragment = new AccountFragment();
        }
        return accountFragment;
    }

    private void registerObserver() {
        LayoutObservable.getInstance().addObserver(this);
    }

    private void unregisterObserver() {
        LayoutObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a LayoutObservable.Event. This observer is registered only with
        // LayoutObservable.
        LayoutObservable.Event event = (LayoutObservable.Event) data;
        switch (event.type) {
            case OBSERVABLE_MY_ACCOUNT_ALIAS_CONTENT:
                ServerLoginInfo entity = findMatchingEntry();
                accountFragment.refreshAccountList();
                accountFragment.setAliasText(entity.getFullAddress());
                break;
        }
    }

    class LogoutTask extends AsyncTask<Object, Object, Boolean> {
        /**
         * Set only in the full-logout branch. When switching it stays null, and the background
         * step uses LoginBusiness's server instead.
         */
        private DOServer server;
        private boolean switchingAccount = false;

        public LogoutTask(boolean switchingAccount) {
            this.switchingAccount = switchingAccount;
        }

        /**
         * This runs on the main thread before doInBackground, so the session and preferences are
         * already changed when the network calls start.
         */
        @Override
        protected void onPreExecute() {
            if (!switchingAccount) {
                LogoutCleaner.getInstance().clearObservers();

                // disable auto login
                AppPreferences.getInstance().setEnterAutoLogin(false);

                // keep the server so it can be logged out in the background
                server = SessionManager.getInstance().getServer();

                // This runs only after the server has been kept in the field above, so the
                // background step can still log it out.
                SessionManager.getInstance().clearSession();


            } else {


                // When switching, the session stays open but these per-account preferences are
                // reset.
                AppPreferences.getInstance().setAutoStartViewId("");
                AppPreferences.getInstance().setAutoEnableLiveView(false);

                // turn off message push
                AppPreferences.getInstance().setMessagePushState(false);
                AppPreferences.getInstance().setMessagePushFlag(true);

                // disable hardware decoding
                AppPreferences.getInstance().setHardwareDecoding(false);

            }
            // Both branches clear the image cache, the camera selection and the camera list.
            clearCache();
            CameraSelectionManager.getInstance().release();
            CameraListManager.getInstance().clearAll();
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Object... params) {

            // The token is read once and passed to whichever branch runs.
            String token = com.velvimex.hw.HD.base.util.PushRegistrar.getPushToken();
            // In both branches, push is unregistered with the server before logout is called.
            if (!switchingAccount) {
                if (server != null) {
                    server.unregisterPush(token, new ErrorInfo());
                    com.velvimex.hw.HD.base.util.PushRegistrar.unregisterPush();
                    server.logout(new ErrorInfo());
                }
            } else {
                // Unlike MainViewControl.init, the buffer clear here passes true.
                DOServer thisServer = LoginBusiness.getInstance().getServer();
                if (thisServer != null) {
                    thisServer.clearAllBuffer(new ErrorInfo(),  true);
                    thisServer.unregisterPush(token, new ErrorInfo());
                    com.velvimex.hw.HD.base.util.PushRegistrar.unregisterPush();
                    thisServer.logout(new ErrorInfo());
                }

            }

            // In the switching branch, onPreExecute has just set the push flag to true, so
            // registration runs there unless the flag changed in between. A full logout never
            // registers again.
            if (AppPreferences.getInstance().isMessagePushFlag() && switchingAccount) {
                PushRegistrar pushRegistrar = new PushRegistrar(CustomApplication.getInstance());
                pushRegistrar.register(" ");
            }
            // The result is always true, so onLogoutResult does not handle a failed logout.
            return true;


        }


        @Override
        protected void onPostExecute(Boolean result) {
            onLogoutResult(result);
        }

        /**
         * Only a switch gets UI feedback here. A full logout ends without a fragment callback.
         */
        protected void onLogoutResult(Boolean result) {
            if (switchingAccount && accountFragment != null) {
                accountFragment.dismissLoadingDialog();
                accountFragment.showSwitchSuccess();
            }
        }


    }


    class LoginTask extends AsyncTask<Object, Object, Boolean> {

        private ServerLoginInfo entity;
        /**
         * Null until doInBackground copies in the last error from ErrorManager. It stays null when
         * ErrorManager reports none.
         */
        private ErrorInfo lastError;

        public LoginTask(ServerLoginInfo entity) {
            this.entity = entity;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            boolean success = LoginBusiness.getInstance().login(entity, lastError);
            ErrorInfo error = ErrorManager.getInstance().getLastError();
            if (error != null) {
                lastError = error;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onLoginResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Checked for null because the task's callbacks can run after the fragment field was
            // replaced through getFragment.
            if (accountFragment != null) {
                accountFragment.showLoadingDialog();
            }

        }

        protected void onLoginResult(Boolean loginSucceeded) {
            boolean loginResult = loginSucceeded;

            if (!loginResult) {
                if (accountFragment != null) {
                    accountFragment.dismissLoadingDialog();
                }
                // On an account-risk or wrong-password error, the entered details are still saved
                // with the same four calls as on success, but nothing is refreshed or notified.
                // portSuffix must be numeric text, such as "8443", or Integer.valueOf throws.
                if (ErrorFactory.isSameError(lastError, ErrorFactory.loginAccountRiskError()) || ErrorFactory.isSameError(lastError, ErrorFactory.wrongPasswordError())) {
                    saveUserInfo(entity.getHost(), Integer.valueOf(entity.getPortSuffix()));
                    saveSessionInfo(entity.getUsername(), entity.getPassword(), entity.getLoginType(), entity.isRsmUser(), entity.isAutoLogin());
                    saveAccountInfo(entity);
                    saveServerEntry(entity);
                }
            } else {
                // Preferences are saved before refreshAccountInfo, which reads them. They are also
                // saved before notifyChanged, whose observers, such as MainViewControl, rebuild
                // for the new account.
                saveUserInfo(entity.getHost(), Integer.valueOf(entity.getPortSuffix()));
                saveSessionInfo(entity.getUsername(), entity.getPassword(), entity.getLoginType(), entity.isRsmUser(), entity.isAutoLogin());
                saveAccountInfo(entity);
                saveServerEntry(entity);
                // The fragment is told of the result before the account list and the header are
                // refreshed.
                accountFragment.onSwitchAccountResult(entity,loginResult);
                accountFragment.refreshAccountList();
                refreshAccountInfo();
                UserChangeObservable.getInstance().notifyChanged();

            }
            // On failure, the fragment receives lastError after the loading dialog was dismissed
            // above. On success this does nothing.
            handleLoginError(loginResult, lastError);
        }


    }
}
