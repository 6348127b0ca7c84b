/*
 * Keeps the selection as currentItem plus a pixel offset, scrollingOffset, and every movement goes
 * through doScroll, which turns offset into item steps. Finger drags call doScroll directly, while
 * flings, animated setCurrentItem and the final settle run a Scroller whose position onScrollStep
 * reads once per animation frame and feeds to doScroll as deltas. When a fling or animated scroll
 * ends, justify starts a second Scroller run that brings the offset to zero, and finishScrolling
 * then clears it and tells the scroll listeners. Item height is a fifth of the content height, and
 * onDraw lays the rows out around the vertical centre, shifted by the offset.
 */
package com.velvimex.hw.HD.ui.component.Wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. Dragging or flinging scrolls the items, and when the wheel stops it
 * settles on the item nearest the centre line. A cyclic wheel wraps from the last item to the
 * first. Changed listeners hear every step of the current item, scroll listeners the start and
 * end of each movement.
 */
public class WheelView extends View {

    /**
     * Rows that fit in the content height; getItemHeight divides by it and onMeasure asks for this
     * many rows.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int TEXT_SIZE_SP = 18;
    private static final int SCROLLING_DURATION = 400;
    /** A settling scroll shorter than this many pixels is skipped. */
    private static final int MIN_DELTA_FOR_SCROLLING = 1;

    private static final int CURRENT_TEXT_COLOR = 0xFF000000;
    private static final int ITEM_TEXT_COLOR = 0xFF999999;
    private static final int LINE_COLOR = 0xFFCCCCCC;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;

    /** How far the items are moved off their resting place, in pixels; positive is downwards. */
    private int scrollingOffset;
    /**
     * True from the first onScrollingStarted of a movement until finishScrolling, so listeners
     * hear one start and one finish per movement.
     */
    private boolean scrollingPerformed;
    /**
     * Set while the settling scroll runs, so that when it ends onScrollStep finishes the movement
     * instead of calling justify again.
     */
    private boolean justifying;
    /**
     * Y of the last applied touch position; it advances only by whole pixels applied, so fractions
     * dropped by the int cast carry into the next move.
     */
    private float lastTouchedY;
    /**
     * Scroller Y read at the previous step; each step applies the difference, so it is reset to 0
     * whenever a new Scroller run starts at 0.
     */
    private int lastScrollY;

    private Paint textPaint;
    private Paint linePaint;
    private Scroller scroller;
    private GestureDetector gestureDetector;

    private final List<OnWheelChangedListener> changedListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollListeners = new LinkedList<OnWheelScrollListener>();

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            onScrollStep();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
                getResources().getDisplayMetrics()));
        linePaint = new Paint();
        linePaint.setColor(LINE_COLOR);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to recognise the fling.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                justifying = false;
                // onScrollStep negates the scroller's movement, so the velocity is negated here to
                // keep a downward fling moving the items down; the bounds are effectively
                // unlimited and the wheel stops where the fling runs out.
                scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                scheduleStep();
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // The offset is cleared but currentItem is kept as it was.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * An index outside the items wraps round on a cyclic wheel and is ignored on any other.
     * Animated, the wheel scrolls there (the short way round when cyclic) with scroll events.
     */
    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            while (index < 0) {
                index += count;
            }
            // For example, with 10 items -3 becomes 7 and 12 becomes 2.
            index %= count;
        }
        if (index == currentItem) {
            return;
        }
        if (animated) {
            int itemsToScroll = index - currentItem;
            if (cyclic) {
                // Items to go the other way round. With 10 items, current 1 and target 9, the
                // direct way is 8 and around is 10 + 1 - 9 = 2, so the wheel moves 2 items back
                // and wraps from 0 to 9.
                int around = count + Math.min(index, currentItem) - Math.max(index, currentItem);
                if (around < Math.abs(itemsToScroll)) {
                    itemsToScroll = itemsToScroll < 0 ? around : -around;
                }
            }
            // The current offset is added so the run ends with the target centred and the offset
            // at zero; the item then changes step by step through doScroll.
            startScroll(itemsToScroll * getItemHeight() + scrollingOffset);
        } else {
            // Not animated, the item jumps at once and listeners hear a single change from the old
            // index to the new one.
            scrollingOffset = 0;
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changedListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangedListener(OnWheelChangedListener listener) {
        changedListeners.add(listener);
    }

    public void addScrollListener(OnWheelScrollListener listener) {
        scrollListeners.add(listener);
    }

    private int getItemHeight() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the height is 0, so the fallback of twice the text size is used; with 200
        // content pixels each item is 40.
        if (height >= VISIBLE_ITEMS) {
            return height / VISIBLE_ITEMS;
        }
        return (int) (textPaint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At least four digits wide, widened to the longest item text, plus one text size of
        // margin on each side.
        float textWidth = textPaint.measureText("0000");
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                textWidth = Math.max(textWidth, textPaint.measureText(adapter.getItem(i)));
            }
        }
        int width = (int) (textWidth + textPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        // Rows of twice the text size; resolveSize lets an exact parent size, or a smaller limit,
        // win.
        int height = (int) (textPaint.getTextSize() * 2) * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        int itemHeight = getItemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        // Lines above and below the slot of the current item.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so this shift places the middle of the glyphs on y.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        // One row beyond the visible half on each side is drawn so rows sliding in already show,
        // plus one more per whole item of offset, which at the ends of a non-cyclic wheel can
        // exceed an item.
        int half = VISIBLE_ITEMS / 2 + 1 + Math.abs(scrollingOffset) / itemHeight;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index %= count;
                if (index < 0) {
                    index += count;
                }
            } else if (index < 0 || index >= count) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            // The row lying within half an item of the centre line is drawn dark, the rest grey.
            textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? CURRENT_TEXT_COLOR : ITEM_TEXT_COLOR);
            canvas.drawText(adapter.getItem(index), centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are consumed even when disabled or without items, so touches do not reach views
        // below.
        if (!isEnabled() || adapter == null) {
            return true;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchedY = event.getY();
            // A touch stops any fling or animated scroll where it is, keeping the offset reached
            // so far.
            scroller.forceFinished(true);
            removeCallbacks(scrollStep);
            break;
        case MotionEvent.ACTION_MOVE:
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            int distance = (int) (event.getY() - lastTouchedY);
            if (distance != 0) {
                startScrolling();
                doScroll(distance);
                lastTouchedY += distance;
            }
            break;
        default:
            break;
        }
        // A fling carries on by itself; a plain release settles on the nearest item.
        if (!gestureDetector.onTouchEvent(event) && (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            justify();
        }
        return true;
    }

    /**
     * Moves the items by delta pixels. Each time the centre line passes half an item the current
     * item steps (wrapping when cyclic, stopping at the ends otherwise) and the changed listeners
     * hear of it.
     */
    private void doScroll(int delta) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        scrollingOffset += delta;
        // Example with itemHeight 40, currentItem 5 and offset 70: steps is 1, pos 4 and rest 30,
        // over half an item, so pos becomes 3 and steps 2 below; item 3 is set and the offset left
        // is 70 - 80 = -10.
        int steps = scrollingOffset / itemHeight;
        int pos = currentItem - steps;
        int rest = scrollingOffset % itemHeight;
        // A remainder up to half an item keeps pos; past half, the next item is nearer the centre
        // line and is taken below.
        if (Math.abs(rest) <= itemHeight / 2) {
            rest = 0;
        }
        if (cyclic) {
            if (rest > 0) {
                pos--;
                steps++;
            } else if (rest < 0) {
                pos++;
                steps--;
            }
            while (pos < 0) {
                pos += count;
            }
            pos %= count;
        } else if (pos < 0) {
            steps = currentItem;
            pos = 0;
        } else if (pos >= count) {
            steps = currentItem - count + 1;
            pos = count - 1;
        } else if (pos > 0 && rest > 0) {
            pos--;
            steps++;
        } else if (pos < count - 1 && rest < 0) {
            pos++;
            steps--;
        }
        // Saved because setCurrentItem clears the offset; it is restored below less the items
        // moved.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos, false);
        } else {
            invalidate();
        }
        scrollingOffset = offset - steps * itemHeight;
    }

    private void startScroll(int distance) {
        scroller.forceFinished(true);
        lastScrollY = 0;
        justifying = false;
        // The scroller runs from 0 to distance; onScrollStep applies its movement negated, so the
        // offset drops by distance.
        scroller.startScroll(0, 0, 0, distance, SCROLLING_DURATION);
        scheduleStep();
        startScrolling();
    }

    private void scheduleStep() {
        removeCallbacks(scrollStep);
        // The next step runs on the next animation frame; removing first keeps only one step
        // pending.
        postOnAnimation(scrollStep);
    }

    private void onScrollStep() {
        scroller.computeScrollOffset();
        int currY = scroller.getCurrY();
        // The offset moves opposite to the scroller, so a run toward a positive distance lowers
        // the offset.
        int delta = lastScrollY - currY;
        lastScrollY = currY;
        if (delta != 0) {
            doScroll(delta);
        }
        // Within a pixel of the end counts as done, so a run cannot linger on rounding.
        if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
            scroller.forceFinished(true);
        }
        // A fling or animated scroll is followed by a settling run, and the end of that settling
        // run finishes the movement.
        if (!scroller.isFinished()) {
            scheduleStep();
        } else if (justifying) {
            finishScrolling();
        } else {
            justify();
        }
    }

    /** Scrolls the rest of the way onto the current item, then ends the movement. */
    private void justify() {
        // An offset of one pixel or less gets no run and finishScrolling clears it; an offset of
        // 15 starts a run to 15 whose steps bring the offset to 0.
        if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
            scroller.forceFinished(true);
            lastScrollY = 0;
            justifying = true;
            scroller.startScroll(0, 0, 0, scrollingOffset, SCROLLING_DURATION);
            scheduleStep();
        } else {
            finishScrolling();
        }
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        // Drops any leftover pixel so the current item rests exactly on the centre line.
        scrollingOffset = 0;
        invalidate();
        // Cleared before the listeners run, so one that starts a new animated move gets its own
        // start and finish.
        boolean wasScrolling = scrollingPerformed;
        scrollingPerformed = false;
        if (wasScrolling) {
            for (OnWheelScrollListener listener : scrollListeners) {
                listener.onScrollingFinished(this);
            }
        }
    }
}
