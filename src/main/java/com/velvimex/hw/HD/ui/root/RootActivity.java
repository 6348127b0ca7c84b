/*
 * Launch screen that sets its background image from the display's shape, logs display metrics, and
 * offers three navigation methods. initData hands this activity to a RootControl kept in
 * rootPresenter. openMainView, openLogin and openNewFeature each start one target screen and then
 * finish this activity, so it does not stay on the back stack behind that screen.
 */
package com.velvimex.hw.HD.ui.root;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.history.Marker;
import com.velvimex.hw.HD.control.root.RootControl;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.login.ManualLoginActivity;
import com.velvimex.hw.HD.ui.mainview.MainViewActivity;
import com.velvimex.hw.HD.ui.setting.NewFeatureActivity;

/**
 * 启动界面
 * 功能：
 * 跳转到应用功能首页、新功能介绍界面或登录界面
 *
 */
public class RootActivity extends BaseActivity {

    private Marker rootPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.root_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The controller receives this activity itself, so it can reach the public navigation
        // methods below.
        rootPresenter = new RootControl(this);
    }

    @Override
    protected void initViews() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;     // 手机屏幕像素宽
        int screenHeight = dm.heightPixels;    // 手机屏幕像素高
        float density = dm.density;    // 屏幕密度（0.75 / 1.0 / 1.5/2.0）
        int densityDpi = dm.densityDpi;       // 屏幕密度dpi（120 / 160 / 240）

        Configuration configuration = getResources().getConfiguration();
        // Both sides must be positive, because the ratio below divides the width by the height.
        if (screenWidth > 0 && screenHeight > 0) {
            View rootLayout = (View) findViewById(R.id.rootLayout);
            // The float cast avoids integer division, which would give 1 for a 1920x1080 display
            // and never reach 1.6. With it, 1920/1080 ≈ 1.78 picks the big image, 1280/800 = 1.6
            // exactly also picks it, and 1024/768 ≈ 1.33 or a portrait 1080/1920 ≈ 0.56 picks the
            // small one.
            if (((float) screenWidth / screenHeight) >= 1.6) {
                if (rootLayout != null) {
                    rootLayout.setBackgroundResource(R.mipmap.launch_page_bg_en_big);
                }
            } else {
                if (rootLayout != null) {
                    rootLayout.setBackgroundResource(R.mipmap.launch_page_bg_en_small);
                }
            }
        }

        //smallestScreenWidth是判断设备最小宽度，API 13以上才支持该值
        int smallestScreenWidthDp = configuration.smallestScreenWidthDp;

        LogUtil.logVerbose("RootActivity", "width:" + screenWidth + " height:" + screenHeight);
        LogUtil.logVerbose("RootActivity", "density:" + density + " densityDpi:" + densityDpi);
        LogUtil.logVerbose("RootActivity", "smallestScreenWidth:" + smallestScreenWidthDp);
        LogUtil.logVerbose("RootActivity", "common_textsize_titlebar_18sp:" + getResources().getDimension(R.dimen.common_textsize_titlebar_18sp));
    }

    @Override
    protected void initListeners() { }




    public void openMainView() {
        Intent intent = new Intent();
        intent.setClass(this, MainViewActivity.class);
        startActivity(intent);
        finish();
    }

    public void openLogin() {
        Intent intent = new Intent();
        intent.setClass(this, ManualLoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void openNewFeature() {
        Bundle bundle = new Bundle();
        // NewFeatureActivity gets this flag set to true from here, while AboutFragment opens the
        // same screen with no bundle at all.
        bundle.putBoolean("IS_FROM_LOADING_ACTIVITY", true);
        ListUtils.startActivity(this, NewFeatureActivity.class, bundle);
        finish();
    }



}
