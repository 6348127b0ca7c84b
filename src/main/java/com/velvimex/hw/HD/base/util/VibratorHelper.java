/*
 * Vibrates the device for the given milliseconds, using the Vibrator system service taken from the
 * activity.
 */
package com.velvimex.hw.HD.base.util;

import android.app.Activity;
import android.app.Service;
import android.os.Vibrator;

public class VibratorHelper {

    public static void vibrate(Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }
}
