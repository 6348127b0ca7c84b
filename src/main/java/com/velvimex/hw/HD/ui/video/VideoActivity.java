/*
 * Hosts the video screen: it resets shared selection state, builds the VideoControl and drag
 * helpers, passes lifecycle, result and alarm intents to the controller, and changes window flags
 * in response to app-wide observables. The inactive flag pairs onResume with the events that stop
 * playback (onPause, screen off, back key, home-menu event): only the first of them after a resume
 * acts, and the next onResume re-registers the screen-off receiver. fisheyeOpened is set and
 * cleared by enlarge and fisheye open/close events and decides whether a second finger's touch is
 * passed on. Observers are added in initListeners and removed in onDestroy.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.AppSessionManager;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.EnlargeStartedObservable;
import com.velvimex.hw.HD.business.core.EnlargeStoppedObservable;
import com.velvimex.hw.HD.business.core.FisheyeCloseObservable;
import com.velvimex.hw.HD.business.core.FisheyeOpenObservable;
import com.velvimex.hw.HD.business.core.FullScreenObservable;
import com.velvimex.hw.HD.business.core.HavePlayingWindowsObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.logout.LogoutCleaner;
import com.velvimex.hw.HD.control.video.VideoControl;
import com.velvimex.hw.HD.ui.base.BaseActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * 视屏显示界面
 */
public class VideoActivity extends BaseActivity implements Observer {

	/**
	 * Created in initData and nulled in onDestroy; most callbacks dereference it without a null
	 * check.
	 */
	private VideoControl playController;
	private DragItemView dragHelper;
	private DragItemModule dragLayoutHelper;
	/**
	 * True between an enlarge-start or fisheye-open event and the matching stop or close event.
	 */
	private boolean fisheyeOpened;
	/** 是否暂停状态 */
	private boolean inactive = true;

	/** 广播，监听电源键事件 */
	private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only while active. Setting inactive here makes a following onPause skip its
			// stop-and-unregister branch.
			if (!inactive) {
				String action = intent.getAction();
				LogUtil.logVerbose("VideoActivity", "接收到按下电源键事件 " + action);
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					playController.setPlayControlFlag(false);
					LayoutObservable.getInstance().notifyDismissCameraDetail(
							false);
					inactive = true;
				}
			}
		}
	};

	/**
	 * Subscribes to seven observables; unregisterObservers removes exactly the same seven.
	 */
	private void registerObservers() {
		LayoutObservable.getInstance().addObserver(this);
		HavePlayingWindowsObservable.getInstance().addObserver(this);
		FullScreenObservable.getInstance().addObserver(this);
		EnlargeStartedObservable.getInstance().addObserver(this);
		EnlargeStoppedObservable.getInstance().addObserver(this);
		FisheyeOpenObservable.getInstance().addObserver(this);
		FisheyeCloseObservable.getInstance().addObserver(this);
	}

	private void unregisterObservers() {
		LayoutObservable.getInstance().deleteObserver(this);
		HavePlayingWindowsObservable.getInstance().deleteObserver(this);
		FullScreenObservable.getInstance().deleteObserver(this);
		EnlargeStartedObservable.getInstance().deleteObserver(this);
		EnlargeStoppedObservable.getInstance().deleteObserver(this);
		FisheyeOpenObservable.getInstance().deleteObserver(this);
		FisheyeCloseObservable.getInstance().deleteObserver(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.video_activity;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Shared singletons are reset before the helpers and controller are built, so the new
		// screen does not start from a previous session's observers, cameras or selection.
		LogoutCleaner.getInstance().clearObservers();
		CameraListManager.getInstance().clearCameras();
		CameraSelectionManager.getInstance().clearAll();
		dragHelper = DragItemView.create(findViewById(R.id.dragLayout));
		dragLayoutHelper = DragItemModule
				.create(findViewById(R.id.dragLayout));
		// The controller gets the saved state here and writes it back in onSaveInstanceState.
		playController = new VideoControl(this, savedInstanceState);
	}

	

	@Override
	protected void initViews() {
	}

	@Override
	protected void initListeners() {

		registerObservers();

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The action is masked so the pointer index bits do not hide ACTION_POINTER_DOWN. Every
		// first-finger down calls the controller; a second finger is dropped by returning false
		// unless fisheye or enlarge mode is on.
		if((ev.getAction()& MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN){
			playController.onResume();
		}//双指事件只提供给鱼眼
		else if((ev.getAction()& MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN){
			if(!fisheyeOpened){
			return false;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onLogout() {
		LogUtil.logVerbose("VideoActivity",
				"***************************sessionTimeOutEvent");
		// Session timeout stops playback control and marks the screen inactive so the next
		// onResume restarts it.
		playController.setPlayControlFlag(true);
		inactive = true;
	}

	/**
	 * 保持屏幕常亮
	 */
	public void keepScreenOn() {
		LogUtil.logInfo("VideoActivity", "**************保持屏幕常亮");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 取消屏幕常亮
	 */
	public void clearKeepScreenOn() {
		LogUtil.logInfo("VideoActivity", "**************取消屏幕常亮");
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 保持屏幕不锁屏
	 */
	public void disableKeyguard() {
		LogUtil.logInfo("VideoActivity", "**************保持屏幕不锁屏");
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	/**
	 * 取消屏幕不锁屏
	 */
	public void enableKeyguard() {
		LogUtil.logInfo("VideoActivity", "**************取消屏幕不锁屏");
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		playController.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.logVerbose("VideoActivity",
				"------------------------------------onCreate()");
		super.onCreate(savedInstanceState);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterObservers();

		// unregisterReceiver throws when the receiver is not registered, which happens when
		// onPause or the back key already removed it, so the exception is swallowed.
		if (screenOffReceiver != null) {
			try {
				unregisterReceiver(screenOffReceiver);
			} catch (Exception e) {
				// Ignore.
			}
		}

		if (playController != null) {
			playController.destroy();
		}

		if (dragLayoutHelper != null) {
			dragLayoutHelper.release();
		}
		if (dragHelper != null) {
			dragHelper.release();
		}

		// Cleared after release so no later callback reaches the destroyed helpers.
		playController = null;
		dragLayoutHelper = null;
		dragHelper = null;
		
		LogUtil.logVerbose("VideoActivity",
				"------------------------------------onDestroy");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.logVerbose("VideoActivity", "onKeyDown.......");
		// With the camera detail open, Back only closes it. Otherwise it exits the session, stops
		// playback (alarm mode is cleared first when set), unregisters the receiver and finishes.
		// Both paths return true, so the system never handles Back itself.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (playController.isCameraDetailShowing()) {
				LayoutObservable.getInstance()
						.notifyDismissCameraDetail(true);
			} else {
				// 退出登录
				AppSessionManager.exitSession(VideoActivity.this);
				if (playController.isAlarmMode()) {
					playController.setAlarmMode(false);
					playController.setPlayControlFlag(true);
				} else {
					playController.setPlayControlFlag(true);
				}
				inactive = true;
				if (screenOffReceiver != null) {
					try {
						unregisterReceiver(screenOffReceiver);
					} catch (Exception e) {
						// Ignore.
					}
				}
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {

		super.onNewIntent(intent);
		// Alarm notifications that reopen this activity are handed to the controller instead of
		// recreating the screen.
		playController.handleAlarmIntent(intent);
	}

	@Override
	protected void onPause() {
		LogUtil.logVerbose("VideoActivity",
				"------------------------------------onPause()");
		super.onPause();
		// Runs only once per active period: stops playback, marks inactive, unregisters the
		// screen-off receiver and closes the camera detail without the flag used by the back key.
		if (!inactive) {
			playController.setPlayControlFlag(false);
			inactive = true;
			if (screenOffReceiver != null) {
				try {

					unregisterReceiver(screenOffReceiver);
				} catch (Exception e) {
					// Ignore.
				}
			}
			LayoutObservable.getInstance().notifyDismissCameraDetail(false);
		}
	}

	@Override
	protected void onResume() {
		LogUtil.logVerbose("VideoActivity",
				"------------------------------------onResume()");
		super.onResume();
		// The receiver is registered only on the transition from inactive to active, which keeps a
		// single registration per active period.
		if (inactive) {
			inactive = false;
			playController.onPause();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			registerReceiver(screenOffReceiver, intentFilter);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.logVerbose("VideoActivity",
				"------------------------------------onSaveInstanceState()");
		// Controller state is written before super so it is part of the bundle saved by the
		// framework.
		playController.saveState(outState);
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onStart() {
		LogUtil.logVerbose("VideoActivity",
				"------------------------------------onStart()");
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}


	@Override
	public void update(Observable observable, Object data) {

		// Enlarge and fisheye events share one flag, so closing either one re-blocks multi-touch
		// even if the other is still active.
		if (observable instanceof EnlargeStartedObservable) {
			fisheyeOpened = true;
		} else if (observable instanceof EnlargeStoppedObservable) {
			fisheyeOpened = false;

		} else if (observable instanceof FisheyeOpenObservable) {
			fisheyeOpened = true;
			LogUtil.logVerbose("VideoActivity", "   FisheyeOpneObservable   "
					+ (fisheyeOpened));
		} else if (observable instanceof FisheyeCloseObservable) {
			fisheyeOpened = false;
			LogUtil.logVerbose("VideoActivity", "   FisheyeOpneObservable   "
					+ (fisheyeOpened));
		}

		else if (observable instanceof FullScreenObservable) {
			// Full-screen events must carry a Boolean; true sets FLAG_FULLSCREEN and false clears
			// it.
			if ((Boolean) data) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} else if (observable instanceof HavePlayingWindowsObservable) {
			// While any window plays, the screen is kept on and the keyguard dismissed; both flags
			// are cleared when none plays.
			if ((Boolean) data) {
				keepScreenOn();
				disableKeyguard();
			} else {
				clearKeepScreenOn();
				enableKeyguard();
			}
		} else if (observable instanceof LayoutObservable) {
			LayoutObservable.Event event = (LayoutObservable.Event) data;
			switch (event.type) {
			case OBSERVABLE_MENU_HOME_BUTTON:
				if (playController != null) {
					// Removes itself from LayoutObservable first so no further layout event
					// reaches the finishing activity, then runs the same exit sequence as the back
					// key.
					LayoutObservable.getInstance().deleteObserver(this);
					
					//退出登录
					AppSessionManager.exitSession(VideoActivity.this);
					if(playController.isAlarmMode()){
						playController.setAlarmMode(false);
						playController.setPlayControlFlag(true);
					}else{
						playController.setPlayControlFlag(true);
					}
					inactive = true;
					LogUtil.logVerbose("VideoActivity",
							"------------------------------------onStop()");
					if (screenOffReceiver != null) {
						try {
							unregisterReceiver(screenOffReceiver);
						} catch (Exception e) {
							// Ignore.
						}
					}
					finish();

				}
				break;

			default:
				break;
			}
		}
	}

}
