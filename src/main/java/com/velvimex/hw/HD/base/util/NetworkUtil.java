package com.velvimex.hw.HD.base.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * True when the active network is Wi-Fi; false when it is another type or there is none.
     */
    public static boolean isWifi() {
        NetworkInfo info = ConnectivityHelper.getInstance().getConnectivityManager().getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
