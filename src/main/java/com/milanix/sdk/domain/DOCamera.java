package com.milanix.sdk.domain;

import com.milanix.sdk.error.ErrorInfo;

import java.util.List;

public class DOCamera {

	/**
	 * Each constant carries the int passed to the native permission check.
	 */
	public enum CAMERA_PERMISSION_TYPE {
		// 实况
		CAMERA_PERMISSION_LIVEVIEW(0),
		// 回放
		CAMERA_PERMISSION_PLAYBACK(1),
		// 云台
		CAMERA_PERMISSION_PTZCONTROL(2),
		// 录像
		CAMERA_PERMISSION_RECORD(3),
		// 对讲
		CAMERA_PERMISSION_AUDIOTALK(4);

		int value;

		CAMERA_PERMISSION_TYPE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 获取摄像机的名称
	 */
	public native String getName();

	/**
	 * 获取摄像机的类型
	 */
	public native int getCameraType();

	/**
	 * 获取摄像机在线状态
	 */
	public native boolean getIsOnline();

	/**
	 * 是否在收藏夹
	 */
	public native boolean getIsFavorite();

	/**
	 * 获取摄像机所在的区域
	 *
	 * @return 摄像机所在的区域
	 */
	public native DOArea getFatherArea();

	/**
	 * 获取摄像机所属的厂商
	 *
	 * @return 厂商
	 */
	public native int getManufacturer();

	/**
	 * 获取摄像机是否支持MAG
	 *
	 * @return 是否支持MAG
	 */
	public native boolean getIsSupportMAG();

	/**
	 * 获取摄像机的权限（实况、回放、云台、录像、对讲）
	 *
	 * @param type 权限（实况、回放、云台、录像、对讲）
	 * @return 具体权限
	 */
	public boolean getPermission(CAMERA_PERMISSION_TYPE type) {
		// Sends the explicit value, not the ordinal, so reordering the constants does not change
		// what native code receives. Changing a value does.
		return getPermission(type.getValue());
	}

	/**
	 * Kept private so callers can pass only values defined by CAMERA_PERMISSION_TYPE.
	 */
	private native boolean getPermission(int type);

	/**
	 * 获取摄像机录像位置信息
	 *
	 * @return 录像位置信息
	 */
	public native List<DORecordPosition> getRecordPositionList();

	/**
	 * 更新录像位置信息
	 *
	 * @param errorInfo 错误信息
	 * @return 是否成功
	 */
	public native boolean requestRecordPosition(ErrorInfo errorInfo);

	/**
	 * 获取摄像机的图片
	 *
	 * @param width     图片宽
	 * @param height    图片高
	 * @param errorInfo 错误信息
	 * @return 图片字节流
	 */
	public native byte[] snapshot(int width, int height, ErrorInfo errorInfo);

	/**
	 * All four ints go to native code unchanged. Like snapshot, the result is raw image bytes.
	 */
	public native byte[] requestHeatMapImage(int mimeType, int width, int height, int value, ErrorInfo errorInfo);

	/**
	 * 获取snapshot的标识
	 *
	 * @return snapshot的标识
	 */
	public native String getSnapshotIdentifer();

	/**
	 * 更新摄像机信息
	 *
	 * @param errorInfo 错误信息
	 * @return 是否成功
	 */
	public native boolean requestCameraInfo(ErrorInfo errorInfo);

	/**
	 * 获取摄像机的转码播放能力
	 *
	 * @param errorInfo 错误信息
	 * @return 转码播放能力
	 */
	public native DOPlayConvertAbility getPlayConvertAbility(ErrorInfo errorInfo);

	public native int getFecPlaceType();
}
