/*
 * Shows a menu that opens the web report or the experience heat map screen, and its layout depends
 * on the server's BI type. initData shows anpr_layout and the style number "2" when the session's
 * server type is EXP_BI. Any other type hides anpr_layout and shows "1". initData uses views found
 * in initViews, so initViews must run first. The home button finishes the activity.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.base.BaseActivity;

public class BiExpActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton homeButton;
	private TextView webButton;
	private TextView heatMapButton;
	private TextView hotMapButton;
	private RelativeLayout anprLayout;
	private TextView styleNumText;

	@Override
	protected int getLayoutId() {
		return R.layout.bi_exp_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// SessionManager must already hold a server, since getBIType is called on its result with
		// no null check.
		if ((SessionManager.getInstance().getServer().getBIType()) == Server.BIType.EXP_BI) {
			anprLayout.setVisibility(View.VISIBLE);
			styleNumText.setText("2");

		} else {
			anprLayout.setVisibility(View.GONE);
			styleNumText.setText("1");

		}
	}

	@Override
	protected void initViews() {
		homeButton = (ImageButton) findViewById(R.id.homeBtn);
		webButton = (TextView) findViewById(R.id.bi_web);
		heatMapButton = (TextView) findViewById(R.id.bi_heat_map);
		hotMapButton = (TextView) findViewById(R.id.bi_hot_map);
		anprLayout = (RelativeLayout) findViewById(R.id.anpr_layout);
		styleNumText = (TextView) findViewById(R.id.bi_style_num_txt);
	}

	@Override
	protected void initListeners() {
		homeButton.setOnClickListener(this);
		webButton.setOnClickListener(this);
		heatMapButton.setOnClickListener(this);
		hotMapButton.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Only the home, web and heat map ids are handled here. A click from any other registered
		// view does nothing.
		switch (v.getId()) {
			case R.id.homeBtn :
				finish();
				break;
			case R.id.bi_web :
				Intent it = new Intent(this, BIExpWebActivity.class);
				startActivity(it);
				break;
			case R.id.bi_heat_map :
				Intent heatIt = new Intent(this, HeatMapExpActivity.class);
				startActivity(heatIt);
				break;

		}

	}
}
