/*
 * Wraps an SDK alarm for the UI by converting its raw fields to display values. getTimeText and
 * getAlarmTime parse the alarm's date string with parseDate, and getTimeText reformats it with
 * formatCalendar. getMessage turns the alarm's localization key into an app string resource and
 * fills its "%@" placeholders from the alarm's arguments. The camera and record-position getters
 * cast SDK objects to the UI interfaces, so the SDK must create the app's model subclasses.
 */
package com.velvimex.hw.HD.control.model;

import android.content.res.Resources;
import android.text.TextUtils;

import com.milanix.sdk.domain.DOAlarm;
import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.AlarmTypeText;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIAlarm;
import com.velvimex.hw.HD.ui.model.IUIRecordPosition;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 告警数据的界面模型
 */
public class Alarm extends DOAlarm implements IUIAlarm {
    /**
     * 时间戳用DateFormat方式显示.
     *
     * @param dateString
     * @return
     */
    private String formatDateString(String dateString) {
        // parseDate returns null when the text does not match the pattern, and the display text is
        // then an empty string.
        Calendar calendar = parseDate(dateString);

        if (calendar == null) {
            return "";
        }
        int offset = 0;
        LogUtil.logVerbose("DST", "夏令时偏差 = " + offset);
        calendar.setTimeInMillis(calendar.getTimeInMillis());

        return formatCalendar(calendar);
    }

    /**
     * A null or empty key gives null. Otherwise the key is trimmed and prefixed with "k", so "
     * Motion " looks up the string resource "kMotion". A missing resource throws NotFoundException
     * and returns "kMotion" unchanged.
     */
    private String resolveLocalizedText(String key, List<String> args) {
        String localizedString = key;
        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            String trimmedKey = key.trim();

            key = "k" + trimmedKey;
            String packageName = CustomApplication.getInstance().getPackageName();
            int resId = CustomApplication.getInstance().getResources().getIdentifier(key, "string", packageName);
            localizedString = CustomApplication.getInstance().getResources().getString(resId);

            // An empty resource string also falls back to the prefixed key.
            if (TextUtils.isEmpty(localizedString)) {
                localizedString = key;
            }
            if (args != null && args.size() > 0) {
                localizedString = fillPlaceholders(localizedString, args);
            }
        } catch (Resources.NotFoundException e) {
            localizedString = key;
            e.printStackTrace();
        }
        return localizedString;
    }

    private String formatCalendar(Calendar calendar) {
        String _returnString = "";
        try {
            // Output uses the device's default locale and time zone, for example "yyyy-MM-dd
            // HH:mm:ss" with 24-hour hours.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            _returnString = simpleDateFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _returnString;
    }

    /**
     * Replaces "%@" markers left to right, one argument each, and stops when no marker is left or
     * the arguments run out. For example, "%@ at %@" with one argument "Door" gives "Door at %@".
     */
    private String fillPlaceholders(String string, List<String> args) {
        if (!TextUtils.isEmpty(string)) {
            int i = 0;
            while (string.contains("%@") && args.size() > i) {
                string = string.replaceFirst("%@", args.get(i));
                i++;
            }
        }
        return string;
    }

    private Calendar parseDate(String dateString) {
        Calendar calendar;
        calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat;
        // Only the first 19 characters are parsed, which is exactly the length of text this
        // pattern matches, so any fraction or zone suffix is ignored. Shorter strings throw
        // StringIndexOutOfBoundsException, which is not caught here.
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); // 时间大小写不能错乱
        try {
            calendar.setTime(simpleDateFormat.parse(dateString.substring(0, 19)));
        } catch (ParseException e) {
            calendar = null;
            e.printStackTrace();
        }
        return calendar;
    }

    @Override
    public IUIRecordPosition findRecordPosition(IUICamera camera) {
        // The SDK's record position is cast to IUIRecordPosition, so the SDK must return the app's
        // model subclass.
        return (IUIRecordPosition) super.getRecordPosition((DOCamera) camera);
    }

    @Override
    public String getAlarmSourceName() {
        return super.getSourceName();
    }

    @Override
    public String getTimeText() {
        return formatDateString(getDateString());
    }

    @Override
    public String getMessage() {
        return resolveLocalizedText(super.getLocKey(), super.getLocArgs());
    }

    @Override
    public Calendar getAlarmTime() {
        Calendar time = parseDate(super.getDateString());
        time.setTimeInMillis(time.getTimeInMillis());
        return time;
    }

    @Override
    public String getAlarmTypeText() {
        return AlarmTypeText.getAlarmTypeText(super.getEventType());
    }

    @Override
    public boolean isMarked() {
        return getIsMarked();
    }

    @Override
    public List<IUICamera> getLinkedCameras() {
        // A null or empty SDK list yields an empty list, never null. Each camera is cast to
        // IUICamera.
        ArrayList<DOCamera> cameras = super.getCameras();
        List<IUICamera> iuiCameraList = new ArrayList<>();
        if (!ListUtils.isEmpty(cameras)) {
            for (DOCamera doCamera : cameras) {
                iuiCameraList.add((IUICamera) doCamera);
            }
        }
        return iuiCameraList;
    }

    @Override
    public boolean getIsLinked() {
        return super.getIsLinked();
    }

    @Override
    public boolean requestAlarmInfo(ErrorInfo errorInfo) {
        return super.requestAlarmInfo(errorInfo);
    }
}
