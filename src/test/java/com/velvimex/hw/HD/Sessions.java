package com.velvimex.hw.HD;

import static org.junit.Assert.assertTrue;

import com.velvimex.hw.HD.business.login.LoginBusiness;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;

/**
 * Logs in on the stand-in server (stubs/data/standin-server.json) through the app's own
 * LoginBusiness, as the login screen's ConnectTask does. The login screen itself stops in
 * AesCipher, so the tests of the jobs behind it start from here.
 */
public final class Sessions {
    /** Type 1, v3.3.4: FTP and its log, BI templates, heat and hot-area reports. */
    public static final String PRO_3X = "127.0.0.1:7080";
    /** Type 2, V1.1.0.0: sites, paging areas, fisheye, views, alarms, transcoding, talk. */
    public static final String MAIN = "localhost:8088";
    /** Type 0, V1.0.5: password level, EXP heat maps. */
    public static final String EXP = "127.0.0.1:80";

    private Sessions() {
    }

    /** Logs in as admin and returns the session's server. */
    public static Server login(String address) {
        return login(address, "admin", EXP.equals(address) ? "admin12345" : "Admin#2024");
    }

    public static Server login(String address, String user, String password) {
        String[] hostPort = address.split(":");
        assertTrue("login " + user + "@" + address, LoginBusiness.getInstance()
                .loginServer(user, password, hostPort[0], hostPort[1], 0, null, false, false));
        return SessionManager.getInstance().getServer();
    }
}
