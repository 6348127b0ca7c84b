/*
 * Finds the full-screen layout's containers and tool bars once in initViews and hands them out
 * through getters. It also manages a right-hand panel that holds one view at a time. Opening or
 * closing the panel, and the padding methods, set the root view's left padding (other sides become
 * 0) and bring it to the front. Instances come from create, which runs setUp.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.base.BaseDialogView;

/**
 * Holds the panels and tool bars of the full-screen layout.
 */
public class PlaybackToolBarPanels extends BaseDialogView {
    private LinearLayout rightPanelLayout;
    private LinearLayout titleBarLayout, timeBarLayout;
    private LinearLayout toolBarLayout;

    private RelativeLayout playBackToolBar;
    private RelativeLayout liveViewToolBar;
    private LinearLayout ptzToolBar;
    private LinearLayout pipLiveViewToolBar;

    private PlaybackToolBarPanels(View root) {
        super(root);
    }
    
    public static PlaybackToolBarPanels create(View root) {
        PlaybackToolBarPanels panels = new PlaybackToolBarPanels(root);
        
        panels.setUp();
        
        return panels;
    }
    
    public View getTitleBarLayout() {
        return titleBarLayout;
    }
    
    public View getTimeBarLayout() {
        return timeBarLayout;
    }

    /**
     * Unlike the other getters, this looks the view up on every call instead of caching it.
     */
    public View getPlayLayout() {
        return findView(R.id.playLayout);
    }

    public View getToolBarLayout() {
        return toolBarLayout;
    }

    public RelativeLayout getPlayBackToolBar() {
        return playBackToolBar;
    }

    public LinearLayout getPtzToolBar() {
        return ptzToolBar;
    }

    public RelativeLayout getLiveViewToolBar() {
        return liveViewToolBar;
    }

    public LinearLayout getPipLiveViewToolBar() {
        return pipLiveViewToolBar;
    }

    /**
     * Removes any earlier child, so the panel shows exactly one view. i becomes the root's left
     * padding and the other sides are forced to 0.
     */
    public void showPanel(int i, View view) {
        rightPanelLayout.removeAllViews();
        rightPanelLayout.addView(view);
        rightPanelLayout.setVisibility(View.VISIBLE);

        this.view.bringToFront();
        this.view.setPadding(i, 0, 0, 0);
    }
    
    /**
     * Empties and hides the panel, then applies i as the root's left padding.
     */
    public void hidePanel(int i) {
        rightPanelLayout.removeAllViews();
        rightPanelLayout.setVisibility(View.GONE);

        view.bringToFront();
        int diff = i - view.getPaddingLeft();
        view.setPadding(i, 0, 0, 0);
    }
    
    public void setRootPaddingLeft(int padding) {
        view.setPadding(padding, 0, 0, 0);
    }

    /**
     * Like setRootPaddingLeft, but it also brings the root view to the front first.
     */
    public void shiftRootPaddingFromCurrent(int padding) {
        view.bringToFront();
        int diff = padding - view.getPaddingLeft();
        view.setPadding(padding, 0, 0, 0);
    }

    /**
     * Same effect as shiftRootPaddingFromCurrent: bring to front, then set only the left padding.
     */
    public void resetRootPaddingFromCurrent(int padding) {
        view.bringToFront();
        int diff = padding - view.getPaddingLeft();
        view.setPadding(padding, 0, 0, 0);
    }

    @Override
    protected void initViews() {
        rightPanelLayout = (LinearLayout) findView(R.id.rightpanelLayout);
        titleBarLayout = (LinearLayout) findView(R.id.titlebarLayout);
        timeBarLayout = (LinearLayout) findView(R.id.timebarLayout);
        toolBarLayout = (LinearLayout) findView(R.id.toolbarLayout);
        playBackToolBar = (RelativeLayout) findView(R.id.full_screen_play_back_tool_bar);
        liveViewToolBar = (RelativeLayout) findView(R.id.full_screen_live_view_tool_bar);
        pipLiveViewToolBar = (LinearLayout) findView(R.id.full_screen_pip_live_view_tool_bar);
        ptzToolBar = (LinearLayout) findView(R.id.full_screen_ptz_tool_bar);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }
}
