/*
 * Activity that opens a fixed web page in a WebView under a titled bar, using one of two addresses
 * picked by the device language. onCreate sets the layout, finds the views and then configures the
 * WebView, so initData runs only after webView exists. A custom WebViewClient keeps https links
 * inside the WebView and hands links with any other scheme to the system.
 */
package com.velvimex.hw.HD.ui.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.base.BaseActivity;

public class ServerItemActivity extends BaseActivity {
    // 页面顶部标题
    private RelativeLayout titleBar;
    // 返回按钮
    private ImageView backButton;
    // 发现WebView视图
    private WebView webView;

    private String chineseUrl = "https://www.vendor.example/cn/about_1541.html";
    private String englishUrl = "https://en.vendor.example/en/about.aspx?c_kind=295&c_kind2=731";

    // 判断是否为中文
    private boolean isChineseLocale() {
        // Matches on the language code only: "zh" counts as Chinese, while "en" or any other code
        // does not.
        final String language = getResources().getConfiguration().locale.getLanguage();
        final boolean isChineseLanguage = language.endsWith("zh");

        return (isChineseLanguage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.discover_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 对WebView进行配置和维护
        WebSettings webSettings = this.webView.getSettings();
        // 设置启用javascript
        webSettings.setJavaScriptEnabled(true);
        // 设置WebView不使用内置缩放机制
        webSettings.setBuiltInZoomControls(false);

        // 配置WebViewClient
        webView.setWebViewClient(new ServerWebViewClient());
        // A Chinese language setting loads the Chinese address; every other language loads the
        // English one.
        if (isChineseLocale()) {
            webView.loadUrl(chineseUrl);
        } else {
            webView.loadUrl(englishUrl);
        }
    }

    @Override
    protected void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.discoverTitleBar);
        webView = (WebView) findViewById(R.id.discoverWebView);

        backButton = (ImageView) findViewById(R.id.titleBarLeftButton);
        TextView title = (TextView) findViewById(R.id.titleBarTextView);

        // 背景颜色
        titleBar.setBackgroundResource(R.color.title_bar_black_414548);
        // 字符串资源
        title.setText(R.string.kDiscover);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Content is set and views are found before initData, which needs webView to be non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initData(savedInstanceState);
    }

    class ServerWebViewClient extends WebViewClient {
        // 重写shouldOverrideUrlLoading方法，使点击的https链接不使用其他的浏览器打开，其他链接交由系统处理
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // https links load in the same WebView. Any other scheme, for example http or tel,
            // goes to the system through ACTION_VIEW, and the call is dropped silently if no app
            // can handle it. The method returns true on every path, so the WebView itself never
            // loads a non-https link.
            if ("https".equalsIgnoreCase(uri.getScheme())) {
                view.loadUrl(url);
                return true;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // 没有可处理该链接的应用
            }
            return true;
        }
    }
}
