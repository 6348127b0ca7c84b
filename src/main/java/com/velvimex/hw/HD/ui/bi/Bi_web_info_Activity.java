/*
 * Shows one web page in a full-screen WebView with a title and a back button, and covers it with a
 * blocking loading dialog until the page finishes or fails. initViews creates the WebInfoControl
 * with this activity. initData then hands that control the IUIValueInfo taken from TransientStore
 * under "web" plus the "method" intent extra, so initViews must run before initData. The public
 * setters let the holder of this activity set the title, load a URL through setUrl, or show the
 * no-data toast. setUrl installs a client that hides the dialog when the page finishes or fails,
 * and sends http and https link taps to an outside viewer.
 */
package com.velvimex.hw.HD.ui.bi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bricolsoftconsulting.webview.WebViewClientEx;
import com.bricolsoftconsulting.webview.WebViewEx;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.control.bi.WebInfoControl;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

public class Bi_web_info_Activity extends BaseActivity implements View.OnClickListener {

    private ImageView             backButton;                                         // 返回
    private TextView              titleView;

    private WebInfoControl        presenter;
    private WebViewEx             webView;
    private Dialog                loadingDialog;

    /**
     * Creates the dialog on first use, then shows or hides it only when its state differs, so
     * repeated calls with the same flag do nothing.
     */
    private void setLoadingVisible(boolean visible) {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }

        if (visible) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }

    /**
     * The dialog is translucent, untitled and not cancelable, so Back cannot close it and only
     * setLoadingVisible(false) hides it.
     */
    private Dialog createLoadingDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.loading_dialog);
        dialog.setCancelable(false);

        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bi_webinfo_layout;
    }

    @Override
    protected void initData(Bundle arg0) {
        Intent intent = getIntent();
        TransientStore cache = TransientStore.getInstance();
        // The cast accepts null, but an object of another type stored under "web" throws
        // ClassCastException.
        IUIValueInfo info = (IUIValueInfo) cache.take("web");
        String name = intent.getStringExtra("method");
        presenter.bindWebInfo(info,name);
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.webtitle);
        webView = (WebViewEx) findViewById(R.id.webinfo_webview);
        backButton = (ImageView) findViewById(R.id.webback);
        // The dialog appears before any URL is known and stays up until a page finishes, a load
        // error arrives, or hideLoginDialog is called.
        setLoadingVisible(true);
        presenter = new WebInfoControl(this);
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
    }
    /**
     * Public route for outside callers to close the loading dialog; in this class it otherwise
     * closes only from the web client callbacks.
     */
    public void hideLoginDialog() {
        this.setLoadingVisible(false);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.webback:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the same kNoData toast as setNoWebUrl, and neither method hides the loading dialog.
     */
    public void setError() {
        Toast.makeText(getBaseContext(), getResources().getString(R.string.kNoData), Toast.LENGTH_SHORT).show();
    }

    public void setNoWebUrl() {
        Toast.makeText(getBaseContext(), getResources().getString(R.string.kNoData), Toast.LENGTH_SHORT).show();
    }

    public void setTitleName(String str) {
        titleView.setText(str);
    }

    public void setUrl(String url) {

        // Each call replaces the client before loading, so the callbacks below apply to this load
        // and to any later navigation in the view.
        webView.setWebViewClient(new WebViewClientEx(this) {

            @Override
            public void onPageFinished(WebView view, String url) {
                setLoadingVisible(false);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Hides the dialog first so it cannot stay up after a failure, then replaces the
                // failed page with an inline Page Not Found document.
                setLoadingVisible(false);
                LogUtil.logInfo("network","---------------" + description );
                Toast.makeText(Bi_web_info_Activity.this.getBaseContext(), "Network exception", Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadData("<html><body><h2>Page Not Found!</h2></body></html>", "text/html", "UTF-8");
            }

            @Override
            public WebResourceResponse shouldInterceptRequestEx(WebView webview, String url) {
                LogUtil.logInfo("TAG", "WebViewClientEx.shouldInterceptRequestEx: URL is " + url);
                if (webview instanceof WebViewEx) {
                    LogUtil.logInfo("TAG", "WebViewClientEx.shouldInterceptRequestEx: Original non-cache URL was "
                            + ((WebViewEx) webview).getNonCacheUrl(url));
                }
                // Returning null supplies no replacement response; this override only logs the URL
                // and, for a WebViewEx, its non-cache form.
                return null;
            }

            @Override
            public boolean shouldOverrideUrlLoadingEx(WebView view, String url) {
                LogUtil.logInfo("TAG", "WebViewClientEx.shouldOverrideUrlLoadingEx: URL is " + url);
                if (view instanceof WebViewEx) {
                    if (((WebViewEx) view).isCacheUrl(url)) {
                        LogUtil.logInfo("TAG", "WebViewClientEx.shouldOverrideUrlLoadingEx: Original non-cache URL was "
                                + ((WebViewEx) view).getNonCacheUrl(url));
                    }
                }
                boolean result = false;
                // Only http and https links leave the WebView. A tapped https link starts an
                // ACTION_VIEW activity and returns true, so this view does not load it. A file: or
                // javascript: URL, or null, returns false and is left to the WebView.
                if (url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
                    Context context = view.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                    result = true;
                }
                return result;
            }

        });
        webView.loadUrl(url);
    }

}
