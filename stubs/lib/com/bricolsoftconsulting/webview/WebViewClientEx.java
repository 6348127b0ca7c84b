// Stand-in for the WebViewEx library's WebViewClientEx (no registry serves it): routes the client hooks to the ...Ex methods and serves asset URLs that carry a query string.
package com.bricolsoftconsulting.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

public class WebViewClientEx extends WebViewClient {

    private final Context context;

    public WebViewClientEx(Context context) {
        this.context = context;
    }

    public boolean shouldOverrideUrlLoadingEx(WebView view, String url) {
        return false;
    }

    public WebResourceResponse shouldInterceptRequestEx(WebView view, String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrlLoadingEx(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoadingEx(view, request.getUrl().toString());
    }

    /**
     * Asks shouldInterceptRequestEx first; left unanswered, an asset URL (also one copied to the
     * cache dir) with a query string or fragment is answered from the asset itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response = shouldInterceptRequestEx(view, url);
        if (response != null) {
            return response;
        }
        String assetUrl = view instanceof WebViewEx ? ((WebViewEx) view).getNonCacheUrl(url) : url;
        if (assetUrl == null || !assetUrl.startsWith(WebViewEx.ASSET_PREFIX)
                || (assetUrl.indexOf('?') < 0 && assetUrl.indexOf('#') < 0 && assetUrl.equals(url))) {
            return null;
        }
        String path = WebViewEx.assetPath(assetUrl);
        try {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(path, "/"));
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            return new WebResourceResponse(mime != null ? mime : "application/octet-stream", "UTF-8",
                    context.getAssets().open(path));
        } catch (IOException e) {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return shouldInterceptRequest(view, request.getUrl().toString());
    }
}
