/*
 * Lazily creates one shared helper. On the first request it looks up the system
 * ConnectivityManager through the application instance and caches it. Both accessors are
 * synchronized, so concurrent first calls still create one helper and do one lookup.
 */
package com.velvimex.hw.HD.base.util;

import android.content.Context;
import android.net.ConnectivityManager;

import com.velvimex.hw.HD.app.CustomApplication;

public class ConnectivityHelper {

    private static ConnectivityHelper instance = null;
    private ConnectivityManager connectivityManager = null;

    public static synchronized ConnectivityHelper getInstance() {
        if (instance == null) instance = new ConnectivityHelper();
        return instance;
    }

    public synchronized ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) CustomApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        return connectivityManager;
    }
}
