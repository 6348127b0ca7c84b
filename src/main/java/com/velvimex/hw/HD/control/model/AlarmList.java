/*
 * Alarm list that leaves the SDK list behaviour as is, with hasMoreData passing the SDK answer
 * straight through.
 */
package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOAlarmListBehavior;

/**
 * 警情列表，通过 {@link DOAlarmListBehavior#hasMoreData()} 判断是否有更多的数据
 *
 * @see com.milanix.sdk.domain.DOAlarmListBehavior
 */
public class AlarmList extends DOAlarmListBehavior {

    @Override
    public boolean hasMoreData() {
        return super.hasMoreData();
    }

}
