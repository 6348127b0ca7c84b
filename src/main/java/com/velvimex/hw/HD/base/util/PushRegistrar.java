/*
 * Wraps the GCMRegistrar client for push: checking device support, requesting registration and
 * unregistration, and reading the registration id. The id is copied into AppPreferences, and
 * getPushToken reads it back from there. So an id saved earlier is still returned when
 * GCMRegistrar currently reports none. The GCM calls sit in try blocks, so their failures show up
 * only as false, null or a printed stack trace.
 */
package com.velvimex.hw.HD.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.business.core.AppPreferences;

public class PushRegistrar {

    public static boolean isGcmSupported(Context activity) {
        boolean supported = false;
        try{
            // checkDevice and checkManifest throw when the device or the manifest does not meet
            // GCM's requirements. Any exception skips the assignment below and leaves supported
            // false.
            GCMRegistrar.checkDevice(activity);
            GCMRegistrar.checkManifest(activity);
            supported = true;
        }catch (Exception e){}
        return supported;
    }

    public static String getPushToken() {
    	String gcm_token = null;
    	try {
            Context context = CustomApplication.getInstance().getApplicationContext();
            String token = GCMRegistrar.getRegistrationId(context);
            // Only a non-empty id overwrites the stored one, so an empty answer keeps the last
            // saved id.
            if (!TextUtils.isEmpty(token)) {
                saveRegistrationId(context, token);
            }
            
            gcm_token = getStoredRegistrationId(context);
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    	
    	return gcm_token;
    }
    
    /**
     * Saves the registration id locally
     */
    public static void saveRegistrationId(Context context,
            String regId) {
    	// context is not used; the id is stored in the AppPreferences singleton.
    	AppPreferences.getInstance().setGcmRegisterId(regId);
    }

    public static String getStoredRegistrationId(Context context) {
        return AppPreferences.getInstance().getGcmRegisterId();
    }

    public static void registerPush() {
        try{
            // Exceptions are printed and not rethrown, so the caller gets no signal that the
            // request failed.
            GCMRegistrar.register(CustomApplication.getInstance().getApplicationContext(), "YOUR_GCM_SENDER_ID");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterPush() {
        try{
            // Like registerPush, it prints any exception and does not rethrow it.
            GCMRegistrar.unregister(CustomApplication.getInstance().getApplicationContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
