/*
 * ViewPager subclass that only passes both constructors' arguments to ViewPager and adds no
 * behaviour of its own.
 */
package com.velvimex.hw.HD.ui.imageManagement;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
