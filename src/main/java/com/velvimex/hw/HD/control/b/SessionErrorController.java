/*
 * Base class for the controllers. handleError compares an ErrorInfo with two known errors from
 * ErrorFactory and, for each match, sends an application-wide broadcast with a fixed action string
 * so that registered activities can react.
 */
package com.velvimex.hw.HD.control.b;

import android.content.Intent;
import android.os.Handler;

import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.errors.ErrorFactory;

public class SessionErrorController {

    protected Handler handler = new Handler();

    /**
     * Process common session errors (session invalid, license inactive)
     * and broadcast the matching action
     */
    protected void handleError(ErrorInfo error) {
        // 判断当前session是否过期
        if (ErrorFactory.isSameError(error, ErrorFactory.sessionInvalidError())) {
            // 发广播给activity
            Intent intent = new Intent();
            // Receivers must register for this exact action string to be told that the session has
            // expired.
            intent.setAction("session_timeout_receiver");
            CustomApplication.getInstance().sendBroadcast(intent);
        }

        // 判断 license 是否失效
        if (ErrorFactory.isSameError(error, ErrorFactory.licenseInactiveError())) {
            // 发广播给activity
            Intent intent = new Intent();
            intent.setAction("vsm_is_not_activited");
            CustomApplication.getInstance().sendBroadcast(intent);
        }
    }
}
