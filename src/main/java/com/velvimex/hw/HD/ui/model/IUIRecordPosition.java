/*
 * A recording storage location with a name, a numeric type and two external-storage flags.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * 录像存储位置的界面模型
 */
public interface IUIRecordPosition {
    String getName();

    int getType();

    boolean isExternal();

    boolean getExternalExist();
}
