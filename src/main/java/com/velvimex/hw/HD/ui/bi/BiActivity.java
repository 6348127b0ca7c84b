/*
 * Lists BI report templates in an expandable, pull-to-refresh list split into up to three named
 * sections. It adds a filter popup that narrows the list to one section and a search box that
 * opens BISearchActivity. onResume clears items and asks BiSearchController to load templates, and
 * updateItems receives a template list with status flags. updateItems sorts the templates into
 * groups, copies the groups into cache and attaches a fresh adapter. groups holds every section
 * built by filter, while cache holds the sections now shown. Thumbnail clicks index into cache, so
 * cache must always hold exactly the groups given to the current adapter.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.control.bi.BiSearchController;
import com.velvimex.hw.HD.control.history.StatusView;
import com.velvimex.hw.HD.entity.StatusFlags;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.ClearEditText;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshBase;
import com.velvimex.hw.HD.ui.component.gridviewrefeshview.PullToRefreshExpandableListView;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

import java.util.ArrayList;
import java.util.List;

public class BiActivity extends BaseActivity
		implements
			View.OnClickListener,
			FilterPopupWindow.FilterListener {

	/**
	 * A raw list that is cleared and refilled by each getReportNames call.
	 */
	private List reportNames = new ArrayList<String>();
	private ImageButton filterButton;
	private ClearEditText searchText;
	private ImageView homeButton;
	/**
	 * groups holds every section built by filter. cache holds the sections shown after the last
	 * filter choice, and it is always replaced together with the adapter.
	 */
	private List<AreaGroup> groups = new ArrayList<AreaGroup>();
	private List<AreaGroup> cache = new ArrayList<AreaGroup>();
	private List<IUIValueInfo> items = new ArrayList<IUIValueInfo>();
	private PullToRefreshExpandableListView pullToRefreshView;
	private ExpandableListView list;
	private BiExpandableAdapter adapter;
	private FilterPopupWindow filterPopup;
	private String[] titles;
	private CustomApplication app;
	private StatusView methodProvider;

	/**
	 * Types 11–13 go to transaction data, 21–24 to people counting, and 32–33 to retail traffic.
	 * Any other type is dropped. A section is added only if it has items and its flag is set:
	 * uploading gates the first, selected gates the other two. Example: types 11, 22 and 40 with
	 * uploading true and selected false give one group holding the type-11 item.
	 */
	private void filter(StatusFlags hasState) {
		groups.clear();
		List<IUIValueInfo> retailTraffic = new ArrayList<IUIValueInfo>();
		List<IUIValueInfo> businessIntelligence = new ArrayList<IUIValueInfo>();
		List<IUIValueInfo> transitDate = new ArrayList<IUIValueInfo>();
		for (IUIValueInfo iuiValueInfo : items) {
			int type = iuiValueInfo.getTemplateType();
			if ((type == 11) || (type == 12) || (type == 13)) {
				transitDate.add(iuiValueInfo);
			} else if ((type == 21) || (type == 22) || (type == 23)
					|| (type == 24)) {
				retailTraffic.add(iuiValueInfo);
			} else if ((type == 32) || (type == 33)) {
				businessIntelligence.add(iuiValueInfo);
			}

		}
		if (transitDate.size() != 0 && hasState.uploading) {
			groups.add(new AreaGroup(getResources().getString(R.string.kTransactionDataAnalysis), transitDate));
		} 
		if (retailTraffic.size() != 0&&hasState.selected) {
			groups.add(new AreaGroup(getResources()
					.getString(R.string.kPeopleCountingAnalysis), retailTraffic));
		}
		
		if (businessIntelligence.size() != 0&&hasState.selected) {
			groups.add(new AreaGroup(getResources()
					.getString(R.string.kRetailTrafficAnalysis),
					businessIntelligence));
		}
	}

	private void initAdapter() {
		pullToRefreshView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// A pull reloads the templates only when the current mode is 1.
						if(pullToRefreshView.getCurrentMode()==1){
							methodProvider.loadTemplates();
						}

					}
				});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.bi_layout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		titles = new String[3];
		titles[0] = getResources().getString(R.string.kTransactionDataAnalysis);
		titles[1] = getResources().getString(R.string.kPeopleCountingAnalysis);
		titles[2] = getResources().getString(R.string.kRetailTrafficAnalysis);
	}

	@Override
	public void onFilterSelected(String title) {
		cache.clear();
		List<AreaGroup> datasv = new ArrayList<AreaGroup>();
		for (int i = 0; i < groups.size(); i++) {
			if (title.equals(getResources().getString(R.string.kAllReport))) {
				datasv.add(groups.get(i));
			} else {
				String temp = groups.get(i).getName();
				if (temp.equals(title)) {
					AreaGroup areaGroup = new AreaGroup(title, groups.get(i)
							.getAreas());
					datasv.add(areaGroup);
				}
			}

		}
		cache = datasv;
		adapter = new BiExpandableAdapter(this, datasv);
		attachAdapter();

	}

	/**
	 * items now refers to the caller's list rather than a copy. The clear above only empties the
	 * list items referred to before.
	 */
	public void updateItems(List<IUIValueInfo> devices, StatusFlags state) {
		items.clear();
		cache.clear();
		items = devices;
		filter(state);
		// cache starts as a copy of all groups, so getFilterLabel reports kAllReport until a
		// filter is chosen.
		for (int i = 0; i < groups.size(); i++) {
			cache.add(groups.get(i));
		}
		adapter = new BiExpandableAdapter(this, groups);
		attachAdapter();
		
	}

	@Override
	protected void initViews() {
		methodProvider = new BiSearchController(this);
		filterButton = (ImageButton) findViewById(R.id.filterBtn);
		searchText = (ClearEditText) findViewById(R.id.bisearchtxt);
		homeButton = (ImageView) findViewById(R.id.homeBtn);
		pullToRefreshView = (PullToRefreshExpandableListView) findViewById(R.id.bi_expand_listview);
		list = (ExpandableListView) pullToRefreshView.getRefreshableView();
		app = (CustomApplication) getApplication();
		initAdapter();

	}

	@Override
	protected void initListeners() {
		filterButton.setOnClickListener(this);
		searchText.setOnClickListener(this);
		homeButton.setOnClickListener(this);
		// groups stay expanded; group clicks are consumed
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});

	}

	public void onRefreshComplete() {
		pullToRefreshView.onRefreshComplete();

	}

	@Override
	public void onFilterDismissed() {
		filterButton.setSelected(false);

	}

	/**
	 * Equal sizes of cache and groups mean nothing is filtered, so kAllReport is returned.
	 * Otherwise the first shown section's name is returned, and an empty cache also gives
	 * kAllReport. Example: with three groups and people counting chosen, cache has one entry and
	 * its name is returned. With only one group, choosing it still reports kAllReport.
	 */
	public String getFilterLabel() {
		String flag = "";
		if (cache.size() > 0) {
			if (cache.size() == groups.size()) {
				flag = getResources().getString(R.string.kAllReport);
			} else {
				String temp = cache.get(0).getName();
				flag = temp;
			}
		}else{
			flag = getResources().getString(R.string.kAllReport);
		}
		return flag;
	}

	/**
	 * Every group is expanded after the adapter is set, and the thumbnail listener is attached to
	 * this adapter. Each new adapter must come through here to get that listener. showEmptyList
	 * sets its adapter without this step.
	 */
	public void attachAdapter() {
		list.setAdapter(adapter);
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			list.expandGroup(i);
		}
		adapter.setThumbnailClickListener(new BiExpandableAdapter.ThumbnailClickListener() {

			@Override
			public void onThumbnailClick(int groupPosition, int childPosition) {
				// groupPosition and childPosition index into cache, which holds the groups given
				// to the current adapter.
				int templateType = ((IUIValueInfo) cache.get(groupPosition).getAreas().get(childPosition)).getTemplateType();
				if (templateType==32) {
					Intent intent = new Intent();
					TransientStore.getInstance().put("heatMap", cache.get(groupPosition).getAreas().get(childPosition));
					intent.setClass(BiActivity.this, HeatMapActivity.class);
					startActivity(intent);
				}else if (templateType==33) {
					Intent intent = new Intent();
					TransientStore.getInstance().put("hotArea", cache.get(groupPosition).getAreas().get(childPosition));
					intent.setClass(BiActivity.this, HotAreaActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(BiActivity.this, Bi_web_info_Activity.class);
					TransientStore.getInstance().put("web", cache.get(groupPosition).getAreas().get(childPosition));
					
					String method = null;
					// As in BISearchActivity, the "method" extra is added only when BI is
					// unsupported and the report method for the type is non-empty.
					if(!methodProvider.isBiSupported()){
						method = methodProvider.getReportMethod(templateType);
						if(!TextUtils.isEmpty(method)){
							intent.putExtra("method", method);
						}
					}
		
					intent.setClass(BiActivity.this, Bi_web_info_Activity.class);
					startActivity(intent);
				}

			}
		});

	}

	public void showNoDataToast() {
		Toast.makeText(getBaseContext(), "No Data", Toast.LENGTH_SHORT)
				.show();

	}

	public void showEmptyList() {
		groups.clear();
		adapter = new BiExpandableAdapter(this, groups);
		list.setAdapter(adapter);
	}

	/**
	 * The first entry is kAllReport, followed by every group name in groups order.
	 * FilterPopupWindow returns the chosen string to onFilterSelected, where it is compared
	 * against these same names.
	 */
	public List getReportNames() {
		reportNames.clear();
		reportNames.add(getResources().getString(R.string.kAllReport));
		for (int i = 0; i < groups.size(); i++) {

			reportNames.add(groups.get(i).getName());
		}

		return reportNames;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.homeBtn :
				finish();
				break;
			case R.id.bisearchtxt :
				// The search box's screen rectangle and the current items are stored in
				// CustomApplication, where BISearchActivity reads them to position itself and to
				// search the same templates.
				int[] location = new int[2];
				searchText.getLocationOnScreen(location);
				FloatRect currentInfo = new FloatRect(location[0], location[1],
						location[0] + searchText.getMeasuredWidth(), location[1]
								+ searchText.getMeasuredHeight());
				app.setCurrentInfo(currentInfo);
				app.setModels(items);
				Intent searchIntent = new Intent(this, BISearchActivity.class);
				startActivity(searchIntent);
				overridePendingTransition(R.anim.fade, 0);
				searchText.clearFocus();
				break;
			case R.id.filterBtn :
				filterButton.setSelected(true);
				// Any popup still showing is dismissed before a fresh one is built with the
				// current names and label. Both the dismiss listener and onFilterDismissed clear
				// the button's selected state.
				if (filterPopup != null && filterPopup.isShowing()) {
					filterPopup.dismiss();
				}
				int[] location1 = new int[2];
				filterButton.getLocationOnScreen(location1);
				FloatRect currentInfoBtn = new FloatRect(location1[0],
						location1[1], location1[0]
								+ filterButton.getMeasuredWidth(), location1[1]
								+ filterButton.getMeasuredHeight());
				filterPopup = new FilterPopupWindow(this, getReportNames(),

						getFilterLabel());
				filterPopup.show(filterButton, currentInfoBtn);
				filterPopup.setFilterListener(this);
				filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						filterButton.setSelected(false);
					}
				});
				break;
		}

	}

	@Override
	protected void onResume() {
		// Items are cleared and templates reloaded on every return to this screen, before
		// super.onResume.
		items.clear();
		methodProvider.loadTemplates();
		super.onResume();
	}

}
