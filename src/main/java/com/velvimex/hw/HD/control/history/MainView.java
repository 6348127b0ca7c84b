/*
 * Declares login-side operations: connecting with a host, credentials, region, port and flags,
 * changing a password, loading a verification code sized by width and height, and position-indexed
 * name, flag and selection state over a list of ServerLoginInfo entries.
 */
package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.util.List;

/**
 * Login screen contract.
 */
public interface MainView {
    void init();
    void changePassword(String userName, String oldPassword, String newPassword, String confirmPassword);
    void connect(String host, String account, String password, String region, int port, boolean useHttps, boolean enabled, boolean rememberAccount);
    void loadVerifyCode(String serverIndexId, int width, int height);
    /**
     * Looks up one entry by address, port, entity type and user name.
     */
    ServerLoginInfo findEntity(String ip, int port, int entityType, String userName);
    void removeEntity(ServerLoginInfo serverLoginInfo);
    String getName(int position);
    void setName(int position, String name);
    void setFlag(int position, boolean flag);
    List<ServerLoginInfo> getEntities();
    boolean isSelected(int position);
    void setSelected(int position, boolean selected);
    String getPtoken();
    boolean isChecked(int position);
    boolean isRememberPassword();
    void logout();
}
