/*
 * Declares one refresh call with no arguments and no result.
 */
package com.velvimex.hw.HD.control.history;

public interface Refreshable {
    void refresh();
}
