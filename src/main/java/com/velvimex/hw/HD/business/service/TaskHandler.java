/*
 * start takes a ProgressCallback and returns a boolean; stop returns nothing.
 */
package com.velvimex.hw.HD.business.service;

public interface TaskHandler {

    boolean start(ProgressCallback progressCallback);

    void stop();
}
