/*
 * Holds the latest push message that arrived while the app was in the foreground. setMessage
 * replaces any earlier message and then calls AppRefreshNotifier, so screens can read it through
 * getMessage. clearMessage empties it.
 */
package com.velvimex.hw.HD.business.alarm;

import com.velvimex.hw.HD.app.AppRefreshNotifier;
import com.velvimex.hw.HD.control.model.PushMessage;

public class AlarmMessageHolder {
    private static AlarmMessageHolder instance = null;

    private PushMessage message = null;

    private AlarmMessageHolder() {

    }

    public static synchronized AlarmMessageHolder getInstance() {
        if (null == instance) {
            instance = new AlarmMessageHolder();
        }
        return instance;
    }

    public PushMessage getMessage() {
        return message;
    }

    public void setMessage(PushMessage msg) {
        message = msg;
        AppRefreshNotifier.getInstance().notifyRefresh();
    }

    public void clearMessage() {
        message = null;
    }
}
