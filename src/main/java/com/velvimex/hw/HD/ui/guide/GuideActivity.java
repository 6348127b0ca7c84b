/*
 * Welcome screen that shows the root layout, creates a GuideControl in initData and asks it to
 * refresh three seconds later. openLogin switches to the manual login screen and closes this one.
 */
package com.velvimex.hw.HD.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.control.guide.GuideControl;
import com.velvimex.hw.HD.control.history.Refreshable;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;

/**
 * 欢迎页面
 */
public class GuideActivity extends BaseActivity {

    private Refreshable controller;

    /**
     * 延迟3秒后刷新控制器
     */
    private void scheduleRefresh() {
        // The Handler binds to the Looper of the thread running initData, so refresh runs on that
        // thread after the 3000 ms delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                controller.refresh();
            }
        }, 3000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.root_activity;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData(Bundle pSavedInstanceState) {
        controller = new GuideControl(this);
        scheduleRefresh();
    }

    public void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, ManualLoginActivity.class);
        startActivity(intent);
        // Finishing removes the welcome screen from the back stack, so pressing Back on the login
        // screen does not return here.
        finish();
    }
}
