package com.velvimex.hw.HD.control.history;

/**
 * Single-method interface exposing a title string.
 */
public interface Named {
    String getTitle();
}
