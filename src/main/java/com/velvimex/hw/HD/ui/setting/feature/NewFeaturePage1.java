/*
 * One page of the new-feature walkthrough, which wraps an inflated view and exposes its skip text
 * as a clickable control.
 */
package com.velvimex.hw.HD.ui.setting.feature;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

public class NewFeaturePage1 extends NewFeatureBasePage {

	private TextView skipText;

	private NewFeaturePage1(Context context, View view) {
		super(context, view);
	}

	/**
	 * The constructor is private, so pages are made only here; setUp runs on the new page before
	 * it is returned.
	 */
	public static NewFeaturePage1 newInstance(Context context, View view) {
		NewFeaturePage1 page = new NewFeaturePage1(context, view);
		page.setUp();
		return page;
	}
	
	/**
	 * skipText is assigned only in initViews; if the layout lacks newfeature_skip_tv, findViewById
	 * gives null and this call throws.
	 */
	public void setSkipClickListener(View.OnClickListener skipClickListener) {
		skipText.setOnClickListener(skipClickListener);
	}
	
	@Override
	protected void initViews() {
		skipText = (TextView) getView().findViewById(R.id.newfeature_skip_tv);
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initData() {

	}

	/**
	 * Has no body, so the controller's release and show calls on this page do nothing.
	 */
	public void release() {

	}

	public void show() {

	}
}
