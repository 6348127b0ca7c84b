package com.velvimex.hw.HD.control.history;

/**
 * Writes the update-cancel flag and reads the latest-version flag, two separate preferences.
 */
public interface Toggleable {
    void setUpdateCancelled(boolean cancelled);

    boolean isLatestVersion();
}
