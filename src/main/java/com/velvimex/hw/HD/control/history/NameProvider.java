package com.velvimex.hw.HD.control.history;

/**
 * Exposes the BI dispatch page URL and the JavaScript URL that opens the report module.
 */
public interface NameProvider {
    String getDispatchUrl();

    String getReportScript();
}
