/*
 * Gives fragments a single non-cancelable loading dialog, created on first use; show and dismiss
 * do nothing when it is already in the requested state.
 */
package com.velvimex.hw.HD.ui.base;

import android.app.Dialog;
import android.app.Fragment;

import com.velvimex.hw.HD.R;

public class BaseFragment extends Fragment {

  private Dialog loadingDialog;

  private Dialog createLoadingDialog() {
    // Built on the fragment's current activity, so the fragment must be attached when the dialog
    // is first shown.
    Dialog loadingDialog = new Dialog(this.getActivity(),
        android.R.style.Theme_Translucent_NoTitleBar);
    loadingDialog.setContentView(R.layout.loading_dialog);
    loadingDialog.setCancelable(false);
    return loadingDialog;
  }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
