/*
 * Declares uploading lists of UploadRecord and retrying them with a retry-all flag, checking
 * existence, removing and keyword-matching by file path, and registering one UploadCallback for
 * progress.
 */
package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.entity.UploadRecord;

import java.util.List;

public interface UploadManager {
    void upload(List<UploadRecord> uploadRecords);
    void uploadAll(List<UploadRecord> uploadRecords, boolean retryAll);
    boolean exists(String filePath);
    boolean isUploaded(UploadRecord uploadRecord);
    void setCallback(UploadCallback callback);
    void retry(List<UploadRecord> uploadRecords, boolean retryAll);
    boolean remove(String filePath);
    boolean matches(String filePath, String keyword);
}
