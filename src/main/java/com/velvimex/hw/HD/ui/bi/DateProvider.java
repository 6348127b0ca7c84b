package com.velvimex.hw.HD.ui.bi;

import com.velvimex.hw.HD.base.util.DateUtil;

import java.util.Calendar;

/**
 * The preset date ranges of the BI screens as "yyyy-MM-dd" strings, computed from the present
 * day: yesterday, the previous week (Sunday to Saturday, as DateUtil counts weeks) and the previous
 * month.
 */
public class DateProvider {

    public String getYesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        return DateUtil.formatDate(day);
    }

    public String getLastWeekStart() {
        Calendar day = lastWeekDay();
        return DateUtil.formatDate(DateUtil.getWeekStart(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH)));
    }

    public String getLastWeekEnd() {
        Calendar day = lastWeekDay();
        return DateUtil.formatDate(DateUtil.getWeekEnd(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH)));
    }

    public String getLastMonthStart() {
        Calendar month = lastMonthDay();
        return DateUtil.formatDate(DateUtil.getMonthStart(month.get(Calendar.YEAR), month.get(Calendar.MONTH)));
    }

    public String getLastMonthEnd() {
        Calendar month = lastMonthDay();
        return DateUtil.formatDate(DateUtil.getMonthEnd(month.get(Calendar.YEAR), month.get(Calendar.MONTH)));
    }

    /**
     * The same weekday one week back, which lies in the previous week.
     */
    private Calendar lastWeekDay() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -7);
        return day;
    }

    private Calendar lastMonthDay() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        return day;
    }
}
