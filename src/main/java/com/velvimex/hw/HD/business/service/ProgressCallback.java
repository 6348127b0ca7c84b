/*
 * Reports progress as a percentage together with a StringPair error.
 */
package com.velvimex.hw.HD.business.service;

import com.velvimex.hw.HD.ui.entity.StringPair;

public interface ProgressCallback {

    void onProgress(int progressInPct, StringPair errorInfo);
}
