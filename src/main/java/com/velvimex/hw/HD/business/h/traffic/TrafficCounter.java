package com.velvimex.hw.HD.business.h.traffic;

import com.velvimex.hw.HD.base.util.NetworkUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps mobile and Wi-Fi traffic totals in AppPreferences. By the load order, dayBytes, dayCount
 * and totalBytes hold mobile traffic for today, this month and all time. monthBytes, monthCount
 * and totalCount hold the same for Wi-Fi.
 */
public class TrafficCounter {
    private long dayBytes = 0;
    private long dayCount = 0;

    private long totalBytes = 0;

    private long monthBytes = 0;

    private long monthCount = 0;

    private long totalCount = 0;

    private String lastDate = "";

    private TrafficCounter() {
        this.load();
    }

    private static TrafficCounter instance = null;

    public synchronized static TrafficCounter getInstance() {
        if (instance == null) {
            instance = new TrafficCounter();
        }

        return instance;
    }

    /**
     * Compares only the yyyyMM part, by dropping the last two characters of each yyyyMMdd string.
     * The stored date must be at least two characters long.
     */
    private boolean isSameMonth(String date) {
        String today = this.currentDate();
        return today.substring(0, today.length() - 2).equals(date.substring(0, date.length() - 2));
    }

    private boolean isToday(String date) {
        String today = this.currentDate();
        return today.equals(date);
    }

    private void load() {
        this.lastDate = AppPreferences.getInstance().getCurrentTime();
        this.dayBytes = AppPreferences.getInstance().getMobileTodayTraffic();
        this.dayCount = AppPreferences.getInstance().getMobileMonthTraffic();

        this.totalBytes = AppPreferences.getInstance().getMobileHistoryTraffic();

        this.monthBytes = AppPreferences.getInstance().getWifiTodayTraffic();
        this.monthCount = AppPreferences.getInstance().getWifiMonthTraffic();
        this.totalCount = AppPreferences.getInstance().getWifiHistoryTraffic();

        this.rollOverIfNeeded();
    }

    /**
     * A new day clears both today counters, and a new month also clears both month counters.
     * Totals are never cleared here. An empty lastDate, meaning nothing was stored yet, only
     * stamps today.
     */
    private void rollOverIfNeeded() {
        if (!"".equals(this.lastDate)) {
            if (!this.isToday(this.lastDate)) {
                this.monthBytes = 0;
                this.dayBytes = 0;

                if (!this.isSameMonth(this.lastDate)) {
                    this.monthCount = 0;
                    this.dayCount = 0;
                }
                this.lastDate = this.currentDate();
            }
        } else {
            this.lastDate = this.currentDate();
        }
    }

    private String currentDate() {

        Date curDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        return formatter.format(curDate);
    }

    private void save() {
        AppPreferences.getInstance().setTrafficStats(this.dayBytes, this.dayCount, this.totalBytes, this.monthBytes, this.monthCount, this.totalCount, this.currentDate());
    }

    /**
     * The decimal separator is forced to '.' whatever the locale. Each unit step truncates to
     * whole units first. For example, 1536 bytes gives "1.50KB", and 5,242,880 bytes gives 5120 KB
     * and then "5.00MB". Below 10 bytes the result is "0KB".
     */
    public String formatBytes(long bytes) {
        DecimalFormat format = new DecimalFormat("#.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);

        if (bytes < 10) {
            return "0KB";
        } else if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024f) + "KB";
        }

        long kb = bytes / 1024;

        if (kb < 1024 * 1024) {
            return format.format(kb / 1024f) + "MB";
        }

        long mb = kb / 1024;
        if (mb < 1024 * 1024) {
            return format.format(mb / 1024f) + "GB";
        }

        return format.format((mb / 1024) / 1024f) + "TB";
    }

    public long getDayBytes() {
        return this.dayBytes;
    }

    /**
     * Rolls over first, so the bytes land in the current day's buckets. The network type at the
     * moment of the call picks the mobile or the Wi-Fi counters. Every call writes to preferences.
     */
    public void addBytes(long bytes) {
        this.rollOverIfNeeded();

        if (!NetworkUtil.isWifi()) {
            this.totalBytes += bytes;
            this.dayCount += bytes;
            this.dayBytes += bytes;
        } else {
            this.totalCount += bytes;
            this.monthCount += bytes;
            this.monthBytes += bytes;
        }

        this.save();
    }

    public long getDayCount() {
        return this.dayCount;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public long getMonthBytes() {
        return this.monthBytes;
    }

    public long getMonthCount() {
        return this.monthCount;
    }

    public long getTotalCount() {
        return this.totalCount;
    }

    /**
     * lastDate is left as it is; save stores today's date.
     */
    public void reset() {
        this.dayBytes = 0;
        this.dayCount = 0;

        this.totalBytes = 0;

        this.monthBytes = 0;

        this.monthCount = 0;

        this.totalCount = 0;

        this.save();
    }
}
