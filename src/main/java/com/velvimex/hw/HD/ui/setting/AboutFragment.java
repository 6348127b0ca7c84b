/*
 * Builds the settings about page once, showing a version label and a set of entries, and wires
 * each entry to its action. If a settingPresenter was supplied before the view is created, its
 * isLatestVersion answer decides whether the software update entry and its divider are shown.
 * Clicks open the new feature screen, start an update check, open the service terms in a browser
 * chosen by device country, or open LicenseActivity with a type key.
 */
package com.velvimex.hw.HD.ui.setting;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.control.history.Startable;
import com.velvimex.hw.HD.control.history.Toggleable;
import com.velvimex.hw.HD.control.push.CheckUpdateControl;

import java.util.Locale;

/**
 * 关于设置界面
 */
public class AboutFragment extends Fragment {

    //隐私政策
    public static int LICENSE_TYPE_PRIVACY = 0;
    //开源软件
    public static int LICENSE_TYPE_OPEN_SOURCE = 1;

    /**
     * Cached after the first inflation, so later onCreateView calls return the same view with its
     * listeners already bound.
     */
    private View rootView;

    // 版本号
    private TextView versionText;

    // 新功能
    private LinearLayout newFeatureButton;

    // 分隔线
    private View dividerLine;

    // 软件更新
    private LinearLayout softwareUpdateButton;

    // 隐私政策
    private LinearLayout privacyButton;
    // 开源协议
    private LinearLayout openSourceButton;

    // 服务协议
    private TextView termsText;

    private String cnTermsUrl = "http://www.vendor.example/cn/about_1541.html";
    private String enTermsUrl = "http://en.vendor.example/en/about.aspx?c_kind=295&c_kind2=731";

    /**
     * Must be set through setSettingPresenter before onCreateView to affect visibility. It must
     * also be set before any click on the update entry, whose handler calls it with no null check.
     */
    private Toggleable settingPresenter;
    private Startable updateTask;

    public void setSettingPresenter(Toggleable settingPresenter) {
        this.settingPresenter = settingPresenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.setting_about_layout, container, false);
            initViews();
            // Without a presenter, the update entry and the divider keep the visibility given in
            // the layout.
            if (settingPresenter != null) {
                updateViewVisibility();
            }
            bindClickListeners();

        }
        return rootView;
    }

    private void initViews() {
        versionText = (TextView) rootView.findViewById(R.id.about_version_textView);
        newFeatureButton = (LinearLayout) rootView.findViewById(R.id.setting_about_new_feature_btn);
        dividerLine = rootView.findViewById(R.id.setting_about_divider_line);
        softwareUpdateButton = (LinearLayout) rootView.findViewById(R.id.setting_about_software_update_btn);
        // Joins the localized version label, a fixed version number and the build date string
        // taken from resources.
        String versionString = getString(R.string.kVersion) + " 2.3.100 (Build" + getString(R.string.app_build_date) + ")";
        versionText.setText(versionString);
        termsText = (TextView)rootView.findViewById(R.id.terms_item_textview);
        privacyButton = (LinearLayout) rootView.findViewById(R.id.setting_privacy_item_textview_btn);
        openSourceButton = (LinearLayout) rootView.findViewById(R.id.setting_open_source_software_btn);
    }

    private void updateViewVisibility() {
        // When the version is already current, the update entry and its divider are removed from
        // the layout with GONE, and the new feature entry gets a different background. Otherwise
        // both are made visible.
        if (settingPresenter.isLatestVersion()) {
            newFeatureButton.setBackgroundResource(R.drawable.setting_data_statistic_clear_btn_selector);
            dividerLine.setVisibility(View.GONE);
            softwareUpdateButton.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
            softwareUpdateButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 查看当前国家是否为中国
     */
    private boolean isChineseLocale(){
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = conf.locale;
        String country = locale.getCountry();

        // Compares only the country part of the configuration locale, and exactly against
        // uppercase CN. A Chinese-language locale with any other country code gets the English
        // terms page.
        return country.equals("CN");
    }

    /**
     * 绑定相应view的监听器
     */
    private void bindClickListeners() {
        newFeatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ListUtils.startActivity(getActivity(), NewFeatureActivity.class, null);
            }
        });

        softwareUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the cancelled flag before each new check, then starts a fresh
                // CheckUpdateControl that replaces whatever updateTask held.
                settingPresenter.setUpdateCancelled(false);
                updateTask = new CheckUpdateControl(getActivity());
                updateTask.start();
            }
        });

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                // The generic view action lets the system pick an app that handles the http URL.
                Uri uri = isChineseLocale()?Uri.parse(cnTermsUrl):Uri.parse(enTermsUrl);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // LicenseActivity learns which text to show from the int under "Key": 0 for
                // privacy, 1 for open source.
                bundle.putInt("Key", LICENSE_TYPE_PRIVACY);
                ListUtils.startActivity(getActivity(), LicenseActivity.class, bundle);
            }
        });

        openSourceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("Key", LICENSE_TYPE_OPEN_SOURCE);
                ListUtils.startActivity(getActivity(), LicenseActivity.class, bundle);
            }
        });
    }
}
