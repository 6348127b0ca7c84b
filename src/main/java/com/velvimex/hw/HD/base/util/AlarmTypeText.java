/*
 * Maps an alarm type code to display text. On servers of type 1, codes 10032 and 10033 use app
 * string resources. Every other case looks up the code's descriptor through DOUtility and resolves
 * its mobileKey as a localized string.
 */
package com.velvimex.hw.HD.base.util;

import com.milanix.sdk.domain.DOAlarmType;
import com.milanix.sdk.domain.DOUtility;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.control.SessionManager;

/**
 * Alarm Type describe
 *
 */
public class AlarmTypeText {

    public static String getAlarmTypeText(int alarmType) {
        if (SessionManager.getInstance().getServer().getServerType() == 1) {
            if (alarmType == 10032) {
                return CustomApplication.getInstance().getString(R.string.kAlarmType10032);
            }
            else if (alarmType == 10033) {
                return CustomApplication.getInstance().getString(R.string.kAlarmType10033);
            }
        }

        DOAlarmType DOAlarmType = DOUtility.getAlarmTypeWithCode(alarmType);
        String alarmTypeText = CustomApplication.getInstance().getLocalizedString(DOAlarmType.mobileKey);
        return alarmTypeText;
    }

}
