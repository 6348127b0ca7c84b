/*
 * Drives a header with a title, a slide switch and two icons that mark whether live view or
 * playback is active, with the boolean playbackMode as the shared state. Code sets the mode
 * quietly through setPlaybackMode, while a user toggle reaches the switch listener, which updates
 * the icons and broadcasts the new mode through LayoutObservable. Both paths compare against
 * playbackMode first, so repeating the current value changes nothing.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.SlideSwitch;

public class PlaySwitchHolder extends BaseDialogView {
	private boolean playbackMode = false;
	private TextView titleView;
	private SlideSwitch switchView;
	private ImageView playbackIcon, liveviewIcon;

	private PlaySwitchHolder(View parentView) {
		super(parentView);
	}

	public static PlaySwitchHolder create(View parentView) {
		PlaySwitchHolder r = new PlaySwitchHolder(parentView);
		r.setUp();
		return r;
	}

	/**
	 * Programmatic sync: updates the icons and moves the switch without firing its listener, so no
	 * LayoutObservable notification is sent.
	 */
	public void setPlaybackMode(boolean playbackMode) {
		if (this.playbackMode != playbackMode) {
			this.playbackMode = playbackMode;
			if (!this.playbackMode) {
				liveviewIcon.setSelected(true);
				playbackIcon.setSelected(false);
			} else {
				liveviewIcon.setSelected(false);
				playbackIcon.setSelected(true);
			}
			switchView.setCheckedWithoutListener(playbackMode);
		}
	}

	/**
	 * Unlike setPlaybackMode this goes through the switch listener, so a value that differs from
	 * playbackMode flips the icons and notifies LayoutObservable.
	 */
	public void setSwitchChecked(boolean isOpen) {
		switchView.setCheckedWithListener(isOpen);
	}

	public void setTitle(int strid) {
		titleView.setText(strid);
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findView(R.id.playTitleTv);
		switchView = (SlideSwitch) findView(R.id.playSwitch);
		playbackIcon = (ImageView) findView(R.id.playbackImg);
		liveviewIcon = (ImageView) findView(R.id.liveviewImg);
		// Initial icon state matches the default playbackMode of false, that is live view.
		liveviewIcon.setSelected(true);
		playbackIcon.setSelected(false);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		// An empty listener still makes the view clickable, so taps on the header are consumed by
		// it instead of reaching views behind it.
		getView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		switchView.setOnSwitchChangedListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The guard also makes a setCheckedWithListener call with the current mode a
				// no-op.
				if (playbackMode != isChecked) {
					playbackMode = isChecked;
					if (!playbackMode) {
						liveviewIcon.setSelected(true);
						playbackIcon.setSelected(false);
						LayoutObservable.getInstance().notifyChangeLiveView();
					} else {
						liveviewIcon.setSelected(false);
						playbackIcon.setSelected(true);
						LayoutObservable.getInstance().notifyChangePlayback();
					}
				}
			}
		});

	}
}
