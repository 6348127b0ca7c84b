/*
 * Shows a heat map image for one camera over a chosen day, week, month or year, beside a paged
 * list of cameras. Tab clicks and date picks set startTime, endTime and timeType, and camera picks
 * set selectedCamera; each change then calls presenter.requestPlayback with all four values.
 * showCameras, showHeatMap, the toast methods and the loading-dialog pair take results in.
 * showCameras writes into the same list object that the inner adapter reads, so list changes reach
 * the screen only after notifyDataSetChanged. initData and initListeners use the views found in
 * initViews, and the listeners use the presenter created in initData.
 */
package com.velvimex.hw.HD.ui.bi;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.common.ToastUtil;
import com.velvimex.hw.HD.control.bi.HeatMapExpController;
import com.velvimex.hw.HD.control.history.PlaybackRequest;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUIArea;
import com.velvimex.hw.HD.ui.model.IUICamera;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HeatMapExpActivity extends BaseActivity implements View.OnClickListener{
    private TextView timeTxt;
    private TextView dailyTxt;
    private TextView weeklyTxt;
    private TextView monthlyTxt;
    private TextView yearlyTxt;
    private LinearLayout timeLayout;
    private ImageView heatmapBackImg;
    private TextView cameraNameTxt;
    private SwipeListView cameraList;
	private PlaybackRequest presenter;
	
	/**
	 * Only one picker is kept at a time; showDatePicker dismisses a showing picker before it
	 * replaces it.
	 */
	private DatePopupWindow datePicker;
	/**
	 * These are the bounds of the period sent with every playback request, and each tab click and
	 * each date pick sets them together.
	 */
	private Calendar startTime;
	private Calendar endTime;
	
	private ImageView heatMapImg;
	private HeatMapCameraAdapter cameraAdapter;
	private List<IUICamera> cameras = new ArrayList<IUICamera>();
	/**
	 * Stays null until showCameras gets a non-empty list or a row is clicked, so tab or date
	 * requests made before that carry a null camera.
	 */
	private IUICamera selectedCamera = null;
	private IUIArea selectedArea = null;
	private LinearLayout noCameraLayout;
	/**
	 * The tab clicks set 0 for daily, 1 for weekly, 2 for monthly and 3 for yearly, and onClick
	 * also uses this value to pick the date picker mode.
	 */
	private int timeType = 0;
	
	/**
	 * The anchor is the time bar's on-screen bounds; for example, a bar at (10, 200) measuring 300
	 * by 40 gives (10, 200, 310, 240). The picker opens at startTime, and the listener turns the
	 * picked date into a period based on which tab is selected, not on mode.
	 */
	private void showDatePicker(int mode){
		if(datePicker != null && datePicker.isShowing()){
			datePicker.dismiss();
		}
		
		int[] position = new int[2];
		timeLayout.getLocationOnScreen(position);
		FloatRect anchorRect = new FloatRect(position[0], position[1], position[0] + timeLayout.getMeasuredWidth(), position[1] + timeLayout.getMeasuredHeight());
										
		
		datePicker = new DatePopupWindow(HeatMapExpActivity.this, startTime, mode);
		datePicker.show(timeLayout, anchorRect);
		datePicker.setDateSelectListener(new DatePopupWindow.DateSelectListener() {
			
			@Override
			public void onDateSelected(Calendar calendar) {
				// Daily covers the picked day, from its start to its end.
				if(dailyTxt.isSelected()){
					startTime = DateUtil.getDayStart(calendar.getTimeInMillis());
					endTime = DateUtil.getDayEnd(calendar.getTimeInMillis());
					timeTxt.setText(DateUtil.formatDate(startTime));
				} 
				
				else if(weeklyTxt.isSelected()){
					// Weekly covers the week that contains the picked day, and the label shows
					// both ends joined by a tilde.
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);
					startTime = DateUtil.getWeekStart(year, month, day);
					endTime = DateUtil.getWeekEnd(year, month,day);
					timeTxt.setText(DateUtil.formatDate(startTime) + "~"
							+ DateUtil.formatDate(endTime));
				}
				
				else if(monthlyTxt.isSelected()){
					// Monthly covers the whole month of the picked date, and the label shows only
					// the month.
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					startTime = DateUtil.getMonthStart(year, month);
					endTime = DateUtil.getMonthEnd(year, month);
					timeTxt.setText(DateUtil.formatMonth(startTime));
				} 
				
				else {
					// This branch runs when the daily, weekly and monthly tabs are all unselected,
					// which the tab clicks allow only when yearly is selected; it covers the whole
					// picked year.
					int year = calendar.get(Calendar.YEAR);
					startTime = DateUtil.getYearStart(year);
					endTime = DateUtil.getYearEnd(year);
					timeTxt.setText(DateUtil.formatYear(startTime));
				}
				
				// Every pick sends a new request, even when the period is unchanged.
				presenter.requestPlayback(timeType, startTime, endTime, selectedCamera);
			}
		});
	}
	private Dialog loadingDialog;
    /**
     * Creates the dialog on first use, then shows or dismisses it only when its state differs, so
     * repeated calls with the same flag do nothing more.
     */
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
    
    private Dialog createLoadingDialog(){
		Dialog dialog = new Dialog(HeatMapExpActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.loading_dialog);
		// Because the dialog is not cancelable, the back key leaves it open; only
		// setLoadingVisible(false) closes it.
		dialog.setCancelable(false);
		return dialog;
	}
    
    @Override
    protected int getLayoutId() {
        return R.layout.heat_map_exp_layout;
    }

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The adapter keeps a reference to the cameras field, so the rows show whatever that list
		// holds when notifyDataSetChanged is next called.
		cameraAdapter = new HeatMapCameraAdapter(HeatMapExpActivity.this, cameras);
		cameraList.setAdapter(cameraAdapter);
		cameraList.setPullRefreshEnable(false);
		cameraList.hideFooter();
        // The presenter must exist before the first page request below and before any listener can
        // fire.
        presenter = new HeatMapExpController(this);
		// The screen opens on the daily tab for today, which matches timeType 0.
		startTime = DateUtil.getToday();
		endTime = DateUtil.getTodayEnd();
		dailyTxt.setSelected(true);
		weeklyTxt.setSelected(false);
		monthlyTxt.setSelected(false);
		yearlyTxt.setSelected(false);
		timeTxt.setText(DateUtil.formatDate(startTime));
		presenter.showPage(PAGE_SERIAL.PAGE_FIRST);
	}

	@Override
	public void showLoadingDialog() {
		setLoadingVisible(true);
	}

	/**
	 * Replaces the shown cameras with the given list rather than adding to them. canGetMore
	 * decides whether pulling up the list asks for another page.
	 */
	public void showCameras(List<IUICamera> camera, boolean canGetMore) {
		cameras.clear();
		
		// A null or empty result hides the list and shows the placeholder; selectedCamera keeps
		// its earlier value in that case.
		if(camera == null || camera.size() == 0){
			noCameraLayout.setVisibility(View.VISIBLE);
			cameraList.setVisibility(View.GONE);
		}else{
			noCameraLayout.setVisibility(View.GONE);
			cameraList.setVisibility(View.VISIBLE);
			cameras.addAll(camera);
			// The highlighted row is kept if it still exists and otherwise falls back to row 0;
			// for example, row 4 highlighted with a new list of 3 cameras resets to row 0.
			if(cameraAdapter.getSelectedPosition() >= cameras.size()){
				cameraAdapter.setSelectedPosition(0);
			}
			cameraAdapter.notifyDataSetChanged();
			// The footer is shown in both branches; only pull loading is switched on or off.
			if(canGetMore){
				cameraList.setPullLoadEnable(true);
				cameraList.showFooter();
			}else{
				cameraList.setPullLoadEnable(false);
				cameraList.showFooter();
			}
			
			if(cameras.size() > 0){
				// The camera at the adapter's highlighted row is selected and its heat map loaded
				// whenever the selection changes. A new list starts on row 0.
				IUICamera previousCamera = selectedCamera;
				selectedCamera = cameras.get(cameraAdapter.getSelectedPosition());
				// The cameras are compared by reference, so a new object for the same camera still
				// triggers a request.
				if(previousCamera != selectedCamera){
					presenter.requestPlayback(timeType, startTime, endTime, selectedCamera);
				}
			}
		}
	}

	@Override
	protected void initViews() {
		timeLayout = (LinearLayout)findViewById(R.id.timeLayout);
        timeTxt = (TextView)findViewById(R.id.timeTxt);
        dailyTxt = (TextView)findViewById(R.id.dailyTxt);
        weeklyTxt = (TextView)findViewById(R.id.weeklyTxt);
        monthlyTxt = (TextView)findViewById(R.id.monthlyTxt);
        yearlyTxt = (TextView)findViewById(R.id.yearlyTxt);
        heatmapBackImg = (ImageView)findViewById(R.id.heatmap_back_img);
        cameraNameTxt = (TextView)findViewById(R.id.cameraname);
        cameraList = (SwipeListView)findViewById(R.id.heat_map_camera_list);
        noCameraLayout = (LinearLayout)findViewById(R.id.heat_map_no_camera);
        heatMapImg = (ImageView)findViewById(R.id.heatMapImg);
	}

	@Override
	protected void initListeners() {
		cameraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// list positions are offset by one for the pull-to-refresh header
				if(position - 1 != HeatMapExpActivity.this.cameraAdapter.getSelectedPosition()) {
					// Runs only when the clicked row differs from the highlighted one; the
					// selection, name label, highlight and heat map request then all follow the
					// clicked camera.
					HeatMapExpActivity.this.selectedCamera = cameras.get(position - 1);
					cameraNameTxt.setText(HeatMapExpActivity.this.selectedCamera.getCameraName());
					HeatMapExpActivity.this.cameraAdapter.setSelectedPosition(position - 1);
					HeatMapExpActivity.this.cameraAdapter.notifyDataSetChanged();
					presenter.requestPlayback(timeType, startTime, endTime, selectedCamera);
				}
			}
	
		});
		
		cameraList.setListViewListener(new SwipeListView.SwipeListViewListener() {
			
			// Pull-to-refresh is switched off in initData, so this callback has nothing to do.
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				// Asks the presenter for the next page of cameras.
				presenter.showPage(PAGE_SERIAL.PAGE_NEXT);
			}
		});
		
		timeLayout.setOnClickListener(this);
        dailyTxt.setOnClickListener(this);
        weeklyTxt.setOnClickListener(this);
        monthlyTxt.setOnClickListener(this);
        yearlyTxt.setOnClickListener(this);
        heatmapBackImg.setOnClickListener(this);
	}

	public void showHeatMap(Bitmap bitmap, String cameraName) {
		// FIT_XY stretches the bitmap to fill the view's bounds regardless of its aspect ratio.
		heatMapImg.setScaleType(ImageView.ScaleType.FIT_XY);
		heatMapImg.setImageBitmap(bitmap);
		cameraNameTxt.setText(cameraName);
	}

	public void showNoHeatMapData() {
		ToastUtil.showToast(HeatMapExpActivity.this.getApplicationContext(), HeatMapExpActivity.this.getString(R.string.kNoHeatMapData), Toast.LENGTH_SHORT);
	}

	public void showCaptureFailed() {
		ToastUtil.showToast(HeatMapExpActivity.this.getApplicationContext(), HeatMapExpActivity.this.getString(R.string.kCaptureFailed), Toast.LENGTH_SHORT);
	}

	public void showGenerateHeatmapFailed() {
		ToastUtil.showToast(HeatMapExpActivity.this.getApplicationContext(), HeatMapExpActivity.this.getString(R.string.kGenerateHeatmapFailed), Toast.LENGTH_SHORT);
	}

	public void hideLoadingDialog() {
		setLoadingVisible(false);
	}
	
	/**
	 * Lists camera names and highlights the row at selectedPosition. Setting the position only
	 * stores it, so callers must call notifyDataSetChanged for the highlight to move.
	 */
	class HeatMapCameraAdapter extends BaseAdapter {

		private Context context;

		private CameraItemHolder holder;
		private List<IUICamera> cameras;
		private int selectedPosition = 0;
		
		public HeatMapCameraAdapter(Context context, List<IUICamera> items) {
			this.context = context;
			this.cameras = items;
		}
		
		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			int count = 0;
			// A null or empty list counts as zero rows.
			if (null != cameras && cameras.size() != 0) {
				count = cameras.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			if (null != cameras && cameras.size() != 0) {
				obj = cameras.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled: a new row gets a holder stored as its tag, and a reused row reads
			// that holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.heatmap_list_item, null);

				holder = new CameraItemHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.hm_camera_name);
				holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.hm_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (CameraItemHolder) convertView.getTag();
			}

			IUICamera cameraInfo = cameras.get(position);
			holder.nameText.setText(cameraInfo.getCameraName());
			
			// Every row sets both its background and its text colour, so a recycled row never
			// keeps an earlier highlight.
			if(position == selectedPosition){
				holder.itemLayout.setBackgroundResource(R.drawable.setting_list_item_selected);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.bi_heatmap_value_text_fd3e39));
				
			}else{
				holder.itemLayout.setBackgroundResource(R.drawable.setting_list_item_unselected);
				holder.nameText.setTextColor(context.getResources().getColor(R.color.black_000000));
			}
			
			return convertView;
		}

		class CameraItemHolder {

			public TextView nameText;
			public LinearLayout itemLayout;
			

		}
	}

	@Override
	public void showToast(String error) {
		ToastUtil.showToast(this, error, Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.timeLayout:
				// Daily and weekly share picker mode 1, monthly uses mode 2, and any other type
				// uses mode 3.
				if(timeType == 0 || timeType == 1){
					showDatePicker(1);
				} else if(timeType == 2){
					showDatePicker(2);
				} else {
					showDatePicker(3);
				}
				
				break;
			case R.id.dailyTxt:
				// Each tab acts only when it is not already selected, so tapping the current tab
				// sends no request; every branch sets exactly one of the four tabs as selected.
				if(!dailyTxt.isSelected()){
					dailyTxt.setSelected(true);
					weeklyTxt.setSelected(false);
					monthlyTxt.setSelected(false);
					yearlyTxt.setSelected(false);
					timeType = 0;
					startTime = DateUtil.getToday();
					endTime = DateUtil.getTodayEnd();
					timeTxt.setText(DateUtil.formatDate(startTime));
					presenter.requestPlayback(timeType, startTime, endTime, selectedCamera);
				}
				break;
			case R.id.weeklyTxt:
				if(!weeklyTxt.isSelected()){
					weeklyTxt.setSelected(true);
					dailyTxt.setSelected(false);
					monthlyTxt.setSelected(false);
					yearlyTxt.setSelected(false);
					timeType = 1;
					// The week is the one containing today, built from today's year, month and
					// day.
					startTime = DateUtil.getToday();
					int year = startTime.get(Calendar.YEAR);
					int month = startTime.get(Calendar.MONTH);
					int day = startTime.get(Calendar.DATE);
					startTime = DateUtil.getWeekStart(year, month, day);
					endTime = DateUtil.getWeekEnd(year, month,day);
					timeTxt.setText(DateUtil.formatDate(startTime) + "~"
							+ DateUtil.formatDate(endTime));
					presenter.requestPlayback(timeType, startTime, endTime, selectedCamera);
				}
				break;
			case R.id.monthlyTxt:
				if(!monthlyTxt.isSelected()){
					monthlyTxt.setSelected(true);
					dailyTxt.setSelected(false);
					weeklyTxt.setSelected(false);
					yearlyTxt.setSelected(false);
					timeType = 2;
					startTime = DateUtil.getToday();
					// endTime reads the year and month from the new startTime, which falls in the
					// same month as today, so both ends cover one calendar month.
					startTime = DateUtil.getMonthStart(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH));
					endTime = DateUtil.getMonthEnd(startTime.get(Calendar.YEAR), startTime.get(Calendar.MONTH));
					timeTxt.setText(DateUtil.formatMonth(startTime));
					presenter.requestPlayback(timeType, startTime, endTime, selectedCamera);
				}
				break;
			case R.id.yearlyTxt:
				if(!yearlyTxt.isSelected()){
					yearlyTxt.setSelected(true);
					dailyTxt.setSelected(false);
					weeklyTxt.setSelected(false);
					monthlyTxt.setSelected(false);
					timeType = 3;
					startTime = DateUtil.getToday();
					// The end uses the year of the new start, so the period spans one calendar
					// year.
					startTime = DateUtil.getYearStart(startTime.get(Calendar.YEAR));					
					endTime = DateUtil.getYearEnd(startTime.get(Calendar.YEAR));
					timeTxt.setText(DateUtil.formatYear(startTime));
					presenter.requestPlayback(timeType, startTime, endTime, selectedCamera);
				}			
				break;
			case R.id.heatmap_back_img:
				finish();
				break;
		}
	}
}
