package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOHeatTime;

/**
 * @see DOHeatTime
 */
public class HeatTime extends DOHeatTime {
}
