/*
 * Shows centred toasts through one static Toast shared by both overloads. The first call creates
 * it from the given context and centres it; later calls reuse it, replacing only its text and
 * duration before showing it again.
 */
package com.velvimex.hw.HD.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.velvimex.hw.HD.base.util.LogUtil;

public class ToastUtil {

	static Toast toast;

	public static void showToast(Context context, int text, int duration) {
		// Only the first caller's context is kept, and gravity is set only here, so later calls
		// keep the centred position.
		if (toast == null) {
			LogUtil.logDebug("CustomLog", "CustomLog makeText");
			// The int overload takes a string resource id, not a literal number to display.
			toast = Toast.makeText(context, text, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			LogUtil.logDebug("CustomLog", "CustomLog setText");
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}

	public static void showToast(Context context, String text, int duration) {
		if (toast == null) {
			LogUtil.logDebug("CustomLog", "CustomLog makeText");
			toast = Toast.makeText(context, text, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			LogUtil.logDebug("CustomLog", "CustomLog setText");
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
