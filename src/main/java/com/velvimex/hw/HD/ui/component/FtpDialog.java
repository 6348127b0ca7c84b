/*
 * Asks the user for one line of text under a changeable title, with cancel and OK buttons that
 * report to separate listeners. The OK button tracks whether the field has any text, and every
 * show and dismiss empties the field so each use starts blank. A button with a listener only calls
 * it; without one the button closes the dialog, and closing also hides the soft keyboard.
 */
package com.velvimex.hw.HD.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.util.LogUtil;

public class FtpDialog extends Dialog implements
		android.view.View.OnClickListener {
	private EditText editText;
	private TextView cancelButton, okButton;
	private TextView titleView;
	private Context context;

	/**
	 * Both listeners take no arguments; callers read the typed text through getInputText.
	 */
	private FtpActionListener cancelListener = null;
	private FtpActionListener okListener = null;

	public FtpDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
	}

	private void initViews() {
		cancelButton = (TextView) findViewById(R.id.ftp_dialog_cancel_button);
		okButton = (TextView) findViewById(R.id.ftp_dialog_ok_button);
		titleView = (TextView) findViewById(R.id.ftp_dialog_title_textView);
		editText = (EditText) findViewById(R.id.ftp_dialog_editText);
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				LogUtil.logVerbose("FTPDialog", "============" + s);
				// Re-evaluated on every edit, so clearing the field in show or dismiss also
				// disables OK again.
				if (s.length() > 0) {
					okButton.setEnabled(true);
				} else {
					okButton.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Returns an empty string until onCreate has created the field.
	 */
	public String getInputText() {
		if (editText == null) {
			return "";
		}
		String str = editText.getEditableText().toString();
		return str;
	}

	public void setCancelListener(FtpActionListener listener) {
		this.cancelListener = listener;
	}

	public void setDialogTitle(String title) {
		// titleView exists only after onCreate, so a title set before the first show is dropped
		// silently.
		if (title != null && titleView != null) {
			titleView.setText(title);
		}
	}

	public void setOkListener(FtpActionListener listener) {
		this.okListener = listener;
	}

	@Override
	public void dismiss() {
		// hide the softKeyboard
		InputMethodManager inputMethodManager = (InputMethodManager) CustomApplication
				.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input method service comes from the application object rather than the dialog's
		// context.
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(
					editText.getWindowToken(), 0);
		}
		// Clearing here also runs the watcher, which disables OK for the next show.
		editText.setText("");
		// dismiss the dialog
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ftp_dialog_cancel_button:
			if (cancelListener != null) {
				cancelListener.onAction();
			} else {
				dismiss();
			}
			break;
		case R.id.ftp_dialog_ok_button:
			// With a listener the dialog stays open; the listener decides whether to call dismiss.
			if (okListener != null) {
				okListener.onAction();
			} else {
				dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ftp_dialog_layout);
		initViews();
		bindListeners();
	}

	@Override
	public void show() {
		if (editText != null) {
			editText.setText("");
		}
		super.show();
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is sized to its content in both directions rather than to a share of the
		// screen.
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}

	/**
	 * Stand alone listener for action in ftp dialog.
	 */
	public interface FtpActionListener {
		public void onAction();
	}
}
