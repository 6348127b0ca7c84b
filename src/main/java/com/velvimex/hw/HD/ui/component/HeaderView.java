/*
 * Draws the pull-to-refresh header: an inflated layout whose height follows the drag distance, an
 * arrow that flips once the header is pulled far enough, a progress bar shown while refreshing,
 * and a status text. The owning list drives it by calling setVisiableHeight with the drag distance
 * and setState with one of the four state constants. getVisiableHeight reports the height last
 * laid out. The view only reflects these calls and keeps no drag logic of its own.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

public class HeaderView extends LinearLayout {

    /**
     * The four texts are static, so all HeaderView instances share them; each instance's initViews
     * overwrites them with the string resources, and these literals remain only until the first
     * instance is built.
     */
    private static String pullDownText = "Pull down to refresh";
    private static String releaseText = "Release to refresh";
    private static String refreshingText = "Refreshing...";
    private static String letGoText = "Let go quickly, exactly";

    // header提示文字
    private TextView statusText;
    // 箭头
    private ImageView arrowView;
    // 进度条
    private ProgressBar progressBar;
    // 旋转动画
    private Animation rotateUpAnimation;
    private Animation rotateDownAnimation;
    // 状态
    private int state;
    // 正常、显示正在加载
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    // 放开就加载
    private static final int STATE_LET_GO = 3;

    private LinearLayout headerLayout;

    private LinearLayout headerTop;

    private final int rotateDuration = 180;

    public HeaderView(Context context) {
        super(context);
        initViews(context);

    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        state = STATE_NORMAL;
        // Height 0 keeps the header collapsed until setVisiableHeight gives it a drag distance.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        headerLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listview_header, null);
        addView(headerLayout, lp);

        // The lookups run after addView, so findViewById on this view reaches the inflated header
        // children.
        arrowView = (ImageView) findViewById(R.id.xlistview_header_arrow);
        statusText = (TextView) findViewById(R.id.listview_header_textview);
        progressBar = (ProgressBar) findViewById(R.id.listview_header_progressbar);
        headerTop = (LinearLayout) findViewById(R.id.header_top);
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so with 0.5F the arrow turns about its own
        // centre; fillAfter keeps it turned after the animation ends until rotateDownAnimation or
        // clearAnimation undoes it.
        rotateUpAnimation = new RotateAnimation(0.0F, -180.0F, 1, 0.5F, 1, 0.5F);
        rotateUpAnimation.setDuration(rotateDuration);
        rotateUpAnimation.setFillAfter(true);
        rotateDownAnimation = new RotateAnimation(-180.0F, 0.0F, 1, 0.5F, 1, 0.5F);
        rotateDownAnimation.setDuration(rotateDuration);
        rotateDownAnimation.setFillAfter(true);
        pullDownText = context.getString(R.string.kPullDownToRefresh);
        releaseText = context.getString(R.string.kReleaseToRefresh);
        refreshingText = context.getString(R.string.kRefreshing);
        letGoText = context.getString(R.string.kReleaseToRefresh);
    }

    /**
     * 获取headerview当前高度
     * 
     * @return 当前高度
     */
    public int getVisiableHeight() {
        return headerLayout.getHeight();
    }

    /**
     * 设置view当前状态 normal refreshing letgo ready
     * 
     * @param paramInt1 刷新状态
     */
    public void setState(int paramInt1) {

        // Setting the current state again does nothing, so the arrow is not re-animated on every
        // drag step.
        if (paramInt1 != this.state) {
            // 单独对refreshing的处理
            if (paramInt1 == STATE_REFRESHING) {
                arrowView.clearAnimation();
                arrowView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }

            // 对不同状态对处理
            switch (paramInt1) {
            case STATE_NORMAL:// 正常状态,且没有向上翻转过
                // Only a return from READY turns the arrow back down; from REFRESHING the leftover
                // animation is just cleared, and from LET_GO the arrow is left as it is.
                if (this.state == STATE_READY) {
                    arrowView.startAnimation(rotateDownAnimation);
                }
                if (this.state == STATE_REFRESHING) {
                    arrowView.clearAnimation();
                }
                statusText.setText(pullDownText);
                break;
            case STATE_READY:// 正常状态，向上翻转过
                if (this.state != STATE_READY) {
                    arrowView.clearAnimation();
                    arrowView.startAnimation(rotateUpAnimation);
                    statusText.setText(releaseText);
                }
                break;
            case STATE_REFRESHING:// 刷新状态
                statusText.setText(refreshingText);
                break;
            case STATE_LET_GO:// 放开后状态
                statusText.setText(letGoText);
                break;
            default:
            }

            // The old state is replaced only after the switch, because the arrow handling above
            // compares against it.
            this.state = paramInt1;
        }

    }

    /**
     * 设置headerview的高度，即下拉的距离
     * 
     * @param paramInt 拖动里
     */
    public void setVisiableHeight(int paramInt) {
        // Negative drags become 0 and anything above header_maximum_top is capped there, so the
        // header height stays within 0..header_maximum_top.
        if (paramInt < 0) {
            paramInt = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
        if (paramInt <= (int) getResources().getDimension(R.dimen.header_maximum_top)) {
            lp.height = paramInt;
            headerLayout.setLayoutParams(lp);
        } else {
            paramInt = (int) getResources().getDimension(R.dimen.header_maximum_top);
            lp.height = paramInt;
            headerLayout.setLayoutParams(lp);
        }

        // Once the height passes header_view_height, headerTop takes the excess plus 20, capped at
        // header_top_max_height; e.g. with header_view_height 100 and height 150 it gets 150 - 100
        // + 20 = 70. At or below that height headerTop keeps the height it was last given.
        if (paramInt > (int) getResources().getDimension(R.dimen.header_view_height)) {
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(headerTop.getLayoutParams());
            lp1.height = paramInt - (int) getResources().getDimension(R.dimen.header_view_height) + 20;
            if (lp1.height > (int) getResources().getDimension(R.dimen.header_top_max_height)) {
                lp1.height = (int) getResources().getDimension(R.dimen.header_top_max_height);
            }
            headerTop.setLayoutParams(lp1);
        }
    }

}
