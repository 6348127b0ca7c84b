package com.velvimex.hw.HD.control.history;

public interface StatusView {
    void loadTemplates();
    /**
     * Maps an integer report type to its report method name. loadTemplates and isBiSupported are
     * separate from this lookup.
     */
    String getReportMethod(int reportType);
    boolean isBiSupported();
}
