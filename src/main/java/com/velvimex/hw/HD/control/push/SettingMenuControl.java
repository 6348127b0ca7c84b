package com.velvimex.hw.HD.control.push;

import android.view.View;

import com.velvimex.hw.HD.base.constant.MENU_SELECT;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.ui.setting.MyMenuPage;
import com.velvimex.hw.HD.ui.setting.SettingActivity;

/**
 * Wraps the MyMenuPage built from the given view. showMenu forwards the selection to the page, and
 * onDestroy removes the page's observer.
 */
public class SettingMenuControl extends SessionErrorController
{
	private MyMenuPage settingsMenuView;

	public SettingMenuControl(SettingActivity activity, View view)
	{
		this.settingsMenuView = MyMenuPage.create(view);
	}
	/**
	 * Must be called when the screen is destroyed so the page stops receiving events.
	 */
	public void onDestroy()
	{
		settingsMenuView.unregisterObserver();
	}

	public void showMenu(MENU_SELECT menu)
	{
		settingsMenuView.selectMenu(menu);
	}
}
