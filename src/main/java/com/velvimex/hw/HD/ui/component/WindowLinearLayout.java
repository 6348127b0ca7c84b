/*
 * LinearLayout that frames its area with two nested 2 px rectangles whose color shows its state:
 * the replaced color takes priority, then a fixed selected color, otherwise a faint white.
 * setViewSelected notifies a listener and redraws, while setViewReplaced redraws only when the
 * value changes.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velvimex.hw.HD.R;

public class WindowLinearLayout extends LinearLayout {
    private int viewWidth;
    private int viewHeight;
    private boolean selected;
    private boolean replaced;

    public WindowLinearLayout(Context context) {
        super(context);

        selected = false;
        replaced = false;
    }

    public WindowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        selected = false;
        replaced = false;
    }

    public boolean isViewSelected() {
        return selected;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a ViewGroup, onDraw runs before children are drawn, so the frame sits under any
        // child views.
        super.onDraw(canvas);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

        Paint paint = new Paint();
        // Skips drawing until the view has a nonzero measured size.
        if (viewWidth > 0 && viewHeight > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setAlpha(100);

            if (replaced) {
                paint.setColor(getResources().getColor(R.color.window_frame_swaped_color_96cc29));
            } else if (selected) {
                paint.setColor(Color.parseColor("#FFBA00"));
            } else {
                paint.setColor(getResources().getColor(R.color.window_frame_normald_color_ffffff));
                // Alpha 20 is set after the color, so it overrides the color's own alpha and gives
                // a faint frame.
                paint.setAlpha(20);
            }
            paint.setAntiAlias(true);
            // Zero corner radii make square corners; the second rectangle is inset 2 px, matching
            // the stroke width, so the two outlines sit side by side.
            canvas.drawRoundRect(new RectF(0, 0, viewWidth, viewHeight), 0.0f, 0.0f, paint);
            canvas.drawRoundRect(new RectF(2, 2, viewWidth - 2, viewHeight - 2), 0.0f, 0.0f, paint);
        }
    }

    public static interface OnViewSelectedListener {
        public abstract void onViewSelected(boolean bSelected);
    }

    private OnViewSelectedListener selectListener;

    public void setOnViewSelectedListener(OnViewSelectedListener listener) {
        selectListener = listener;
    }

    public void setViewSelected(boolean isSeled) {
        // Unlike setViewReplaced, the listener is called and the view redrawn even when the value
        // is unchanged.
        this.selected = isSeled;

        if (selectListener != null) {
            selectListener.onViewSelected(isSeled);
        }

        this.invalidate();
    }

    public void setViewReplaced(boolean isReplaced) {

        if (replaced != isReplaced) {
            replaced = isReplaced;
            this.invalidate();
        }
    }
}
