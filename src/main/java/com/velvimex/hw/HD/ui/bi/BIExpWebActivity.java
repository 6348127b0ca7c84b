/*
 * Shows a web report in a full-screen WebView with a non-cancellable loading dialog, taking its
 * addresses from a BiUrlProvider. initData creates the provider, shows the dialog and passes the
 * dispatch address to setUrl. setUrl enables JavaScript, exposes a BiJsInterface to page script
 * and installs a WebViewClient before loading the address. When the start page finishes loading,
 * the client loads the provider's report script into the same view. Links on the start page's
 * origin or the report script's origin stay in the view, other links go to an external handler,
 * and a load error swaps in a static error page.
 */
package com.velvimex.hw.HD.ui.bi;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.bi.BiUrlProvider;
import com.velvimex.hw.HD.control.history.NameProvider;
import com.velvimex.hw.HD.ui.base.BaseActivity;

public class BIExpWebActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created on the first showLoading call and reused for every later show or dismiss.
	 */
	private Dialog loadingDialog;
	private ImageView backButton;
	private TextView titleView;
	private NameProvider urlProvider;
	private WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.bi_exp_web_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		urlProvider = new BiUrlProvider();
		showLoading(true);
		// setUrl works on webView directly, so initViews must have found it before this runs.
		setUrl(urlProvider.getDispatchUrl());
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.webtitle);
		webView = (WebView) findViewById(R.id.webinfo_webview);
		backButton = (ImageView) findViewById(R.id.webback);
	}

	@Override
	protected void initListeners() {
		backButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.webback:
			finish();
			break;
		}

	}

	/**
	 * Show and dismiss both check isShowing first, so repeated calls do nothing extra. This
	 * matters because onPageFinished calls showLoading(false) for every page, including pages
	 * loaded after the dialog is already gone.
	 */
	private void showLoading(boolean show) {
		if (loadingDialog == null) {
			loadingDialog = createLoadingDialog();
		}

		if (show) {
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
	 * setCancelable(false) stops the back key from closing the dialog, so only showLoading(false)
	 * hides it. That call comes from a finished page or a load error.
	 */
	private Dialog createLoadingDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.loading_dialog);
		dialog.setCancelable(false);
		return dialog;
	}
	
	/**
	 * Two addresses match only when scheme and host are equal ignoring case and the ports are
	 * exactly equal. Uri.getPort gives -1 when no port is written, so the same host with an
	 * explicit 443 and with no port does not match. Either argument being null, or the first
	 * having no scheme or host, gives false.
	 */
	private static boolean sameOrigin(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		Uri ua = Uri.parse(a);
		Uri ub = Uri.parse(b);
		return ua.getScheme() != null && ua.getScheme().equalsIgnoreCase(ub.getScheme())
				&& ua.getHost() != null && ua.getHost().equalsIgnoreCase(ub.getHost())
				&& ua.getPort() == ub.getPort();
	}

	public void setUrl(final String url) {
		// The inner shouldOverrideUrlLoading has a parameter also named url that hides this one.
		// This copy keeps the start address reachable there.
		final String startUrl = url;
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches BiJsInterface as the global object "App". This only works because
		// JavaScript is enabled on the line above.
		webView.addJavascriptInterface(new BiJsInterface(this),"App");
		webView.setWebChromeClient(new WebChromeClient() {

		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url2) {
				LogUtil.logInfo(BIExpWebActivity.class.getSimpleName(), "---------------onPageFinished = " + url2);
				showLoading(false);
				super.onPageFinished(view, url2);
				// after the start page, load the provider's second address
				if (url.equals(url2)) {
					String succes_callback = urlProvider.getReportScript();
					webView.loadUrl(succes_callback);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.logInfo(BIExpWebActivity.class.getSimpleName(), "---------------shouldOverrideUrlLoading = " + url);
				// Returning true after loading the address ourselves keeps same-origin navigation
				// inside this WebView.
				if (sameOrigin(url, startUrl) || sameOrigin(url, urlProvider.getReportScript())) {
					view.loadUrl(url);
					return true;
				}
				// Any other address goes to the system as ACTION_VIEW. If no app can open it, it
				// is only logged. Both paths return true, so the WebView never loads such an
				// address itself.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					LogUtil.logInfo(BIExpWebActivity.class.getSimpleName(),
							"---------------no activity for " + url);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				LogUtil.logInfo(
						BIExpWebActivity.class.getSimpleName(),
						"---------------onReceivedError" + description
								+ ",errorCode=" + errorCode);
				showLoading(false);
				LogUtil.logInfo(BIExpWebActivity.class.getSimpleName(),
						"---------------" + description);
				Toast.makeText(getBaseContext(), "网络错误",
						Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
				// After the toast, the failed page is replaced by inline HTML. That inline load
				// also reaches onPageFinished, and showLoading ignores the dismiss because the
				// dialog is already hidden.
				view.loadData("<html><body><h1>Page NO FOUND!</h1></body></html>", "text/html", "UTF-8");

			}

		});

		webView.loadUrl(url);

	}

}
