/*
 * Implements one video play window: after inflation it looks up its child views by id and hands
 * them out through getters, so outside code drives the window's text, loading, refresh, record,
 * talk and arrow displays. The selected state lives in the wrapped WindowLinearLayout, and
 * setWindowSelected passes only real changes on to the registered WindowSelectedListener. When
 * touch handling is switched on, dispatchTouchEvent decides whether the current gesture is a long
 * press, and onTouchEvent then drags the window by the finger's movement, kept inside the parent's
 * visible area. animateToCGRect slides the window to the corner of a stored target rectangle. The
 * two indicator methods start and stop animated arrow images.
 */
package com.velvimex.hw.HD.ui.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.entity.FloatRect;

import java.util.ArrayList;
import java.util.List;

public class PlayItemContainer extends LinearLayout {
    /**
     * Receives selection changes; setWindowSelected calls it only when the selected flag actually
     * flips, passing the new value and this container.
     */
    public interface WindowSelectedListener {
        public void onWindowSelected(boolean windowSelected, PlayItemContainer itemContainer);
    }

    public static String TAG = "PlayItemContainer";
    /**
     * 创建"+"和"-" 布局
     */
    private RelativeLayout allArrowFrame;
    private RelativeLayout arrowAddFrame;
    private RelativeLayout subArrowFrame;
    
    /**
     * 收藏的底布局
     */
    private RelativeLayout favoriteFrame;
    private ImageView favoriteImageView;

    /**
     * smartPtz
     */
    private PTZ3DZoomFrame ptz3DZoomFrame;

    /**
     * 录像
     */
    private LinearLayout recordFrame;
    /**
     * 对讲
     */
    private LinearLayout talkFrame;
    /**
     * 画面的底部文字显示
     */
    private LinearLayout bottomTextLayout;

    /**
     * 文字内容
     */
    private TextView windowInfoText;

    /**
     * 播放控件
     */
    private CustomSurfaceView surfaceView;
    /**
     * Parent of the video surfaces; getSurfaceViewList scans only its direct children.
     */
    private ViewGroup surfaceViewBg;

    /**
     * 加载控件布局
     */
    private LinearLayout progressBarLayout;

    /**
     * 加载控件
     */
    private ProgressBar progressBar;
    /**
     * 回放时要循环闪烁图片
     */
    private ImageView flashImageView;

    /**
     * 刷新流布局
     */
    private LinearLayout refreshLayout;

    /**
     * 刷新流
     */
    private ImageView refreshImageView;

    /**
     * “+” 图标
     */
    private ImageView addChannelImageView;
    /**
     * CGRect
     */
    private final FloatRect cgRect = new FloatRect();

    /**
     * playItemContainer内的包裹View
     */
    private WindowLinearLayout windowLayout;

    /**
     * 播放窗口序号
     */
    private int windowSerial = -1;

    /**
     * 播放窗口是否是正在播放
     */
    private boolean havePlayingChannel = false;

    /**
     * 方向、加号、减号的箭头图片
     */
    private ImageView[] arrowMainImages = new ImageView[8];
    /**
     * Four plus and four minus arrows; updateZoomIndicator always handles each set as a whole, so
     * their order does not matter.
     */
    private ImageView[] arrowAddImages = new ImageView[4];
    private ImageView[] arrowSubImages = new ImageView[4];

    /**
     * 动画操作
     */
    private ValueAnimator cgAnimator;

    /**
     * 这个表示属于哪个屏数
     */
    private int screenIndex = 0;

    /**
     * 这个表示是属于哪一行
     */
    private int rowIndex = 0;

    /**
     * 这个表示是属于哪一列
     */
    private int columnIndex = 0;

    /**
     * window is selected listener
     */
    private WindowSelectedListener windowSelectedListener;

    /**
     * 判断是否是通过双击从多画面切换到了单画面
     */
    private boolean fromMultiToOneByDoubleClick;

    /**
     * When false, both touch overrides hand events straight to LinearLayout; when true, the
     * long-press and drag logic runs. Changed only through setHandleTouchEvent.
     */
    private boolean handleTouchEvent;

    /**
     * Created on the constructing thread, so the long-press runnable runs on that thread's looper,
     * normally the UI thread.
     */
    private Handler handler = new Handler();

    public PlayItemContainer(Context context) {
        super(context);
    }

    public PlayItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves the window by (dx, dy) from its current bounds and keeps it inside the parent's
     * visible region, which starts at the parent's scroll offset. The low edge is clamped first
     * and the high edge second, so a window larger than the parent ends up aligned to the parent's
     * right or bottom edge. Example: parent 1000 wide, scrollX 0, window 300 wide at left 800, dx
     * 50 gives left 850 and right 1150, so left becomes 700. Nothing moves when the view has no
     * parent.
     */
    private void clampLayout(int dx, int dy) {
        int left = getLeft() + dx;
        int right = left + getMeasuredWidth();
        int top = getTop() + dy;
        int bottom = top + getMeasuredHeight();

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            // 边界检测
            int parentLeft = parent.getScrollX();
            int parentTop = parent.getScrollY();
            int parentRight = parentLeft + parent.getMeasuredWidth();
            int parentBottom = parentTop + parent.getMeasuredHeight();
            left = left < parentLeft ? parentLeft : left;
            right = left + getMeasuredWidth();
            left = right > parentRight ? parentRight - getMeasuredWidth() : left;
            top = top < parentTop ? parentTop : top;
            bottom = top + getMeasuredHeight();
            top = bottom > parentBottom ? parentBottom - getMeasuredHeight() : top;

            layout(left, top, left + getMeasuredWidth(), top + getMeasuredHeight());
            invalidate();
        }
    }

    /**
     * Raw screen coordinates of the DOWN event, the origin for the 50-pixel slop checks.
     */
    private float downX, downY;
    /**
     * Set by the delayed runnable or by isTapGesture and read by onTouchEvent to decide whether
     * MOVE events drag the window; cleared on each DOWN and after a dragged UP or CANCEL.
     */
    private boolean longPressed;
    /**
     * Raw position of the previous event. onTouchEvent updates it on every MOVE, even before the
     * long press, so a drag starts from where the press was recognised instead of jumping from the
     * DOWN point.
     */
    private float lastX, lastY;
    /**
     * Posted 200 ms after DOWN; if no MOVE outside the slop and no UP removed it first, the window
     * becomes draggable.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
        }
    };

    /**
     * Counts the gesture as a held press when the finger is within 50 px of the DOWN point on both
     * axes and the event comes strictly between 200 and 400 ms after DOWN. Example: DOWN at
     * (100,100), MOVE at (130,90) after 250 ms gives true; the same MOVE after 450 ms gives false.
     */
    private boolean isTapGesture(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();

        return Math.abs(downX - x) <= 50 && Math.abs(downY - y) <= 50 && event.getEventTime() - event.getDownTime() > 200
               && event.getEventTime() - event.getDownTime() < 400;
    }

    /**
     * Slides the window so its left-top corner reaches the stored target rectangle over 200 ms;
     * width and height stay as they are, so the target's right and bottom are not used. Each frame
     * adds the same fraction of the offset to all four edges: start left 100, target left 300 and
     * animated value 50 give left 100 + 200 * 0.5 = 200.
     */
    public void animateToCGRect() {
        // CG
        final int dx = (int) (getCGRect().getLeft() - getLeft());
        final int dy = (int) (getCGRect().getTop() - getTop());
        // Start bounds are captured once, so every frame is computed from the same origin instead
        // of adding up from the previous frame.
        final int startLeft = getLeft();
        final int startTop = getTop();
        final int startRight = getRight();
        final int startBottom = getBottom();

        // Each call stores a new animator in place of the old one, and cancelAnimation only
        // reaches the one stored last.
        cgAnimator = ValueAnimator.ofInt(0, 100);
        cgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Integer) animation.getAnimatedValue() / 100f;

                int left = (int) (startLeft + dx * percent);
                int top = (int) (startTop + dy * percent);
                int right = (int) (startRight + dx * percent);
                int bottom = (int) (startBottom + dy * percent);

                PlayItemContainer.this.layout(left, top, right, bottom);
                PlayItemContainer.this.invalidate();
            }
        });
        cgAnimator.setDuration(200);
        cgAnimator.start();
    }

    /**
     * With b true every direction arrow is stopped and hidden. With b false only the arrow at
     * index highLightPosition - 1 is shown and its frame animation started, and the other seven
     * are stopped and hidden; indices follow the bindViews order, so 1 is up, 4 is right and 8 is
     * right-down, and a value outside 1 to 8 hides them all. Needs bindViews to have run and each
     * arrow background to be an AnimationDrawable, since the cast is unchecked.
     */
    public void updateMoveIndicator(boolean b, int highLightPosition) {
        if (!b) {
            for (int i = 0; i <= 7; i++) {
                if (i == highLightPosition - 1) {
                    // 高亮
                    arrowMainImages[i].setVisibility(View.VISIBLE);
                    AnimationDrawable animationDrawable = (AnimationDrawable) arrowMainImages[i].getBackground();
                    animationDrawable.start();
                }
                else {
                    // 消失
                    AnimationDrawable animationDrawable = (AnimationDrawable) arrowMainImages[i].getBackground();
                    animationDrawable.stop();
                    arrowMainImages[i].setVisibility(View.INVISIBLE);
                }
            }
        }
        else {
            // 都消失
            for (int i = 0; i <= 7; i++) {
                AnimationDrawable animationDrawable = (AnimationDrawable) arrowMainImages[i].getBackground();
                animationDrawable.stop();
                arrowMainImages[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * end() rather than cancel(), so a running slide jumps to its final frame and the window
     * finishes at the target position.
     */
    public void cancelAnimation() {
        if (cgAnimator != null){
            // 停止动画
            if (cgAnimator.isStarted() && cgAnimator.isRunning()) {
                cgAnimator.end();
            }
        }
    }

    /**
     * With b true both the plus and the minus arrow sets are stopped and hidden with their frames.
     * With b false exactly one set is shown: position 9 selects the plus set, and any other value
     * selects the minus set. The other set is stopped and hidden before the chosen one starts, so
     * at most one set is visible and animating.
     */
    public void updateZoomIndicator(boolean b, int position) {
        if (!b) { // 显示
            if (9 == position) { // 显示加号
                // 1 隐藏-好
                for (int i = 0; i < arrowSubImages.length; i++) {
                    ((AnimationDrawable) arrowSubImages[i].getBackground()).stop();
                    arrowSubImages[i].setVisibility(View.INVISIBLE);
                }
                subArrowFrame.setVisibility(View.INVISIBLE);
                arrowAddFrame.setVisibility(View.VISIBLE);
                for (int i = 0; i < arrowAddImages.length; i++) {
                    arrowAddImages[i].setVisibility(View.VISIBLE);
                    ((AnimationDrawable) arrowAddImages[i].getBackground()).start();
                }
            } else {
                // 减号显示
                for (int i = 0; i < arrowAddImages.length; i++) {
                    ((AnimationDrawable) arrowAddImages[i].getBackground()).stop();
                    arrowAddImages[i].setVisibility(View.INVISIBLE);
                }
                arrowAddFrame.setVisibility(View.INVISIBLE);
                subArrowFrame.setVisibility(View.VISIBLE);
                for (int i = 0; i < arrowSubImages.length; i++) {
                    arrowSubImages[i].setVisibility(View.VISIBLE);
                    ((AnimationDrawable) arrowSubImages[i].getBackground()).start();
                }
            }
        }
        else { // 都隐藏
            for (int i = 0; i < arrowAddImages.length; i++) {
                ((AnimationDrawable) arrowAddImages[i].getBackground()).stop();
                arrowAddImages[i].setVisibility(View.INVISIBLE);
            }
            arrowAddFrame.setVisibility(View.INVISIBLE);
            // 减号隐藏
            for (int i = 0; i < arrowSubImages.length; i++) {
                ((AnimationDrawable) arrowSubImages[i].getBackground()).stop();
                arrowSubImages[i].setVisibility(View.INVISIBLE);
            }
            subArrowFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up every child view by id and is called from onFinishInflate. An id missing from the
     * layout leaves its field null, and a view of another type makes its cast throw.
     */
    public void bindViews() {
        // 底部layout
        bottomTextLayout = (LinearLayout) findViewById(R.id.windowBottomTextLayout);

        // 底部layout里的文字
        windowInfoText = (TextView) findViewById(R.id.windowBottomTextView);

        // 播放控件
        surfaceView = (CustomSurfaceView) findViewById(R.id.windowSurfaceview);

        progressBarLayout = (LinearLayout) findViewById(R.id.windowProgressbarLayout);

        // 加载等待框控件
        progressBar = (ProgressBar) findViewById(R.id.windowProgressbar);
        flashImageView = (ImageView) findViewById(R.id.windowFlashImageView);

        // 刷新流控件
        refreshImageView = (ImageView) findViewById(R.id.windowRefreshImageview);
        refreshLayout = (LinearLayout) findViewById(R.id.windowRefreshLayout);

        addChannelImageView = (ImageView) findViewById(R.id.windowAddChannelImageView);

        // 包裹视图
        windowLayout = (WindowLinearLayout) findViewById(R.id.windowSurfaceInfoLayout);

        surfaceViewBg = (ViewGroup) findViewById(R.id.windowSurfaceviewBg);

        // 开启录像布局
        recordFrame = (LinearLayout) findViewById(R.id.windowRecordFrame);
        // 开启语音布局
        talkFrame = (LinearLayout) findViewById(R.id.windowTalkFrame);

        // 箭头布局
        allArrowFrame = (RelativeLayout) findViewById(R.id.liveViewArrowAllContainer);
        arrowAddFrame = (RelativeLayout) findViewById(R.id.arrowAddFrame);
        subArrowFrame = (RelativeLayout) findViewById(R.id.arrowSubFrame);
        ptz3DZoomFrame = (PTZ3DZoomFrame) findViewById(R.id.liveViewPtz3DZoomFrame);

        // 箭头线
        arrowMainImages[0] = (ImageView) findViewById(R.id.arrowUp);
        // This index order is the position scheme of updateMoveIndicator, shifted down by one.
        arrowMainImages[1] = (ImageView) findViewById(R.id.arrowDown);
        arrowMainImages[2] = (ImageView) findViewById(R.id.arrowLeft);
        arrowMainImages[3] = (ImageView) findViewById(R.id.arrowRight);
        arrowMainImages[4] = (ImageView) findViewById(R.id.arrowLeftUp);
        arrowMainImages[5] = (ImageView) findViewById(R.id.arrowLeftDown);
        arrowMainImages[6] = (ImageView) findViewById(R.id.arrowRightUp);
        arrowMainImages[7] = (ImageView) findViewById(R.id.arrowRightDown);
        // 加号箭头线
        arrowAddImages[0] = (ImageView) findViewById(R.id.arrowAddLeftDown);
        arrowAddImages[1] = (ImageView) findViewById(R.id.arrowAddLeftUp);
        arrowAddImages[2] = (ImageView) findViewById(R.id.arrowAddRightDown);
        arrowAddImages[3] = (ImageView) findViewById(R.id.arrowAddRightUp);
        // 减号箭头线
        arrowSubImages[0] = (ImageView) findViewById(R.id.arrowSubLeftDown);
        arrowSubImages[1] = (ImageView) findViewById(R.id.arrowSubLeftUp);
        arrowSubImages[2] = (ImageView) findViewById(R.id.arrowSubRightDown);
        arrowSubImages[3] = (ImageView) findViewById(R.id.arrowSubRightUp);
    }

    public ImageView getAddChannelImageView() {
        return addChannelImageView;
    }

    public RelativeLayout getAllArrowFrame() {
        return allArrowFrame;
    }

    public FloatRect getCGRect() {
        return cgRect;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public RelativeLayout getFavoriteFrame() {
        return favoriteFrame;
    }

    public ImageView getFavoriteImageView() {
        return favoriteImageView;
    }

    public ImageView getFlashImageView() {
        return flashImageView;
    }

    public PTZ3DZoomFrame getPTZ3DZoomFrame() {
        return ptz3DZoomFrame;
    }

    /**
     * Returns the layout that wraps the spinner, not the ProgressBar itself.
     */
    public LinearLayout getProgressBar() {
        return progressBarLayout;
    }

    public ImageView getRefreshImageView() {
        return refreshImageView;
    }

    public LinearLayout getRefreshLayout() {
        return refreshLayout;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public CustomSurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Builds a new list on each call from the direct SurfaceView children of the surface
     * background, in child order; nested surfaces are not found, and the list is empty when there
     * are none.
     */
    public List<SurfaceView> getSurfaceViewList() {
        int count = surfaceViewBg.getChildCount();
        List<SurfaceView> list = new ArrayList<SurfaceView>();
        for (int i = 0; i < count; i++) {
            View view = surfaceViewBg.getChildAt(i);
            if (view instanceof SurfaceView) {
                list.add((SurfaceView) view);
            }
        }
        return list;
    }

    public TextView getWindowInfoText() {
        return windowInfoText;
    }

    public WindowLinearLayout getWindowLayout() {
        return windowLayout;
    }

    public int getWindowSerial() {
        return windowSerial;
    }

    public ViewGroup getWindowSurfaceViewBG() {
        return surfaceViewBg;
    }

    /**
     * Runs before onTouchEvent for the same event, so the long-press state it sets on a MOVE is
     * already seen when onTouchEvent handles that MOVE. Each branch hands the event to the base
     * dispatch afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!handleTouchEvent) {
            return super.dispatchTouchEvent(ev);
        }
        else {
            float rawX = ev.getRawX();
            float rawY = ev.getRawY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Each gesture starts from a clean state and schedules the long-press timer.
                    longPressed = false;
                    handler.postDelayed(longPressRunnable, 200);
                    downX = rawX;
                    downY = rawY;
                    lastX = rawX;
                    lastY = rawY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!longPressed) {
                        float moveX = ev.getRawX();
                        float moveY = ev.getRawY();
                        // Leaving the 50 px slop removes the pending timer, so a quick swipe does
                        // not turn into a drag.
                        if (Math.abs(moveX - downX) > 50 || Math.abs(moveY - downY) > 50) {
                            handler.removeCallbacks(longPressRunnable);
                        }
                        // A MOVE inside the slop between 200 and 400 ms after DOWN also grants the
                        // long press directly, and the pending timer is then removed.
                        longPressed = isTapGesture(ev);
                        if (longPressed) {
                            handler.removeCallbacks(longPressRunnable);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting before 200 ms removes the timer, so a short tap never becomes a
                    // drag.
                    handler.removeCallbacks(longPressRunnable);
                    break;
                default:
                    break;
            }

            return super.dispatchTouchEvent(ev);
        }
    }

    public boolean hasPlayingChannel() {
        return havePlayingChannel;
    }

    public boolean isWindowViewSelected() {
        return windowLayout.isViewSelected();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Acts only during a long press: MOVE events then drag the window, and the dragged UP is
     * swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!handleTouchEvent) {
            return super.onTouchEvent(event);
        }
        else {
            float x = event.getRawX();
            float y = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returns true on DOWN so this view keeps receiving the MOVE and UP events of
                    // the gesture even when LinearLayout would not claim it.
                    super.onTouchEvent(event);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // The step is taken between consecutive raw screen positions, so it does not
                    // shift as the view itself moves under the finger.
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (longPressed) {
                        clampLayout((int) dx, (int) dy);
                    }

                    lastX = x;
                    lastY = y;

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A dragged UP is consumed here without reaching the base handler, so base UP
                    // handling such as a click does not run, and the flag is reset for the next
                    // gesture.
                    if (longPressed) {
                        longPressed = false;
                        return true;
                    }
                    break;
            }

            return super.onTouchEvent(event);
        }
    }

    /**
     * Copies the four values into the existing rectangle, so later changes to r do not move the
     * target and references obtained from getCGRect stay current.
     */
    public void setCGRect(FloatRect r) {
        cgRect.setLeft(r.getLeft());
        cgRect.setRight(r.getRight());
        cgRect.setTop(r.getTop());
        cgRect.setBottom(r.getBottom());
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    /**
     * While the favorite frame shows, the add-channel icon is disabled; hiding the frame enables
     * it again. Hiding uses INVISIBLE, so the frame keeps its space.
     */
    public void setFavoriteFrame(boolean visible) {
        if (visible) {
            favoriteFrame.setVisibility(View.VISIBLE);
            addChannelImageView.setEnabled(false);
        }
        else {
            favoriteFrame.setVisibility(View.INVISIBLE);
            addChannelImageView.setEnabled(true);
        }
    }

    /**
     * Hiding uses GONE, unlike setFavoriteFrame, so the icon's space collapses.
     */
    public void setFavoriteImageView(boolean visible) {
        if (visible) {
            favoriteImageView.setVisibility(View.VISIBLE);
        }
        else {
            favoriteImageView.setVisibility(GONE);
        }
    }

    public void setFavoriteStatus(boolean b) {
        favoriteImageView.setSelected(b);
    }

    public void setHandleTouchEvent(boolean handleTouchEvent) {
        this.handleTouchEvent = handleTouchEvent;
    }

    /**
     * 设置是否有正在播放的频道
     */
    public void setHavePlayingChannel(boolean b) {
        havePlayingChannel = b;
    }

    public void setIsFromMultiToOneByDoubleClick(boolean b) {
        this.fromMultiToOneByDoubleClick = b;
    }

    public void setOnWindowSelectedListener(WindowSelectedListener onWindowSelectedListener) {
        this.windowSelectedListener = onWindowSelectedListener;
    }

    public void setRecordFrameVisible(boolean visible) {
        if (visible) {
            recordFrame.setVisibility(View.VISIBLE);
        }
        else {
            recordFrame.setVisibility(View.GONE);
        }
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public void setVoiceFrameVisible(boolean visible) {
        if (visible) {
            talkFrame.setVisibility(View.VISIBLE);
        }
        else {
            talkFrame.setVisibility(View.GONE);
        }
    }

    public void setWindowReplaceable(boolean b) {
        windowLayout.setViewReplaced(b);
    }

    /**
     * The selected state is kept only in windowLayout. The listener runs only when the requested
     * value differs from it, so two calls with the same value notify once, and the flag is already
     * updated when the listener runs.
     */
    public void setWindowSelected(boolean isSelected) {
        LogUtil.logVerbose(TAG, "=====setWindowSelected"+isSelected);
        LogUtil.logVerbose(TAG, "=====mWindowLayout.isViewSelected()"+windowLayout.isViewSelected());
        if (windowLayout.isViewSelected() != isSelected) {

            windowLayout.setViewSelected(isSelected);
            LogUtil.logVerbose(TAG, "=====mOnWindowSelectedListener"+windowSelectedListener);
            if (windowSelectedListener != null) {
                LogUtil.logVerbose(TAG, "mOnWindowSelectedListener.onWindowSelected("+isSelected+", this);");
                windowSelectedListener.onWindowSelected(isSelected, this);
            }
        }
    }

    public void setWindowSerial(int windowSerial) {
        this.windowSerial = windowSerial;
    }

}
