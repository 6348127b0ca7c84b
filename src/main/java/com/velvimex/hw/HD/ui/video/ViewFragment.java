/*
 * Displays a collection of IUIView items either as a pull-to-refresh grid or as a swipe list, with
 * both adapters reading one shared list. Paging goes to a ViewPage controller through showPage
 * with PAGE_FIRST or PAGE_NEXT. The controller pushes results back through showViewList and ends
 * spinners with completeRefresh or completeLoadMore. When listMode is true the grid is the visible
 * view, otherwise the swipe list; switching cross-fades them, and switchMode leaves listMode
 * unchanged, so that field changes only through setListMode. Long-press drags on the list and play
 * requests are published through LayoutObservable and ViewPlayObservable; setController must be
 * called before refreshes or deletes run.
 */
package com.velvimex.hw.HD.ui.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.ViewPlayObservable;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.history.ViewPage;
import com.velvimex.hw.HD.ui.base.BaseFragment;
import com.velvimex.hw.HD.ui.component.MessageDialog;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshBase;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshGridView;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIView;
import com.velvimex.hw.HD.ui.view.ViewEditActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ViewFragment extends BaseFragment implements View.OnClickListener {
	private String logTag = "ViewFragment";

	private Button listSwitchButton;
	private ImageView addImage;
	private GridView gridView;
	private SwipeListView swipeList;
	private ProgressBar progressBar;
	private RelativeLayout noDataLayout;
	private PullToRefreshGridView refreshGrid;
	/**
	 * Set from outside via setController; every page request and the delete action go through it.
	 */
	private ViewPage controller;

	private ViewGridViewAdapter gridAdapter;
	private ViewSwipeListAdapter listAdapter;
	/**
	 * Kept so that itemListener can dismiss the previous popup before opening another, and so
	 * updateCameraImage and notifyViewChanged can prefer it while it is showing.
	 */
	private ViewDetailInfoPopuWindow detailPopup;

	/**
	 * Both adapters hold this same list object, so showViewList refills it in place instead of
	 * replacing it.
	 */
	private ArrayList<IUIView> viewList = new ArrayList<IUIView>();
	/**
	 * True means the grid is shown; onViewCreated, updateCameraImage and notifyViewChanged read it
	 * to choose the active view.
	 */
	private boolean listMode = false;
	private boolean pendingState = false;
	/**
	 * Time of the last accepted switch-button click, used for the one-second check in onClick.
	 */
	private long lastClickTime;
	private View rootView;

	private void bindViews() {
		listSwitchButton = (Button) rootView
				.findViewById(R.id.view_leave_fullScreen_View);
		refreshGrid = (PullToRefreshGridView) rootView
				.findViewById(R.id.viewManager_gridview);
		gridView = refreshGrid.getRefreshableView();
		addImage = (ImageView) rootView.findViewById(R.id.view_add_imageView);
		swipeList = (SwipeListView) rootView
				.findViewById(R.id.view_swipe_listView);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.view_progress_bar);
		noDataLayout = (RelativeLayout) rootView
				.findViewById(R.id.view_no_data_layout);
	}

	private void setListeners() {
		listSwitchButton.setOnClickListener(this);
		addImage.setOnClickListener(this);
		setupItemDrag();
		refreshGrid
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Mode 1 of the pull-to-refresh grid requests the first page and mode 2
						// the next page; any other mode requests nothing, but the adapter is
						// notified either way.
						if (refreshGrid.getCurrentMode() == 1) {
							controller.showPage(PAGE_SERIAL.PAGE_FIRST);
						} else if (refreshGrid.getCurrentMode() == 2) {
							controller.showPage(PAGE_SERIAL.PAGE_NEXT);
						}
						gridAdapter.notifyDataSetChanged();
					}
				});
		gridView.setOnScrollListener(new SwipeListView.ListScrollCallback() {

			@Override
			public void onListScrolled(View view) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every change of scroll state asks the grid adapter to refresh with true.
				gridAdapter.refresh(true);
			}
		});
		swipeList
				.setListViewListener(new SwipeListView.SwipeListViewListener() {
					@Override
					public void onRefresh() {
						controller.showPage(PAGE_SERIAL.PAGE_FIRST);
					}

					@Override
					public void onLoadMore() {
						controller.showPage(PAGE_SERIAL.PAGE_NEXT);
					}
				});
	}

	/**
	 * The grid is made visible as the animation starts, so it fades in over 500 ms while the list
	 * is already GONE; the list's fade-out is therefore not seen.
	 */
	private void animateToGrid() {
		ObjectAnimator gridAnimator = ObjectAnimator.ofFloat(refreshGrid,
				"alpha", 0.0f, 1.0f);
		ObjectAnimator listAnimator = ObjectAnimator.ofFloat(swipeList,
				"alpha", 1.0f, 0.0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				showGridView();

				super.onAnimationStart(animation);
			}

		});
		animatorSet.setDuration(500);
		animatorSet.playTogether(listAnimator, gridAnimator);
		animatorSet.start();
	}

	/**
	 * Not symmetric with animateToGrid: the list stays GONE during the 500 ms and becomes visible
	 * only when the animation ends, at alpha 1, while the grid fades out.
	 */
	private void animateToList() {
		ObjectAnimator listAnimator = ObjectAnimator.ofFloat(swipeList,
				"alpha", 0.0f, 1.0f);
		ObjectAnimator gridAnimator = ObjectAnimator.ofFloat(refreshGrid,
				"alpha", 1.0f, 0.0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				showListView();

				super.onAnimationEnd(animation);
			}

			@Override
			public void onAnimationStart(Animator animation) {

				super.onAnimationStart(animation);
			}

		});
		animatorSet.setDuration(500);
		animatorSet.playTogether(listAnimator, gridAnimator);
		animatorSet.start();
	}

	/**
	 * Notifying here matters because notifyViewChanged and updateCameraImage only touch the
	 * adapter of the current mode, so the newly shown view catches up on changes made while it was
	 * hidden.
	 */
	private void showGridView() {
		swipeList.setVisibility(View.GONE);
		refreshGrid.setVisibility(View.VISIBLE);
		gridView.setVisibility(View.VISIBLE);
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	private void showListView() {
		refreshGrid.setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);
		swipeList.setVisibility(View.VISIBLE);
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Both adapters wrap the same viewList and share itemListener, so one refill updates both; the
	 * swipe adapter also gets its item width from resources.
	 */
	private void initAdapters() {
		// grid view
		gridAdapter = new ViewGridViewAdapter(getActivity(), viewList,
				itemListener);
		gridView.setAdapter(gridAdapter);

		// list view
		int swipeWidth = (int) getResources().getDimension(
				R.dimen.view_swipeListItem_width);
		listAdapter = new ViewSwipeListAdapter(getActivity(), swipeWidth,
				viewList, itemListener);
		swipeList.setAdapter(listAdapter);
		swipeList.setPullLoadEnable(true);
		swipeList.setPullRefreshEnable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is cached in rootView, so binding, adapters and listeners are set up
		// only on the first call and later calls return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.view_fragment, container,
					false);
			bindViews();
			initAdapters();
			setListeners();
		}
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		if (controller != null) {
			controller.init();
		}
		// Applies the current mode without animation: button background and visibility, then
		// fadeLists sets the alphas that an animation would otherwise have left.
		if (listMode) {
			LogUtil.logVerbose("---------------", listMode + "");
			listSwitchButton
					.setBackgroundResource(R.drawable.topbar_view_switch_btn_selector);
			showGridView();

		} else {
			LogUtil.logVerbose("-----------------", listMode + "");
			listSwitchButton
					.setBackgroundResource(R.drawable.topbar_list_switch_btn_selector);
			showListView();

		}
		fadeLists(listMode);
		super.onViewCreated(view, savedInstanceState);
	}

	public void setController(ViewPage vp) {
		this.controller = vp;
	}

	/**
	 * While the detail popup is showing it takes the image; otherwise it goes to the adapter of
	 * the current mode, through updateCameraImage for the grid and refreshCameraImage for the
	 * list.
	 */
	public void updateCameraImage(IUICamera c, Bitmap bm) {
		if (detailPopup != null && detailPopup.isShowing()) {
			detailPopup.updateCameraImage(c, bm);
		} else {
			if (listMode) {
				gridAdapter.updateCameraImage(c, bm);
			} else {
				listAdapter.refreshCameraImage(c, bm);
			}
		}
	}

	public void notifyViewChanged(IUIView iuiView) {
		if (listMode) {
			gridAdapter.notifyDataSetChanged();
		} else {
			listAdapter.notifyDataSetChanged();
		}
		if (detailPopup != null && detailPopup.isShowing()) {
			detailPopup.setView(iuiView);
		}

	}

	public void showToast(String msg) {
		ToastUtil.showToast(getActivity(), msg, 0);
	}

	public void showViewList(List<IUIView> viewList, boolean moreData) {
		this.viewList.clear();
		this.viewList.addAll(viewList);
		// The no-data layout and the list footer follow whether the new list is empty; loading
		// more on the swipe list is enabled only when moreData is true.
		if (this.viewList.size() > 0) {
			hideNoData();
		} else {
			showNoData();
		}
		LogUtil.logVerbose(logTag, "===================================" + ""
				+ listAdapter);
		listAdapter.notifyDataSetChanged();
		gridAdapter.notifyDataSetChanged();
		swipeList.setPullLoadEnable(moreData);
	}

	/**
	 * Plays the cross-fade and swaps the button background, but does not store the new mode in
	 * listMode.
	 */
	public void switchMode(boolean listMode) {
		if (listMode) {
			animateToGrid();
			listSwitchButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.topbar_view_switch_btn_selector));
		} else {
			animateToList();
			listSwitchButton
					.setBackgroundDrawable(getResources()
							.getDrawable(
									R.drawable.topbar_list_switch_btn_selector));
		}

	}

	/**
	 * Sets the alphas directly, matching the end states of animateToGrid (true) and animateToList
	 * (false).
	 */
	public void fadeLists(boolean listMode) {
		if (listMode) {
			refreshGrid.setAlpha(1.0f);
			swipeList.setAlpha(0.0f);
		} else {
			refreshGrid.setAlpha(0.0f);
			swipeList.setAlpha(1.0f);
		}
	}

	public void toggleListMode() {
		switchMode(!listMode);
		// Besides switching, this also calls LayoutObservable.notifyResourceNormalOrExpand with
		// false.
		LayoutObservable.getInstance().notifyResourceNormalOrExpand(false);
	}

	public void setListMode(boolean listMode) {
		this.listMode = listMode;
	}

	public void setupItemDrag() {
		swipeList.setOnItemDragListener(new SwipeListView.OnItemDragListener() {
			// position is captured at long press and checked on each later event, so a drag whose
			// index is past the end of viewList is never started or forwarded: with three items, a
			// press at position 5 sends nothing, nor do its moves and end.
			int position;

			@Override
			public void onLongPress(float x, float y, int pos) {
				position = pos;
				if (position < viewList.size()) {
					String title = viewList.get(pos).getViewName();
					LogUtil.logVerbose(logTag, "-ViewName-----------" + title);
					IUIView view = viewList.get(pos);
					LayoutObservable.getInstance().notifyViewDragStart(x, y,
							view);
				}
			}

			@Override
			public void onDragMove(float x, float y) {
				if (position < viewList.size()) {
					LayoutObservable.getInstance().notifyViewDragging(x, y);
				}
			}

			@Override
			public void onDragEnd() {
				if (position < viewList.size()) {
					LayoutObservable.getInstance().notifyViewDragEnd();
				}
			}
		});
	}

	private View.OnClickListener itemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each item button carries its IUIView as its tag.
			final IUIView view = (IUIView) v.getTag();
			switch (v.getId()) {
			case R.id.view_play_button:

				// Playing switches to the list presentation and its button image without touching
				// listMode, then announces the view through ViewPlayObservable.
				animateToList();
				listSwitchButton
						.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.topbar_list_switch_btn_selector));
				ViewPlayObservable.getInstance().notifyPlay(view);
				break;
			case R.id.view_item_delete_button:

				MessageDialog dialog = new MessageDialog(getActivity(),
						R.style.CustomDialogStyle);
				dialog.setMessage(R.string.kDeleteReminder);
				dialog.setLeftButton(R.string.kOK,
						new MessageDialog.MessageButtonListener() {
							@Override
							public void onPressed() {
								controller.attachView(view);
								// When this was the only item in the list, the first page is
								// requested again after the confirmed action.
								if (viewList.size() == 1) {
									controller.showPage(PAGE_SERIAL.PAGE_FIRST);
								}
							}
						});
				dialog.setRightButton(R.string.kCancel, null);
				dialog.show();
				break;
			case R.id.view_item_detail_button:
				// An open detail popup is dismissed first so only the newest one stays showing.
				if (detailPopup != null && detailPopup.isShowing()) {
					detailPopup.dismiss();
				}
				detailPopup = new ViewDetailInfoPopuWindow(v.getContext(), view);
				detailPopup.showAtLocation(v, Gravity.RIGHT, 0, 0);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Both widgets are stopped because the request may have started from either the list or the
	 * grid.
	 */
	public void completeRefresh() {
		swipeList.stopRefresh();
		refreshGrid.onRefreshComplete();
	}

	public void completeLoadMore() {
		swipeList.stopLoadMore();
		refreshGrid.onRefreshComplete();
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * The swipe list footer is hidden while the no-data layout shows, and hideNoData restores
	 * both.
	 */
	public void showNoData() {
		noDataLayout.setVisibility(View.VISIBLE);
		swipeList.hideFooter();
	}

	public void hideNoData() {
		noDataLayout.setVisibility(View.GONE);
		swipeList.showFooter();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.view_leave_fullScreen_View:
			// ignore clicks that come within one second of the last one
			long nowDate = Calendar.getInstance().getTimeInMillis();
			if (nowDate - lastClickTime < 1000) {
				return;
			}
			// lastClickTime moves only on an accepted click: clicks at 0, 600 and 1200 ms toggle
			// at 0 and 1200 and skip 600, since 1200 - 0 is not under 1000.
			lastClickTime = nowDate;
			toggleListMode();
			break;
		case R.id.view_add_imageView:
			intent = new Intent(getActivity(), ViewEditActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
