/*
 * Wraps the dialog area that holds the settings content and exposes the id of its container view
 * through getContentLayoutId. Instances come only from create, which runs setUp, and each
 * registers with the shared LayoutObservable when built, though update ignores every notification.
 */
package com.velvimex.hw.HD.ui.setting;

import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.ui.base.BaseDialogView;

import java.util.Observable;
import java.util.Observer;

public class SettingContentPage extends BaseDialogView implements Observer {
    private View contentLayout;

    private SettingContentPage(View rootView) {
        super(rootView);
        LayoutObservable.getInstance().addObserver(this);
    }

    public static SettingContentPage create(View rootView) {
        SettingContentPage menuPage = new SettingContentPage(rootView);
        menuPage.setUp();
        return menuPage;
    }

    @Override
    protected void initViews() {
        contentLayout = findView(R.id.setting_content_layout);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    public int getContentLayoutId() {
        // Depends on contentLayout having been found in initViews; before that it throws.
        return contentLayout.getId();
    }

    @Override
    public void update(Observable observable, Object data) {

    }
}
