/*
 * A full-screen popup that lets the user pick a start and an end date on three wheels (year,
 * month, day) and reports the pair as "yyyy-MM-dd" strings. The constructor inflates the layout,
 * reads the two dates from the given range string, fills the wheels and attaches listeners, in
 * that order. Tapping the start or end row loads that side's date into the wheels and makes it the
 * side that later scrolls write to. A finished scroll clamps the day to the month's length and
 * writes the new date to the active side. Dismissing checks that the range is ordered and at most
 * 365 days long before calling the range listener.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.ui.component.Wheel.OnWheelChangedListener;
import com.velvimex.hw.HD.ui.component.Wheel.OnWheelScrollListener;
import com.velvimex.hw.HD.ui.component.Wheel.WheelAdapter;
import com.velvimex.hw.HD.ui.component.Wheel.WheelView;
import com.velvimex.hw.HD.ui.entity.FloatRect;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerPopup extends PopupWindow implements OnClickListener {
    /**
     * Receives the chosen range when the popup closes with a valid range; both arguments are the
     * texts shown in the start and end rows.
     */
    public interface OnRangeSelectedListener {
        void onRangeSelected(String startDate, String endDate);
    }

    private Context context;
    private OnRangeSelectedListener listener;
    private View contentView;
    private LinearLayout timePopLayout;
    private LinearLayout startLayout;
    private LinearLayout endLayout;
    /**
     * True between onScrollingStarted and onScrollingFinished; the changed listener only carries
     * wrap-arounds while this is set.
     */
    private boolean scrolling = false;
    /**
     * Screen rectangle that the panel is placed under; it must be set before updatePosition runs.
     */
    private FloatRect cell;
    private ViewGroup timeSelectLayout;
    private LinearLayout wheelLayout;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    private TextView startTimeText;
    private TextView endTimeText;
    private String startDate;
    private String endDate;
    private String dateRange;
    private Calendar startCalendar;
    private Calendar endCalendar;

    /**
     * Working date built by the wheels: the month is zero-based like Calendar.MONTH, while the day
     * is one-based.
     */
    private int selectedYear = 0;
    private int selectedMonth = 0;
    private int selectedDay = 0;

    /**
     * Decides whether a finished scroll writes to the start row and calendar or to the end row and
     * calendar.
     */
    private boolean selectingStart = true;
    /**
     * One hundred consecutive years; a year wheel index maps to a year through this list.
     */
    private List<Integer> yearList;
    private boolean leapYear;

    /**
     * Turns a zero-based day wheel index into a day number, so index 27 gives day 28.
     */
    private int toOneBased(int index) {
        return index + 1;
    }

    private void updatePosition() {
        int popupWidth = timeSelectLayout.getLayoutParams().width;
        MarginLayoutParams params = (MarginLayoutParams) contentView.findViewById(R.id.timeselectLayout).getLayoutParams();
        // Centre of the cell minus half its width. For example, left 100, right 300 and width 200
        // give 200 − 100 = 100.
        params.leftMargin = (int) ((this.cell.getLeft() + this.cell.getRight()) / 2.0F
                - this.cell.getWidth() / 2.0F);
        // Puts the panel 20 pixels below the cell's bottom edge, so top 50 and height 40 give a
        // top margin of 110.
        params.topMargin = (int) this.cell.getTop() + (int) this.cell.getHeight() + 20;
        timeSelectLayout.setLayoutParams(params);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.heatmap_time_select_popuwindow, null);
        setContentView(contentView);
        // The window covers the whole screen, and the visible panel is placed inside it through
        // margins, not through the window's own position.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Gives the window a transparent background, so only the inflated panel is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Builds a Calendar from a "yyyy-MM-dd" string with a new formatter on each call. A
     * ParseException is printed, not rethrown.
     */
    private static Calendar parseDate(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date selectedDate = null;
        try {
            selectedDate = formatter.parse(dateString);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        return calendar;
    }

    private void updateWidth() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) timeSelectLayout.getLayoutParams();
        layoutParams.width = (int) context.getResources().getDimension(R.dimen.bi_filter_width);
        timeSelectLayout.setLayoutParams(layoutParams);
    }

    private void bindViews() {
        wheelLayout = (LinearLayout) contentView.findViewById(R.id.playback_pickdate_wheel_layout);
        yearWheel = (WheelView) contentView.findViewById(R.id.year_picker_view);
        monthWheel = (WheelView) contentView.findViewById(R.id.month_picker_view);
        dayWheel = (WheelView) contentView.findViewById(R.id.day_picker_view);
        startTimeText = (TextView) contentView.findViewById(R.id.starttimetxt);
        endTimeText = (TextView) contentView.findViewById(R.id.endtimetxt);
        timeSelectLayout = (ViewGroup) contentView.findViewById(R.id.timeselectLayout);
        timePopLayout = (LinearLayout) contentView.findViewById(R.id.timepoplayout);
        startLayout = (LinearLayout) contentView.findViewById(R.id.startLayout);
        endLayout = (LinearLayout) contentView.findViewById(R.id.endLayout);
        // The range string must hold the start date in characters 0 to 9 and the end date in
        // characters 11 to 20, with one separator character at index 10. A string shorter than 21
        // characters makes substring throw.
        startDate = this.dateRange.substring(0, 10);
        endDate = this.dateRange.substring(11, 21);
        startTimeText.setText(startDate);
        endTimeText.setText(endDate);
        // The start row begins selected, matching selectingStart and the wheels, which setupWheels
        // loads with startCalendar.
        startLayout.setSelected(true);
        endLayout.setSelected(false);
        startCalendar = parseDate(startDate);
        endCalendar = parseDate(endDate);
        timePopLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        endLayout.setOnClickListener(this);
        selectingStart = true;
    }

    private void setupWheels() {
        // The year list runs from 49 years before the current year to 50 years after, 100 entries
        // in all, which is the count that setDate scans.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        leapYear = DateUtil.isLeapYear(currentYear);
        int yearStart = currentYear - 49;
        int yearEnd = yearStart + 99;
        yearList = new ArrayList<>();
        for (int year = yearStart; year < yearEnd + 1; year++) {
            yearList.add(year);
        }
        yearWheel.setAdapter(new WheelAdapter(yearList));
        // Month and day indexes are zero-based, so month index 0 is January and day index 0 is the
        // 1st. Both wheels are cyclic, which is why the changed listener handles wrap-arounds.
        monthWheel.setAdapter(new WheelAdapter(1, 12, "%02d"));
        monthWheel.setCyclic(true);
        // The day wheel always offers 31 days; scroll handling clamps a day past the month's end.
        dayWheel.setAdapter(new WheelAdapter(1, 31, "%02d"));
        dayWheel.setCyclic(true);
        setDate(startCalendar);
    }

    private void setupListeners() {
        final OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(final WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(final WheelView wheel) {
                // Leap year status comes from the year now under the year wheel, not from the
                // current year used in setupWheels.
                leapYear = DateUtil.isLeapYear(yearList.get(yearWheel.getCurrentItem()));
                if (wheel.equals(yearWheel)) {
                    // Moving to a common year while on February 29 (month index 1, day index 28)
                    // pulls the day back to the 28th.
                    if (1 == monthWheel.getCurrentItem() && 28 == dayWheel.getCurrentItem() && !leapYear) {
                        dayWheel.setCurrentItem(27, true);
                        selectedDay = toOneBased(dayWheel.getCurrentItem() - 1);
                    }
                    // In this branch selectedDay stays unchanged unless it was clamped just above.
                    selectedYear = yearList.get(yearWheel.getCurrentItem());
                } else if (wheel.equals(monthWheel)) {
                    switch (monthWheel.getCurrentItem()) {
                        // Indexes 3, 5, 8 and 10 are April, June, September and November, the
                        // 30-day months; a 31st (index 30) is moved to the 30th.
                        case 8:
                        case 5:
                        case 10:
                        case 3:
                            if (30 == dayWheel.getCurrentItem()) {
                                dayWheel.setCurrentItem(29, true);
                                // The offset is counted from the index that was scrolled to: from
                                // index 30, minus 1 plus one gives day 30.
                                selectedDay = toOneBased(dayWheel.getCurrentItem() - 1);
                            }
                            break;
                        // For February the day is cut to 29 in a leap year or 28 otherwise; from
                        // index 30 in a common year, 30 − 3 + 1 gives 28.
                        case 1:
                            if (30 == dayWheel.getCurrentItem()) {
                                if (leapYear) {
                                    dayWheel.setCurrentItem(28, true);
                                    selectedDay = toOneBased(dayWheel.getCurrentItem() - 2);
                                } else {
                                    dayWheel.setCurrentItem(27, true);
                                    selectedDay = toOneBased(dayWheel.getCurrentItem() - 3);
                                }
                            } else if (29 == dayWheel.getCurrentItem()) {
                                if (leapYear) {
                                    dayWheel.setCurrentItem(28, true);
                                    selectedDay = toOneBased(dayWheel.getCurrentItem() - 1);
                                } else {
                                    dayWheel.setCurrentItem(27, true);
                                    selectedDay = toOneBased(dayWheel.getCurrentItem() - 2);
                                }
                            } else if (28 == dayWheel.getCurrentItem()) {
                                if (leapYear) {
                                    // February 29 in a leap year is valid, so the wheel stays
                                    // where it is.
                                    selectedDay = toOneBased(dayWheel.getCurrentItem());
                                } else {
                                    dayWheel.setCurrentItem(27, true);
                                    selectedDay = toOneBased(dayWheel.getCurrentItem() - 1);
                                }
                            }
                            break;
                    }
                    // A month change records the month only; the day is updated above, and only
                    // when it had to be clamped.
                    selectedMonth = monthWheel.getCurrentItem();
                } else if (wheel.equals(dayWheel)) {
                    // A scroll of the day wheel checks the new day against the month under the
                    // month wheel, using the same limits as the month branch.
                    if (30 == dayWheel.getCurrentItem()) {
                        if (1 == monthWheel.getCurrentItem()) {
                            if (leapYear) {
                                dayWheel.setCurrentItem(28, true);
                                selectedDay = toOneBased(dayWheel.getCurrentItem() - 2);
                            } else {
                                dayWheel.setCurrentItem(27, true);
                                selectedDay = toOneBased(dayWheel.getCurrentItem() - 3);
                            }
                        } else if (3 == monthWheel.getCurrentItem() || 5 == monthWheel.getCurrentItem()
                                || 8 == monthWheel.getCurrentItem() || 10 == monthWheel.getCurrentItem()) {
                            dayWheel.setCurrentItem(29, true);
                            selectedDay = toOneBased(dayWheel.getCurrentItem() - 1);
                        } else {
                            selectedDay = toOneBased(dayWheel.getCurrentItem());
                        }
                    } else if (29 == dayWheel.getCurrentItem()) {
                        if (1 == monthWheel.getCurrentItem()) {
                            if (leapYear) {
                                dayWheel.setCurrentItem(28, true);
                                selectedDay = toOneBased(dayWheel.getCurrentItem() - 1);
                            } else {
                                dayWheel.setCurrentItem(27, true);
                                selectedDay = toOneBased(dayWheel.getCurrentItem() - 2);
                            }
                        } else {
                            selectedDay = toOneBased(dayWheel.getCurrentItem());
                        }
                    } else if (28 == dayWheel.getCurrentItem()) {
                        if (1 == monthWheel.getCurrentItem()) {
                            if (leapYear) {
                                selectedDay = toOneBased(dayWheel.getCurrentItem());
                            } else {
                                dayWheel.setCurrentItem(27, true);
                                selectedDay = toOneBased(dayWheel.getCurrentItem() - 1);
                            }
                        } else {
                            selectedDay = toOneBased(dayWheel.getCurrentItem());
                        }
                    } else {
                        selectedDay = toOneBased(dayWheel.getCurrentItem());
                    }
                }
                // Both parts are zero-padded to two digits: month index 8 becomes "09" and index 9
                // becomes "10"; day 7 becomes "07".
                String monthString = selectedMonth < 9 ? "0" + (selectedMonth + 1) : String.valueOf(selectedMonth + 1);
                String dayString = selectedDay < 10 ? "0" + selectedDay : String.valueOf(selectedDay);
                // Cleared before the text is written, so index changes made after this point are
                // not treated as user wrap-arounds.
                scrolling = false;
                String dateString = selectedYear + "-" + monthString + "-" + dayString;
                if (selectingStart) {
                    startTimeText.setText(dateString);
                    // The calendar is rebuilt from the text, so that switching sides later reloads
                    // the date exactly as it is shown.
                    startCalendar = parseDate(dateString);
                } else {
                    endTimeText.setText(dateString);
                    endCalendar = parseDate(dateString);
                }
            }
        };
        yearWheel.addScrollListener(scrollListener);
        monthWheel.addScrollListener(scrollListener);
        dayWheel.addScrollListener(scrollListener);
        // When a cyclic month or day wheel wraps around, carry over into the neighbouring year or month
        OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only index changes made while a user scroll is in progress carry over. A month
                // going from index 11 to 0 (December to January) moves the year wheel one step
                // forward, and the reverse moves it one step back.
                if (scrolling) {
                    leapYear = DateUtil.isLeapYear(yearList.get(yearWheel.getCurrentItem()));
                    if (!wheel.equals(yearWheel)) {
                        if (wheel.equals(monthWheel)) {
                            int oldIndex = oldValue + 1;
                            int newIndex = newValue + 1;
                            if (oldIndex == 12 && newIndex == 1) {
                                yearWheel.setCurrentItem(yearWheel.getCurrentItem() + 1);
                                selectedYear = yearList.get(yearWheel.getCurrentItem());
                            } else if (oldIndex == 1 && newIndex == 12) {
                                yearWheel.setCurrentItem(yearWheel.getCurrentItem() - 1);
                                selectedYear = yearList.get(yearWheel.getCurrentItem());
                            }
                        } else if (wheel.equals(dayWheel)) {
                            int oldIndex = oldValue + 1;
                            int newIndex = newValue + 1;
                            // A jump from any possible last day (28th to 31st) to the 1st counts
                            // as moving into the next month, whatever the month's length. A jump
                            // from the 1st back to one of those days moves the month back.
                            if ((oldIndex == 28 || oldIndex == 29 || oldIndex == 30 || oldIndex == 31) && newIndex == 1) {
                                monthWheel.setCurrentItem(monthWheel.getCurrentItem() + 1);
                                selectedMonth = monthWheel.getCurrentItem();
                            } else if (oldIndex == 1 && (newIndex == 28 || newIndex == 29 || newIndex == 30 || newIndex == 31)) {
                                monthWheel.setCurrentItem(monthWheel.getCurrentItem() - 1);
                                selectedMonth = monthWheel.getCurrentItem();
                            }
                        }
                    }
                }
            }
        };
        yearWheel.addChangedListener(changedListener);
        monthWheel.addChangedListener(changedListener);
        dayWheel.addChangedListener(changedListener);
    }

    /**
     * The steps must run in this order: bindViews sets startCalendar and the views that
     * setupWheels needs, and setupListeners assumes the wheel adapters are already in place.
     */
    public DatePickerPopup(Context context, String dateRange) {
        super(context);
        this.context = context;
        this.dateRange = dateRange;
        initView(context);
        bindViews();
        setupWheels();
        setupListeners();
    }

    /**
     * The width has to be set before the margins are computed, and cell has to be assigned before
     * updatePosition reads it. The window itself is shown at the screen origin because it fills
     * the screen.
     */
    public void show2(View parent, FloatRect rect) {
        updateWidth();
        this.cell = rect;
        updatePosition();
        super.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
    }

    public void setListener(OnRangeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the three wheels and the working date to the given calendar. Calendar.MONTH is already
     * zero-based, which matches the month index, and the day index is the date minus one. If the
     * year is not among the 100 listed, the year wheel does not move.
     */
    public void setDate(Calendar calendar) {
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DATE);
        for (int i = 0; i < 100; i++) {
            if (yearList.get(i) == selectedYear) {
                yearWheel.setCurrentItem(i);
                break;
            }
        }
        monthWheel.setCurrentItem(selectedMonth);
        dayWheel.setCurrentItem(selectedDay - 1);
    }

    @Override
    public void dismiss() {
        // The range is read back from the two text rows, which the scroll listener keeps in step
        // with the calendars.
        Calendar start = parseDate(startTimeText.getText().toString());
        Calendar end = parseDate(endTimeText.getText().toString());
        int maxDays = 365;
        Date endDateTime = end.getTime();
        // Whole days between the two dates, found by dividing the millisecond difference by
        // 86,400,000; dates 366 days apart give 366, which exceeds maxDays.
        int dateDiff = (int) ((endDateTime.getTime() - start.getTime().getTime()) / (3600 * 24 * 1000));
        Calendar today = Calendar.getInstance();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String todayString = dateFormatter.format(today.getTime());
        // An end date before the start date shows an error and does not notify the listener. The
        // same happens when the range is too long, and only a valid range reaches onRangeSelected.
        if (end.getTime().getTime() < start.getTime().getTime()) {
            Toast.makeText(context, context.getResources().getString(R.string.kStartTimeCannotBeLaterThanEndTime),
                    Toast.LENGTH_LONG).show();
        } else if (dateDiff > maxDays) {
            Toast.makeText(context, context.getResources().getString(R.string.kDateCannotExceedOneYear),
                    Toast.LENGTH_LONG).show();
        } else {
            listener.onRangeSelected(startTimeText.getText().toString(), endTimeText.getText().toString());
        }
        // The window closes in every case, even after an error message, so an invalid range is
        // dropped instead of staying open for correction.
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the outer full-screen layout closes the popup through the checking dismiss.
            case R.id.timepoplayout:
                dismiss();
                break;
            case R.id.startLayout:
                startLayout.setSelected(true);
                endLayout.setSelected(false);
                // The wheels are loaded with this side's stored date before the side becomes
                // active, so later scrolls edit the date that is shown.
                setDate(startCalendar);
                selectingStart = true;
                break;
            case R.id.endLayout:
                startLayout.setSelected(false);
                endLayout.setSelected(true);
                setDate(endCalendar);
                selectingStart = false;
                break;
        }
    }
}
