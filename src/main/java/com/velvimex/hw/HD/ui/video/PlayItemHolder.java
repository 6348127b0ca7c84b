/*
 * Binds one PlayItemContainer view to a PlayWindow and relays clicks on the container, clicks on
 * its refresh image, and visibility changes to a PlayItemListener. Instances come only from
 * create, which runs setUp on the new holder. initViews has to run before the other two overrides,
 * because both use the container it casts from the root view.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.View;

import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.PlayItemContainer;

public class PlayItemHolder extends BaseDialogView {
	private PlayItemContainer playItemContainer = null;
	/**
	 * Passed unchanged to onRefreshClicked and onItemHidden, so the listener decides what it
	 * means; it starts as true.
	 */
	private boolean refreshEnabled = true;
	private PlayWindow playItem = null;
	private PlayItemListener listener = null;
	private int windowIndex = 1;

	public interface PlayItemListener {

		void onItemClicked(PlayWindow item);

		void onRefreshClicked(PlayWindow item, boolean refreshEnabled);

		void onItemShown(PlayWindow item);

		void onItemHidden(PlayWindow item, boolean refreshEnabled);

	}

	private PlayItemHolder(View parentView) {
		super(parentView);
	}

	public static PlayItemHolder create(View parentView) {
		PlayItemHolder r = new PlayItemHolder(parentView);
		r.setUp();
		return r;
	}

	public void setListener(PlayItemListener l) {
		this.listener = l;
	}

	public void setRefreshEnabled(boolean refreshEnabled) {
		this.refreshEnabled = refreshEnabled;
	}

	/**
	 * A listener must be set before this is called, because it is used here without the null check
	 * the click handlers have. Showing also raises the view above its siblings; hiding reports
	 * only when the play window has a camera, so an empty window hides silently.
	 */
	public void setContainerVisibility(int visible) {
		getView().setVisibility(visible);
		if (visible == View.VISIBLE) {
			getView().bringToFront();
			listener.onItemShown(playItem);
		} else {
			if (playItem.getCamera() != null) {
				listener.onItemHidden(playItem, refreshEnabled);

			}
		}
	}

	public void setWindowIndex(int i) {
		windowIndex = i;
	}

	@Override
	protected void initViews() {
		playItemContainer = (PlayItemContainer) getView();
	}

	@Override
	protected void initListeners() {
		// The PlayWindow is created here rather than at declaration so it can be tied to the
		// container set in initViews; it starts out selected.
		playItem = new PlayWindow();
		playItem.setContainer(playItemContainer);
		playItem.setSelected(true);
	}

	@Override
	protected void initData() {
		playItemContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onItemClicked(playItem);
			}

		});

		playItemContainer.getRefreshImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onRefreshClicked(playItem, refreshEnabled);
			}

		});
	}

	public PlayItemContainer getPlayItemContainer() {
		return playItemContainer;
	}

	public PlayWindow getPlayItem() {
		return playItem;
	}

	public boolean isRefreshEnabled() {
		return refreshEnabled;
	}

}
