/*
 * Shows a full-screen popup for filtering alarms by a start/end date-time range and an "important"
 * checkbox, and reports the choice through a DateRangeListener. Two sets of five wheels (year,
 * month, day, hour, minute) edit either startTime or endTime; only one set is visible at a time.
 * Scroll listeners copy the scrolled wheel's value into shared year/month/day/hour/minute fields,
 * clamp invalid days, and call updateSelectedTime, which keeps the end at least one minute after
 * the start. Changed listeners carry wrap-arounds (for example minute 59→0) into the next larger
 * wheel. Pressing OK snapshots the state, so restoreCurrentState can roll back any edits made
 * after that.
 */
package com.velvimex.hw.HD.ui.alarm;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.ui.callback.DateRangeListener;
import com.velvimex.hw.HD.ui.component.Wheel.OnWheelChangedListener;
import com.velvimex.hw.HD.ui.component.Wheel.OnWheelScrollListener;
import com.velvimex.hw.HD.ui.component.Wheel.WheelAdapter;
import com.velvimex.hw.HD.ui.component.Wheel.WheelView;
import com.velvimex.hw.HD.ui.entity.FloatRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for the two time labels, the OK and reset buttons, and the outer
 * layout, all dispatched in onClick.
 */
public class AlarmFilterPopup extends PopupWindow implements View.OnClickListener {

	/**
	 * Root view inflated from alarm_setting_popup; it is the content view, and getWidth reports
	 * its measured width.
	 */
	private View layout;

	private final Context context;
	/**
	 * The two time labels also act as toggles that show or hide their picker, and their selected
	 * state marks which one is being edited.
	 */
	private TextView startTimeText, endTimeText, okBtn, resetBtn;
	private LinearLayout timePickerLayout, startPickerLayout, endPickerLayout;

	private CheckBox alarmImportantCheckBox;

	// 内部变量
	// 当前正在选择的时间（开始时间与结束时间共用）
	private int year = 0;
	/**
	 * Month holds the zero-based wheel index (0 = January), which matches Calendar.MONTH, so
	 * updateSelectedTime writes it directly.
	 */
	private int month = 0;
	/**
	 * Day is one-based (1–31); it is converted from the zero-based day wheel index with
	 * indexToDay.
	 */
	private int day = 0;
	private int hour = 0;
	private int minute = 0;

	/**
	 * Wheels ending in 1 edit startTime, and wheels ending in 2 edit endTime; each set is wired to
	 * its own scroll and changed listeners.
	 */
	private WheelView wheel_year1, wheel_month1, wheel_day1, wheel_hour1,
			wheel_minute1;
	private WheelView wheel_year2, wheel_month2, wheel_day2, wheel_hour2,
			wheel_minute2;

	/**
	 * The original* copies hold the range as of the last OK press (or construction), and
	 * restoreCurrentState reverts to them.
	 */
	private Calendar startTime, endTime, originalStartTime, originalEndTime;
	/**
	 * Selects which calendar updateSelectedTime writes and which one setWhellDate reads; onClick
	 * sets it before it opens a picker.
	 */
	private boolean isStarttime = false;
	/**
	 * Assigned nowhere in this class besides their initializers.
	 */
	private boolean startChanged = false;
	private boolean endChanged = false;

	/**
	 * Recomputed from the year wheel at the start of every scroll callback, so it reflects the
	 * wheel set that is being scrolled.
	 */
	private boolean isLeapYear; // 是否闰年
	/**
	 * Year values backing both year wheels; a wheel index maps to a year through
	 * list_year.get(index).
	 */
	private List<Integer> list_year;

	private DateRangeListener dateRangeListener;
	private LinearLayout select_popup_layout;

	// window信息
	private FloatRect windowRect;
	/**
	 * Inner panel whose width and margins are set before showing, to place it over the anchor
	 * rect.
	 */
	private ViewGroup filterLayout;

	/**
	 * Set by OK and cleared only by resetConfirm, so the host can tell after dismissal whether the
	 * range was applied.
	 */
	private boolean isConfirm = false;
	// 初始化，是否重置用户的设置
	private boolean isFilterState = false;
	/**
	 * Snapshot of the checkbox at the last OK press; restoreCurrentState puts the box back to this
	 * value.
	 */
	private boolean isWarningChecked = false;

	/**
	 * Builds the whole view hierarchy immediately, so the popup is ready to show once the
	 * constructor returns.
	 */
	public AlarmFilterPopup(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	// 日控件的位置转换为日
	private int indexToDay(int index) {
		// Day wheel index 0 is day 1, for example index 27 gives day 28.
		return index + 1;
	}

	/**
	 * Order matters: views must be found before initData writes the labels and adapters, and
	 * listeners are attached last so that setup does not trigger them.
	 */
	private void initView() {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = mLayoutInflater.inflate(R.layout.alarm_setting_popup, null);
		setContentView(layout);
		// The window covers the screen, and the visible panel is positioned inside it by margins
		// in checkPopupMargin.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A transparent background fills the full-screen window, so taps outside the panel land on
		// alarm_select_popup_layout, which dismisses the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		findViewsById();
		initData();
		setListener();
	}

	private void findViewsById() {
		filterLayout = (ViewGroup) layout.findViewById(R.id.filterLayout);
		select_popup_layout = (LinearLayout) layout
				.findViewById(R.id.alarm_select_popup_layout);

		timePickerLayout = (LinearLayout) layout
				.findViewById(R.id.alarm_time_filter_layout);
		startPickerLayout = (LinearLayout) layout
				.findViewById(R.id.alarm_starttime_picker_layout);
		endPickerLayout = (LinearLayout) layout
				.findViewById(R.id.alarm_endtime_picker_layout);
		startTimeText = (TextView) layout.findViewById(R.id.alarm_start_time);
		endTimeText = (TextView) layout.findViewById(R.id.alarm_end_time);
		okBtn = (TextView) layout.findViewById(R.id.alarm_filter_ok_button);
		resetBtn = (TextView) layout
				.findViewById(R.id.alarm_filter_reset_button);

		alarmImportantCheckBox = (CheckBox) layout
				.findViewById(R.id.alarm_filter_important_checkbox);
		alarmImportantCheckBox.setChecked(false);

		wheel_year1 = (WheelView) layout
				.findViewById(R.id.alarm_starttime_year_picker_view);
		wheel_month1 = (WheelView) layout
				.findViewById(R.id.alarm_starttime_month_picker_view);
		wheel_day1 = (WheelView) layout
				.findViewById(R.id.alarm_starttime_day_picker_view);
		wheel_hour1 = (WheelView) layout
				.findViewById(R.id.alarm_starttime_hour_picker_view);
		wheel_minute1 = (WheelView) layout
				.findViewById(R.id.alarm_starttime_minute_picker_view);

		wheel_year2 = (WheelView) layout
				.findViewById(R.id.alarm_endtime_year_picker_view);
		wheel_month2 = (WheelView) layout
				.findViewById(R.id.alarm_endtime_month_picker_view);
		wheel_day2 = (WheelView) layout
				.findViewById(R.id.alarm_endtime_day_picker_view);
		wheel_hour2 = (WheelView) layout
				.findViewById(R.id.alarm_endtime_hour_picker_view);
		wheel_minute2 = (WheelView) layout
				.findViewById(R.id.alarm_endtime_minute_picker_view);
	}

	private void initData() {
		initTime();
		initWhellData();
	}

	private void initTime() {
		// The default range runs from the start of today to the following midnight; isTimeSetting
		// treats any other range as a user-set filter.
		endTime = DateUtil.getTomorrowMidnight();
		startTime = DateUtil.getTodayStart();
		// The clones are taken after both calendars exist, so later in-place edits to
		// startTime/endTime leave the originals untouched.
		originalEndTime = (Calendar) endTime.clone();
		originalStartTime = (Calendar) startTime.clone();
		// 开始日期文本
		startTimeText.setText(DateUtil.formatDateTime(startTime));
		// 结束日期文本
		endTimeText.setText(DateUtil.formatDateTime(endTime));
	}

	private void setListener() {
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);

		okBtn.setOnClickListener(this);
		resetBtn.setOnClickListener(this);

		// The outer layout's click handler dismisses the popup without confirming.
		select_popup_layout.setOnClickListener(this);

		addWhellListener();

		alarmImportantCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							alarmImportantCheckBox.setChecked(false);
						} else {
							alarmImportantCheckBox.setChecked(true);
						}
					}
				});
	}

	/**
	 * Builds the adapters for both wheel sets and resets the year list; restoreCurrentState also
	 * calls it to rebuild the wheels.
	 */
	private void initWhellData() {
		Calendar calendar = Calendar.getInstance();

		int year_now = calendar.get(Calendar.YEAR);
		isLeapYear = DateUtil.isLeapYear(year_now);
		// The year list spans 100 years centered on today: if the current year is Y, it holds Y-49
		// through Y+50, which is why setWhellDate scans exactly 100 entries.
		int year_cur = year_now - 49;
		int year_start = year_cur;
		int year_end = year_start + 99;

		list_year = new ArrayList<Integer>();
		for (int i = year_start; i < year_end + 1; i++) {
			list_year.add(i);
		}

		wheel_year1.setAdapter(new WheelAdapter(list_year));
		wheel_year2.setAdapter(new WheelAdapter(list_year));

		// Month, day, hour and minute wheels are cyclic, so scrolling past the last value wraps to
		// the first; the changed listeners detect these wraps and carry them into the next wheel
		// up.
		wheel_month1.setAdapter(new WheelAdapter(1, 12, "%02d"));
		wheel_month2.setAdapter(new WheelAdapter(1, 12, "%02d"));
		wheel_month1.setCyclic(true);
		wheel_month2.setCyclic(true);

		// The day wheel always offers 31 entries whatever the month; the scroll listeners snap
		// away indexes that do not exist in the chosen month.
		wheel_day1.setAdapter(new WheelAdapter(1, 31, "%02d"));
		wheel_day2.setAdapter(new WheelAdapter(1, 31, "%02d"));
		wheel_day1.setCyclic(true);
		wheel_day2.setCyclic(true);

		wheel_hour1.setAdapter(new WheelAdapter(0, 23, "%02d"));
		wheel_hour2.setAdapter(new WheelAdapter(0, 23, "%02d"));
		wheel_hour1.setCyclic(true);
		wheel_hour2.setCyclic(true);

		wheel_minute1.setAdapter(new WheelAdapter(0, 59, "%02d"));
		wheel_minute2.setAdapter(new WheelAdapter(0, 59, "%02d"));
		wheel_minute1.setCyclic(true);
		wheel_minute2.setCyclic(true);

	}

	/**
	 * Set by onScrollingStarted and cleared by onScrollingFinished; the changed listeners act only
	 * while the flag is set, so programmatic setCurrentItem calls from setWhellDate do not trigger
	 * carries.
	 */
	private boolean isScroll_start = false;
	private boolean isScroll_end = false;

	/**
	 * Registers four listeners: a scroll and a changed listener for each wheel set; the two pairs
	 * are mirror images that differ only in the wheels they read.
	 */
	private void addWhellListener() {
		// 开始wheel选择OnWheelScrollListener
		OnWheelScrollListener scrollListener1 = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				isScroll_start = true;
			}

			// Runs once a drag settles: it refreshes isLeapYear for the chosen year, copies the
			// settled wheel's value into its shared field (clamping days that do not exist), and
			// then pushes the result into the edited calendar.
			@Override
			public void onScrollingFinished(WheelView wheel) {
				isLeapYear = DateUtil.isLeapYear(list_year
						.get(wheel_year1.getCurrentItem()));

				// 年
				if (wheel.equals(wheel_year1)) {
					// 平年二月没有29日
					if (1 == wheel_month1.getCurrentItem()
							&& 28 == wheel_day1.getCurrentItem()
							&& !isLeapYear) {
						wheel_day1.setCurrentItem(27, true);

						// The day offset is counted from the index the wheel held before this
						// animated scroll: from index 28, 28-1 gives indexToDay(27) = 28, which is
						// the clamped day.
						day = indexToDay(wheel_day1.getCurrentItem() - 1);
					}

					// Only the field of the wheel that moved is refreshed here; the other shared
					// fields keep what setWhellDate or earlier scrolls put there.
					year = list_year.get(wheel_year1.getCurrentItem());
					// 月
				} else if (wheel.equals(wheel_month1)) {

					// Month index 1 is February, and indexes 3, 5, 8 and 10 are the 30-day months
					// April, June, September and November.
					switch (wheel_month1.getCurrentItem()) {
					// 28或29天
					case 1:
						// A day index of 30, 29 or 28 is day 31, 30 or 29, which February may
						// lack. For example, index 30 in a leap year targets index 28, and 30-2
						// yields indexToDay(28) = 29.
						if (30 == wheel_day1.getCurrentItem()) {
							if (isLeapYear) {
								wheel_day1.setCurrentItem(28, true);
								day = indexToDay(wheel_day1.getCurrentItem() - 2);
							} else {
								wheel_day1.setCurrentItem(27, true);
								// In a common year, 30-3 gives indexToDay(27) = 28, the last day
								// of February.
								day = indexToDay(wheel_day1.getCurrentItem() - 3);
							}
						} else if (29 == wheel_day1.getCurrentItem()) {
							if (isLeapYear) {
								wheel_day1.setCurrentItem(28, true);
								day = indexToDay(wheel_day1.getCurrentItem() - 1);
							} else {
								wheel_day1.setCurrentItem(27, true);
								day = indexToDay(wheel_day1.getCurrentItem() - 2);
							}
						} else if (28 == wheel_day1.getCurrentItem()) {
							if (isLeapYear) {
								day = indexToDay(wheel_day1.getCurrentItem());
							} else {
								wheel_day1.setCurrentItem(27, true);
								day = indexToDay(wheel_day1.getCurrentItem() - 1);
							}
						}
						break;
					// 30天
					case 3:
					case 5:
					case 8:
					case 10:
						// Day 31 in a 30-day month is pulled back to index 29, and 30-1 yields
						// indexToDay(29) = 30.
						if (30 == wheel_day1.getCurrentItem()) {
							wheel_day1.setCurrentItem(29, true);
							day = indexToDay(wheel_day1.getCurrentItem() - 1);
						}

						break;
					default:
						break;
					}

					month = wheel_month1.getCurrentItem();
					// 日
				} else if (wheel.equals(wheel_day1)) {

					// Applies the same day clamping as the month branch, but is triggered by the
					// day wheel itself; days up to 28 pass through unchanged.
					if (30 == wheel_day1.getCurrentItem()) {
						// 根据月改变日
						switch (wheel_month1.getCurrentItem()) {
						// 30天的
						case 3:
						case 5:
						case 8:
						case 10:
							wheel_day1.setCurrentItem(29, true);
							day = indexToDay(wheel_day1.getCurrentItem() - 1);
							break;
						// 28或29天
						case 1:
							if (isLeapYear) {
								wheel_day1.setCurrentItem(28, true);
								day = indexToDay(wheel_day1.getCurrentItem() - 2);
							} else {
								wheel_day1.setCurrentItem(27, true);
								day = indexToDay(wheel_day1.getCurrentItem() - 3);
							}

							break;

						default:
							// For a 31-day month, day index 30 is valid and becomes day 31.
							day = indexToDay(wheel_day1.getCurrentItem());
							break;
						}
					} else if (29 == wheel_day1.getCurrentItem()) {
						switch (wheel_month1.getCurrentItem()) {
						case 1:
							if (isLeapYear) {
								wheel_day1.setCurrentItem(28, true);
								day = indexToDay(wheel_day1.getCurrentItem() - 1);
							} else {
								wheel_day1.setCurrentItem(27, true);
								day = indexToDay(wheel_day1.getCurrentItem() - 2);
							}
							break;

						default:
							day = indexToDay(wheel_day1.getCurrentItem());
							break;
						}
					} else if (28 == wheel_day1.getCurrentItem()) {
						switch (wheel_month1.getCurrentItem()) {
						case 1:
							if (isLeapYear) {
								day = indexToDay(wheel_day1.getCurrentItem());
							} else {
								wheel_day1.setCurrentItem(27, true);
								day = indexToDay(wheel_day1.getCurrentItem() - 1);
							}
							break;

						default:
							day = indexToDay(wheel_day1.getCurrentItem());
							break;
						}
					} else {
						day = indexToDay(wheel_day1.getCurrentItem());
					}
					// 小时
				} else if (wheel.equals(wheel_hour1)) {
					hour = wheel_hour1.getCurrentItem();
					// 分钟
				} else if (wheel.equals(wheel_minute1)) {
					minute = wheel_minute1.getCurrentItem();
				}

				// Writes the shared fields into startTime or endTime, according to isStarttime,
				// and refreshes both labels.
				updateSelectedTime();

				isScroll_start = false;
			}
		};
		wheel_year1.addScrollListener(scrollListener1);
		wheel_month1.addScrollListener(scrollListener1);
		wheel_day1.addScrollListener(scrollListener1);
		wheel_hour1.addScrollListener(scrollListener1);
		wheel_minute1.addScrollListener(scrollListener1);

		// 开始wheel选择OnWheelChangedLister
		OnWheelChangedListener changedListener1 = new OnWheelChangedListener() {

			// Handles carries: when a cyclic wheel wraps while the user is scrolling, the next
			// larger wheel of the same set is stepped and its shared field is updated. The year
			// wheel itself never carries.
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isScroll_start) {
					isLeapYear = DateUtil.isLeapYear(list_year
							.get(wheel_year1.getCurrentItem()));
					// 年
					if (!wheel.equals(wheel_year1)) {
						// 月
						if (wheel.equals(wheel_month1)) {
							// The indexes are shifted to one-based values, so 12→1 means December
							// wrapped forward to January and the year advances by one.
							oldValue = oldValue + 1;
							newValue = newValue + 1;
							if (oldValue == 12 && newValue == 1) {// 加1
								wheel_year1
										.setCurrentItem(wheel_year1
												.getCurrentItem() + 1);
								year = list_year.get(wheel_year1
										.getCurrentItem());
							} else if (oldValue == 1 && newValue == 12) {// 减1
								wheel_year1
										.setCurrentItem(wheel_year1
												.getCurrentItem() - 1);
								year = list_year.get(wheel_year1
										.getCurrentItem());
							}
							// 日
						} else if (wheel.equals(wheel_day1)) {
							// A wrap from any month-end day (28–31) to day 1 advances the month,
							// and the reverse wrap steps it back.
							oldValue = oldValue + 1;
							newValue = newValue + 1;
							if ((oldValue == 28 || oldValue == 29
									|| oldValue == 30 || oldValue == 31)
									&& newValue == 1) {
								wheel_month1
										.setCurrentItem(wheel_month1
												.getCurrentItem() + 1);
								month = wheel_month1.getCurrentItem();
							} else if (oldValue == 1
									&& (newValue == 28 || newValue == 29
											|| newValue == 30 || newValue == 31)) {
								wheel_month1
										.setCurrentItem(wheel_month1
												.getCurrentItem() - 1);
								month = wheel_month1.getCurrentItem();
							}
							// 小时
						} else if (wheel.equals(wheel_hour1)) {
							// An hour wrap from 23 to 0 moves the day forward and one from 0 to 23
							// moves it back, with extra steps at the end of February and at the
							// first of a month.
							if (oldValue == 23 && newValue == 0) {
								if (2 == wheel_month1.getCurrentItem() + 1
										&& 28 == wheel_day1.getCurrentItem() + 1) {
									if (isLeapYear) {
										wheel_day1.setCurrentItem(wheel_day1
												.getCurrentItem() + 1);
										day = indexToDay(wheel_day1.getCurrentItem());
									} else {
										wheel_day1.setCurrentItem(wheel_day1
												.getCurrentItem() + 4);
										day = indexToDay(wheel_day1.getCurrentItem());
									}

								} else if (2 == wheel_month1.getCurrentItem() + 1
										&& 29 == wheel_day1.getCurrentItem() + 1) {
									wheel_day1.setCurrentItem(wheel_day1
											.getCurrentItem() + 3);
									day = indexToDay(wheel_day1.getCurrentItem());
								} else {
									wheel_day1.setCurrentItem(wheel_day1
											.getCurrentItem() + 1);
									day = indexToDay(wheel_day1.getCurrentItem());
								}
							} else if (oldValue == 0 && newValue == 23) {
								// Stepping back from 1 March jumps back a different number of
								// indexes in leap and common years.
								if (3 == wheel_month1.getCurrentItem() + 1
										&& 1 == wheel_day1.getCurrentItem() + 1) {
									if (isLeapYear) {
										wheel_day1.setCurrentItem(wheel_day1
												.getCurrentItem() - 3);
										day = indexToDay(wheel_day1.getCurrentItem());
									} else {
										wheel_day1.setCurrentItem(wheel_day1
												.getCurrentItem() - 4);
										day = indexToDay(wheel_day1.getCurrentItem());
									}
								} else if (1 == wheel_day1.getCurrentItem() + 1
										&& (4 == wheel_month1.getCurrentItem()
												|| 6 == wheel_month1.getCurrentItem()
												|| 9 == wheel_month1.getCurrentItem()
												|| 11 == wheel_month1.getCurrentItem())) {
									// Here wheel_month1 is compared with raw indexes 4, 6, 9 and
									// 11, unlike the one-based comparisons in the branches around
									// it.
									wheel_day1.setCurrentItem(wheel_day1
											.getCurrentItem() - 2);
									day = indexToDay(wheel_day1.getCurrentItem());
								} else {
									wheel_day1.setCurrentItem(wheel_day1
											.getCurrentItem() - 1);
									day = indexToDay(wheel_day1.getCurrentItem());
								}

							}
							// 分钟
						} else if (wheel.equals(wheel_minute1)) {
							// A minute wrap moves the hour wheel by one in the direction of the
							// wrap.
							if (oldValue == 59 && newValue == 0) {

								wheel_hour1.setCurrentItem(wheel_hour1
										.getCurrentItem() + 1);
								hour = wheel_hour1.getCurrentItem();
							} else if (oldValue == 0 && newValue == 59) {

								wheel_hour1.setCurrentItem(wheel_hour1
										.getCurrentItem() - 1);
								hour = wheel_hour1.getCurrentItem();
							}
						}
					}

				}
			}
		};
		// Every wheel of the start set shares one changed listener, which tells them apart by
		// comparing the wheel argument.
		wheel_year1.addChangedListener(changedListener1);
		wheel_month1.addChangedListener(changedListener1);
		wheel_day1.addChangedListener(changedListener1);
		wheel_hour1.addChangedListener(changedListener1);
		wheel_minute1.addChangedListener(changedListener1);

		// 结束wheel选择OnWheelScrollListener
		OnWheelScrollListener scrollListener2 = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				isScroll_end = true;
			}

			// Mirrors the start-set scroll handler for the end wheels, writing the same shared
			// fields and then calling updateSelectedTime.
			@Override
			public void onScrollingFinished(WheelView wheel) {
				isLeapYear = DateUtil.isLeapYear(list_year
						.get(wheel_year2.getCurrentItem()));

				// 年
				if (wheel.equals(wheel_year2)) {
					// 平年二月没有29日
					if (1 == wheel_month2.getCurrentItem()
							&& 28 == wheel_day2.getCurrentItem()
							&& !isLeapYear) {
						wheel_day2.setCurrentItem(27, true);

						day = indexToDay(wheel_day2.getCurrentItem() - 1);
					}

					year = list_year.get(wheel_year2.getCurrentItem());
					// 月
				} else if (wheel.equals(wheel_month2)) {

					switch (wheel_month2.getCurrentItem()) {
					// 28或29天
					case 1:
						if (30 == wheel_day2.getCurrentItem()) {
							if (isLeapYear) {
								wheel_day2.setCurrentItem(28, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 2);
							} else {
								wheel_day2.setCurrentItem(27, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 3);
							}
						} else if (29 == wheel_day2.getCurrentItem()) {
							if (isLeapYear) {
								wheel_day2.setCurrentItem(28, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 1);
							} else {
								wheel_day2.setCurrentItem(27, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 2);
							}
						} else if (28 == wheel_day2.getCurrentItem()) {
							if (isLeapYear) {
								day = indexToDay(wheel_day2.getCurrentItem());
							} else {
								wheel_day2.setCurrentItem(27, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 1);
							}
						}
						break;
					// 30天
					case 3:
					case 5:
					case 8:
					case 10:
						if (30 == wheel_day2.getCurrentItem()) {
							wheel_day2.setCurrentItem(29, true);
							day = indexToDay(wheel_day2.getCurrentItem() - 1);
						}

						break;
					default:
						break;
					}

					month = wheel_month2.getCurrentItem();
					// 日
				} else if (wheel.equals(wheel_day2)) {

					if (30 == wheel_day2.getCurrentItem()) {
						// 根据月改变日
						switch (wheel_month2.getCurrentItem()) {
						// 30天的
						case 3:
						case 5:
						case 8:
						case 10:
							wheel_day2.setCurrentItem(29, true);
							day = indexToDay(wheel_day2.getCurrentItem() - 1);
							break;
						// 28或29天
						case 1:
							if (isLeapYear) {
								wheel_day2.setCurrentItem(28, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 2);
							} else {
								wheel_day2.setCurrentItem(27, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 3);
							}

							break;

						default:
							day = indexToDay(wheel_day2.getCurrentItem());
							break;
						}
					} else if (29 == wheel_day2.getCurrentItem()) {
						switch (wheel_month2.getCurrentItem()) {
						case 1:
							if (isLeapYear) {
								wheel_day2.setCurrentItem(28, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 1);
							} else {
								wheel_day2.setCurrentItem(27, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 2);
							}
							break;

						default:
							day = indexToDay(wheel_day2.getCurrentItem());
							break;
						}
					} else if (28 == wheel_day2.getCurrentItem()) {
						switch (wheel_month2.getCurrentItem()) {
						case 1:
							if (isLeapYear) {
								day = indexToDay(wheel_day2.getCurrentItem());
							} else {
								wheel_day2.setCurrentItem(27, true);
								day = indexToDay(wheel_day2.getCurrentItem() - 1);
							}
							break;

						default:
							day = indexToDay(wheel_day2.getCurrentItem());
							break;
						}
					} else {
						day = indexToDay(wheel_day2.getCurrentItem());
					}
					// 小时
				} else if (wheel.equals(wheel_hour2)) {
					hour = wheel_hour2.getCurrentItem();
					// 分钟
				} else if (wheel.equals(wheel_minute2)) {
					minute = wheel_minute2.getCurrentItem();
				}

				updateSelectedTime();

				isScroll_end = false;
			}
		};
		wheel_year2.addScrollListener(scrollListener2);
		wheel_month2.addScrollListener(scrollListener2);
		wheel_day2.addScrollListener(scrollListener2);
		wheel_hour2.addScrollListener(scrollListener2);
		wheel_minute2.addScrollListener(scrollListener2);

		// 结束wheel选择OnWheelChangedLister
		OnWheelChangedListener changedListener2 = new OnWheelChangedListener() {

			// Mirrors the start-set carry logic, gated by isScroll_end and acting on the end
			// wheels.
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (isScroll_end) {
					isLeapYear = DateUtil.isLeapYear(list_year
							.get(wheel_year2.getCurrentItem()));
					// 年
					if (!wheel.equals(wheel_year2)) {
						// 月
						if (wheel.equals(wheel_month2)) {
							oldValue = oldValue + 1;
							newValue = newValue + 1;
							if (oldValue == 12 && newValue == 1) {// 加1
								wheel_year2
										.setCurrentItem(wheel_year2
												.getCurrentItem() + 1);
								year = list_year.get(wheel_year2
										.getCurrentItem());
							} else if (oldValue == 1 && newValue == 12) {// 减1
								wheel_year2
										.setCurrentItem(wheel_year2
												.getCurrentItem() - 1);
								year = list_year.get(wheel_year2
										.getCurrentItem());
							}
							// 日
						} else if (wheel.equals(wheel_day2)) {
							oldValue = oldValue + 1;
							newValue = newValue + 1;
							if ((oldValue == 28 || oldValue == 29
									|| oldValue == 30 || oldValue == 31)
									&& newValue == 1) {
								wheel_month2
										.setCurrentItem(wheel_month2
												.getCurrentItem() + 1);
								month = wheel_month2.getCurrentItem();
							} else if (oldValue == 1
									&& (newValue == 28 || newValue == 29
											|| newValue == 30 || newValue == 31)) {
								wheel_month2
										.setCurrentItem(wheel_month2
												.getCurrentItem() - 1);
								month = wheel_month2.getCurrentItem();
							}
							// 小时
						} else if (wheel.equals(wheel_hour2)) {
							if (oldValue == 23 && newValue == 0) {
								if (2 == wheel_month2.getCurrentItem() + 1
										&& 28 == wheel_day2.getCurrentItem() + 1) {
									if (isLeapYear) {
										wheel_day2.setCurrentItem(wheel_day2
												.getCurrentItem() + 1);
										day = indexToDay(wheel_day2.getCurrentItem());
									} else {
										wheel_day2.setCurrentItem(wheel_day2
												.getCurrentItem() + 4);
										day = indexToDay(wheel_day2.getCurrentItem());
									}

								} else if (2 == wheel_month2.getCurrentItem() + 1
										&& 29 == wheel_day2.getCurrentItem() + 1) {
									wheel_day2.setCurrentItem(wheel_day2
											.getCurrentItem() + 3);
									day = indexToDay(wheel_day2.getCurrentItem());
								} else {
									wheel_day2.setCurrentItem(wheel_day2
											.getCurrentItem() + 1);
									day = indexToDay(wheel_day2.getCurrentItem());
								}
							} else if (oldValue == 0 && newValue == 23) {
								if (3 == wheel_month2.getCurrentItem() + 1
										&& 1 == wheel_day2.getCurrentItem() + 1) {
									if (isLeapYear) {
										wheel_day2.setCurrentItem(wheel_day2
												.getCurrentItem() - 3);
										day = indexToDay(wheel_day2.getCurrentItem());
									} else {
										wheel_day2.setCurrentItem(wheel_day2
												.getCurrentItem() - 4);
										day = indexToDay(wheel_day2.getCurrentItem());
									}
								} else if (1 == wheel_day2.getCurrentItem() + 1
										&& (4 == wheel_month2.getCurrentItem()
												|| 6 == wheel_month2.getCurrentItem()
												|| 9 == wheel_month2.getCurrentItem()
												|| 11 == wheel_month2.getCurrentItem())) {
									wheel_day2.setCurrentItem(wheel_day2
											.getCurrentItem() - 2);
									day = indexToDay(wheel_day2.getCurrentItem());
								} else {
									wheel_day2.setCurrentItem(wheel_day2
											.getCurrentItem() - 1);
									day = indexToDay(wheel_day2.getCurrentItem());
								}

							}
							// 分钟
						} else if (wheel.equals(wheel_minute2)) {
							if (oldValue == 59 && newValue == 0) {

								wheel_hour2.setCurrentItem(wheel_hour2
										.getCurrentItem() + 1);
								hour = wheel_hour2.getCurrentItem();
							} else if (oldValue == 0 && newValue == 59) {

								wheel_hour2.setCurrentItem(wheel_hour2
										.getCurrentItem() - 1);
								hour = wheel_hour2.getCurrentItem();
							}
						}
					}

				}
			}
		};
		wheel_year2.addChangedListener(changedListener2);
		wheel_month2.addChangedListener(changedListener2);
		wheel_day2.addChangedListener(changedListener2);
		wheel_hour2.addChangedListener(changedListener2);
		wheel_minute2.addChangedListener(changedListener2);
	}

	/**
	 * 将控件选择的时间写入开始或结束时间，并保证结束时间晚于开始时间
	 */
	private void updateSelectedTime() {
		// The shared fields form one year/month/day/hour/minute tuple, and whichever calendar
		// isStarttime selects is overwritten with it.
		int[] values = { year, month, day, hour, minute };
		if (isStarttime) {
			startTime.set(Calendar.YEAR, values[0]);
			startTime.set(Calendar.MONTH, values[1]);
			startTime.set(Calendar.DAY_OF_MONTH, values[2]);
			startTime.set(Calendar.HOUR_OF_DAY, values[3]);
			startTime.set(Calendar.MINUTE, values[4]);
			startTime.set(Calendar.SECOND, 0);
			// Comparing whole minutes keeps the range at least one minute long. For example, if
			// the start moves to 10:30 while the end is 10:30, the difference is 0, so the end
			// becomes 10:31.
			if (endTime.getTimeInMillis() / 60000L
					- startTime.getTimeInMillis() / 60000L <= 0L) {
				endTime.setTimeInMillis(startTime.getTimeInMillis() + 60000L);
			}
		} else {
			endTime.set(Calendar.YEAR, values[0]);
			endTime.set(Calendar.MONTH, values[1]);
			endTime.set(Calendar.DAY_OF_MONTH, values[2]);
			endTime.set(Calendar.HOUR_OF_DAY, values[3]);
			endTime.set(Calendar.MINUTE, values[4]);
			endTime.set(Calendar.SECOND, 0);
			if (endTime.getTimeInMillis() / 60000L
					- startTime.getTimeInMillis() / 60000L <= 0L) {
				// When the end is edited to or before the start, the start is pushed to one minute
				// before the end instead.
				startTime.setTimeInMillis(endTime.getTimeInMillis() - 60000L);
			}
		}

		refreshData();
	}

	private void refreshData() {
		startTimeText.setText(DateUtil.formatDateTime(startTime));
		endTimeText.setText(DateUtil.formatDateTime(endTime));
	}

	/**
	 * Restores the default range, reloads both labels, and syncs both wheel sets; reset uses it
	 * without touching the original* snapshot.
	 */
	private void reSetData() {
		// 设置默认时间
		endTime = DateUtil.getTomorrowMidnight();
		startTime = DateUtil.getTodayStart();

		endTimeText.setText(DateUtil.formatDateTime(endTime));
		startTimeText.setText(DateUtil.formatDateTime(startTime));

		// 设置日期
		setWhellDate(true);
		// setWhellDate chooses its source calendar from isStarttime, so both calls load the same
		// calendar into the two wheel sets.
		setWhellDate(false);
	}

	/**
	 * Collapses both pickers and deselects both labels, leaving the panel as it is first shown.
	 */
	private void initCalendar() {

		startTimeText.setSelected(false);
		endTimeText.setSelected(false);
		startPickerLayout.setVisibility(View.GONE);
		endPickerLayout.setVisibility(View.GONE);

	}

	// 记录用户的设置
	private void recordCurrentState() {
		// Called on OK before the listener fires, so a later restoreCurrentState returns to
		// exactly what was confirmed.
		isFilterState = isFilterState();
		isWarningChecked = alarmImportantCheckBox.isChecked();
		originalStartTime = (Calendar) startTime.clone();
		originalEndTime = (Calendar) endTime.clone();
	}

	/**
	 * 判断时间是否被设置
	 */
	private boolean isTimeSetting() {
		boolean isSetting = false;

		// Compares against freshly computed defaults, so a range saved yesterday as "today" counts
		// as set after the date changes.
		if (startTime.getTimeInMillis() != DateUtil.getTodayStart()
				.getTimeInMillis()
				|| endTime.getTimeInMillis() != DateUtil
						.getTomorrowMidnight().getTimeInMillis())
			isSetting = true;

		return isSetting;
	}

	/**
	 * Must run before checkPopupMargin, which reads this width to center the panel.
	 */
	private void setPopupWidth() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) filterLayout
				.getLayoutParams();
		params.width = (int) context.getResources().getDimension(
				R.dimen.alarm_filter_width);
		filterLayout.setLayoutParams(params);
	}

	/**
	 * 设置popup显示位置
	 */
	private void checkPopupMargin() {
		int popupWidth = filterLayout.getLayoutParams().width;

		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout
				.findViewById(R.id.filterLayout).getLayoutParams();
		// Centers the panel on the rect's midpoint: for a rect from left 100 to right 300 and a
		// width of 160, leftMargin is 200 - 80 = 120. The top edge is aligned with rect.top.
		params.leftMargin = (int) ((windowRect.getLeft() + windowRect.getRight()) / 2.0F - popupWidth / 2);
		params.topMargin = (int) windowRect.getTop();
		// 设置Popup位置
		filterLayout.setLayoutParams(params);
	}

	/**
	 * The rect must be non-null because checkPopupMargin reads it; the window is shown at 0,0 and
	 * the margins do the positioning.
	 */
	public void showAtAnchor(View parent, FloatRect rect) {
		setPopupWidth();

		windowRect = rect;

		checkPopupMargin();

		super.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
	}

	public void setDateRangeListener(DateRangeListener dateRangeListener) {
		this.dateRangeListener = dateRangeListener;
	}

	/**
	 * 显示日期选择控件
	 * 
	 * @param isStartTimeSelected
	 *            显示开始时间控件 或 结束时间控件
	 */
	public void showTimePicker(boolean isStartTimeSelected) {
		// Shows only the requested picker and loads its wheels from the matching calendar; the
		// caller sets isStarttime before this call, so the calendar matches the wheel set.
		if (isStartTimeSelected) {
			startPickerLayout.setVisibility(View.VISIBLE);
			endPickerLayout.setVisibility(View.GONE);
		} else {
			endPickerLayout.setVisibility(View.VISIBLE);
			startPickerLayout.setVisibility(View.GONE);
		}

		// 设置控件日期
		setWhellDate(isStartTimeSelected);

		this.isStarttime = isStartTimeSelected;
	}

	/**
	 * 按当前选择的开始或结束时间设置控件日期
	 * 
	 * @param isStarttimeWhell
	 *            设置开始时间控件 或 结束时间控件
	 */
	private void setWhellDate(boolean isStarttimeWhell) {
		// The source calendar follows the isStarttime field, while the parameter only picks which
		// wheel set receives the values.
		Calendar timeCalendar;
		if (isStarttime) {
			timeCalendar = startTime;
		} else {
			timeCalendar = endTime;
		}
		// Loading also overwrites the shared year/month/day/hour/minute fields, so later
		// single-wheel scrolls combine with this calendar's other parts.
		year = timeCalendar.get(Calendar.YEAR);
		month = timeCalendar.get(Calendar.MONTH);
		day = timeCalendar.get(Calendar.DAY_OF_MONTH);
		hour = timeCalendar.get(Calendar.HOUR_OF_DAY);
		minute = timeCalendar.get(Calendar.MINUTE);

		// 找到"年"的位置
		for (int i = 0; i < 100; i++) {
			// If the year is outside the 100-year list, the year wheel is left where it was, but
			// the year field still holds the calendar's year.
			if (list_year.get(i) == year) {
				if (isStarttimeWhell) {
					wheel_year1.setCurrentItem(i);
				} else {
					wheel_year2.setCurrentItem(i);
				}
				break;
			}
		}

		if (isStarttimeWhell) {
			wheel_month1.setCurrentItem(month);
			// Calendar days are one-based and wheel indexes zero-based, so day 15 goes to index
			// 14.
			wheel_day1.setCurrentItem(day - 1);
			wheel_hour1.setCurrentItem(hour);
			wheel_minute1.setCurrentItem(minute);
		} else {
			wheel_month2.setCurrentItem(month);
			wheel_day2.setCurrentItem(day - 1);
			wheel_hour2.setCurrentItem(hour);
			wheel_minute2.setCurrentItem(minute);
		}

	}

	public boolean isConfirm() {
		return isConfirm;
	}

	/**
	 * Lets the host clear the flag once it has handled a confirmed dismissal.
	 */
	public void resetConfirm() {
		isConfirm = false;
	}

	/**
	 * 恢复初始状态
	 */
	public void restoreCurrentState() {
		// Copies the snapshot times into the existing calendar objects instead of replacing them.
		startTime.setTimeInMillis(originalStartTime.getTimeInMillis());
		endTime.setTimeInMillis(originalEndTime.getTimeInMillis());

		// If the last confirmed state had no filter, the defaults are restored and the pickers
		// collapsed, instead of keeping the snapshot.
		if (!isFilterState) {
			reSetData();
			initCalendar();
		}

		if (!isWarningChecked) {
			alarmImportantCheckBox.setChecked(false);
		} else {
			alarmImportantCheckBox.setChecked(true);
		}

		// 隐藏控件层
		startPickerLayout.setVisibility(View.GONE);
		endPickerLayout.setVisibility(View.GONE);

		// 重置按钮颜色
		startTimeText.setSelected(false);
		endTimeText.setSelected(false);

		// 重置日期文字
		String startTimeStr = DateUtil.formatDateTime(startTime);
		startTimeText.setText(startTimeStr);
		String endTimeStr = DateUtil.formatDateTime(endTime);
		endTimeText.setText(endTimeStr);

		// 初始化控件数据
		initWhellData();
	}

	/**
	 * 判断用户是否进行过筛选
	 */
	public boolean isFilterState() {
		// The filter counts as active when either the important box is checked or the range
		// differs from today's default.
		boolean isFilterState = false;
		if (alarmImportantCheckBox.isChecked() || isTimeSetting()) {
			isFilterState = true;
		}
		return isFilterState;
	}

	/**
	 * Reports the content's measured width instead of the window's MATCH_PARENT setting; the value
	 * is 0 until the content has been measured.
	 */
	@Override
	public int getWidth() {
		return layout.getMeasuredWidth();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Default value; it is overwritten only on the OK path when a listener is set.
		int type = 1;

		switch (id) {
		case R.id.alarm_select_popup_layout:
			dismiss();
			break;
		// 开始日期
		case R.id.alarm_start_time:
			// A second tap on the active start label collapses its picker; any other tap switches
			// editing to the start time and opens its wheels.
			if ((isStarttime && startPickerLayout.getVisibility() == View.VISIBLE)) {
				startPickerLayout.setVisibility(View.GONE);
				startTimeText.setSelected(false);
				endTimeText.setSelected(false);
			} else {
				isStarttime = true;

				startTimeText.setSelected(true);
				endTimeText.setSelected(false);

				showTimePicker(true);
			}
			break;
		// 结束日期
		case R.id.alarm_end_time:
			// The same toggle as for the start label, applied to the end label and picker.
			if ((!isStarttime && endPickerLayout.getVisibility() == View.VISIBLE)) {
				endPickerLayout.setVisibility(View.GONE);
				startTimeText.setSelected(false);
				endTimeText.setSelected(false);
			} else {
				isStarttime = false;

				startTimeText.setSelected(false);
				endTimeText.setSelected(true);

				showTimePicker(false);
			}
			break;

		// 重置按钮
		case R.id.alarm_filter_reset_button:
			// Reset clears the checkbox and the range but does not dismiss the popup or change the
			// confirmed snapshot.
			alarmImportantCheckBox.setChecked(false);
			reSetData();
			break;
		// 确定按钮
		case R.id.alarm_filter_ok_button:
			isConfirm = true;
			startPickerLayout.setVisibility(View.GONE);
			endPickerLayout.setVisibility(View.GONE);
			startTimeText.setSelected(false);
			endTimeText.setSelected(false);

			// 记录用户的选项
			recordCurrentState();

			if (dateRangeListener != null) {

				// Type 1 means only important alarms, and -1 means no importance filter.
				type = alarmImportantCheckBox.isChecked() ? 1 : -1;

				// The callback receives the live startTime/endTime objects, together with whether
				// any filter is active.
				dateRangeListener.onDateRangeSelected(startTime, endTime,
						type, isFilterState());
			}

			// Dismissal happens even when no listener is set; isConfirm is already true by then.
			this.dismiss();

			break;
		default:
			break;
		}
	}
}
