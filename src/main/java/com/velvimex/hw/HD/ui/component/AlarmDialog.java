/*
 * Shows an alarm's title, time and name in a styled dialog and, when asked, three action buttons
 * that report the user's choice. The text values are kept in fields so they can be set before or
 * after the layout exists: setters store them and also update a view once onCreate has found it,
 * while initViews copies whatever was stored when the layout is built. Clicks go through onClick,
 * which forwards to the registered listener and then closes the dialog.
 */
package com.velvimex.hw.HD.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvimex.hw.HD.R;

public class AlarmDialog extends Dialog implements android.view.View.OnClickListener {

	private View actionLayout;
	private TextView liveViewButton;
	private TextView playbackButton;
	private TextView cancelButton;
	private TextView titleView;
	private TextView timeView;
	private TextView nameView;
	
	private String alarmTitle;
	private String alarmTime;
	private String alarmName;
	
	private AlarmActionListener listener;
	
	/**
	 * Fixed at construction; when false the whole action row is hidden, so none of the three
	 * buttons can be pressed.
	 */
	private boolean showActions;
	private String tag;

	public interface AlarmActionListener {
		public void onCancel();
		public void onLiveView();
		public void onPlayback();
	}
	
	/**
	 * showAction must not be null, since it is unboxed into a primitive boolean field.
	 */
	public AlarmDialog(Context context, Boolean showAction, String tag) {
		super(context, R.style.CustomDialogStyle);
		this.showActions = showAction;
		this.tag = tag;
	}

	private void initViews() {
		titleView = (TextView)findViewById(R.id.alarm_title_tv);
		timeView = (TextView)findViewById(R.id.alarm_time_tv);
		nameView = (TextView)findViewById(R.id.alarm_name_tv);
		liveViewButton = (TextView)findViewById(R.id.alarm_liveview_tv);
		playbackButton = (TextView)findViewById(R.id.alarm_playback_tv);
		cancelButton = (TextView)findViewById(R.id.alarm_cancel_tv);
		actionLayout = (View)findViewById(R.id.alarm_action_layout);

		if (!showActions) {
			actionLayout.setVisibility(View.GONE);
		}
		
		titleView.setText(alarmTitle);
		timeView.setText(alarmTime);
		nameView.setText(alarmName);
	}
	
	private void bindClicks() {
		liveViewButton.setOnClickListener(this);
		playbackButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	public void setListener(AlarmActionListener listener) {
		this.listener = listener;
	}
	
	public void setAlarmTitle(String title) {
		this.alarmTitle = title;
		// The view is null until onCreate runs; the stored value is applied then by initViews.
		if (titleView != null) {
			titleView.setText(title);
		}
	}
	
	public void setTime(String time) {
		this.alarmTime = time;
		if (timeView != null) {
			timeView.setText(time);
		}
	}
	
	public void setName(String name) {
		this.alarmName = name;
		if (nameView != null) {
			nameView.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alarm_cancel_tv:
			if (listener != null) {
				listener.onCancel();
			}
			break;
		case R.id.alarm_liveview_tv:
			if (listener != null) {
				listener.onLiveView();
			}
			break;
		case R.id.alarm_playback_tv:
			if (listener != null) {
				listener.onPlayback();
			}
			break;
		default:
			break;
		}
		// Runs for every click, so the dialog closes after each action even when no listener is
		// set.
		dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_dialog);
		initViews();
		bindClicks();
	}
}
