package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.ui.entity.ServerLoginInfo;

import java.util.List;

/**
 * Holds ServerLoginInfo entries. setLoading changes the loading state separately from the list
 * contents.
 */
public interface EntityListView {

    void refreshAccountInfo();

    void setLoading(boolean isLoading);

    void addEntity(ServerLoginInfo serverLoginInfo);

    List<ServerLoginInfo> getEntities();

}
