package com.velvimex.hw.HD.control.model;

import com.milanix.sdk.domain.DOHotAreaEmap;

/**
 * @see DOHotAreaEmap
 */
public class HotAreaEmap extends DOHotAreaEmap {
}
