package com.velvimex.hw.HD.control.web;

import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.history.Named;

public class WebAddressControl implements Named {

    @Override
    public String getWebAppUrl() {
        // The web app URL of the server in the current session.
        return SessionManager.getInstance().getServer().getWebAppUrl();
    }

}
