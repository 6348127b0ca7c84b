/*
 * Fragment for test options: it shows the stored push registration id and controls logging through
 * DOLogControl. A switch button turns logging on or off and shows or hides the level choices. Each
 * change, whether a switch press or a level pick, ends in applyLogLevel, which sets the level and
 * then points the log service at the address typed in the edit box, together with device and app
 * details. The view is built once and cached, and the fields are prefilled on that first build.
 */
package com.velvimex.hw.HD.ui.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milanix.sdk.domain.DOLogControl;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.AppStoragePaths;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.push.FragmentPresenter;

/**
 * 日志输出类
 */
public class TestFragment extends Fragment {
    // 控制测试选项卡
    private FragmentPresenter controller;

    private View rootView;

    // 注册ID文本框
    private TextView registerIdView;
    // 服务地址输入框
    private EditText serverAddressEdit;
    // 日志开关按钮
    private ImageButton printButton;

    // 日志类型标签框
    private TextView logTypeLabel;
    // log日志中的类型按钮组
    private RadioGroup logTypeGroup;
    // 错误类型选择按钮
    private RadioButton errorRadio;
    // 调试类型选择按钮
    private RadioButton debugRadio;
    // 详细类型选择按钮
    private RadioButton infoRadio;

    // log开口标识
    private boolean logEnabled = false;

    /**
     * @see #onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    private void setListeners() {
        logTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // DEBUG is the fallback whenever the checked id matches none of the three buttons.
                DOLogControl.LOG_LEVEL level = DOLogControl.LOG_LEVEL.DEBUG;
                //errorRadio, debugRadio, infoRadio
                switch (checkedId) {
                case R.id.test_log_type_error:
                    level = DOLogControl.LOG_LEVEL.ERR;
                    break;
                case R.id.test_log_type_debug:
                    level = DOLogControl.LOG_LEVEL.DEBUG;
                    break;
                case R.id.test_log_type_info:
                    level = DOLogControl.LOG_LEVEL.INFO;
                    break;
                }
                applyLogLevel(level);
            }
        });

        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLog(!logEnabled, printButton);
            }
        });
    }

    // 应用日志信息
    private void applyLogLevel(DOLogControl.LOG_LEVEL level) {
        //获取日志服务请求IP
        String logServer = serverAddressEdit.getText().toString();
        // An empty address box falls back to the same built-in address that loadDefaults prefills.
        if (logServer == null || logServer.length() == 0) {
            logServer = "10.18.136.252";
        }
        //获取mac地址
        String macAddress = AppPreferences.getInstance().getMacAddress();
        //获取应用日志目录名
        String saveDir = AppStoragePaths.appFolderName;
        //获取操作系统版本
        String deviceId = ListUtils.getSystemVersion();
        //获取应用版本
        String version = "2.3.100 (Build" + getString(R.string.app_build_date) + ")";

        //获取应用包名
        String packageName = CustomApplication.getInstance().getPackageName();

        // The level is set before the log server is configured; turning logging off still passes
        // through this method with OFF.
        DOLogControl.setLogLevel(level);
        // 设置日志服务
        DOLogControl.setLogServer(AppStoragePaths.storageDirectory + "/",
                logServer,
                9001,
                macAddress,
                saveDir,
                deviceId,
                version,
                packageName);
    }

    // log开关控制
    private void toggleLog(boolean enable, ImageView btnView) {
        // The level group and its label appear only while logging is on.
        if (enable) {
            btnView.setImageResource(R.mipmap.switch_on_btn);
            logTypeLabel.setVisibility(View.VISIBLE);
            logTypeGroup.setVisibility(View.VISIBLE);
        } else {
            btnView.setImageResource(R.mipmap.switch_off_btn);
            logTypeLabel.setVisibility(View.GONE);
            logTypeGroup.setVisibility(View.GONE);
        }
        logEnabled = enable;
        if (!logEnabled) {
            // Switching off sends level OFF to the log service.
            applyLogLevel(DOLogControl.LOG_LEVEL.OFF);
        } else {
            DOLogControl.LOG_LEVEL level = DOLogControl.LOG_LEVEL.DEBUG;
            // Switching on uses the level currently checked in the group; with none checked the id
            // is -1 and DEBUG is used.
            switch (logTypeGroup.getCheckedRadioButtonId()) {
            case R.id.test_log_type_error:
                level = DOLogControl.LOG_LEVEL.ERR;
                break;
            case R.id.test_log_type_debug:
                level = DOLogControl.LOG_LEVEL.DEBUG;
                break;
            case R.id.test_log_type_info:
                level = DOLogControl.LOG_LEVEL.INFO;
                break;
            }
            applyLogLevel(level);
        }
    }

    private void findViews() {
        registerIdView = (TextView) rootView.findViewById(R.id.test_register_id_textview);
        serverAddressEdit = (EditText) rootView.findViewById(R.id.test_log_server_address_editView);
        logTypeGroup = (RadioGroup) rootView.findViewById(R.id.test_log_radio_group);
        errorRadio = (RadioButton) rootView.findViewById(R.id.test_log_type_error);
        debugRadio = (RadioButton) rootView.findViewById(R.id.test_log_type_debug);
        infoRadio = (RadioButton) rootView.findViewById(R.id.test_log_type_info);
        printButton = (ImageButton) rootView.findViewById(R.id.test_log_print_btn);
        logTypeLabel = (TextView) rootView.findViewById(R.id.test_log_type_textView);

        // Cleared here so that loadDefaults, which runs next, leaves it empty when no id is
        // stored.
        registerIdView.setText("");
    }

    private void loadDefaults() {
        final String gcmRegisterId = AppPreferences.getInstance().getGcmRegisterId();
        // A null id leaves the field empty.
        if (gcmRegisterId != null) {
            registerIdView.setText(gcmRegisterId);
        }
        serverAddressEdit.setText("10.18.136.252");
    }

    /*************************************** public **********************************************/

    // 设置控制试图
    public void setController(FragmentPresenter presenter) {
        this.controller = presenter;
    }

    /**
     * onCreateView creates the fragment views and inits them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation, listeners and defaults run only once; later calls return the cached view with
        // its current state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.test_layout, container, false);
            findViews();
            setListeners();
            loadDefaults();
        }
        return rootView;
    }
}
