/*
 * The last page of the new-feature walkthrough, which wraps an inflated view and exposes its start
 * button instead of a skip control.
 */
package com.velvimex.hw.HD.ui.setting.feature;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.velvimex.hw.HD.R;

public class NewFeaturePage4 extends NewFeatureBasePage {

	private Button startButton;

	private NewFeaturePage4(Context context, View view) {
		super(context, view);
	}

	/**
	 * The constructor is private, so pages are made only here; setUp runs on the new page before
	 * it is returned.
	 */
	public static NewFeaturePage4 newInstance(Context context, View view) {
		NewFeaturePage4 page = new NewFeaturePage4(context, view);
		page.setUp();
		return page;
	}
	
	/**
	 * startButton is assigned only in initViews; if the layout lacks newfeature_start_button,
	 * findViewById gives null and this call throws.
	 */
	public void setStartClickListener(View.OnClickListener startClickListener) {
		startButton.setOnClickListener(startClickListener);
	}
	
	@Override
	protected void initViews() {
		startButton = (Button) getView().findViewById(R.id.newfeature_start_button);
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
