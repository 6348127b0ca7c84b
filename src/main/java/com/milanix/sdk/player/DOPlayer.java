/*
 * Exposes a native video player to Java. Construction hands the native side an AndroidPlayM4
 * instance, a DOPlayerCallback wrapping the caller's IPlayerCallback, the mode's int value, the
 * target surfaces and a hardware flag. After that, the native methods on this instance cover live
 * view, playback, seeking, recording, snapshots, speed, audio, sync groups, fisheye correction and
 * electric zoom. Events and errors reach the caller through IPlayerCallback, relayed by
 * DOPlayerCallback.
 */
package com.milanix.sdk.player;

import android.view.SurfaceView;

import com.milanix.sdk.domain.DOCamera;
import com.milanix.sdk.domain.DORecordPosition;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.param.Rect;
import com.milanix.sdk.param.XCTime;

/**
 * Player
 */
public class DOPlayer {

    /**
     * Kept on the Java side exactly as given to the constructor; getPlayMode asks the native
     * player instead and returns an int.
     */
    public PLAY_MODE mPlayMode;
    /**
     * The same wrapper instance that the constructor passes to init; setPlayerDelegate can hand
     * the native side another one.
     */
    DOPlayerCallback mDOPlayerCallback;

    /**
     * Int codes for the stream type: the known codes are 0x00 and 0x01, and unknown is 0xFF, well
     * apart from them.
     */
    public static final int PLAYER_STREAM_TYPE_UNKNOWN = 0xFF;
    public static final int PLAYER_STREAM_TYPE_DEVICE = 0x00;
    public static final int PLAYER_STREAM_TYPE_SMS = 0x01;

    /**
     * Through DOPlayerCallback, needAnotherFile and getFreeSpaceOfSandbox run synchronously on the
     * calling thread and return their values to it. Every other method is posted to the main
     * looper and runs later.
     */
    public interface IPlayerCallback {
        String needAnotherFile(DOPlayer player);

        long getFreeSpaceOfSandbox(DOPlayer player);

        void didFinishStart(DOPlayer player, SurfaceView surfaceView, ErrorInfo errorInfo);

        void didFinishStop(DOPlayer player);

        void playErrorOccurred(DOPlayer player, ErrorInfo errorInfo);

        void recordErrorOccurred(DOPlayer player, ErrorInfo errorInfo);

        void didFinishPlayBack(DOPlayer player);

        void didFinishSeek(DOPlayer player, SurfaceView surfaceView, ErrorInfo errorInfo);

        void didFinishPause(DOPlayer player, ErrorInfo errorInfo);

        void didFinishResume(DOPlayer player, ErrorInfo errorInfo);

        void didFinishChangeSpeed(DOPlayer player, int speed, ErrorInfo errorInfo);

        void didFinishPlayConvert(DOPlayer player, SurfaceView surfaceView, ErrorInfo errorInfo);

        void didFinishChangingVideoQuality(DOPlayer player,int videoQuality,SurfaceView surfaceView, ErrorInfo errorInfo);

        void didFinishOpenSycGroup(DOPlayer player, SurfaceView surfaceView, ErrorInfo errorInfo);

        void didFinishCloseSycGroup(DOPlayer player);
    }

    /**
     * Field initializers run before this body, so mAndroidPlayM4 is already built when init
     * receives it. A null mode throws before init is reached, because getValue is called on it.
     */
    public DOPlayer(IPlayerCallback callback, PLAY_MODE mode, SurfaceView[] surfaceViewList, boolean isHardware) {

        mPlayMode = mode;
        // 设置回调
        mDOPlayerCallback = new DOPlayerCallback(callback);

        // 初始化播放库
        init(mAndroidPlayM4,mDOPlayerCallback, mode.getValue(), surfaceViewList, isHardware);

    }

    private native boolean init(AndroidPlayM4 androidPlayM4, DOPlayerCallback DOPlayerCallback, int mode, SurfaceView[] surfaceViewList, boolean isHardware);

    public native int getPlayState();

    public native boolean getRecordState();

    public native void setPlayerDelegate(DOPlayerCallback delegate);

    public native long getByteTraffic();

    /**
     * Initialized at declaration, which the constructor depends on because it passes this instance
     * to init.
     */
    public AndroidPlayM4 mAndroidPlayM4 = new AndroidPlayM4();

    public native int startLiveView(DOCamera camera, int videoQuality, String savePath);

    public native int startPlayback(DOCamera camera, XCTime startTime, XCTime endTime, DORecordPosition recordPos, String savePath);

    public native XCTime getOsdDate();

    public native void stop();

    public native int pause();

    public native int resume();

    public native int changeVideoQuality(DOCamera camera, int videoQuality);

    /**
     * Playback overload: it takes the record position and time range, and returns no status int.
     */
    public native void changeVideoQuality(DOCamera camera, DORecordPosition position, XCTime startTime, XCTime endTime, int videoQuality);

    public native int seek(XCTime absTime);

    public native boolean startRecord(String recordPath, ErrorInfo errorInfo);

    public native void stopRecord();

    public native boolean snapshot(String savePath, ErrorInfo errorInfo);

    public native void playConvert(DOCamera camera, DORecordPosition position, XCTime startTime, XCTime endTime, int widthPx, int heightPx, int frameRate, int bitate);

    public native int changePlaySpeed(int playSpeed);

    public native int getPlaySpeed();

    public native int setAudioState(boolean isOn);

    public native boolean getAudioState();

    public native boolean getPictureSize(int picPx, int picQuality, ErrorInfo errorInfo);

    public native void openSyncGroup(int syncGroupId, DOPlayer masterPlayer);

    public native void closeSyncGroup();

    public native boolean fecCorrect_Open(int initPTZPosition, int nDisplayMode, ErrorInfo errorInfo);

    public native int fecCorrect_Close();

    public native boolean getFecCorrectState();

    public native boolean fecCorrect_PTZ_Move(PTZParam lastPtzParam, PTZParam nextPtzParam, ErrorInfo errorInfo);

    public native boolean fecCorrect_PTZ_Scale(float scaleValue, ErrorInfo errorInfo);

    public native boolean fecCorrect_WideScan(float scaleValue, ErrorInfo errorInfo);

    public native boolean electricZoom(Rect rect, ErrorInfo errorInfo);

    public native void closeEletricZoom();

    public native boolean getEletricZoomState();

    public native int getStreamType();

    public native void stopForMedia();

    public native int getPlayMode();

}
