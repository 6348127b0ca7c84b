// Stand-in for the WebViewEx library's WebViewEx (no registry serves it): loads file:///android_asset/ pages that carry a query string, through a copy of the page in the cache dir.
package com.bricolsoftconsulting.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WebViewEx extends WebView {

    static final String ASSET_PREFIX = "file:///android_asset/";
    private static final String CACHE_DIR = "webviewex";

    public WebViewEx(Context context) {
        super(context);
    }

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An asset page with a query string is copied to the cache dir and loaded from there with the
     * same query; every other URL loads as it is.
     */
    @Override
    public void loadUrl(String url) {
        super.loadUrl(toCacheUrl(url));
    }

    /**
     * True for a URL naming a page copied by this view into the cache dir.
     */
    public boolean isCacheUrl(String url) {
        return url != null && url.startsWith(getCacheUrlPrefix());
    }

    /**
     * The asset URL a cache URL stands for; any other URL is returned unchanged.
     */
    public String getNonCacheUrl(String url) {
        if (!isCacheUrl(url)) {
            return url;
        }
        return ASSET_PREFIX + url.substring(getCacheUrlPrefix().length());
    }

    private String toCacheUrl(String url) {
        if (url == null || !url.startsWith(ASSET_PREFIX) || url.indexOf('?') < 0) {
            return url;
        }
        String path = assetPath(url);
        File copy = new File(getCacheRoot(), path);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContext().getAssets().open(path);
            copy.getParentFile().mkdirs();
            out = new FileOutputStream(copy);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // no such asset: the URL loads as given and fails as it would
            return url;
        } finally {
            close(in);
            close(out);
        }
        return getCacheUrlPrefix() + url.substring(ASSET_PREFIX.length());
    }

    /**
     * The asset path of an asset URL, without its query string or fragment.
     */
    static String assetPath(String url) {
        String path = url.substring(ASSET_PREFIX.length());
        int end = path.length();
        int q = path.indexOf('?');
        int f = path.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        if (f >= 0 && f < end) {
            end = f;
        }
        return path.substring(0, end);
    }

    private File getCacheRoot() {
        return new File(getContext().getCacheDir(), CACHE_DIR);
    }

    private String getCacheUrlPrefix() {
        return "file://" + getCacheRoot().getAbsolutePath() + "/";
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
