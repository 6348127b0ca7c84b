/*
 * Builds a centred horizontal row of plain Views, one per page, each with its own drawable from
 * the item resource as its background, and shows selection through each view's selected state.
 * Styled attributes give the starting count, selection, multi-select flag and drawable. Changing
 * the count, drawable or margin rebuilds the whole row and then reapplies the stored index.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.velvimex.hw.HD.AttrIds;
import com.velvimex.hw.HD.R;

/**
 * A centred row of page dots, one per page. Each dot shows the item drawable and the selected
 * dot is in its selected state. With isMultiSelect a new selection keeps the earlier ones.
 */
public class PageIndicatorsView extends LinearLayout {

    /** Size of a dot whose drawable has no size of its own. */
    private static final int DEFAULT_ITEM_SIZE_DP = 8;

    private int itemCount;
    private int selectIndex;
    private boolean multiSelect;
    private int itemDrawable = R.drawable.page_indicators_selector;
    private int itemMarginLeft;

    public PageIndicatorsView(Context context) {
        this(context, null);
    }

    public PageIndicatorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The default gap is the default dot size, 8dp; at density 2.0 that is 16 pixels.
        itemMarginLeft = (int) (DEFAULT_ITEM_SIZE_DP * getResources().getDisplayMetrics().density);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.Styleable.PageIndicator);
            selectIndex = a.getInt(AttrIds.Styleable.PageIndicator_currentPage, 0);
            itemCount = a.getInt(AttrIds.Styleable.PageIndicator_totalPages, 0);
            multiSelect = a.getBoolean(AttrIds.Styleable.PageIndicator_isMultiSelect, false);
            itemDrawable = a.getResourceId(AttrIds.Styleable.PageIndicator_itemDrawable, itemDrawable);
            a.recycle();
        }
        // Runs even when no attributes were given; with the default count of 0 the row stays empty
        // until setItemCount.
        buildItems();
    }

    public void setItemCount(int count) {
        itemCount = count;
        buildItems();
    }

    public void setItemDrawable(int resId) {
        itemDrawable = resId;
        buildItems();
    }

    /** Space before every dot but the first, in pixels. */
    public void setItemMarginLeft(int margin) {
        itemMarginLeft = margin;
        buildItems();
    }

    public void setSelectIndex(int index) {
        selectIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // An index with no dot selects nothing, and in single-select mode every dot is then
            // cleared.
            if (i == index) {
                getChildAt(i).setSelected(true);
            } else if (!multiSelect) {
                getChildAt(i).setSelected(false);
            }
        }
    }

    private void buildItems() {
        // Rebuilding replaces every dot, so multi-select marks made earlier are lost and only the
        // stored index is selected again.
        removeAllViews();
        int defaultSize = (int) (DEFAULT_ITEM_SIZE_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < itemCount; i++) {
            Drawable drawable = getResources().getDrawable(itemDrawable);
            // Drawables with no intrinsic size report -1 and get the default dot size instead.
            int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : defaultSize;
            int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : defaultSize;
            View item = new View(getContext());
            item.setBackground(drawable);
            LayoutParams lp = new LayoutParams(width, height);
            if (i > 0) {
                lp.leftMargin = itemMarginLeft;
            }
            addView(item, lp);
        }
        setSelectIndex(selectIndex);
    }
}
