/*
 * Holds one bitrate choice as a display name and its index.
 */
package com.milanix.sdk.domain;

public class DOVideoBitrate {
	public String name;
	public int index;
}
