/*
 * Holds one frame-rate choice as a display name and its index.
 */
package com.milanix.sdk.domain;

public class DOVideoFrameRate {
	public String name;
	public int index;
}
