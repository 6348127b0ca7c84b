/*
 * Declares two calls without arguments or results, reset and release.
 */
package com.velvimex.hw.HD.control.history;

public interface Resettable {
    void reset();
    void release();
}
