/*
 * Builds the four pages of the new-feature walkthrough from their layouts and hands out their
 * views by zero-based index. A caller fetches views with getPageView, reports the visible index
 * with selectPage, and wires the skip and start handlers through setClickListener and
 * setStartClickListener. All four pages are created up front in the constructor and held until
 * destroy releases and drops them.
 */
package com.velvimex.hw.HD.ui.setting.feature;

import android.view.LayoutInflater;
import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.ui.base.BaseActivity;

public class NewFeatureController {

	private BaseActivity activity;
	private NewFeaturePage1 page1;
	private NewFeaturePage2 page2;
	private NewFeaturePage3 page3;
	private NewFeaturePage4 page4;
	
	
	
	public NewFeatureController(BaseActivity activity) {
		super();
		this.activity = activity;
		LayoutInflater inflater = activity.getLayoutInflater();
		View pageView1 = inflater.inflate(R.layout.new_feature_page_content_layout1, null);
		View pageView2 = inflater.inflate(R.layout.new_feature_page_content_layout2, null);
		View pageView3 = inflater.inflate(R.layout.new_feature_page_content_layout3, null);
		View pageView4 = inflater.inflate(R.layout.new_feature_page_content_layout4, null);
		page1 = NewFeaturePage1.newInstance(activity, pageView1);
		page2 = NewFeaturePage2.newInstance(activity, pageView2);
		page3 = NewFeaturePage3.newInstance(activity, pageView3);
		page4 = NewFeaturePage4.newInstance(activity, pageView4);
		
	}



	/**
	 * Indexes 0 to 3 map to pages 1 to 4, and any other index returns null; only index 0 also
	 * calls show here.
	 */
	public View getPageView(int page) {
		View pageView = null;
		switch(page){
		case 0:
			pageView = page1.getView();
			page1.show();
			break;
		case 1:
			pageView = page2.getView();
			break;
		case 2:
			pageView = page3.getView();
			break;
		case 3:
			pageView = page4.getView();
			break;
		}
		
		return pageView;
		
	}
	
	
	/**
	 * Leaves every page field null, so any later call on this controller throws
	 * NullPointerException.
	 */
	public void destroy(){
		
		page1.release();
		page2.release();
		page3.release();
		page4.release();
		
		page1 = null;
		page2 = null;
		page3 = null;
		page4 = null;
		
	}

	public void setStartClickListener(View.OnClickListener startClickListener) {
		page4.setStartClickListener(startClickListener);
	}



	/**
	 * Indexes outside 0 to 3 are ignored.
	 */
	public void selectPage(int currentItem) {
		switch(currentItem){
		case 0:
			page1.show();
			break;
		case 1:
			page2.show();
			break;
		case 2:
			page3.show();
			break;
		case 3:
			page4.show();
			break;
		}
	}



	/**
	 * Sets the skip listener on the first three pages; the last page has a start button instead.
	 */
	public void setClickListener(View.OnClickListener skipClickListener) {
		page1.setSkipClickListener(skipClickListener);
		page2.setSkipClickListener(skipClickListener);
		page3.setSkipClickListener(skipClickListener);
	}
	
	

}
