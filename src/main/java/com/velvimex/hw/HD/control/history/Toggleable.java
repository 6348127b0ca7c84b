package com.velvimex.hw.HD.control.history;

/**
 * Pairs the setter with its getter so callers can read back the enabled state they set.
 */
public interface Toggleable {
    void setEnabled(boolean enabled);

    boolean isEnabled();
}
