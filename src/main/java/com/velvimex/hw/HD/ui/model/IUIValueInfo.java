/*
 * A template with name, type, report URLs and camera ids; getLocalReportUrl takes a path.
 */
package com.velvimex.hw.HD.ui.model;

/**
 * BI模板的界面模型
 */
public interface IUIValueInfo {
    String getTemplateName();

    String getLocalReportUrl(String path);

    String getReportUrl();

    int getTemplateType();

    String[] getCameraIds();
}
