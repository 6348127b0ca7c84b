/*
 * Touch events pass through onInterceptTouchEvent, which claims a vertical drag only when the list
 * sits at the matching end, then onTouchEvent hands each move to pullEvent. pullEvent scrolls this
 * layout by half the pull and switches state between pull and release. Lifting the finger either
 * opens a refresh or scrolls back. Every step shares state, currentMode and the scroll offset, and
 * updateTexts must follow each state change to keep labels and progress bars in step. Animated
 * moves go through smoothScrollTo, whose Scroller computeScroll advances frame by frame.
 * createRefreshableView runs inside this constructor, before any subclass field initialisers have
 * run.
 */
package com.velvimex.hw.HD.ui.component.gridviewrefeshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.velvimex.hw.HD.AttrIds;
import com.velvimex.hw.HD.R;

/**
 * Holds a list view (made by the subclass from the same XML attributes) between a header above
 * its top edge and a footer below its bottom edge. Pulling the list down at its top, or up at its
 * bottom, drags the header or footer into view; letting go once it is fully shown starts a
 * refresh: it stays open with a progress bar and OnRefreshListener.onRefresh runs, with
 * getCurrentMode telling which end was pulled. onRefreshComplete closes it again.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /** Modes: 1 pull down, 2 pull up, 3 both; any other value turns pulling off. */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;
    public static final int MODE_BOTH = 3;

    /**
     * Reset is closed and idle; pull is dragging short of the header height; release is dragged at
     * least that far, so letting go refreshes; refreshing holds the end open until
     * onRefreshComplete.
     */
    private static final int STATE_RESET = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    /** The header moves this many times slower than the finger. */
    private static final float FRICTION = 2.0f;
    /**
     * Duration in milliseconds of each animated open or close.
     */
    private static final int SCROLL_DURATION = 300;

    /**
     * Runs once for each release that went past the full header height; with no listener set, such
     * a release just closes again.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    protected T refreshableView;

    private TextView headerText;
    private ProgressBar headerProgress;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * Pixel height of both header and footer, which is also the pull needed to reach release and
     * the scroll offset held while refreshing.
     */
    private int headerHeight;

    /**
     * mode is the set of ends allowed, from XML or setMode; currentMode is the end of the current
     * or last drag and picks which label and progress bar change.
     */
    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    private int currentMode = MODE_PULL_DOWN_TO_REFRESH;
    private int state = STATE_RESET;

    private final int touchSlop;
    /**
     * initialY is the finger position when the drag was claimed and is the zero point for
     * pullEvent; lastY is the latest position.
     */
    private float initialY;
    private float lastY;
    /**
     * Set from the move that claims a drag until the finger lifts or cancels; onTouchEvent ignores
     * events while it is false.
     */
    private boolean beingDragged;
    private final Scroller scroller;

    private OnRefreshListener onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        headerHeight = (int) getResources().getDimension(R.dimen.header_view_height);

        int textColor = Color.BLACK;
        Drawable headerBackground = null;
        Drawable adapterViewBackground = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.PullToRefresh);
            // Missing attributes keep these defaults; the text colour and background apply to the
            // footer as well.
            mode = a.getInt(AttrIds.Styleable.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
            textColor = a.getColor(AttrIds.Styleable.PullToRefresh_headerTextColor, textColor);
            headerBackground = a.getDrawable(AttrIds.Styleable.PullToRefresh_headerBackground);
            adapterViewBackground = a.getDrawable(AttrIds.Styleable.PullToRefresh_adapterViewBackground);
            a.recycle();
        }

        LinearLayout header = createLoadingLayout(context, textColor, headerBackground);
        // Children are taken by position, because createLoadingLayout adds the progress bar at
        // index 0 and the text at 1; reordering there breaks these casts.
        headerText = (TextView) header.getChildAt(1);
        headerProgress = (ProgressBar) header.getChildAt(0);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        // The subclass receives the same attrs, so list attributes written on this view reach the
        // list.
        refreshableView = createRefreshableView(context, attrs);
        // The attributes are shared with this view: the list must not take its id or visibility.
        refreshableView.setId(View.NO_ID);
        refreshableView.setVisibility(View.VISIBLE);
        if (adapterViewBackground != null) {
            refreshableView.setBackground(adapterViewBackground);
        }
        // Height 0 with weight 1 lets the list fill whatever the fixed-height header and footer
        // leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        // The footer reuses the header background drawable; createLoadingLayout gives each row its
        // own copy when the drawable has a constant state.
        LinearLayout footer = createLoadingLayout(context, textColor, headerBackground);
        footerText = (TextView) footer.getChildAt(1);
        footerProgress = (ProgressBar) footer.getChildAt(0);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        // Negative padding puts the header just above the top edge and the footer just below the
        // bottom edge; scrolling this view brings them in.
        setPadding(0, -headerHeight, 0, -headerHeight);
        updateTexts();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Takes effect at the next intercepted touch; a drag already claimed carries on, since
     * onTouchEvent does not check the mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Which end the last refresh was pulled from: 1 the top, 2 the bottom. */
    public int getCurrentMode() {
        return currentMode;
    }

    /** Closes the open header or footer once the refresh has finished. */
    public void onRefreshComplete() {
        // When already reset this does nothing, so a second call starts no second scroll.
        if (state != STATE_RESET) {
            state = STATE_RESET;
            updateTexts();
            smoothScrollTo(0);
        }
    }

    /**
     * Builds a centred row holding a small progress bar, hidden until refreshing, then the label,
     * padded left by a sixth of the header height (a height of 60 gives 10).
     */
    private LinearLayout createLoadingLayout(Context context, int textColor, Drawable background) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        if (background != null) {
            // newDrawable gives each row its own drawable instance; a drawable with no constant
            // state is used directly.
            layout.setBackground(background.getConstantState() != null
                    ? background.getConstantState().newDrawable() : background);
        }
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        layout.addView(progress);
        TextView text = new TextView(context);
        text.setTextColor(textColor);
        text.setPadding(headerHeight / 6, 0, 0, 0);
        layout.addView(text);
        return layout;
    }

    /**
     * Mode values outside 1 to 3 make both checks false, so onInterceptTouchEvent claims nothing.
     */
    private boolean canPullDown() {
        return mode == MODE_PULL_DOWN_TO_REFRESH || mode == MODE_BOTH;
    }

    private boolean canPullUp() {
        return mode == MODE_PULL_UP_TO_REFRESH || mode == MODE_BOTH;
    }

    /**
     * A null or empty adapter counts as being at the top. Otherwise the first item must be on
     * screen with its top no higher than the list's top padding; if no child is laid out yet, the
     * result is false.
     */
    private boolean isReadyForPullDown() {
        ListAdapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        if (refreshableView.getFirstVisiblePosition() <= 0) {
            View first = refreshableView.getChildAt(0);
            return first != null && first.getTop() >= refreshableView.getPaddingTop();
        }
        return false;
    }

    /**
     * getChildAt counts visible children only, so the last item is found by its offset from the
     * first visible one: with first 10 and last 14 of 15 items, child 4. Its bottom must sit
     * within the list's bottom padding.
     */
    private boolean isReadyForPullUp() {
        ListAdapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastVisible = refreshableView.getLastVisiblePosition();
        if (lastVisible >= adapter.getCount() - 1) {
            View last = refreshableView.getChildAt(lastVisible - refreshableView.getFirstVisiblePosition());
            return last != null
                    && last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // No touches are taken while refreshing, so the list scrolls normally until
        // onRefreshComplete.
        if ((!canPullDown() && !canPullUp()) || state == STATE_REFRESHING) {
            return false;
        }
        int action = event.getAction();
        // Up or cancel ends any claim, and the event stays with the list.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            beingDragged = false;
            return false;
        }
        // Once a drag is claimed, later events go straight to onTouchEvent without rechecking.
        if (action != MotionEvent.ACTION_DOWN && beingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            beingDragged = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            // dy is measured from lastY; a positive value means the finger moved down.
            float dy = event.getY() - lastY;
            // Moves within the touch slop change nothing, so taps and small jitter stay with the
            // list.
            if (Math.abs(dy) > touchSlop) {
                if (dy > 0 && canPullDown() && isReadyForPullDown()) {
                    currentMode = MODE_PULL_DOWN_TO_REFRESH;
                    beingDragged = true;
                } else if (dy < 0 && canPullUp() && isReadyForPullUp()) {
                    currentMode = MODE_PULL_UP_TO_REFRESH;
                    beingDragged = true;
                } else {
                    // A move past the slop that cannot start a pull resets the reference point, so
                    // the slop is counted again from here.
                    lastY = event.getY();
                }
                if (beingDragged) {
                    scroller.forceFinished(true);
                    // The zero point is taken after the slop, so the header opens from 0 rather
                    // than jumping by the slop distance; forceFinished stops any closing animation
                    // from fighting the finger.
                    initialY = lastY = event.getY();
                }
            }
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_MOVE:
            lastY = event.getY();
            pullEvent();
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            beingDragged = false;
            // A refresh starts only if the pull reached release and a listener is set; otherwise
            // the end closes.
            if (state == STATE_RELEASE && onRefreshListener != null) {
                state = STATE_REFRESHING;
                updateTexts();
                // Because of the negative padding, a scroll of +headerHeight shows exactly the
                // footer and -headerHeight shows exactly the header.
                smoothScrollTo(currentMode == MODE_PULL_UP_TO_REFRESH ? headerHeight : -headerHeight);
                // onRefresh runs after the state change, so a listener that calls
                // onRefreshComplete at once closes the end again.
                onRefreshListener.onRefresh();
            } else {
                state = STATE_RESET;
                updateTexts();
                smoothScrollTo(0);
            }
            return true;
        default:
            return true;
        }
    }

    /** Follows the finger: the header (or footer) opens by half the distance pulled. */
    private void pullEvent() {
        int scroll;
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            // Only upward movement counts: initialY 500 and lastY 380 give max(120, 0) / 2 = 60;
            // moving back below initialY stays at 0 instead of opening the header.
            scroll = Math.round(Math.max(initialY - lastY, 0) / FRICTION);
        } else {
            // A pull down scrolls negative: initialY 200 and lastY 331 give min(-131, 0) / 2 =
            // -65.5, which Math.round turns into -65.
            scroll = Math.round(Math.min(initialY - lastY, 0) / FRICTION);
        }
        scrollTo(0, scroll);
        // With headerHeight 60, a scroll magnitude of 60 or more means release, and dropping back
        // below 60 returns to pull.
        int newState = Math.abs(scroll) >= headerHeight ? STATE_RELEASE : STATE_PULL;
        // Labels update only when the state changes, not on every move.
        if (newState != state) {
            state = newState;
            updateTexts();
        }
    }

    private void updateTexts() {
        // Both labels are reset first and then only the pulled end's label changes; the progress
        // bar shows only on the pulled end while refreshing.
        boolean up = currentMode == MODE_PULL_UP_TO_REFRESH;
        headerProgress.setVisibility(state == STATE_REFRESHING && !up ? View.VISIBLE : View.GONE);
        footerProgress.setVisibility(state == STATE_REFRESHING && up ? View.VISIBLE : View.GONE);
        headerText.setText(R.string.kPullDownToRefresh);
        footerText.setText(R.string.kLoadMore);
        TextView text = up ? footerText : headerText;
        if (state == STATE_RELEASE) {
            text.setText(R.string.kReleaseToRefresh);
        } else if (state == STATE_REFRESHING) {
            text.setText(up ? R.string.kLoading : R.string.kRefreshing);
        }
    }

    private void smoothScrollTo(int y) {
        // Any running animation is cut off, and the new one starts from the current scroll, so
        // calling this mid-animation carries on from where it stopped.
        scroller.forceFinished(true);
        scroller.startScroll(0, getScrollY(), 0, y - getScrollY(), SCROLL_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current Y and requests another frame until the
        // animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
