/*
 * Runs a loop off the UI thread that wakes every ten seconds and publishes progress. On the UI
 * thread, each tick calls onTimeout if more than ten seconds have passed since startTime was last
 * reset. Cancelling ends the loop at its next check.
 */
package com.velvimex.hw.HD.ui.video;

import android.os.AsyncTask;

import com.velvimex.hw.HD.base.util.LogUtil;

import java.util.Calendar;

public class CameraTimerTask extends AsyncTask<Object, Object, Object> {

	public interface TimeoutListener {
		void onTimeout();
	}

	private final String tag = this.getClass().getSimpleName();
	private TimeoutListener listener;
	private long startTime = 0;

	public CameraTimerTask(TimeoutListener listener) {
		this.listener = listener;
	}

	public void resetStartTime() {
		this.startTime = Calendar.getInstance().getTimeInMillis();
	}

	@Override
	protected Object doInBackground(Object... params) {
		LogUtil.logInfo(tag, "***************Task start");
		this.resetStartTime();

		while (!this.isCancelled()) {
			LogUtil.logInfo(tag, "***************Task while");
			try {
				Thread.sleep(10000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (this.isCancelled()) {
				break;
			}

			this.publishProgress();
		}

		return null;
	}

	protected void onProgressUpdate(Object... value) {
		LogUtil.logInfo(tag, "***************onProgressUpdate");
		// If resetStartTime ran at 4,000 ms, a tick near 10,000 ms measures about 6,000 and stays
		// silent.
		if (Calendar.getInstance().getTimeInMillis() - this.startTime > 10000) {
			if (this.listener != null) {
				this.listener.onTimeout();
			}
		}
	}

}
