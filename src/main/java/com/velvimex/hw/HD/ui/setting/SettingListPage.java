/*
 * Runs a settings list with navigation rows (auto-enable live view, flow statistics, about, test)
 * and two switches (alarm notification and hard decoding). Navigation clicks go through selectTab,
 * which highlights the row and broadcasts the tab through the LayoutObservable singleton. Switch
 * clicks update the switch image and call the ViewLifecycle listener from setListener, which must
 * be set before a switch is clicked. refreshSettings restores both switches and picks the starting
 * tab from whether the session's server supports the VIEW function. A lazily built loading dialog
 * is shown and hidden through showLoading.
 */
package com.velvimex.hw.HD.ui.setting;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.SETTING_LIST_SELECT;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.history.ViewLifecycle;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.base.BaseDialogView;

import java.util.Observable;
import java.util.Observer;

public class SettingListPage extends BaseDialogView implements View.OnClickListener, Observer {
    private LinearLayout autoEnableLayout;
    private View autoEnableSplitLine;
    private ImageButton alarmSwitch;
    /**
     * Not flipped by a click; it changes only through setAlarmOn, called directly or from
     * refreshSettings.
     */
    private boolean alarmOn;
    private LinearLayout hardDecodingLayout;
    private View hardDecodingSplitLine;
    private ImageButton hardDecodingSwitch;
    /**
     * Flipped by the click handler itself, unlike alarmOn.
     */
    private boolean hardDecodingOn;
    private LinearLayout flowStatisticButton;
    private LinearLayout aboutButton;
    private LinearLayout testButton;
    private ViewLifecycle listener;
    private Dialog loadingDialog;
    /**
     * Starts null; only navigation tabs are ever stored here.
     */
    private SETTING_LIST_SELECT selectedTab;

    private SettingListPage(View rootView) {
        super(rootView);
        LayoutObservable.getInstance().addObserver(this);
    }

    public static SettingListPage create(View rootView) {
        SettingListPage listPage = new SettingListPage(rootView);
        listPage.setUp();
        return listPage;
    }

    /**
     * Shows the image for the opposite of statusOn, the state a click is about to switch to:
     * passing true shows the off image.
     */
    private void setSwitchImage(boolean statusOn, ImageView button) {
        if (!statusOn) {
            button.setImageResource(R.mipmap.switch_on_btn);
        } else {
            button.setImageResource(R.mipmap.switch_off_btn);
        }
    }

    /**
     * setAlarmOn writes alarmOn again, but setHardDecodingOn only changes the image, so the
     * assignment here is what keeps hardDecodingOn in step.
     */
    private void restoreSwitches(boolean alarm, boolean hardDecoding) {
        alarmOn = alarm;
        hardDecodingOn = hardDecoding;
        setAlarmOn(alarmOn);
        setHardDecodingOn(hardDecodingOn);
    }

    private void highlightButton(int id) {
        // Covers the four navigation rows only; switch ids, including those selectTab passes for
        // the two switches, match no case and leave the highlight as it was.
        switch (id) {
            case R.id.setting_list_auto_enable_live_view_btn: {
                autoEnableLayout.setSelected(true);
                flowStatisticButton.setSelected(false);
                aboutButton.setSelected(false);
                testButton.setSelected(false);
            }
            break;
            case R.id.setting_list_flow_statistic_btn: {
                autoEnableLayout.setSelected(false);
                flowStatisticButton.setSelected(true);
                aboutButton.setSelected(false);
                testButton.setSelected(false);
            }
            break;
            case R.id.setting_list_about_btn: {
                autoEnableLayout.setSelected(false);
                flowStatisticButton.setSelected(false);
                testButton.setSelected(false);
                aboutButton.setSelected(true);
            }
            break;
            case R.id.setting_list_test_btn: {
                autoEnableLayout.setSelected(false);
                flowStatisticButton.setSelected(false);
                aboutButton.setSelected(false);
                testButton.setSelected(true);
            }
            break;
        }
    }

    /**
     * Needs a non-null context; showLoading builds the dialog once and reuses it, so the tip text
     * set here holds for every later show.
     */
    private Dialog createLoadingDialog() {
        //创建Dialog对象
        final Dialog mProgressDialog = new Dialog(getContext(), R.style.CustomDialogStyle);

        //设置ContentView
        mProgressDialog.setContentView(R.layout.loading_dialog);

        // 设置点击返回键时不允许消失
        mProgressDialog.setCancelable(false);

        TextView title = (TextView) mProgressDialog.findViewById(R.id.textTip);
        title.setText(R.string.kLoading);
        return mProgressDialog;
    }

    public void selectTab(SETTING_LIST_SELECT tab) {
        // ALARM_NOTIFICATION and HARD_DECODING do not update selectedTab, so observers get the
        // previous tab again. Example: after ABOUT, selecting HARD_DECODING sends ABOUT once more
        // and the highlight stays on about.
        int id = 0;
        switch (tab) {
            case AUTO_ENABLE_LIVE_VIEW: {
                id = R.id.setting_list_auto_enable_live_view_btn;
                selectedTab = SETTING_LIST_SELECT.AUTO_ENABLE_LIVE_VIEW;
            }
            break;
            case ALARM_NOTIFICATION: {
                id = R.id.setting_list_alarm_notification_btn;
            }
            break;
            case HARD_DECODING: {
                id = R.id.setting_list_hard_decoding_btn;
            }
            break;
            case FLOW_STATISTIC: {
                id = R.id.setting_list_flow_statistic_btn;
                selectedTab = SETTING_LIST_SELECT.FLOW_STATISTIC;
            }
            break;
            case ABOUT: {
                id = R.id.setting_list_about_btn;
                selectedTab = SETTING_LIST_SELECT.ABOUT;
            }
            break;
            case TEST: {
                id = R.id.setting_list_test_btn;
                selectedTab = SETTING_LIST_SELECT.TEST;
            }
            break;
        }
        highlightButton(id);
        // Notifies even when the tab is unchanged; onClick is what filters out repeat clicks.
        LayoutObservable.getInstance().notifySettingContentChanged(selectedTab);
    }

    public void setListener(ViewLifecycle listener) {
        this.listener = listener;
    }

    public void setAlarmOn(boolean on) {
        alarmOn = on;
        if (on) {
            alarmSwitch.setImageResource(R.mipmap.switch_on_btn);
        } else {
            alarmSwitch.setImageResource(R.mipmap.switch_off_btn);
        }
    }

    public void refreshSettings(boolean alarmOn, boolean hardDecodingOn) {
        restoreSwitches(alarmOn, hardDecodingOn);
        // Needs a current server from SessionManager. Example: a server without VIEW hides the
        // auto-enable row and its divider and opens on FLOW_STATISTIC; otherwise both show and
        // AUTO_ENABLE_LIVE_VIEW is selected.
        if (!SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.VIEW)) {
            autoEnableLayout.setVisibility(View.GONE);
            autoEnableSplitLine.setVisibility(View.GONE);
            selectTab(SETTING_LIST_SELECT.FLOW_STATISTIC);
        } else {
            autoEnableLayout.setVisibility(View.VISIBLE);
            autoEnableSplitLine.setVisibility(View.VISIBLE);
            selectTab(SETTING_LIST_SELECT.AUTO_ENABLE_LIVE_VIEW);
        }
    }

    public void showToast(String msg) {
        // Skips the toast when the page has no context.
        if (getContext() != null) {
            ToastUtil.showToast(getContext(), msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Changes only the switch image; hardDecodingOn keeps its value unless restoreSwitches or the
     * click handler sets it.
     */
    public void setHardDecodingOn(boolean on) {
        if (on) {
            hardDecodingSwitch.setImageResource(R.mipmap.switch_on_btn);
        } else {
            hardDecodingSwitch.setImageResource(R.mipmap.switch_off_btn);
        }
    }

    public void showLoading(boolean isShow) {
        // The dialog is created on first use, even for a hide request; show and dismiss run only
        // when they change the visible state, so repeated calls do nothing more.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        if (isShow) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void initViews() {
        autoEnableLayout = (LinearLayout) findView(R.id.setting_list_auto_enable_live_view_btn);
        autoEnableSplitLine = findView(R.id.setting_list_auto_enable_live_view_split_line);
        alarmSwitch = (ImageButton) findView(R.id.setting_list_alarm_notification_btn);
        hardDecodingLayout = (LinearLayout) findView(R.id.setting_list_hard_decoding_layout);
        hardDecodingSplitLine = findView(R.id.setting_list_hard_decoding_split_line);
        hardDecodingSwitch = (ImageButton) findView(R.id.setting_list_hard_decoding_btn);
        flowStatisticButton = (LinearLayout) findView(R.id.setting_list_flow_statistic_btn);
        aboutButton = (LinearLayout) findView(R.id.setting_list_about_btn);
        testButton = (LinearLayout) findView(R.id.setting_list_test_btn);
        // Hidden at start, though initData still attaches its click listener.
        testButton.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        // Only sets the first row's look; selectedTab stays null until selectTab runs, so the
        // first click on that row still selects it.
        highlightButton(R.id.setting_list_auto_enable_live_view_btn);
    }

    @Override
    protected void initData() {
        autoEnableLayout.setOnClickListener(this);
        alarmSwitch.setOnClickListener(this);
        hardDecodingSwitch.setOnClickListener(this);
        flowStatisticButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
    }

    public void unregisterObserver() {
        LayoutObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_list_auto_enable_live_view_btn: {
                if (selectedTab != SETTING_LIST_SELECT.AUTO_ENABLE_LIVE_VIEW) {
                    selectTab(SETTING_LIST_SELECT.AUTO_ENABLE_LIVE_VIEW);
                }
            }
            break;
            case R.id.setting_list_alarm_notification_btn: {
                // The image and loading dialog change right away, but alarmOn is left as it was:
                // resume is called when it is off, pause when it is on.
                setSwitchImage(alarmOn, alarmSwitch);
                showLoading(true);
                if (!alarmOn) {
                    listener.resume();
                } else {
                    listener.pause();
                }
            }
            break;
            case R.id.setting_list_hard_decoding_btn: {
                // Order matters: the image is picked from the old value before the flip, and
                // setActive gets the new one. Example: off before the click shows the on image,
                // flips to true, calls setActive(true) and shows the not-supported toast.
                setSwitchImage(hardDecodingOn, hardDecodingSwitch);
                hardDecodingOn = !hardDecodingOn;
                listener.setActive(hardDecodingOn);
                if (hardDecodingOn) {
                    ToastUtil.showToast(getContext(), R.string.kNotSupportCaptureAndEnlarge, Toast
                            .LENGTH_SHORT);
                }
            }
            break;
            case R.id.setting_list_flow_statistic_btn: {
                if (selectedTab != SETTING_LIST_SELECT.FLOW_STATISTIC) {
                    selectTab(SETTING_LIST_SELECT.FLOW_STATISTIC);
                }
            }
            break;
            case R.id.setting_list_about_btn: {
                if (selectedTab != SETTING_LIST_SELECT.ABOUT) {
                    selectTab(SETTING_LIST_SELECT.ABOUT);
                }
            }
            break;
            case R.id.setting_list_test_btn: {
                if (selectedTab != SETTING_LIST_SELECT.TEST) {
                    selectTab(SETTING_LIST_SELECT.TEST);
                }
            }
            break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {

    }
}
