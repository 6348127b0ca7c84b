/*
 * Builds the two strings the BI web view uses: the dispatch page URL, made from the saved server
 * address and port, and a JavaScript call that opens the report module for the current user's BI
 * identifier.
 */
package com.velvimex.hw.HD.control.bi;

import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.history.NameProvider;

public class BiUrlProvider implements NameProvider {

    @Override
    public String getDispatchUrl() {
        String dispatchUrl = null;
        String url = AppPreferences.getInstance().getServerAddress();
        int port = AppPreferences.getInstance().getServerPort();
        StringBuilder builderIp = new StringBuilder();
        if (80 == port) {
            builderIp.append(url);
        } else {
            builderIp.append(url).append(":").append(port);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            dispatchUrl = builderIp.append("/dispatch.html").toString();
        } else {
            dispatchUrl = "http://"
                    + builderIp.append("/dispatch.html").toString();
        }
        LogUtil.logInfo("WEB", "-----------" + dispatchUrl);
        return dispatchUrl;
    }

    @Override
    public String getReportScript() {
        StringBuilder sb = new StringBuilder();
        // The identifier is placed between single quotes with no escaping, so the script stays
        // valid only if the identifier contains no quote.
        sb.append("javascript:goToModule('report','").append(SessionManager.getInstance().getUser().getBi().getBiIdentifer())
                .append("','android')");
        return sb.toString();
    }
}
