package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.util.List;

/**
 * Holds ServerLoginInfo entries. logout ends the session, either fully or to switch to another
 * account, and switchAccount logs in with an entry.
 */
public interface EntityListView {

    void refreshAccountInfo();

    void logout(boolean switchingAccount);

    void switchAccount(ServerLoginInfo serverLoginInfo);

    List<ServerLoginInfo> getEntities();

}
