/*
 * Declares page switching and a playback request for one camera between two Calendar times.
 */
package com.velvimex.hw.HD.control.history;

import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.Calendar;

public interface PlaybackRequest {
    void showPage(PAGE_SERIAL page);
    void requestPlayback(int playMode, Calendar startTime, Calendar endTime, IUICamera camera);
}
