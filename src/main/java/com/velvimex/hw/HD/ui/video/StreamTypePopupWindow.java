/*
 * Pops up a two-button chooser between the main and sub stream for playback, with the current
 * choice highlighted. Picking the other button records the new type, reports it through the
 * LayoutObservable singleton and closes the popup.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.business.core.LayoutObservable;

public class StreamTypePopupWindow extends PopupWindow implements View.OnClickListener
{

	/**
	 * 0 selects the main button and 1 selects the sub button; any other value selects neither.
	 */
	private int streamType = 0;
	
	private ImageView mainButton;
	
	private ImageView subButton;
	
	public StreamTypePopupWindow(Context context, int streamType)
	{ 
		super (context);
		
		this.streamType = streamType;
		
		// The views must exist before setupWindow, which marks the current button as selected, and
		// before listeners are bound.
		initViews(context);
		
		setupWindow(context);
		
		bindListeners();
	}
	
	private void bindListeners()
	{
		mainButton.setOnClickListener(this);
		subButton.setOnClickListener(this);
	}
	
	private void setStreamType(int type)
	{
		this.streamType = type;
	    // Both buttons are cleared first so that at most one stays highlighted.
	    mainButton.setSelected(false);
	    subButton.setSelected(false);
	    switch (type)
		{
			case 0:
				mainButton.setSelected(true);
				break;
			case 1:
				subButton.setSelected(true);
				break;
			default:
				break;
		}
	}
	
	private void initViews(Context context)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.playback_stream_popupwindow, null);
		setContentView(contentView);
		mainButton = (ImageView) contentView.findViewById(R.id.playback_stream_main_btn);
		subButton = (ImageView) contentView.findViewById(R.id.playback_stream_sub_btn);
	}
	
	private void setupWindow(Context context)
	{
		setStreamType(streamType);
		
		setWidth((int) context.getResources().getDimension(R.dimen.playback_stream_popup_width));
		setHeight((int) context.getResources().getDimension(R.dimen.playback_stream_popup_height));
		
		setFocusable(true);
		// 0x000000 has zero alpha, so the background is fully transparent.
		setBackgroundDrawable(new ColorDrawable(0x000000)); 
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.playback_stream_main_btn:
				// Tapping the stream that is already selected does nothing and leaves the popup
				// open.
				if (!mainButton.isSelected())
				{
					setStreamType(0);
					LayoutObservable.getInstance().notifyPlayBackStreamMainButton();
					dismiss();
				}
				break;
			case R.id.playback_stream_sub_btn:
				if (!subButton.isSelected())
				{
					setStreamType(1);
					LayoutObservable.getInstance().notifyPlayBackStreamSubButton();
					dismiss();
				}
				break;
			default:
				break;
		}
		
	}
}
