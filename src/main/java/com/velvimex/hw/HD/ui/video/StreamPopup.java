/*
 * Shows a focusable popup for choosing live-view stream quality among HD, SD and fluent, and
 * reports a new choice to LayoutObservable. quality is 0 for HD, 1 for SD and 2 for fluent. The
 * constructor flags enable or disable each button, and then the starting quality is marked. The
 * fluent button is hidden when the server does not support QUALITY_FLUENT, and its uses in
 * initViews and selectQuality are null-checked. Choosing an option that is not selected marks it,
 * notifies and dismisses the popup.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;

/**
 * 码流质量弹出框
 */
public class StreamPopup extends PopupWindow implements View.OnClickListener {

	private TextView sdBtn;
	private TextView hdBtn;
    private TextView fluentBtn;// 流畅

	private View contentView;

	/**
	 * 0 means HD, 1 SD and 2 fluent. Any other value leaves the buttons unchanged in
	 * selectQuality.
	 */
	private int quality = 1;
    private boolean fluentEnabled = true;   // 流畅
    private boolean sdEnabled = true;
    private boolean hdEnabled = true;

    public StreamPopup(Context context, int quality, boolean fluentEnabled, boolean sdEnabled, Boolean hdEnabled) {
        super(context);
        this.quality = quality;
        this.fluentEnabled = fluentEnabled; // 流畅
        this.sdEnabled = sdEnabled;
        // hdEnabled arrives as a boxed Boolean and is unboxed into the primitive field here.
        this.hdEnabled = hdEnabled;

        initViews(context);
        initSize(context);
    }

	/**
	 * Marks the chosen button, clears the others and also enables the chosen one. That means a
	 * starting quality overrides a false flag for its own button: quality 0 with hdEnabled false
	 * still leaves HD enabled and selected.
	 */
	private void selectQuality(int quality) {
		this.quality = quality;
		switch (this.quality) {

            case 0:
                sdBtn.setSelected(false);
                if (fluentBtn != null) {
                    fluentBtn.setSelected(false);
                }
                hdBtn.setSelected(true);
                hdBtn.setEnabled(true);
                break;
            case 1:
                sdBtn.setSelected(true);
                sdBtn.setEnabled(true);
                if (fluentBtn != null) {
                    fluentBtn.setSelected(false);
                }
                hdBtn.setSelected(false);
                break;
            case 2:
                sdBtn.setSelected(false);
                if (fluentBtn != null) {
                    fluentBtn.setSelected(true);
                    fluentBtn.setEnabled(true);

                }
                hdBtn.setSelected(false);
                break;

            default:
                break;
        }
    }

    @SuppressWarnings("deprecation")
	private void initSize(Context context) {
	    // The width uses the speed popup's dimension, while the height uses the stream popup's
	    // own.
	    setWidth((int) context.getResources().getDimension(R.dimen.speed_popup_width));

		int statusBarHeight  = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
        	statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

		setHeight((int) context.getResources().getDimension(R.dimen.stream_popup_height));

		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0));
	}

	private void initViews(Context context) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.stream_popupwindow, null);
		setContentView(contentView);

		fluentBtn = (TextView) contentView.findViewById(R.id.fluentBtn);
        // The button is hidden before the flags are applied, and its enabled state is still set
        // below.
        if (!SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.QUALITY_FLUENT)) {
            if (fluentBtn != null) {
                fluentBtn.setVisibility(View.GONE);
            }
        }
		sdBtn = (TextView) contentView.findViewById(R.id.SDBtn);
		hdBtn = (TextView) contentView.findViewById(R.id.HDBtn);

        if (fluentBtn != null) {
            fluentBtn.setOnClickListener(this);
        }
		sdBtn.setOnClickListener(this);
		hdBtn.setOnClickListener(this);

        // 【流畅】是否可用
        if (fluentBtn != null) {
            fluentBtn.setEnabled(this.fluentEnabled);
        }
        // 【标清】是否可用
        sdBtn.setEnabled(this.sdEnabled);
        // 【高清】是否可用
        hdBtn.setEnabled(this.hdEnabled);

		// Runs after the enabled flags, so the selected button ends up enabled.
		selectQuality(quality);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.HDBtn:
                // Sends the HD notification only when the quality actually changes.
                if (!hdBtn.isSelected()) {
                    selectQuality(0);

                    LayoutObservable.getInstance().notifyLiveViewStreamHdButton();
                    dismiss();
                }
                break;
            case R.id.SDBtn:
                if (!sdBtn.isSelected()) {
                    selectQuality(1);

                    LayoutObservable.getInstance().notifyLiveViewStreamSdButton();
                    dismiss();
                }
                break;

            // 流畅
            case R.id.fluentBtn:
                // This case is reached only from a click on the fluent view, because the listener
                // is set only when fluentBtn is not null.
                if (!fluentBtn.isSelected()) {
                    selectQuality(2);

                    LayoutObservable.getInstance().notifyLiveViewStreamFluentButton();
                    dismiss();
                }
                break;
        }
    }

}
