/*
 * Reports a selected start and end time, filter type and filter-changed flag.
 */
package com.velvimex.hw.HD.ui.callback;

import java.util.Calendar;

public interface DateRangeListener {
    void onDateRangeSelected(Calendar startTime, Calendar endTime, 
                              int filterType, boolean hasFilterChanged);
}
