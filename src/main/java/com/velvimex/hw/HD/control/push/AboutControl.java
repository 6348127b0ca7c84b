/*
 * Backs the About screen. It creates AboutFragment, registers itself as that fragment's presenter,
 * and answers the fragment's update-related calls from AppPreferences. It also registers for
 * LayoutObservable events, but its update handler does nothing with them.
 */
package com.velvimex.hw.HD.control.push;

import android.app.Fragment;

import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.control.base.BaseControl;
import com.velvimex.hw.HD.control.history.Toggleable;
import com.velvimex.hw.HD.ui.setting.AboutFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * 关于页面的控制
 */
public class AboutControl extends BaseControl implements Toggleable, Observer {
    private AboutFragment aboutFragment;

    public AboutControl() {
        aboutFragment = new AboutFragment();
        // The fragment calls back through this control, so it must be linked before the fragment
        // is shown.
        aboutFragment.setSettingPresenter(this);
        LayoutObservable.getInstance().addObserver(this);
    }

    /**
     * setUpdateCancelled writes the update-cancel flag, while isLatestVersion reads the
     * latest-version flag. These are two different preferences, so a value set here is not read
     * back.
     */
    @Override
    public void setUpdateCancelled(boolean b) {
        AppPreferences.getInstance().setUpdateCancel(b);
    }

    @Override
    public boolean isLatestVersion() {
        return AppPreferences.getInstance().isLatestVersion();
    }

    public Fragment getFragment(){
        if(null == aboutFragment){
            aboutFragment = new AboutFragment();

        }
        return aboutFragment;
    }

    /**
     * Layout events arrive because of the registration in the constructor, but none of them
     * changes this screen.
     */
    @Override
    public void update(Observable observable, Object data) {

    }
}
