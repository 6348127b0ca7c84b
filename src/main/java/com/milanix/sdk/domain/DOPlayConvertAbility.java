/*
 * Holds whether transcoded playback is supported, false by default, and the resolutions offered.
 */
package com.milanix.sdk.domain;

import java.util.ArrayList;

public class DOPlayConvertAbility {
	public boolean playConvert = false;
	public ArrayList<DOVideoResolutionEntry> videoResolutionList;
}
