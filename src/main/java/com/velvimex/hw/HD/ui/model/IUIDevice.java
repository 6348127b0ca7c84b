package com.velvimex.hw.HD.ui.model;

import com.milanix.sdk.error.ErrorInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 告警的界面模型
 */
public interface IUIDevice {
    String getAccountName();

    String getDomain();

    String getServerAddress();

    String getUserName();

    Calendar getLoginTime();

    boolean isLoggedIn();

    boolean getIsLinked();

    boolean requestAlarmInfo(ErrorInfo errorInfo);

    List<IUICamera> getCameras2();

    IUIRecordPosition findRecordPosition(IUICamera camera);
}
