/*
 * Offers a choice between a camera option and a view option, plus cancel, in a translucent
 * title-less dialog whose layout is supplied by the caller. That layout must contain the three
 * button ids looked up in initViews. Each button reports to the optional listener and then closes
 * the dialog.
 */
package com.velvimex.hw.HD.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velvimex.hw.HD.R;

public class CollectDialog extends Dialog implements android.view.View.OnClickListener {

	private Context context;
	private Button cameraButton, viewButton, cancelButton;
	private int layoutRes;
	private CollectListener listener;

	public interface CollectListener {
		public void onCameraSelected();
		public void onViewSelected();
		public void onCancel();
	}

	public CollectDialog(Context context, int layoutRes) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.layoutRes = layoutRes;
	}

	private void initViews() {
		cameraButton = (Button)findViewById(R.id.collectCameraBtn);
		viewButton = (Button)findViewById(R.id.collectViewBtn);
		cancelButton = (Button)findViewById(R.id.collectCancelBtn);
	}
	
	private void bindListeners() {
		cameraButton.setOnClickListener(this);
		viewButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	/**
	 * The buttons are found only in onCreate, so this must be called after the dialog has been
	 * shown. A value of 8 hides the camera button and gives the view button a different
	 * background; any other value restores both.
	 */
	public void setMode(int aspect) {
		if (aspect == 8) {
			cameraButton.setVisibility(View.GONE);
			viewButton.setBackgroundResource(R.drawable.favorite_btn_bg);
		}
		else {
			cameraButton.setVisibility(View.VISIBLE);
			viewButton.setBackgroundResource(R.drawable.favorite_right_item_bg);
		}
	}
	
	public void setCollectListener(CollectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collectCameraBtn:
			if (listener != null) {
				listener.onCameraSelected();
				dismiss();
			}
			else {
				dismiss();
			}
			break;
		case R.id.collectViewBtn:
			if (listener != null) {
				listener.onViewSelected();
				dismiss();
			}
			else {
				dismiss();
			}
			break;
		case R.id.collectCancelBtn:
			if (listener != null) {
				listener.onCancel();
			}
			// Cancel closes the dialog whether or not a listener is set, as the other two buttons
			// do.
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.layoutRes);
		initViews();
		bindListeners();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

}
