/*
 * Arranges ViewItemContainer children as a square grid of video windows, and lets the user
 * long-press one, drag it and drop it on another to swap their slots. The grid is always cut into
 * 4x4 cells from the measured size, and windowMode sets how many cells per side are shown and
 * usable. onMeasure sizes the layout and its background to windowMode cells. onLayout places each
 * container at its row and column and records that home rectangle (CRect), which the touch code
 * uses for hit tests. dispatchTouchEvent detects the long press, onTouchEvent drags the window,
 * and the release either swaps the two windows or animates the dragged one back.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.entity.FloatRect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FlowWindowLayout extends ViewGroup {
    /**
     * Cells per side of the visible grid. It stays 0 until setWindowMode or updateWindowMode runs,
     * so until then the layout measures itself as 0x0.
     */
    private int windowMode; // 播放窗口模式，ex:四画面，九画面，十六画面
    /**
     * One quarter of the padded width, recomputed in both onMeasure and onLayout.
     */
    private int mCellWidth; // 窗口宽度
    private int mCellHeight; // 窗口高度
    /**
     * The one child that is not a ViewItemContainer, sized to the whole visible grid. onLayout
     * uses it without a null check, so the layout needs such a child.
     */
    private View mBackgroundView;
    /**
     * Visible containers, rebuilt on every onLayout in child order; it is the only list the hit
     * tests search.
     */
    private List<ViewItemContainer> mLayoutContainerList = new ArrayList<ViewItemContainer>();
    private ViewItemContainer mSelectedContainer; // 当前选中的view
    private ViewItemContainer mLastSelectedContainer; // 前一个选中的view
    /**
     * Set by setWindowMode when the mode changes. onLayout then snaps every container back to its
     * grid slot once and clears the flag; otherwise it keeps current positions, so a dragged
     * window is not pulled back mid-drag.
     */
    private boolean mneedremeasure = true; // 重新布局标记
    /**
     * Width from the last onMeasure, which onLayout uses instead of its own bounds.
     */
    private int mLiveWindowWidth = -1;
    /**
     * Raw screen coordinates of ACTION_DOWN, used for the 50 px slop checks.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Raw coordinates of the previous event; onTouchEvent moves the window by the difference.
     */
    private float mLastX;
    private float mLastY;
    /**
     * Container under the dragged window's centre, flagged replaceable; null when the centre is
     * over no valid slot.
     */
    private ViewItemContainer mSwappedContainer;

    private Handler mHandler = new Handler();
    private boolean mIsLongClick;
    /**
     * Posted 200 ms after a DOWN on a valid window. If it runs before the finger moves more than
     * 50 px or lifts, the touch becomes a drag.
     */
    private Runnable mLongPressRunnable = new Runnable() {

        @Override
        public void run() {
            mIsLongClick = true;

            if (mSelectedContainer != null) {
                // 长按放大
                mSelectedContainer.bringToFront();
                mSelectedContainer.animateScaleUp();
            }
        }
    };

    public FlowWindowLayout(Context context) {
        super(context);
    }

    public FlowWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowWindowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogUtil.logVerbose("FlowWindowLayout", " getChildCount()------------------------------" + this.getChildCount());
        // Row and column come from the child index. Index 0 fills a 1x1 grid, 1-3 complete 2x2,
        // 4-8 complete 3x3 and 9-15 complete 4x4, and any non-container child also takes an index.
        // The default case handles indices whose ring fills in row order: i=6 gives
        // ceil(sqrt(7))=3, row 6/3=2, column 0, and i=11 gives ceil(sqrt(12))=4, row 2, column 3.
        // Cases 4, 5, 9 and 10 place the first cells of each new column, which the formula would
        // put elsewhere (i=4 would land on 1,1).
        for (int i = 0; i < this.getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewItemContainer) {

                ViewItemContainer item = (ViewItemContainer) getChildAt(i);
                // Every container starts unusable; setWindowMode later enables those inside the
                // grid.
                item.setUseable(false);
                item.setVisibility(View.VISIBLE);
                switch (i) {
                case 0:
                    item.setRowIndex(0);
                    item.setColumnIndex(0);
                    break;
                case 4:
                    item.setRowIndex(0);
                    item.setColumnIndex(2);
                    break;
                case 5:
                    item.setRowIndex(1);
                    item.setColumnIndex(2);
                    break;
                case 9:
                    item.setRowIndex(0);
                    item.setColumnIndex(3);
                    break;
                case 10:
                    item.setRowIndex(1);
                    item.setColumnIndex(3);
                    break;
                default:
                    int columns = (int) Math.ceil(Math.sqrt(i + 1));
                    item.setRowIndex((int) (i / columns));
                    item.setColumnIndex(i % columns);
                    break;
                }
                int page = i / 16;
                // The serial starts equal to the child index; swapWindow exchanges serials along
                // with slots.
                item.setWindowSerial(i);

                item.setOnDeleteListener(new ViewItemContainer.OnDeleteListener() {
                    @Override
                    public void onDelete() {
                        // Clearing a window can change the grid size, because the mode follows the
                        // furthest window that still holds data.
                        updateWindowMode();
                    }
                });
            }
            else {
                mBackgroundView = getChildAt(i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Height comes from the parent's measurement and width from onMeasure, not from l, t, r,
        // b. For example, width 800 and height 600 with no padding give 200x150 cells.
        int wid = mLiveWindowWidth;
        int hei = ((ViewGroup) this.getParent()).getMeasuredHeight();

        this.mCellWidth = (wid - this.getPaddingLeft() - this.getPaddingRight()) / 4;
        this.mCellHeight = (hei - this.getPaddingTop() - this.getPaddingBottom()) / 4;

        // The background spans windowMode cells each way from the top-left; mode 2 with 200x150
        // cells gives 400x300.
        this.mBackgroundView.layout(0, 0, windowMode * mCellWidth, windowMode * mCellHeight);

        this.mLayoutContainerList.clear();

        LogUtil.logVerbose("FlowWindowLayout", "-------------------------------mneedremeasure:" + mneedremeasure);
        // Slot position is left = cellWidth*column and top = paddingTop + cellHeight*row. Row 1,
        // column 2 with 200x150 cells and no padding gives (400,150)-(600,300).
        if (mneedremeasure) {
            mneedremeasure = false;
            // 重新布局，采用grid布局
            int childcount = this.getChildCount();
            for (int i = 0; i < childcount; i++) {
                if (this.getChildAt(i) instanceof ViewItemContainer) {
                    ViewItemContainer childview = (ViewItemContainer) this.getChildAt(i);
                    if (childview.getVisibility() != View.VISIBLE)
                        continue;
                    LogUtil.logVerbose("FlowWindowLayout", "-----------------width--height:" + childview.getMeasuredWidth() + "----"
                            + childview.getMeasuredHeight());
                    int childleft = this.mCellWidth * childview.getColumnIndex();
                    int childright = this.mCellWidth + childleft;

                    int childtop = this.getPaddingTop() + mCellHeight * childview.getRowIndex();

                    int childbottom = this.mCellHeight + childtop;

                    // 从左到右 从上到下
                    childview.setCGRect(childleft, childtop, childright, childbottom);

                    // 重新布局
                    childview.layout(childleft, childtop, childright, childbottom);
                    this.mLayoutContainerList.add(childview);
                }
            }
        }
        else {
            // Re-applies each container's current bounds, so a window moved by moveSelectedView
            // stays under the finger through layout passes.
            int childcount = this.getChildCount();
            for (int i = 0; i < childcount; i++) {
                if (this.getChildAt(i) instanceof ViewItemContainer) {
                    ViewItemContainer childview = (ViewItemContainer) this.getChildAt(i);
                    if (childview.getVisibility() != View.VISIBLE)
                        continue;

                    // 采用之前的位置
                    childview.layout(childview.getLeft(), childview.getTop(), childview.getRight(), childview.getBottom());
                    this.mLayoutContainerList.add(childview);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);

        mLiveWindowWidth = width;
        mCellWidth = (mLiveWindowWidth - this.getPaddingLeft() - this.getPaddingRight()) / 4;
        mCellHeight = (height - this.getPaddingTop() - this.getPaddingBottom()) / 4;

        LogUtil.logVerbose("FlowWindowLayout", "-----------------mLiveWindowWidth--mLiveWindowHeight:" + mCellWidth + "----"
                + mCellHeight);

        // 测量所有控件
        for (int i = 0; i < getChildCount(); i++) {
            View childview = getChildAt(i);
            // Containers are forced to exactly one cell, and the background to windowMode cells,
            // whatever size the parent offered.
            if (childview instanceof ViewItemContainer) {
                ((ViewItemContainer) getChildAt(i)).measure(MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY));
            }
            else {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mCellWidth * windowMode, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mCellHeight * windowMode, MeasureSpec.EXACTLY));
            }
        }

        // The layout reports only windowMode cells each way; 3 cells of 200x150 give 600x450, and
        // the rest of the offered space stays unused.
        super.onMeasure(MeasureSpec.makeMeasureSpec(mCellWidth * windowMode, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mCellHeight * windowMode, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     *
     * 以下触摸手势判断
     *
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtil.logVerbose("FlowWindowLayout", "------------------------------dispatchTouchEvent------------------");
        float curX;
        float curY;

        // Raw screen coordinates track movement. The hit test below uses view-local getX/getY
        // because CRects are in this layout's coordinates.
        curX = ev.getRawX();
        curY = ev.getRawY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            LogUtil.logVerbose("FlowWindowLayout", "------------------------------dispatchTouchEvent------------------[DOWN]");
            mDownX = curX;
            mDownY = curY;
            mLastX = curX;
            mLastY = curY;

            // The previous selection loses its replaceable highlight on each new touch.
            mLastSelectedContainer = mSelectedContainer;

            int touchX = (int) ev.getX();
            int touchY = (int) ev.getY();

            mSelectedContainer = calcTouchLinearLayout(touchX, touchY);
            if (null != mLastSelectedContainer) {
                // 选中的状态
                mLastSelectedContainer.setReplaceable(false);
            }

            // 判断触摸事件以后响应长按，短按，移动事件
            if (null != mSelectedContainer) {
                int row = mSelectedContainer.getRowIndex();
                int column = mSelectedContainer.getColumnIndex();

                // A window outside the visible grid cannot be picked; for example, row 2 is
                // rejected when the mode is 2.
                if (row >= windowMode || column >= windowMode) {
                    mSelectedContainer = null;
                }
                else {

                    // The long press fires after 200 ms unless a MOVE or UP cancels it first.
                    mHandler.postDelayed(mLongPressRunnable, 200);
                }
            }
            break;
        case MotionEvent.ACTION_MOVE:
            LogUtil.logVerbose("FlowWindowLayout", "------------------------------dispatchTouchEvent------------------[MOVE]");
            if (!mIsLongClick) {
                float x1 = ev.getRawX();
                float y1 = ev.getRawY();

                // Moving more than 50 px on either axis before the long press fires cancels it, so
                // no drag can start from this touch.
                if (Math.abs(x1 - mDownX) > 50 || Math.abs(y1 - mDownY) > 50) {
                    mHandler.removeCallbacks(mLongPressRunnable);
                }

                // Also accepts the long press from a MOVE that arrives 200 to 400 ms after DOWN
                // within the slop, in case the posted runnable has not run yet.
                mIsLongClick = isLongPressGesture(ev);
                if (mIsLongClick) {
                    mHandler.removeCallbacks(mLongPressRunnable);

                    if (mSelectedContainer != null) {

                        // 长按放大
                        mSelectedContainer.bringToFront();
                        mSelectedContainer.animateScaleUp();
                    }
                    else {
                        // Without a selected window there is nothing to drag, so the flag is
                        // dropped.
                        mIsLongClick = false;
                    }
                }
            }

            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // 取消长按
            mHandler.removeCallbacks(mLongPressRunnable);
            LogUtil.logVerbose("FlowWindowLayout", "--------------------dispatchTouchEvent-------------[UP]:-------mIsLongClick");
            // On release after a long press, the window shrinks and then either exchanges slots
            // with the target under its centre or glides back to its own CRect.
            if (mIsLongClick) {
                if (null != mSelectedContainer) {
                    // 缩小选中的窗口
                    mSelectedContainer.animateScaleDown();
                    if (null != mSwappedContainer) {
                        swapWindow(mSelectedContainer, mSwappedContainer);
                    }
                    else {
                        mSelectedContainer.animateToCRect();
                    }
                }
                mIsLongClick = false;
            }
            break;
        }
        // Always passes the event on, so children and onTouchEvent still receive it.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float xMove;
        float curX;
        float curY;

        curX = ev.getRawX();
        curY = ev.getRawY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:

            // Claiming DOWN makes this view receive the following MOVE and UP events when no child
            // takes the gesture.
            return true;

        case MotionEvent.ACTION_MOVE:

            // Delta since the previous event; raw x 310 after 300 moves the window 10 px right.
            // mLastX/mLastY are updated even when no drag is active, so the first drag step does
            // not jump.
            xMove = curX - mLastX;
            float yMove = curY - mLastY;
            if (mIsLongClick && true) {

                moveSelectedView((int) xMove, (int) yMove);
            }
            mLastX = curX;
            mLastY = curY;

            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP: // 抬起窗口（停止拖动）
            // dispatchTouchEvent has already dropped the dragged window. Runs on every UP/CANCEL,
            // whether or not a drag took place.
            mBackgroundView.bringToFront();
            break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Returns the first visible container, other than the dragged one, whose home rect strictly
     * contains pt and whose slot lies inside the grid; otherwise null. Because the bounds are
     * strict, a centre exactly on a cell edge (x=400 between 200-wide cells) finds no target.
     */
    private ViewItemContainer findSwapTarget(int[] pt) {
        ViewItemContainer swapTarget = null;
        ViewItemContainer item;

        Iterator<ViewItemContainer> iterator = mLayoutContainerList.iterator();
        while (iterator.hasNext()) {
            item = (ViewItemContainer) iterator.next();
            if (item != mSelectedContainer && pt[0] > item.getCRect().getLeft() && pt[0] < item.getCRect().getRight()
                    && pt[1] > item.getCRect().getTop() && pt[1] < item.getCRect().getBottom()) {
                // must not large than windowMode
                if (item.getRowIndex() < this.windowMode && item.getColumnIndex() < windowMode)
                    return item;
            }
        }

        return swapTarget;
    }

    // 判断手势为长按还是短按
    private boolean isLongPressGesture(MotionEvent ev) {
        // Returns true only when the finger is within 50 px of DOWN and between 200 and 400 ms
        // have passed, both ends exclusive; after 400 ms it returns false and the posted runnable
        // decides.
        float x1 = ev.getRawX();
        float y1 = ev.getRawY();

        if (Math.abs(mDownX - x1) > 50 || Math.abs(mDownY - y1) > 50) {
            return false;
        }
        if (ev.getEventTime() - ev.getDownTime() > 200 && ev.getEventTime() - ev.getDownTime() < 400) {
            return true;
        }

        return false;
    }

    // 移动选择的view
    private int[] moveSelectedView(int moveX, int moveY) {
        // Shifts the window by the delta and keeps its measured size; mSelectedContainer must be
        // non-null.
        int left = mSelectedContainer.getLeft() + moveX;
        int right = left + mSelectedContainer.getMeasuredWidth();
        int top = mSelectedContainer.getTop() + moveY;
        int bottom = top + mSelectedContainer.getMeasuredHeight();
        this.mSelectedContainer.layout(left, top, right, bottom);

        // The window's centre, not the finger, picks the swap target.
        int touchX = (left + right) / 2;
        int touchY = (top + bottom) / 2;
        mSelectedContainer.invalidate();
        int[] pt = { touchX, touchY };

        ViewItemContainer swapTarget;
        swapTarget = findSwapTarget(pt);

        // Only one container is highlighted at a time: the old target is cleared before the new
        // one (possibly the same one, or null) is set.
        if (mSwappedContainer != null)
        {
            // 选中的状态
            mSwappedContainer.setReplaceable(false);
        }

        mSwappedContainer = swapTarget;

        if (mSwappedContainer != null)
        {
            // 选中的状态
            mSwappedContainer.setReplaceable(true);
        }

        return pt;
    }

    // 计算触摸点所在的窗口
    private ViewItemContainer calcTouchLinearLayout(int x, int y) {
        ViewItemContainer container = null;
        // In single-window mode nothing can be selected, so no drag can start. Bounds are
        // inclusive here, so a touch on a shared edge picks the container listed first.
        if (windowMode != 1) {
            Iterator<ViewItemContainer> iterator = mLayoutContainerList.iterator();
            while (iterator.hasNext()) {
                container = (ViewItemContainer) iterator.next();
                FloatRect rect = container.getCRect();
                LogUtil.logVerbose("FlowWindowLayout", "calcTouchLinearLayout:坐标值(" + container.getRowIndex() + ", "
                        + container.getColumnIndex() + ")");
                LogUtil.logVerbose("FlowWindowLayout", "calcTouchLinearLayout:(" + rect.getLeft() + ", " + rect.getTop() + ", "
                        + rect.getRight() + ", " + rect.getBottom() + ")");

                if (x >= rect.getLeft() && x <= rect.getRight() && y >= rect.getTop() && y <= rect.getBottom()) {

                    return container;
                }
            }
        }
        return null;
    }

    private void swapWindow(ViewItemContainer curContainer, ViewItemContainer targetContainer) {
        int swappedRowIndex = curContainer.getRowIndex();
        int swappedColIndex = curContainer.getColumnIndex();
        int swappedSerial = curContainer.getWindowSerial();

        // Copies the dragged window's slot rect before its fields are overwritten with the
        // target's.
        FloatRect swappedRect = new FloatRect(curContainer.getCRect().getLeft(), curContainer.getCRect().getTop(),
                curContainer.getCRect().getRight(), curContainer.getCRect().getBottom());

        // Raises the target above the other windows while both animate to their new slots.
        targetContainer.bringToFront();
        LogUtil.logVerbose("FlowWindowLayout", "-----------------------------------bringToFront");
        targetContainer.setReplaceable(false);

        // 交换view
        curContainer.setWindowSerial(targetContainer.getWindowSerial());
        // Serial, row, column and home rect move together, so the hit tests, onLayout and
        // updateWindowMode see consistent slots.
        curContainer.setColumnIndex(targetContainer.getColumnIndex());
        curContainer.setRowIndex(targetContainer.getRowIndex());
        curContainer.setCGRect(targetContainer.getCRect());

        targetContainer.setWindowSerial(swappedSerial);
        targetContainer.setColumnIndex(swappedColIndex);
        targetContainer.setRowIndex(swappedRowIndex);
        targetContainer.setCGRect(swappedRect);

        curContainer.animateToCRect();
        targetContainer.animateToCRect();
        // Cleared so the next drag starts with no target.
        mSwappedContainer = null;
        LogUtil.logVerbose("FlowWindowLayout", "-----------------------------------swapWindow End");
        // 更新屏幕数量
        updateWindowMode();
    }

    public void updateWindowMode() {
        // The mode is the side of the smallest square grid holding every window with data:
        // max(row, column) + 1. Data in (0,0) and (1,2) gives 3; if no window holds data, the
        // result is -1 + 1 = 0.
        int lastRow = -1;
        int lastColumn = -1;
        for (int i = 0; i < this.getChildCount(); i++) {
            View view = this.getChildAt(i);
            if (view instanceof ViewItemContainer) {
                ViewItemContainer item = (ViewItemContainer) view;
                if (item.getData() != null) {
                    if (item.getRowIndex() > lastRow) {
                        lastRow = item.getRowIndex();
                    }
                    if (item.getColumnIndex() > lastColumn) {
                        lastColumn = item.getColumnIndex();
                    }
                }
            }
        }
        int mode = Math.max(lastRow, lastColumn) + 1;
        setWindowMode(mode);
    }

    public void setWindowMode(int mode) {
        // Does nothing when the mode is unchanged, so the forced grid re-layout and the usable
        // flags change only on a real change.
        if (this.windowMode != mode) {
            mneedremeasure = true;// 改变显示状态重新布局
            this.windowMode = mode;
            for (int i = 0; i < this.getChildCount(); i++) {
                View view = this.getChildAt(i);
                if (view instanceof ViewItemContainer) {
                    ViewItemContainer item = (ViewItemContainer) view;
                    // Usable means inside the mode x mode square; mode 2 enables rows and columns
                    // 0-1 only.
                    if (item.getColumnIndex() < mode && item.getRowIndex() < mode) {
                        item.setUseable(true);
                    }
                    else {
                        item.setUseable(false);
                    }
                }
            }
            this.requestLayout();
        }
    }
}
