/*
 * Holds the state of one video window across live view and playback: the camera shown, stream and
 * quality choices, the playback time range and position, record segments and many on/off flags.
 * Construction sets defaults, with a playback range from DateUtil's today to tomorrow, and reads
 * the current session's server to decide which quality levels are supported, so a server must be
 * available through SessionManager before any instance is made. reset returns part of the state to
 * those defaults, and copy carries a few settings over from an earlier window. Two static flags
 * are shared by all windows rather than held per window.
 */
package com.velvimex.hw.HD.ui.entity;

import com.velvimex.hw.HD.base.constant.LiveViewConstant;
import com.velvimex.hw.HD.base.constant.PLAYBACK_SPEED;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIDevice;
import com.velvimex.hw.HD.ui.model.IUIRecordPosition;
import com.velvimex.hw.HD.ui.model.IUIStreamInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UIWindowParam implements Serializable {

	/**
	 * Values for mPlaybackStream: 0 selects the main stream, 1 the sub stream.
	 */
	public static final int PLAYBACK_STREAM_MAIN = 0;
	public static final int PLAYBACK_STREAM_SUB = 1;
	/**
	 * Static, so every window reads and writes this one value.
	 */
	public static boolean IS_PLAYBACK_SETTING_OPEN = false;
	private boolean isFinished;
	private boolean mIsAudioOpen = true;
	private IUICamera mCameraInfo;
	private long mCurrentPlaybackTime;
	private boolean mIsAutoPatrolOpen = false; // 当前窗口是否开启轮询
	private boolean mIsEnlargeOpen = false;
	private boolean mIsHardDecode = false;
	private boolean mIsPause = false;

	private boolean mIsPlaybackStreamOpen = false;
	private boolean mIsRecording = false; // 当前窗口是否处于录像状态
	private boolean mIsSearchRecord = false;
	private boolean mIsSeeking = false;
	/**
	 * MAG, SD and HD support all start true; reset restores only MAG.
	 */
	private boolean mIsSupportMAG = true;
	private boolean mIsSupportSD = true;
	private boolean mIsSupportHD = true;
	private boolean mIsVideoTansCoding = false;
	private boolean mIsVoiceTalk = false;
	private boolean mIsZeroChannel = false;
	/**
	 * Final references: the setters and reset change the time inside these Calendar objects
	 * instead of replacing them, so a Calendar obtained from a getter follows later updates.
	 */
	private final Calendar mPlayBackStartTime;
	private final Calendar mPlaybackEndTime;
	private IUIRecordPosition mRecordPosition; 

	private List<TimeSegment> mRecordSegmentList;
	/**
	 * Live stream type; 1 after construction and after reset.
	 */
	private int mStreamType = 1;

	/*
	 * 是否回退到初始状态
	 */
	private boolean mNeedBack;
	/*
	 * 鱼眼模式是否打开
	 */
	private boolean mIsFishOpen;
	/*
	 * 是否同步
	 */
	private boolean mIsSycOpen;
	/*
	 * 对讲的状态
	 */
	private LiveViewConstant.WALKIE_STATUS mWalkieStatus;
	/*
	 * 当前分辨率
	 */
	private IUIStreamInfo mResolutionEntry;

	/**
	 * -1 after construction; reset leaves it as it is.
	 */
	private int mRecordMedium;

	/*
	 * 支持的视频质量，服务端支持流畅码流时包含 0，1，2，否则为 0，1
	 */
	private List<Integer> mSupportQuality = new ArrayList<Integer>();

	/**
	 * 0 until setDirectVideoQuality is called; neither the constructor nor reset assigns it.
	 */
	private int mDirectVideoQuality;

	/*
	 * 是否正在切换视频质量
	 */
	private boolean mIsChangingVideoQuality;

	/**
	 * Static like IS_PLAYBACK_SETTING_OPEN, so one value is shared by all windows.
	 */
	public static boolean IS_PTZ_OPEN;

	/**
	 * Assigns defaults explicitly, some repeating the field initializers; the fields declared at
	 * the end of the class get their starting values here, except mPlaybackStream, which stays at
	 * 0, the main stream.
	 */
	public UIWindowParam() {
		mStreamType = 1;
		mCameraInfo = null;
		mRecordPosition = null;
		mRecordSegmentList = null;
		mWindowStatus = WindowStatusEnum.IDLE;
		mIsRecording = false;
		mIsAudioOpen = true;
		mIsSupportMAG = true;
		mIsSupportSD = true;
		mIsSupportHD = true;
		mIsAutoPatrolOpen = false;
		mIsEnlargeOpen = false;
		mIsPause = false;
		// Playback time starts as the millisecond value of getToday, the same source as the range
		// start.
		mCurrentPlaybackTime = DateUtil.getToday().getTimeInMillis();
		mPlayBackStartTime = DateUtil.getToday();
		mPlaybackEndTime = DateUtil.getTomorrow();

		mNeedBack = false;
		mIsZeroChannel = false;
		mIsHardDecode = false;
		mIsSycOpen = true;
		mIsFishOpen = false;
		mWalkieStatus = LiveViewConstant.WALKIE_STATUS.NONE;
		isFinished = false;
		mIsVideoTansCoding = false;
		mPlaySpeed = PLAYBACK_SPEED.ONE;
		mAlarmInfo = null;
		mRecordMedium = -1;
		mRecordStreamType = 0;

		mResolutionEntry = null;

		initSupportQuality();
	}

	private void initSupportQuality() {

		// Example: a server supporting QUALITY_FLUENT gives [0, 1, 2], any other gives [0, 1].
		// Because this only appends, it relies on running once on the list the field initializer
		// created empty.
		if (SessionManager.getInstance().getServer()
				.isFunctionSupported(Server.Function.QUALITY_FLUENT)) {
			mSupportQuality.add(0);
			mSupportQuality.add(1);
			mSupportQuality.add(2);
		} else {
			mSupportQuality.add(0);
			mSupportQuality.add(1);
		}
	}

	/**
	 * Carries over the segment list, MAG flag and hardware decoding from an earlier window; null
	 * is ignored. The list object itself is shared, not copied, and camera, times and all other
	 * state stay as they are here.
	 */
	public void copy(UIWindowParam lastParam) {
		if (lastParam != null) {
			mRecordSegmentList = lastParam.getRecordSegmentList();
			mIsSupportMAG = lastParam.isSupportMAG();
			mIsHardDecode = lastParam.isHardDecode();
		}
	}

	public IUIDevice getAlarmInfo() {
		return mAlarmInfo;
	}

	public IUICamera getCameraInfo() {
		return mCameraInfo;
	}

	/**
	 * 回放当前时间
	 * 
	 * @return 毫秒数
	 */
	public long getCurrentPlaybackTime() {
		return mCurrentPlaybackTime;
	}

	public IUIStreamInfo getCurrentResolutionEntry() {
		return mResolutionEntry;
	}

	public int getDirectVideoQuality() {
		return mDirectVideoQuality;
	}

	/**
	 * @return 回放开始时间
	 */
	public Calendar getPlayBackStartTime() {
		return mPlayBackStartTime;
	}

	public PLAYBACK_SPEED getPlaySpeed() {
		return mPlaySpeed;
	}

	public Calendar getPlaybackEndTime() {
		return mPlaybackEndTime;
	}

	public int getPlaybackStream() {
		return mPlaybackStream;
	}

	public int getRecordMedium() {
		return mRecordMedium;
	}

	/**
	 * 回放当前时间点位置
	 */
	public IUIRecordPosition getRecordPosition() {
		return mRecordPosition;
	}

	/**
	 * 回放录像的时间段列表
	 */
	public List<TimeSegment> getRecordSegmentList() {
		return mRecordSegmentList;
	}

	public int getRecordStreamType() {
		return mRecordStreamType;
	}

	/*
	 * 当前实况流类型
	 */
	public int getStreamType() {

		return mStreamType;
	}

	public LiveViewConstant.WALKIE_STATUS getWalkieStatus() {
		return mWalkieStatus;
	}

	/**
	 * 每个窗口的状态
	 */
	public WindowStatusEnum getWindowStatus() {
		return mWindowStatus;
	}

	public boolean isAudioOpen() {
		return mIsAudioOpen;
	}

	public boolean isAutoPatrolOpen() {
		return mIsAutoPatrolOpen;
	}

	public boolean isChangingVideoQuality() {
		return mIsChangingVideoQuality;
	}

	public boolean isEnlargeOpen() {
		return mIsEnlargeOpen;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public boolean isFishOpen() {
		return mIsFishOpen;
	}

	public boolean isHardDecode() {
		return mIsHardDecode;
	}

	public boolean isNeedBack() {
		return mNeedBack;
	}

	public boolean isPause() {
		return mIsPause;
	}

	public boolean isPlaybackStreamOpen() {
		return mIsPlaybackStreamOpen;
	}

	public boolean isRecording() {
		return mIsRecording;
	}

	public boolean isSearchRecord() {
		return mIsSearchRecord;
	}

	public boolean isSeeking() {

		return mIsSeeking;
	}

	/**
	 * 每个窗口的MAG标志
	 */
	public boolean isSupportMAG() {
		return mIsSupportMAG;
	}

	/**
	 * 是否是全时转码模式
	 */
	public boolean isVideoTansCoding() {
		return mIsVideoTansCoding;
	}

	public boolean isVoiceTalkOpen() {

		return mIsVoiceTalk;
	}

	/**
	 * 是否是零通道窗口
	 */
	public boolean isZeroChannel() {
		return mIsZeroChannel;
	}

	public boolean ismIsSupportHD() {
		return mIsSupportHD;
	}

	public boolean ismIsSupportSD() {
		return mIsSupportSD;
	}

	/**
	 * Untouched here: window status, speed, stream and quality choices, HD and SD support,
	 * hardware decoding, enlarge, fisheye, talk state, alarm info and isFinished, so these keep
	 * their values across a reset.
	 */
	public void reset() {
		mIsRecording = false;
		mIsAudioOpen = true;// 声音默认打开
		mIsSupportMAG = true;
		mIsZeroChannel = false;
		mIsPause = false;
		mStreamType = 1;
		mCameraInfo = null;
		mIsAutoPatrolOpen = false;
		mCurrentPlaybackTime = DateUtil.getToday().getTimeInMillis();
		mRecordPosition = null;
		// Updated in place because the fields are final; holders of these Calendars see the new
		// range.
		mPlayBackStartTime.setTimeInMillis(DateUtil.getToday()
				.getTimeInMillis());
		mPlaybackEndTime.setTimeInMillis(DateUtil.getTomorrow()
				.getTimeInMillis());
		// Clears in place rather than dropping the reference, so a list shared through copy or
		// setRecordSegmentList is emptied for its other holders too.
		if (mRecordSegmentList != null) {
			mRecordSegmentList.clear();
		}
	}

	public void setAlarmInfo(IUIDevice mAlarmInfo) {
		this.mAlarmInfo = mAlarmInfo;
	}

	public void setCameraInfo(IUICamera cameraInfo) {
		mCameraInfo = cameraInfo;
	}

	public void setChangingVideoQuality(boolean changingVideoQuality) {
		mIsChangingVideoQuality = changingVideoQuality;
	}

	public void setCurrentPlaybackTime(long currentPlaybackTime) {
		mCurrentPlaybackTime = currentPlaybackTime;
	}

	public void setCurrentResolutionEntry(
			IUIStreamInfo mCurrentResolutionEntry) {
		this.mResolutionEntry = mCurrentResolutionEntry;
	}

	public void setDirectVideoQuality(int mDirectVideoQuality) {
		this.mDirectVideoQuality = mDirectVideoQuality;
	}

	public void setFishOpen(boolean isOpen) {
		this.mIsFishOpen = isOpen;
	}

	public void setIsAudioOpen(boolean mIsAudioOpen) {
		this.mIsAudioOpen = mIsAudioOpen;
	}

	public void setIsAutoPatrolOpen(boolean mIsAutoPatrolOpen) {
		this.mIsAutoPatrolOpen = mIsAutoPatrolOpen;
	}

	public void setIsEnlargeOpen(boolean isOpen) {
		this.mIsEnlargeOpen = isOpen;
	}

	public void setIsFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}

	public void setIsHardDecode(boolean mIsHardDecode) {
		this.mIsHardDecode = mIsHardDecode;
	}

	public void setIsPause(boolean mIsPause) {
		this.mIsPause = mIsPause;
	}

	public void setIsRecording(boolean mIsRecording) {
		this.mIsRecording = mIsRecording;
	}

	public void setIsSupportHD(boolean mIsSupportHD) {
		this.mIsSupportHD = mIsSupportHD;
	}

	/**
	 * 每个窗口MAG标志
	 * 
	 * @param mIsSupportMAG
	 */
	public void setIsSupportMAG(boolean mIsSupportMAG) {
		this.mIsSupportMAG = mIsSupportMAG;
	}

	public void setIsSupportSD(boolean mIsSupportSD) {
		this.mIsSupportSD = mIsSupportSD;
	}

	public void setIsVoiceTalkOpen(boolean mIsVoiceTalk) {
		this.mIsVoiceTalk = mIsVoiceTalk;
	}

	/**
	 * 是否是零通道窗口
	 * 
	 * @param isZeroChannel
	 */
	public void setIsZeroChannel(boolean isZeroChannel) {
		mIsZeroChannel = isZeroChannel;
	}

	public void setNeedBack(boolean mNeedBack) {
		this.mNeedBack = mNeedBack;
	}

	public void setPlayBackStartTime(Calendar startTime) {

		// Copies only the millisecond instant; the caller's Calendar is not kept, so changing it
		// later has no effect here, and a null argument throws NullPointerException.
		this.mPlayBackStartTime.setTimeInMillis(startTime.getTimeInMillis());
	}

	public void setPlaySpeed(PLAYBACK_SPEED playSpeed) {
		mPlaySpeed = playSpeed;
	}

	public void setPlaybackEndTime(Calendar endTime) {

		// Same in-place copy as setPlayBackStartTime, with no check that the end is after the
		// start.
		this.mPlaybackEndTime.setTimeInMillis(endTime.getTimeInMillis());
	}

	public void setPlaybackStream(int streamType) {
		mPlaybackStream = streamType;
	}

	public void setPlaybackStreamOpen(boolean isOpen) {
		this.mIsPlaybackStreamOpen = isOpen;
	}

	public void setRecordMedium(int mRecordMedium) {
		this.mRecordMedium = mRecordMedium;
	}

	/**
	 * 设置回放实时位置
	 * 
	 * @param position
	 */
	public void setRecordPosition(IUIRecordPosition position) {
		mRecordPosition = position;
	}

	/**
	 * 设置回放的录像片段
	 * 
	 * @param segments
	 */
	public void setRecordSegmentList(List<TimeSegment> segments) {
		// Stores the caller's list itself without copying or sorting it.
		mRecordSegmentList = segments;
	}

	public void setRecordStreamType(int type) {
		mRecordStreamType = type;

	}

	public void setSearchRecord(boolean isSearch) {
		mIsSearchRecord = isSearch;
	}

	public void setSeeking(boolean isSeeking) {
		mIsSeeking = isSeeking;
	}

	public void setStreamType(int streamType) {
		mStreamType = streamType;
	}

	/**
	 * Replaces the server-based defaults with the array's values in order, e.g. {0, 1} drops level
	 * 2. An empty array leaves the list empty; a null array throws NullPointerException after the
	 * list has already been cleared.
	 */
	public void setSupportQuality(int[] list) {

		mSupportQuality.clear();
		for (int s : list) {
			mSupportQuality.add(s);
		}

	}

	public void setVideoTansCoding(boolean isTansCoding) {
		this.mIsVideoTansCoding = isTansCoding;
	}

	public void setWalkieStatus(LiveViewConstant.WALKIE_STATUS walkieStatus) {
		this.mWalkieStatus = walkieStatus;
	}

	public void setWindowStatus(WindowStatusEnum status) {
		this.mWindowStatus = status;
	}

	private IUIDevice mAlarmInfo;
	/*
	 * 回放码流：0 主码流，1 辅码流
	 */
	private int mPlaybackStream;
	/**
	 * 当前窗口播放速度
	 */
	private PLAYBACK_SPEED mPlaySpeed;

	private int mRecordStreamType;
	/**
	 * 窗口当前的状态
	 */
	private WindowStatusEnum mWindowStatus;

}
