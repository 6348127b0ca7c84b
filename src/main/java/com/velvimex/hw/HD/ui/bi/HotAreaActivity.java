/*
 * Shows a hot-area image with rectangles drawn over it for a date range. The range comes from the
 * yesterday, last week or last month presets, or from a custom range picked in a popup. The dates
 * are kept as start and end strings in yyyy-MM-dd form. refreshData turns them into a start-of-day
 * and an end-of-day Calendar, clears the overlay and asks the presenter for both area sets. The
 * rectangles are drawn against the last bitmap passed to showHotAreaImage.
 */
package com.velvimex.hw.HD.ui.bi;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.control.bi.HotAreaControl;
import com.velvimex.hw.HD.control.history.DateRangeView;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;
import com.velvimex.hw.HD.ui.model.IUIWindowCamera;
import com.velvimex.hw.HD.ui.model.IUIWindowRect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HotAreaActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout timeLayout;	
	private TextView yesterdayTxt;
	private TextView lastWeekTxt;
	private TextView lastMonthTxt;
	private ImageView backImg;
	private TextView timeTxt;
	private TextView titleTxt;
	/**
	 * Supplies the preset range strings; it is created in initViews, and initData relies on that
	 * having happened first.
	 */
	private DateProvider dateHelper;
	
	/**
	 * Must use the yyyy-MM-dd pattern that parseDateToCalendar reads, because both dates are
	 * parsed on every refresh.
	 */
	private String startDate;
	private String endDate;
	
	private DatePickerPopup popup;
	
	private ImageView areaImg;
	private BiHotAreaRectView rectView;
	private List<String> areaNames;
	private List<IUIWindowRect> rectList;
	private DateRangeView presenter;
	private Dialog loadingDialog;
	
    private void setLoadingVisible(boolean flag){
    	if(loadingDialog == null){
    		loadingDialog = createLoadingDialog();
    	}
    	if(flag){
    		if(!loadingDialog.isShowing()){
    			loadingDialog.show();
    		}
    	} else {
    		if(loadingDialog.isShowing()){
    			loadingDialog.dismiss();
    		}
    	}
    }
    
    /**
     * Sets the Calendar to 00:00:00.000 of the parsed day in the default time zone.
     */
    private static Calendar parseDateToCalendar(String date){
    	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    	Date d=null;
    	try {
    		d =	dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	Calendar c = Calendar.getInstance();
    	c.setTime(d);
    	return c;
    }
    
    private Dialog createLoadingDialog(){
		Dialog dialog = new Dialog(HotAreaActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.loading_dialog);
		dialog.setCancelable(false);
		return dialog;
	}
    
    @Override
    protected int getLayoutId() {
        return R.layout.bi_hot_area_layout;
    }

	@Override
	protected void initData(Bundle savedInstanceState) {
        // The screen opens on last week, which matches the tab marked selected just below.
        startDate = dateHelper.getLastWeekStart();
        endDate = dateHelper.getLastWeekEnd();
        timeTxt.setText(startDate + "~" + endDate);
        yesterdayTxt.setSelected(false);
        lastWeekTxt.setSelected(true);
        lastMonthTxt.setSelected(false);
        // The value info is taken from the shared transient store under the key hotArea and
        // becomes the presenter's input.
        IUIValueInfo groupInfo = (IUIValueInfo)TransientStore.getInstance().take("hotArea");//get the passed data
		presenter = new HotAreaControl(HotAreaActivity.this, groupInfo);
		
		refreshData();
	}
	
	/**
	 * Returns the last second of the given day: midnight plus 86,400 seconds minus one second
	 * gives 23:59:59. The division and multiplication by 1000 keep the arithmetic in whole
	 * seconds.
	 */
	public Calendar getEndCalendar(String endDate){
		Calendar endCalendar = parseDateToCalendar(endDate);			
		long timeStamp = (endCalendar.getTimeInMillis() / 1000 + 60 * 60 * 24 - 1)*1000;
		String dateText = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dateText = simpleDateFormat.format(new Date(timeStamp));	
		Date d=null;
		try {
			d = simpleDateFormat.parse(dateText);			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		return calendar;
	}
	
	 private Bitmap areaBitmap = null;
	/**
	 * The bitmap is kept so that later rectangle lists are drawn against it.
	 */
	public void showHotAreaImage(Bitmap bitmap) {
		areaBitmap = bitmap;
		areaImg.setScaleType(ImageView.ScaleType.FIT_XY);
		areaImg.setImageBitmap(bitmap);
	}

	public void showRectList(List<IUIWindowRect> rectList) {
		this.rectList = rectList;
		// If no image has arrived yet, the rect view receives a null bitmap.
		rectView.setRectList(this.rectList, areaBitmap);
	}

	@Override
	protected void initViews() {		
		dateHelper = new DateProvider();
		areaNames = new ArrayList<String>();
		rectList = new ArrayList<IUIWindowRect>();
		
		yesterdayTxt = (TextView)findViewById(R.id.hotareayesterdayTxt);
        lastWeekTxt = (TextView)findViewById(R.id.hotarealastweekTxt);
        lastMonthTxt = (TextView)findViewById(R.id.hotarealastmonthTxt);
        backImg = (ImageView)findViewById(R.id.hotareaback);
        timeLayout = (LinearLayout)findViewById(R.id.hotareatimeLayout);
        timeTxt = (TextView)findViewById(R.id.hotareatimeTxt);
        areaImg = (ImageView)findViewById(R.id.hotareaImg);
        rectView = (BiHotAreaRectView)findViewById(R.id.hotrectView);
        titleTxt = (TextView)findViewById(R.id.hotareatitle);
	}

	public void setTitleText(String text){
		titleTxt.setText(text);
	}
	/**
	 * Passes the given camera list to the rect view as its colour list.
	 */
	public void showColorList(List<IUIWindowCamera> cameraList) {
		List<IUIWindowCamera> list = new ArrayList<IUIWindowCamera>();
		rectView.setColorList(cameraList);
	}

	@Override
	protected void initListeners() {
		yesterdayTxt.setOnClickListener(this);
        lastWeekTxt.setOnClickListener(this);
        lastMonthTxt.setOnClickListener(this);
        backImg.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
	}
	
	public void showDatePopup(){
		if(null != popup && popup.isShowing() == true){
			popup.dismiss();
		}
		
		int[] position= new int[2];
		timeLayout.getLocationOnScreen(position);
		
		FloatRect rect = new FloatRect(position[0], position[1], position[0]+timeLayout.getMeasuredWidth(), position[1]+timeLayout.getMeasuredHeight());
		// The popup starts from the current label text, which has the form start~end.
		popup = new DatePickerPopup(HotAreaActivity.this,  timeTxt.getText().toString());
		popup.show2(timeLayout, rect);		
		popup.setListener(new DatePickerPopup.OnRangeSelectedListener() {
			
			@Override
			public void onRangeSelected(String from, String to) {
				// A confirmed range replaces both dates and triggers a reload; the order of from
				// and to is not checked here.
				timeTxt.setText(from + "~" + to);
				endDate = to;
				startDate = from;
				refreshData();
			}
		});
	}
	

	/**
	 * Clears the old rectangles and colours and redraws before loading, so old overlays do not
	 * stay on screen during the load. The loading dialog stays up until hideLoading is called.
	 */
	public void refreshData() {
		setLoadingVisible(true);
		showRectList(new ArrayList<IUIWindowRect>());
		showColorList(new ArrayList<IUIWindowCamera>());
		rectView.invalidate();
		presenter.loadHotAreas();
		// The period runs from midnight of startDate to 23:59:59 of endDate, so a yesterday range
		// with two equal dates covers one full day.
		presenter.loadHeatAreas(parseDateToCalendar(startDate), getEndCalendar(endDate));		
	}

	public void hideLoading() {
	setLoadingVisible(false);
	}

	public void showPictureError() {
		 Toast.makeText(getApplicationContext(), getResources().getString(R.string.kGetPictureDataFailed), Toast.LENGTH_SHORT).show();
	}

	public void showNoDataToast() {
		Toast.makeText(getApplicationContext(), getResources().getString(R.string.kNoData), Toast.LENGTH_SHORT).show();		
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.hotareaback:
				finish();
				break;
			case R.id.hotareatimeLayout:
				// Tapping the range bar marks it as the active choice and clears the presets at
				// once, but the dates change only after the popup reports a range.
				showDatePopup();	
				yesterdayTxt.setSelected(false);
		        lastWeekTxt.setSelected(false);
		        lastMonthTxt.setSelected(false);
		        timeLayout.setSelected(true);
				break;				
			case R.id.hotareayesterdayTxt:				
				
				// Yesterday uses the same day for both ends of the range.
				startDate = dateHelper.getYesterday();
				endDate = dateHelper.getYesterday();
				timeTxt.setText(startDate + "~" + endDate);
				yesterdayTxt.setSelected(true);
		        lastWeekTxt.setSelected(false);
		        lastMonthTxt.setSelected(false);
		        timeLayout.setSelected(false);
				refreshData();
				
				break;	
			case R.id.hotarealastweekTxt:
				
				startDate = dateHelper.getLastWeekStart();
				endDate = dateHelper.getLastWeekEnd();
				timeTxt.setText(startDate + "~" + endDate);
				yesterdayTxt.setSelected(false);
		        lastWeekTxt.setSelected(true);
		        lastMonthTxt.setSelected(false);
		        timeLayout.setSelected(false);
				refreshData();
				
				break;
				
			case R.id.hotarealastmonthTxt:				
				startDate = dateHelper.getLastMonthStart();
				endDate = dateHelper.getLastMonthEnd();
				timeTxt.setText(startDate + "~" + endDate);
				yesterdayTxt.setSelected(false);
		        lastWeekTxt.setSelected(false);
		        lastMonthTxt.setSelected(true);
		        timeLayout.setSelected(false);
				refreshData();
				
				break;
		}
		
	}

}
