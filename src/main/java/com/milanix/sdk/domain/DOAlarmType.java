/*
 * Holds plain alarm-type data: a numeric code, a product bit mask, a mobile key and a description.
 */
package com.milanix.sdk.domain;

public class DOAlarmType {
	public static final int PRODUCT_NONE = 0x0;
	/**
	 * Each product constant is a distinct single bit, so flags can be ORed together. For example,
	 * PRODUCT_MOBILE | PRODUCT_PC gives 2 | 64 = 66.
	 */
	public static final int PRODUCT_MOBILE = 0x1 << 1;
	public static final int PRODUCT_MILANIX = 0x1 << 2;
	public static final int PRODUCT_BLAZER_EXP = 0x1 << 3;
	public static final int PRODUCT_BLAZER_PRO = 0x1 << 4;
	public static final int PRODUCT_5200P = 0x1 << 5;
	public static final int PRODUCT_PC = 0x1 << 6;

	/**
	 * -1 marks a code that has not been assigned.
	 */
	public int code = -1;
	public int product = PRODUCT_NONE;
	public String mobileKey;
	public String description;
}
