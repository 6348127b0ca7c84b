/*
 * Offers static native lookups that map an alarm code or a mobile loc key to a DOAlarmType. It
 * also rates a password against a configured level.
 */
package com.milanix.sdk.domain;

public class DOUtility {

	/**
	 * 通过alarm code获取报警type
	 *
	 * @return 报警类型
	 */
	public static native DOAlarmType getAlarmTypeWithCode(int code);

	/**
	 * 通过locKey获取报警类型
	 *
	 * @return 报警类型
	 */
	public static native DOAlarmType getAlarmTypeWithMobileKey(String locKey);

	public static native int getEncryptLevel(String password, String configLevel);
}
