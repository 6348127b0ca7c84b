// Stand-in for the GCM client library's GCMBaseIntentService (no registry serves it): turns GCM intents into the onRegistered/onUnregistered/onMessage/onError calls.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

/**
 * Turns registration and message intents into the four abstract callbacks; unlike the GCM client
 * library's class, it takes and releases no wake lock, and it has no callback for deleted-messages
 * notices, which arrive here as ordinary onMessage calls.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + Arrays.toString(senderIds));
    }

    static void runIntentInService(Context context, Intent intent, String className) {
        Intent service = new Intent(intent);
        service.setClassName(context, className);
        context.startService(service);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            String regId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
            String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
            String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
            if (regId != null) {
                onRegistered(context, regId);
            } else if (unregistered != null) {
                onUnregistered(context, unregistered);
            } else if (error != null) {
                onError(context, error);
            }
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            onMessage(context, intent);
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
