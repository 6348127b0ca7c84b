/*
 * Shows a search popup over the report templates that BiActivity stored in CustomApplication,
 * along with the screen rectangle of BiActivity's search box. initViews reads both values, sizes
 * the search box and centres it under that rectangle, then asks for the soft keyboard after 100
 * ms. Each text change filters the templates by name into a new list adapter. Tapping a result
 * stores the item in TransientStore and opens the heat map, hot area or web info screen, chosen by
 * template type. Tapping outside the box, or choosing a result, finishes the activity, and finish
 * always hides the keyboard first.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.control.bi.BiSearchController;
import com.velvimex.hw.HD.control.history.StatusView;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.ClearEditText;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class BISearchActivity extends BaseActivity {	

	private List<IUIValueInfo> items = new ArrayList<IUIValueInfo>();
	private FloatRect anchorRect;
	private LinearLayout popupLayout;
	private ViewGroup searchLayout;
	private LinearLayout areaSearchLayout;
	private ClearEditText searchText;
	private ListView listView;
	private BiSearchAdapter resultAdapter;
	private CustomApplication app;
	private StatusView methodProvider;

	/**
	 * toggleSoftInput flips the keyboard state rather than forcing it open, so an already visible
	 * keyboard would be hidden. The runnable runs on the given handler after delay ms.
	 */
	private void postShowSoftInput(Handler handler, int delay) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		};
		handler.postDelayed(r, delay);
	}

	/**
	 * Sets the search box to bi_popwindow_width. This must run before centerSearchBox, which
	 * reads that width to centre the box.
	 */
	private void setSearchBoxWidth() {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) (searchLayout
				.getLayoutParams());
		// getDimension returns pixels as a float, and the cast drops the fraction.
		int popupWidth = (int) getBaseContext().getResources().getDimension(R.dimen.bi_popwindow_width);
		layoutParams.width = popupWidth;
		searchLayout.setLayoutParams(layoutParams);
	}

	// centres the search box horizontally under the anchor rectangle
	private void centerSearchBox() {
		// Reads the width set by setSearchBoxWidth. Example: anchor left 100 and right 500 give a
		// centre of 300, and a width of 300 gives leftMargin 300 - 150 = 150. layoutWidth / 2 is
		// integer division, so a width of 301 also subtracts 150.
		int layoutWidth = searchLayout.getLayoutParams().width;	
		// This looks up the same searchLayout view again. The cast works because
		// LinearLayout.LayoutParams, set in setSearchBoxWidth, is a MarginLayoutParams.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.searchLayout)
				.getLayoutParams();	
		layoutParams.leftMargin = (int) ((anchorRect.getLeft()
				+ anchorRect.getRight()) / 2.0F - layoutWidth / 2);
		layoutParams.topMargin = 0;
		searchLayout.setLayoutParams(layoutParams);		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.bi_search_list_popupwindow;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initViews() {
		methodProvider = new BiSearchController(this);
		app = (CustomApplication)getApplication();
		// The anchor rectangle and models are whatever BiActivity last put into CustomApplication
		// before starting this screen.
		anchorRect = app.getCurrentInfo();
		items = app.getModels();
		listView = (ListView) findViewById(R.id.bi_search_listview);
		popupLayout = (LinearLayout) findViewById(R.id.bi_search_popup_layout);
		areaSearchLayout = (LinearLayout) findViewById(R.id.area_search_layout);
		searchLayout = (ViewGroup) findViewById(R.id.searchLayout);
		searchText = (ClearEditText) findViewById(R.id.bisearchtxt);
		areaSearchLayout.setVisibility(View.GONE);
		setSearchBoxWidth();
		centerSearchBox();
		postShowSoftInput(new Handler(), 100);
		popupLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the text only hides the result area and leaves the last adapter in
				// place.
				if (s.length() <= 0) {
					areaSearchLayout.setVisibility(View.GONE);
				} else {
					areaSearchLayout.setVisibility(View.VISIBLE);
					String searchKey = s.toString();
					List<IUIValueInfo> results = new ArrayList<IUIValueInfo>();
					for (int i = 0; i < items.size(); i++) {
						String searchData = items.get(i).getTemplateName();
						// Pattern.quote makes the typed text literal, so characters such as "." or
						// "(" match only themselves. The result is a case-insensitive substring
						// test, so "sal" matches a name containing "Sales".
						if (Pattern.compile(Pattern.quote(searchKey), Pattern.CASE_INSENSITIVE)
								.matcher(searchData).find()) {
							results.add(items.get(i));
						}
					}

					// A new adapter is built on every keystroke and stored in resultAdapter. The
					// click listener reads resultAdapter, so its positions always refer to the
					// list currently shown.
					resultAdapter = new BiSearchAdapter(getBaseContext(),
							results);

					listView.setAdapter(resultAdapter);
					// No matches still installs the empty adapter, so the list clears, and a
					// kNoData toast is shown.
					if(results.size()==0){
						Toast.makeText(getBaseContext(), getResources().getString(R.string.kNoData), Toast.LENGTH_SHORT).show();
					}
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							areaSearchLayout.setVisibility(View.GONE);
							// Types 32 and 33 open HeatMapActivity and HotAreaActivity, and every
							// other type opens Bi_web_info_Activity. Each target gets its item
							// from TransientStore under "heatMap", "hotArea" or "web", not from an
							// intent extra.
							int templateType = resultAdapter.getItemAt(position).getTemplateType();
							if (templateType==32) {
								Intent intent = new Intent();
								TransientStore.getInstance().put("heatMap", resultAdapter.getItems().get(position));
								intent.setClass(getBaseContext(), HeatMapActivity.class);
								startActivity(intent);
							}else if (templateType==33) {
								Intent intent = new Intent();
								TransientStore.getInstance().put("hotArea", resultAdapter.getItems().get(position));
								intent.setClass(getBaseContext(), HotAreaActivity.class);
								startActivity(intent);
							}else{
								Intent intent = new Intent(getBaseContext(), Bi_web_info_Activity.class);
								TransientStore.getInstance().put("web", resultAdapter.getItems().get(position));
								
								String method = null;
								// The "method" extra is added only when BI is not supported
								// and the report method for this code is non-empty.
								if(!methodProvider.isBiSupported()){
									method = methodProvider.getReportMethod(templateType);
									if(!TextUtils.isEmpty(method)){
										intent.putExtra("method", method);
									}
								}
					
								intent.setClass(getBaseContext(), Bi_web_info_Activity.class);
								startActivity(intent);
							}
							// setText fires onTextChanged again, which re-runs the filter just
							// before finish closes the screen.
							searchText.setText(((IUIValueInfo) resultAdapter.getItems()
									.get(position)).getTemplateName());
							finish();
						}
					});

				}

			}

		});

	}

	@Override
	protected void initListeners() {

	}

	protected void hideSoftInput() {
		InputMethodManager manager = ((InputMethodManager) getBaseContext()
				.getSystemService(getBaseContext().INPUT_METHOD_SERVICE));
		// The keyboard is hidden using popupLayout's window token. A null manager is skipped.
		if (manager != null) {
			manager.hideSoftInputFromWindow(popupLayout.getWindowToken(), 0);
		}
	}

	@Override
	public void finish() {
		hideSoftInput();
		super.finish();
	}
}
