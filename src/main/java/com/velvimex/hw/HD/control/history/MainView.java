package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.util.List;

/**
 * Login screen contract. port is a String in login but an int in connect, setAddress and
 * findEntity.
 */
public interface MainView {
    void init();
    void login(String ip, String port, String username, String password);
    void connect(String host, String account, String password, String region, int port, boolean useHttps, boolean enabled, boolean rememberAccount);
    void setAddress(String ip, int port, int addressType);
    /**
     * Looks up an entry by IP address, port, entity type and user name together.
     */
    ServerLoginInfo findEntity(String ip, int port, int entityType, String userName);
    void addEntity(ServerLoginInfo serverLoginInfo);
    String getName(int position);
    void setName(int position, String name);
    void setFlag(int position, boolean flag);
    List<ServerLoginInfo> getEntities();
    boolean isSelected(int position);
    void setSelected(int position, boolean selected);
    String getCurrentName();
    boolean isChecked(int position);
    boolean isReady();
    void reset();
}
