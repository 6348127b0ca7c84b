/*
 * Drives the manual login screen: it prefills the view from stored preferences, parses the typed
 * server address, and runs background tasks for login, verify-code images and password changes.
 * connect stores the parsed host, port and account fields on the controller and starts a
 * ConnectTask. The task's listener then either persists settings and opens MainViewActivity, or
 * maps the error to toasts, dialogs and verify-code refreshes. The success path reads those fields
 * through resetIfServerChanged, saveAccountSettings and updateSelectedResource, so connect must
 * run first. The inner tasks share loginView with the controller and report back to it on the main
 * thread.
 */
package com.velvimex.hw.HD.control.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.AppStoragePaths;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.FileUtil;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.alarm.PushRegistrar;
import com.velvimex.hw.HD.control.ftp.UploadRecordManager;
import com.velvimex.hw.HD.control.history.MainView;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.recent.RecentList;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Executors;

/**
 * Serves ManualLoginActivity through the MainView interface, keeping per-attempt login fields plus
 * two slot-indexed pairs of booleans and two slot-indexed strings.
 */
public class LoginController implements MainView {

    /**
     * Host part of the address from the last connect call, without any port; compared with recent
     * entries and stored preferences after a successful login.
     */
    private String  hostName;
    /**
     * Port kept as text, taken from the address or defaulted to 443 or 80, because recent entries
     * and the stored port are compared as strings.
     */
    private String  portText;
    private String  userName;
    private String  password;
    /**
     * Account name from the last connect call; saveAccountSettings stores it only when
     * rememberAccount is true.
     */
    private String  accountId;
    /**
     * Full address of the recent entry matching hostName and portText; keeps its previous value
     * when no entry matches.
     */
    private String  selectedServerName;
    private boolean rememberAccount;
    private int     loginMode;
    /**
     * Set on success to 1 when closeOnFail was true, otherwise 0, and passed to
     * resetIfServerChanged as the server type.
     */
    private int     connectType;
    private boolean firstSlotEnabled;
    private boolean secondSlotEnabled;
    private boolean firstSlotVisible;
    private boolean secondSlotVisible;
    private String  serverHost;
    private boolean useHttps;
    private boolean allowFallback;
    private Timer            loginTimer   = null;
    private ManualLoginActivity loginView;
    /**
     * Set to true only when a login fails with the account-risk error.
     */
    private Boolean          pendingPasswordChange = false;

    public LoginController(ManualLoginActivity loginView) {
        this.loginView = loginView;
    }

    /**
     * Called only after a successful login, so the stored address and port are the last ones that
     * worked; if the port text did not parse, -1 is stored.
     */
    private void saveServerSettings(String address, int port) {
        AppPreferences.getInstance().setServerAddress(address);
        AppPreferences.getInstance().setServerPort(port);
    }

    /**
     * Persists the host into Unid and the user name into Ptoken, marks the guide view as passed
     * and turns auto login on for later launches.
     */
    private void saveLoginState(String host, String userName, int loginMode, boolean https, boolean permanent) {
        AppPreferences.getInstance().setUnid(host);
        AppPreferences.getInstance().setPtoken(userName);
        AppPreferences.getInstance().setLoginModel(loginMode);
        AppPreferences.getInstance().setEnterGuideView(false);
        AppPreferences.getInstance().setEnterAutoLogin(true);
        AppPreferences.getInstance().setHttps(https);
        AppPreferences.getInstance().setLoginRsm(permanent);
    }

    /**
     * Compares the new server with the stored one, so it must run before saveServerSettings and
     * saveLoginState overwrite those values. The port check compares text, so portText "080"
     * against a stored 80 gives "80", differs, and triggers the reset. The reset clears live-view,
     * push, decoding and image-cache state and saves upload records.
     */
    private void resetIfServerChanged(String address, String port, String host, int loginServerType, int loginModel) {
        // connectType is derived from closeOnFail, so this equals the value later stored with
        // setLoginRsm.
        boolean isLoginServer = loginServerType == 1;
        if (!address.equals(AppPreferences.getInstance().getServerAddress())
                || !port.equals(String.valueOf(AppPreferences.getInstance().getServerPort()))
                || !host.equals(AppPreferences.getInstance().getUnid())
                || isLoginServer != AppPreferences.getInstance().isLoginRsm()
                || loginModel != AppPreferences.getInstance().getLoginModel()) {
            AppPreferences.getInstance().setAutoEnableLiveView(false);
            AppPreferences.getInstance().setAutoStartViewId("");
            AppPreferences.getInstance().setMessagePushState(false);
            AppPreferences.getInstance().setMessagePushFlag(true);
            AppPreferences.getInstance().setHardwareDecoding(false);
            clearImageCache();
            UploadRecordManager.getInstance().saveRecords(false);
        }
    }

    /**
     * Both conditions must hold: an empty or null version alone returns false without asking the
     * server about the function.
     */
    private boolean isVerifyCodeRequired(String version) {
            return !TextUtils.isEmpty(version)
            && SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.SHOW_VERITY_CODE);
    }

    /**
     * Fills the stored device id only once; while it is non-empty, later calls keep the first
     * value, which loadVerifyCode sends to the server.
     */
    private void ensureUserId() {
        if (TextUtils.isEmpty(AppPreferences.getInstance().getMacAddress())) {
            String userId = loginView.getDeviceIdOrEmpty();
            AppPreferences.getInstance().setMacAddress(userId);
        }
    }

    /**
     * With rememberAccount false an empty account is stored, so the name is not kept for the next
     * launch.
     */
    private void saveAccountSettings() {
        AppPreferences.getInstance().setRememberPassword(rememberAccount);
        AppPreferences.getInstance().setLoginCredentials(
                serverHost, rememberAccount ? accountId : "", loginMode);
    }

    /**
     * Scans every recent entry without stopping, so when several share the host and port suffix,
     * the last one's full address wins. If no alias is stored, it falls back to host and port,
     * e.g. "cam" and "8080" give "cam:8080". The entry is then saved with all fields from connect.
     */
    private void updateSelectedResource() {
        for (ServerLoginInfo info : RecentList.getInstance().getItems()) {
            if (info.getPortSuffix().equals(portText) && hostName.equals(info.getHost())) {
                selectedServerName = info.getFullAddress();
                AppPreferences.getInstance().setLoginAlias(info.getFullAddress());
            }
        }
        if (TextUtils.isEmpty(AppPreferences.getInstance().getLoginAlias())) {
            AppPreferences.getInstance().setLoginAlias(hostName + ":" + portText);
        }
        RecentList.getInstance().saveItem(
                serverHost, connectType, loginMode, hostName, portText,
                accountId, rememberAccount, selectedServerName, useHttps);
    }

    /**
     * Deletes the image cache folder on external storage only when it exists as a directory, so a
     * missing folder is not an error.
     */
    private void clearImageCache() {
        String cachePath = Environment.getExternalStorageDirectory() + "/" + AppStoragePaths.appFolderName + "/imageCache";
        File cacheDir = new File(cachePath);
        if (cacheDir.exists() && cacheDir.isDirectory()) {
            FileUtil.deleteRecursively(cacheDir);
        }
    }

    /**
     * All four fields must match at once: userType against port, username against host, loginType
     * against type and full address against alias. Returns the first match, or null when none
     * matches.
     */
    @Override
    public ServerLoginInfo findEntity(String host, int port, int type, String alias) {
        for (ServerLoginInfo info : getEntities()) {
            if (info.getUserType() == port && info.getUsername().equals(host)
                    && info.getLoginType() == type && info.getFullAddress().equals(alias)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Slot 0 reads userName and any other slot reads password; a null or empty value comes back as
     * "".
     */
    @Override
    public String getName(int slot) {
        if (slot == 0) {
            return TextUtils.isEmpty(userName) ? "" : userName;
        } else {
            return TextUtils.isEmpty(password) ? "" : password;
        }
    }

    /**
     * Rebuilds the screen from preferences: with a stored address "cam" and port 8080 the view
     * gets "cam:8080", and with no address it gets "". The stored login mode picks the slot, so
     * mode 0 puts the host into userName and any other mode into password. The device id is
     * ensured before the view is restored.
     */
    @Override
    public void init() {
        String address = AppPreferences.getInstance().getServerAddress();
        int port = AppPreferences.getInstance().getServerPort();
        int loginMode = AppPreferences.getInstance().getLoginModel();
        boolean permanent = AppPreferences.getInstance().isLoginRsm();
        boolean https = AppPreferences.getInstance().isHttps();
        String host = AppPreferences.getInstance().getUnid();

        String serverAddress = TextUtils.isEmpty(address) ? "" : (address + ":" + port);
        ensureUserId();
        setName(loginMode, host);
        loginView.restoreLoginState(serverAddress, host, loginMode, https, permanent);
    }

    @Override
    public void setName(int slot, String value) {
        // A null value is ignored, so the slot keeps its earlier string.
        if (value == null) return;
        if (slot == 0) {
            this.userName = value;
        } else {
            this.password = value;
        }
    }

    /**
     * Writes the pair read by isSelected; setSelected writes the other pair, read by isChecked.
     */
    @Override
    public void setFlag(int slot, boolean selected) {
        if (slot == 0) {
            this.firstSlotEnabled = selected;
        } else {
            this.secondSlotEnabled = selected;
        }
    }

    @Override
    public void removeEntity(ServerLoginInfo info) {
        RecentList.getInstance().removeItem(info);
    }

    /**
     * The stored server address and device id are read at call time; the bitmap reaches the view
     * through VerifyCodeTask.onPostExecute. Each call builds a new cached thread pool.
     */
    @Override
    public void loadVerifyCode(String serverIndexId, int width, int height) {
        String serverAddress = AppPreferences.getInstance().getServerAddress();
        String userId = AppPreferences.getInstance().getMacAddress();
        new VerifyCodeTask(serverIndexId, serverAddress, width, height, userId)
                .executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Runs on a fresh cached thread pool; the loading dialog is shown before the work and hidden
     * when the result arrives.
     */
    @Override
    public void changePassword(String userName, String oldPassword, String newPassword, String confirmPassword) {
        new ChangePasswordTask(userName, oldPassword, newPassword, confirmPassword)
                .executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Parse the server address and start the login task.
     *
     * @param address      server address, optionally followed by ":port"
     * @param userName     username
     * @param password     password
     * @param loginMode    login mode
     * @param loginServer  whether the account is remembered
     * @param https        whether HTTPS is used
     */
    @Override
    public void connect(String address, String serverHost, String userName,
                        String password, int loginMode, boolean closeOnFail,
                        boolean loginServer, boolean https) {
        // Without a colon the port defaults to 443 for HTTPS and 80 otherwise. "cam:8080" splits
        // into host "cam" and port "8080". "cam:" splits to one part because split drops trailing
        // empty strings, so it gets the default. With "a:1:2" only "a" and "1" are used.
        String portStr = "80";
        String host = address;
        int port = -1;
        if (!address.contains(":")) {
            portStr = https ? "443" : "80";
        } else {
            String[] parts = address.split(":");
            host = parts[0];
            portStr = parts.length > 1 ? parts[1] : (https ? "443" : "80");
        }

        // Text such as "abc" fails to parse: the trace is printed, port stays -1, and portText
        // keeps the raw text.
        try {
            port = Integer.parseInt(portStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // These fields must be set before the task starts, because the success listener reads them
        // back through the controller's helper methods.
        this.hostName       = host;
        this.portText       = portStr;
        this.rememberAccount   = loginServer;
        this.loginMode      = loginMode;
        this.serverHost = serverHost;
        this.accountId  = userName;
        this.useHttps       = https;
        this.allowFallback        = closeOnFail;

        // port and host are assigned more than once, so they are not effectively final; these
        // copies let the anonymous listener capture them.
        String fHost  = host;
        int fPort  = port;

        new ConnectTask(serverHost, userName, host, port, password,
                loginMode, closeOnFail, https,
                new ConnectTask.ResultListener() {
                    @Override
                    public void onResult(Boolean success, ErrorInfo errorInfo) {
                        // The dialog is hidden before either outcome is handled, so every return
                        // path below leaves it closed.
                        if (loginView != null) {
                            loginView.hideLoadingDialog();
                        }
                        CustomApplication.getInstance().setLoggedIn(success);
                        if (success) {
                            // Example: closeOnFail true gives 1, which resetIfServerChanged turns
                            // back into true for its setLoginRsm comparison.
                            connectType = closeOnFail ? 1 : 0;
                            // Runs before the save calls below, since they overwrite the
                            // preferences it compares against.
                            resetIfServerChanged(hostName, portText, LoginController.this.serverHost, connectType, LoginController.this.loginMode);
                            saveServerSettings(fHost, fPort);
                            saveLoginState(serverHost, userName, loginMode, https, closeOnFail);
                            saveAccountSettings();
                            updateSelectedResource();
                            if (SessionManager.getInstance().getServer() != null) {
                                UsageStats.logServerEvent(
                                        SessionManager.getInstance().getServer().getServerType(),
                                        SessionManager.getInstance().getServer().getVersion());
                            }
                            if (RecentList.getInstance() != null && RecentList.getInstance().getItems() != null) {
                                UsageStats.logAccountNumbers(RecentList.getInstance().getItems().size());
                            }
                            // resetIfServerChanged sets this flag to true whenever the server
                            // changed, so a login to a new server always reaches registration.
                            if (AppPreferences.getInstance().isMessagePushFlag()) {
                                new PushRegistrar(CustomApplication.getInstance()).register(" ");
                            }
                            if (loginView != null) {
                                // The login activity finishes after starting the main view, so
                                // going back does not return to the login form.
                                Intent intent = new Intent(loginView.getApplication(), MainViewActivity.class);
                                loginView.startActivity(intent);
                                loginView.finish();
                            }
                        } else {
                            // A failure with a null errorInfo shows nothing to the user.
                            if (errorInfo != null) {
                                if (ErrorFactory.isSameError(errorInfo, ErrorFactory.wrongPasswordError())) {
                                    // The verify code is refreshed and the password cleared only
                                    // when the server reports a non-empty version and supports the
                                    // verify-code function.
                                    if (isVerifyCodeRequired(SessionManager.getInstance().getServer().getVersion())) {
                                        loginView.refreshVerifyCode();
                                        loginView.clearPassword();
                                    }
                                } else if (ErrorFactory.isSameError(errorInfo, ErrorFactory.loginAccountRiskError())) {
                                    // The flag is only set here. The view is asked for the same
                                    // verify-code refresh as in the other branches.
                                    pendingPasswordChange = true;
                                    loginView.refreshVerifyCode();
                                } else if (ErrorFactory.isSameError(errorInfo, ErrorFactory.wrongVerificationCodeError())) {
                                    loginView.showToast(ErrorFactory.wrongVerificationCodeError().getErrorDes());
                                    loginView.refreshVerifyCode();
                                } else if (ErrorFactory.isSameError(errorInfo, ErrorFactory.verificationCodeExpiredError())) {
                                    loginView.showToast(ErrorFactory.verificationCodeExpiredError().getErrorDes());
                                    loginView.refreshVerifyCode();
                                } else if (ErrorFactory.isSameError(errorInfo, ErrorFactory.passwordExpiredError())) {
                                    String content = ErrorMessages.describe(ErrorFactory.passwordExpiredError());
                                    loginView.showErrorDialog(R.string.kPasswordExpiredMsg, content);
                                    return;
                                } else if (ErrorFactory.isSameError(errorInfo, ErrorFactory.passwordResetError())) {
                                    String content = ErrorMessages.describe(ErrorFactory.passwordResetError());
                                    loginView.showErrorDialog(R.string.kPasswordResetMsg, content);
                                    return;
                                } else if (ErrorFactory.isSameError(errorInfo, ErrorFactory.passwordTooWeakError())) {
                                    // Unlike the other dialogs, this content is built from a fixed
                                    // string plus the error's module and code in parentheses.
                                    String content = CustomApplication.getInstance().getString(R.string.kPasswordNotStrong)
                                            + "(" + errorInfo.getErrorModule() + "," + errorInfo.getErrorCode() + ")";
                                    loginView.showErrorDialog(R.string.kPasswordNotStrongMsg, content);
                                    return;
                                } else if (ErrorFactory.isSameError(errorInfo, ErrorFactory.firstLoginError())) {
                                    String content = ErrorMessages.describe(ErrorFactory.firstLoginError());
                                    loginView.showErrorDialog(R.string.kFirstLoginTip, content);
                                    return;
                                }
                                // Wrong-password, account-risk and both verify-code errors fall
                                // through to here after their view updates. Only wrong password
                                // and account risk get the remaining count: with 3 left the toast
                                // is the description, ".   ", the label and "3". Every other case,
                                // or a count of 0 or less, shows only the description.
                                int remaining = SessionManager.getInstance().getServer().getRetryCount();
                                String message;
                                if (remaining > 0) {
                                    if (ErrorFactory.isSameError(errorInfo, ErrorFactory.wrongPasswordError())
                                            || ErrorFactory.isSameError(errorInfo, ErrorFactory.loginAccountRiskError())) {
                                        message = ErrorMessages.describe(errorInfo)
                                                + ".   "
                                                + CustomApplication.getInstance().getString(R.string.kRemainingAttempts)
                                                + remaining;
                                    } else {
                                        message = ErrorMessages.describe(errorInfo);
                                    }
                                } else {
                                    message = ErrorMessages.describe(errorInfo);
                                }
                                loginView.showToast(message);
                            }
                        }
                    }
                }
        ).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Returns the recent list's own item list; findEntity scans this same list.
     */
    @Override
    public List<ServerLoginInfo> getEntities() {
        return RecentList.getInstance().getItems();
    }

    /**
     * doInBackground fetches and decodes the image off the main thread, and onPostExecute passes
     * it to the view on the main thread.
     */
    class VerifyCodeTask extends AsyncTask {
        private int imageWidth;
        private int imageHeight;
        private String sessionId;
        private String clientId;
        private String serverIp;
        private Bitmap verifyCodeBitmap;

        /**
         * The first argument, serverIndexId when called from loadVerifyCode, is stored as serverIp
         * and is what requestVerifyCode receives.
         */
        public VerifyCodeTask(String serverIp, String sessionId, int width, int height, String userId) {
            this.sessionId = sessionId;
            this.imageWidth = width;
            this.imageHeight = height;
            this.clientId = userId;
            this.serverIp = serverIp;
        }

        protected Bitmap downloadVerifyCode(Object... objects) {
            LogUtil.logInfo("VerifyCodeTask", "DownLoadVerifyCodeTask start");

            String version = ListUtils.getAppVersion(CustomApplication.getInstance().getApplicationContext());
            byte[] imgData = SessionManager.getInstance().getServer().requestVerifyCode(serverIp, version, 4, imageWidth, imageHeight, new ErrorInfo(0, null));
            // Null or empty data yields a null bitmap, which still reaches the view through
            // onPostExecute.
            if (imgData == null || imgData.length == 0) {
                verifyCodeBitmap = null;
            } else {
                // the server sends the image Base64-encoded
                byte[] decoded = Base64.decode(imgData, Base64.DEFAULT);
                // decodeByteArray returns null when the decoded bytes are not a valid image, so
                // the view can also receive null here.
                verifyCodeBitmap = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);
            }
            return verifyCodeBitmap;
        }

        protected void showVerifyCode(Bitmap bitmap) {
            loginView.setVerifyCodeBitmap(bitmap);
        }

        @Override
        protected Object doInBackground(Object[] x0) {
            return downloadVerifyCode(x0);
        }

        @Override
        protected void onPostExecute(Object x0) {
            showVerifyCode((Bitmap) x0);
        }
    }


    /******************************************************************
     * ChangePasswordTask
     ******************************************************************/
    class ChangePasswordTask extends AsyncTask {
        private String userName;
        private String oldPassword;
        private String newPassword;
        private String confirmedPassword;

        /**
         * The user name and confirmation are stored, but only the old and new passwords reach the
         * server call.
         */
        public ChangePasswordTask(String userName, String oldPassword, String newPassword, String confirmedPassword) {
            this.userName = userName;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
            this.confirmedPassword = confirmedPassword;
        }

        /**
         * Without a server the fresh ErrorInfo is returned untouched; the server call fills the
         * same object.
         */
        protected ErrorInfo runChangePassword(Void... params) {
            ErrorInfo errorInfo = new ErrorInfo(0, "", "");
            if (SessionManager.getInstance().getServer() != null) {
                SessionManager.getInstance().getServer().changePassword(oldPassword, newPassword, errorInfo);
            }
            return errorInfo;
        }

        /**
         * On success the session is logged out before the toast, and the new password is handed to
         * the view.
         */
        protected void onChangeResult(ErrorInfo errorInfo) {
            loginView.hideLoadingDialog();
            if (ErrorFactory.isSameError(errorInfo, ErrorFactory.successInfo())) {
                LoginController.this.logout();
                loginView.showToast(CustomApplication.getInstance().getString(R.string.kChangePasswordSuccess));
                loginView.onPasswordModified(newPassword);
            } else {
                String errorInfoStr = ErrorMessages.describe(errorInfo);
                loginView.showToast(errorInfoStr);
            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            return runChangePassword((Void[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onChangeResult((ErrorInfo)result);
        }

        @Override
        protected void onPreExecute() {
            loginView.showLoadingDialog();
        }
    }

    @Override
    public boolean isSelected(int slot) {
        return slot == 0 ? firstSlotEnabled : secondSlotEnabled;
    }

    /**
     * A null or empty stored token comes back as "".
     */
    @Override
    public String getPtoken() {
        return TextUtils.isEmpty(AppPreferences.getInstance().getPtoken()) ? "" : AppPreferences.getInstance().getPtoken();
    }

    @Override
    public boolean isChecked(int slot) {
        return slot == 0 ? firstSlotVisible : secondSlotVisible;
    }

    @Override
    public boolean isRememberPassword() {
        return AppPreferences.getInstance().isRememberPassword();
    }

    @Override
    public void setSelected(int slot, boolean checked) {
        if (slot == 0) {
            this.firstSlotVisible = checked;
        } else {
            this.secondSlotVisible = checked;
        }
    }

    /**
     * Ends the server session; the ErrorInfo passed in is not read afterwards.
     */
    @Override
    public void logout() {
        SessionManager.getInstance().getServer().logout(new ErrorInfo(0, ""));
    }
}
