/*
 * Receives Google Cloud Messaging callbacks and turns each incoming push message into a broadcast
 * inside the app. onMessage reads the message, ext and args extras from the push intent and
 * re-sends them under NOTIFICATION_* keys to receivers in the same package. onRegistered stores
 * the registration id through PushRegistrar, while the error and unregister callbacks only log.
 */
package com.hikvision.MilaNixHD;

import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.PushRegistrar;

public class GCMIntentService extends GCMBaseIntentService {
	/**
	 * Extra names read from incoming push intents; fromKey and collapseKey appear only in the
	 * debug log, not in the forwarded broadcast.
	 */
	public static String messageKey = "message";
	public static String extKey = "ext";
	public static String argsKey = "args";
	public static String fromKey = "from";
	public static String collapseKey = "collapse_key";

	public GCMIntentService()
	{
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
		LogUtil.logError("GCMIntentService","onError");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		LogUtil.logDebug("GCMBaseIntentService"," onMessage: "+intent + " 消息类型: "+intent.getStringExtra(messageKey) 
				+ " ext: "      + intent.getStringExtra(extKey) + " from: "  + intent.getStringExtra(fromKey)
				+ " COLLAPSE_KEY: "    + intent.getStringExtra(collapseKey)
					+ " action: "+ intent.getAction());
		String message = intent.getStringExtra(messageKey);
		String ext = intent.getStringExtra(extKey);
		String args = intent.getStringExtra(argsKey);
		Intent i = new Intent();
		// The action is built from the package name, and delivery is limited to this package, so only
		// its receivers filtering on "<package>.androidpn.ACTION_NOTIFICATION" get this broadcast.
		i.setAction(context.getPackageName()+".androidpn.ACTION_NOTIFICATION");
		i.setPackage(context.getPackageName());
		i.putExtra("NOTIFICATION_MESSAGE", message);
		i.putExtra("NOTIFICATION_EXT", ext);
		i.putExtra("NOTIFICATION_ARGS", args);
		// Fixed marker pair added to every forwarded broadcast; its value is constant and never
		// comes from the push itself.
		i.putExtra("NOTIFICATION_ALARM_FLAG_KEY", "NOTIFICATION_ALARM_FLAG_VALUE");
		context.sendBroadcast(i);
	}

	@Override
	protected void onRegistered(Context ctx, String registrationId) {
		LogUtil.logError("GCMIntentService","onRegistered OK");
		// The only callback that keeps anything: the new id goes to PushRegistrar.
		PushRegistrar.saveRegistrationId(ctx, registrationId);
	}

	@Override
	protected void onUnregistered(Context arg0, String arg1) {
		LogUtil.logError("GCMIntentService","onUnregistered OK");
	}
}
