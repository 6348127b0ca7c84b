/*
 * Extends ListView with pull-down refresh through a header, pull-up or tap load-more through a
 * footer, and long-press dragging of items. Touches enter dispatchTouchEvent, which schedules a
 * long-press check. If that check fires with a drag listener set, dragMode sends later events to
 * the drag callbacks; otherwise onTouchEvent resizes the header or footer by scaled finger
 * movement and, on release, starts refresh or load-more through SwipeListViewListener. Release
 * animates the header or footer back with one shared Scroller, whose target is chosen by
 * scrollTarget and applied in computeScroll. The host must call stopRefresh and stopLoadMore when
 * its work ends, because the refreshing flag and the footer lock stay set until then.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.velvimex.hw.HD.R;

public class SwipeListView extends ListView implements AbsListView.OnScrollListener {
	// 是否允许下拉刷新
	private boolean pullRefreshEnabled = true;
	// 是否允许上拉加载
	private boolean pullLoadEnabled;
	// 是否在刷新
	private boolean refreshing = false;
	// 是否在加载
	private boolean footerLoading;
	// footer view
	private FooterView footerView;
	// 滑动到多少像素应该触发加载更多事件
	private static final int PIXELS_FOR_LOAD_MORE = 50;
	// 列表滚动到底部是否允许加载
	private boolean footerLocked;
	// ListViewListener
	private SwipeListViewListener listener;
	// ListView滚动事件监听
	private OnScrollListener scrollListener;
	// 滚动效果
	private Scroller scroller;
	// 滚动效果目标（0 头部、1尾部）
	private int scrollTarget;
	// header view
	private HeaderView headerView;
	// header view高度
	private int headerHeight;
	// 是否处于拖动状态
	private boolean dragMode = false;
	// 是否已经装载footer
	private boolean footerAdded = false;
	// down事件横坐标
	private float downX;
	// down事件纵坐标
	private float downY;
	// move事件横坐标
	private float moveX;
	// move事件纵坐标
	private float moveY;
	// ListView的item总数
	private int totalItemCount;
	// 上一次触摸事件的Y值（用于计算垂直移动差值）
	private float lastRawY = -1;

	// 列表项宽度
	private int itemWidth;

	/**
	 * Divisor applied to finger movement before it resizes the header or footer, so a 36 px drag
	 * changes the height by 20 px.
	 */
	private static final float OFFSET = 1.8f;

	/**
	 * Set through setOnItemDragListener; while it is null a long press does not enter drag mode,
	 * and touches fall through to normal scrolling.
	 */
	private OnItemDragListener dragListener;

	/**
	 * 处理长按事件的Handler
	 */
	private Handler handler = new Handler();

	/**
	 * 长按事件的Runnable对象
	 */
	private Runnable longPressRunnable = new Runnable() {
		// Index estimate: position counts whole item heights between the first child's top and the
		// touch Y. For example, top -20, item height 100 and downY 230 give position 2, so a first
		// visible position of 5 reports index 6, while first visible position 0 reports 2.
		@Override
		public void run() {	//回调执行的是onLongPress方法
			// 拖动模式开启（仅在设置了拖动监听时）
			dragMode = dragListener != null;
			if(dragListener != null) {
				View view = SwipeListView.this.getChildAt(0);
				int top = view.getTop();
				int itemHeight = (int)getResources().getDimension(R.dimen.listview_item_height);
				// 计算当前位置
				float position = (float)Math.floor((downY - top) / itemHeight);
				// 计算当前点击的位置（index）
				int index = getFirstVisiblePosition();
				// 如果当前Item为第一项，则Index的值应该为首个可见项，否则Index的值应该为首个可见项 - 1 + Position
				if(index == 0) {
					index += position;
				} else {
					index += position - 1;
				}

				dragListener.onLongPress(downX, downY, index);
			} else if(dragListener == null) {
				return;
			}
		}
	};

	public SwipeListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 更新Header的高度
	 * @param delta  当前移动的修改（即更新后的高度与之前的差值）
	 */
	private void updateHeaderHeight(float delta) {
		// Adds the delta to the current visible height, then picks a header state only while
		// refresh is enabled and not running: state 1 strictly between headerHeight and the
		// header_maximum_top dimension, state 3 exactly at that maximum, state 0 otherwise.
		headerView.setVisiableHeight((int) delta
				+ headerView.getVisiableHeight());

		if (pullRefreshEnabled && !refreshing) {
			if (headerView.getVisiableHeight() > headerHeight
					&& headerView.getVisiableHeight() < (int)getResources().getDimension(R.dimen.header_maximum_top)) {
				headerView.setState(1);
			} else if(headerView.getVisiableHeight() == (int)getResources().getDimension(R.dimen.header_maximum_top)) {
				headerView.setState(3);
			} else {
				headerView.setState(0);
			}
		}
		setSelection(0);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// Registers through super because the overridden setOnScrollListener only stores an
		// outside listener; this view receives scroll events itself, records totalItemCount and
		// forwards them.
		super.setOnScrollListener(this);
		// init header view
		headerHeight = (int)getResources().getDimension(R.dimen.header_view_height);
		headerView = new HeaderView(context);
		// The header is added here; the footer is added later, in setAdapter.
		addHeaderView(headerView);
		// init footer view
		footerView = new FooterView(context);
		itemWidth = (int)getResources().getDimension(R.dimen.view_swipeListItem_width);
	}

	/**
	 * 根据移动差值更新Footer的高度
	 * @param delta	移动差值
	 */
	private void updateFooterHeight(float delta) {
		// 更新FooterView的高度
		int height = footerView.getBottomMargin() + (int) delta;
		// The bottom margin is capped at the camera_footer_height dimension; only the upper bound
		// is applied here.
		if(height > getResources().getDimension(R.dimen.camera_footer_height)) {
			height = (int) getResources().getDimension(R.dimen.camera_footer_height);
		}
		if (pullLoadEnabled && !footerLoading) {
			// State 1 once the margin passes 50 px, the same threshold onTouchEvent checks on
			// release to start loading.
			if (height > PIXELS_FOR_LOAD_MORE) {
				footerView.setState(1);
			} else {
				footerView.setState(0);
			}
		}

		footerView.setBottomMargin(height);
	}

	/**
	 * 处理滑动事件回调
	 */
	private void notifyScrollListener() {
		// Only listeners that also implement ListScrollCallback hear about header and footer
		// stretching and animation; plain OnScrollListeners get only onScroll and
		// onScrollStateChanged.
		if (scrollListener instanceof ListScrollCallback) {
			((ListScrollCallback) scrollListener).onListScrolled(this);
		}
	}

	/**
	 *
	 * 将Header滚动回初始高度（刷新中则保留header高度）
	 */
	private void resetHeader() {
		int height = headerView.getVisiableHeight();

		if (height == 0) // not visible.
			return;

		// While refreshing, a header at or below headerHeight is left as it is. Otherwise it
		// animates over 400 ms to headerHeight when refreshing (for example 300 to 120) or to 0
		// when not.
		if (!refreshing || height > headerHeight)
			{
			int finalHeight = 0;

			if (refreshing && height > headerHeight) {
				finalHeight = headerHeight;
			}

			// Tells computeScroll to apply the Scroller's Y to the header; the Scroller is shared,
			// so starting a footer reset retargets it.
			scrollTarget = 0;
			scroller.startScroll(0, height, 0, finalHeight - height, 400);
			invalidate();
		}
	}

	/**
	 *
	 * 更新Footer的高度为0
	 */
	private void resetFooter() {
		int height = footerView.getBottomMargin();
		if (height > 0) {
			scrollTarget = 1;
			scroller.startScroll(0, height, 0, -height, 400);
			invalidate();
		}
	}

	/**
	 * 开始加载更多数据，该方法会将footer更新为加载状态，此时View将会显示进入加载更多状态,并通知
	 * 回调方法 {@link SwipeListViewListener#onLoadMore()}
	 */
	private void startLoadMore() {
		footerLoading = true;
		// The lock blocks further pull or tap triggers until stopLoadMore clears it.
		footerLocked = true;
		footerView.setState(2);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * 停止刷新，重置header高度
	 */
	public void stopRefresh() {
		if (refreshing == true) {
			refreshing = false;
			resetHeader();
		}
	}

	/**
	 * stop load more, reset footer view.
	 */
	public void stopLoadMore() {
		// The lock is cleared even if no load was running. The footer returns to state 0 if
		// pulling is still enabled, or to state 3 if it was disabled meanwhile.
		footerLocked = false;
		if (footerLoading == true) {
			footerLoading = false;
			if(pullLoadEnabled) {
				footerView.setState(0);
			} else {
				footerView.setState(3);
			}
		}
	}

	/**
	 * hide footer when disable pull load more
	 */
	public void hideFooter()
	{
		footerView.setVisibility(View.GONE);
	}

	/**
	 * show footer
	 */
	public void showFooter()
	{
		footerView.setVisibility(View.VISIBLE);
	}

	@Override
	public void computeScroll() {
		// Each frame copies the Scroller's current Y into the header height or footer margin, then
		// requests another frame until the animation ends.
		if (scroller.computeScrollOffset()) {
			if (scrollTarget == 0) {
				headerView.setVisiableHeight(scroller.getCurrY());
			} else {
				footerView.setBottomMargin(scroller.getCurrY());
			}
			postInvalidate();
			notifyScrollListener();
		}
		super.computeScroll();
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 记录按下位置，开始长按检测
				downX = event.getX();
				downY = event.getY();
				// The long-press check runs after 100 ms and is removed on release, on cancel, or
				// on a move of more than 10 px on either axis.
				handler.postDelayed(longPressRunnable, 100L);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 如果在100ms内手指抬起，则清空Runnable,防止拖动时继续调用OnLongPress方法
				handler.removeCallbacks(longPressRunnable);
				if(dragMode) {
					dragMode = false;
					// 拖动结束的抬起事件按取消事件分发给列表，避免触发列表项点击
					event.setAction(MotionEvent.ACTION_CANCEL);
					if(dragListener != null) {
						dragListener.onDragEnd();
					} else if(dragListener == null) {
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = event.getX();
				moveY = event.getY();
				if(Math.abs(moveX - downX) > 10.0F
						|| Math.abs(moveY - downY) > 10.0F) {
					// 移动超出阈值，取消长按检测
					handler.removeCallbacks(longPressRunnable);
				}
				break;
		}
		// The event always reaches ListView, and true is returned so this view keeps getting the
		// rest of the gesture.
		super.dispatchTouchEvent(event);
		return true;
	}

	public OnItemDragListener getOnItemDragListener() {
		return dragListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// 如果处于拖动模式，则拦截事件交给onTouchEvent处理
		if(dragMode) {
			return true;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Cached for onTouchEvent, which compares it with the last visible position to detect the
		// bottom of the list.
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 处于拖动模式
		if(dragMode) {
			// In drag mode the list does not scroll: moves go to onDragMove and release goes to
			// onDragEnd.
			switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
					dragMode = false;
					if(dragListener != null) {
						// 通知回调该事件
						dragListener.onDragEnd();
					} else if(dragListener == null) {
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = ev.getX();
					moveY = ev.getY();
					if(dragMode) {
						if(dragListener != null) {
							dragListener.onDragMove(moveX, moveY);
						} else if(dragListener == null) {
							return true;
						}
					}
					break;
				default:
					break;
			}
		} else {

			// -1 marks "no previous point" and is reset on release, so the first event of a
			// gesture yields a zero delta.
			if (lastRawY == -1) {
				lastRawY = ev.getRawY();
			}
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastRawY = ev.getRawY();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					lastRawY = -1;
					// On release at the top, a header stretched past headerHeight starts a
					// refresh. onRefresh is called only if no refresh is already running, and
					// resetHeader then settles the header at headerHeight or 0.
					if (getFirstVisiblePosition() == 0) {
						if (pullRefreshEnabled
								&& headerView.getVisiableHeight() > headerHeight) {
							headerView.setState(2);
							if (listener != null && refreshing == false) {
								listener.onRefresh();
							}
							refreshing = true;
						}
						resetHeader();
					} else if (getLastVisiblePosition() == totalItemCount - 1) {
						if (pullLoadEnabled && footerView.getBottomMargin() > PIXELS_FOR_LOAD_MORE && !footerLocked) {
							startLoadMore();
						}
						resetFooter();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					final float deltaY = ev.getRawY() - lastRawY;
					lastRawY = ev.getRawY();
					// Raw Y keeps the delta in screen coordinates while the header resizes. The
					// header responds when it is already showing or the finger moves down; the
					// footer responds when it is showing or the finger moves up.
					if (getFirstVisiblePosition() == 0
							&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
						updateHeaderHeight(deltaY / OFFSET);
						notifyScrollListener();
					} else if (getLastVisiblePosition() == totalItemCount - 1
							&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
						// The sign is flipped because an upward move, a negative delta, should
						// enlarge the footer.
						updateFooterHeight(-deltaY / OFFSET);
					} else
						break;

			}

			// After any resizing, the event still goes to ListView so normal scrolling happens as
			// well.
			super.onTouchEvent(ev);
		}
		return true;
	}



	@Override
	public void setAdapter(ListAdapter adapter) {
		// make sure the footer view is the last footer view, and only add once .
		if (!footerAdded) {
			// Adding the footer once, before the adapter is set, avoids duplicates on later
			// setAdapter calls.
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 设置SwipeListView的事件处理回调
	 * @param l	SwipeListViewListener实例
     */
	public void setListViewListener(SwipeListViewListener l) {
		listener = l;
	}

	public void setLoadMoreException() {
		// Only the footer state changes; footerLoading and footerLocked keep their values, so
		// stopLoadMore is still needed before another load.
		footerView.setState(4);
	}

	public void setOnItemDragListener(OnItemDragListener l) {
		dragListener = l;
	}

	/**
	 * 设置SwipeListView的滚动事件监听
	 * @param l	OnScrollListener实例
     */
	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the listener for forwarding instead of replacing this view's own registration
		// made in init.
		scrollListener = l;
	}

	/**
	 * Enable or disable pull load more
	 * @param enable	是否允许上拉加载
     */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		// When disabled, the footer shows its no-more state and loses its click handler. When
		// enabled, a tap on it starts loading unless the lock is held.
		if (!pullLoadEnabled) {
			footerView.showNoMoreItem();
			footerView.setState(3);
			footerView.setOnClickListener(null);
		} else {
			footerLoading = false;
			footerView.resetContentHeight();
			footerView.setState(0);
			// set onClick listener to load more.
			footerView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!footerLocked) {
						startLoadMore();
					}
				}
			});
		}
	}

	/**
	 * Enable or disable pull down refresh
	 * @param enable	是否允许下拉刷新
     */
	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {
			headerView.setVisibility(View.GONE);
		}
	}

	/**
	 * 滚动事件内部转接回调，用来分离Empty View的滚动事件
	 *
	 */
	public interface ListScrollCallback extends OnScrollListener {
		/**
		 * Called with this list whenever the header or footer changes size through dragging or
		 * animation.
		 */
		void onListScrolled(View listView);
	}

	/**
	 * The callback interface used by SwipeListView to notify the application about
	 * pull events.
	 */
	public interface SwipeListViewListener {
		/**
		 * 通知application拉取最新数据
		 */
		void onRefresh();

		/**
		 * 通知application拉取更多数据
		 */
		void onLoadMore();
	}

	/**
	 * position is the index estimated in longPressRunnable; coordinates are relative to the view.
	 */
	public interface OnItemDragListener {
		void onLongPress(float eventX, float eventY, int position);
		void onDragMove(float eventX, float eventY);
		void onDragEnd();
	}

}
