/*
 * Shows a title, a message and one or two buttons, with all texts and listeners stored by setters
 * and applied once when onCreate builds the layout. Empty or null values are skipped, so whatever
 * the layout defines stays in place. Single-button mode reuses the left button and hides the right
 * one. Each button closes the dialog first and then calls its listener.
 */
package com.velvimex.hw.HD.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;

public class MessageDialog extends Dialog {

	private TextView titleView, messageView;
	private Button leftButton, rightButton;
	/**
	 * Set only by setSingleButton and never cleared, so once set the right button stays hidden for
	 * this instance.
	 */
	private boolean singleButtonMode;

	private MessageButtonListener leftListener;
	private MessageButtonListener rightListener;

	private String title;
	private String message;
	private String leftText;
	private String rightText;

	public interface MessageButtonListener {
		public void onPressed();
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	private void initViews() {
		LogUtil.logVerbose("MessageDialog","initVIew======================================");
		leftButton = (Button) findViewById(R.id.message_dialog_left_Btn);
		rightButton = (Button) findViewById(R.id.message_dialog_right_Btn);
		titleView = (TextView) findViewById(R.id.message_dialog_title_Txt);
		messageView = (TextView) findViewById(R.id.message_dialog_msg_Txt);

		// Texts are applied only here, so setters called after the first show have no visible
		// effect.
		if (!TextUtils.isEmpty(leftText)) {
			leftButton.setText(this.leftText);
		}

		if (!TextUtils.isEmpty(rightText)) {
			rightButton.setText(this.rightText);
		}

		if (!TextUtils.isEmpty(title)) {
			titleView.setText(this.title);
		}

		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}

		if (singleButtonMode) {
			rightButton.setVisibility(View.GONE);
			leftButton.setBackgroundResource(R.drawable.dialog_bottom_bg_selector);
		}

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismissed before the callback, so the listener runs after the dialog has begun
				// closing.
				dismiss();
				if(leftListener != null) {
					leftListener.onPressed();
				}
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (rightListener != null) {
					rightListener.onPressed();
				}
			}
		});
	}

	public void setMessage(int resId) {
		// Zero or negative ids are ignored and the previous message is kept.
		if (resId > 0) {
			this.message = this.getContext().getResources().getString(resId);
		}
	}

	public void setLeftButton(int resId, MessageButtonListener listener) {
		if (!TextUtils.isEmpty(this.getContext().getText(resId))) {
			this.leftText = this.getContext().getText(resId).toString();
		}
		this.leftListener = listener;
	}

	public void setMessage(CharSequence message) {
		if (message != null) {
			this.message = message.toString();
		}
	}

	public void setLeftButton(CharSequence text, MessageButtonListener listener) {
		if (!TextUtils.isEmpty(text)) {
			this.leftText = text.toString();
		}
		this.leftListener = listener;
	}

	public void setRightButton(int resId, MessageButtonListener listener) {
		if (!TextUtils.isEmpty(this.getContext().getText(resId))) {
			this.rightText = this.getContext().getText(resId).toString();
		}
		this.rightListener = listener;
	}

	public void setRightButton(CharSequence text, MessageButtonListener listener) {
		if (!TextUtils.isEmpty(text)) {
			this.rightText = text.toString();
		}
		this.rightListener = listener;
	}

	/**
	 * Writes the left button's text and listener, so calling setLeftButton afterwards overrides
	 * them.
	 */
	public void setSingleButton(int resId, MessageButtonListener listener) {
		if (!TextUtils.isEmpty(this.getContext().getText(resId))) {
			this.leftText = this.getContext().getText(resId).toString();
		}
		this.leftListener = listener;
		singleButtonMode = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_message_dialog);
		initViews();
	}

	@Override
	public void setTitle(int resId) {
		// No emptiness check, unlike setTitle(CharSequence); an empty resource string clears the
		// title, and initViews then keeps the layout's default.
		this.title = this.getContext().getText(resId).toString();
	}

	@Override
	public void setTitle(CharSequence text) {
		if (text != null) {
			this.title = text.toString();
		}
	}

	@Override
	public void show() {
		// Skips a second show while visible, so the window size is also set only once per showing.
		if (!this.isShowing()) {
			super.show();
			WindowManager windowManager = (WindowManager) getContext()
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			WindowManager.LayoutParams lp = this.getWindow().getAttributes();
			// 80% of the shorter display side, for example 640 pixels on an 800 by 1280 display.
			lp.width = (int) (Math.min(width, height) * 0.8);
			lp.height = LayoutParams.WRAP_CONTENT;
			this.getWindow().setAttributes(lp);
		}
	}
}
