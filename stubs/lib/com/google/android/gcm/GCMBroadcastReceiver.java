// Stand-in for the GCM client library's GCMBroadcastReceiver (no registry serves it): hands each GCM intent to the app's GCM service.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

    static final String DEFAULT_SERVICE_SUFFIX = ".GCMIntentService";

    @Override
    public void onReceive(Context context, Intent intent) {
        GCMBaseIntentService.runIntentInService(context, intent, getGCMIntentServiceClassName(context));
    }

    /**
     * The service that gets the intents: <package>.GCMIntentService unless overridden.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + DEFAULT_SERVICE_SUFFIX;
    }
}
