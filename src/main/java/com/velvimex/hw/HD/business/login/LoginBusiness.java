/*
 * Logs a user into a server through the SDK's DOServerManager and DOServer, and records the result
 * in the shared SessionManager. login snapshots the session's current server and delegates to
 * loginServer. On failure it puts that server and its user back, because loginServer replaces the
 * session as soon as the server login call returns, whether or not that login succeeded. Errors
 * are handed to ErrorManager rather than returned.
 */
package com.velvimex.hw.HD.business.login;

import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.domain.DOServerManager;
import com.milanix.sdk.domain.DOUser;
import com.milanix.sdk.domain.KeepAliveCB;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.error.ErrorManager;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.service.LoginService;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

/**
 * 描述： 登录服务的业务实现
 */
public class LoginBusiness implements LoginService {
    private final String tag = "LoginBusiness";

    private static LoginService instance;

    public static LoginService getInstance() {
        if (null == instance) {
            synchronized (LoginBusiness.class) {
                if (null == instance) {
                    instance = new LoginBusiness();
                }
            }
        }

        return instance;
    }

    /**
     * Server taken from SessionManager at the start of login; getServer returns it, and it stays
     * null until login runs.
     */
    private Server server;

    private Object lock = new Object();

    private LoginBusiness() {
    }

    @Override
    public DOServer getServer() {
        return server;
    }

    @Override
    public boolean login(ServerLoginInfo curLoginInfo, ErrorInfo errorInfo) {
        server = SessionManager.getInstance().getServer();
        // Passes the login type as the connect count, and passes no local IP.
        boolean isLoginSuccess = loginServer(curLoginInfo.getUsername(),
                curLoginInfo.getPassword(), curLoginInfo.getHost(), curLoginInfo.getPortSuffix(),
                curLoginInfo.getLoginType(), null, curLoginInfo.isRsmUser(), curLoginInfo.isAutoLogin());
        if (!isLoginSuccess) {
            SessionManager.getInstance().setSession(server, server.getLoginUser());
        }
        return isLoginSuccess;
    }

    @Override
    public boolean loginServer(String userName, String password, String ip, String port,
                               int connectCount, String localIP, boolean isRSMAccount, boolean isAutoLogin) {
        boolean flag = false;
        ErrorInfo errorInfo = new ErrorInfo();
        KeepAliveCB keepAliveCB = SessionManager.getInstance().getKeepAliveCallback();
        // Integer.parseInt throws on a non-numeric port before any server is created. The created
        // server is used only when creation reports error code 0.
        DOServer curServer = DOServerManager.getInstance().createServer(ip, Integer.parseInt(port), keepAliveCB, errorInfo, isAutoLogin);
        if (null != curServer && errorInfo.getErrorCode() == 0) {
            String macAddress = ListUtils.getMacAddress(CustomApplication.getInstance().getApplicationContext());
            String apiVersion = "2.3.100";
            String appKey = "ivms5260hd";

            DOUser curUser = curServer.login(userName, password, localIP,
                    macAddress, appKey, connectCount, isRSMAccount, apiVersion, errorInfo);

            // The session is replaced even when curUser is null, and the cast requires
            // createServer to return a Server.
            SessionManager.getInstance().setSession((Server) curServer, curUser);

            if (null != curUser && errorInfo.getErrorCode() == 0) {
                // On success, stores the server version and saves the server's login time interval
                // keyed by the user name.
                AppPreferences.getInstance().setCmsVersion(curServer.getVersion());
                AppPreferences.getInstance().setLong(userName, curServer.getLoginTimeInterval());
                flag = true;
            } else {
                ErrorManager.getInstance().setLastError(errorInfo.getErrorModule(), errorInfo.getErrorCode());
            }
        } else {
            ErrorManager.getInstance().setLastError(errorInfo.getErrorModule(), errorInfo.getErrorCode());
        }
        return flag;
    }

}
