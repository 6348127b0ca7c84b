/*
 * Activity that shows either the user license agreement or the open-source notice in a WebView,
 * chosen by an int extra stored under "Key". onCreate finds the views first, then attaches the
 * back-button listener, then loads the document, because loading writes to the WebView and the
 * title found in the first step.
 */
package com.velvimex.hw.HD.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.base.BaseActivity;

/**
 * 软件声明信息
 */
public class LicenseActivity extends BaseActivity implements View.OnClickListener {
    // 标题
    private TextView titleView;
    // 返回按钮
    private ImageView backButton;
    // 软件声明信息
    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.license_activity;
    }

    /**
     * Only the two AboutFragment license constants load a page; any other value leaves the WebView
     * empty and the title unset.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // 获取Bundle中的数据
        Bundle extras = getIntent().getExtras();
        // 获取类型
        int type = extras.getInt("Key");
        // 判断类型，软件用户协议和开源软件，用webView显示
        if (type == AboutFragment.LICENSE_TYPE_PRIVACY) {
            // The choice goes by the country of the device locale, not its language: only the
            // country code CN gets the Chinese agreement, and every other country gets the English
            // one.
            if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
                webView.loadUrl("file:///android_asset/EULA-Hikvision-V1.1-20170424_Chinese.htm");
            } else {
                webView.loadUrl("file:///android_asset/EULA-Hikvision Software-clean-20170424.htm");
            }
            titleView.setText(getResources().getString(R.string.kLicenseAgreement));
        } else if (type == AboutFragment.LICENSE_TYPE_OPEN_SOURCE) {
            webView.loadUrl("file:///android_asset/OpenSourceDocument.htm");
            titleView.setText(getResources().getString(R.string.kOpenSourceSoftware));
        }
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.license_title);
        backButton = (ImageView) findViewById(R.id.license_back);
        webView = (WebView) findViewById(R.id.license_webview);
        // 启用支持javascript
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 返回按钮
        case R.id.license_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * The order matters: initData uses webView and titleView, which initViews must have found
     * first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initListeners();
        initData(savedInstanceState);
    }
}
