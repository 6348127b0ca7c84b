/*
 * Converts a Calendar, or the current time when it is null, into an XCTime holding epoch
 * milliseconds and the whole-hour offset from GMT, including daylight saving.
 */
package com.velvimex.hw.HD.base.util;

import com.milanix.sdk.param.XCTime;

import java.util.Calendar;

public class CalendarConverter {
    public static XCTime toXCTime(Calendar cal) {
        if (null == cal) {
            cal = Calendar.getInstance();
        }
        // offset from GMT in hours
        int dstOffset = ((cal.getTimeZone().getRawOffset() + cal.get(Calendar.DST_OFFSET)) / 1000) / (60 * 60);
        return new XCTime(cal.getTimeInMillis(), dstOffset);
    }
}
