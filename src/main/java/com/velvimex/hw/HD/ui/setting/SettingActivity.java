/*
 * Settings activity made of a menu pane and a content pane, each run by its own presenter built
 * from the views found in initViews. It opens on the account menu and listens on the shared
 * LayoutObservable, closing itself when the home-button event arrives. On destroy it stops
 * observing first and then releases both presenters.
 */
package com.velvimex.hw.HD.ui.setting;

import android.os.Bundle;
import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.MENU_SELECT;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.control.push.MenuSelectControl;
import com.velvimex.hw.HD.control.push.SettingMenuControl;
import com.velvimex.hw.HD.ui.base.BaseActivity;

import java.util.Observable;
import java.util.Observer;

/**
 * 设置页
 */
public class SettingActivity extends BaseActivity implements Observer {
    // 菜单展示控件
    private SettingMenuControl menuPresenter;
    // 菜单内容控制控件
    private MenuSelectControl contentPresenter;

    private View menuLayout;
    private View contentLayout;

    // 注册观察者
    private void registerObserver() {
        // Registers with the shared LayoutObservable; onDestroy must remove it again, or the
        // observable keeps a reference to this activity.
        LayoutObservable.getInstance().addObserver(this);
    }

    // 删除观察者
    private void unregisterObserver() {
        LayoutObservable.getInstance().deleteObserver(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both presenters need the panes found in initViews, so initData must run after it.
        menuPresenter = new SettingMenuControl(this, menuLayout);
        contentPresenter = new MenuSelectControl(contentLayout, getFragmentManager());

        // 默认选择菜单
        menuPresenter.showMenu(MENU_SELECT.MENU_SELECT_ACCOUNT);
    }

    @Override
    protected void initViews() {
        menuLayout = findViewById(R.id.my_menu_layout);
        contentLayout = findViewById(R.id.my_content_layout);
    }

    @Override
    protected void initListeners() {
        registerObserver();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.logVerbose("SettingActivity", "===============================onCreate");
        // Passing null means any saved instance state is not given to the base class, so the
        // screen is rebuilt from its defaults.
        super.onCreate(null);
    }

    @Override
    protected void onDestroy() {
        // Observing stops before the presenters are released, so an event arriving during teardown
        // does not reach a half-released activity.
        unregisterObserver();

        if (contentPresenter != null) {
            contentPresenter.release();
        }
        if (menuPresenter != null) {
            menuPresenter.onDestroy();
        }

        LogUtil.logVerbose("SettingActivity", "===============================onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        LogUtil.logVerbose("SettingActivity", "===============================onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtil.logVerbose("SettingActivity", "===============================onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        LogUtil.logVerbose("SettingActivity", "===============================onStop");
        super.onStop();
    }

    // 事件相应观察者
    @Override
    public void update(Observable o, Object hash) {
        // Every notification is cast to LayoutObservable.Event; only the home-button event closes
        // the activity, and all others are ignored.
        final LayoutObservable.Event event = (LayoutObservable.Event) hash;
        switch (event.type) {
        case OBSERVABLE_MENU_HOME_BUTTON:
            finish();
            break;

        default:
            break;
        }
    }
}
