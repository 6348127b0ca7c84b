/*
 * Registers the device for push on a new thread and records the outcome with
 * AppPreferences.setMessagePushState. It calls register on the utility class of the same simple
 * name and then reads its token. If a token came back, the token and the app version are sent to
 * the current server. The push state becomes true only when that call reports success, and it is
 * false after an empty token or any other error.
 */
package com.velvimex.hw.HD.control.alarm;

import android.content.Context;
import android.text.TextUtils;

import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.errors.ErrorFactory;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.control.SessionManager;

public class PushRegistrar {

	private Context context;
	private boolean registered = false;

	public PushRegistrar(Context context) {
		this.context = context;
		registered = com.velvimex.hw.HD.base.util.PushRegistrar.isGcmSupported(context);
	}

	public void register(final String serverName) {
		new Thread() {
			public void run() {
				com.velvimex.hw.HD.base.util.PushRegistrar.registerPush();

				String registerId = com.velvimex.hw.HD.base.util.PushRegistrar.getPushToken();
				// Only whether a token arrived is logged, never the token itself.
				LogUtil.logVerbose("GCM", "**********************************registerId = "
						+ (TextUtils.isEmpty(registerId) ? "empty" : "received"));
				if (!TextUtils.isEmpty(registerId)) {
					DOServer server = SessionManager.getInstance().getServer();
					// Starts at code 0 and is then compared with ErrorFactory.successInfo after
					// the server call.
					ErrorInfo info = new ErrorInfo(0, "", "");
					server.registerPush(registerId, "ivms5260hd", ListUtils.getAppVersion(CustomApplication.getInstance().getApplicationContext()),
					        2, info);
					if (ErrorFactory.isSameError(info, ErrorFactory.successInfo())) {
						AppPreferences.getInstance().setMessagePushState(true);
					} else {
						AppPreferences.getInstance().setMessagePushState(false);
					}
				} else {
					AppPreferences.getInstance().setMessagePushState(false);
				}
			}
		}.start();
	}

}
