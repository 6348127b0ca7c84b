/*
 * Camera search screen: a text box plus a grid of past search terms kept by the
 * CameraSearchControl presenter. The box is pre-filled from the "search_result" extra. Pressing
 * Enter with non-empty text hides the keyboard and stores the term through the presenter, and
 * tapping a history cell copies that term back into the box. The delete icon opens a confirmation
 * dialog that clears the stored terms and the on-screen list. returnSearchText sends the typed
 * text back to the caller.
 */
package com.velvimex.hw.HD.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.camera.CameraSearchControl;
import com.velvimex.hw.HD.control.history.TagList;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.ClearEditText;
import com.velvimex.hw.HD.ui.component.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class CameraSearchActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * 取消按钮
	 */
	private TextView cancelText;
	/**
	 * 检索按钮
	 */
	private ImageView searchIcon;
	/**
	 * 删除按钮
	 */
	private ImageView deleteIcon;
	/**
	 * 历史标题
	 */
	private TextView historyTitleText;
	/**
	 * 历史记录gridView
	 */
	private GridView historyGrid;
	/**
	 * 搜索框输入
	 */
	private ClearEditText searchEdit;
	/**
	 * 没有摄像机时显示的布局
	 */
	private RelativeLayout noCameraLayout;
	/**
	 * 搜索布局
	 */
	private LinearLayout searchResultLayout;

	// 适配器
	private SearchHistoryAdapter historyAdapter;
	/**
	 * Obtained at the end of initData and used by key handling, history taps and the delete icon.
	 */
	private InputMethodManager inputMethodManager;
	// p层
	private TagList searchPresenter;
	// 历史记录的List
	private List<String> historyList = new ArrayList<String>();
	/**
	 * Built once in initData and reused each time the delete icon is tapped.
	 */
	private MessageDialog clearHistoryDialog;
	// 搜索内容；
	private String searchResult = null;

	/**
	 * Replaces historyList with the presenter's list, so it must run before the adapter is built;
	 * the adapter receives this list object.
	 */
	private void loadHistory() {

		historyList = searchPresenter.getTags();
		LogUtil.logVerbose("CameraSearchActivity",
				"第一次进入该页面时候列表的长度为" + historyList.size());
	}

	/**
	 * Cancel only closes the dialog. OK clears the presenter's stored terms, then the local list,
	 * then redraws the grid.
	 */
	private void createClearHistoryDialog() {

		clearHistoryDialog = new MessageDialog(this, R.style.CustomDialogStyle);
		clearHistoryDialog.setMessage(getResources().getString(R.string.kClearMonitorSearchHistory));

		clearHistoryDialog.setRightButton(getResources().getString(R.string.kCancel),
				new MessageDialog.MessageButtonListener() {
					@Override
					public void onPressed() {
						clearHistoryDialog.cancel();
					}
				});

		clearHistoryDialog.setLeftButton(getResources().getString(R.string.kOK),
				new MessageDialog.MessageButtonListener() {
					@Override
					public void onPressed() {
						// do clear
						searchPresenter.clearTags();
						historyList.clear();
						historyAdapter.notifyDataSetChanged();
					}
				});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.camera_search_layout;
	}

	/**
	 * The presenter is created first because loadHistory reads from it; searchEdit is written
	 * here, so initViews must already have bound it.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		// 构造p层；
		searchPresenter = new CameraSearchControl(this);
		Intent intent = this.getIntent();
		if (null != intent)
			searchResult = intent.getStringExtra("search_result");
		if (!TextUtils.isEmpty(searchResult)) {
			searchEdit.setText(searchResult);
		}
		loadHistory();

		// 适配器
		historyAdapter = new SearchHistoryAdapter(this, historyList);
		historyGrid.setAdapter(historyAdapter);
		// 清楚历史记录的dialog
		createClearHistoryDialog();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	/**
	 * Replaces the grid contents through the adapter, which also redraws.
	 */
	public void showHistory(List<String> history) {
		historyAdapter.setItems(history);
	}

	@Override
	protected void initViews() {
		cancelText = (TextView) findViewById(R.id.camera_search_cancel_text);
		searchIcon = (ImageView) findViewById(R.id.camera_search_image);
		deleteIcon = (ImageView) findViewById(R.id.camera_delete_image);
		historyTitleText = (TextView) findViewById(R.id.camera_historical_search);
		historyGrid = (GridView) findViewById(R.id.camera_search_gview);
		searchEdit = (ClearEditText) findViewById(R.id.camera_search_edit_text);
		noCameraLayout = (RelativeLayout) findViewById(R.id.camera_search_No_camera_layout);
		searchResultLayout = (LinearLayout) findViewById(R.id.camera_search_layout);

	}

	@Override
	protected void initListeners() {
		cancelText.setOnClickListener(this);
		searchIcon.setOnClickListener(this);
		deleteIcon.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		historyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// Copies the tapped term into the box and puts the caret at its end, e.g. "lobby"
			// places it at index 5, then forces the soft keyboard open.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchEdit.setText(historyList.get(position));
				// 重新聚焦
				searchEdit.requestFocus();
				searchEdit.setSelection(historyList.get(position).length());
				// 弹出输入法
				inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);

			}
		});
	}

	/**
	 * With an empty box every key goes to default handling. With text, only the release of Enter
	 * is consumed, so one press stores the term once rather than on both key down and key up.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handle = false;
		// 输入框为空的情况下
		if (ListUtils.isEmpty(searchEdit.getText().toString())) {
			return super.dispatchKeyEvent(event);
			// 判断是否是回车按键；
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_UP
				// 判断输入法是否显示，防止关闭系统输入法时多次跳转
				&& inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					searchEdit.getWindowToken(), 0);
			searchPresenter.addTag(searchEdit.getText().toString());
			handle = true;
		} else {
			handle = super.dispatchKeyEvent(event);
		}
		return handle;

	}

	public void showNoCamera() {
		noCameraLayout.setVisibility(View.VISIBLE);
		searchResultLayout.setVisibility(View.GONE);

	}

	public void showSearchResultLayout() {
		noCameraLayout.setVisibility(View.GONE);
		searchResultLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns the typed text under "CAMERA_SEARCH_HISTORICAL" with result code 222, which the
	 * calling screen has to match.
	 */
	public void returnSearchText() {
		// 返回并传递值
		Intent intent = new Intent();
		intent.putExtra("CAMERA_SEARCH_HISTORICAL", searchEdit.getText()
				.toString());
		setResult(222, intent);
		finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 取消按钮
		case R.id.camera_search_cancel_text:
			finish();
			break;
		// 搜索按钮
		case R.id.camera_search_image:
			searchEdit.getText().toString();
			break;
		// 删除按钮
		case R.id.camera_delete_image:
			// Hides the keyboard before showing the confirmation dialog so it does not cover the
			// dialog.
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(
						searchEdit.getWindowToken(), 0);
			}
			clearHistoryDialog.show();
			break;

		// Tapping the box switches to the result layout and redraws the history grid.
		case R.id.camera_search_edit_text:
			noCameraLayout.setVisibility(View.GONE);
			searchResultLayout.setVisibility(View.VISIBLE);
			historyAdapter.notifyDataSetChanged();
			break;

		}
	}
	
}
