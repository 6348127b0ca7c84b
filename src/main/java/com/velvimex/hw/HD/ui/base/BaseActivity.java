/*
 * Base activity that fixes the setup order for subclasses and layers session, license and alarm
 * popups over every screen. onCreate sets the layout, then calls initViews, initData and
 * initListeners in that order, registers the activity with AppSessionManager and creates its
 * AlarmController. Between resume and stop, three broadcast receivers listen for session timeout,
 * license-inactive and keep-alive results and show either a logout dialog or a no-license dialog,
 * with the no-license one taking precedence. Both dialogs end by opening ManualLoginActivity.
 * showAlarmDialog shows a popup for one alarm only when neither of those dialogs is up.
 */
package com.velvimex.hw.HD.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.AppSessionManager;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.logout.LogoutCleaner;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.alarm.AlarmController;
import com.velvimex.hw.HD.control.ftp.FTPUploadControl;
import com.velvimex.hw.HD.control.ftp.UploadRecordManager;
import com.velvimex.hw.HD.ui.alarm.AlarmActivity;
import com.velvimex.hw.HD.ui.component.AlarmDialog;
import com.velvimex.hw.HD.ui.component.MessageDialog;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;
import com.velvimex.hw.HD.ui.model.IUIDevice;
import com.velvimex.hw.HD.ui.root.RootActivity;
import com.velvimex.hw.HD.ui.setting.NewFeatureActivity;
import com.velvimex.hw.HD.ui.video.CameraListManager;
import com.velvimex.hw.HD.ui.video.CameraSelectionManager;

import java.util.List;

/**
 * Base class for all activities in the mobile client.
 */
public abstract class BaseActivity extends Activity {

    public static final String ALARM_DATA_LIST = "alarm_data_list";
    private AlarmController alarmControl;
    private AlarmDialog alarmPopup;
    private MessageDialog alarmDialog;
    private MessageDialog noLicenseDialog;
    private Dialog loadingDialog;

    /**
     * Built on the first session-invalid signal and then reused; it is not cancelable, so the OK
     * button, which tears down the session, is the only way out.
     */
    private void createLogoutDialog() {
        alarmDialog = new MessageDialog(this, R.style.CustomDialogStyle);
        alarmDialog.setMessage(ErrorMessages.describe(ErrorFactory.sessionInvalidError()));
        alarmDialog.setCancelable(false);
        alarmDialog.setSingleButton(R.string.kOK,
                new MessageDialog.MessageButtonListener() {

                    @Override
                    public void onPressed() {
                        // Logs out from the server first, then runs the subclass hook, clears
                        // registered session state, opens the login screen with auto-login turned
                        // off, and finally releases camera selection, the camera list and logout
                        // observers.
                        SessionManager.getInstance().getServer().logout(new ErrorInfo());

                        // logout
                        onLogout();
                        AppSessionManager.clear();

                        Intent intent = new Intent();
                        intent.setClass(BaseActivity.this,
                                ManualLoginActivity.class);
                        BaseActivity.this.startActivity(intent);

                        AppPreferences.getInstance().setEnterAutoLogin(false);
                        onLogoutComplete();
                        CameraSelectionManager.getInstance().release();
                        CameraListManager.getInstance().clearAll();
                        LogoutCleaner.getInstance().clearObservers();
                    }
                });
    }

    /**
     * Follows the same exit path as the logout dialog, except that it makes no server logout call
     * and leaves the camera managers untouched.
     */
    private void createNoLicenseDialog() {
        noLicenseDialog = new MessageDialog(this, R.style.CustomDialogStyle);
        noLicenseDialog.setMessage(R.string.kLicenseNotActivated);
        noLicenseDialog.setCancelable(false);
        noLicenseDialog.setSingleButton(R.string.kOK,
                new MessageDialog.MessageButtonListener() {

                    @Override
                    public void onPressed() {
                        // logout
                        onLogout();
                        AppSessionManager.clear();

                        Intent intent = new Intent();
                        intent.setClass(BaseActivity.this,
                                ManualLoginActivity.class);
                        BaseActivity.this.startActivity(intent);

                        AppPreferences.getInstance().setEnterAutoLogin(false);
                        onLogoutComplete();
                        LogoutCleaner.getInstance().clearObservers();
                    }
                });
    }

    /**
     * A full-screen translucent dialog that is not cancelable, so the Back key does not hide it;
     * showLoadingDialog creates it once and reuses it.
     */
    private Dialog createLoadingDialog() {
        Dialog loadingDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.setContentView(R.layout.loading_dialog);
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }

    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * get layout view id
     */
    protected abstract int getLayoutId();

    /**
     * init views
     */
    protected abstract void initViews();

    /**
     * init data of the activity
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * "listen to" all events in the activity
     */
    protected abstract void initListeners();

    protected void onLogout() {
        // overwrite this if you need
    }

    protected void onNewAlarms() {
        // overwrite this if you need
    }

    /**
     * Public entry point for outside callers; it only forwards to the onNewAlarms hook, which does
     * nothing unless a subclass overrides it.
     */
    public void getNewAlarms() {
        onNewAlarms();
    }

    /**
     * Shows the message as a short toast and then opens the login screen; this activity is not
     * finished here.
     */
    public void handleAlarmFinish(String des) {
        ToastUtil.showToast(this, des, Toast.LENGTH_SHORT);
        ListUtils.startActivity(this, ManualLoginActivity.class, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews so that subclasses can look up their views there.
        setContentView(getLayoutId()); // setup content view id
        // A saved state with no server session means the activity is being recreated without a
        // logged-in session, for example after the process was restarted.
        if ((savedInstanceState != null)
                && (SessionManager.getInstance().getServer() == null)) {
            // The login, new-feature, root and alarm screens are exempt; any other screen
            // relaunches the app's launch intent with NEW_TASK and CLEAR_TOP.
            if ((!(this instanceof ManualLoginActivity))
                    && (!(this instanceof NewFeatureActivity))
                    && (!(this instanceof RootActivity))
                && !(this instanceof AlarmActivity)) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(
                        getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Only MainViewActivity finishes itself here; other screens keep running and still
                // go through the init calls below.
                if (this instanceof MainViewActivity) {
                    this.finish();
                }
            }
        }
        initViews(); // setup view components
        initData(savedInstanceState); // setup data
        initListeners(); // setup listeners
        AppSessionManager.register(this);
        // A new controller is made on each creation; onPause and onResume forward to it, so it has
        // to exist before the first resume.
        alarmControl = new AlarmController(this);
        UsageStats.initFlurry(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // References are dropped after destruction; noLicenseDialog is not cleared here.
        alarmDialog = null;
        alarmControl = null;
        alarmPopup = null;
        loadingDialog = null;
        AppSessionManager.unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        alarmControl.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered on every resume and unregistered in onStop, so broadcasts are
        // handled only from resume until stop.
        IntentFilter filter = new IntentFilter(
                "session_timeout_receiver");
        registerReceiver(sessionTimeoutReceiver, filter);

        // add vsm is not activited
        filter = new IntentFilter("vsm_is_not_activited");
        registerReceiver(licenseReceiver, filter);

        filter = new IntentFilter("keep_alive_receiver");
        registerReceiver(keepAliveReceiver, filter);
        alarmControl.onResume();
    }

    @Override
    protected void onStart() {
        UsageStats.startFlurrySession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch keeps the upload and session-end steps below running.
        try {
            this.unregisterReceiver(keepAliveReceiver);
            this.unregisterReceiver(sessionTimeoutReceiver);
            this.unregisterReceiver(licenseReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // if not running scheduled upload tasks
        if (!CustomApplication.getInstance().getAppState().isAppInForeground()) {
            // start a task to upload records.
            FTPUploadControl ftpControl = FTPUploadControl.getInstance();
            ftpControl.upload(UploadRecordManager.getInstance().getRecords());
        }
        UsageStats.endFlurrySession(this);
        super.onStop();
    }

    private BroadcastReceiver sessionTimeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The logout dialog is never shown while the no-license dialog is up; otherwise it is
            // created on first use or shown again if hidden.
            if (noLicenseDialog == null || !noLicenseDialog.isShowing()) {
                if (alarmDialog == null) {
                    createLogoutDialog();
                    if (alarmDialog != null) {
                        alarmDialog.show();
                    }
                } else {
                    if (!alarmDialog.isShowing()) {
                        alarmDialog.show();
                    }
                }
            }
        }
    };

    private BroadcastReceiver licenseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A license problem replaces a pending logout prompt: the logout dialog is dismissed
            // before the no-license dialog is created or shown again.
            if (alarmDialog != null && alarmDialog.isShowing()) {
                alarmDialog.dismiss();
            }
            if (noLicenseDialog == null) {
                createNoLicenseDialog();
                if (noLicenseDialog != null) {
                    noLicenseDialog.show();
                }
            } else {
                if (!noLicenseDialog.isShowing()) {
                    noLicenseDialog.show();
                }
            }
        }
    };

    private BroadcastReceiver keepAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The keep-alive outcome is read from TransientStore under the key "error" and
            // dispatched by comparing it with the session-invalid and license-inactive errors.
            ErrorInfo info = (ErrorInfo) TransientStore.getInstance().take(
                    "error");
            if (info != null) {
                LogUtil.logVerbose("BaseActivity", "mKeepAliveReceiver--------------："
                        + info.getErrorCode());
            }
            if (ErrorFactory.isSameError(info,
                    ErrorFactory.sessionInvalidError())) {
                showLogoutDialogIfNeeded();
            } else if (ErrorFactory.isSameError(info,
                    ErrorFactory.licenseInactiveError())) {
                showNoLicenseDialogIfNeeded();
            }
        }
    };

    /**
     * Applies the same rules as the session-timeout receiver, reached here from a keep-alive
     * result.
     */
    private void showLogoutDialogIfNeeded() {
        if (noLicenseDialog == null || !noLicenseDialog.isShowing()) {
            if (alarmDialog == null) {
                createLogoutDialog();
                if (alarmDialog != null) {
                    alarmDialog.show();
                }
            } else {
                if (!alarmDialog.isShowing()) {
                    alarmDialog.show();
                }
            }
        }
    }

    /**
     * Applies the same rules as the license receiver: the logout dialog gives way, and the
     * no-license dialog is created once and then reused.
     */
    private void showNoLicenseDialogIfNeeded() {
        if (alarmDialog != null && alarmDialog.isShowing()) {
            alarmDialog.dismiss();
        }
        if (noLicenseDialog == null) {
            createNoLicenseDialog();
            if (noLicenseDialog != null) {
                noLicenseDialog.show();
            }
        } else {
            if (!noLicenseDialog.isShowing()) {
                noLicenseDialog.show();
            }
        }
    }

    private void onLogoutComplete() {
    }

    /**
     * Display alarm dialog
     *
     * @param device UIDevice
     */
    public void showAlarmDialog(final IUIDevice device) {
        // A finishing activity shows no popup; only the reference is dropped.
        if (isFinishing()) {
            alarmPopup = null;
        } else if (((alarmDialog == null) || !alarmDialog.isShowing())
                && ((noLicenseDialog == null) || !noLicenseDialog.isShowing())) {
            // Only one alarm popup exists at a time, so a new alarm replaces the one on screen.
            if (alarmPopup != null) {
                alarmPopup.dismiss();
                alarmPopup = null;
            }

            if ((null != device)) {
                boolean linked = device.getIsLinked();
                alarmPopup = new AlarmDialog(
                        this,
                        linked, " ");
                alarmPopup.setAlarmTitle(device.getMessage());
                String todayTimeStr = DateUtil.formatTimestamp(device
                        .getAlarmTime().getTimeInMillis());
                alarmPopup.setTime(todayTimeStr);
                alarmPopup.setName(device
                        .getAlarmSourceName());
                final List cameras = device.getLinkedCameras();
                // A linked alarm with no linked cameras must first fetch alarm info through the
                // controller before live view or playback, and a failure is shown as a toast with
                // nothing opened. For example, linked=true with an empty list gives true, while
                // linked=false gives false whatever the list holds.
                final boolean needsAlarmInfo = linked && cameras.isEmpty();
                alarmPopup.setListener(new AlarmDialog.AlarmActionListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onLiveView() {
                        if (needsAlarmInfo) {
                            ErrorInfo errorInfo = new ErrorInfo();
                            if (!alarmControl.requestAlarmInfo(device, errorInfo)) {
                                showToast(ErrorMessages.describe(errorInfo));
                            } else {
                                alarmControl.openCameras(cameras);
                            }
                        } else {
                            alarmControl.openCameras(cameras);
                        }
                    }

                    @Override
                    public void onPlayback() {
                        if (needsAlarmInfo) {
                            ErrorInfo errorInfo = new ErrorInfo();
                            if (!alarmControl.requestAlarmInfo(device, errorInfo)) {
                                showToast(ErrorMessages.describe(errorInfo));
                            } else {
                                // Playback opens at the alarm's own time, with the camera list
                                // captured when the popup was built.
                                alarmControl.openAlarmVideo(device, cameras, device.getAlarmTime());
                            }
                        } else {
                            alarmControl.openAlarmVideo(device, cameras, device.getAlarmTime());
                        }
                    }
                });
                alarmPopup.show();
                // The controller's pending alarm is cleared once the popup is on screen.
                alarmControl.clearAlarm();
            }
        }
    }

    public void showLoadingDialog() {
        // Creates the single loading dialog on first use and shows it only if it is hidden, so
        // repeated calls don't stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void showToast(String des) {
        ToastUtil.showToast(this, des, Toast.LENGTH_SHORT);
    }
}
