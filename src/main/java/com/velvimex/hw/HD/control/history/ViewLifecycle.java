/*
 * Declares create, resume, pause and destroy steps plus an active flag.
 */
package com.velvimex.hw.HD.control.history;

public interface ViewLifecycle {
    void create();
    void setActive(boolean active);
    void resume();
    void pause();
    void destroy();
}
