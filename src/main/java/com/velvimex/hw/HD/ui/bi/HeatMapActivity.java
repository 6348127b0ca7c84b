/*
 * Shows a heat-map screen for a chosen date range and page: one camera picture with its name, and
 * a chart of max, average and min values per time bucket. A range comes from the yesterday,
 * last-week or last-month buttons or from a date picker. setDateRange then picks the bucket size
 * and builds the x-axis labels, and reloadData asks the HeatMapController for the picture and the
 * series of the current page value. Public methods such as setPictures, setChartData,
 * setPageValues and hideChart take loaded results into the views. A draggable handle with a
 * vertical line reads out the bucket under the finger and snaps to the nearest x position on
 * release, using the shared fields touchX, centerX and mFlag.
 */
package com.velvimex.hw.HD.ui.bi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.cache.TransientStore;
import com.velvimex.hw.HD.control.bi.HeatMapController;
import com.velvimex.hw.HD.ui.base.BaseActivity;
import com.velvimex.hw.HD.ui.entity.FloatRect;
import com.velvimex.hw.HD.ui.model.IUIValueInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 客流热度图界面
 */

public class HeatMapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root view that receives every touch for the handle drag; hideChart sets it GONE and
     * setChartData makes it visible again.
     */
    private View parentLayout;

    /**
     * Shown or hidden together with the chart by setChartData and hideChart, as are the two views
     * below.
     */
    private LinearLayout valueLayout;

    private View verticalView;

    private View horizontalView;

    @Override
    protected int getLayoutId() {
        return R.layout.heatmaplayout;
    }

    @Override
    protected void initViews() {
        dateProvider = new DateProvider();
        parentLayout = findViewById(R.id.parentlayout);

        timeLayout = (LinearLayout) findViewById(R.id.timeLayout);
        timeText = (TextView) findViewById(R.id.timeTxt);
        yesterdayText = (TextView) findViewById(R.id.yesterdayTxt);
        lastWeekText = (TextView) findViewById(R.id.lastweekTxt);
        lastMonthText = (TextView) findViewById(R.id.lastmonthTxt);

        preImage = (LinearLayout) findViewById(R.id.preimg);
        nextImage = (LinearLayout) findViewById(R.id.nextimg);
        cameraNameText = (TextView) findViewById(R.id.cameraname);
        hotImage = (ImageView) findViewById(R.id.hotimg);
        heatPictures = new ArrayList<StyleItem>();

        // 初始化柱状图显示的坐标
        xLabels = new ArrayList<String>();
        chart = (ChartView) findViewById(R.id.chart);
        maxValueText = (TextView) findViewById(R.id.max_value_text);
        timeValueText = (TextView) findViewById(R.id.time_value_text);
        minValueText = (TextView) findViewById(R.id.min_value_text);
        currentTimeText = (TextView) findViewById(R.id.currentTime);
        verticalLine = findViewById(R.id.shuxian);
        chartHandle = (ImageView) findViewById(R.id.charthandle);
        backImage = (ImageView) findViewById(R.id.heatmap_back_img);
        valueLayout = (LinearLayout) findViewById(R.id.value_layout);
        verticalView = findViewById(R.id.vertical_view);
        horizontalView = findViewById(R.id.horizontal_view);
        titleText = (TextView) findViewById(R.id.heatmap_title_tv);

        // getDimension returns pixels as a float, truncated here; handleWidth and lineWidth drive
        // every handle and line layout computed below.
        handleWidth = (int) getResources().getDimension(R.dimen.bi_heatmap_image);
        lineWidth = (int) getResources().getDimension(R.dimen.bi_heatmap_shuxian_image);

        // The value stored under the key "heatMap" is cast to IUIValueInfo, so a stored object of
        // another type would throw ClassCastException here.
        IUIValueInfo mRequestInfo = (IUIValueInfo) TransientStore.getInstance().take("heatMap");
        heatMapLoader = new HeatMapController(this, mRequestInfo);
    }

    @Override
    protected void initListeners() {
        yesterdayText.setOnClickListener(this);
        lastWeekText.setOnClickListener(this);
        lastMonthText.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        preImage.setOnClickListener(this);
        nextImage.setOnClickListener(this);
        backImage.setOnClickListener(this);

        // 当加载框显示后用户点击返回关闭加载框
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    loadingDialog.dismiss();
                    return true;
                }
                return false;
            }
        });

        // Recomputes chartY and the handle hit rect on every event, since the chart height and
        // centerX can change between events. Example: chart height 600 gives chartY 400; with
        // handleWidth 80, centerX 0 and offset 100 the rect is left 100, top 510, right 180,
        // bottom 590.
        parentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index of the x position the handle snaps to on release.
                int mDstX = 0;
                int chartY = chart.getHeight() - 200;
                mCenterViewRect = new Rect(centerX + offset,
                        chartY - handleWidth / 2 + 150, centerX + offset + handleWidth,
                        chartY + handleWidth / 2 + 150);
                LogUtil.logInfo("mCenterViewRect",
                        "--------------------" + mCenterViewRect);
                // A drag only moves the handle while touchX is strictly between offset +
                // handleWidth/4 and rightPadding + offset; with width 1000, offset 100 and
                // handleWidth 80 that is 120 to 900.
                int rightPadding = chart.getWidth() - 200;
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // Dragging is armed only when the press lands inside the handle rect; a
                        // press elsewhere leaves mFlag false, so later moves only record touchX.
                        if (mCenterViewRect.contains((int) x, (int) y)) {// 当滑动的起始点在viewB内时，
                            mFlag = true;// 可以在屏幕上拖动viewB
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        /** 当鼠标弹起时，判断viewB少于一半滑动到相切两个x之间的那个点 */
                        if (mFlag) {
                            // This is the full spacing between the first two x
                            // positions, and it is halved in the test below. A release more than
                            // half a step past position i snaps to i + 1, otherwise to i. It needs
                            // at least two positions.
                            int xStep = chart.getXWidthList().get(1)
                                    - chart.getXWidthList().get(0);
                            // Every position left of touchX - handleWidth/4 passes, and the last
                            // passing i decides. Example with positions 100, 200 and 300 and
                            // handleWidth 80: touchX 270 tests 250; i=0 gives 150 > 50, so index
                            // 1; i=1 gives 50, not over 50, so it stays 1. touchX 280 makes i=1
                            // give 60 and snap to 2. The bound size - 1 keeps i + 1 inside the
                            // list.
                            for (int i = 0; i < chart.getXWidthList().size() - 1; i++) {
                                if (touchX - handleWidth / 4 > chart.getXWidthList()
                                        .get(i)) {
                                    if (touchX - handleWidth / 4 - chart.getXWidthList()
                                            .get(i) > xStep / 2) {
                                        mDstX = i + 1;
                                        // The handle spans x - handleWidth/4 to x +
                                        // 3*handleWidth/4, one handle wide, and the line's right
                                        // edge sits at x + handleWidth/4; both use the same
                                        // vertical offsets as reloadData.
                                        chartHandle.layout(
                                                chart.getXWidthList().get(mDstX) - handleWidth / 4,
                                                chartY - handleWidth / 4 + 150,
                                                chart.getXWidthList().get(mDstX) + 3 * handleWidth / 4,
                                                chartY + 3 * handleWidth / 4 + 150);
                                        verticalLine.layout(
                                                chart.getXWidthList().get(mDstX) + handleWidth / 4 - lineWidth,
                                                50,
                                                chart.getXWidthList().get(mDstX) + handleWidth / 4,
                                                chartY + 180);
                                        // Storing x minus offset makes the next hit rect, which
                                        // adds offset back, start exactly at this position.
                                        centerX = chart.getXWidthList().get(mDstX) - offset;
                                        maxValue = chart.getMaxList().get(mDstX);
                                        avgValue = chart.getAvgList().get(mDstX);
                                        minValue = chart.getMinList().get(mDstX);
                                        // Labels that hold a CR LF, such as hour and week ranges,
                                        // are joined into one line for the time readout.
                                        if (xLabels.get(mDstX).contains("\r\n")) {
                                            currentTimeLabel = xLabels.get(mDstX)
                                                    .replace("\r\n", "~");
                                        } else {
                                            currentTimeLabel = xLabels.get(mDstX);
                                        }
                                    } else {
                                        mDstX = i;
                                        chartHandle.layout(
                                                chart.getXWidthList().get(mDstX) - handleWidth / 4,
                                                chartY - handleWidth / 4 + 150,
                                                chart.getXWidthList().get(mDstX) + 3 * handleWidth / 4,
                                                chartY + 3 * handleWidth / 4 + 150);
                                        verticalLine.layout(
                                                chart.getXWidthList().get(mDstX) + handleWidth / 4 - lineWidth,
                                                50,
                                                chart.getXWidthList().get(mDstX) + handleWidth / 4,
                                                chartY + 180);
                                        centerX = chart.getXWidthList().get(mDstX) - offset;
                                        maxValue = chart.getMaxList().get(mDstX);
                                        avgValue = chart.getAvgList().get(mDstX);
                                        minValue = chart.getMinList().get(mDstX);
                                        if (xLabels.get(mDstX).contains("\r\n")) {
                                            currentTimeLabel = xLabels.get(mDstX)
                                                    .replace("\r\n", " ");
                                        } else {
                                            currentTimeLabel = xLabels.get(mDstX);
                                        }
                                    }
                                }
                            }
                            // A release left of the first position matches nothing in the loop
                            // above, so the handle snaps to index 0 here.
                            if ((touchX - handleWidth / 4) < chart.getXWidthList().get(0)) {
                                mDstX = 0;
                                chartHandle.layout(
                                        chart.getXWidthList().get(mDstX) - handleWidth / 4,
                                        chartY - handleWidth / 4 + 150,
                                        chart.getXWidthList().get(mDstX) + 3 * handleWidth / 4,
                                        chartY + 3 * handleWidth / 4 + 150);
                                verticalLine.layout(
                                        chart.getXWidthList().get(mDstX) + handleWidth / 4 - lineWidth,
                                        50,
                                        chart.getXWidthList().get(mDstX) + handleWidth / 4,
                                        chartY + 180);
                                centerX = chart.getXWidthList().get(mDstX) - offset;
                                maxValue = chart.getMaxList().get(mDstX);
                                avgValue = chart.getAvgList().get(mDstX);
                                minValue = chart.getMinList().get(mDstX);
                                if (xLabels.get(mDstX).contains("\r\n")) {
                                    currentTimeLabel = xLabels.get(mDstX).replace(
                                            "\r\n", " ");
                                } else {
                                    currentTimeLabel = xLabels.get(mDstX);
                                }
                            }
                        }

                        // Runs on every release, even with no drag; the readouts then show the
                        // values kept from the last snap or data load.
                        maxValueText.setText(formatValue(maxValue));
                        timeValueText.setText(formatValue(avgValue));
                        minValueText.setText(formatValue(minValue));
                        currentTimeText.setText(currentTimeLabel);
                        // 当鼠标弹起后，将handle更换
                        chartHandle.setBackgroundResource(R.mipmap.handle);
                        // Clears the drag so the next gesture must again start on the handle.
                        mFlag = false;
                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Recorded on every move, drag or not; ACTION_UP snaps from this last move
                        // position, not from the release point.
                        touchX = (int) event.getX();
                        if (mFlag) {// 可以在屏幕上拖动viewB
                            if (touchX > offset + handleWidth / 4
                                    && touchX < rightPadding + offset) {
                                LogUtil.logInfo("location",
                                        "----------------------" + touchX);
                                chartHandle
                                        .setBackgroundResource(R.mipmap.handle_pre);
                                // While dragging, the handle is centered on the finger (touchX -
                                // handleWidth/2), unlike a snapped handle, which puts the position
                                // a quarter width in.
                                chartHandle.layout(touchX - handleWidth / 2, chartY
                                                - handleWidth / 4 + 150, touchX + handleWidth - handleWidth / 2,
                                        chartY + 3 * handleWidth / 4 + 150);
                                verticalLine.layout(touchX - lineWidth / 2, 50,
                                        touchX + lineWidth / 2, chartY + 180);

                                LogUtil.logInfo("image",
                                        "----------------------" + handleWidth);

                                // Live readout with no snapping: the last position left of touchX
                                // - handleWidth/4 wins, so the bucket to the left of the finger is
                                // shown; if none passes, the readouts stay as they were.
                                for (int i = 0; i < chart.getXWidthList().size(); i++) {
                                    if (touchX - handleWidth / 4 > chart.getXWidthList()
                                            .get(i)) {
                                        maxValue = chart.getMaxList().get(i);
                                        avgValue = chart.getAvgList().get(i);
                                        minValue = chart.getMinList().get(i);
                                        maxValueText.setText(formatValue(maxValue));
                                        timeValueText.setText(formatValue(avgValue));
                                        minValueText.setText(formatValue(minValue));
                                        if (xLabels.get(i).contains("\r\n")) {
                                            // Here the CR LF is removed outright, with no
                                            // separator.
                                            currentTimeLabel = xLabels.get(i).replace(
                                                    "\r\n", "");
                                            currentTimeText.setText(currentTimeLabel);
                                        } else {
                                            currentTimeLabel = xLabels.get(i);
                                            currentTimeText.setText(currentTimeLabel);
                                        }
                                    }

                                }

                            }
                            LogUtil.logInfo("tagmDstX",
                                    "----------------------" + chartHandle.getWidth());
                        }
                        break;
                }
                // Consuming every event lets the root view keep receiving the MOVE and UP events
                // after the DOWN.
                return true;
            }

        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        startDate = dateProvider.getLastWeekStart();
        endDate = dateProvider.getLastWeekEnd();
        timeText.setText(startDate + "~" + endDate);
        yesterdayText.setSelected(false);
        lastWeekText.setSelected(true);
        lastMonthText.setSelected(false);
        setDateRange(startDate, endDate);
        pageIndex = 0;
        // The next arrow is selected only when more than one page exists; the previous arrow is
        // never selected on page 0.
        if (pageIndex < (pageValues.length - 1)) {
            preImage.setSelected(false);
            nextImage.setSelected(true);
        } else {
            preImage.setSelected(false);
            nextImage.setSelected(false);
        }
        showLoading(true);

        // The end date passes through parseEndOfDay so that the whole last day is inside the
        // requested range.
        heatMapLoader.loadCameraHeatMap(parseDate(startDate),
                parseEndOfDay(endDate), pageValues[pageIndex]);
        heatMapLoader.loadHeatData(parseDate(startDate),
                parseEndOfDay(endDate), granularityType, granularityStep,
                pageValues[pageIndex]);
        // handleParam belongs to the vertical line. These margins put the handle and line where
        // the snap layout would put a position at x = offset.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) chartHandle
                .getLayoutParams();
        ViewGroup.MarginLayoutParams handleParam = (ViewGroup.MarginLayoutParams) verticalLine
                .getLayoutParams();
        mlp.leftMargin = offset - handleWidth / 4;
        handleParam.leftMargin = handleWidth / 4 + offset - lineWidth;
        handleParam.bottomMargin = 50;
    }

    public void setPictures(List<StyleItem> pictures) {
        // Only the first item is shown, so the list must be non-empty; the whole list is kept in
        // heatPictures.
        this.heatPictures = pictures;
        hotImage.setScaleType(ImageView.ScaleType.FIT_XY);
        hotImage.setImageBitmap(pictures.get(0).getImage());
        cameraNameText.setText(pictures.get(0).getName());
    }

    /**
     * All three series and xLabels must be non-empty. This re-shows the chart views hidden by
     * hideChart and resets the readouts to the first bucket.
     */
    public void setChartData(List<Float> maxListData, List<Float> avgListData, List<Float> minListData) {
        // The series are copied into the activity's own lists after clearing them, and the touch
        // code reads each bucket back from the chart by index.
        maxList.clear();
        avgList.clear();
        minList.clear();
        chartHandle.setVisibility(View.VISIBLE);
        verticalLine.setVisibility(View.VISIBLE);
        parentLayout.setVisibility(View.VISIBLE);
        valueLayout.setVisibility(View.VISIBLE);
        verticalView.setVisibility(View.VISIBLE);
        horizontalView.setVisibility(View.VISIBLE);
        chart.clearData();
        maxList.addAll(maxListData);
        avgList.addAll(avgListData);
        minList.addAll(minListData);

        // The chart takes the series in the order max, min, avg.
        chart.setListDatas(maxList, minListData, avgList);
        maxValue = maxList.get(0);
        avgValue = avgList.get(0);
        this.minValue = minList.get(0);
        maxValueText.setText(formatValue(maxValue));
        timeValueText.setText(formatValue(avgValue));
        minValueText.setText(formatValue(this.minValue));
        // The first label's CR LF becomes a space so the readout fits on one line.
        if (xLabels.get(0).contains("\r\n")) {
            currentTimeLabel = xLabels.get(0).replace("\r\n", " ");
        } else {
            currentTimeLabel = xLabels.get(0);
        }
        currentTimeText.setText(currentTimeLabel);
    }

    public void setPageValues(int[] values) {
        // Each entry is a value passed to the loader for one page; pageIndex selects which one.
        pageValues = values;
    }


    private String formatValue(float data) {
        // Always two decimals with a dot separator, whatever the default locale uses: 3.456f gives
        // "3.46" and 2.5f gives "2.50".
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols symbol = new DecimalFormatSymbols();
        symbol.setDecimalSeparator('.');//符号
        df.setDecimalFormatSymbols(symbol);
        return df.format(data);
    }

    /**
     * Kept as "yyyy-MM-dd" strings; reloadData parses them again on every reload, so they must be
     * set before it runs.
     */
    private String startDate;
    private String endDate;

    private LinearLayout timeLayout;
    private TextView timeText;
    private TextView yesterdayText;
    private TextView lastWeekText;
    private TextView lastMonthText;

    private LinearLayout preImage;
    private LinearLayout nextImage;
    private ImageView backImage;

    private TextView cameraNameText;
    private ImageView hotImage;
    private List<StyleItem> heatPictures;

    private DateProvider dateProvider;
    /**
     * At most one picker is open at a time; showDatePicker dismisses the previous one before it
     * creates a new one.
     */
    private DatePickerPopup datePickerDialog;

    // 添加到View中来绘制一条柱状图
    private ChartView chart;

    private TextView titleText;

    private ImageView chartHandle;
    private View verticalLine;

    private TextView maxValueText;
    private TextView minValueText;
    private TextView timeValueText;
    private TextView currentTimeText;
    private String currentTimeLabel;

    /**
     * Rebuilt by setDateRange; the touch code reads it with the same index as the chart's x
     * positions and the value series.
     */
    private List<String> xLabels;// x坐标轴
    private HeatMapController heatMapLoader;

    /**
     * Values shown in the three readouts, refreshed on data load, during a drag and on release.
     */
    private float maxValue;
    private float avgValue;
    private float minValue;
    private List<Float> maxList = new ArrayList<Float>();
    private List<Float> minList = new ArrayList<Float>();
    private List<Float> avgList = new ArrayList<Float>();

    /**
     * Stay -1 until setDateRange runs, and both are passed unchanged to loadHeatData.
     */
    private int granularityType = -1;
    private int granularityStep = -1;
    /**
     * Horizontal shift in pixels shared by the hit rect, the drag bounds and the initial margins.
     */
    private int offset = 100;

    /**
     * Snapped handle x minus offset for the hit rect; reloadData sets it to 0 and, only there,
     * uses it as a position index.
     */
    private int centerX = -1;// X Coordinate
    private int touchX = -1;// X Coordinate
    // 触摸的地方是否可以在屏幕上拖动viewB：false不可以，true可以
    private boolean mFlag = false;

    private int handleWidth = -1, lineWidth = -1;

    private Rect mCenterViewRect;

    /**
     * -1 until initData sets 0; onClick clamps it to 0 through pageValues.length - 1.
     */
    private int pageIndex = -1;
    private int[] pageValues;

    private Dialog loadingDialog;

    public void setTitle(String title) {
        titleText.setText(title);
    }

    private static String formatDate(Calendar time) {
        // Uses the default time zone and locale; a new formatter is made on each call.
        Date date = time.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    private static String formatMonth(Calendar time) {
        Date date = time.getTime();
        return new SimpleDateFormat("yyyy-MM").format(date);
    }

    public Calendar parseEndOfDay(String str) {
        // Adds 86399 seconds to the day's midnight, giving 23:59:59 of the same day; dividing by
        // 1000 first drops any milliseconds. The format-and-parse round trip returns that same
        // second as a Calendar.
        Calendar beginTime = parseDate(str);
        long endTime = (beginTime.getTimeInMillis() / 1000 + 86399L) * 1000;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(new Date(endTime));// 时间戳转化为时间
        Date date = null;
        try {
            date = sdf.parse(sd);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);// calendar就是一个格式良好的时间
        return calendar;
    }

    private static Calendar parseDate(String str) {
        // Parses the date at local midnight.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public void setDateRange(String startDate, String endDate) {
        // days is the whole-day difference: 0 or 1 gives two-hour buckets, 2 to 14 daily, 15 to 89
        // weekly, and anything else, including a negative difference with the end before the
        // start, monthly.
        Calendar start = parseDate(startDate);
        Calendar end = parseDate(endDate);
        int days = (int) ((end.getTime().getTime() - start.getTime().getTime()) / 86400000L);

        if (days >= 0 && days <= 1) {
            granularityType = 0;
            granularityStep = 2;
        } else if (days > 1 && days <= 14) {
            granularityType = 1;
            granularityStep = 1;
        } else if (days > 14 && days < 90) {
            granularityType = 2;// 周
            granularityStep = 7;
        } else {
            granularityType = 3;// 月
            granularityStep = 30;
        }

        if (granularityStep == 2) {
            xLabels.clear();
            // Twelve fixed two-hour labels: i=0 gives "0:00 - 1:59" and i=11 gives "22:00 -
            // 23:59", around the CR LF.
            for (int i = 0; i < 12; i++) {
                xLabels.add((granularityStep * i) + ":00"
                        + "\r\n" + " - " + (granularityStep * i + 1) + ":59");// 填充XY轴的标签
            }
        } else if (granularityStep == 1) {
            xLabels.clear();
            xLabels.add(formatDate(start));// 填充XY轴的标签
            // One label per day, ends included, so a difference of 6 days gives 7 labels; start is
            // advanced in place.
            for (int i = 0; i < days; i++) {
                start.add(Calendar.DAY_OF_MONTH, 1);// 日期+1
                xLabels.add(formatDate(start));// 填充XY轴的标签
            }

        } else if (granularityStep == 7) {
            xLabels.clear();
            // Weeks run Sunday to Saturday. From a Sunday with days=20: two full weeks, then start
            // moves 20 % 7 = 6 days to day 20, giving three labels; with days=21 the last label is
            // a single day.
            int weekday = start.get(Calendar.DAY_OF_WEEK);
            if (weekday == (Calendar.SUNDAY)) {
                String s = formatDate(start);
                for (int i = 0; i < days / 7; i++) {
                    start.add(Calendar.DAY_OF_MONTH, 6);
                    xLabels.add(s + " \r\n" + " - " + formatDate(start));// 填充XY轴的标签
                    start.add(Calendar.DAY_OF_MONTH, 1);
                    s = formatDate(start);
                }
                start.add(Calendar.DAY_OF_MONTH, days % 7);
                xLabels.add(s + " \r\n" + " - " + formatDate(start));// 填充XY轴的标签
            } else {
                // Otherwise the first label runs to the coming Saturday. From a Wednesday, dis is
                // 3; with days=20 it adds two full weeks, then off = 17 % 7 = 3 gives a final
                // label from day 18 to the end date. days is at least 15 here, so days - dis stays
                // positive.
                int dis = Calendar.SATURDAY - start.get(Calendar.DAY_OF_WEEK);
                String s = formatDate(start);
                start.add(Calendar.DAY_OF_MONTH, dis);
                xLabels.add(s + "\r\n" + " - " + formatDate(start));// 填充XY轴的标签
                for (int i = 0; i < (days - dis) / 7; i++) {

                    start.add(Calendar.DAY_OF_MONTH, 1);
                    s = formatDate(start);
                    start.add(Calendar.DAY_OF_MONTH, 6);
                    xLabels.add(s + "\r\n" + " - " + formatDate(start));// 填充XY轴的标签
                }
                int off = (days - dis) % 7;
                if (off > 0) {
                    start.add(Calendar.DAY_OF_MONTH, 1);
                    s = formatDate(start);
                    start.add(Calendar.DAY_OF_MONTH, off);
                    xLabels.add(s + "\r\n" + " - " + formatDate(end));// 填充XY轴的标签
                }
            }
        } else if (granularityStep == 30) {
            // Counts months inclusive using zero-based Calendar months; the same start and end
            // month leaves months at 0 and yields one label.
            xLabels.clear();
            int months = 0;
            if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR)) {
                if (start.get(Calendar.MONTH) < end.get(Calendar.MONTH)) {
                    months = end.get(Calendar.MONTH) - start.get(Calendar.MONTH)
                            + 1;
                }
            } else if (start.get(Calendar.YEAR) < end.get(Calendar.YEAR)) {
                // Treats the end as being in the following year: start November (10) and end
                // February (1) gives 1 + 1 + 12 - 10 = 4 labels, November through February.
                months = end.get(Calendar.MONTH) + 1 + 12
                        - start.get(Calendar.MONTH);
            }

            String s = formatMonth(start);
            xLabels.add(s);// 填充XY轴的标签
            for (int i = 1; i < months; i++) {
                start.add(Calendar.MONTH, 1);
                s = formatMonth(start);
                xLabels.add(s);// 填充XY轴的标签
            }

        }
        // The chart receives the rebuilt labels after every range change, before the series
        // arrive.
        chart.setXSpaceListData(xLabels);
    }

    private void showLoading(boolean show) {
        // Creates the dialog lazily, then shows or dismisses it only when its state differs, so
        // repeated calls do nothing.
        if (loadingDialog == null) {
            loadingDialog = createLoadingDialog();
        }
        if (show) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    private Dialog createLoadingDialog() {
        // A translucent, title-less full-window dialog that blocks the screen while loading; only
        // the key listener can close it early.
        Dialog dlg = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        dlg.setContentView(R.layout.loading_dialog);
        dlg.setCancelable(false);
        return dlg;
    }

    private void reloadData() {
        // Clears the old picture and name, requests both loads for the current dates and page,
        // then resets the handle to the first position.
        showLoading(true);

        hotImage.setImageBitmap(null);
        cameraNameText.setText(" ");
        heatMapLoader.loadCameraHeatMap(parseDate(startDate),
                parseEndOfDay(endDate), pageValues[pageIndex]);
        heatMapLoader.loadHeatData(parseDate(startDate),
                parseEndOfDay(endDate), granularityType, granularityStep,
                pageValues[pageIndex]);
        // Before the chart has any x positions there is nothing to snap to, so the handle stays
        // where it is.
        if (chart.getXWidthList().size() > 0) {
            int chartY = chart.getHeight() - 200;

            // 开始的时候将位置初始化
            centerX = 0;
            chartHandle.layout(
                    chart.getXWidthList().get(centerX) - handleWidth / 4,
                    chartY - handleWidth / 4 + 150, chart.getXWidthList()
                            .get(centerX) + 3 * handleWidth / 4, chartY + 3
                    * handleWidth / 4 + 150);// 图片handle
            verticalLine.layout(
                    chart.getXWidthList().get(centerX) + handleWidth / 4 - lineWidth,
                    50,
                    chart.getXWidthList().get(centerX) + handleWidth / 4,
                    chartY + 30 + 150);
        }
    }

    public void hideChart() {
        // GONE removes the root view and its touch area; INVISIBLE keeps the space of the value
        // and vertical views.
        parentLayout.setVisibility(View.GONE);
        valueLayout.setVisibility(View.INVISIBLE);
        verticalView.setVisibility(View.INVISIBLE);
        horizontalView.setVisibility(View.GONE);
    }

    public void showDatePicker() {
        // The picker is anchored to timeLayout's on-screen bounds from its measured size and opens
        // with the current range text.
        if (datePickerDialog != null && datePickerDialog.isShowing()) {
            datePickerDialog.dismiss();
        }

        int[] location = new int[2];
        timeLayout.getLocationOnScreen(location);
        FloatRect rect = new FloatRect(location[0], location[1], location[0] + timeLayout.getMeasuredWidth(), location[1] + timeLayout.getMeasuredHeight());
        datePickerDialog = new DatePickerPopup(this, timeText.getText().toString());
        datePickerDialog.show2(timeLayout, rect);
        datePickerDialog.setListener(new DatePickerPopup.OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(String startDate, String endDate) {
                timeText.setText(startDate + "~" + endDate);
                setDateRange(startDate, endDate);
                HeatMapActivity.this.endDate = endDate;
                HeatMapActivity.this.startDate = startDate;
                reloadData();
            }
        });
    }

    public void showNoDataToast() {
        // Short notice for an empty result, shown with the application context.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.kNoData),
                Toast.LENGTH_SHORT).show();
    }


    public void showCaptureFailedToast() {
        // Short notice that the picture could not be captured.
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.kCaptureFailed),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Public wrapper so results can close the loading dialog.
     */
    public void hideLoading() {
        showLoading(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.heatmap_back_img:
                this.finish();
                break;
            case R.id.timeLayout:
                // Selecting timeLayout only opens the picker; data reloads once a range is picked.
                showDatePicker();

                yesterdayText.setSelected(false);
                lastWeekText.setSelected(false);
                lastMonthText.setSelected(false);
                timeLayout.setSelected(true);

                break;
            case R.id.yesterdayTxt:
                startDate = dateProvider.getYesterday();
                endDate = dateProvider.getYesterday();
                timeText.setText(startDate + "~" + endDate);
                yesterdayText.setSelected(true);
                lastWeekText.setSelected(false);
                lastMonthText.setSelected(false);
                timeLayout.setSelected(false);
                setDateRange(startDate, endDate);
                reloadData();
                break;
            case R.id.lastweekTxt:
                startDate = dateProvider.getLastWeekStart();
                endDate = dateProvider.getLastWeekEnd();
                timeText.setText(startDate + "~" + endDate);
                yesterdayText.setSelected(false);
                lastWeekText.setSelected(true);
                lastMonthText.setSelected(false);
                timeLayout.setSelected(false);
                setDateRange(startDate, endDate);
                reloadData();
                break;
            case R.id.lastmonthTxt:
                startDate = dateProvider.getLastMonthStart();
                endDate = dateProvider.getLastMonthEnd();
                timeText.setText(startDate + "~" + endDate);
                yesterdayText.setSelected(false);
                lastWeekText.setSelected(false);
                lastMonthText.setSelected(true);
                timeLayout.setSelected(false);
                setDateRange(startDate, endDate);
                reloadData();
                break;
            case R.id.preimg:

                // An arrow is selected when a further page exists in its direction; with three
                // pages, index 0 selects next only, 1 both, 2 previous only.
                pageIndex--;

                if (pageIndex == 0) {

                    if (pageIndex < (pageValues.length - 1)) {
                        preImage.setSelected(false);
                        nextImage.setSelected(true);
                    } else {
                        preImage.setSelected(false);
                        nextImage.setSelected(false);
                    }
                    reloadData();

                } else if (pageIndex < 0) {
                    pageIndex = 0;
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.kTheFirst),
                            Toast.LENGTH_SHORT).show();
                    LogUtil.logInfo("HeatMapActivity", "--------------已翻到最前一页");
                } else {

                    if (pageIndex < (pageValues.length - 1)) {
                        preImage.setSelected(true);
                        nextImage.setSelected(true);
                    } else {
                        preImage.setSelected(true);
                        nextImage.setSelected(false);
                    }
                    reloadData();
                }
                break;
            case R.id.nextimg:

                pageIndex++;

                // Stepping past the last page clamps back to it and shows a toast without
                // reloading.
                if (pageIndex > (pageValues.length - 1)) {
                    pageIndex = (pageValues.length - 1);
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.kTheLast),
                            Toast.LENGTH_SHORT).show();
                    LogUtil.logInfo("HeatMapActivity", "--------------已翻到最后一页");

                } else if (pageIndex == (pageValues.length - 1)) {


                    if (pageIndex > 0) {
                        preImage.setSelected(true);
                        nextImage.setSelected(false);
                    } else {
                        preImage.setSelected(false);
                        nextImage.setSelected(false);
                    }

                    reloadData();

                } else {

                    if (pageIndex > 0) {
                        preImage.setSelected(true);
                        nextImage.setSelected(true);
                    } else {
                        preImage.setSelected(false);
                        nextImage.setSelected(false);
                    }
                    reloadData();
                }

                break;
            default:
                break;
        }
    }


}
