/*
 * A FrameLayout that, in each constructor, inflates page_item_layout into itself so the layout's
 * views become this page's content.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.velvimex.hw.HD.R;

/**
 * 工作区的页面
 */
public class PageItemLayout extends FrameLayout {
    private Context context;
    

    public PageItemLayout(Context context) {
        super(context);
        this.context = context;
        initLayout();
    }

    public PageItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLayout();
    }

    public PageItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initLayout();
    }

    private void initLayout() {
        Context context = this.context;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With this as parent and attachToRoot true, the inflated views are added directly to this
        // frame and their XML layout parameters are resolved against it.
        layoutInflater.inflate(R.layout.page_item_layout, this, true);
    };

}
