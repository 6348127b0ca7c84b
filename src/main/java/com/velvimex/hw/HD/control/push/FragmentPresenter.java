/*
 * Owns one TestFragment wired back to this controller and registers itself with the shared
 * LayoutObservable, so layout notifications reach an update that currently does nothing.
 */
package com.velvimex.hw.HD.control.push;

import android.app.Fragment;

import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.ui.setting.TestFragment;

import java.util.Observable;
import java.util.Observer;

public class FragmentPresenter extends SessionErrorController implements Observer {

	private TestFragment fragment;
	public FragmentPresenter() {
		fragment = new TestFragment();
		fragment.setController(this);
		LayoutObservable.getInstance().addObserver(this);
	}
	
	public Fragment getFragment() {
		// A fragment made here is not handed this controller, unlike the one built in the
		// constructor.
		if (fragment == null) {
			fragment = new TestFragment();
		}
		return fragment;
	}
	@Override
    public void update(Observable observable, Object data) {
	}
}
