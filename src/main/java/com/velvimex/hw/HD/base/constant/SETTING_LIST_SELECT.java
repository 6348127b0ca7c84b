/*
 * Six settings-list entries, from auto live view to test.
 */
package com.velvimex.hw.HD.base.constant;

public enum SETTING_LIST_SELECT {
    AUTO_ENABLE_LIVE_VIEW,
    ALARM_NOTIFICATION,
    HARD_DECODING,
    FLOW_STATISTIC,
    ABOUT,
    TEST
}
