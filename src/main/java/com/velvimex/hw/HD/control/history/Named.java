package com.velvimex.hw.HD.control.history;

/**
 * Single-method interface exposing the server's web app URL.
 */
public interface Named {
    String getWebAppUrl();
}
