// Stand-in for the GCM client library's GCMRegistrar (no registry serves it): no push server exists, so register() mints the id itself, stores it and hands it to the app's GCM service.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Base64;

import java.security.SecureRandom;

public final class GCMRegistrar {

    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_SENDER_IDS = "senderIds";

    private GCMRegistrar() {
    }

    /**
     * Throws IllegalStateException on a platform older than Froyo, which has no GCM.
     */
    public static void checkDevice(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            throw new IllegalStateException("Device must be at least API level 8 (is " + Build.VERSION.SDK_INT + ")");
        }
    }

    /**
     * Throws IllegalStateException unless the manifest declares a GCMBroadcastReceiver and the
     * service that receiver names.
     */
    public static void checkManifest(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Could not get package info for " + context.getPackageName(), e);
        }
        GCMBroadcastReceiver receiver = findReceiver(context, info);
        if (receiver == null) {
            throw new IllegalStateException("No GCMBroadcastReceiver declared in the manifest of " + context.getPackageName());
        }
        String service = receiver.getGCMIntentServiceClassName(context);
        if (info.services != null) {
            for (ServiceInfo s : info.services) {
                if (service.equals(s.name)) {
                    return;
                }
            }
        }
        throw new IllegalStateException("Service " + service + " is not declared in the manifest");
    }

    /**
     * Registers for the given senders: the new id is stored before this returns, then delivered to
     * the GCM service's onRegistered.
     */
    public static void register(Context context, String... senderIds) {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder senders = new StringBuilder();
        for (String id : senderIds) {
            if (id == null || id.length() == 0) {
                throw new IllegalArgumentException("Empty senderId");
            }
            if (senders.length() > 0) {
                senders.append(',');
            }
            senders.append(id);
        }
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        String regId = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        getPreferences(context).edit()
                .putString(PROPERTY_REG_ID, regId)
                .putString(PROPERTY_SENDER_IDS, senders.toString())
                .commit();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_REGISTRATION_ID, regId);
        deliver(context, intent);
    }

    /**
     * Clears the stored id and delivers it to the GCM service's onUnregistered.
     */
    public static void unregister(Context context) {
        String regId = getRegistrationId(context);
        getPreferences(context).edit().remove(PROPERTY_REG_ID).remove(PROPERTY_SENDER_IDS).commit();
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.putExtra(EXTRA_UNREGISTERED, regId);
        deliver(context, intent);
    }

    /**
     * Returns the stored registration id, or "" when not registered.
     */
    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    /**
     * Hands the intent to the GCM service named by the app's receiver, as the receiver does for
     * intents from the push service.
     */
    private static void deliver(Context context, Intent intent) {
        String service = context.getPackageName() + GCMBroadcastReceiver.DEFAULT_SERVICE_SUFFIX;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_RECEIVERS);
            GCMBroadcastReceiver receiver = findReceiver(context, info);
            if (receiver != null) {
                service = receiver.getGCMIntentServiceClassName(context);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // the default service name stays
        }
        GCMBaseIntentService.runIntentInService(context, intent, service);
    }

    private static GCMBroadcastReceiver findReceiver(Context context, PackageInfo info) {
        if (info.receivers == null) {
            return null;
        }
        for (ActivityInfo r : info.receivers) {
            try {
                Class<?> c = Class.forName(r.name, false, context.getClassLoader());
                if (GCMBroadcastReceiver.class.isAssignableFrom(c)) {
                    return (GCMBroadcastReceiver) c.newInstance();
                }
            } catch (Exception e) {
                // not a loadable receiver of ours
            }
        }
        return null;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
