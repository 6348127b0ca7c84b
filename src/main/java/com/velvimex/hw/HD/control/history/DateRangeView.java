package com.velvimex.hw.HD.control.history;

import java.util.Calendar;

public interface DateRangeView {
    void loadHotAreas();
    /**
     * Loads the heat distribution for the range from startTime to endTime.
     */
    void loadHeatAreas(Calendar startTime, Calendar endTime);
}
