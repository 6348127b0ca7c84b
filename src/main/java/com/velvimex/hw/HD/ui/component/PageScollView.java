/*
 * Turns a horizontal scroll view into a pager: pages go into its first child, a LinearLayout, each
 * one page wide, and a released drag snaps to the next, previous or same page. baseOffset is the
 * scroll position of the current page's left edge and moves together with currentPage.
 * dispatchTouchEvent runs a 200 ms long-press timer that, once fired, stops interception of moves
 * so a child keeps them. setScrollable(false) turns paging off and swallows touches on the
 * container.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.velvimex.hw.HD.base.util.LogUtil;

public class PageScollView extends HorizontalScrollView {
    private String tag = "PageScollView";

    /**
     * Distance in pixels the release must be past the current page's left edge, in either
     * direction, to change page.
     */
    private int flingThreshold = 200;

    private int pageCount;

    /**
     * screenWidth starts as the display width and is replaced by the measured width in
     * layoutPages; it serves as the page width for sizes and offsets.
     */
    private int baseOffset, screenHeight, screenWidth;

    private int currentPage = 0;

    private LinearLayout pageContainer;

    private boolean containerReady;

    private float downX, downY, moveX, moveY;

    private boolean isLongClick = false;

    public PageScollView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        DisplayMetrics dm = ctx.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public interface OnPageSelectedListener {
        public void onPageSelected(int whichPage);
    }

    private OnPageSelectedListener pageListener;

    private void smoothScrollOffset(int offset) {
        smoothScrollTo(baseOffset + offset, 0);
    }

    private int getBaseScrollX() {
        int scrollX = getScrollX();
        scrollX = scrollX - baseOffset;
        return scrollX;
    }

    /**
     * Called from onSizeChanged and reads pageContainer, so addPage must have run first;
     * baseOffset is recomputed from currentPage, e.g. page 2 at width 1080 gives 2160.
     */
    public void layoutPages(int width) {

        setWidth(width);
        baseOffset = screenWidth * currentPage;
        for (int i = 0; i < pageContainer.getChildCount(); i++) {
            View v = pageContainer.getChildAt(i);
            v.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, LayoutParams.MATCH_PARENT));
        }
    }

    public void addPage(View page) {
        addPage(page, -1);
    }

    /**
     * The first call caches child 0, which must be a LinearLayout, as the container; position -1
     * appends, any other value inserts at that index.
     */
    public void addPage(View page, int position) {
        if (!containerReady) {
            pageContainer = (LinearLayout) getChildAt(0);
            containerReady = true;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, LayoutParams.MATCH_PARENT);
        if (position == -1) {
            pageContainer.addView(page, params);
        } else {
            pageContainer.addView(page, position, params);
        }
        pageCount++;
    }

    private Handler handler = new Handler();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = event.getX();
            downY = event.getY();
            // If the finger stays within 50 px on both axes for 200 ms, the runnable marks a long
            // press; a larger move or the release cancels it.
            handler.postDelayed(longClickRunnable, 200);
            LogUtil.logInfo("mIsLongClick", "---MotionEvent.ACTION_DOWN----------" + isLongClick);
            break;
        case MotionEvent.ACTION_MOVE:
            moveX = event.getX();
            moveY = event.getY();
            if ((Math.abs(moveX - downX) > 50) || Math.abs(moveY - downY) > 50) {
                handler.removeCallbacks(longClickRunnable);
                LogUtil.logInfo("mIsLongClick", "---MotionEvent.ACTION_MOVE----------" + isLongClick);
            }
            break;
        case MotionEvent.ACTION_UP:
            handler.removeCallbacks(longClickRunnable);
            LogUtil.logInfo("mIsLongClick", "---MotionEvent.ACTION_UP----------" + isLongClick);

            // The flag is reset before the super dispatch, so the release itself is handled with
            // isLongClick false.
            if (isLongClick) {
                isLongClick = false;
            }
            break;
        }
        LogUtil.logInfo(tag, "---dispatchTouchEvent----------");
        return super.dispatchTouchEvent(event);
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        LogUtil.logInfo(tag, "mIsLongClick------onInterceptTouchEvent----------" + isLongClick);
        // During a long press, moves are not intercepted and reach the child under the finger
        // instead of scrolling the pages.
        if (MotionEvent.ACTION_MOVE == event.getAction() && isLongClick) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutPages(getMeasuredWidth());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return super.onTouchEvent(event);
        }
        int lastPageStartX;
        int action = event.getAction();
        final int pageWidth = getWidth();
        switch (action) {
        case MotionEvent.ACTION_CANCEL:
            LogUtil.logInfo("pageIndex", "-------------------ACTION_CANCEL");
            break;
        case MotionEvent.ACTION_UP:
            // 松手时自行完成翻页，不交给父类处理
            if ((currentPage == 0 && moveX - downX > 0)
                    || (currentPage == pageCount - 1 && moveX - downX < 0)) {
                return true;
            }
            // E.g. page width 1080 on page 1 (baseOffset 1080) released at scrollX 1350 gives 270,
            // above 200, so the view scrolls to 2160 and becomes page 2; at scrollX 1000 the value
            // is -80, so it snaps back to 1080 without notifying the listener.
            lastPageStartX = this.getBaseScrollX();
            if (lastPageStartX > flingThreshold) {
                // The scroll target is taken from baseOffset before it is advanced, so these two
                // lines must stay in this order.
                smoothScrollOffset(screenWidth);
                baseOffset += screenWidth;
                if (currentPage <= pageCount)
                    currentPage++;

            } else if (lastPageStartX > 0) {
                smoothScrollOffset(0);
                return true;
            } else if (lastPageStartX > -flingThreshold) {
                smoothScrollOffset(0);
                return true;
            } else {
                smoothScrollOffset(-screenWidth);
                baseOffset -= screenWidth;
                if (currentPage > 0)
                    currentPage--;
            }
            LogUtil.logInfo("pageIndex", "-------------------" + currentPage);
            if (pageListener != null) {
                pageListener.onPageSelected(currentPage);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setIPageSelected(OnPageSelectedListener curPage) {
        pageListener = curPage;
    }

    private boolean scrollable = true;

    /**
     * Reads pageContainer, so call it after the first addPage; when disabled, the container's
     * listener consumes every touch it receives.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        if (this.scrollable) {
            pageContainer.setOnTouchListener(null);
        } else {
            pageContainer.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }

    public void setSelectPage(int selectPage) {
        // Indices below zero or above the child count are ignored; otherwise currentPage and
        // baseOffset are set directly and the listener is told even if the page did not change.
        if (selectPage < 0 || selectPage > pageContainer.getChildCount()) {
            return;
        }
        currentPage = selectPage;
        baseOffset = screenWidth * selectPage;
        smoothScrollOffset(0);
        if (pageListener != null) {
            pageListener.onPageSelected(selectPage);
        }
    }

    public void setWidth(int width) {
        this.screenWidth = width;
    }

    private Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
        }

    };
}
