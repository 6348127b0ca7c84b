/*
 * Receives upload progress as a position, completed and total counts, a status and a payload.
 */
package com.velvimex.hw.HD.control.history;

public interface UploadCallback {
    void onProgress(int position, int completed, int total, String status, String payload);
}
