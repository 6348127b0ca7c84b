package com.velvimex.hw.HD.ui.model;

/**
 * BI模板的界面模型
 */
public interface IUIValueInfo {
    String getValue();

    String getValue(String type);

    String getTitle();

    int getCount();

    String[] getItems();
}
