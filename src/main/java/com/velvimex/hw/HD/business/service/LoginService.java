/*
 * Login contract with two entry points: loginServer takes raw credentials with the port as a
 * string, while login takes a ServerLoginInfo and an ErrorInfo.
 */
package com.velvimex.hw.HD.business.service;

import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

public interface LoginService {
    DOServer getServer();

    boolean loginServer(String userName, String password, String ip, String port, int connectCount, String localIP, boolean
            isRSMAccount, boolean isAutoLogin);

    boolean login(ServerLoginInfo curLoginInfo, ErrorInfo errorInfo);
}
