/*
 * Builds a general dialog with an optional title, a message, an optional text field and either one
 * or two buttons. Most setters only store values in fields; initViews reads them once when
 * onCreate builds the layout, so title, content, edit visibility, watcher and button setup must be
 * done before the first show. setInputText and setEditSelection also act on the live field once it
 * exists. A button with a listener only runs that listener and leaves closing to the caller, while
 * a button without one simply closes the dialog.
 */
package com.velvimex.hw.HD.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

public class CustomDialog extends Dialog implements
		android.view.View.OnClickListener, android.view.View.OnFocusChangeListener {
	private Context context = null;
	private TextView titleView, contentView;
	private LinearLayout editLayout;
	private LinearLayout doubleButtonLayout, singleButtonLayout;
	private EditText editText;
	private Button leftButton, rightButton, singleButton;

	private ButtonListener singleListener = null;
	private ButtonListener leftListener = null;
	private ButtonListener rightListener = null;

	private String title = "";
	private String content = "";
	private String inputText = "";
	private String hint = "";

	private String leftText = null;
	private String singleText = null;
	private String rightText = null;

	private boolean showEdit = false;
	private boolean showSingle = false;

	private TextWatcher textWatcher = null;

	public interface ButtonListener {
		public void onPressed();
	}

	public CustomDialog(Context context) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
	}

	private void initViews() {
		doubleButtonLayout = (LinearLayout)findViewById(R.id.dialog_bottom_double_layout);
		singleButtonLayout = (LinearLayout)findViewById(R.id.dialog_bottom_single_layout);

		titleView = (TextView) findViewById(R.id.dialog_title_tv);
		// An empty or null title hides the title row and, a few lines below, enlarges the message
		// to 20sp to fill the space.
		if (TextUtils.isEmpty(this.title)) {
			titleView.setVisibility(View.GONE);
		}
		else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(this.title);
		}

		contentView = (TextView) findViewById(R.id.dialog_content_tv);
		contentView.setText(this.content);
		if (TextUtils.isEmpty(this.title)) {
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}

		editLayout = (LinearLayout)findViewById(R.id.dialog_edit_layout);
		editText = (EditText) findViewById(R.id.dialog_edt);
		// Added before any text is set below, so the watcher also sees the initial input text.
		if (textWatcher != null) {
			editText.addTextChangedListener(textWatcher);
		}
		
		if (showEdit) {
			editLayout.setVisibility(View.VISIBLE);
			// Prefilled text wins over the hint; the hint only shows when no input text was
			// stored.
			if (TextUtils.isEmpty(this.inputText)) {
				editText.setHint(this.hint);
			} else {
				editText.setText(this.inputText);
			}

			editText.setOnFocusChangeListener(this);
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			// Gaining focus here runs onFocusChange, which asks for the soft keyboard to be shown.
			editText.requestFocus();
		}
		else {
			editLayout.setVisibility(View.GONE);
		}
		

		leftButton = (Button) findViewById(R.id.left_btn);
		if (leftText != null) {
			leftButton.setText(this.leftText);
		}
		leftButton.setOnClickListener(this);
		
		rightButton = (Button) findViewById(R.id.right_btn);
		if (rightText != null) {
			rightButton.setText(this.rightText);
		}
		rightButton.setOnClickListener(this);
		
		singleButton = (Button) findViewById(R.id.single_btn);
		if (singleText != null) {
			singleButton.setText(this.singleText);
		}
		singleButton.setOnClickListener(this);
		
		// setSingleButton is the only way to set this flag, so dialogs default to the two-button
		// row.
		if (showSingle) {
			singleButtonLayout.setVisibility(View.VISIBLE);
			doubleButtonLayout.setVisibility(View.GONE);
		}
		else {
			singleButtonLayout.setVisibility(View.GONE);
			doubleButtonLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns an empty string before the layout exists rather than the stored inputText.
	 */
	public String getInputText() {
		if (editText == null) {
			return "";
		}
		String str = editText.getEditableText().toString();
		return str;
	}

	public void setContent(int resId) {
		this.content = context.getResources().getString(resId);
	}

	public void setLeftButton(int resId, ButtonListener listener) {
		// Text is replaced only when the resource string is non-empty, so an empty resource keeps
		// the label from the layout; the listener is stored either way.
		if (!TextUtils.isEmpty(this.getContext().getText(resId))) {
			this.leftText = this.getContext().getText(resId).toString();
		}
		this.leftListener = listener;
	}
	
	public void setTextWatcher(TextWatcher watcher) {
		this.textWatcher = watcher;		
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setShowEdit(boolean showEdit) {
		this.showEdit = showEdit;
	}
	
	public void setEditSelection(int index) {
		if (editText != null) {
			editText.setSelection(index);
		}
	}

	public void setRightButton(int resId, ButtonListener listener) {
		if (!TextUtils.isEmpty(this.getContext().getText(resId))) {
			this.rightText = this.getContext().getText(resId).toString();
		}
		this.rightListener = listener;
	}

	/**
	 * Before onCreate the text is only stored and applied by initViews; afterwards it is also
	 * written to the field directly.
	 */
	public void setInputText(String text) {
		if (editText == null) {
			this.inputText = text;
		} else {
			this.inputText = text;
			editText.setText(text);
		}
	}

	public void setSingleButton(int resId, ButtonListener listener) {
		if (!TextUtils.isEmpty(this.getContext().getText(resId))) {
			this.singleText = this.getContext().getText(resId).toString();
		}
		this.singleListener = listener;
		showSingle = true;
	}

	@Override
	public void dismiss() {
		this.inputText = "";
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// With a listener the dialog stays open; the listener must call dismiss itself if it
			// wants the dialog closed.
			if (rightListener != null) {
				rightListener.onPressed();
			} else {
				dismiss();
			}
			break;
		case R.id.left_btn:
			if (leftListener != null) {
				leftListener.onPressed();
			} else {
				dismiss();
			}
			break;
		case R.id.single_btn:
			if (singleListener != null) {
				singleListener.onPressed();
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
		setContentView(R.layout.custom_dialog_layout);
		initViews();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			this.getWindow().setSoftInputMode(
					LayoutParams.SOFT_INPUT_ADJUST_PAN | LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
	}

	@Override
	public void setTitle(int resId) {
		this.title = context.getResources().getString(resId);
	}
	
	@Override
	public void show() {
		// Empties the field on each re-show; on the first show the field does not exist yet, so
		// initViews later fills in any stored input text.
		if (editText != null) {
			editText.setText("");
		}
		super.show();
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The dialog takes 80% of the screen's shorter side, so a 1080 by 1920 display gives 864
		// pixels in either orientation.
		lp.width = (int) (Math.min(width, height) * 0.8);
		lp.height = LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}
}
