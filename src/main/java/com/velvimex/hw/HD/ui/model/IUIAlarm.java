package com.velvimex.hw.HD.ui.model;

/**
 * 告警的界面模型，同 {@link IUIDevice}
 */
public interface IUIAlarm extends IUIDevice {
}
