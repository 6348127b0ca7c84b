/*
 * Starts and stops two-way audio for a play window with a pair of AsyncTasks. On the main thread,
 * onPreExecute sets the window's walkie status and text; doInBackground calls DOWalkie start or
 * stop; onPostExecute applies the result. Each start creates a new DOWalkie, so a stop acts on the
 * one made by the latest start. A start result is applied only while the status is still STARTING,
 * so a stop issued in the meantime, which sets NONE, wins. Walkie exceptions are passed on to the
 * view module.
 */
package com.velvimex.hw.HD.control;

import android.os.AsyncTask;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.player.DOWalkie;
import com.milanix.sdk.player.DeviceNativeCallBackBridge;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.LiveViewConstant;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.errors.ErrorMessages;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.PlayWindowViewModule;

import java.util.concurrent.Executors;

public class WalkieControl implements DOWalkie.IWalkieCallback, WalkieListener {

	private DOWalkie walkie;
	private PlayWindowViewModule liveView;
	private DeviceNativeCallBackBridge callBackBridge;

	/**
	 * Registers itself with the view module so its start and stop requests reach startWalkie and
	 * stopWalkie.
	 */
	public WalkieControl(PlayWindowViewModule liveView) {
		if (liveView != null) {
			this.liveView = liveView;
			this.liveView.setControlListener(this);
		}
		callBackBridge = new DeviceNativeCallBackBridge();
	}
	
	public void release() {
		callBackBridge = null;
		walkie = null;
	}

	@Override
	public void voiceIntercomingException() {
		if (liveView != null) {
			liveView.onWalkieException();
		}
	}

	@Override
	public void startWalkie(PlayWindow window) {
		LogUtil.logVerbose("WalkieControl","***********************WalkieControl.start");
		// Each call runs its task on a newly created cached thread pool.
		new StartWalkieTask(window).executeOnExecutor(Executors.newCachedThreadPool());
	}

	@Override
	public void stopWalkie(PlayWindow window) {		
		new StopWalkieTask(window).executeOnExecutor(Executors.newCachedThreadPool());
	}

	/**
	 * 异步任务启动对讲，返回是否成功
	 * 
	 */
	class StartWalkieTask extends AsyncTask<Void, Void, Boolean> {
		private PlayWindow window;
		private ErrorInfo error = new ErrorInfo();

		public StartWalkieTask(PlayWindow window) {
			this.window = window;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			LogUtil.logVerbose("WalkieControl","***********************WalkieControl.StartTask.doInBackground");
			// walkie was set in onPreExecute, which AsyncTask runs before doInBackground.
			return walkie.start((DOCamera) window.getWindowParam().getCameraInfo(), error);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A stop or another status change during the start drops this result, so no success or
			// failure is shown.
			if (window.getWindowParam().getWalkieStatus() != LiveViewConstant.WALKIE_STATUS.STARTING) {
				return;
			}

			LogUtil.logVerbose("WalkieControl","***********************WalkieControl.StartTask.onPostExecute");
			if (result) {
				UsageStats.logLiveViewToolbarAction(ToolBarActionEnum.VOICE_TALK);
				window.getWindowParam().setWalkieStatus(
						LiveViewConstant.WALKIE_STATUS.SUCCESS);
				window.showStreamInfoText(-1);
				liveView.onWalkieSuccess();
			} else {
				String message = ErrorMessages.describe(error);
				window.getWindowParam().setWalkieStatus(
						LiveViewConstant.WALKIE_STATUS.FAILED);
				liveView.onWalkieFailed(message);
                window.showInfoText(R.string.kTwoWayAudioStopped);
			}
		}

		@Override
		protected void onPreExecute() {
			// Replaces any earlier DOWalkie reference without stopping it here.
			walkie = new DOWalkie();
			walkie.setWalkieCallback(WalkieControl.this);
			
			window.getWindowParam().setWalkieStatus(LiveViewConstant.WALKIE_STATUS.STARTING);
			window.showInfoText(R.string.kStartingTwoWayAudio);
			LogUtil.logVerbose("WalkieControl","***********************WalkieControl.StartTask.onPreExecute");
		}
	}

	
	class StopWalkieTask extends AsyncTask<Void, Void, Void> {
		private PlayWindow window;

		public StopWalkieTask(PlayWindow window) {
			this.window = window;
		}

		@Override
		protected Void doInBackground(Void... params) {
			LogUtil.logVerbose("WalkieControl","***********************WalkieControl.StopTask.doInBackground");
			// Null when no start has run yet or after release.
			if (walkie != null) {
				walkie.stop();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			LogUtil.logVerbose("WalkieControl","***********************WalkieControl.StopTask.onPostExecute");
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			LogUtil.logVerbose("WalkieControl","***********************WalkieControl.StopTask.onPreExecute");
			// Set to NONE before the background stop, so a start still pending then discards its
			// result.
			window.getWindowParam().setWalkieStatus(LiveViewConstant.WALKIE_STATUS.NONE);	
			window.showStreamInfoText(-1);
		}
	}

}
