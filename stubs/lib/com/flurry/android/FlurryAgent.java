// Stand-in for Flurry analytics' FlurryAgent (the served versions lack init(Context,String) and onStartSession(Context,String)): sends nothing, keeps the last events in memory.
package com.flurry.android;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the last 100 logged events and their parameters in memory and sends nothing, unlike the
 * Flurry SDK, which reports events and sessions to Flurry's servers.
 */
public final class FlurryAgent {

    private static final int MAX_EVENTS = 100;

    private static final List<String> events = new ArrayList<String>();
    private static final List<Map<String, String>> eventParams = new ArrayList<Map<String, String>>();
    private static String apiKey;
    private static int sessions;

    private FlurryAgent() {
    }

    public static synchronized void init(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("context and API key are required");
        }
        apiKey = key;
    }

    public static synchronized void onStartSession(Context context, String key) {
        if (context == null || TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("context and API key are required");
        }
        apiKey = key;
        sessions++;
    }

    public static synchronized void onEndSession(Context context) {
        if (sessions > 0) {
            sessions--;
        }
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    /**
     * Events logged before init are dropped, as no key is known to send them under.
     */
    public static synchronized void logEvent(String eventId, Map<String, String> parameters) {
        if (apiKey == null || TextUtils.isEmpty(eventId)) {
            return;
        }
        if (events.size() == MAX_EVENTS) {
            events.remove(0);
            eventParams.remove(0);
        }
        events.add(eventId);
        eventParams.add(parameters == null ? Collections.<String, String>emptyMap()
                : new HashMap<String, String>(parameters));
    }
}
