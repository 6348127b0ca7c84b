/*
 * Holds one resolution choice with its name and index, plus the bitrate and frame-rate options
 * under it.
 */
package com.milanix.sdk.domain;

import java.util.ArrayList;

public class DOVideoResolutionEntry {
	public String name;
	public int index;
	public ArrayList<DOVideoBitrate> videoBitrateList;
	public ArrayList<DOVideoFrameRate> videoFrameRateList;
}
