/*
 * Makes the GCM broadcast receiver hand incoming intents to GCMIntentService by returning that
 * class's name.
 */
package com.hikvision.MilaNixHD;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

public class HikGCMBroadcastReceiver extends GCMBroadcastReceiver{
	@Override
	protected String getGCMIntentServiceClassName(Context context)
	{
		return GCMIntentService.class.getName();
	}
}
