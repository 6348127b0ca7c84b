package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.ui.model.IUIDevice;

import java.util.Calendar;

public interface CalendarView {
    void setAlarmMarked(IUIDevice alarm, boolean marked);
    void searchAlarms(Calendar startTime, Calendar endTime, int alarmType);

    /**
     * Takes the same range arguments as searchAlarms, plus the PAGE_SERIAL page they apply to.
     */
    void loadAlarmPage(Calendar startTime, Calendar endTime, int alarmType, PAGE_SERIAL pageSerial);
}
