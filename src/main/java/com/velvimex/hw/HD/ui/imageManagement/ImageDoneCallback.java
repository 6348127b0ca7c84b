/*
 * A single no-argument callback that signals completion.
 */
package com.velvimex.hw.HD.ui.imageManagement;

public interface ImageDoneCallback {
    void onDone();
}
