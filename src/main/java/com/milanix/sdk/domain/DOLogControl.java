package com.milanix.sdk.domain;

/**
 * Only static native settings of the SDK log. The class holds no state and needs no instance.
 */
public class DOLogControl {

	/**
	 * Each constant carries the int passed to the native setter.
	 */
	public enum LOG_LEVEL {
		OFF(0),
		ERR(1),
		DEBUG(2),
		INFO(3);

		int value;

		LOG_LEVEL(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public static void setLogLevel(LOG_LEVEL level) {
		setLogLevel(level.getValue());
	}

	private static native void setLogLevel(int level);

	/**
	 * 设置日志服务
	 */
	public static native void setLogServer(String logDir, String serverIp, int serverPort, String macAddress,
			String saveDir, String deviceId, String version, String packageName);
}
