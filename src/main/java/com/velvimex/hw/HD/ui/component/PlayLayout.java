/*
 * FrameLayout whose measuring and layout are the base behaviour; onLayout only clears a
 * first-layout flag after the first pass.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PlayLayout extends FrameLayout {
    /**
     * True only until the first onLayout call completes.
     */
    private boolean firstLayout = true;

    public PlayLayout(Context context) {
        super(context);
    }

    public PlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstLayout) {
            firstLayout = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
