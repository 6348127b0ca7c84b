/*
 * Lays out video windows as a windowMode × windowMode grid per page, plus one picture-in-picture
 * child that always carries serial 16, and turns touches into selection, drag-to-swap, page swipes
 * and single or double clicks. onFinishInflate gives each child a serial, row and column.
 * updateChildVisibility shows only the serials of the current page. onMeasure and onLayout size
 * each cell and record its rectangle in windows, which the hit tests then read. Touches pass
 * through dispatchTouchEvent (selects the window under the finger), onInterceptTouchEvent (decides
 * when a drag starts) and onTouchEvent (drag, paging and click handlers in that order). The
 * handlers share the touchMode, moved and scrolling flags, and onTouchEvent sets touchMode back to
 * NOMAL on up or cancel.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.entity.FloatRect;

import java.util.ArrayList;

public class WindowGroup extends ViewGroup {

	/**
	 * NOMAL is idle. LONG is set once tryStartDrag decides a drag has begun. LANDSCAPE is set by
	 * pageTouch when a horizontal scroll begins.
	 */
	private enum TouchMode {
		/** 一般模式 */
		NOMAL,
		/** 拖动模式 */
		LONG,
		/** 横向滚动方式 */
		LANDSCAPE
	}

	/**
	 * Raw screen position at ACTION_DOWN, which handlerClickEvent uses to measure how far the
	 * finger travelled before lifting.
	 */
	private float clickRawX;
	private float clickRawY;
	/**
	 * Stored through setLastWindowMode and set to 0 by reset() and initWithWindowMode; this class
	 * only hands it back through the getter.
	 */
	private int lastWindowMode;

	/**
	 * When true, a drag that ends over another window puts the dragged window back in its own cell
	 * instead of swapping the two.
	 */
	private boolean deleteable = false;

	private int currentPage;

	/**
	 * Start point for drag deltas in raw screen coordinates. longClick moves it to each new
	 * position while dragging, so later deltas are per-event steps rather than totals.
	 */
	private float downRawX;
	private float downRawY;
	/**
	 * View-relative x at ACTION_DOWN in pageTouch; settlePage compares it with lastTouchX to
	 * choose the page.
	 */
	private float downTouchX;

	/**
	 * Updated only after scrolling has begun, so until then each move's dx is measured from the
	 * down point.
	 */
	private float lastTouchX;

	// 当前参与布局的窗口
	private final ArrayList<PlayItemContainer> windows;
	// 窗口的宽
	private int liveWindowWidth;

	// 窗口的高
	private int liveWindowHeight;

	// 横向滚动组件
	private Scroller scroller;

	// 屏数
	private int screenCount;

	// 当前的窗口
	private PlayItemContainer currentWindow;

	// 上一次选中的窗口
	private PlayItemContainer lastWindow;

	// 拖动时下方可被替换的窗口
	private PlayItemContainer hoverWindow;

	/**
	 * Side length of the grid; setWindowMode keeps it within 1..4. Each page shows mode² windows,
	 * so mode 3 shows 9.
	 */
	private int windowMode;
	/**
	 * Gates pageTouch in onTouchEvent; it is off until setAllowScorll turns it on.
	 */
	private boolean allowScroll;

	// 是否支持触屏
	private boolean touchEnabled;

	// 触屏模式
	private TouchMode touchMode;

	// 画中画视图
	private PlayItemContainer pipLayout;
	/**
	 * True when no first tap is pending. The first qualifying release sets it false and posts
	 * ClickRunnable for 300 ms later. A second release inside that time sets it true and counts as
	 * a double click, so the pending runnable then does nothing.
	 */
	private boolean clickReady = true;

	/**
	 * Set once a horizontal move passes canScrollBy and cleared on the next down; while it is
	 * true, handlerClickEvent does not treat the release as a click.
	 */
	private boolean scrolling = false;
	// 是否移动了
	private boolean moved = false;
	private boolean ignoreTouch = false;
	// 水平窗口间距
	private int horizontalGap = 4;

	// 垂直窗口间距
	private int verticalGap = 4;

	@Override
	public void computeScroll() {
		// The framework calls this while drawing. While the animation started by scrollToPage
		// runs, this applies the current offset and asks for another frame, and it stops once
		// computeScrollOffset returns false.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Called after swap() has exchanged two windows' serial, row, column and rectangle. w1 is the
	 * dragged window and w2 is the window it displaced.
	 */
	public interface WindowSwapListener {
		public void onWindowSwapped(PlayItemContainer w1, PlayItemContainer w2);
	}

	private WindowSwapListener swapListener;

	/**
	 * 是否需要重新计算布局 true 需要 false 不需要
	 */
	boolean layoutPending;

	// 长押事件
	private WindowLongClickListener longClickListener;

	/**
	 * 当前被选中的窗口取消或者选的时候，会触发事件。这里会传过去一个参数，true:选中 false:取消
	 */
	public interface SelectedWindowListener {
		public void onSelectedWindowChanged(boolean isSelected);
	}

	/**
	 * 当前被选中的窗口取消或者选的时候，会触发事件。这里会传过去一个参数，true:选中 false:取消
	 */
	private SelectedWindowListener selectedWindowListener;

	/**
	 * 设置事件的监听器
	 * 
	 * @param listener
	 */
	public void setOnCurrentSelectedWindowListener(SelectedWindowListener listener) {
		this.selectedWindowListener = listener;
	}

	private PageChangeListener pageChangeListener;

	/**
	 * Gets the new page and the current windowMode, but only when scrollToPage moves to a page
	 * other than the current one.
	 */
	public interface PageChangeListener {
		public void onPageChanged(int page, int windowMode);
	}

	public void setOnPageChangeListener(PageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	/**
	 * 当窗口组件在拖动事件的时候，当前先选窗口的回调
	 */
	public interface WindowLongClickListener {
		/**
		 * 开始拖动的时候，会触发回调。
		 * 
		 * @param currentWindow
		 *            长押时候选中的窗口
		 */
		public void onDragStart(PlayItemContainer currentWindow);

		/**
		 * 长押拖动的时候，后面的窗口在移动。要显示红色的高亮显示。
		 * 
		 * @param currentWindow
		 *            被拖动的窗口
		 * @param hoverWindow
		 *            后面的一个窗口
		 */
		public void onDragOver(PlayItemContainer currentWindow, PlayItemContainer hoverWindow);

		/**
		 * 拖动结束了的时候，会触发回调。
		 */
		public void onDragEnd();

		/**
		 * 窗口被双击的时候，会触发回调。
		 */
		public void onWindowClick(int windowSerail, PlayItemContainer currentWindow, int windowMode,
				int event);
	}

	public void setOnWindowLongClickListener(WindowLongClickListener listener) {
		this.longClickListener = listener;
	}

	public void setOnWindowSwapListener(WindowSwapListener l) {
		this.swapListener = l;
	}

	/**
	 * All three constructors set the same defaults: one page, a 1×1 grid, touch on, paging off, 4
	 * px gaps, and layoutPending and firstLayout true. The first onLayout therefore computes every
	 * cell rectangle and hides the picture-in-picture.
	 */
	public WindowGroup(Context context) {
		super(context);
		windows = new ArrayList<PlayItemContainer>();
		touchMode = TouchMode.NOMAL;
		allowScroll = false;
		screenCount = 1;
		this.touchEnabled = true;
		scrolling = false;
		moved = false;
		ignoreTouch = false;
		horizontalGap = 4;
		verticalGap = 4;
		layoutPending = true;
		firstLayout = true;
		init(context);
	}

	public WindowGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		windows = new ArrayList<PlayItemContainer>();
		touchMode = TouchMode.NOMAL;
		allowScroll = false;
		screenCount = 1;
		this.touchEnabled = true;
		scrolling = false;
		moved = false;
		ignoreTouch = false;
		horizontalGap = 4;
		verticalGap = 4;
		layoutPending = true;
		firstLayout = true;
		init(context);
	}

	public WindowGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		windows = new ArrayList<PlayItemContainer>();
		touchMode = TouchMode.NOMAL;
		allowScroll = false;
		screenCount = 1;
		this.touchEnabled = true;
		scrolling = false;
		moved = false;
		ignoreTouch = false;
		horizontalGap = 4;
		verticalGap = 4;
		layoutPending = true;
		firstLayout = true;
		init(context);
	}

	/**
	 * 根据坐标值计算哪里触发了窗口
	 * 
	 * @param screenIndex
	 * @param rawX
	 * @param rawY
	 * @return PlayItemContainer
	 */
	private PlayItemContainer findWindowAt(int screenIndex, int rawX, int rawY) {
		LogUtil.logVerbose("WindowGroup", "------rawX---------------" + rawX);
		LogUtil.logVerbose("WindowGroup", "------rawY---------------" + rawY);
		LogUtil.logVerbose("WindowGroup",
				"------getScrollX----getScrollY---------------" + getScrollX() + ":" + getScrollY());

		LogUtil.logVerbose("WindowGroup", "------getFinalX----getFinalY---------------" + scroller.getFinalX() + ":"
				+ scroller.getFinalY());

		// Converts the view-relative touch point to layout coordinates by adding the scroll
		// offset, because cell rectangles are stored unscrolled. For example, with scrollX 1080 a
		// touch at x 100 tests x 1180.
		int x = rawX + getScrollX();

		int y = rawY + getScrollY();

		PlayItemContainer result = null;

		// Returns the first laid-out window whose rectangle holds the point, edges included. It
		// returns null when none does, for example when the touch lands in the gap between cells.
		for (PlayItemContainer linearLayout : windows) {

			FloatRect tmp = linearLayout.getCGRect();
			LogUtil.logVerbose("WindowGroup", "calcTouchLinearLayout:" + "坐标值(" + linearLayout.getRowIndex() + ", "
					+ linearLayout.getColumnIndex() + ")");
			LogUtil.logVerbose("WindowGroup",
					"calcTouchLinearLayout:" + "(" + tmp.getLeft() + ", " + tmp.getTop() + ", " + tmp.getRight() + ", "
							+ tmp.getBottom() + ")");
			if (x >= tmp.getLeft() && x <= tmp.getRight() && y >= tmp.getTop() && y <= tmp.getBottom()) {
				result = linearLayout;
				break;
			}
		}

		return result;
	}

	/**
	 * 根据拖动窗口的中心点计算可替换的窗口
	 * 
	 * @param currentWindow
	 * @param linearLayouts
	 * @param point
	 * @return PlayItemContainer
	 */
	private PlayItemContainer findSwapTarget(PlayItemContainer currentWindow,
			ArrayList<PlayItemContainer> linearLayouts, int[] point) {

		PlayItemContainer result = null;

		int screenLastSerial;
		int screenStartSerial;

		// Unlike findWindowAt, the edges here are exclusive, and point is the dragged view's
		// centre as returned by moveView. A candidate must also have a row and column below
		// windowMode, that is, it must be a cell of the current grid.
		for (PlayItemContainer linearLayout : linearLayouts) {

			// 跳过当前正在移动的物件
			if (currentWindow == linearLayout) {
				continue;
			}

			// 要在该窗口的位置上
			if (point[0] > linearLayout.getCGRect().getLeft() && point[0] < linearLayout.getCGRect().getRight()
					&& point[1] > linearLayout.getCGRect().getTop() && point[1] < linearLayout.getCGRect().getBottom()) {

				screenStartSerial = getCurrentPage() * getWindowMode() * getWindowMode();
				screenLastSerial = (getCurrentPage() + 1) * (getWindowMode() * getWindowMode()) - 1;
				// 不能超过当前屏
				if (linearLayout.getRowIndex() < getWindowMode() && linearLayout.getColumnIndex() < getWindowMode()) {
					result = linearLayout;
					break;
				}
			}
		}

		return result;
	}

	public void scrollToPage(int whichPage) {

		int dx;

		// Clamps the request to the existing pages: with 3 screens, 5 becomes 2 and -1 becomes 0.
		whichPage = Math.max(0, Math.min(whichPage, getScreenCount() - 1));

		// Nothing happens, not even setCurrentPage, when the scroll is already exactly on the
		// page. Otherwise it animates over 200 ms. With width 1080, scrollX 1500 and target page
		// 1, dx is -420. A snap back to the same page animates without notifying the listener.
		if (this.getScrollX() != this.getWidth() * whichPage) {
			dx = getWidth() * whichPage - getScrollX();
			scroller.startScroll(getScrollX(), 0, dx, 0, 200);
			if (whichPage != getCurrentPage()) {
				pageChangeListener.onPageChanged(whichPage, this.getWindowMode());
			}
			setCurrentPage(whichPage);

			invalidate();
		}

	}

	private void init(Context context) {
		windowMode = 1;

		scroller = new Scroller(context);
	}

	private void pageTouch(MotionEvent moveEvent) {

		// Uses view-relative x (getX), while the drag and click handlers use raw screen
		// coordinates.
		float rawX = moveEvent.getX();
		switch (moveEvent.getAction()) {

		case MotionEvent.ACTION_DOWN:

			// A new touch stops any running settle animation, so the content stays where the
			// finger caught it.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}

			lastTouchX = rawX;

			downTouchX = rawX;
			scrolling = false;

			break;

		case MotionEvent.ACTION_MOVE:

			// dx is positive when the finger moves left, which scrolls the content toward the next
			// page.
			int dx = (int) (lastTouchX - rawX);

			// Once canScrollBy accepts a move, the gesture keeps scrolling until the next down,
			// even against an edge.
			if (scrolling == false) {
				scrolling = canScrollBy(dx);
			}

			if (scrolling) {

				// Switching to LANDSCAPE makes onTouchEvent stop passing this gesture to
				// longClick.
				if (TouchMode.NOMAL == touchMode) {
					touchMode = TouchMode.LANDSCAPE;
				}

				lastTouchX = rawX;
				scrollBy(dx, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			settlePage();
			break;
		}

	}

	// 手指抬起后，根据滑动距离决定停留的页
	private void settlePage() {
		// Skipped while the width is still 0, before the first layout. Finger travel over 60 px
		// moves one page: a right swipe goes back, a left swipe goes forward, and both stop at the
		// first and last page. For example, down at 500, last at 400, page 0 of 2 gives page 1.
		// Shorter travel snaps back to the current page.
		if (getWidth() > 0) {
			int page = getCurrentPage();
			if (Math.abs(lastTouchX - downTouchX) > 60.0F) {
				if (lastTouchX > downTouchX) {
					if (page > 0) {
						page--;
					}
				} else if (page < screenCount - 1) {
					page++;
				}
			}
			scrollToPage(page);
		}
	}

	// 是否可以横向滚动 dx, 不能越过第一屏和最后一屏
	private boolean canScrollBy(int dx) {
		// Needs a move of at least 20 px, and refuses to scroll left of page 0 or right of the
		// last page. With scrollX 0, dx -30 is refused. With 2 pages of width 1080, dx 30 is
		// allowed.
		return Math.abs(dx) >= 20 && (getScrollX() > 0 || dx >= 0)
				&& (getScrollX() < (getScreenCount() - 1) * getWidth() || dx <= 0);
	}

	/**
	 * Picks the laid-out window with serial 0, or else the first in the list. An empty list makes
	 * get(0) throw IndexOutOfBoundsException.
	 */
	private PlayItemContainer getFirstWindow() {
		for (PlayItemContainer window : windows) {
			if (window.getWindowSerial() == 0) {
				return window;
			}
		}
		return windows.get(0);
	}

	private void reset(PlayItemContainer currentWindow) {
		// Sends the dragged window back to the rectangle stored for its cell.
		currentWindow.animateToCGRect();
	}

	/**
	 * replacedWindow is the dragged window and replacingWindow is the hover target. The dragged
	 * window takes the target's serial, row, column and rectangle, and the target gets the dragged
	 * window's saved values. Both then animate to their new rectangles.
	 */
	private void swap(PlayItemContainer replacedWindow, PlayItemContainer replacingWindow) {
		final int tmp = replacedWindow.getWindowSerial();
		final int tmpR = replacedWindow.getColumnIndex();
		final int tmpC = replacedWindow.getRowIndex();

		// Copies the dragged window's coordinates before its rectangle is overwritten below, so
		// the target can receive the original values.
		final FloatRect tmpCGRect = new FloatRect(replacedWindow.getCGRect().getLeft(), replacedWindow
				.getCGRect().getTop(), replacedWindow.getCGRect().getRight(), replacedWindow.getCGRect()
				.getBottom());

		// Clears the target's highlight before it moves. Nulling hoverWindow below keeps a later
		// move from touching a stale target.
		replacingWindow.setWindowReplaceable(false);

		replacedWindow.setWindowSerial(replacingWindow.getWindowSerial());

		replacedWindow.setColumnIndex(replacingWindow.getColumnIndex());
		replacedWindow.setRowIndex(replacingWindow.getRowIndex());
		replacedWindow.setCGRect(replacingWindow.getCGRect());

		replacingWindow.setWindowSerial(tmp);

		replacingWindow.setColumnIndex(tmpR);
		replacingWindow.setRowIndex(tmpC);
		replacingWindow.setCGRect(tmpCGRect);

		replacingWindow.bringToFront();

		replacedWindow.animateToCGRect();
		replacingWindow.animateToCGRect();
		hoverWindow = null;

		if (swapListener != null) {
			swapListener.onWindowSwapped(replacedWindow, replacingWindow);
		}

	}

	private void notifySelectedListener(boolean isSelected) {
		if (selectedWindowListener != null) {
			selectedWindowListener.onSelectedWindowChanged(isSelected);
		}
	}

	/**
	 * Distance of 20 px in raw coordinates, on either axis, that separates a move from a tap. The
	 * drag-start, long-press and click tests all use it.
	 */
	private static final int TOUCH_SLOP = 20;

	private boolean exceedsTouchSlop(float dx, float dy) {
		return Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP;
	}

	/**
	 * Requires the finger to stay within the slop for at least 300 ms after down. Because it is
	 * only checked when a move event arrives, a finger that produces no move events never starts a
	 * drag this way.
	 */
	private boolean isLongPress(float dx, float dy, long downTime, long currentTime) {
		return !exceedsTouchSlop(dx, dy) && (currentTime - downTime) >= 300L;
	}

	/**
	 * A drag starts in one of two ways: from NOMAL, once the finger leaves the slop with vertical
	 * motion dominating, or through a long press. Returns true only when this call switched to
	 * LONG. With dx 5 and dy 40 a drag starts; with dx 40 and dy 5 it does not, and the move is
	 * left to pageTouch. moved stays true until the next down.
	 */
	private boolean tryStartDrag(MotionEvent moveEvent, float dx, float dy) {
		if (!moved) {
			moved = exceedsTouchSlop(dx, dy);
		}

		if (moved && Math.abs(dx) < Math.abs(dy) && TouchMode.NOMAL == touchMode) {
			touchMode = TouchMode.LONG;
		} else if (TouchMode.LONG != touchMode
				&& isLongPress(dx, dy, moveEvent.getDownTime(), moveEvent.getEventTime())) {
			touchMode = TouchMode.LONG;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Shifts the view by the delta while keeping its size, and returns its centre in parent
	 * coordinates. A view at (0,0,540,960) moved by (10,20) gives centre (280,500).
	 */
	private int[] moveView(View v, int dx, int dy) {
		int l = v.getLeft() + dx;
		int r = l + v.getWidth();
		int t = v.getTop() + dy;
		int b = t + v.getHeight();
		v.layout(l, t, r, b);
		int point[] = new int[] {
				(l + r) / 2, (t + b) / 2
		};
		v.invalidate();
		return point;
	}

	/**
	 * 处理长按拖动
	 * 
	 * @param longClickEvent
	 *            手指触屏的时候产生的坐标 和 手指移动或是离开屏幕的时候产生的坐标。
	 */
	private void longClick(MotionEvent longClickEvent) {

		// Uses raw screen coordinates, so the deltas do not change as the dragged view itself
		// moves.
		float currentX = longClickEvent.getRawX();
		float currentY = longClickEvent.getRawY();
		switch (longClickEvent.getAction()) {

		case MotionEvent.ACTION_DOWN: {
			downRawX = currentX;
			downRawY = currentY;
			moved = false;
			return;
		}

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {

			// Only ends a drag. A plain tap release passes through without effect here.
			if (TouchMode.LONG == touchMode) {

				// should reset window
				if (hoverWindow == null) {
					reset(currentWindow);
				}
				// should swap
				else {
					if (deleteable) {
						currentWindow.animateToCGRect();
						hoverWindow.setWindowReplaceable(false);
						hoverWindow = null;
					} else {
						swap(currentWindow, hoverWindow);
					}
				}

				// touchMode goes back to NOMAL before onDragEnd, so the listener sees the drag as
				// over.
				touchMode = TouchMode.NOMAL;
				if (longClickListener != null) {
					longClickListener.onDragEnd();
				}

				invalidate();
			}

			return;

		}

		case MotionEvent.ACTION_MOVE: {

			// Before a drag starts, these are distances from the down point. Once dragging,
			// downRawX/Y are updated at the end of each move, so they become per-event steps and
			// moveView moves the view incrementally.
			float dx = currentX - downRawX;
			float dy = currentY - downRawY;

			// dragging start
			if (TouchMode.LONG != touchMode && tryStartDrag(longClickEvent, dx, dy)) {
				if (longClickListener != null) {
					longClickListener.onDragStart(currentWindow);
				}

				invalidate();
			}

			if (TouchMode.LONG == touchMode) {

				int[] point = moveView(currentWindow, (int) dx, (int) dy);

				invalidate();

				PlayItemContainer targetWindow = findSwapTarget(currentWindow, windows, point);

				// Clears the previous target's highlight before choosing a new one, so this loop
				// highlights at most one window.
				if (hoverWindow != null) {
					hoverWindow.setWindowReplaceable(false);
				}

				hoverWindow = targetWindow;

				// hover point is found
				if (hoverWindow != null) {
					hoverWindow.setWindowReplaceable(true);
				}

				if (longClickListener != null) {
					longClickListener.onDragOver(currentWindow, targetWindow);
				}

				downRawX = currentX;
				downRawY = currentY;
			}

			return;
		}

		}

	}

	/**
	 * Same 20 px threshold as the drag test, measured from the click down point.
	 */
	private boolean exceedsClickSlop(float dx, float dy) {
		return Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP;
	}

	/**
	 * A release counts as a tap only when the finger stayed within 20 px on both axes and neither
	 * drag movement nor page scrolling happened. Cancel is treated the same as up.
	 */
	private void handlerClickEvent(MotionEvent moveEvent) {

		LogUtil.logVerbose("WindowGroup", "      clickAction    1    " + moveEvent);

		float currentX = moveEvent.getRawX();
		float currentY = moveEvent.getRawY();
		switch (moveEvent.getAction()) {

		case MotionEvent.ACTION_DOWN:
			clickRawX = currentX;
			clickRawY = currentY;
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:

			float dx = currentX - clickRawX;
			float dy = currentY - clickRawY;

			LogUtil.logVerbose("WindowGroup", "      clickAction    2    " + moveEvent);

			boolean notProcessClick = exceedsClickSlop(dx, dy) || moved || scrolling;
			if (!notProcessClick) {

				// The click sound plays for both the first and the second tap of a double click.
				this.playSoundEffect(SoundEffectConstants.CLICK);

				if (clickReady) {
					clickReady = false;
					LogUtil.logVerbose("WindowGroup", "      clickAction    3    " + moveEvent);
					WindowGroup.this.postDelayed(new ClickRunnable(), 300);
				} else {
					clickReady = true;

					// double click
					if (lastWindow == currentWindow && currentWindow.hasPlayingChannel()) {
						LogUtil.logVerbose("WindowGroup",
								"======================================================================WindowGroup doubleClick");

						notifyWindowDoubleClick(MotionEvent.INVALID_POINTER_ID);

					}
				}
			}

			break;
		}

	}

	/**
	 * Searches only the windows laid out in the last onLayout and returns null when the serial is
	 * not among them.
	 */
	private PlayItemContainer findWindowBySerial(final int serial) {
		PlayItemContainer result = null;

		for (PlayItemContainer linearLayout : this.windows) {
			if (linearLayout.getWindowSerial() == serial) {
				result = linearLayout;
				break;
			}
		}

		return result;
	}

	/**
	 * Runs 300 ms after a first tap and reports it as a single click unless a second tap has
	 * already set clickReady back. Tapping the already selected window reports false; tapping
	 * another window reports true. For example, with window 2 selected, a tap on window 5 reports
	 * true.
	 */
	class ClickRunnable implements Runnable {

		@Override
		public void run() {
			if (!clickReady) {
				clickReady = true;

				if (lastWindow == currentWindow) {
					notifySelectedListener(false);
				} else {
					notifySelectedListener(true);
				}

			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each down, this runs before the children and onInterceptTouchEvent see the event. It
		// selects the window under the finger, keeps the previous one as lastWindow, brings the
		// new one to the front, and clears selection and highlight on the other laid-out windows.
		// A down in a gap keeps the current selection.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			LogUtil.logVerbose("WindowGroup", "*************************************************dispatchTouchEvent [DOWN]"
					+ ev.getEventTime());
		}
		if (!this.isTouchEnable()) {
			return super.dispatchTouchEvent(ev);
		}

		// 按下时选中触摸到的窗口
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			PlayItemContainer window = findWindowAt(getCurrentPage(), (int) ev.getX(), (int) ev.getY());
			if (window != null) {
				lastWindow = currentWindow;
				currentWindow = window;

				if (currentWindow != null) {
					currentWindow.bringToFront();

					for (PlayItemContainer v : windows) {

						// 修改了当前选中的窗口, 对于剩余的窗口, 放下就要恢复正常的显示
						if (v != currentWindow) {
							v.setWindowSelected(false);
							v.setWindowReplaceable(false);
						}
					}

					currentWindow.setWindowSelected(true);
				}

			}
		}

		return super.dispatchTouchEvent(ev);
	}

	public int getCurrentPage() {
		return this.currentPage;
	}

	/**
	 * 当前选中的窗口
	 * 
	 * @return PlayItemContainer
	 */
	public PlayItemContainer getCurrentWindow() {
		// Returns the first laid-out window that reports itself selected and makes it
		// currentWindow; if none does, it returns currentWindow. A second pass runs when the first
		// one stopped before reaching serial 0 or never found it. That pass moves currentWindow to
		// the serial-0 window, if one is laid out, without changing a result already found.
		PlayItemContainer localWindow = null;

		PlayItemContainer result = null;

		for (PlayItemContainer window1 : windows) {

			if (window1.getWindowSerial() == 0) {
				localWindow = window1;
			}

			if (window1.isWindowViewSelected()) {
				currentWindow = window1;
				result = currentWindow;
				break;
			}
		}

		if (localWindow == null) {
			for (PlayItemContainer window1 : windows) {
				if (window1.getWindowSerial() == 0) {
					currentWindow = window1;
				}
			}
		}

		if (result == null) {
			result = currentWindow;
		}

		return result;
	}

	public int getLastWindowMode() {
		return lastWindowMode;
	}

	public PlayItemContainer getPipLayout() {
		return pipLayout;
	}

	public int getScreenCount() {
		return screenCount;
	}

	public int getWindowMode() {
		return windowMode;
	}

	public boolean isDeleteable() {
		return deleteable;
	}

	/**
	 * Returns to page 0, a 1×1 grid and no scroll. It then shows only serial 0 (the
	 * picture-in-picture is left as it is) and requests a full recompute of the layout.
	 */
	public void reset() {
		this.setCurrentPage(0);
		scrollTo(0, 0);
		layoutPending = true;
		windowMode = 1;
		lastWindowMode = 0;
		updateChildVisibility();
		requestLayout();
	}

	public void notifyWindowDoubleClick(int event) {

		if (longClickListener != null) {

			// In single-window mode on a page above 0 this reports serial 0; otherwise it reports
			// the current window's serial, which also becomes currentPage. For example, in 2×2
			// mode a double click on serial 3 sets currentPage to 3 and reports 3.
			int windowSerial = getWindowMode() == 1 && currentPage != 0 ? 0 : currentWindow.getWindowSerial();
			setCurrentPage(windowSerial);
			longClickListener.onWindowClick(windowSerial, currentWindow, getWindowMode(), event);

		}
	}

	/**
	 * Same steps as reset(), but with the given mode, which it applies without the 1..4 range
	 * check that setWindowMode makes.
	 */
	public void initWithWindowMode(int windowMode) {
		this.setCurrentPage(0);
		scrollTo(0, 0);
		layoutPending = true;
		this.windowMode = windowMode;
		lastWindowMode = 0;
		updateChildVisibility();
		requestLayout();
	}

	public boolean isTouchEnable() {
		return this.touchEnabled;
	}

	/**
	 * 循环每个窗口（画中画除外），当前屏的窗口显示，其余的窗口隐藏。 例如9图模式的第0屏，窗口0-8显示，其余的窗口隐藏
	 */
	public void updateChildVisibility() {
		// Shows serials in [m²·page, m²·(page+1)) and hides the rest; mode 2 on page 1 shows
		// serials 4 to 7. Every child is cast to PlayItemContainer, so only that type may be
		// added.
		for (int i = 0; i < getChildCount(); i++) {
			PlayItemContainer childContainer = (PlayItemContainer) getChildAt(i);

			// 画中画单独控制
			if (childContainer.getWindowSerial() == 16) {
				continue;
			}

			if (childContainer.getWindowSerial() >= windowMode * windowMode * currentPage
					&& childContainer.getWindowSerial() < windowMode * windowMode * (currentPage + 1)) {
				childContainer.setVisibility(View.VISIBLE);
			} else {
				childContainer.setVisibility(View.GONE);
			}

		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int i = 0;

		while (i < getChildCount()) {

			PlayItemContainer childContainer = (PlayItemContainer) getChildAt(i);
			childContainer.setVisibility(View.VISIBLE);

			if (i == 0) {
				pipLayout = childContainer;
				pipLayout.setWindowSerial(16);
				// 设置独立处理画中画视图的触屏事件
				pipLayout.setHandleTouchEvent(true);
			} else {

				int viewSerial = i - 1;

				switch (viewSerial) {

				case 0:
					childContainer.setRowIndex(0);
					childContainer.setColumnIndex(0);
					break;

				case 4:
					childContainer.setRowIndex(0);
					childContainer.setColumnIndex(2);
					break;
				case 5:
					childContainer.setRowIndex(1);
					childContainer.setColumnIndex(2);
					break;

				case 9:
					childContainer.setRowIndex(0);
					childContainer.setColumnIndex(3);
					break;
				case 10:
					childContainer.setRowIndex(1);
					childContainer.setColumnIndex(3);
					break;
				default:
					int size = (int) Math.ceil(Math.sqrt(viewSerial + 1));
					childContainer.setRowIndex(viewSerial / size);
					childContainer.setColumnIndex(viewSerial % size);
					break;

				}

				// 每16个窗口为一屏
				childContainer.setScreenIndex(viewSerial / 16);

				// 窗口序号 全局编号
				childContainer.setWindowSerial(viewSerial);

				childContainer.setHavePlayingChannel(false);

				// 初始化是0屏, 第1个窗口
				if (viewSerial == 0) {
					childContainer.setWindowSelected(true);
					currentWindow = childContainer;
				}
			}

			i++;
		}

		// On platform releases before API 19, or API 19 whose release string sorts below "4.4.4"
		// (a string comparison), the picture-in-picture moves to the top of the drawing order on
		// all but one device model.
		if ((Build.VERSION.SDK_INT < 19) || (Build.VERSION.SDK_INT == 19 && Build.VERSION.RELEASE.compareTo("4.4.4") < 0)) {
			if (!"Nexus 7".equals(Build.MODEL)) {
				pipLayout.bringToFront();
			}
		}

		updateChildVisibility();

		LogUtil.logVerbose("WindowGroup", "--------------------------------------WindowGroup.onFinishInflate()----finish");
	}

	/**
	 * onInterceptTouchEvent 会先于 onTouchEvent 调用
	 * 
	 * @param ev
	 * @return boolean
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Records the down point and resets moved. On a move, it takes the gesture away from the
		// child on the event where tryStartDrag switches to LONG, and the rest of the gesture then
		// goes to onTouchEvent.
		if (!this.isTouchEnable()) {
			return super.onInterceptTouchEvent(ev);
		}

		float rawX = ev.getRawX();
		float rawY = ev.getRawY();

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downRawX = ev.getRawX();
			downRawY = ev.getRawY();
			moved = false;
		}

		// 防抖动的做法
		if (MotionEvent.ACTION_MOVE == ev.getAction()) {
			float dx = rawX - downRawX;
			float dy = rawY - downRawY;

			boolean dragStarted = tryStartDrag(ev, dx, dy);

			if (dragStarted) {

				if (longClickListener != null) {
					longClickListener.onDragStart(currentWindow);
				}

				invalidate();
			}

			return dragStarted;
		}

		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * True until the first onLayout, which hides the picture-in-picture.
	 */
	private boolean firstLayout;

	// 布局
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

		// 获得当前ViewGroup的宽
		int w = getMeasuredWidth();
		// Cell size is (size - (m-1)·gap - padding)/m. With w 1080, m 3, gap 4 and no padding, the
		// width is 357, and column 2 spans 722 to 1079.
		int h = getMeasuredHeight();

		// 计算出每个窗口的宽高
		liveWindowWidth = (w - (windowMode - 1) * (horizontalGap) - this.getPaddingLeft() - this.getPaddingRight())
				/ windowMode;
		liveWindowHeight = (h - (windowMode - 1) * (verticalGap) - this.getPaddingTop() - this.getPaddingBottom())
				/ windowMode;

		// Rebuilt on every layout with only visible non-picture-in-picture children, so hit tests
		// and swap targets cover just the current page.
		windows.clear();

		if (layoutPending) {

			// 正常的布局窗口
			for (int i = 0; i < getChildCount(); i++) {

				PlayItemContainer child = (PlayItemContainer) getChildAt(i);

				int vis = child.getVisibility();
				if (vis == View.VISIBLE) {

					// 画中画
					if (child.getWindowSerial() == 16) {

						// A third of the width, with height at 3/4 of that (w 1080 gives 360×270).
						// It is placed at the top-right of the visible area by adding the current
						// scroll.
						int mPipWidth = w / 3;
						int mPipHeight = (mPipWidth * 3) / 4;
						LogUtil.logVerbose("WindowGroup", "pipLayout.layout:" + "getScrollX():" + getScrollX() + " screenWidth:"
								+ w + "  mPipLayout.getMeasuredWidth():" + pipLayout.getMeasuredWidth());

						LogUtil.logVerbose("WindowGroup", "pipLayout.layout(" + (getScrollX() + w - mPipWidth) + ","
								+ getScrollY() + "," + (getScrollX() + w) + "," + (getScrollY() + mPipHeight) + ")");

						child.layout(this.getScrollX() + w - mPipWidth, getScrollY(), getScrollX() + w, getScrollY()
								+ mPipHeight);

						continue;
					}

					int l = this.getPaddingLeft() + (liveWindowWidth + horizontalGap) * child.getColumnIndex();
					int r = l + liveWindowWidth;
					int t = this.getPaddingTop() + (liveWindowHeight + verticalGap) * child.getRowIndex();
					int b = t + liveWindowHeight;

					child.setCGRect(new FloatRect(l, t, r, b));
					child.layout(l, t, r, b);

					LogUtil.logVerbose("WindowGroup", "child(" + child.getWindowSerial() + ")  ("
							+ child.getMeasuredWidth() + "," + child.getMeasuredHeight() + ")");

					windows.add(child);
				}
			}
		} else {
			// Keeps each child at its current bounds, including any offset left by a drag. The
			// picture-in-picture uses its measured size at the unscrolled top-right corner.
			for (int i = 0; i < getChildCount(); i++) {

				PlayItemContainer child = (PlayItemContainer) getChildAt(i);

				int vis = child.getVisibility();
				if (vis == View.VISIBLE) {

					// 画中画
					if (child.getWindowSerial() == 16) {
						child.layout(w - pipLayout.getMeasuredWidth(), 0, w, pipLayout.getMeasuredHeight());
						LogUtil.logVerbose("WindowGroup", "pipLayout.layout(" + (w - pipLayout.getMeasuredWidth()) + ",0," + w
								+ "," + pipLayout.getMeasuredHeight() + ")");
						continue;
					}

					// 这里没用计算，直接是重新的布局
					int l = child.getLeft();
					int r = child.getRight();
					int t = child.getTop();
					int b = child.getBottom();
					child.layout(l, t, r, b);

					windows.add(child);
				}
			}
		}

		// first time layout, hide the pip
		if (firstLayout) {
			// Depends on onFinishInflate having set pipLayout.
			firstLayout = false;
			pipLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 测量各窗口及画中画的大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures cells with the same formula onLayout uses and keeps the parent's spec modes.
		// The picture-in-picture gets the third-width size, which is also written into its layout
		// params.
		int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		int modeWidth = MeasureSpec.getMode(widthMeasureSpec);

		int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
		
		// 计算出每个窗口的宽高
		liveWindowWidth = (sizeWidth - (windowMode-1)*(horizontalGap)-this.getPaddingLeft()
				-this.getPaddingRight())/windowMode;
		liveWindowHeight = (sizeHeight - (windowMode-1)*(verticalGap)-this.getPaddingTop()
				-this.getPaddingBottom())/windowMode;
		
		// 计算画中画的大小
		final int width = sizeWidth / 3;
		final int height = (width * 3) / 4;
		
		for (int i = 0; i < getChildCount(); i++) {

			PlayItemContainer child = (PlayItemContainer) getChildAt(i);

			if (child.getWindowSerial() == 16) {
				// 画中画的宽,高约束
				measureChild(child,
						MeasureSpec.makeMeasureSpec(width, modeWidth),
						MeasureSpec.makeMeasureSpec(height, modeHeight));

				child.getLayoutParams().width = width;
				child.getLayoutParams().height = height;
			}else{
			
				// 其余窗口的宽高约束		
				measureChild(child, 
						MeasureSpec.makeMeasureSpec(liveWindowWidth, modeWidth),
						MeasureSpec.makeMeasureSpec(liveWindowHeight, modeHeight));
			}
		}

		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

		// 单窗口模式下滚动到当前页对应的窗口
			if (getWindowMode() == 1 && getCurrentPage() > 0) {
				if (currentWindow != null && currentWindow.getWindowSerial() != getCurrentPage()
						&& findWindowBySerial(getCurrentPage()) != null) {
					setCurrentWindow(findWindowBySerial(getCurrentPage()));
				}

				final PlayItemContainer view = findWindowBySerial(getCurrentPage());
				if (view != null) {
					final int width_ = getMeasuredWidth();
					final int height_ = getMeasuredHeight();

					final int columnIndex = view.getColumnIndex();
					final int rowIndex = view.getRowIndex();

					scrollTo((width_ + horizontalGap) * columnIndex, (rowIndex) * (height_ + verticalGap));
				}
			} else {
				scrollTo(0, 0);
			}
	}
	
	

	/**
	 * @param w
	 * @param h
	 * @param oldw
	 * @param oldh
	 * @see android.view.View#onSizeChanged(int, int, int, int)
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		LogUtil.logVerbose("WindowGroup", "--------------------------------------onSizeChanged");
	}

	/**
	 * Returns true while touch is enabled so the rest of the gesture keeps arriving. Drag handling
	 * is skipped during a horizontal scroll and paging is skipped during a drag. touchMode is
	 * reset only after all three handlers have seen the up event.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent e) {

		if (!this.isTouchEnable()) {
			return false;
		}

		// 选中的窗口不为空，且非横向滚动的时候
			if (currentWindow != null && touchMode != TouchMode.LANDSCAPE) {
				longClick(e);
			}

		// 非拖动且允许横向滚动的时候
		if (TouchMode.LONG != touchMode && allowScroll) {
			pageTouch(e);
		}

		// 单击事件
		if (currentWindow != null) {
			handlerClickEvent(e);
		}

		if (MotionEvent.ACTION_UP == e.getAction() || MotionEvent.ACTION_CANCEL == e.getAction()) {
			touchMode = TouchMode.NOMAL;
		}

		return true;
	}

	/**
	 * 设置是否允许横向滑动
	 * 
	 * @param allow
	 */
	public void setAllowScorll(boolean allow) {
		this.allowScroll = allow;
	}

	/**
	 * 设置当前页的索引
	 * 
	 * @param i
	 */
	public void setCurrentPage(int i) {
		this.currentPage = i;
	}

	/**
	 * 设置当前选中的窗口
	 * 
	 * @param view
	 */
	public void setCurrentWindow(PlayItemContainer view) {
		// if not currentWindow, set currentWindow
		if (view != null && view != this.currentWindow) {
			if (this.currentWindow != null) {
				this.currentWindow.setWindowSelected(false);
			}

			this.currentWindow = view;
			this.currentWindow.setWindowSelected(true);
		} else {
			view.setWindowSelected(true);
		}
	}

	/**
	 * 设置是否处于删除模式, 删除模式下拖动结束时不交换窗口
	 * 
	 * @param bln
	 */
	public void setDeleteable(boolean bln) {
		this.deleteable = bln;
	}

	/**
	 * 设置是否启动触屏
	 * 
	 * @param bln
	 */
	public void setIsTouchEnable(boolean bln) {
		touchEnabled = bln;
	}

	/**
	 * 设置前一个窗口模式
	 * 
	 * @param mode
	 */
	public void setLastWindowMode(int mode) {
		this.lastWindowMode = mode;
	}

	/**
	 * 设置窗口高
	 * 
	 * @param h
	 */
	public void setLiveWindowHeight(int h) {
		this.liveWindowHeight = h;
	}

	/***
	 * 设置窗口宽
	 * 
	 * @param width
	 */
	public void setLiveWindowWidth(int width) {
		this.liveWindowWidth = width;
	}

	/**
	 * 设置屏数
	 * 
	 * @param screenCount
	 */
	public void setScreenCount(final int screenCount) {
		this.screenCount = screenCount;
	}

	/***
	 * 设置窗口模数
	 * 
	 * @param mode
	 */
	public void setWindowMode(int mode) {

		// Turns touch off during the change and restores the previous setting on every exit path.
		// The change applies when the mode differs or the page is not 0, and modes outside 1..4
		// are ignored. currentPage is left as it is, so on page 1 switching to mode 2 shows
		// serials 4 to 7.
		boolean isTouchEnable = this.isTouchEnable();
		if (isTouchEnable) {
			this.setIsTouchEnable(false);
		}

		if ((mode != windowMode) || getCurrentPage() != 0) {
			if (mode < 1 || mode > 4) {
				this.setIsTouchEnable(isTouchEnable);
				return;
			}

			scrollTo(0, 0);
			layoutPending = true;
			windowMode = mode;

			updateChildVisibility();

			requestLayout();

			this.setIsTouchEnable(isTouchEnable);
		} else {
			this.setIsTouchEnable(isTouchEnable);
		}

	}

}
