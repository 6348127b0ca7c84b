/*
 * Routes settings-list choices into the content area. On a setting-content event it reads a
 * SETTING_LIST_SELECT from the bundle, and showSetting replaces the container with the fragment of
 * the matching controller. Each controller is created on first selection and kept for later ones.
 * Controllers that register themselves as observers in their constructors, as the auto-enable and
 * traffic controls do, therefore start listening only when first selected.
 */
package com.velvimex.hw.HD.control.push;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.velvimex.hw.HD.base.constant.SETTING_LIST_SELECT;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.ui.setting.SettingContentPage;

import java.util.Observable;
import java.util.Observer;

public class SettingListControl extends SessionErrorController implements Observer
{
	private SettingContentPage listView;
	private FragmentManager fragmentManager;

	public SettingListControl(View loadingView, FragmentManager fragmentManager)
	{
		listView = SettingContentPage.create(loadingView);
		this.fragmentManager = fragmentManager;

		LayoutObservable.getInstance().addObserver(this);
	}

	/**
	 * Each stays null until its entry is first chosen and is then reused, along with the fragment
	 * it returns.
	 */
	private AutoEnableLiveViewControl autoEnableControl;
	private FlowStatisticControl flowControl;
	private AboutControl aboutControl;
	private FragmentPresenter testControl;
	public void showSetting(SETTING_LIST_SELECT listState)
	{
		try
		{
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			switch (listState)
			{
				case AUTO_ENABLE_LIVE_VIEW:
					if (null == autoEnableControl)
					{
						autoEnableControl = new AutoEnableLiveViewControl();
					}
					fragmentTransaction.replace(listView.getContentLayoutId(), autoEnableControl.getFragment(), "");
					break;

				case FLOW_STATISTIC:
					if (null == flowControl)
					{
						flowControl = new FlowStatisticControl();
					}
					fragmentTransaction.replace(listView.getContentLayoutId(),flowControl.getFragment(), "");
					break;

				case ABOUT:
					if (null == aboutControl)
					{
						aboutControl = new AboutControl();
					}
					fragmentTransaction.replace(listView.getContentLayoutId(),aboutControl.getFragment(), "");
					break;

				case TEST:
					if (null == testControl) {
						testControl = new FragmentPresenter();
					}
					fragmentTransaction.replace(listView.getContentLayoutId(), testControl.getFragment(), "");
					break;

				default:
					break;
			}
			// Committing with state loss avoids an exception after the activity has saved its
			// state; an unmatched value commits an empty transaction.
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
		// Assumes every LayoutObservable notification carries an Event; other event types are
		// ignored.
		LayoutObservable.Event event = (LayoutObservable.Event) data;
		switch (event.type)
		{
			case OBSERVABLE_SETTING_CONTENT_CHANGED:
				showSetting((SETTING_LIST_SELECT) event.data.getSerializable("setting_list_select"));
				break;

			default:
				break;
		}
	}
}
