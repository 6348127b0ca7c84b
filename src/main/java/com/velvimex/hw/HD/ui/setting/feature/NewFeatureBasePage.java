/*
 * Abstract base for the walkthrough pages; passes only the view on to BaseDialogView, not the
 * context.
 */
package com.velvimex.hw.HD.ui.setting.feature;

import android.content.Context;
import android.view.View;

import com.velvimex.hw.HD.ui.base.BaseDialogView;

public abstract class NewFeatureBasePage extends BaseDialogView {

	public NewFeatureBasePage(Context context, View view) {
		super(view);
	}
}
