/*
 * Gives a dialog's content view the same helpers the activities have: a context taken from the
 * root view, toasts, a loading dialog built on first use, and a setUp method that subclasses call
 * to run initViews, initListeners and initData in that order.
 */
package com.velvimex.hw.HD.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.common.ToastUtil;

/**
 * base class form dialog
 */
public abstract class BaseDialogView {
	
	/* context */
	protected Context context;
	
	/* the loading dialog */
	private Dialog loadingDialog;
	
	/* the root view */
	protected View view;

	public BaseDialogView(View view)
	{
		this.view = view;
		// The view must be non-null. The context is read from it once here, while getContext reads
		// it again on each call.
		this.context = this.view.getContext();
	}

	/**
	 * create the loading dialog
	 */
    private Dialog createLoadingDialog() {
    	Dialog loadingDialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
    	loadingDialog.setContentView(R.layout.loading_dialog);
    	loadingDialog.setCancelable(false);
    	return loadingDialog;
    }
    
    protected abstract void initViews();
    
    protected abstract void initListeners();
    
    protected abstract void initData();
    
    protected View findView(int id) {
    	return view.findViewById(id);
    }

	/**
	 * call when the dialog is created, this initializes views, listeners and data
	 */
	protected void setUp() {
		initViews();
        initListeners();
        initData();
    }
    
    public void showToast(String des) {
    	ToastUtil.showToast(context, des, Toast.LENGTH_SHORT);
    }
    
    /**
     * There is one loading dialog per instance, built on first use, and showing it again while it
     * is visible does nothing.
     */
    protected void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        if (!loadingDialog.isShowing()) {
        	loadingDialog.show();
        }
    }
    
    public void showToastById(int resId) {
    	ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }
    
    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

	public View getView() {
		return view;
	}

	public Context getContext() {
		return view.getContext();
	}
}
