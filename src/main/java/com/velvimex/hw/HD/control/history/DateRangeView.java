package com.velvimex.hw.HD.control.history;

import java.util.Calendar;

public interface DateRangeView {
    void clear();
    /**
     * Both ends of the range are set together in one call.
     */
    void setDateRange(Calendar startTime, Calendar endTime);
}
