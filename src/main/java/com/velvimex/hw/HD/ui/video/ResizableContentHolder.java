/*
 * Wraps a view whose inner content area can be widened or narrowed with a half-second animation,
 * and whose left padding can be set. create runs setUp, and initViews looks up the content view.
 * Both width animations and getContentViewId depend on that view, so they can only be used after
 * create.
 */
package com.velvimex.hw.HD.ui.video;

import android.animation.ValueAnimator;
import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.base.BaseDialogView;

public class ResizableContentHolder extends BaseDialogView {

	private View contentView;

	private ResizableContentHolder(View view) {
		super(view);
	}

	/**
	 * create a instance of ResizableContentHolder
	 * 
	 * @return the instance
	 */
	public static ResizableContentHolder create(View view) {
		ResizableContentHolder instance = new ResizableContentHolder(view);
		instance.setUp();
		return instance;
	}

	public void setContentPadding(int padding) {
		// Only the left padding is set, and the other three sides are forced to 0.
		view.setPadding(padding, 0, 0, 0);
	}

	@Override
	protected void initViews() {
		contentView = findView(R.id.resourceContentLayout);

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}

	/**
	 * @return the id of the content view
	 */
	public int getContentViewId() {
		return contentView.getId();
	}

	/**
	 * animate the content width up to the given width
	 */
	public void expandWidth(int to) {
		// The wrapper is raised above its siblings so the widened content draws on top of them.
		view.bringToFront();
		// The width is interpolated from the measured width: for from = 300 and to = 500, delta is
		// 200, so at 50 percent the width is 400.
		final int from = contentView.getMeasuredWidth();
		final int delta = to - from;
		ValueAnimator va = ValueAnimator.ofInt(0, 100);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				float percent = value.intValue() / 100F;
				contentView.getLayoutParams().width = from
						+ (int) (percent * delta);
				contentView.requestLayout();
			}
		});
		va.setDuration(500);
		va.start();
	}

	/**
	 * animate the content width down to the given width
	 */
	public void shrinkWidth(int to) {
		final int from = contentView.getMeasuredWidth();
		// For from = 500 and to = 300, delta is 200 and the width at 50 percent is 500 - 100 =
		// 400.
		final int delta = from - to;
		ValueAnimator va = ValueAnimator.ofInt(0, 100);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				float percent = value.intValue() / 100F;
				contentView.getLayoutParams().width = from
						- (int) (percent * delta);
				contentView.requestLayout();
			}
		});
		va.setDuration(500);
		va.start();
	}

}
