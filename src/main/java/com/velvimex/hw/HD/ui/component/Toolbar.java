/*
 * Builds a horizontally scrolling strip of icon buttons from a list of ToolbarItem objects. A
 * single horizontal LinearLayout is the scroll view's only child, and setItems fills it with one
 * ItemLayout per item. Each ItemLayout wraps an ActionImageButton that keeps a reference to its
 * item, and every button shares one click listener that forwards to the OnItemClickListener.
 * Lookups and state changes find a button by scanning those children for its action; the enable
 * and select setters also write the new state into both item lists, so setItems must run before
 * them. Layout, scroll and visibility changes report the doubled scroll offset and the scrollable
 * overflow to the OnScrollListener.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;

import java.util.ArrayList;

/**
 * 描述: 滚动图标栏
 */
public class Toolbar extends HorizontalScrollView {
    /**
     * Holds every item view; the lookup methods cast each child to ItemLayout, so nothing else may
     * be added to it.
     */
    private LinearLayout contentLayout;
    /**
     * Kept by reference from setItems, not copied, so the enable and select setters change the
     * caller's ToolbarItem objects; backupItems is read at the same indexes as items.
     */
    private ArrayList<ToolbarItem> items;
    private ArrayList<ToolbarItem> backupItems;
    private OnItemClickListener itemClickListener;
    private OnScrollListener scrollListener;

    /**
     * Shared by every button created in setItems; the cast holds because it is attached only to
     * ActionImageButton views, and clicks are ignored while no item listener is set.
     */
    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ActionImageButton itemView = (ActionImageButton) v;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(itemView);
            }
        }
    };
    private int currentIndex;

    public Toolbar(Context context) {
        super(context);
        init(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // A HorizontalScrollView accepts a single child, so any existing children are cleared
        // before contentLayout is added through super.
        super.removeAllViews();

        // 添加承载图标View的布局
        contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        super.addView(contentLayout, contentLayoutParams);
    }

    public void setItems(ArrayList<ToolbarItem> items, ArrayList<ToolbarItem> backup, int currenIndex) {
        // Drops the views of any previous item set, so repeated calls replace the buttons rather
        // than append to them.
        contentLayout.removeAllViews();
        this.currentIndex = currenIndex;
        this.items = items;
        this.backupItems = backup;
        for (ToolbarItem item : items) {
            ItemLayout itemLayout = new ItemLayout(getContext());
            itemLayout.setItem(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Gravity value 1 is Gravity.CENTER_HORIZONTAL.
            params.gravity = 1;
            contentLayout.addView(itemLayout, params);
            itemLayout.getActionImageButton().setOnClickListener(clickListener);
        }
    }

    public boolean isActionSelected(ToolBarActionEnum toolBarActionEnum) {
        ActionImageButton actionImageButton = null;
        // The loop does not stop at a match, so when several items share an action the last one
        // wins; with no match, or before setItems, the result is false. It reads the button's view
        // state rather than the ToolbarItem flag.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            ItemLayout itemLayout = (ItemLayout) contentLayout.getChildAt(i);
            if (itemLayout.getActionImageButton().getItemData().getAction() == toolBarActionEnum) {
                actionImageButton = itemLayout.getActionImageButton();
            }
        }
        if (actionImageButton != null) {
            return actionImageButton.isSelected();
        }
        return false;
    }

    public ActionImageButton findActionButton(ToolBarActionEnum toolBarActionEnum) {
        ActionImageButton actionImageButton = null;
        // Same last-match scan as isActionSelected; returns null when no child carries the action.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            ItemLayout itemLayout = (ItemLayout) contentLayout.getChildAt(i);
            if (itemLayout.getActionImageButton().getItemData().getAction() == toolBarActionEnum) {
                actionImageButton = itemLayout.getActionImageButton();
            }
        }
        if (actionImageButton != null) {
            return actionImageButton;
        }
        return null;
    }

    public LinearLayout getContentLinearLayout() {
        return contentLayout;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollListener != null) {
            // Reports dx as twice the horizontal scroll offset, startLeft as 0 and rightLeft as
            // the maximum scroll distance; for content 1200 px wide in an 800 px view that is 400,
            // and a scroll of 100 gives dx 200.
            scrollListener.onScroll(super.getScrollX()*2,0,(contentLayout.getMeasuredWidth() - getMeasuredWidth()));
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(super.getScrollX()*2,0,(contentLayout.getMeasuredWidth() - getMeasuredWidth()));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only becoming VISIBLE triggers a report; hiding does not.
        if (visibility == VISIBLE) {
            if (scrollListener != null) {
                scrollListener.onScroll(super.getScrollX()*2,0,(contentLayout.getMeasuredWidth() - getMeasuredWidth()));
            }
        }
    }

    /**
     * Updates only the last matching button view, then every entry in items with that action
     * together with the backupItems entry at the same index. backupItems must be at least as long
     * as items, or get throws IndexOutOfBoundsException, and items must already be set.
     */
    public void setActionImageButtonEnable(ToolBarActionEnum actionEnum, boolean enable) {
        ActionImageButton actionImageButton = null;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            ItemLayout itemLayout = (ItemLayout) contentLayout.getChildAt(i);
            if (itemLayout.getActionImageButton().getItemData().getAction() == actionEnum) {
                actionImageButton = itemLayout.getActionImageButton();
            }
        }
        if (actionImageButton != null) {
            actionImageButton.setEnabled(enable);
        }
        for (int i = 0; i < items.size(); i++) {
            ToolbarItem item = items.get(i);
            ToolbarItem bItem = backupItems.get(i);
            if (item.getAction() == actionEnum) {
                item.setEnabled(enable);
                bItem.setEnabled(enable);
            }
        }
    }
    /**
     * Mirrors setActionImageButtonEnable for the selected state, with the same preconditions on
     * items and backupItems.
     */
    public void setActionImageButtonSelected(ToolBarActionEnum actionEnum, boolean selected) {
        ActionImageButton actionImageButton = null;
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            ItemLayout itemLayout = (ItemLayout) contentLayout.getChildAt(i);
            if (itemLayout.getActionImageButton().getItemData().getAction() == actionEnum) {
                actionImageButton = itemLayout.getActionImageButton();
            }
        }
        if (actionImageButton != null) {
            actionImageButton.setSelected(selected);
        }
        for (int i = 0; i < items.size(); i++) {
            ToolbarItem item = items.get(i);
            ToolbarItem bItem = backupItems.get(i);
            if (item.getAction() == actionEnum) {
                item.setSelectedValue(selected);
                bItem.setSelectedValue(selected);
            }
        }
    }


    /**
     * ImageButton that carries the ToolbarItem it was built from, which is how click handlers and
     * lookups learn which action a button stands for.
     */
    public static class ActionImageButton extends ImageButton {
        private ToolbarItem itemData;
        private int itemId;

        public ActionImageButton(Context context) {
            super(context);
        }

        public ActionImageButton(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ActionImageButton(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public ToolbarItem getItemData() {
            return itemData;
        }

        public int getItemID() {
            return itemId;
        }

        public void setItemData(ToolbarItem data) {
            this.itemData = data;
        }

        public void setItemID(int id) {
            this.itemId = id;
        }
    }


    /**
     * Inner, not static, so each instance needs an enclosing Toolbar; it stacks its content
     * vertically with 6 px of right padding.
     */
    public class ItemLayout extends LinearLayout {
        private ActionImageButton actionButton;

        public ItemLayout(Context context) {
            super(context);
            initLayout();
        }

        private void initLayout() {
            super.setGravity(1);
            super.setPadding(0, 0, 6, 0);
            super.setOrientation(LinearLayout.VERTICAL);
        }

        /**
         * Creates a new button on each call, so calling it twice on one ItemLayout adds a second
         * button and getActionImageButton returns only the newest. The item's selected and enabled
         * flags are copied once here; later changes go through the Toolbar setters.
         */
        public void setItem(ToolbarItem item) {
            actionButton = new ActionImageButton(getContext());
            actionButton.setBackgroundResource(item.getIconRes());
            actionButton.setItemData(item);
            actionButton.setSelected(item.isSelected());
            actionButton.setEnabled(item.isEnabled());
            // Dimension resources come back as pixel floats and are truncated to int.
            int w =(int)(getResources().getDimension(R.dimen.my_toolbar_width));
            int h = (int)(getResources().getDimension(R.dimen.my_toolbar_height));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w,h) ;
            //设置按钮之间间距
            params.leftMargin = (int)(getResources().getDimension(R.dimen.my_toolbar_width_margin));
            params.gravity = 1;
            super.addView(actionButton, params);
        }

        public ActionImageButton getActionImageButton() {
            return actionButton;
        }
    }


    /**
     * Mutable state for one toolbar action, created unselected and enabled; its icon is used as
     * the button background.
     */
    public static class ToolbarItem {
        ToolBarActionEnum action;

        private int iconRes;
        private boolean selected = false;
        private boolean enabled = true;

        public ToolbarItem(ToolBarActionEnum act, int icon) {
            this.action = act;
            this.iconRes = icon;
        }

        public ToolBarActionEnum getAction() {
            return action;
        }

        public void setSelectedValue(boolean selectedValue) {
            selected = selectedValue;
        }

        public int getIconRes() {
            return iconRes;
        }

        public void setEnabled(boolean val) {
            enabled = val;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(ActionImageButton button);
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface OnScrollListener {
        /**
         * dx is twice the scroll offset, startLeft is always 0 and rightLeft is content width
         * minus toolbar width, as computed in the three callbacks above.
         */
        void onScroll(int dx,int startLeft,int rightLeft);
    }
    public void setOnScrollCallBack(OnScrollListener listener) {
        scrollListener = listener;
    }

    public static int visibleItemCount = 5;
}
