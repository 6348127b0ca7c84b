/*
 * Declares a start and stop pair with no arguments or results.
 */
package com.velvimex.hw.HD.control.history;

public interface Startable {
    void start();
    void stop();
}
