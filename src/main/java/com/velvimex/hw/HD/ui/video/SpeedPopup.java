/*
 * Shows a focusable popup with five playback-speed buttons and reports a newly chosen speed to
 * LayoutObservable. The constructor stores the starting speed, inflates the layout, marks the
 * matching button and then sizes the window from dimension resources. Clicking a button that is
 * not selected moves the selection, sends the matching notification and dismisses the popup.
 * Clicking the selected button does nothing.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.PLAYBACK_SPEED;
import com.velvimex.hw.HD.business.core.LayoutObservable;

public class SpeedPopup extends PopupWindow implements View.OnClickListener {

	private ImageView btnQuarter;
	private ImageView btnHalf;
	private ImageView btnOne;
	private ImageView btnTwo;
	private ImageView btnFour;
	private View contentView;
	
	/**
	 * Defaults to ONE, but the constructor overwrites it before initViews reads it.
	 */
	private PLAYBACK_SPEED speed = PLAYBACK_SPEED.ONE;
	@SuppressWarnings("deprecation")
	public SpeedPopup(Context context,PLAYBACK_SPEED speed) {
		super(context);
		this.speed  = speed;
		initViews(context);
		initSize(context);
		
	}

	private void initSize(Context context) {
	    setWidth((int) context.getResources().getDimension(R.dimen.speed_popup_width));
		int statusBarHeight  = 0;
        // The status-bar height is looked up among the platform's dimension resources. A result of
        // 0 means not found, and the height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
        	statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        
		// getDimension returns float pixels, and the int cast truncates them, so 120.75 becomes
		// 120.
		setHeight((int) context.getResources().getDimension(R.dimen.speed_popup_height));

		this.setFocusable(true);
		// ColorDrawable(0) is fully transparent: alpha 0 and all channels 0.
		this.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * All five buttons are cleared before one is marked, so at most one is selected. A speed that
	 * matches no case leaves none selected.
	 */
	private void updateSelection(PLAYBACK_SPEED speed) {
		this.speed = speed;
		btnFour.setSelected(false);
		btnTwo.setSelected(false);
		btnOne.setSelected(false);
		btnHalf.setSelected(false);
		btnQuarter.setSelected(false);
		switch (this.speed) {
		case QUARTER:
			btnQuarter.setSelected(true);
			break;

		case HALF:
			btnHalf.setSelected(true);
			break;

		case ONE:
			btnOne.setSelected(true);
			break;

		case DOUBLE:
			btnTwo.setSelected(true);
			break;

		case FOURFOLD:
			btnFour.setSelected(true);
			break;

		default:
			break;
		}

	}

	private void initViews(Context context) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.speed_popupwindow, null);
		setContentView(contentView);

		btnFour = (ImageView) contentView.findViewById(R.id.speedFourBtn);
		btnTwo = (ImageView) contentView.findViewById(R.id.speedTwoBtn);
		btnOne = (ImageView) contentView.findViewById(R.id.speedOneBtn);
		btnHalf = (ImageView) contentView.findViewById(R.id.speedHalfBtn);
		btnQuarter = (ImageView) contentView
				.findViewById(R.id.speedQuarterBtn);

		btnFour.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnOne.setOnClickListener(this);
		btnHalf.setOnClickListener(this);
		btnQuarter.setOnClickListener(this);
		
		// Runs after every button is found. speed already holds the constructor argument here.
		updateSelection(speed);
	}

	@Override
	public void onClick(final View v) {
		
		switch (v.getId()) {
		case R.id.speedFourBtn:
			if (!btnFour.isSelected()) {
				updateSelection(PLAYBACK_SPEED.FOURFOLD);
				LayoutObservable.getInstance().notifyPlayBackSpeedFourButton();
				dismiss();
			}
			break;

		case R.id.speedTwoBtn:
			if (!btnTwo.isSelected()) {
				updateSelection(PLAYBACK_SPEED.DOUBLE);
				LayoutObservable.getInstance().notifyPlayBackSpeedTwoButton();
				dismiss();
			}
			break;

		case R.id.speedOneBtn:
			if (!btnOne.isSelected()) {
				updateSelection(PLAYBACK_SPEED.ONE);
				LayoutObservable.getInstance().notifyPlayBackSpeedOneButton();
				dismiss();
			}
			break;

		case R.id.speedHalfBtn:
			if (!btnHalf.isSelected()) {
				updateSelection(PLAYBACK_SPEED.HALF);
				LayoutObservable.getInstance().notifyPlayBackSpeedHalfButton();
				dismiss();
			}
			break;

		case R.id.speedQuarterBtn:
			if (!btnQuarter.isSelected()) {
				updateSelection(PLAYBACK_SPEED.QUARTER);
				LayoutObservable.getInstance().notifyPlayBackSpeedQuarterButton();
				dismiss();
				
			}
			break;

		default:
			break;
		}
	}

}
