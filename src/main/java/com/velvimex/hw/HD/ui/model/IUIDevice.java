/*
 * Alarm data for display: texts, time, marked and linked flags, linked cameras and a record
 * position per camera; requestAlarmInfo takes an ErrorInfo and returns a boolean.
 */
package com.velvimex.hw.HD.ui.model;

import com.milanix.sdk.error.ErrorInfo;

import java.util.Calendar;
import java.util.List;

/**
 * 告警的界面模型
 */
public interface IUIDevice {
    String getMessage();

    String getAlarmTypeText();

    String getAlarmSourceName();

    String getTimeText();

    Calendar getAlarmTime();

    boolean isMarked();

    boolean getIsLinked();

    boolean requestAlarmInfo(ErrorInfo errorInfo);

    List<IUICamera> getLinkedCameras();

    IUIRecordPosition findRecordPosition(IUICamera camera);
}
