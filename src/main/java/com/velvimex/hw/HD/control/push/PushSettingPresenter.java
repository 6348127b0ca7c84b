/*
 * Loads the push and hardware-decoding flags from AppPreferences when the page is created, shows
 * them, and stores later hardware-decoding changes from setActive. Each resume starts a background
 * task that requests a push token and registers it with the session's server under this device's
 * id, and each pause starts one that unregisters the device. Both tasks report back on the UI
 * thread, where they hide the loading state, update pushOn and the stored push preferences, and
 * set the page's switch. The settings page and both flags are shared by the presenter and its
 * inner tasks.
 */
package com.velvimex.hw.HD.control.push;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.PushRegistrar;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.ViewLifecycle;
import com.velvimex.hw.HD.ui.setting.SettingFragment;
import com.velvimex.hw.HD.ui.setting.SettingListPage;

import java.util.concurrent.Executors;

/**
 * Controller that manages the message push and hardware decoding settings.
 */
public class PushSettingPresenter extends SessionErrorController implements ViewLifecycle {

    /**
     * Last known push registration state, written on create and by each task's result handler on
     * the UI thread.
     */
    private boolean pushOn;
    /**
     * Holds the hardware-decoding preference; read on create and written by setActive.
     */
    private boolean alarmOn;
    private SettingListPage settingView;

    public PushSettingPresenter(SettingFragment settingFragment, View view) {
        // Builds the settings page from the given view and makes this presenter its listener.
        settingView = SettingListPage.create(view);
        settingView.setListener(this);
    }

    @Override
    public void create() {
        // Both flags come from stored preferences, so the page shows the persisted state before
        // any registration result arrives.
        pushOn = AppPreferences.getInstance().isMessagePushState();
        alarmOn = AppPreferences.getInstance().isHardwareDecoding();

        settingView.refreshSettings(pushOn,alarmOn);
    }

    @Override
    public void setActive(boolean  isCheck) {
        // Persists first, then mirrors the value into the field; the page is not refreshed here.
        AppPreferences.getInstance().setHardwareDecoding(isCheck);
        alarmOn = isCheck;
    }

    @Override
    public void resume() {
        // Each call builds a new cached thread pool to run one task, and nothing waits for it, so
        // after a quick resume and pause both tasks can be in flight and their results are applied
        // in whichever order they finish.
        new RegisterPushTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void pause() {
        new UnregisterPushTask().executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void destroy() {
        settingView.unregisterObserver();
    }

    class RegisterPushTask extends AsyncTask<Void, Void, ErrorInfo> {

        private ErrorInfo errorInfo;
        private String errorMessage;

        @Override
        protected ErrorInfo doInBackground(Void... voids) {

            // Registration is requested before the token is read; a null or empty token counts as
            // failure with code 2 and the push-failure text.
            PushRegistrar.registerPush();
            String registerId = PushRegistrar.getPushToken();
            LogUtil.logVerbose("GCM", "**********************************registerId = " + registerId);
            if (TextUtils.isEmpty(registerId)) {
                errorMessage = CustomApplication.getInstance().getString(R.string.kOpenAlarmPushFaild);
                this.errorInfo = new ErrorInfo(2, "");
                return this.errorInfo;
            } else {
                String deviceId = ListUtils.getDeviceId(CustomApplication.getInstance().getApplicationContext());
                ErrorInfo resultInfo = new ErrorInfo(0, "");
                // The server call fills resultInfo; anything other than the success info becomes
                // the result, described for the toast.
                SessionManager.getInstance().getServer().registerPush(registerId, "ivms5260hd", deviceId, 2, resultInfo);
                if (!ErrorFactory.isSameError(resultInfo, ErrorFactory.successInfo())) {
                    errorMessage = ErrorMessages.describe(resultInfo);
                    return resultInfo;
                }
            }

            // Null tells onRegisterResult that registration succeeded.
            return null;
        }

        protected void onPostExecute(ErrorInfo errorInfo) {
            onRegisterResult(errorInfo);
        }

        private void onRegisterResult(ErrorInfo errorInfo) {
            settingView.showLoading(false);
            // On success the push state and push flag are both stored as true; on failure only the
            // field is cleared, stored preferences keep their old values, and the error goes to
            // the toast and handleError.
            if (errorInfo == null) {
                pushOn = true;
                AppPreferences.getInstance().setMessagePushState(pushOn);
                AppPreferences.getInstance().setMessagePushFlag(true);
            } else {
                pushOn = false;
                settingView.showToast(errorMessage);
                handleError(errorInfo);
            }

            // The switch always ends up matching pushOn.
            settingView.setAlarmOn(pushOn);
        }
    }

    class UnregisterPushTask extends AsyncTask<Void, Void, ErrorInfo> {

        private String errorMessage;

        @Override
        protected ErrorInfo doInBackground(Void... voids) {

            ErrorInfo errorInfo= null;

            ErrorInfo resultInfo = new ErrorInfo(0, null);
             String deviceId = ListUtils.getDeviceId(CustomApplication.getInstance().getApplicationContext());
             // A false return with error code 0 still counts as success; only a nonzero code
             // yields an ErrorInfo, with the failure text followed by a comma and the code, so
             // code 5 adds ",5".
             boolean result = SessionManager.getInstance().getServer().unregisterPush(deviceId, resultInfo);
            if (!result) {
                int code = resultInfo.getErrorCode();
                if (code != 0) {
                    errorMessage = CustomApplication.getInstance().getString(R.string.kOpenAlarmPushFaild) + "," + code;
                    errorInfo = new ErrorInfo(code, "");
                    return errorInfo;
                }
            }

            return null;
        }

        protected void onPostExecute(ErrorInfo errorInfo) {
            onUnregisterResult(errorInfo);
        }

        /**
         * The local push state is set to off and stored, whatever the server returned; a refusal
         * is shown.
         */
        private void onUnregisterResult(ErrorInfo errorInfo) {
            settingView.showLoading(false);
            if (errorInfo != null) {
                settingView.showToast(errorMessage);
            }

            pushOn = false;
            AppPreferences.getInstance().setMessagePushState(pushOn);
            // Clearing the flag here pairs with the true written after a successful registration.
            AppPreferences.getInstance().setMessagePushFlag(false);

            settingView.setAlarmOn(pushOn);
        }
    }

}
