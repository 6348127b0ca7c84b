package com.velvimex.hw.HD.control.history;

/**
 * Exposes a plain name and a display name as two separate values.
 */
public interface NameProvider {
    String getName();

    String getDisplayName();
}
