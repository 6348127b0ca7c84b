/*
 * Shows a paged, pull-to-refresh list of alarms for a time range and filter, backed by
 * AlarmAdapter and loaded through AlarmListController. Loads are started by initData, the filter
 * popup, pull-to-refresh, load-more and onNewAlarms. The LoadCallback replies hide the progress
 * bar and either show an error toast or update the adapter. The fields startTime, endTime and
 * filterType carry the current query between these handlers, and item buttons go to
 * AlarmController for playback or live view. initViews must run before initData, because initData
 * uses listView, progressBar and the other views it assigns.
 */
package com.velvimex.hw.HD.ui.alarm;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.PAGE_SERIAL;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.control.alarm.AlarmController;
import com.velvimex.hw.HD.control.alarm.AlarmListController;
import com.velvimex.hw.HD.control.history.CalendarView;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.callback.DateRangeListener;
import com.velvimex.hw.HD.ui.callback.LoadCallback;
import com.velvimex.hw.HD.ui.component.SwipeListView;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUIDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 类名：AlarmListActivity <br>
 * 功能描述：报警信息列表页面 <br>
 */
public class AlarmListActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backButton,statusArrow;
    private ImageView timeArrow,filterArrow;
    private LinearLayout statusLayout;
    private LinearLayout timeLayout;
    private TextView titleText,filterText;
    private ProgressBar progressBar;

    private RelativeLayout noDataLayout;

    private AlarmFilterPopup filterPopup;
    /**
     * Opens playback or live view for an item's linked cameras.
     */
    private AlarmController playbackController;
    private AlarmAdapter adapter;

    private SwipeListView listView;

    /**
     * Current query range: initData sets it from today's start to tomorrow's midnight, the popup
     * replaces both ends, and refresh and onNewAlarms move endTime to now.
     */
    private Calendar startTime,endTime;

    /**
     * Modes for updateFilterStyle: modeDefault sets the pressed arrow icon with red text,
     * modeNormal the normal icon with black text, and modeFiltered the filter icon with red text.
     */
    private final  int modeDefault = 0,
                       modeNormal  = 1,
                       modeFiltered = 2;

    /**
     * -1 is the starting filter passed to the first load; onItemLoaded treats value 1 as a filter
     * where a changed item is removed rather than updated.
     */
    private int filterType = -1;
    /**
     * Tells onPageLoaded whether to end a load-more or a refresh on the list.
     */
    private boolean isLoadingMore = false;

    /**
     * Controller through which every page load, new-alarm search and mark request on this screen
     * is issued.
     */
    private CalendarView alarmQuery;

    @Override
    protected int getLayoutId() {
        return R.layout.alarm_list_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The adapter starts with no items and receives itemClickListener for the buttons inside
        // each row.
        adapter = new AlarmAdapter( this,null,itemClickListener);
        playbackController = new AlarmController( this);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        // The footer stays hidden until a page arrives with items.
        listView.hideFooter();
        isLoadingMore = false;

        startTime = DateUtil.getTodayStart();
        endTime = DateUtil.getTomorrowMidnight();
        filterPopup = new AlarmFilterPopup(this);

        // Confirm path of the popup: updates the title and arrow style, re-enables paging, stores
        // the new range and filter, then reloads the first page.
        filterPopup.setDateRangeListener(new DateRangeListener() {

            @Override

            public void onDateRangeSelected(Calendar startTime, Calendar endTime, int filterType, boolean hasFilterChanged) {

                if(hasFilterChanged){
                    titleText.setText(R.string.kAlarmFilterResult);
                    updateFilterStyle(modeFiltered);
                }else{
                    titleText.setText(R.string.kAlarm);
                    updateFilterStyle(modeNormal);
                }
                listView.setPullLoadEnable(true);
                progressBar.setVisibility(View.VISIBLE);
                AlarmListActivity.this.startTime = startTime;
                AlarmListActivity.this.endTime = endTime;
                AlarmListActivity.this.filterType = filterType;
                alarmQuery.loadAlarmPage(startTime, endTime, filterType, PAGE_SERIAL.PAGE_FIRST);
                }
        });

        // Runs on every dismissal: an unconfirmed popup rolls back its state, the confirm flag is
        // cleared for next time, the header is restyled from the popup's filter state, and full
        // window opacity is restored.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(!filterPopup.isConfirm()){//cancel
                    filterPopup.restoreCurrentState();
                }
                filterPopup.resetConfirm();

                if(filterPopup.isFilterState()){
                    titleText.setText(R.string.kAlarmFilterResult);
                    updateFilterStyle(modeFiltered);
                } else{
                    titleText.setText(R.string.kAlarm);
                    updateFilterStyle(modeNormal);
                }
                setWindowAlpha(1.0f);
            }
        });
        // Must be assigned before the first loadAlarmPage call below; the listeners registered
        // above call it only later, on user action.
        alarmQuery = new AlarmListController(new LoadCallback() {

            @Override
            public void onItemLoaded(IUIDevice uiDevice, String errorInfo) {
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(errorInfo)) {
                    showToast(errorInfo);
                } else{
                    // With filterType 1 an updated alarm leaves the list; otherwise it is replaced
                    // in place.
                    if(filterType == 1){
                        adapter.removeItem(uiDevice);
                    } else{
                        adapter.updateItem(uiDevice);
                    }
                }
                }
            @Override
            public void onListLoaded(List<IUIDevice> uiDevices, String errorInfo) {
                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(errorInfo)) {

                    showToast(errorInfo);
                } else{
                    // Adds the loaded items at the top of the list instead of replacing its
                    // contents.
                    adapter.prependItems(uiDevices);
                    }
            }

            @Override

            public void onPageLoaded(List<IUIDevice> uiDevices, boolean hasNext, String errorInfo) {

                if(progressBar.getVisibility()==View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
                // Ends whichever list gesture started this load, chosen by isLoadingMore.
                if(isLoadingMore){
                    listView.stopLoadMore();
                } else{
                    listView.stopRefresh();
                }

                if (!TextUtils.isEmpty(errorInfo)) {

                   showToast(errorInfo);
                } else{
                    // An empty page swaps the list for the no-data layout; a non-empty page shows
                    // the list and its footer.
                    if(uiDevices.size() == 0){
                        listView.setVisibility(View.GONE);
                        listView.hideFooter();
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else{
                        listView.setVisibility(View.VISIBLE);
                        listView.showFooter();
                        noDataLayout.setVisibility(View.GONE);
                    }
                    // With no further page, pulling to load more is turned off but the footer
                    // stays visible.
                    if(!hasNext){
                        listView.setPullLoadEnable(false);
                        listView.showFooter();
                    }
                    adapter.setItems(uiDevices);
                }
            }

        });

        // First load covers today's range with filter -1.
        progressBar.setVisibility(View.VISIBLE);
        alarmQuery.loadAlarmPage(startTime, endTime, filterType, PAGE_SERIAL.PAGE_FIRST);
    }

    @Override
    protected void initViews() {
        backButton = (ImageView) findViewById(R.id.titleBarLeftButton);
        statusLayout = (LinearLayout)findViewById(R.id.alarm_status_layout);//报警状态
        timeLayout = (LinearLayout) findViewById(R.id.alarm_time_layout);

        statusArrow = (ImageView) findViewById(R.id.alarm_status_arrow);
        timeArrow = (ImageView)findViewById(R.id.alarm_time_arrow);
        filterText = (TextView) findViewById(R.id.alarm_filter_tv);
        titleText= (TextView) findViewById(R.id.titleBarTextView);//标题

        listView = (SwipeListView) findViewById(R.id.alarm_swipe_listview);
        progressBar = (ProgressBar) findViewById(R.id.alarm_progress_bar);
        noDataLayout = (RelativeLayout)findViewById(R.id.alarm_no_data_layout); //no data

        filterArrow = (ImageView)findViewById(R.id.alarm_filter_arrow);

    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);

        listView.setListViewListener(new SwipeListView.SwipeListViewListener() {
            @Override
            public void onRefresh() {
                // A refresh resets paging and moves the range end to now before reloading the
                // first page.
                isLoadingMore = false;
                listView.setPullLoadEnable(true);
                endTime = Calendar.getInstance();
                alarmQuery.loadAlarmPage(startTime, endTime, filterType, PAGE_SERIAL.PAGE_FIRST);

            }

            @Override
            public void onLoadMore() {
                isLoadingMore = true;
                // Assumes at least one item. The last item's getAlarmTime becomes the end of the
                // next page's range.
                int itemCount = adapter.getCount();
                IUIDevice device = (IUIDevice) adapter.getItem(itemCount - 1);
                Calendar endTime = device.getAlarmTime();
                // PAGE_NEXT with this narrowed end asks for the following page, while startTime
                // stays the query start.
                alarmQuery.loadAlarmPage(startTime, endTime, filterType, PAGE_SERIAL.PAGE_NEXT);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IUIDevice alarm = (IUIDevice) adapter.getItem(position-1);
            }
        });
    }

    /**
     * With items present, asks only for alarms from the top item's time up to now; with none,
     * reloads the first page up to now. For example, with the top item at 10:00 and the clock at
     * 10:05, searchAlarms covers 10:00 to 10:05. The local startTime shadows the field, so the
     * stored range start keeps its value while endTime is moved to now.
     */
    @Override
    protected void onNewAlarms(){
        if(adapter.getCount()> 0){
            IUIDevice topDevice = (IUIDevice) adapter.getItem(0);
            Calendar startTime = topDevice.getAlarmTime();
            endTime = Calendar.getInstance();
            alarmQuery.searchAlarms(startTime, endTime, filterType);
        } else{
            endTime = Calendar.getInstance();
            alarmQuery.loadAlarmPage(startTime, endTime, filterType, PAGE_SERIAL.PAGE_FIRST);

        }
    }

    /**
     * A mode outside the three constants changes nothing.
     */
    private void updateFilterStyle(int mode){
        switch(mode){
            case modeDefault:
                timeArrow.setImageResource(R.mipmap.ic_pulldown_pre);
                filterText.setTextColor(getResources().getColor(R.color.red_ff0000));
                break;
            case modeNormal:
                timeArrow.setImageResource(R.mipmap.ic_pulldown_nor);
                filterText.setTextColor(getResources().getColor(R.color.black_000000));
                break;
            case modeFiltered:
                timeArrow.setImageResource(R.mipmap.ic_pulldown_filter);
                filterText.setTextColor(getResources().getColor(R.color.red_ff0000));
                break;
        }
    }

    /**
     * Dims or restores the whole activity window; the popup dismiss listener sets it back to 1.0.
     */
    private void setWindowAlpha(float value){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = value;
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titleBarLeftButton:
                finish();
                break;
            case R.id.alarm_time_layout:

                // Closes a popup that is already showing before opening it again.
                if(filterPopup != null && filterPopup.isShowing()){
                    filterPopup.dismiss();
                }
                // The screen position of filterArrow plus its measured size forms the anchor; an
                // arrow at (100, 200) sized 40 by 30 gives the rectangle (100, 200, 140, 230).
                int[] location = new int[2];
                filterArrow.getLocationOnScreen(location);
                FloatRect anchor = new FloatRect(location[0],
                                                 location[1],
                                                 location[0]+filterArrow.getMeasuredWidth(),
                                                 location[1]+filterArrow.getMeasuredHeight());
                filterPopup.showAtAnchor(filterArrow, anchor);
                break;
            default:
                break;
        }
    }

    /**
     * 报警列表子项控件的点击监听
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Requires the clicked view's tag to be the Integer adapter position of its row; the
            // unboxing cast fails on any other tag.
            int index = (int) v.getTag();
            IUIDevice device = (IUIDevice) adapter.getItem(index);
            switch(v.getId()){
                case R.id.alarm_image:
                    progressBar.setVisibility(View.VISIBLE);
                    // Requests the opposite of the current isMarked value. The result comes back
                    // through onItemLoaded, which hides the progress bar.
                    alarmQuery.setAlarmMarked(device,!device.isMarked());
                    break;
                case R.id.alarm_playback_layout:

                    if(device!=null&& !ListUtils.isEmpty(device.getLinkedCameras())){
                        // The time comes from the first 19 characters of getTimeText, and
                        // parseTime may return null.
                        Calendar time = parseTime(device.getTimeText());
                        playbackController.openAlarmVideo(device, device.getLinkedCameras(), time); //单个报警播放
                    }
                    break;

                // Live view opens all linked cameras and needs no alarm time.
                case R.id.alarm_liveview_layout:
                    if(device!=null&& !ListUtils.isEmpty(device.getLinkedCameras())){
                        playbackController.openCameras(device.getLinkedCameras());
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     *
     * 从字符串中解析日期
     * @param string 原始字符串
     * @return 日历对象
     */
    private Calendar parseTime(String string){
        // Reads the first 19 characters with the pattern yyyy-MM-dd HH:mm:ss in the default locale
        // and time zone. A parse failure returns null, while a string shorter than 19 characters
        // throws StringIndexOutOfBoundsException instead of returning null.
        Calendar calendar = Calendar.getInstance();
        String pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try{
            Date date = format.parse(string.substring(0,19));
            calendar.setTime(date);
        }catch (ParseException e){
            calendar = null;
            e.printStackTrace();
        }
        return calendar;
    }
    }
