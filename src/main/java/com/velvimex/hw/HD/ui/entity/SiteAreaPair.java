/*
 * Two public site area views, both null until a caller assigns them.
 */
package com.velvimex.hw.HD.ui.entity;

import com.velvimex.hw.HD.ui.model.IUISiteAreaView;

public class SiteAreaPair {
	public IUISiteAreaView primaryArea;
	public IUISiteAreaView secondaryArea;
}
