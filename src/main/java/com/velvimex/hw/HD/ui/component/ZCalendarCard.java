/*
 * Draws a one-month calendar: a header with the year-month and two arrows, a row of week names,
 * and a six-by-seven grid of days. It turns taps and swipes into month changes and date selection.
 * buildCalendar fills the shared dayCells grid from currentMonth, giving each cell a date and a
 * State that decides its colours in CalendarDay.draw. onDraw then paints the header, the week row
 * and the cells using sizes set in onSizeChanged. Every month change goes through refresh, so the
 * grid is rebuilt before the next draw, and selectedDay survives rebuilds by being matched to
 * cells by date.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;

import com.velvimex.hw.HD.AttrIds;
import com.velvimex.hw.HD.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ZCalendarCard extends View {

    /**
     * Formats the header as year and month. The same formatted text is measured to place the
     * arrows and to hit-test them.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private int viewWidth;

    private int viewHeight;

    /**
     * cellSize and cellWidth are both a seventh of the view width and set the day-cell width and
     * row height. cellHeight is three quarters of that and is used only as the height of the
     * week-name row. Example: width 700 gives 100 and 75.
     */
    private int cellSize;

    private int cellWidth;

    private int cellHeight;

    /**
     * Height of the year-month header, equal to one cell width.
     */
    private int headerHeight;
    /**
     * A movement shorter than this many pixels between down and up counts as a tap.
     */
    private int touchSlop;

    private Calendar currentMonth;
    private Paint dayPaint;
    private Paint linePaint;
    private Paint circlePaint;
    private Paint headerPaint;
    private Paint weekPaint;

    private float downX;
    private float downY;
    private List<String> weekNames;

    private int todayCircleColor;
    private int selectedCircleColor;
    private int selectedTextColor;
    private int headerTextColor;
    private int weekTextColor;
    private int todayTextColor;
    private int todayBackgroundColor;
    private int otherMonthTextColor;
    private int currentMonthTextColor;
    private int unreachableTextColor;
    private int lineColor;

    /**
     * A copy of the selected cell, not the cell itself. Its state holds what the cell showed
     * before selection, so onDayClicked can put that state back.
     */
    private CalendarDay selectedDay;
    private WeekLabel[] weekLabels = new WeekLabel[7];
    /**
     * Indexed [row][column]. After buildCalendar all 42 cells are non-null, which drawDays relies
     * on.
     */
    private CalendarDay[][] dayCells = new CalendarDay[6][7];
    private OnDateSelectedListener dateSelectedListener;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    public ZCalendarCard(Context context) {
        this(context, null);
    }

    public ZCalendarCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Colour defaults are set first and then replaced by readAttributes. initPaints must come
     * after that, because it copies lineColor and todayCircleColor into paints. initToday builds
     * the first grid for the current month, which also gives selectedDay its first value from
     * today's cell.
     */
    public ZCalendarCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        todayCircleColor = Color.RED;
        selectedCircleColor = Color.GRAY;
        selectedTextColor = Color.WHITE;
        headerTextColor = Color.BLACK;
        weekTextColor = Color.BLACK;
        todayTextColor = Color.RED;
        todayBackgroundColor = Color.TRANSPARENT;
        otherMonthTextColor = Color.TRANSPARENT;
        currentMonthTextColor = Color.BLACK;
        unreachableTextColor = Color.GRAY;
        lineColor = Color.GRAY;
        readAttributes(context, attrs);
        initPaints(context);
        initToday();

    }

    /**
     * Walks cursor from 1 to 42 over the grid. firstWeekIndex is the Calendar.DAY_OF_WEEK of day 1
     * (1 for Sunday): cursors below it belong to the previous month, the next currentMonthDays
     * cursors to this month, and the rest to the next month. Example: a 31-day month starting on
     * Wednesday (4) after a 30-day month puts 28, 29 and 30 in cursors 1 to 3, day 1 at cursor 4,
     * and next-month day 1 at cursor 35.
     */
    private void buildCalendar() {

        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Day of month of the real today, compared with dayOfMonth only when the shown month is
        // the current one.
        int todayIndex = today.getTime().getDate();
        // getMonthDays(m + 1) returns the length of month m, so these are the lengths of the
        // shown, previous and next months.
        int currentMonthDays = getMonthDays(currentMonth.getTime().getMonth() + 1);
        int firstWeekIndex = getFirstWeekday(currentMonth.getTime());
        int previousMonthDays = getMonthDays(currentMonth.getTime().getMonth());
        int nextMonthDays = getMonthDays(currentMonth.getTime().getMonth() + 2);
        boolean isThisMonth = isSameMonth(currentMonth);
        boolean afterCurrentMonth = isAfterCurrentMonth(currentMonth);
        int dayOfMonth = 0;
        for (int j = 0; j < 6; j++) {
            for (int i = 0; i < 7; i++) {
                int cursor = j * 7 + i + 1;
                if (j == 0) {
                    if (weekLabels[i] == null) {
                        weekLabels[i] = new WeekLabel(i);
                    } else {
                        weekLabels[i].setIndex(i);
                    }
                }
                // When other-month days are visible, a month starting on the first weekday gets a full leading row
                if (otherMonthTextColor != Color.TRANSPARENT && firstWeekIndex == 1) {
                    // Runs at most once, in the first iteration, because firstWeekIndex then
                    // becomes 8. Cursors 1 to 7 then take the last seven days of the previous
                    // month.
                    firstWeekIndex += 7;
                }
                // Each in-month cell starts as CURRENT_MONTH_DAY. The checks below override that
                // with TODAY, with UNREACH_DAY for days after today in the current month, or with
                // UNREACH_DAY for every day of a later month.
                if (cursor >= firstWeekIndex && cursor < firstWeekIndex + currentMonthDays) {
                    dayOfMonth++;
                    Calendar currentDay = Calendar.getInstance();
                    currentDay.setTime(currentMonth.getTime());
                    currentDay.set(Calendar.DATE, dayOfMonth);
                    if (dayCells[j][i] == null) {
                        dayCells[j][i] = new CalendarDay(currentDay.getTime(), State.CURRENT_MONTH_DAY, j, i);
                    } else {
                        dayCells[j][i].update(currentDay.getTime(), State.CURRENT_MONTH_DAY);
                    }
                    if (isThisMonth && dayOfMonth == todayIndex) {
                        if (dayCells[j][i] == null) {
                            dayCells[j][i] = new CalendarDay(currentDay.getTime(), State.TODAY, j, i);
                        } else {
                            dayCells[j][i].update(currentDay.getTime(), State.TODAY);
                        }
                        // Gives selectedDay its first value when nothing has been selected yet.
                        if (selectedDay == null) {
                            selectedDay = new CalendarDay(currentDay.getTime(), State.SELECT_DAY, j, i);
                        }
                    }
                    if (isThisMonth && dayOfMonth > todayIndex) {
                        if (dayCells[j][i] == null) {
                            dayCells[j][i] = new CalendarDay(currentDay.getTime(), State.UNREACH_DAY, j, i);
                        } else {
                            dayCells[j][i].update(currentDay.getTime(), State.UNREACH_DAY);
                        }
                    } else if (!isThisMonth && afterCurrentMonth) {
                        if (dayCells[j][i] == null) {
                            dayCells[j][i] = new CalendarDay(currentDay.getTime(), State.UNREACH_DAY, j, i);
                        } else {
                            dayCells[j][i].update(currentDay.getTime(), State.UNREACH_DAY);
                        }
                    }

                    // Date.equals compares milliseconds, and cell dates carry currentMonth's
                    // midnight time, so a selected date matches only at that same instant. The
                    // copy records this cell's position and its state before selection, and then
                    // the cell itself is marked selected.
                    if (selectedDay != null && dayCells[j][i].date.equals(selectedDay.date)) {
                        selectedDay = new CalendarDay(dayCells[j][i].date, dayCells[j][i].state, dayCells[j][i].row, dayCells[j][i].column);
                        dayCells[j][i].state = State.SELECT_DAY;
                    }

                } else if (cursor < firstWeekIndex) {
                    Calendar currentDay = Calendar.getInstance();
                    currentDay.setTime(currentMonth.getTime());
                    currentDay.add(Calendar.MONTH, -1);
                    // Counts back from the previous month's last day, so the cell just before day
                    // 1 gets previousMonthDays itself.
                    currentDay.set(Calendar.DATE, previousMonthDays - (firstWeekIndex - cursor - 1));
                    if (dayCells[j][i] == null) {
                        dayCells[j][i] = new CalendarDay(currentDay.getTime(), State.PAST_MONTH_DAY, j, i);
                    } else {
                        dayCells[j][i].update(currentDay.getTime(), State.PAST_MONTH_DAY);
                    }
                } else if (cursor >= firstWeekIndex + currentMonthDays) {
                    Calendar currentDay = Calendar.getInstance();
                    currentDay.setTime(currentMonth.getTime());
                    currentDay.add(Calendar.MONTH, 1);
                    // Counts forward, so the first cell after the month's last day is day 1 of the
                    // next month.
                    currentDay.set(Calendar.DATE, (cursor - firstWeekIndex - currentMonthDays + 1));
                    if (dayCells[j][i] == null) {
                        dayCells[j][i] = new CalendarDay(currentDay.getTime(), State.NEXT_MONTH_DAY, j, i);
                    } else {
                        dayCells[j][i].update(currentDay.getTime(), State.NEXT_MONTH_DAY);
                    }

                }
            }
        }
    }

    /**
     * Compares against the current wall-clock month and year.
     */
    private boolean isSameMonth(Calendar c) {
        Date other = c.getTime();
        Date target = Calendar.getInstance().getTime();
        return other.getMonth() == target.getMonth() && other.getYear() == target.getYear();
    }

    /**
     * True for a later month of the same year or for any later year. buildCalendar uses it to make
     * every day of a future month unreachable.
     */
    private boolean isAfterCurrentMonth(Calendar c) {
        Date other = c.getTime();
        Date target = Calendar.getInstance().getTime();
        return (other.getMonth() > target.getMonth()) && other.getYear() == target.getYear()
                || other.getYear() > target.getYear();
    }

    /**
     * Used only when drawing a selected cell, to choose the today circle colour.
     */
    private boolean isToday(Calendar c) {
        Date other = c.getTime();
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Date target = today.getTime();
        return other.getDate() == target.getDate()
                && other.getMonth() == target.getMonth()
                && other.getYear() == target.getYear();
    }

    /**
     * Clears the time of day, so cell dates built from currentMonth fall on midnight.
     */
    private void initToday() {
        currentMonth = Calendar.getInstance();
        currentMonth.setTime(new Date(System.currentTimeMillis()));
        currentMonth.set(Calendar.HOUR_OF_DAY, 0);
        currentMonth.set(Calendar.MINUTE, 0);
        currentMonth.set(Calendar.SECOND, 0);
        currentMonth.set(Calendar.MILLISECOND, 0);
        this.refresh();
    }

    /**
     * column and row come from tap coordinates, and values at or beyond the grid edge are ignored.
     * The previous selection's cell is restored only if it still holds the selected date, because
     * a month change may have put another date there. Clicking a previous-month or next-month day
     * switches month, and the rebuild then marks that date by matching selectedDay. Days of every
     * state, including unreachable ones, become selected and are reported to the listener.
     */
    private void onDayClicked(int column, int row) {
        if (column >= 7 || row >= 6) {
            return;
        }
        final CalendarDay currentDay = dayCells[row][column];
        if (currentDay == null) {
            return;
        }
        final State state = currentDay.state;
        if (this.selectedDay != null && dayCells[selectedDay.row][selectedDay.column].date.equals(selectedDay.date)) {
            dayCells[selectedDay.row][selectedDay.column].update(selectedDay.date, selectedDay.state);
        }
        selectedDay = new CalendarDay(currentDay.date, currentDay.state, currentDay.row, currentDay.column);
        switch (state) {
            case CURRENT_MONTH_DAY:
                currentDay.state = State.SELECT_DAY;
                postInvalidate();
                break;
            case TODAY:
                currentDay.state = State.SELECT_DAY;
                postInvalidate();
                break;
            case PAST_MONTH_DAY:
                previousMonth();
                break;
            case NEXT_MONTH_DAY:
                nextMonth();
                break;
            case UNREACH_DAY:
            default:
                currentDay.state = State.SELECT_DAY;
                postInvalidate();
                break;
        }
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(selectedDay.date);
        }
    }

    private void initPaints(Context context) {
        dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        weekPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(lineColor);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(todayCircleColor);
        // The platform's scaled distance below which a pointer move is not treated as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Entry i labels grid column i, and column 0 holds DAY_OF_WEEK 1 (Sunday). The array
        // therefore needs seven entries starting with Sunday.
        weekNames = Arrays.asList(getResources().getStringArray(R.array.WheelArrayWeek));
    }

    /**
     * Reads colours by styleable index. The defaults passed here replace the constructor's values
     * whenever an attribute is absent, so other-month days show in grey unless attribute 7 is set.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, AttrIds.Styleable.ZCalendarCardPicker);
        todayCircleColor = typedArray.getColor(0, Color.RED);
        selectedCircleColor = typedArray.getColor(0, Color.GRAY);
        selectedTextColor = typedArray.getColor(1, Color.WHITE);
        headerTextColor = typedArray.getColor(2, Color.BLACK);
        weekTextColor = typedArray.getColor(3, Color.BLACK);
        todayTextColor = typedArray.getColor(5, Color.RED);
        todayBackgroundColor = typedArray.getColor(6, Color.TRANSPARENT);
        otherMonthTextColor = typedArray.getColor(7, Color.GRAY);
        currentMonthTextColor = typedArray.getColor(8, Color.BLACK);
        unreachableTextColor = typedArray.getColor(9, Color.BLACK);
        lineColor = typedArray.getColor(4, Color.GRAY);
        typedArray.recycle();
    }

    /**
     * Calendar.add carries across year ends, so December steps to January of the next year.
     */
    private void nextMonth() {
        currentMonth.add(Calendar.MONTH, 1);
        this.refresh();
    }

    private void previousMonth() {
        currentMonth.add(Calendar.MONTH, -1);
        this.refresh();
    }

    /**
     * Every change to currentMonth or selectedDay goes through here, so the cells are rebuilt
     * before the next draw.
     */
    private void refresh() {
        buildCalendar();
        postInvalidate();
    }

    private void drawDays(Canvas canvas) {
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 7; j++) {
                dayCells[i][j].draw(canvas);
            }
        }
    }

    private void drawWeekLabels(Canvas canvas) {
        for (int i = 0; i < 7; i++) {
            weekLabels[i].draw(canvas);
        }
    }

    /**
     * Returns the length of the month before the given 0-based month, in the shown year. Month 1
     * steps back from February 1 to January 31 and returns 31. The lenient calendar carries 0, 12
     * and 13 into the neighbouring years.
     */
    private int getMonthDays(int month) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.YEAR, currentMonth.get(Calendar.YEAR));
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DATE, 1);
        time.add(Calendar.DATE, -1);
        return time.get(Calendar.DATE);
    }

    /**
     * roll changes only the day field, so stepping back from day 1 wraps to the last day of the
     * current real month.
     */
    private int getCurrentMonthDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        calendar.roll(Calendar.DATE, -1);
        return calendar.get(Calendar.DATE);
    }

    /**
     * Returns Calendar.DAY_OF_WEEK of the month's first day: 1 for Sunday through 7 for Saturday.
     */
    private int getFirstWeekday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Each arrow is two lines forming a chevron arrowWidth tall and a third as wide. The left
     * arrow points left, and the right one mirrors it about the centre. The left tip sits at 60%
     * of the gap between the view's left edge and the header text. Example: width 700, header text
     * 120 wide and header 100 give startX 174, endX 526, arrowWidth 33 and startY 33.5.
     * onTouchEvent repeats this geometry for hit-testing.
     */
    private void drawArrows(Canvas canvas) {
        String currentDate = DATE_FORMAT.format(currentMonth.getTime());
        float arrowWidth = headerHeight / 3;
        float textWidth = headerPaint.measureText(currentDate) / 2;
        float startX = (float) ((viewWidth * 0.5 - textWidth) * 0.6);
        float endX = viewWidth - startX;
        float startY = (float) (headerHeight * 0.5 - arrowWidth / 2);
        canvas.drawLine(startX, startY, startX - arrowWidth / 3,
                startY + arrowWidth / 2, headerPaint);
        canvas.drawLine(startX - arrowWidth / 3, startY + arrowWidth / 2,
                startX, startY + arrowWidth, headerPaint);
        canvas.drawLine(endX, startY, endX + arrowWidth / 3, startY + arrowWidth
                / 2, headerPaint);
        canvas.drawLine(endX + arrowWidth / 3, startY + arrowWidth / 2, endX,
                startY + arrowWidth, headerPaint);
    }

    private void drawHeader(Canvas canvas) {
        headerPaint.setColor(headerTextColor);
        String currentDate = DATE_FORMAT.format(currentMonth.getTime());
        float textWidth = headerPaint.measureText(currentDate) / 2;
        float x = (float) (viewWidth * 0.5 - textWidth);
        // The baseline sits at 80% of the header height, raised by half the width of the first
        // character as a rough text height.
        float y = (float) (headerHeight * 0.8 - headerPaint.measureText(currentDate, 0, 1) / 2);
        canvas.drawText(currentDate, x, y, headerPaint);
    }

    private enum State {
        TODAY,
        CURRENT_MONTH_DAY,
        PAST_MONTH_DAY,
        NEXT_MONTH_DAY,
        UNREACH_DAY,
        SELECT_DAY
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Separator along the view's top edge.
        canvas.drawLine(0, 0, viewWidth, 0, linePaint);
        drawHeader(canvas);
        drawArrows(canvas);
        int nTopX = 10;
        int nTopY = headerHeight;
        int nEdgeSize = cellHeight;

        // Rounded background behind the week-name row
        Paint cPaint = new Paint();
        cPaint.setColor(0xffc8c7cc);

        int inCorX = 30;
        int inCorY = 30;

        Paint.Style pStyle = Paint.Style.FILL;
        cPaint.setStyle(pStyle);

        // Spans the week-name row from headerHeight to headerHeight + cellHeight, inset 10 px on
        // both sides, with 30 px corner radii.
        RectF rect = new RectF(nTopX, nTopY, viewWidth - nTopX, nEdgeSize + headerHeight);
        canvas.drawRoundRect(rect, inCorX, inCorY, cPaint);

        drawWeekLabels(canvas);
        // Labels and days are drawn after the background so that they sit on top of it.
        drawDays(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Six day rows, three quarters of a row for week names and one row for the header
        this.viewHeight = width / 7 * 6 + (width / 7 / 2 * 3 / 2) + width / 7;
        // Example: width 700 gives 600 + 75 + 100 = 775. The height comes only from the width.
        setMeasuredDimension(width, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // All drawing and touch geometry reads these sizes, and text sizes scale with the cells.
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewWidth = w;
        this.viewHeight = h;
        cellSize = viewWidth / 7;
        cellWidth = viewWidth / 7;
        cellHeight = cellWidth / 2 * 3 / 2;
        headerHeight = viewWidth / 7;
        dayPaint.setTextSize(cellSize / 3);
        weekPaint.setTextSize(cellHeight / 3);
        headerPaint.setTextSize(headerHeight / 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX() - downX;
                float upY = event.getY() - downY;
                // A tap below the header and the week row selects a cell, with rows counted from
                // the top of the day grid in cellSize steps. Example: width 700 and a tap at (250,
                // 400) give column 2 and row (400 - 75 - 100) / 100 = 2.
                if (Math.abs(upX) < touchSlop && Math.abs(upY) < touchSlop && downY > cellHeight + headerHeight) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                    onDayClicked((int) (downX / cellSize), (int) ((downY - cellHeight - headerHeight) / cellSize));
                } else if (Math.abs(upX) < touchSlop && Math.abs(upY) < touchSlop && downY < headerHeight) {
                    String currentDate = DATE_FORMAT.format(currentMonth.getTime());
                    float arrowWidth = headerHeight / 3;
                    float textWidth = headerPaint.measureText(currentDate) / 2f;
                    float startX = (float) ((viewWidth * 0.5 - textWidth) * 0.6);
                    float endX = viewWidth - startX;
                    float startY = (float) (headerHeight * 0.5 - arrowWidth / 2);
                    if (downX > startX - 2 * arrowWidth && downX <= startX + arrowWidth && downY >= startY && downY <= startY + arrowWidth) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        previousMonth();
                    } else if (downX < endX + 2 * arrowWidth && downX >= endX - arrowWidth && downY >= startY && downY <= arrowWidth + startY) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        nextMonth();
                    }
                } else if (Math.abs(upX) > touchSlop * 2 && Math.abs(upY) < touchSlop * 4 && downY > cellHeight + headerHeight) {
                    if (upX > 0) {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        previousMonth();
                        if (dateSelectedListener != null) {
                            dateSelectedListener.onSwipe(ORIENTATION.RIGHT);
                        }
                    } else {
                        playSoundEffect(SoundEffectConstants.CLICK);
                        nextMonth();
                        if (dateSelectedListener != null) {
                            dateSelectedListener.onSwipe(ORIENTATION.LEFT);
                        }
                    }
                } else if (Math.abs(upY) > touchSlop * 2 && downY > cellHeight + headerHeight) {
                    if (upY > 0) {
                        if (dateSelectedListener != null) {
                            dateSelectedListener.onSwipe(ORIENTATION.DOWN);
                        }
                    } else {
                        if (dateSelectedListener != null) {
                            dateSelectedListener.onSwipe(ORIENTATION.UP);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Consuming every event makes ACTION_UP reach this view after the matching ACTION_DOWN.
        return true;
    }

    /**
     * Sets the selected date without changing the shown month. The rebuild marks the date only if
     * it falls in currentMonth at the same midnight instant, and then replaces selectedDay with
     * the matching cell's position and state.
     */
    public void setCurrCalendar(Date date) {
        if (selectedDay != null) {
            selectedDay.update(date, State.SELECT_DAY);
        } else {
            selectedDay = new CalendarDay(date, State.SELECT_DAY, 3, 3);
        }
        refresh();
    }

    /**
     * Never null after construction, because the first build for the current month selects today.
     */
    public Date getCurrentDate() {
        return selectedDay.date;
    }

    public void setOnSelectedDateChangeListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    /**
     * Draws one week name centred in its column of the week row; row is fixed at 0.
     */
    private class WeekLabel {
        private final int row = 0;
        private int index;

        private WeekLabel(int index) {
            this.index = index;
        }

        private void setIndex(int index) {
            this.index = index;
        }

        private void draw(Canvas canvas) {
            weekPaint.setColor(weekTextColor);
            // Falls back to the column number when no names were loaded.
            String label = index + "";
            if (weekNames != null && weekNames.size() > 0) {
                label = weekNames.get(index);
            }
            float startX = (float) ((index + 0.5) * cellWidth - weekPaint.measureText(label) / 2);
            // The baseline sits at 70% of the week row, raised by half the width of "Z" as a rough
            // text height, then shifted below the header.
            float startY = (float) ((row + 0.7) * cellHeight - weekPaint.measureText("Z") / 2) + headerHeight;
            canvas.drawText(label, startX, startY, weekPaint);
        }
    }

    /**
     * One grid cell: its date and State, plus the fixed grid position it was created for.
     */
    private class CalendarDay {
        private Date date;
        private State state;
        private final int row;
        private final int column;

        private CalendarDay(Date date, State state, int row, int column) {
            this.date = date;
            this.state = state;
            this.row = row;
            this.column = column;
        }

        private void draw(Canvas canvas) {
            // dayPaint and circlePaint are shared by all cells, so each state sets their colours
            // before drawing. TODAY and SELECT_DAY draw a circle of radius cellSize / 3 behind the
            // number. A selected today uses todayCircleColor, and any other selected day uses
            // selectedCircleColor.
            switch (state) {
                case TODAY: {
                    dayPaint.setColor(todayTextColor);
                    circlePaint.setColor(todayBackgroundColor);
                    float startX = (float) (cellSize * (column + 0.5));
                    float startY = (float) ((row + 0.5) * cellSize) + cellHeight + headerHeight;
                    canvas.drawCircle(startX, startY, (float) (cellSize / 3), circlePaint);
                }
                break;
                case CURRENT_MONTH_DAY: {
                    dayPaint.setColor(currentMonthTextColor);
                }
                break;
                case PAST_MONTH_DAY:
                case NEXT_MONTH_DAY: {
                    dayPaint.setColor(otherMonthTextColor);
                }
                break;
                case UNREACH_DAY: {
                    dayPaint.setColor(unreachableTextColor);
                }
                break;
                case SELECT_DAY: {
                    dayPaint.setColor(selectedTextColor);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    if (isToday(calendar)) {
                        circlePaint.setColor(todayCircleColor);
                    } else {
                        circlePaint.setColor(selectedCircleColor);
                    }
                    float startX = (float) (cellSize * (column + 0.5));
                    float startY = (float) ((row + 0.5) * cellSize) + cellHeight + headerHeight;
                    canvas.drawCircle(startX, startY, (float) (cellSize / 3), circlePaint);
                }
                break;
            }
            // The number is centred horizontally in the cell, with its baseline at 70% of the cell
            // height, below the header and the week row.
            String day = date.getDate() + "";
            float dayActiveStartX = (float) ((column + 0.5) * cellSize - dayPaint.measureText(day) / 2);
            float dayActiveStartY = (float) ((row + 0.7) * cellSize - dayPaint.measureText(day, 0, 1) / 2)
                    + cellHeight + headerHeight;
            canvas.drawText(day, dayActiveStartX, dayActiveStartY, dayPaint);
        }

        /**
         * Leaves row and column unchanged, so a cell object is reused in place across rebuilds.
         */
        private void update(Date date, State state) {
            this.date = date;
            this.state = state;
        }
    }

    /**
     * Direction of a swipe over the day grid, as reported to the listener.
     */
    public enum ORIENTATION {LEFT, RIGHT, UP, DOWN}

    /**
     * onDateSelected receives the tapped cell's date. onSwipe fires for horizontal swipes after
     * the month has changed, and for vertical swipes with no change.
     */
    public interface OnDateSelectedListener {
        void onSwipe(ORIENTATION orientation);

        void onDateSelected(Date currentDate);
    }
}
