/*
 * Wraps a playback time bar view and keeps it in step with shared singleton notifiers. create runs
 * setUp and then registers the instance with three observables, and release removes it from the
 * same three. PlaybackTimeNotifier values move the bar's current time, while picture-in-picture
 * and layout events collapse or grow the view's height over half a second. Dragging the bar only
 * updates the shared currentDate, and a final selection is forwarded as milliseconds to
 * TimeBarMoveUpObservable.
 */
package com.velvimex.hw.HD.ui.video;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PipStatusObservable;
import com.velvimex.hw.HD.business.core.PlaybackTimeNotifier;
import com.velvimex.hw.HD.business.core.TimeBarMoveUpObservable;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.TimeBar;
import com.velvimex.hw.HD.ui.entity.TimeSegment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlaybackTimeBarHolder extends BaseDialogView implements Observer {

	/** The time bar. */
	private TimeBar timeBar;

	/** The current time. */
	private Date currentDate = new Date();

	/** The playback module. */
	private PlayWindow playbackModule = null;

	/** The handler. */
	private Handler handler;

	/** The time bar listener. */
	private TimeBar.TimeBarCallback timeBarListener;

	private PlaybackTimeBarHolder(View view) {
		super(view);
	}

	/**
	 * create a instance of PlaybackTimeBarHolder and register it as observer
	 */
	public static PlaybackTimeBarHolder create(View view) {
		// Observers are added only after setUp, so update, which uses timeBar, is reached only on
		// an instance whose views have been looked up.
		PlaybackTimeBarHolder instance = new PlaybackTimeBarHolder(view);
		instance.setUp();
		// From here the three singletons hold a reference to the instance until release is called.
		registerObservers(instance);
		return instance;
	}

	/**
	 * register observers
	 */
	private static void registerObservers(PlaybackTimeBarHolder instance) {
		LayoutObservable.getInstance().addObserver(instance);
		PlaybackTimeNotifier.getInstance().addObserver(instance);
		PipStatusObservable.getInstance().addObserver(instance);
	}

	/**
	 * Find views by id.
	 */
	private void findViews() {
		timeBar = (TimeBar) findView(R.id.playback_timebar);
	}

	private void setupTimeBarListener() {
		timeBarListener = new TimeBar.TimeBarCallback() {

			@Override
			public void onTimeChanged(long time) {
				// While dragging, only the stored date follows the bar; nothing is sent to other
				// observers until a time is selected.
				currentDate.setTime(time);
			}

			@Override
			public void onTimeSelected(Calendar time) {
				// The selected Calendar is passed on as epoch milliseconds.
				TimeBarMoveUpObservable.getInstance().notifyTime(
						time.getTimeInMillis());
			}
		};
		timeBar.setTimeBarCallback(timeBarListener);
	}

	/**
	 * shrink the layout height down to zero.
	 */
	private void animateHide() {
		// The height shrinks from the current measured height: with h = 200, a value of 50 gives
		// 200 - 100 = 100 and a value of 100 gives 0. Visibility is left unchanged.
		final int h = view.getMeasuredHeight();
		// The animator runs over a 0 to 100 percentage rather than pixel heights, so the same
		// curve works for any starting height.
		ValueAnimator va = ValueAnimator.ofInt(0, 100);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				float percent = value.intValue() / 100F;
				view.getLayoutParams().height = h - (int) (percent * h);
				view.requestLayout();
			}
		});
		va.setDuration(500);
		va.start();
	}

	/**
	 * show the layout and grow it to the time bar height
	 */
	private void animateShow() {
		// The height grows from the current measured height to the dimension value: with h = 0 and
		// maxHeight = 120, a value of 25 gives 30 and 100 gives 120. If the view is already at
		// full height, delta is 0 and nothing changes.
		final int h = view.getMeasuredHeight();
		int maxHeight = (int) getContext().getResources().getDimension(
				R.dimen.playback_timebar_height);
		final int delta = maxHeight - h;
		// The view is made visible before growing so the expansion can be seen from its first
		// frame.
		view.setVisibility(View.VISIBLE);

		ValueAnimator va = ValueAnimator.ofInt(0, 100);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				float percent = value.intValue() / 100F;
				view.getLayoutParams().height = h + (int) (percent * delta);
				view.requestLayout();
			}
		});
		va.setDuration(500);
		va.start();
	}

	/**
	 * unregister observers
	 */
	private void unregisterObservers() {
		LayoutObservable.getInstance().deleteObserver(this);
		PlaybackTimeNotifier.getInstance().deleteObserver(this);
		PipStatusObservable.getInstance().deleteObserver(this);

	}

	public void setTime(long time) {
		currentDate.setTime(time);
		timeBar.setCurrentTime(currentDate);
	}

	public void setRecords(List<TimeSegment> segments) {
		timeBar.setRecords(segments);
	}

	@Override
	protected void initViews() {
		findViews();
	}

	@Override
	protected void initListeners() {
		currentDate = DateUtil.getToday().getTime();
		handler = new Handler();
	}

	@Override
	protected void initData() {
		setupTimeBarListener();
	}

	public void release() {
		unregisterObservers();
	}

	public void syncToCurrentTime() {
		// The date is set from DateUtil.getToday() and the bar reloads its records at that date,
		// whereas resetToNow uses the current clock time.
		currentDate.setTime(DateUtil.getToday().getTimeInMillis());
		timeBar.resetRecordsAt(currentDate);
	}

	public void resetToNow() {
		// A fresh Date is assigned instead of mutating the old one, and the bar is refreshed
		// without being handed this date.
		currentDate = new Date();
		timeBar.refreshCurrentTime();
	}

	@Override
	public void update(Observable observable, Object data) {
		// data is cast according to which observable fired. Anything that is not one of the first
		// two types is treated as a LayoutObservable event.
		if (observable instanceof PlaybackTimeNotifier) {
			setTime((Long) data);
		} else if (observable instanceof PipStatusObservable) {
			// true collapses the bar and false restores it.
			if (((Boolean) data).booleanValue()) {
				animateHide();
			} else {
				animateShow();
			}
		} else {
			LayoutObservable.Event event = (LayoutObservable.Event) data;
			switch (event.type) {
			// Switching to live view collapses the bar, and switching to playback grows it again.
			// Other event types are ignored.
			case OBSERVABLE_CHANGE_LIVEVIEW:
				animateHide();
				break;
			case OBSERVABLE_CHANGE_PLAYBACK:
				animateShow();
				break;
			default:
				break;
			}
		}

	}
}
