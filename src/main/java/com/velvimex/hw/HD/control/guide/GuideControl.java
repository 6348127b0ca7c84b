/*
 * Sends the guide screen on to login: refresh opens the login screen through GuideActivity and
 * then closes the guide.
 */
package com.velvimex.hw.HD.control.guide;

import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.Refreshable;
import com.velvimex.hw.HD.ui.guide.GuideActivity;

public class GuideControl extends SessionErrorController implements Refreshable {
	private GuideActivity guideActivity;
	public GuideControl( GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}
	
	@Override
	public void refresh() {
		// When logged in, openLogin is called here and again below, so it runs twice; otherwise it
		// runs once. The activity finishes in both cases.
		if (CustomApplication.getInstance().isLoggedIn()) {
			LogUtil.logVerbose("GuideControl","是否登录"  + CustomApplication.getInstance().isLoggedIn());
			guideActivity.openLogin();
		}
		LogUtil.logVerbose("GuideControl","是否登录..........."  + CustomApplication.getInstance().isLoggedIn());
		guideActivity.openLogin();
		guideActivity.finish();
	}
	
}
