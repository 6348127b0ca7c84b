/*
 * Gives logout code one place to detach listeners from the app's singleton observables and
 * notifiers. clearObservers calls getInstance().deleteObservers() on each one it imports and then
 * writes one log line. The class holds no state of its own, and observers removed here are never
 * added back by it, so it should be called only when no screen still needs these events. A
 * singleton is kept, but the public constructor and field mean callers are not bound to it.
 */
package com.velvimex.hw.HD.business.logout;

import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AsyncFisheyeObservable;
import com.velvimex.hw.HD.business.core.CollectObservable;
import com.velvimex.hw.HD.business.core.FullScreenStateObservable;
import com.velvimex.hw.HD.business.core.PreviewObservable;
import com.velvimex.hw.HD.business.core.CameraParamObservable;
import com.velvimex.hw.HD.business.core.PlaybackOSDTimeObservable;
import com.velvimex.hw.HD.business.core.Ptz3DZoomCloseObservable;
import com.velvimex.hw.HD.business.core.Ptz3DZoomCmdObservable;
import com.velvimex.hw.HD.business.core.PtzAutoPatrolCloseObservable;
import com.velvimex.hw.HD.business.core.RecordExceptionObservable;
import com.velvimex.hw.HD.business.core.RecordStoppedObservable;
import com.velvimex.hw.HD.business.core.RecordStoppedSurfaceObservable;
import com.velvimex.hw.HD.business.core.RefreshCameraFavoriteStatusObservable;
import com.velvimex.hw.HD.business.core.RefreshCameraListObservable;
import com.velvimex.hw.HD.business.core.RefreshViewFavoriteStatusObservable;
import com.velvimex.hw.HD.business.core.RemovePauseSurfaceObservable;
import com.velvimex.hw.HD.business.core.RemovePauseStatusObservable;
import com.velvimex.hw.HD.business.core.SearchRecordObservable;
import com.velvimex.hw.HD.business.core.SetPauseStatusObservable;
import com.velvimex.hw.HD.business.core.SpeedInitObservable;
import com.velvimex.hw.HD.business.core.TimeBarMoveUpObservable;
import com.velvimex.hw.HD.business.core.SearchRecordSyncObservable;
import com.velvimex.hw.HD.business.core.ViewRefreshObservable;
import com.velvimex.hw.HD.business.core.ViewSelectObservable;
import com.velvimex.hw.HD.business.core.ViewPlayObservable;
import com.velvimex.hw.HD.business.core.VoiceStartedObservable;
import com.velvimex.hw.HD.business.core.VoiceTalkObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.business.core.PlaybackNotifier;
import com.velvimex.hw.HD.business.core.CameraStatusObservable;
import com.velvimex.hw.HD.business.core.PlaybackTimeNotifier;
import com.velvimex.hw.HD.business.core.EnlargeStartedObservable;
import com.velvimex.hw.HD.business.core.EnlargeStoppedObservable;
import com.velvimex.hw.HD.business.core.PtzResetObservable;
import com.velvimex.hw.HD.business.core.PipResetObservable;
import com.velvimex.hw.HD.business.core.FisheyeCloseObservable;
import com.velvimex.hw.HD.business.core.FisheyeOpenObservable;
import com.velvimex.hw.HD.business.core.FullScreenObservable;
import com.velvimex.hw.HD.business.core.HavePlayingWindowsObservable;
import com.velvimex.hw.HD.business.core.ImageLoadObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.LiveViewExceptionObservable;
import com.velvimex.hw.HD.business.core.PlayBackStoppedObservable;
import com.velvimex.hw.HD.business.core.PipStatusObservable;
import com.velvimex.hw.HD.business.core.PipWindowObservable;
import com.velvimex.hw.HD.business.core.PlayBackSurfaceObservable;
import com.velvimex.hw.HD.business.core.PlaybackEndObservable;
import com.velvimex.hw.HD.business.core.LiveViewExceptionStatusObservable;

public class LogoutCleaner {
	
	
	/**
	 * Public and not final, so other code can replace or null it; getInstance then builds a new
	 * one.
	 */
	public static LogoutCleaner instance;
	
	/**
	 * Public, so callers can also create their own instances; these behave the same, since the
	 * class has no instance fields.
	 */
	public LogoutCleaner() {
		
	}
	
	/**
	 * Creates the instance on the first call and returns the same one for as long as the field
	 * stays set.
	 */
	public static LogoutCleaner getInstance() {
		if (instance == null) {
			synchronized (LogoutCleaner.class) {
				instance = new LogoutCleaner();
			}
		}
		
		return instance;
	}
	
	/**
	 * Each line only touches the observable fetched through getInstance, creating it if it does
	 * not exist yet.
	 */
	public void clearObservers() {
		CameraParamObservable.getInstance().deleteObservers();
		// The two Notifier singletons are cleared the same way as the Observable ones.
		PlaybackTimeNotifier.getInstance().deleteObservers();
		
		CameraStatusObservable.getInstance().deleteObservers();
		EnlargeStartedObservable.getInstance().deleteObservers();
		EnlargeStoppedObservable.getInstance().deleteObservers();
		PtzResetObservable.getInstance().deleteObservers();
		PipResetObservable.getInstance().deleteObservers();
		FisheyeOpenObservable.getInstance().deleteObservers();
		FisheyeCloseObservable.getInstance().deleteObservers();
		
		FullScreenObservable.getInstance().deleteObservers();
		FullScreenStateObservable.getInstance().deleteObservers();
		CollectObservable.getInstance().deleteObservers();
		PreviewObservable.getInstance().deleteObservers();
		AsyncFisheyeObservable.getInstance().deleteObservers();
		HavePlayingWindowsObservable.getInstance().deleteObservers();
		ImageLoadObservable.getInstance().deleteObservers();
		// SessionManager adds itself to LayoutObservable only in its constructor, so once this is
		// cleared it gets logout events again only after clearSession has dropped its singleton
		// and getInstance has built a new one.
		LayoutObservable.getInstance().deleteObservers();
		
		LiveViewExceptionObservable.getInstance().deleteObservers();
		PlayBackStoppedObservable.getInstance().deleteObservers();
		PipStatusObservable.getInstance().deleteObservers();
		PipWindowObservable.getInstance().deleteObservers();
		
		PlaybackEndObservable.getInstance().deleteObservers();
		LiveViewExceptionStatusObservable.getInstance().deleteObservers();
		PlaybackOSDTimeObservable.getInstance().deleteObservers();
		PlayBackSurfaceObservable.getInstance().deleteObservers();
		
		Ptz3DZoomCloseObservable.getInstance().deleteObservers();
		Ptz3DZoomCmdObservable.getInstance().deleteObservers();
		PtzAutoPatrolCloseObservable.getInstance().deleteObservers();
		
		RecordExceptionObservable.getInstance().deleteObservers();
		RecordStoppedObservable.getInstance().deleteObservers();
		RecordStoppedSurfaceObservable.getInstance().deleteObservers();
				
		RefreshCameraFavoriteStatusObservable.getInstance().deleteObservers();
		RefreshCameraListObservable.getInstance().deleteObservers();
		RefreshViewFavoriteStatusObservable.getInstance().deleteObservers();
		
		RemovePauseSurfaceObservable.getInstance().deleteObservers();
		SearchRecordObservable.getInstance().deleteObservers();
		SpeedInitObservable.getInstance().deleteObservers();
		TimeBarMoveUpObservable.getInstance().deleteObservers();
		
		ViewRefreshObservable.getInstance().deleteObservers();
		ViewSelectObservable.getInstance().deleteObservers();
		ViewPlayObservable.getInstance().deleteObservers();
		WindowSelectedObservable.getInstance().deleteObservers();
		PlaybackNotifier.getInstance().deleteObservers();
		
		VoiceStartedObservable.getInstance().deleteObservers();
		VoiceTalkObservable.getInstance().deleteObservers();
		
		SetPauseStatusObservable.getInstance().deleteObservers();
		RemovePauseStatusObservable.getInstance().deleteObservers();

		SearchRecordSyncObservable.getInstance().deleteObservers();
		
		// Logs a fixed info line once every call above has run.
		LogUtil.logInfo("ceshi ", "-----------------user");
	}
}
