package com.velvimex.hw.HD.app;

import android.app.Activity;

import com.velvimex.hw.HD.control.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, so that ending the session can close every screen of it. Activities
 * register when created and unregister when destroyed; all calls come from the main thread.
 */
public class AppSessionManager {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Leaves one screen: the activity is dropped from the list and finished.
     */
    public static void exitSession(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    /**
     * Finishes every registered activity, closing the screens of a session that has ended. The
     * caller opens the login screen afterwards.
     */
    public static void clearSession() {
        List<Activity> open = new ArrayList<Activity>(activities);
        activities.clear();
        for (Activity activity : open) {
            activity.finish();
        }
    }

    /**
     * Drops the local session held by SessionManager, then finishes every registered activity.
     */
    public static void clear() {
        SessionManager.getInstance().clearSession();
        clearSession();
    }

    public static void logout() {
        clear();
    }
}
