package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.ui.model.IUIDevice;

import java.util.Calendar;

public interface CalendarView {
    void setItemSelected(IUIDevice iuiDevice, boolean isSelected);
    void setRange(Calendar startTime, Calendar endTime, int maxRange);

    /**
     * Takes the same range arguments as setRange, plus the PAGE_SERIAL page they apply to.
     */
    void setRangeForPage(Calendar startTime, Calendar endTime, int maxRange, PAGE_SERIAL pageSerial);
}
