/*
 * Loads all six figures once from AppPreferences when the singleton is created. Each addBytes call
 * then clears the today or month figures if the date has moved on, adds the bytes to the mobile or
 * Wi-Fi figures by the current network, and writes all six back with today's date. Dates are
 * "yyyyMMdd" strings, and a change of day or month is found by comparing them with the current
 * date. formatBytes turns a byte count into display text.
 */
package com.velvimex.hw.HD.business.h.traffic;

import com.velvimex.hw.HD.base.util.NetworkUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps mobile and Wi-Fi traffic totals in AppPreferences, each for today, this month and all
 * time.
 */
public class TrafficCounter {
    private long mobileTodayBytes = 0;
    private long mobileMonthBytes = 0;

    private long mobileTotalBytes = 0;

    private long wifiTodayBytes = 0;

    private long wifiMonthBytes = 0;

    private long wifiTotalBytes = 0;

    /**
     * Empty means no date was stored; the first rollover then takes today's date without clearing
     * anything.
     */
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

    private boolean isSameMonth(String date) {
        String today = this.currentDate();
        // Dropping the last two characters leaves "yyyyMM", so only year and month are compared;
        // date must have at least two characters.
        return today.substring(0, today.length() - 2).equals(date.substring(0, date.length() - 2));
    }

    private boolean isToday(String date) {
        String today = this.currentDate();
        return today.equals(date);
    }

    private void load() {
        this.lastDate = AppPreferences.getInstance().getCurrentTime();
        this.mobileTodayBytes = AppPreferences.getInstance().getMobileTodayTraffic();
        this.mobileMonthBytes = AppPreferences.getInstance().getMobileMonthTraffic();

        this.mobileTotalBytes = AppPreferences.getInstance().getMobileHistoryTraffic();

        this.wifiTodayBytes = AppPreferences.getInstance().getWifiTodayTraffic();
        this.wifiMonthBytes = AppPreferences.getInstance().getWifiMonthTraffic();
        this.wifiTotalBytes = AppPreferences.getInstance().getWifiHistoryTraffic();

        // Stored figures from an earlier day or month are cleared before first use.
        this.rollOverIfNeeded();
    }

    private void rollOverIfNeeded() {
        if (!"".equals(this.lastDate)) {
            if (!this.isToday(this.lastDate)) {
                this.wifiTodayBytes = 0;
                this.mobileTodayBytes = 0;

                // Checked only after the day changed, since the same day is always the same month.
                if (!this.isSameMonth(this.lastDate)) {
                    this.wifiMonthBytes = 0;
                    this.mobileMonthBytes = 0;
                }
                // The next rollover then compares against today, so clearing happens once per new
                // day.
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
        // Stores currentDate() rather than lastDate; after a rollover the two match.
        AppPreferences.getInstance().setTrafficStats(this.mobileTodayBytes, this.mobileMonthBytes, this.mobileTotalBytes, this.wifiTodayBytes, this.wifiMonthBytes, this.wifiTotalBytes, this.currentDate());
    }

    public String formatBytes(long bytes) {
        DecimalFormat format = new DecimalFormat("#.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        format.setDecimalFormatSymbols(symbols);

        // For example, 1536 bytes gives "1.50KB"; "#.00" shows no leading zero, so 512 bytes gives
        // ".50KB".
        if (bytes < 10) {
            return "0KB";
        } else if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024f) + "KB";
        }

        // Integer division drops the remainder at each step, so 5,242,880 bytes becomes 5120 KB
        // and then "5.00MB".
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

    public long getMobileTodayBytes() {
        return this.mobileTodayBytes;
    }

    public void addBytes(long bytes) {
        // Rolling over first makes bytes sampled after midnight count toward the new day, not the
        // old one.
        this.rollOverIfNeeded();

        // The network is read when the bytes are added, so a whole sample goes to whichever
        // network is current at that moment.
        if (!NetworkUtil.isWifi()) {
            this.mobileTotalBytes += bytes;
            this.mobileMonthBytes += bytes;
            this.mobileTodayBytes += bytes;
        } else {
            this.wifiTotalBytes += bytes;
            this.wifiMonthBytes += bytes;
            this.wifiTodayBytes += bytes;
        }

        this.save();
    }

    public long getMobileMonthBytes() {
        return this.mobileMonthBytes;
    }

    public long getMobileTotalBytes() {
        return this.mobileTotalBytes;
    }

    public long getWifiTodayBytes() {
        return this.wifiTodayBytes;
    }

    public long getWifiMonthBytes() {
        return this.wifiMonthBytes;
    }

    public long getWifiTotalBytes() {
        return this.wifiTotalBytes;
    }

    /**
     * Clears the all-time totals as well and saves at once.
     */
    public void reset() {
        this.mobileTodayBytes = 0;
        this.mobileMonthBytes = 0;

        this.mobileTotalBytes = 0;

        this.wifiTodayBytes = 0;

        this.wifiMonthBytes = 0;

        this.wifiTotalBytes = 0;

        this.save();
    }
}
