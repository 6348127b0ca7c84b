/*
 * Shows the user's favorite cameras either as a swipe list or as a pull-to-refresh grid, and keeps
 * each camera's live-view and playback selection in step with the shared CameraSelectionManager
 * store. A CameraView handed in through setCameraView does the page loading, favoriting and
 * selection work. Results come back through setCameras, updateThumbnail and the refresh/progress
 * methods. onCreateView inflates and wires the views once, in a fixed order, and onViewCreated
 * then applies the stored grid/list and live-view/playback flags without animation. Later
 * list/grid switches run a 500 ms fade whose listeners finish the swap. Live-view/playback
 * switches re-sync the selection lists and notify LayoutObservable.
 */
package com.velvimex.hw.HD.ui.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.history.CameraView;
import com.velvimex.hw.HD.ui.base.BaseFragment;
import com.velvimex.hw.HD.ui.component.SlideSwitch;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshBase;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 收藏摄像头界面，支持列表与网格两种显示模式
 */
public class FavoriteFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "FavoriteFragment";

	/**
	 * True while the grid is shown and false for the list; the animate methods set it, and
	 * updateThumbnail and refreshCameraSelection use it to pick which adapter to update.
	 */
	private Boolean mIsExpanded = false;
	
	private View rootView;

	// 显示摄像头的列表视图
	private SwipeListView swipeListView;
	// 与列表视图对应的适配器
	private FavoriteCameraListAdapter listAdapter;
	// 显示摄像头列表
	private ArrayList<IUICamera> cameraIds = new ArrayList<IUICamera>();
	private ImageButton switchButton;
	private SlideSwitch selectStatusSwitch;
	private View switchModel;
	private View liveViewLayout;
	private View playbackLayout;
	private PullToRefreshGridView refreshGridView;
	private GridView gridView;
	private TextView showSelectedButton;
	private View bottomBar;
	private TextView nameText;
	// 可见设备选择列表
	private ArrayList<IUICamera> mVisibleCameraIds = new ArrayList<IUICamera>();
	// 已选择设备选择列表
	private ArrayList<IUICamera> mCurSelectedCameraIds = new ArrayList<IUICamera>();
	// 可见设备选择列表
	private ArrayList<IUICamera> mPlaybackCameraIds = new ArrayList<IUICamera>();
	// 已选择设备选择列表
	private ArrayList<IUICamera> mCurSelectedPlaybackCameraIds = new ArrayList<IUICamera>();
	/**
	 * 摄像头存储类
	 */
	private CameraSelectionManager mFavoriteCameraStore;
	/**
	 * 摄像头网格显示适配器
	 */
	private CameraGridAdapter favoriteAdapter;
	private boolean mIsFirstLoad = true;
	/**
	 * Time of the last accepted view-switch click, in milliseconds; it starts at 0, so the first
	 * click always passes the one-second check in onClick.
	 */
	private long lastClickTime;
	private ImageView playButton;
	/**
	 * True for playback mode and false for live view; it picks which window number and which
	 * selection lists every sync step uses.
	 */
	private boolean mIsPlayback;
	/**
	 * Kept from setCameras so updateLoadMoreState can set the grid's mode later.
	 */
	private boolean hasNextPage;
	private ImageView liveViewIcon;
	private ImageView playbackIcon;
	private RelativeLayout noDataLayout;
	private ProgressBar progressBar;
	private ImageView listSearchView;
	/**
	 * Target of every load, favorite and selection call; onViewCreated skips loading while it is
	 * null, but the refresh, drag and adapter callbacks call it without a check.
	 */
	private CameraView mCameraView;

	/**
	 * Must be called before the view is created for onViewCreated to start the first load.
	 */
	public void setCameraView(CameraView cameraView) {
		mCameraView = cameraView;
	}

	public void updateThumbnail(IUICamera camera, Bitmap bmp) {
		// Sends the bitmap only to the adapter of the mode now on screen; before initAdapters
		// runs, both adapters are null and the bitmap is dropped.
		if (mIsExpanded) {
			if (favoriteAdapter != null) {
				favoriteAdapter.updateThumbnail(camera, bmp);
			}
		} else {
			if (listAdapter != null)
				listAdapter.setCameraBitmap(camera, bmp);
		}
	}

	public void showError(String msg) {
		if (getActivity() != null) {
			ToastUtil.showToast(getActivity(), msg, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Refills cameraIds in place; the field is never reassigned, so the list object passed to both
	 * adapters in initAdapters is the one updated here.
	 */
	public void setCameras(ArrayList<IUICamera> cameras, boolean hasNextPage) {
		cameraIds.clear();
		cameraIds.addAll(cameras);
		// An empty page shows the no-data layout and hides the list footer; any other size hides
		// the no-data layout and shows the footer again.
		if (cameraIds.size() > 0) {
			hideNoData();
		} else {
			showNoData();
		}
		refreshCameraSelection();
		LogUtil.logVerbose("hasMoreFavorites", "====================" + hasNextPage);
		// The list's load-more follows the flag at once, while the grid only follows it when
		// updateLoadMoreState is called.
		swipeListView.setPullLoadEnable(hasNextPage);
		this.hasNextPage = hasNextPage;
	}

	/**
	 * Lets the grid offer pull-up loading only while the list offers load-more.
	 */
	public void updateLoadMoreState() {
		refreshGridView.setMode(hasNextPage ? 3 : 1);
	}

	public void finishLoading() {
		hideProgressBar();
	}

	/**
	 * Only stores the flag; onViewCreated reads it to choose the first layout, so calling it after
	 * the view exists does not change the screen.
	 */
	public void setExpanded(boolean isExpaned) {
		mIsExpanded = isExpaned;
	}

	/**
	 * Only stores the flag; initData and initAdapters read it in onCreateView to pick the switch
	 * state and the grid adapter's selection list.
	 */
	public void setPlaybackMode(boolean playback) {
		mIsPlayback = playback;
	}

	/**
	 * Does nothing before the view is inflated. Unlike the switch listener, it neither notifies
	 * LayoutObservable nor writes the selection into the store; it only re-derives the selected
	 * list and updates the adapter.
	 */
	public void switchToPlayback() {
		if (rootView != null) {
			mIsPlayback = true;
			liveViewIcon.setSelected(false);
			playbackIcon.setSelected(true);
			selectStatusSwitch.setCheckedWithoutListener(true);
			refreshCameraSelection();
		}
	}

	/**
	 * The animate methods set mIsExpanded themselves; this method only adds the matching top-bar
	 * icon.
	 */
	public void switchViewMode(boolean isExpanded) {
		if (isExpanded) {
			animateToGridView();
			switchButton.setBackgroundResource(R.drawable.topbar_view_switch_btn_selector);
		} else {
			animateToListView();
			switchButton.setBackgroundResource(R.drawable.topbar_list_switch_btn_selector);
		}
	}

	/**
	 * Mirror of switchToPlayback for live view, with the same rootView guard and without the store
	 * sync.
	 */
	public void switchToLiveView() {
		if (rootView != null) {
			mIsPlayback = false;
			liveViewIcon.setSelected(true);
			playbackIcon.setSelected(false);
			selectStatusSwitch.setCheckedWithoutListener(false);
			refreshCameraSelection();
		}
	}

	/**
	 * Makes list membership follow the camera's window number for the given mode. A number of 0 or
	 * more adds the camera once and copies the number into the selected window number; a negative
	 * number removes it and resets the selected number to -1. Example: a live-view camera with
	 * window 2 that is not in the list is added with selected window 2; once its window becomes
	 * -1, it is removed and its selected window becomes -1.
	 */
	private void updateCameraSelection(boolean playback, IUICamera camera, List<IUICamera> selectedList) {
		if (playback) {
			if (camera.getPlaybackWindowNo() >= 0) {
				if (!selectedList.contains(camera)) {
					selectedList.add(camera);
					camera.setPlaybackSelectedWindowNo(camera.getPlaybackWindowNo());
				}
			} else {
				if (selectedList.contains(camera)) {
					selectedList.remove(camera);
					camera.setPlaybackSelectedWindowNo(-1);
				}
			}
		} else {
			if (camera.getLiveViewWindowNo() >= 0) {
				if (!selectedList.contains(camera)) {
					selectedList.add(camera);
					camera.setLiveViewSelectedWindowNo(camera.getLiveViewWindowNo());
				}
			} else {
				if (selectedList.contains(camera)) {
					selectedList.remove(camera);
					camera.setLiveViewSelectedWindowNo(-1);
				}
			}
		}
	}

	/**
	 * Updates only the local selected lists and the adapters, never the store. In list mode it
	 * just passes the mode to the list adapter. In grid mode it gives the grid adapter the store's
	 * list for the current mode.
	 */
	public void refreshCameraSelection() {
		for (IUICamera camera : cameraIds) {
			if (mIsPlayback) {
				updateCameraSelection(mIsPlayback, camera, mCurSelectedPlaybackCameraIds);
			} else {
				updateCameraSelection(mIsPlayback, camera, mCurSelectedCameraIds);
			}
		}
		if (!mIsExpanded) {
			if (listAdapter != null) {
				listAdapter.setPlaybackMode(mIsPlayback);
			}
		} else {
			if (mIsPlayback) {
				if (favoriteAdapter != null) {
					favoriteAdapter.updateSelection(mPlaybackCameraIds, mIsPlayback);
				}
			} else {// liveview
				if (favoriteAdapter != null) {
					favoriteAdapter.updateSelection(mVisibleCameraIds, mIsPlayback);
				}
			}
		}
	}

	// 切换直播/回放后同步选择状态并刷新适配器
	private void syncCameraSelection() {
		for (IUICamera camera : cameraIds) {
			if (mIsPlayback) {
				updateCameraSelection(mIsPlayback, camera, mCurSelectedPlaybackCameraIds);
			} else {
				updateCameraSelection(mIsPlayback, camera, mCurSelectedCameraIds);
			}
		}
		if (!mIsExpanded) {
			if (listAdapter != null) {
				listAdapter.setPlaybackMode(mIsPlayback);
			}
		} else if (mIsPlayback) {
			syncPlaybackCameraSelection();
			if (favoriteAdapter != null) {
				favoriteAdapter.updateSelection(mPlaybackCameraIds, mIsPlayback);
			}
		} else {// liveview
			// Rebuilds the store's live-view selection from scratch. A camera is skipped only when
			// both its window number and its selected window number are negative.
			mFavoriteCameraStore.clearLiveView();
			for (IUICamera camera : cameraIds) {
				if (camera.getLiveViewWindowNo() < 0 && camera.getLiveViewSelectedWindowNo() < 0) {
					continue;
				}
				mFavoriteCameraStore.selectLiveView(camera);
			}
			if (favoriteAdapter != null) {
				favoriteAdapter.updateSelection(mVisibleCameraIds, mIsPlayback);
			}
		}
	}

	/**
	 * Sets the same alpha values the fade animations end on, so the unanimated setup in
	 * onViewCreated looks like a finished switch; the bottom bar is transparent in both modes.
	 */
	public void setViewAlpha(boolean isExpanded) {
		if (isExpanded) {
			refreshGridView.setAlpha(1.0f);
			swipeListView.setAlpha(0.0f);
			liveViewLayout.setAlpha(1);
			selectStatusSwitch.setAlpha(1);
			playbackLayout.setAlpha(1);
			bottomBar.setAlpha(0.0f);

		} else {
			refreshGridView.setAlpha(0);
			swipeListView.setAlpha(1.0f);
			liveViewLayout.setAlpha(0.0f);
			selectStatusSwitch.setAlpha(0.0f);
			playbackLayout.setAlpha(0.0f);
			bottomBar.setAlpha(0.0f);
		}
	}

	public void stopRefreshing() {
		swipeListView.stopRefresh();
		// The grid has a single completion call, so refresh and load-more both end with
		// onRefreshComplete.
		refreshGridView.onRefreshComplete();
	}

	public void stopLoadingMore() {
		swipeListView.stopLoadMore();
		refreshGridView.onRefreshComplete();
	}

	public void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	public void showNoData() {
		noDataLayout.setVisibility(View.VISIBLE);
		swipeListView.hideFooter();
	}

	public void hideNoData() {
		noDataLayout.setVisibility(View.GONE);
		swipeListView.showFooter();
	}

	public void toggleSwitchModel() {
		switchViewMode(!mIsExpanded);

		// Passes false here; the play button path passes true after switching to the list.
		LayoutObservable.getInstance().notifyResourceNormalOrExpand(false);
	}

	private void findViews() {
		swipeListView = (SwipeListView) rootView.findViewById(R.id.favorite_swipe_listview);
		refreshGridView = (PullToRefreshGridView) rootView.findViewById(R.id.favorite_gridview);
		gridView = (GridView) refreshGridView.getRefreshableView();
		nameText = (TextView) rootView.findViewById(R.id.favorite_NameTxt);
		switchButton = (ImageButton) rootView.findViewById(R.id.favorite_switch_button);
		switchModel = rootView.findViewById(R.id.favorite_switch_model);
		liveViewLayout = rootView.findViewById(R.id.favorite_liveview_layout);
		playbackLayout = rootView.findViewById(R.id.favorite_playback_layout);
		selectStatusSwitch = (SlideSwitch) rootView.findViewById(R.id.favorite_selectStatus);

		liveViewIcon = (ImageView) rootView.findViewById(R.id.favorite_liveview_icon);
		playbackIcon = (ImageView) rootView.findViewById(R.id.favorite_playback_icon);

		// Default highlight; initData overrides it right away from mIsPlayback.
		liveViewIcon.setSelected(true);
		playbackIcon.setSelected(false);

		bottomBar = rootView.findViewById(R.id.favorite_bottom_bar);
		showSelectedButton = (TextView) rootView.findViewById(R.id.favorite_show_seleted_camera_button);
		playButton = (ImageView) rootView.findViewById(R.id.favorite_play_button);
		progressBar = (ProgressBar) rootView.findViewById(R.id.favorite_progress_bar);
		noDataLayout = (RelativeLayout) rootView.findViewById(R.id.favorite_no_data_layout);
		listSearchView = (ImageView) rootView.findViewById(R.id.favorite_listview_search);
	}

	/**
	 * Needs findViews to have run, because it sets the icons and the switch. The four selection
	 * fields are reassigned to whatever the two managers return, replacing the empty lists from
	 * the field initializers.
	 */
	private void initData() {
		mFavoriteCameraStore = CameraSelectionManager.getInstance();
		mCurSelectedCameraIds = CameraListManager.getInstance().getCameras();
		mCurSelectedPlaybackCameraIds = CameraListManager.getInstance().getCheckedCameras();
		mVisibleCameraIds = mFavoriteCameraStore.getLiveViewCameras();
		mPlaybackCameraIds = mFavoriteCameraStore.getPlaybackCameras();

		if (!mIsPlayback) {
			liveViewIcon.setSelected(true);
			playbackIcon.setSelected(false);
			selectStatusSwitch.setCheckedWithoutListener(false);
		} else {
			liveViewIcon.setSelected(false);
			playbackIcon.setSelected(true);
			selectStatusSwitch.setCheckedWithoutListener(true);
		}
	}

	/**
	 * The switch gets a plain click listener as well as a change listener, but only the change
	 * listener acts on its state.
	 */
	private void initListeners() {
		switchButton.setOnClickListener(this);
		selectStatusSwitch.setOnClickListener(this);
		showSelectedButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		selectStatusSwitch.setOnSwitchChangedListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Ignores callbacks that report the mode already held, so no duplicate notify or
				// sync runs.
				if (mIsPlayback != isChecked) {
					mIsPlayback = isChecked;
					if (!mIsPlayback) {// liveview
						liveViewIcon.setSelected(true);
						playbackIcon.setSelected(false);
						LayoutObservable.getInstance().notifyChangeLiveView();
					} else {// 回放
						liveViewIcon.setSelected(false);
						playbackIcon.setSelected(true);
						LayoutObservable.getInstance().notifyChangePlayback();
					}
					// Runs after the mode flag and icons change, so the sync reads the new mode.
					syncCameraSelection();
				}

			}
		});
	}

	/**
	 * Both refresh sources map to the same two CameraView calls: a first-page reload and a
	 * next-page load.
	 */
	private void initPullRefresh() {
		refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The grid reports which gesture fired: mode value 1 reloads the first page and 2
				// loads the next one. Any other value loads nothing but still notifies the
				// adapter.
				if (refreshGridView.getCurrentMode() == 1) {
					mCameraView.loadFirstPage();
				} else if (refreshGridView.getCurrentMode() == 2) {
					mCameraView.loadNextPage();
				}
				// The adapter is notified right after the load request, without waiting for its
				// result.
				favoriteAdapter.notifyDataSetChanged();
			}
		});
		// Load-more starts enabled, and setCameras later changes it to follow hasNextPage.
		swipeListView.setPullLoadEnable(true);
		swipeListView.setPullRefreshEnable(true);
		swipeListView.setListViewListener(new SwipeListView.SwipeListViewListener() {
			@Override
			public void onRefresh() {
				mCameraView.loadFirstPage();
			}

			@Override
			public void onLoadMore() {
				mCameraView.loadNextPage();
			}
		});
	}

	/**
	 * An empty selected list returns early and leaves the store's playback selection as it was;
	 * otherwise the store is cleared and refilled from the list, in list order.
	 */
	private void syncPlaybackCameraSelection() {
		if (mCurSelectedPlaybackCameraIds.size() == 0) {
			return;
		}
		mFavoriteCameraStore.clearPlayback();
		for (IUICamera camera : mCurSelectedPlaybackCameraIds) {
			mFavoriteCameraStore.selectPlayback(camera);
		}
	}

	/**
	 * Live-view counterpart of syncPlaybackCameraSelection, with the same early return that keeps
	 * the store unchanged when nothing is selected.
	 */
	private void syncLiveViewCameraSelection() {
		if (mCurSelectedCameraIds.size() == 0) {
			return;
		}
		mFavoriteCameraStore.clearLiveView();
		for (IUICamera selectedCameraId : mCurSelectedCameraIds) {
			mFavoriteCameraStore.selectLiveView(selectedCameraId);
		}
	}

	private void initAdapters() {
		LogUtil.logInfo(TAG, "**************************initAdapter()******************");
		LogUtil.logInfo(TAG, "**************************mIsPlayback = " + mIsPlayback);
		// The grid adapter gets the store list for the mode held at creation. Later mode changes
		// reach it only through updateSelection.
		if (!mIsPlayback) {
			favoriteAdapter = new CameraGridAdapter(this.getActivity(), cameraIds, mVisibleCameraIds, itemClickListener, mIsPlayback, createAdapterCallback());
		} else {
			// The window type is the smallest whole square side that fits the selected playback
			// count. Example: 5 selected gives sqrt 2.236, rounded up to 3; 4 gives 2; an empty
			// list gives 0.
			mFavoriteCameraStore.setWindowType((int) Math.ceil(Math.sqrt(mCurSelectedPlaybackCameraIds.size())));
			favoriteAdapter = new CameraGridAdapter(this.getActivity(), cameraIds, mPlaybackCameraIds, itemClickListener, mIsPlayback, createAdapterCallback());
		}
		// getDimension returns pixels as a float, and the cast drops the fraction.
		int mListViewWidth = (int) getResources().getDimension(R.dimen.swipeListViewWidth);
		listAdapter = new FavoriteCameraListAdapter(getActivity(), mListViewWidth, cameraIds, itemClickListener, mIsPlayback);
	}

	/**
	 * Every data-source call goes straight to mCameraView, so the grid adapter only works once
	 * setCameraView has been called.
	 */
	private CameraGridAdapter.CameraGridDataSource createAdapterCallback() {
		return new CameraGridAdapter.CameraGridDataSource() {
			@Override
			public int getGridColumns() {
				return mCameraView.getLayout();
			}

			@Override
			public List<IUICamera> getSelectedCameras(boolean playback) {
				return mCameraView.getSelectedCameras(playback);
			}

			@Override
			public void setGridColumns(int column) {
				mCameraView.setLayout(column);
			}

			@Override
			public void addCamera(IUICamera camera, boolean playback) {
				mCameraView.selectCamera(camera, playback);
			}

			@Override
			public void setPageGridSizes(Map<Integer, Integer> pageGridSizes) {
				mCameraView.setWindowMap(pageGridSizes);
			}

			@Override
			public Map<Integer, Integer> getPageGridSizes() {
				return mCameraView.getWindowMap();
			}

			@Override
			public void removeCamera(IUICamera camera, boolean playback) {
				mCameraView.deselectCamera(camera, playback);
			}
		};
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped view's tag must hold the IUICamera it acts on. The two detail buttons
			// differ only in the boolean they pass to notifyCameraDetailButton.
			switch (v.getId()) {
			case R.id.detail_button:

				LayoutObservable.getInstance().notifyCameraDetailButton(false, (IUICamera) v.getTag());
				break;
			case R.id.favorite_item_detail_button:

				LayoutObservable.getInstance().notifyCameraDetailButton(true, (IUICamera) v.getTag());
				break;
			case R.id.favorite_item_delete_button:
				// The camera is unfavorited through CameraView, removed from the shared cameraIds
				// list and the selection is re-derived; an emptied list switches to the no-data
				// layout.
				mCameraView.unfavorite((IUICamera) v.getTag());
				cameraIds.remove((IUICamera) v.getTag());
				refreshCameraSelection();
				if (cameraIds.size() == 0) {
					showNoData();
				}
				break;
			case R.id.delete_button:
				mCameraView.unfavorite((IUICamera) v.getTag());
				cameraIds.remove((IUICamera) v.getTag());
				if (cameraIds.size() == 0) {
					showNoData();
				}
				refreshCameraSelection();
				break;
			default:
				break;
			}
		}
	};

	// [start] 切换成列表
	public void animateToListView() {
		// The flag flips before the fade starts, so thumbnail and selection updates made during
		// the 500 ms go to the list adapter. The list adapter is attached only in onAnimationEnd
		// through showListMode.
		mIsExpanded = false;
		ObjectAnimator recentAlphaAnimator = ObjectAnimator.ofFloat(swipeListView, "alpha", new float[] { 0.0F, 1.0F });
		ObjectAnimator recentRightAnimator = ObjectAnimator.ofFloat(refreshGridView, "alpha", new float[] { 1.0F, 0.0F });
		ObjectAnimator liveViewLayoutAnimator = ObjectAnimator.ofFloat(liveViewLayout, "alpha", new float[] { 1.0F, 0.0F });
		ObjectAnimator selectStatusAnimator = ObjectAnimator.ofFloat(selectStatusSwitch, "alpha", new float[] { 1.0F, 0.0F });
		ObjectAnimator playbackLayoutAnimator = ObjectAnimator.ofFloat(playbackLayout, "alpha", new float[] { 1.0F, 0.0F });
		ObjectAnimator bottomBarAnimator = ObjectAnimator.ofFloat(bottomBar, "alpha", new float[] { 0.0F, 0.0F });

		AnimatorSet animatorset = new AnimatorSet();
		animatorset.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// The list adapter gets the playback mode again after showListMode has attached it
				// to the list.
				showListMode();
				listAdapter.setPlaybackMode(mIsPlayback);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}
		});
		// All six fades run together for 500 ms; the bottom bar animates from 0 to 0, so it stays
		// transparent.
		animatorset.setDuration(500);
		animatorset.playTogether(recentAlphaAnimator, recentRightAnimator, liveViewLayoutAnimator, selectStatusAnimator, playbackLayoutAnimator, bottomBarAnimator);
		animatorset.start();
	}

	/**
	 * Called once mIsExpanded is already false, so refreshCameraSelection here only updates the
	 * list adapter's mode before the adapter is attached.
	 */
	private void showListMode() {
		refreshCameraSelection();
		swipeListView.setAdapter(listAdapter);
		swipeListView.invalidate();
		refreshGridView.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		liveViewLayout.setVisibility(View.GONE);
		selectStatusSwitch.setVisibility(View.GONE);
		playbackLayout.setVisibility(View.GONE);
		switchModel.setVisibility(View.GONE);
		bottomBar.setVisibility(View.GONE);
		swipeListView.setVisibility(View.VISIBLE);
		listSearchView.setVisibility(View.VISIBLE);
		nameText.setTextSize(15);

		// The logged positions are for diagnostics only and do not affect the layout.
		LogUtil.logVerbose("FavoriteFragment", "==============mFavoriteSwitchModel,Left======" + switchModel.getLeft());
		LogUtil.logVerbose("FavoriteFragment", "==============mFavoriteSwitchModel,Right======" + switchModel.getRight());
		int l[] = new int[2];
		switchModel.getLocationOnScreen(l);
		LogUtil.logVerbose("FavoriteFragment", "==============mFavoriteSwitchModel,Left===location===" + l[0]);
		LogUtil.logVerbose("FavoriteFragment", "==============mFavoriteSwitchModel,Right==location====" + l[1]);
	}

	// [end]

	// [start] 切换成网格
	public void animateToGridView() {
		// The list is hidden at once and the flag set to grid before animating. The grid is
		// attached and shown in onAnimationStart, so it is visible while it fades in.
		swipeListView.setVisibility(View.GONE);
		mIsExpanded = true;
		ObjectAnimator recentLeftAnimator = ObjectAnimator.ofFloat(refreshGridView, "alpha", new float[] { 0.0F, 1.0F });
		ObjectAnimator recentAlphaAnimator = ObjectAnimator.ofFloat(swipeListView, "alpha", new float[] { 1.0F, 0.0F });
		ObjectAnimator liveViewLayoutAnimator = ObjectAnimator.ofFloat(liveViewLayout, "alpha", new float[] { 0.0F, 1.0F });
		ObjectAnimator selectStatusAnimator = ObjectAnimator.ofFloat(selectStatusSwitch, "alpha", new float[] { 0.0F, 1.0F });
		ObjectAnimator playbackLayoutAnimator = ObjectAnimator.ofFloat(playbackLayout, "alpha", new float[] { 0.0F, 1.0F });
		ObjectAnimator bottomBarAnimator = ObjectAnimator.ofFloat(bottomBar, "alpha", new float[] { 0.0F, 0.0F });
		AnimatorSet animatorset = new AnimatorSet();
		animatorset.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Once the fade ends, the store is rewritten from the local selected list for the
				// current mode, and then the grid is redrawn from the store's list.
				if (mIsPlayback) {// playback
					syncPlaybackCameraSelection();
					favoriteAdapter.updateSelection(mPlaybackCameraIds, mIsPlayback);
				} else {
					syncLiveViewCameraSelection();
					favoriteAdapter.updateSelection(mVisibleCameraIds, mIsPlayback);
				}
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				showGridMode();
			}
		});
		animatorset.setDuration(500);
		animatorset.playTogether(recentAlphaAnimator, recentLeftAnimator, liveViewLayoutAnimator, selectStatusAnimator, playbackLayoutAnimator, bottomBarAnimator);
		animatorset.start();
	}

	/**
	 * Attaches the grid adapter on every call, so a grid shown again after the list gets the
	 * adapter back. It hides the list and its search icon and shows the grid and the mode
	 * controls.
	 */
	private void showGridMode() {
		gridView.setAdapter(favoriteAdapter);
		swipeListView.setVisibility(View.GONE);
		listSearchView.setVisibility(View.GONE);
		refreshGridView.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		liveViewLayout.setVisibility(View.VISIBLE);
		selectStatusSwitch.setVisibility(View.VISIBLE);
		playbackLayout.setVisibility(View.VISIBLE);
		switchModel.setVisibility(View.VISIBLE);

		LogUtil.logVerbose("FavoriteFragment", "==============mFavoriteSwitchModel,Left======" + switchModel.getLeft());
		LogUtil.logVerbose("FavoriteFragment", "==============mFavoriteSwitchModel,Right======" + switchModel.getRight());
		int l[] = new int[2];
		switchModel.getLocationOnScreen(l);
		LogUtil.logVerbose("FavoriteFragment", "==============mFavoriteSwitchModel,Left====location==" + l[0]);
		LogUtil.logVerbose("FavoriteFragment", "==============mFavoriteSwitchModel,Right====location==" + l[1]);

		bottomBar.setVisibility(View.GONE);
		nameText.setTextSize(15);

		int refreshGridViewPos[] = new int[2];
		int swipeListViewPos[] = new int[2];
		// These screen positions are read but not used after this point.
		gridView.getLocationOnScreen(l);
		refreshGridView.getLocationOnScreen(refreshGridViewPos);
		swipeListView.getLocationOnScreen(swipeListViewPos);
	}

	// [end]

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favorite_switch_button:
			// One-second debounce: a click at t=5000 ms is accepted, one at 5600 is ignored, and
			// one at 6000 is accepted again.
			long currentTime = Calendar.getInstance().getTimeInMillis();
			if (currentTime - lastClickTime >= 1000) {
				lastClickTime = currentTime;
				toggleSwitchModel();
			}
			break;
		case R.id.favorite_show_seleted_camera_button:
			// Toggles the grid between all cameras and only the selected ones. The label then
			// names the other choice, the one the next tap will give.
			favoriteAdapter.setSelectedOnly(!favoriteAdapter.isSelectedOnly());
			favoriteAdapter.notifyDataSetChanged();
			if (favoriteAdapter.isSelectedOnly()) {
				showSelectedButton.setText(getResources().getString(R.string.kShowAllCameras));
			} else {
				showSelectedButton.setText(getResources().getString(R.string.kShowSelectedCameras));
			}
			break;
		case R.id.favorite_play_button:
			// Always returns to the list, whatever mode is shown, and notifies LayoutObservable
			// with true.
			animateToListView();
			switchButton.setBackgroundResource(R.drawable.topbar_list_switch_btn_selector);
			LayoutObservable.getInstance().notifyResourceNormalOrExpand(true);
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.logInfo(TAG, "**************************onCreateView******************");
		// The inflated root is kept, so returning to this fragment reuses the same views and skips
		// setup. The order matters: findViews fills the view fields the later steps use, and
		// initData sets the selection lists and mode that initAdapters passes to the adapters.
		if (rootView == null) {
			LogUtil.logInfo(TAG, "**************************mFragmentRootView == null******************");
			rootView = inflater.inflate(R.layout.favorite_fragment, container, false);

			findViews();
			initData();
			initListeners();
			initPullRefresh();
			initItemDragListener();
			initAdapters();
		}

		return rootView;
	}

	/**
	 * 列表拖拽事件初始化
	 */
	public void initItemDragListener() {
		// A drag starts on long press only for a camera that has no window in the current mode
		// (window number below 0). Cameras already placed in a window can't be dragged out of the
		// list.
		swipeListView.setOnItemDragListener(new SwipeListView.OnItemDragListener() {
			// Row index saved on long press and reused by the move and end callbacks; each use is
			// checked against cameraIds.size() because the list can shrink during a drag.
			int position = 0;

			@Override
			public void onLongPress(float x, float y, int pos) {
				position = pos;
				if (position < cameraIds.size()) {
					IUICamera iuiCamera = cameraIds.get(pos);
					if (iuiCamera.getLiveViewWindowNo() < 0 && !mIsPlayback) {
						LayoutObservable.getInstance().notifyCameraDragStart(x, y, iuiCamera);
					} else if (iuiCamera.getPlaybackWindowNo() < 0 && mIsPlayback) {
						LayoutObservable.getInstance().notifyCameraDragStart(x, y, iuiCamera);
					}
				}
			}

			@Override
			public void onDragMove(float mx, float my) {
				if (position < cameraIds.size()) {
					IUICamera iuiCamera = cameraIds.get(position);
					if (iuiCamera.getLiveViewWindowNo() < 0 && !mIsPlayback) {
						LayoutObservable.getInstance().notifyCameraDragging(mx, my);
					} else if (iuiCamera.getPlaybackWindowNo() < 0 && mIsPlayback) {
						LayoutObservable.getInstance().notifyCameraDragging(mx, my);
					}
				}
			}

			@Override
			public void onDragEnd() {
				// The end is always reported first, even when the saved position is no longer in
				// the list.
				LayoutObservable.getInstance().notifyCameraDragEnd();
				if (position < cameraIds.size()) {
					IUICamera iuiCamera = cameraIds.get(position);
					if (iuiCamera.getLiveViewWindowNo() < 0 && !mIsPlayback) {
						LayoutObservable.getInstance().notifyCameraDragEnd();
					} else if (iuiCamera.getPlaybackWindowNo() < 0 && mIsPlayback) {
						LayoutObservable.getInstance().notifyCameraDragEnd();
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.logVerbose(TAG, "--------------------------------------onViewCreated()-----------------------------------------");
		// Asks CameraView to refresh and load the first page only when one was set beforehand.
		if (mCameraView != null) {
			mCameraView.refresh();
			mCameraView.loadFirstPage();
		}

		LogUtil.logVerbose(TAG, "---------mIsExpanded = " + mIsExpanded);
		// Applies the stored layout without animation, as the direct counterpart of
		// animateToGridView/animateToListView, then fixes the alphas with setViewAlpha.
		if (mIsExpanded) {
			switchButton.setBackgroundResource(R.drawable.topbar_view_switch_btn_selector);
			switchModel.setVisibility(View.VISIBLE);
			LogUtil.logVerbose(TAG, "---------mFavoriteSwitchModel,Left = " + switchModel.getLeft());
			LogUtil.logVerbose(TAG, "---------mFavoriteSwitchModel,Right = " + switchModel.getRight());
			LogUtil.logVerbose(TAG, "---------mFavoriteSwitchModel = " + switchModel.getVisibility());
			showGridMode();
			if (!mIsPlayback) {// liveview
				liveViewIcon.setSelected(true);
				playbackIcon.setSelected(false);
				selectStatusSwitch.setCheckedWithoutListener(false);
				// Passes the grid adapter the store list for the stored mode, without the store
				// sync that the animated switch runs.
				favoriteAdapter.updateSelection(mVisibleCameraIds, mIsPlayback);
			} else {// 回放
				liveViewIcon.setSelected(false);
				playbackIcon.setSelected(true);
				selectStatusSwitch.setCheckedWithoutListener(true);
				favoriteAdapter.updateSelection(mPlaybackCameraIds, mIsPlayback);
			}
		} else {
			switchButton.setBackgroundResource(R.drawable.topbar_list_switch_btn_selector);
			switchModel.setVisibility(View.GONE);
			LogUtil.logVerbose("-----------------", "" + mIsExpanded);
			showListMode();
		}
		setViewAlpha(mIsExpanded);
		super.onViewCreated(view, savedInstanceState);
	}
}
