/*
 * Opens the video screen for an alarm or a set of cameras, and turns a push message held by
 * AlarmMessageHolder into an alarm dialog. If the host activity is already a VideoActivity, the
 * data goes through CameraParamObservable. Otherwise it is placed in TransientStore and a new
 * VideoActivity is started. onResume registers this object with AppRefreshNotifier and onPause
 * removes it, so update runs only between the two. A held message on resume and refresh code 3
 * both lead to showPendingAlarm, which either finishes a logout, drops the message, or starts a
 * CreateAlarmTask that creates the alarm on the server.
 */
package com.velvimex.hw.HD.control.alarm;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.milanix.sdk.domain.DOAlarm;
import com.milanix.sdk.domain.DOServer;
import com.milanix.sdk.error.ErrorInfo;
import com.velvimex.hw.HD.app.AppRefreshNotifier;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.VibratorHelper;
import com.velvimex.hw.HD.business.alarm.AlarmMessageHolder;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.CameraParamObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.model.PushMessage;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIDevice;
import com.velvimex.hw.HD.ui.video.VideoActivity;

import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;

public class AlarmController extends SessionErrorController implements Observer {
	
	private BaseActivity activity;
	
	public AlarmController(BaseActivity activity) {
		this.activity = activity;
	}
	
	public void openAlarmVideo(IUIDevice alarm, final List<IUICamera> cams,
			final Calendar alarmCreateTime) {
		// With no cameras nothing happens, not even on the video screen.
		if (ListUtils.isEmpty(cams)) {
			return;
		}
		if (activity instanceof VideoActivity) {
			CameraParamObservable.getInstance().notifyCameraAndAlarm(alarm, cams,
					alarmCreateTime.getTimeInMillis());
		} else {
			// The create time travels in the intent bundle as epoch milliseconds. The camera list
			// and the alarm go through TransientStore under "alarm_camera_list" and "alarm_info",
			// so the receiving side must use the same keys.
			Intent intent = new Intent(activity, VideoActivity.class);
			Bundle b = new Bundle();
			b.putLong("alarm_create_time",
					alarmCreateTime.getTimeInMillis());
			intent.putExtras(b);
			TransientStore.getInstance()
					.put("alarm_camera_list", cams);
			TransientStore.getInstance().put("alarm_info", alarm);
			activity.startActivity(intent);
		}
	}
	
	public void openCameras(List<IUICamera> list) {
		// Unlike openAlarmVideo, a list that is already on the video screen is passed on even when
		// empty. Otherwise an empty list starts nothing.
		if (activity instanceof VideoActivity) {
			CameraParamObservable.getInstance().notifyCameras(list);
		} else {
			Intent intent = new Intent(activity, VideoActivity.class);
			if (!ListUtils.isEmpty(list)) {
				TransientStore.getInstance().put(
						"alarm_camera_list", list);
				activity.startActivity(intent);
			}
		}
	}

	public boolean requestAlarmInfo(IUIDevice alarm, ErrorInfo errorInfo) {
		return alarm.requestAlarmInfo(errorInfo);
	}

	public void onResume() {
		registerObserver();
		// A held push message is shown on resume only when logged in.
		if (CustomApplication.getInstance().isLoggedIn()
				&& AlarmMessageHolder.getInstance().getMessage() != null) {
			showPendingAlarm();
		}
	}

	public void onPause() {
		unregisterObserver();
	}

	public void clearAlarm() {
		AlarmMessageHolder.getInstance().clearMessage();
	}

	@Override
	public void update(final Observable observable, final Object data) {
		if (observable instanceof AppRefreshNotifier) {
			// The payload is unboxed as Integer, so a null or non-Integer value from
			// AppRefreshNotifier throws here. Code 3 shows the held alarm and asks the activity to
			// fetch new alarms, and other codes are ignored.
			switch ((Integer) data) {
			case 3:
				showPendingAlarm();
				activity.getNewAlarms();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Holds the last started task, so that a newer pending alarm can cancel an older one that has
	 * not finished.
	 */
	private CreateAlarmTask pushTask;

	private void showPendingAlarm() {
		PushMessage pushMessage = AlarmMessageHolder.getInstance().getMessage();
		// CHECK_LOGOUT_PASS ends the alarm flow using the push title, and CHECK_NO_LOGOUT drops
		// the message silently. CHECK_OK, which covers ordinary pushes and a null message, creates
		// the alarm in the background.
		switch (checkPushMessage(pushMessage)) {
		case CHECK_LOGOUT_PASS:
			activity.handleAlarmFinish(pushMessage.getTitle());
			break;
		case CHECK_NO_LOGOUT:
			break;
		default:
			if (pushTask != null && !pushTask.isCancelled()) {
				// With cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so a
				// cancelled task shows no dialog or toast.
				pushTask.cancel(true);
			}
			pushTask = new CreateAlarmTask();
			pushTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
			break;
		}
		
	}
	
	public class CreateAlarmTask extends AsyncTask<Void, Void, Boolean>{
		
		private ErrorInfo error;
		IUIDevice alarm;

		private CreateAlarmTask() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The message is read again here when the task runs, not passed in from
			// checkPushMessage.
			PushMessage pushMessage = AlarmMessageHolder.getInstance().getMessage();
			DOServer server = SessionManager.getInstance().getServer();
			if (server == null) {
				// With no server, error stays null and onPostExecute takes the failure branch with
				// that null.
				return false;
			}
			ErrorInfo errorInfo = new ErrorInfo();
			DOAlarm doAlarm = server.createAlarm(pushMessage.transferPushMessage(), errorInfo);
			if (doAlarm == null) {
				error = errorInfo;
				return false;
			} else {
				// The object returned by the SDK is cast to the UI interface, so it must implement
				// both DOAlarm and IUIDevice.
				alarm = (IUIDevice) doAlarm;
				return true;
			}
		}
		
		protected void onPostExecute(Boolean result) {
			if (result) {
				// On success the device vibrates for 1000 ms before the dialog opens. On failure
				// the described error is shown as a toast and then passed to handleError.
				VibratorHelper.vibrate(activity, 1000L);
				activity.showAlarmDialog(alarm);
			} else {
				String title = ErrorMessages.describe(error);
				activity.showToast(title);
				handleError(error);
			}
		};
		
	}
	
	// A logout push passes only when it is not older than the time stored for its session key.
	private int checkPushMessage(PushMessage pushMessage) {
		if (pushMessage == null) {
			return CHECK_OK;
		}

		// For ext "x,1700,y,z,key" the session key is "key" and the message time is 1700. A stored
		// 1600 gives CHECK_LOGOUT_PASS and a stored 1800 gives CHECK_NO_LOGOUT. Fewer than five
		// fields, an empty key, or no stored value (0) also give CHECK_NO_LOGOUT.
		if (pushMessage.getMessage().equals("AlarmLogout")
				|| pushMessage.getMessage().equals("AlarmLoginTimeout")) {
			String[] ext = pushMessage.getExt().split(",");
			if (ext.length < 5) {
				return CHECK_NO_LOGOUT;
			}
			String sessionKey = ext[4];
			if (TextUtils.isEmpty(sessionKey)) {
				return CHECK_NO_LOGOUT;
			}

			long timestamp = AppPreferences.getInstance().getLong(sessionKey);
			if (timestamp == 0) {
				return CHECK_NO_LOGOUT;
			}
			// A non-numeric second field makes Long.valueOf throw NumberFormatException, which
			// leaves showPendingAlarm.
			long messageTimestamp = Long.valueOf(ext[1]);
			if (messageTimestamp < timestamp) {
				return CHECK_NO_LOGOUT;
			}
			return CHECK_LOGOUT_PASS;
		}
		return CHECK_OK;

	}
	
	/**
	 * 0 leads to creating the alarm, -1 to dropping the message, and 1 to finishing with the push
	 * title.
	 */
	private static final int CHECK_OK = 0;
	private static final int CHECK_NO_LOGOUT = -1;
	private static final int CHECK_LOGOUT_PASS = 1;

	private void registerObserver() {
		AppRefreshNotifier.getInstance().addObserver(this);
	}

	private void unregisterObserver() {
		AppRefreshNotifier.getInstance().deleteObserver(this);
	}

}
