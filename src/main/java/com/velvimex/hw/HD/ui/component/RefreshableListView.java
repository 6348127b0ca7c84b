/*
 * Extends ListView with pull-down-to-refresh through an inflated header and load-more through an
 * inflated footer, chosen by the refreshMode attribute read in the two-argument constructor. The
 * header is hidden by a negative top padding equal to its measured height. Touch moves at the top
 * of the list change that padding and step pullState from none to pull to release. Lifting the
 * finger in the release state switches to refreshing and calls PullListener.onRefresh. onScroll
 * records the visible range, and onScrollStateChanged calls onLoadMore when scrolling stops with
 * the last row visible; isLoading blocks both the pull gesture and load-more while it is set.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvimex.hw.HD.AttrIds;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;

public class RefreshableListView extends ListView implements AbsListView.OnScrollListener{
	final int stateIdle = 1;
	/**
	 * stateNone, statePull, stateRelease and stateRefreshing are the values held in pullState and
	 * switched on by updateHeaderState and handleTouchMove.
	 */
	final int stateNone = 0;
	final int stateTop = 0;
	final int statePull = 1;
	final int stateRelease = 2;
	final int stateRefreshing = 3;
	/** 
	 * 刷新模式，默认为不支持
	 * 0：不支持，1：支持顶部，2：支持底部，3：支持顶部和底部
	 */
	private int refreshMode;
	
	/**
	 * When false, reaching the bottom shows the no-more-items text instead of calling onLoadMore;
	 * it is changed through setCanLoadMore.
	 */
	private boolean canLoadMore = true;

	private View headerView; // 顶部布局文件；
	private View footerView;// 底部布局文件
	private int scrollState;// 当前滚动状态
	private boolean isLoading; // 是否正在加载
	/**
	 * Set once a downward drag from the top passes a third of the header height; while set, move
	 * events resize the header instead of reaching ListView, and it is cleared on the next up or
	 * cancel.
	 */
	private boolean controlTouchEvent;// 控制分发事件
	private int pullState; // 下拉刷新状态
	private boolean atTop;// 是否在ListView顶
	private int firstVisibleItem;// 当前第一个可见的item的位置
	private int lastVisibleItem; // 最后一个可见的item
	private int totalItemCount;// 当前ListView中itme总数
	private int headerHeight;// 顶部布局文件的高度
	
	private int touchStartY;// 手指按下时的Y值
	private int lastTouchY;// 用来定位上滑还是下滑
	private int scrollDirection;// 0：向下滑动，1：向上滑动
	
	private PullListener pullListener;// 刷新的接口
    
	public RefreshableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initRefreshMode(context, attrs);
	}
	
	

	public RefreshableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//获取自定义的属性
		try{
			TypedArray a;
			// Index 0 of the styleable array is taken as the refresh mode, defaulting to 0 when
			// the attribute is absent; any exception is printed and leaves the mode at 0.
			a = context.obtainStyledAttributes(attrs,  AttrIds.Styleable.RefreshableListView);
			 if (a != null){
				 refreshMode=a.getInteger(0, 0);
				 a.recycle();
			 }
		}catch(Exception e){
			e.printStackTrace();
		}
		initRefreshMode(context, attrs);
	}

	public RefreshableListView(Context context) {
		super(context);
	}
	
	/**
	 * Mode 0 or any value outside 1 to 3 attaches nothing, so the list behaves as a plain ListView
	 * and the header and footer fields stay null.
	 */
	private void initRefreshMode(Context context, AttributeSet attrs) {
		switch (refreshMode) {
		case 1:
			attachHeader();
			break;
		case 2:
			attachFooter();
			break;
		case 3:
			attachHeader();
			attachFooter();
			break;
		default:
			break;
		}
	}

	/**
	 * Applies the current pullState to the header. Entering release gives the arrow the
	 * 0-to-180-degree rotation, dragging upward in the pull state gives it the reverse, and the
	 * progress bar replaces the arrow while refreshing; fillAfter keeps the arrow at its end
	 * angle.
	 */
	private void updateHeaderState() {
		TextView tip = (TextView) headerView.findViewById(R.id.tip);
		
		ImageView arrow = (ImageView) headerView
				.findViewById(R.id.arrowPullDown);
		ProgressBar progressBar = (ProgressBar) headerView
				.findViewById(R.id.progress);
		
		// 箭头向下的动画
		RotateAnimation aniDown = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		aniDown.setDuration(200);
		aniDown.setFillAfter(true);
		// 箭头向上的动画
		RotateAnimation aniUp = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		aniUp.setDuration(200);
		aniUp.setFillAfter(true);

		switch (pullState) {
		case stateNone: // 普通模式
			arrow.clearAnimation();
			// Collapsing back uses the same negative height as attachHeader, hiding the header
			// completely.
			setHeaderPadding(-1 * headerHeight);
			break;
		case statePull: // 下拉
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tip.setText(R.string.kPullDownToRefresh);
			arrow.clearAnimation();
			if(scrollDirection == 1){
				arrow.setAnimation(aniUp);
			}
			break;
		case stateRelease: // 准备刷新
			arrow.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tip.setText(R.string.kReleaseToRefresh);
			arrow.clearAnimation();
			arrow.setAnimation(aniDown);
			break;
		case stateRefreshing: // 刷新中
			// Zero top padding shows the full header, held in place while refreshing.
			setHeaderPadding(0);
			arrow.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tip.setText(R.string.kRefreshing);
			arrow.clearAnimation();
			break;
		}
	}

	/**
	 * Only the top padding changes: minus the header height hides it completely, and larger values
	 * reveal more of it.
	 */
	private void setHeaderPadding(int i) {
		headerView.setPadding(headerView.getPaddingLeft(), i,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
		headerView.invalidate();
	}

	/**
	 * 估算顶部布局高度
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// A view inflated with no parent has no layout params, so a match-parent width and
		// wrap-content height are assumed.
		ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int width = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int height;
		int tempheight = layoutParams.height;
		// Height is exact when the layout params give a positive size, otherwise unspecified so
		// the view reports its natural height.
		if (tempheight > 0) {
			height = MeasureSpec.makeMeasureSpec(tempheight,
					MeasureSpec.EXACTLY);
		} else {
			height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(width, height);
	}

	/**
	 * 添加顶部布局文件到ListView中
	 */
	private void attachHeader() {
		headerView = LayoutInflater.from(getContext()).inflate(
				R.layout.header_layout, null);
		
		// The header is not laid out yet, so it is measured directly; its height is needed now to
		// hide it.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LogUtil.logDebug("tag", "headerHeight = "+headerHeight);
		setHeaderPadding(-1 * headerHeight);
		addHeaderView(headerView);
		// The list listens to its own scrolling so onScroll keeps atTop and the visible range
		// current.
		setOnScrollListener(this);
	}

	/**
	 * 添加尾布局到ListView中
	 */
	private void attachFooter() {
		footerView = LayoutInflater.from(getContext()).inflate(
				R.layout.footer_layout, null);
		// The loading row stays hidden until the list first reaches the bottom.
		footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
		addFooterView(footerView);
		setOnScrollListener(this);
	}

	public PullListener getOnPullListener() {
		return pullListener;
	}

	// 监听ListView滚动的方法
	@Override
	public void onScroll(AbsListView view, int curFirstVisibleItem,
			int visibleItemCount, int tmpTotalItemCount) {
		this.firstVisibleItem = curFirstVisibleItem;
		if (firstVisibleItem == 0) {
			atTop = true;
		} else {
			atTop = false;
		}
		// lastVisibleItem is one past the last visible position, so it equals totalItemCount
		// exactly when the final row (the footer, if attached) is on screen.
		lastVisibleItem = curFirstVisibleItem + visibleItemCount;
		this.totalItemCount = tmpTotalItemCount;
	}

	// 监听ListView的滚动状态
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(refreshMode == 2 || refreshMode == 3){
			this.scrollState = scrollState;
			// Fires when scrolling comes to rest (state 0 is SCROLL_STATE_IDLE) with the end in
			// view; for example first 5 with 6 visible and 11 total gives 5 + 6 = 11.
			if (totalItemCount == lastVisibleItem && scrollState == 0) {
				LogUtil.logInfo("CustomListView", "onScrollStateChanged----->mIsLoading:"+isLoading);
				if (!isLoading) {
					ProgressBar footerPd = (ProgressBar) footerView.findViewById(R.id.footerPb);
					TextView footerTv = (TextView) footerView.findViewById(R.id.footerTxt);
					
					footerView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
					//是否可以继续上拉加载
					if(canLoadMore)
					{
						//可以加载更多
						isLoading = true;
						footerPd.setVisibility(View.VISIBLE);
						footerTv.setText(R.string.kLoading);
						// pullListener must have been set through setOnPullListener first, or this
						// call throws NullPointerException.
						pullListener.onLoadMore();// 加载更多时回调
					}
					else
					{
						//不能继续加载更多
						footerPd.setVisibility(View.GONE);
						footerTv.setText(R.string.kNoMoreItem);
					}
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = true;
		// Mode 2 has no header, so only modes 1 and 3 take part in the pull gesture.
		if (isLoading || (refreshMode != 3 && refreshMode!=1 )) {
			//正在加载或不支持下拉刷新时交给父类处理
			return super.onTouchEvent(event);
		}
        LogUtil.logVerbose("RefreshableListView","------------------------------------------------------------------------------------onTouchEvent");
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.logVerbose("RefreshableListView","----------------------------------------------------------onTouchEvent[DOWN]");
            // A press below the first row records no start point, so later moves do not begin a
            // pull from it.
            if (firstVisibleItem == 0) {
            	LogUtil.logVerbose("RefreshableListView","----------------------------------------------------------onTouchEvent[DOWN] mFirstVisibleItem:"+firstVisibleItem);
				atTop=true;
				touchStartY = (int) event.getY();
				lastTouchY = touchStartY;
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			LogUtil.logVerbose("RefreshableListView","----------------------------------------------------------onTouchEvent[UP/CANCEL]");
			try{
	            setPressed(false);
	            for (int i = 0; i < getChildCount(); i++) {
	                getChildAt(i);
	            }
	            invalidate();
	            requestLayout();
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
			
			// If the drag never took over, the up event goes on to ListView as a normal touch.
			if (!controlTouchEvent) {
				break;
			}
			controlTouchEvent = false;
			// Only a release past the threshold starts a refresh, and isLoading then blocks
			// further pulls; a shorter pull just collapses the header.
			if (pullState == stateRelease) {
				pullState = stateRefreshing;
				updateHeaderState();
				isLoading = true;
				pullListener.onRefresh();// 刷新时回调
			} else if (pullState == statePull) {
				pullState = stateNone;
				updateHeaderState();
			}
			atTop=false;
			
			// The up event ends here without reaching ListView.
			return flag;
		case MotionEvent.ACTION_MOVE:
			LogUtil.logVerbose("RefreshableListView","----------------------------------------------------------onTouchEvent[MOVE] mIsRemark:"+atTop);
			LogUtil.logVerbose("RefreshableListView","----------------------------------------------------------onTouchEvent[MOVE] mControlTouchEvent:"+controlTouchEvent);
			if (atTop) {
				if(!controlTouchEvent)
				{
					int tempy = (int) event.getY();
					// A larger Y means the finger moved down, giving direction 0.
					scrollDirection=tempy > lastTouchY ? 0 : 1;
					lastTouchY = tempy;
					
					// Example with headerHeight 150: the drag takes over once the finger is more
					// than 50 px below touchStartY while moving down.
					if((tempy-touchStartY)>(headerHeight/3) && scrollDirection == 0 && atTop)
					{
						//暂时第一个Item可见且允许下拉时拦截touch事件
						controlTouchEvent=true;
					}
				}
			}
			if(controlTouchEvent)
			{
				handleTouchMove(event);
				// While the drag is taken over, moves do not reach ListView, so the list itself
				// does not scroll.
				return flag;
			}
			break;
		default:
			break;
		}
		flag = super.onTouchEvent(event);
		return flag;
	}

	/**
	 * 当moveY的值大于0并且对应Item为第一项时才显示
	 * @param event
	 */
	private void handleTouchMove(MotionEvent event) {
		if (atTop) {
			int tempy = (int) event.getY();
			scrollDirection=tempy > lastTouchY ? 0 : 1;
			lastTouchY = tempy;
			
			// Drag distance is divided by three for resistance and offset by the header height;
			// with headerHeight 150, a 300 px drag gives padding 100 - 150 = -50, leaving the
			// header partly hidden.
			int moveY = (tempy - touchStartY) / 3 - headerHeight;
			switch (pullState) {
			case stateNone: // 普通模式由下拉刷新模式
				if ((tempy - touchStartY) > 0) {
					pullState = statePull;
					updateHeaderState();
				}
				break;
			case statePull: // 下拉刷新模式到松开刷新模式
				setHeaderPadding(moveY);
				// Release is armed when the damped distance exceeds four thirds of the header
				// height: with 150 that means distance / 3 > 200, about 603 px of drag.
				if ((tempy - touchStartY) / 3 > (headerHeight + headerHeight / 3)) { // 当moveY的值大于headerHeight
																						// + 1/3headerHeith大于一定值时刷新
					pullState = stateRelease;
					updateHeaderState();
				}
				break;
			case stateRelease: // 松开刷新模式到下拉刷新模式
				setHeaderPadding(moveY);
				if ((tempy - touchStartY) / 3 < (headerHeight + headerHeight / 3)) {// 当moveY的值小于headerHeight
																						// +
																						// 1/3headerHeith
																						// ,即效果为往上拉动了
					pullState = statePull;
					updateHeaderState();
					break;
				}
				if ((tempy - touchStartY) <= 0) {// 当moveY的值小于0
					// 在往上推的过程中会出现这种情况
					pullState = stateNone;
					atTop=false;
					updateHeaderState();
				}
				break;
			}
		}
	}
	
	/**
	 * Needs footerView, so it applies only in modes 2 and 3. Allowing more hides the load row
	 * until the next bottom reach, while refusing shows the no-more text at once.
	 */
	public void setCanLoadMore(boolean canLoadMore){
		this.canLoadMore = canLoadMore;
		ProgressBar footerPd = (ProgressBar) footerView.findViewById(R.id.footerPb);
		TextView footerTv = (TextView) footerView.findViewById(R.id.footerTxt);
		if(this.canLoadMore)
		{
			//可以继续上拉加载，显示加载条
			if (footerPd != null && footerTv != null) {
	    		footerPd.setVisibility(View.VISIBLE);
	    		footerTv.setText(R.string.kLoading);
			}
			footerView.findViewById(R.id.load_layout).setVisibility(View.GONE);
		}
		else
		{
			//不能继续上拉加载，显示无更多结果
			if (footerPd != null && footerTv != null) {
	    		footerPd.setVisibility(View.GONE);
	    		footerTv.setText(R.string.kNoMoreItem);
			}
			footerView.findViewById(R.id.load_layout).setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 刷新回调接口
	 */
	public interface PullListener {
		/**
		 * 刷新时会去回调此方法，在方法内编写具体的刷新操作
		 */
		void onRefresh();

		/**
		 * 加载更多时会去回调此方法，在方法内编写具体的加载更多操作
		 */
		void onLoadMore();
	}

	/**
	 * 对刷新进行设置
	 * 
	 * @param pullList
	 */
	public void setOnPullListener(PullListener pullList) {
		this.pullListener = pullList;
	}
}
