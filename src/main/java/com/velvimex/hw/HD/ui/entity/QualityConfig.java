package com.velvimex.hw.HD.ui.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Quality settings. The supported list starts empty. The setter keeps the caller's list and the
 * getter returns it directly, so edits on either side affect this config. The two ints start at 0.
 */
public class QualityConfig {
    private int defaultQuality;
    private List<Integer> supportedQualities = new ArrayList<Integer>();
    private int maxQuality;

	public int getDefaultQuality() {
		return defaultQuality;
	}

	public void setDefaultQuality(int defaultQuality) {
		this.defaultQuality = defaultQuality;
	}

	public void setSupportedQualities(List<Integer> supportedQualities) {
		this.supportedQualities = supportedQualities;
	}

	public int getMaxQuality() {
		return maxQuality;
	}

	public void setMaxQuality(int maxQuality) {
		this.maxQuality = maxQuality;
	}

	public List<Integer> getSupportedQualities() {
		return supportedQualities;
	}
}
