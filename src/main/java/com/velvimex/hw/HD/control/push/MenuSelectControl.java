/*
 * Swaps the content area of the "my" page between the account fragment and the settings fragment
 * in response to LayoutObservable events. Each handled event carries a MENU_SELECT in its bundle.
 * showMenu creates AccountControl or SettingFragmentHolder on first use and replaces the container
 * with its fragment, so repeated selections reuse the same instances. release frees the account
 * control and stops listening.
 */
package com.velvimex.hw.HD.control.push;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.velvimex.hw.HD.base.constant.MENU_SELECT;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.ui.setting.MyContentPage;

import java.util.Observable;
import java.util.Observer;

public class MenuSelectControl extends SessionErrorController implements Observer
{
	private MyContentPage settingsView;
	private AccountControl accountMenu;
	private SettingFragmentHolder settingMenu;
	private FragmentManager fragmentManager;

	public MenuSelectControl(View loadingView, FragmentManager fragmentManager)
	{
		this.settingsView = MyContentPage.create(loadingView);
		this.fragmentManager = fragmentManager;

		registerObserver();
	}

	private void registerObserver()
	{
		LayoutObservable.getInstance().addObserver(this);
	}

	private void unregisterObserver()
	{
		LayoutObservable.getInstance().deleteObserver(this);
	}

	/**
	 * Releases only the account control, since the settings holder has no release, and then
	 * unregisters so later events are ignored.
	 */
	public void release()
	{
		if (accountMenu != null)
		{
			accountMenu.release();
		}

		unregisterObserver();
	}

	public void showMenu(MENU_SELECT menu)
	{
		try
		{
			// An unmatched menu value still commits an empty transaction; any exception in
			// building or committing is printed and swallowed.
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			switch (menu)
			{
				case MENU_SELECT_ACCOUNT:

					if (null == accountMenu)
					{
						accountMenu = new AccountControl();
					}
					fragmentTransaction.replace(settingsView.getContentLayoutId(), accountMenu.getFragment(), "");
					break;

				case MENU_SELECT_SETTING:
					if (settingMenu == null)
					{
						settingMenu = new SettingFragmentHolder();
					}
					fragmentTransaction.replace(settingsView.getContentLayoutId(), settingMenu.getFragment(), "");
					break;

				default:
					break;
			}
			// Committing with state loss avoids an exception when this runs after the activity has
			// saved its state, at the cost of that change possibly being lost.
			fragmentTransaction.commitAllowingStateLoss();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void update(Observable observable, Object data)
	{
		// Every notification from LayoutObservable must carry an Event, or this cast throws.
		LayoutObservable.Event event = (LayoutObservable.Event) data;
		switch (event.type)
		{
			case OBSERVABLE_MY_CONTENT_CHANGED:
				showMenu((MENU_SELECT) event.data.getSerializable("my_menu_select"));
				break;

			case OBSERVABLE_MY_ACCOUNT_ALIAS_CHANGED:
				// Uses a different bundle key from the content-changed event, but both hold a
				// MENU_SELECT.
				showMenu((MENU_SELECT) event.data.getSerializable("my_account_alias_select"));
				break;

			default:
				break;
		}

	}
}
