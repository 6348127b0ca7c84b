/*
 * Shows a web page in a WebView below a title bar whose left button closes the activity. onCreate
 * sets the layout, then initViews looks up the views and wires the title bar, then initWebView
 * fetches the start address from a WebAddressControl, enables JavaScript and loads it.
 */
package com.velvimex.hw.HD.ui.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.control.web.WebAddressControl;
import com.velvimex.hw.HD.control.history.Named;

public class DiscoverActivity extends Activity {

	private RelativeLayout titleBar;
	private WebView webView;// 加载WebView的控件
	/**
	 * initWebView overwrites this with the address from urlProvider before loading, so this
	 * starting value is not the page shown.
	 */
	private String homeUrl = "http://www.baidu.com"; // WebView的默认显示页面
	private ImageView leftButton;
	private Named urlProvider;

	protected void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.discoverTitleBar);
		webView = (WebView) findViewById(R.id.discoverWebView);
		leftButton = (ImageView) findViewById(R.id.titleBarLeftButton);
		TextView titleTextView = (TextView) findViewById(R.id.titleBarTextView);
		titleBar.setBackgroundResource(R.color.title_bar_black_414548);
		titleTextView.setText(R.string.kDiscover);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DiscoverActivity.this.finish();
			}
		});

	}

	protected int getLayoutId() {

		return R.layout.discover_activity;
	}

	protected void initWebView() {
		urlProvider = new WebAddressControl();
		homeUrl = urlProvider.getWebAppUrl();
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 支持js
		webSettings.setBuiltInZoomControls(false); // 关闭内置缩放控件
		webView.setWebViewClient(new DiscoverWebViewClient()); // 自己处理点击事件
		webView.loadUrl(homeUrl); // 读取的网页

	}

	class DiscoverWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link here and returning true keeps every navigation inside this WebView
			// instead of passing it to another app.
			view.loadUrl(url);// 在本webview中打开链接
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initViews and initWebView find their views in it,
		// and initWebView needs the webView field that initViews fills.
		setContentView(getLayoutId());
		initViews();
		initWebView();

	}

}
