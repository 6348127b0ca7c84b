/*
 * Plays a local file through native code. The constructor creates a new AndroidPlayM4 and wraps
 * the caller's IFilePlayCallback in a FilePlayerCallback, then passes both to native init with the
 * surface and hard-decode flag. All later playback, seek, snapshot and audio calls are native, and
 * most of them report failures through an ErrorInfo.
 */
package com.milanix.sdk.player;

import android.view.SurfaceView;

import com.milanix.sdk.error.ErrorInfo;

public class DOFilePlayer {

	public interface IFilePlayCallback {
		public void didFinishPlay(DOFilePlayer player);
		public void displayCallBack(DOFilePlayer player);
	}

	/**
	 * Created in the constructor and handed to native init, which makes this the player instance
	 * for this file player.
	 */
	private AndroidPlayM4 mAndroidPlayM4 = null;
	private FilePlayerCallback mCallback = null;

	public DOFilePlayer(IFilePlayCallback callback, SurfaceView sv, boolean bHardDecode) {
		this.mAndroidPlayM4 = new AndroidPlayM4();
		this.mCallback = new FilePlayerCallback(callback);
		// init's boolean result is ignored, so the constructor returns whether or not native setup
		// succeeded.
		this.init(this.mAndroidPlayM4, this.mCallback, sv, bHardDecode);
	}

	private native boolean init(AndroidPlayM4 player, FilePlayerCallback callback,
	    SurfaceView sv, boolean bHardDecode);

	/**
	 * Starts playback of filePath and takes snapshotDir alongside it. A false result comes with
	 * details in error.
	 */
	public native boolean start(String filePath, String snapshotDir, ErrorInfo error);
	public native void stop();
	public native int getPlayedTime();
	public native int getFileTime();
	public native boolean snapshot(String filePath, ErrorInfo error);
	public native boolean seekToTime(int seekTime, ErrorInfo error);
	public native boolean pause(ErrorInfo error);
	public native boolean resume(ErrorInfo error);
	public native boolean setAudioState(boolean turnOn);
	public native boolean getAudioState();
}
