/*
 * Handles the push broadcast whose action is the package name followed by
 * ".androidpn.ACTION_NOTIFICATION". It ignores broadcasts that lack the expected flag extra and
 * forwards the message, ext and args string extras to AlarmNotifier.push.
 */
package com.velvimex.hw.HD.business.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    private AlarmNotifier notifier = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String broadcastAction = context.getPackageName() + ".androidpn.ACTION_NOTIFICATION";
        if (broadcastAction.equals(intent.getAction())) {
            if (!"NOTIFICATION_ALARM_FLAG_VALUE".equals(intent.getStringExtra("NOTIFICATION_ALARM_FLAG_KEY"))) {
                Log.e("Alarm", "receive a wrong broadcast!");
                return;
            }
            String message = intent.getStringExtra("NOTIFICATION_MESSAGE");
            String ext = intent.getStringExtra("NOTIFICATION_EXT");
            String args = intent.getStringExtra("NOTIFICATION_ARGS");

            // The notifier is created from the first receiving context and reused for as long as
            // this receiver instance lives.
            if (notifier == null) {
                notifier = new AlarmNotifier(context);
            }
            notifier.push(message, ext, args);
        }
    }
}
