/*
 * Measures its height with an AT_MOST limit of Integer.MAX_VALUE >> 2, so it reports the height of
 * all its rows instead of scrolling them. The shift keeps the value inside MeasureSpec's size
 * bits, since the top two bits hold the mode.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ImagesGridView extends GridView {

    public ImagesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
