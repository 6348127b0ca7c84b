/*
 * Holds one SettingFragment, created on the first getFragment call and reused afterwards, so the
 * menu swaps the same instance back in.
 */
package com.velvimex.hw.HD.control.push;

import android.app.Fragment;

import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.ui.setting.SettingFragment;

public class SettingFragmentHolder extends SessionErrorController
{
	private SettingFragment settingFragment;

	// Creates the settings fragment lazily on first request
	public Fragment getFragment()
	{
		if(settingFragment == null)
		{
			settingFragment = new SettingFragment();
		}
		return settingFragment;
	}

}
