/*
 * Lays its child views side by side as full-width pages and lets the user drag horizontally
 * between them, settling on a page when the finger lifts. dispatchTouchEvent sees every event
 * before the children do, records where and when the gesture went down, and raises isFlinging on a
 * quick horizontal move. Once isFlinging is set, onInterceptTouchEvent takes the rest of the
 * gesture, so onTouchEvent can drag with handleMove and settle with snapToPage. onMeasure takes
 * the page width from the width spec, and onLayout places child i at i page widths.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.velvimex.hw.HD.base.util.LogUtil;

public class WindowPageScrollView extends ViewGroup {

    private String TAG = "WindowPageScrollView";
    /**
     * Width of one page in pixels. Each onMeasure replaces it with the measured width, so page i
     * starts at scroll offset i * pageWidth.
     */
    private int pageWidth;
    private int currentPage = 0;
    private int pageOffset;
    private Scroller scroller;

    /**
     * downX and downTime are recorded on ACTION_DOWN for fling detection. lastX is the x of the
     * previous event, so each move scrolls by the step since then.
     */
    private float downX;
    private float lastX;
    private float downY;

    private long downTime;
    /**
     * Set once a gesture moves more than 50 px horizontally within 300 ms of going down, and
     * cleared on ACTION_UP or ACTION_CANCEL. While it is set, the children lose the gesture.
     */
    private boolean isFlinging;
    private PageSelectedListener pageSelectedListener;

    /**
     * When false, touch handling falls through to the ViewGroup defaults and the pages do not
     * follow the finger.
     */
    private boolean scrollable = true;

    public WindowPageScrollView(Context context) {
        super(context);
        initScroller(context);
    }

    public WindowPageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    public WindowPageScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller(context);
    }

    private void scrollToOffset(int currentPage) {
        scrollTo(pageOffset + currentPage, 0);
    }

    private void initScroller(Context context) {
        scroller = new Scroller(context);
    }

    /**
     * Uses wall-clock time rather than the event's timestamp. Example: down at x=400 and a move to
     * x=330 80 ms later gives 70 > 50 within 300 ms, so the gesture counts as a fling; the same
     * move 400 ms later does not.
     */
    private boolean checkFling(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        long time = System.currentTimeMillis();
        if (Math.abs(downX - x) > 50 && (time - downTime) <= 300) {
            isFlinging = true;
            return true;
        } else {
            return false;
        }
    }

    /**
     * delta is positive when the finger moves left, which scrolls toward higher pages. The edge
     * checks compare the scroll position for exact equality with the first or last page's start.
     */
    private void handleMove(MotionEvent event) {
        int currentX = getScrollX();

        float delta = lastX - event.getX();
        lastX = event.getX();
        if (currentPage == 0 && getScrollX() == 0 && delta < 0 ) {
            LogUtil.logVerbose(TAG, "in first page canot scroll from left to right");
        } else if (currentPage == (getChildCount() - 1) && getScrollX() == pageWidth * currentPage && delta > 0) {
            LogUtil.logVerbose(TAG, "in first page canot scroll from right to left");
        } else {
            scrollBy((int) (delta), 0);
        }
    }

    /**
     * Moves at most one page per release. If the view sits more than a third of a page from the
     * current page's start, it goes one page in the direction of the offset, clamped to the child
     * range. Example: pageWidth 900, currentPage 1 and scrollX 1250 give an offset of 350 > 300,
     * so page 2 is chosen; scrollX 1100 stays on page 1.
     */
    private void snapToPage(MotionEvent event) {
        int scrollX = getScrollX();
        int center = this.currentPage  * pageWidth;
        int delta = scrollX - center;

        int snapToPage = this.currentPage;
        if (Math.abs(scrollX - center) > pageWidth / 3) {
            if (delta > 0) {
                snapToPage = this.currentPage + 1;
            } else {
                snapToPage = this.currentPage - 1;
            }
        }

        if (snapToPage < 0) {
            snapToPage = 0;
        }

        if (snapToPage >= getChildCount()) {
            snapToPage = getChildCount() - 1;
        }

        boolean notify = false;
        if (snapToPage != this.currentPage) {
            notify = true;
            this.currentPage = snapToPage;
        }
        // Jumps without animation. The listener is told only after the scroll, and only when the
        // page changed.
        scrollTo(this.currentPage * pageWidth, 0);

        if (pageSelectedListener != null && notify) {
            pageSelectedListener.onPageSelected(this.currentPage);
        }

    }

    @Override
    public void computeScroll() {
        // Applies the Scroller's position each frame while an animation runs, and requests another
        // frame until it finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void addPage(View view) {
        addView(view);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollable) {
            // Runs before the children receive the event, so the down position and the fling state
            // are known even when a child consumes the gesture.
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downTime = System.currentTimeMillis();
                    this.downX = ev.getX();
                    this.downY = ev.getY();
                    lastX = downX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isFlinging) {
                        checkFling(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isFlinging = false;
                    break;
            }
            return super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return false;
        } else if (isFlinging) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        // Each child gets exactly one page width at the full measured height, whatever width it
        // measured itself.
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).layout(i * pageWidth, 0, (i + 1) * pageWidth, getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        LogUtil.logVerbose(TAG, "onMeasure:" + width + "," + height);
        this.pageWidth = width;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        // Re-aligns to the current page so that a resize keeps the same page in view.
        scrollTo(currentPage * pageWidth, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                snapToPage(event);
                break;
            // A cancelled gesture returns to the current page without notifying the listener.
            case MotionEvent.ACTION_CANCEL:
                scrollTo(currentPage * pageWidth, 0);
                break;
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void setIPageSelected(PageSelectedListener listener) {
        this.pageSelectedListener = listener;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Notifies the listener even when position equals the current page.
     */
    public void setSelectPage(int position) {
        this.currentPage = position;
        this.pageOffset = pageWidth * position;
        scrollToOffset(position);
        if (pageSelectedListener != null) {
            pageSelectedListener.onPageSelected(position);
        }
    }

    /**
     * The next onMeasure replaces this value with the measured width.
     */
    public void setWidth(int width) {
        this.pageWidth = width;
    }

    public interface PageSelectedListener {
        void onPageSelected(int position);
    }
}
