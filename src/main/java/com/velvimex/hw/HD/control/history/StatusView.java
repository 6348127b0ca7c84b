package com.velvimex.hw.HD.control.history;

public interface StatusView {
    void clearStatus();
    /**
     * Maps an integer status code to display text. clearStatus and isActive are separate from this
     * lookup.
     */
    String getStatusText(int statusCode);
    boolean isActive();
}
