/*
 * Draws a horizontal playback timeline whose centre line marks currentTime, with 24 hourly ticks
 * and recording blocks placed relative to that centre at pixelsPerHour. Dragging converts finger
 * movement into a time shift through millisPerPixel and keeps the result between minTime and
 * maxTime. Each step is reported to TimeBarCallback.onTimeChanged, and the final time goes to
 * onTimeSelected on release. Positions depend on centerX and millisPerPixel, which are set only in
 * onSizeChanged, so the updateTicks and updateRecords pass it runs is what first lays the bar out.
 * setCurrentTime and setRecords let the host move the bar and supply segments, while fullScreen
 * selects which dimension resources size the layout.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.ui.entity.TimeSegment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

public class TimeBar extends View {
    private static final Typeface typeface = Typeface.create(Typeface.SANS_SERIF,
            Typeface.BOLD);//时间条文字样式
    private int lineWidth = 4;//中间绘制的竖线宽度
    private static final int redColor = Color.parseColor("#ff0000");//中间绘制的竖线颜色
    private static final int blackColor = Color.parseColor("#000000");//中间绘制的竖线背影颜色
    private int tickTextColor = Color.parseColor("#cccccc");//时间刻度线文字颜色
    private int tickLineColor = Color.parseColor("#cccccc");//时间刻度线颜色
    private int splitLineShadowColor = Color.parseColor("#2e000000");//时间条下部灰色条（阴影）颜色
    private int splitLineLightColor = Color.parseColor("#0dffffff");//时间条下部灰色条（高光）颜色
    private int fileColor = Color.parseColor("#4c94ff");//录像文件亮区颜色
    private int fileFillColor = Color.parseColor("#1973fa");//录像文件暗区颜色
    /**
     * Replaced in init by a dimension resource and passed to each block's draw call.
     */
    private int fileDarkDisplayHeight = 18;//录像文件暗区高度
    private int recordHeight;	//录像块高度

    /**
     * Static, so every TimeBar shares the sizes computed by the most recently initialised
     * instance.
     */
    private static int largeTextSize;
    private static int smallTextSize;

    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private float tickLength;//时间刻度线长度
    /**
     * Converted to pixels in init. Every time-to-x mapping divides milliseconds by 3,600,000 and
     * multiplies by the resulting pixelsPerHour.
     */
    private float pixelsPerHourDp = 109;//一小时宽度（DP）
    private float pixelsPerHour = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Zero until onSizeChanged, so a drag before the first layout shifts time by nothing.
     */
    private float millisPerPixel = 0;//每像素毫秒数
    private float centerX = 0;
    private float middleLineMarginDp = 23;//中间线文字上边距
    private float tickLineY = 58;//时间刻度线距离时间条上边距
    private float tickLabelY = 66;//时间刻度线及文字距离时间条上边距
    private float splitLineY = 84;//时间条下部灰色条距离时间条上边距
    private float middleLineTimeY;//中间线文字上边距
    private float middleLineMarginPx = 4;
    private float downX = 0;
    private boolean dragging = false;
    /**
     * Moves smaller than this many pixels since the last handled point are ignored.
     */
    private float minDragDistance = 0.2f;//最小滑动精度

    private List<TimeTick> timeTicks = new LinkedList<TimeTick>();
    private List<TimeBlock> records = new LinkedList<TimeBlock>();

    /**
     * The time under the centre line; all tick and block positions are measured against this
     * calendar.
     */
    private GregorianCalendar currentTime = new GregorianCalendar();
    private boolean touchDown = false;
    /**
     * Receives a copy of currentTime's value, so onTimeSelected gets this calendar rather than the
     * live one.
     */
    private GregorianCalendar selectedTime = new GregorianCalendar();
    private boolean frozen = false;//人为禁止该时间条移动

    private boolean fullScreen = false;//是否全屏
    /**
     * Drag limits; setCurrentTime moves them to the chosen day and exactly 24 hours later.
     */
    private Calendar minTime = DateUtil.getToday();//时间条最小时间
    private Calendar maxTime = DateUtil.getTomorrow();//时间条最大时间

    private TimeBarCallback callback;

    public TimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeBar(Context context) {
        super(context);
        init();
    }

    /**
     * Example: with pixelsPerHour 300 and a segment starting 30 minutes after currentTime and
     * lasting 2 hours, the block starts at centerX + 150 and is 600 px wide. Blocks sit at the
     * bottom edge, recordHeight tall. This method also overwrites viewHeight with the bar-height
     * dimension for the current mode.
     */
    private TimeBlock createRecordBlock(int column, Calendar start, Calendar end) {
        long startMillis = start.getTimeInMillis();
        long endMillis = end.getTimeInMillis();
        long currentMillis = currentTime.getTimeInMillis();

        float position = centerX + (float) ((startMillis - currentMillis)
                / (3600 * 1000.0) * pixelsPerHour);

        float top;
        float cap = 0;
        if(fullScreen) {
            cap = getResources().getDimension(R.dimen.playback_fullScreen_timeBar_height);
            viewHeight = (int)cap;
            top = (int)cap - recordHeight;
        } else {
            cap = getResources().getDimension(R.dimen.playback_timeBar_height);
            viewHeight = (int)cap;
            top = (int)cap - recordHeight;
        }
        int size = (int) ((endMillis - startMillis) / (3600 * 1000.0) * pixelsPerHour);
        TimeBlock block = new TimeBlock(position, top, size,
                recordHeight, column, start, end);
        return block;
    }

    private void scrollBy(float dx) {
        // Time must shift before ticks and blocks are repositioned, since both read currentTime.
        shiftTime(dx);
        updateTicks();
        updateRecords();
    }

    private void onTouchDown(MotionEvent e) {
        downX = e.getX();
        // touchDown stays true until ACTION_UP and makes setCurrentTime ignore host updates during
        // the gesture.
        touchDown = true;
    }

    private int dpToPx(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    private int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    private void init() {
        // initTicks runs while pixelsPerHour is still 0, so its tick ranges start at 0 width until
        // updateTicks resets them.
        initTicks();
        largeTextSize = spToPx(getContext(), 14);
        smallTextSize = spToPx(getContext(), 11);

        middleLineTimeY = dpToPx(getContext(), middleLineMarginDp);
        tickLength = dpToPx(getContext(), middleLineMarginPx);
        pixelsPerHour = dpToPx(getContext(), pixelsPerHourDp);

        fileDarkDisplayHeight = (int)getResources().getDimension(R.dimen.playback_imeBar_fileDarkDisplayHeight);
    }

    private void shiftTime(float dx) {
        // 根据间距计算偏移时间
        long dt = (long) (dx * millisPerPixel);
        // 设置当前时间为偏移后的时间
        long newTimeInMillis = currentTime.getTimeInMillis() - dt;
        currentTime.setTimeInMillis(newTimeInMillis);
        // 回调通知时间事件
        callback.onTimeChanged(newTimeInMillis);
    }

    private void onTouchUp(MotionEvent event) {
        if (dragging) {
            if (callback != null) {
                // onTimeSelected fires only if at least one move stayed within the limits, since
                // only that branch sets dragging.
                selectedTime.setTime(currentTime.getTime());
                callback.onTimeSelected(selectedTime);
            }
        }
        dragging = false;
        touchDown = false;
    }

    private void initTicks() {
        // Starts the bar at DateUtil.getToday(). Tick i is built from i * 3600 seconds, giving
        // marks for hours 0 to 23.
        currentTime.setTimeInMillis(DateUtil.getToday().getTimeInMillis());

        // 创建24个 TimeTick 对象，表示0:00、1:00直到23:00
        for (int hour = 0; hour < 24; ++hour) {
            TimeTick tick = new TimeTick(-1, (int) (3600L * hour));
            tick.setRange(-1.0F, pixelsPerHour * 24);
            timeTicks.add(tick);
        }
    }

    private void onTouchMove(MotionEvent event) {
        float curX = event.getX();
        float dx = curX - downX;
        if (Math.abs(dx) < minDragDistance) {
            return;
        }

        // The candidate time is computed without applying it, converted to seconds and compared
        // with the limits. Out of range, currentTime is pinned to the exceeded limit and the
        // callback is told; in range, downX advances so the next move measures only its own delta.
        float position = (float) (currentTime.getTimeInMillis() - dx * millisPerPixel);
        float shownTime = position / 1000;
        float floorLimit = (float) (minTime.getTimeInMillis() / 1000);
        float ceilLimit = (float) (maxTime.getTimeInMillis() / 1000);

        if (shownTime > ceilLimit || shownTime < floorLimit) {
            // 到达时间条界限，不允许再滚动
            long settingTime = 0l;
            if (shownTime > ceilLimit) {
                settingTime = maxTime.getTimeInMillis();
            } else if (shownTime < floorLimit) {
                settingTime = minTime.getTimeInMillis();
                downX = curX;
            }

            currentTime.setTimeInMillis(settingTime);
            callback.onTimeChanged(settingTime);
          
            updateTicks();
            updateRecords();
        } else {
            downX = event.getX();
            dragging = true;
            scrollBy(dx);
        }
        invalidate();

    }

    private void updateTicks() {
        for (TimeTick tick : timeTicks) {
            // Only the hour, minute and second fields are used, so each tick lands at its time of
            // day relative to currentTime. For example, tick 14:00 with currentTime 13:30:00 gives
            // 1800 s, which places it half of pixelsPerHour right of centre.
            long shiftTime = (tick.getHour() - currentTime.get(Calendar.HOUR_OF_DAY)) * 3600
                    + (tick.getMinute() - currentTime.get(Calendar.MINUTE)) * 60
                    + (tick.getSecond() - currentTime.get(Calendar.SECOND));

            int left = (int) centerX;

            // 计算tick位置
            int shiftX = (int) (shiftTime * 1000 / (3600 * 1000.0) * pixelsPerHour) + left;
            tick.setRange(0, pixelsPerHour * 24);
            tick.setPosition(shiftX);
        }
    }

    private void updateRecords() {
        for (TimeBlock block : records) {
            long startTime = block.getStartMillis();
            long endTime = block.getEndMillis();
            long currentTimeInMillis = currentTime.getTimeInMillis();

            // Same mapping as createRecordBlock, evaluated again against the present currentTime.
            float position = centerX + (float) ((startTime - currentTimeInMillis)
                    / (3600 * 1000.0) * pixelsPerHour);

            float top;
            float cap = 0;
            if(fullScreen) {
                cap = getResources().getDimension(R.dimen.playback_fullScreen_timeBar_height);
                viewHeight = (int)cap;
                top = (int)cap - recordHeight;
            } else {
                cap = getResources().getDimension(R.dimen.playback_timeBar_height);
                viewHeight = (int)cap;
                top = (int)cap - recordHeight;
            }
            int size = (int) ((endTime - startTime) / (3600 * 1000.0) * pixelsPerHour);
            // Segments shorter than one pixel are widened to 1 px so they stay visible.
            if (size == 0) {
                size = 1;
            }
            block.setBounds(position, top, size, recordHeight);
        }
    }

    /**
     * 重新创建时间对象，并保持当前显示的时间
     */
    public void refreshCurrentTime() {
        // 记录屏幕坐标的时间，
        Date date = currentTime.getTime();
        // Round-trips the time through text, so the new calendar keeps the same wall-clock second
        // but drops the milliseconds. The fresh calendars and format pick up the current default
        // time zone. If parsing fails, currentTime stays at the moment it was created.
        String dateRecord = timeFormat.format(date);

        // 重新创建日历及格式化对象
        currentTime = new GregorianCalendar();
        selectedTime = new GregorianCalendar();
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            Date date2 = timeFormat.parse(dateRecord);
            currentTime.setTime(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空录像段并设置当前时间
     * @param time
     */
    public void resetRecordsAt(Date time) {
        // Records are cleared in every case, but setCurrentTime applies the time only when no
        // touch is in progress.
        records.clear();
        setCurrentTime(time);
        invalidate();
    }

    /**
     * 设置录像文件段落
     *
     * @param recList
     */
    public void setRecords(List<TimeSegment> recList) {
        records.clear();
        if (recList != null && recList.size() != 0) {
            for (TimeSegment rec : recList) {
                if (rec != null) {
                    // Null segments are skipped; every block uses column 0 and is placed against
                    // currentTime as it stands during this call.
                    records.add(createRecordBlock(0, rec.getStartTime(),
                            rec.getEndTime()));
                }
            }
            invalidate();
        } else {
            invalidate();
        }
    }

    /**
     * 设置是否全屏
     *
     * @param isfull
     */
    public void setFullScreen(boolean isfull) {
        this.fullScreen = isfull;
        // Clearing touchDown lets setCurrentTime apply again even if the switch interrupted a
        // gesture. The mode's dimensions take effect on the next onSizeChanged or update pass.
        touchDown = false;
        invalidate();
    }

    public int getFileCount() {
        return records.size();
    }

    public boolean getTouchDownFlag() {
        return touchDown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint myPaint = new Paint();
        myPaint.setTextSize(smallTextSize);
        myPaint.setStrokeWidth(2);


        // 绘制时间刻度线及时间
        for (TimeTick tick : timeTicks) {
        	/*
        	 * Get the time displayed on the timeline according to the center line location in
        	 * an interface.
        	 */
        	long tickTime = (long) ((tick.getPosition() - viewWidth / 2)
        			* millisPerPixel + currentTime.getTime().getTime());
        	// minutes
        	long tickMin = tickTime / 1000 / 60;
        	// tickTime maps the tick's x back to a time through the centre line; tickTime and both
        	// limits are compared in whole minutes.
        	long minTimeMillis = minTime.getTimeInMillis() / 1000 / 60;
        	long maxTimeMillis = maxTime.getTimeInMillis() / 1000 / 60;

            // A tick shows only when it lies inside the view, is no more than 10 minutes before
            // minTime, and falls in a 30-minute bucket (integer division by 30) no later than
            // maxTime's bucket.
            boolean isTimeLimit = (tickMin + 10) >= (minTimeMillis);
            boolean isTimeLimitMax = (tickMin / 30L) <= (maxTimeMillis / 30L);

        	//Determine whether the display scale line
            String tickStr = tick.getLabel();
            long subValue = Math.abs(tickMin-maxTimeMillis);
            // A tick within 5 minutes of maxTime is labelled 24:00 instead of its own label,
            // marking the end of the day.
            if(subValue <= 5)
            {
                tickStr = "24:00";
            }

            if (tick.isInRange(0, viewWidth) && isTimeLimit && isTimeLimitMax) {
        		myPaint.setColor(tickTextColor);
        		// The label is shifted right of the tick line by a sixth of the width of "00:00".
        		canvas.drawText(tickStr,
        				tick.getPosition() + myPaint.measureText("00:00")/6,
        				tickLabelY + tickLength, myPaint);
                myPaint.setColor(tickLineColor);
        		canvas.drawLine(tick.getPosition(), tickLabelY, tick.getPosition(), tickLabelY + tickLength, myPaint);
        	}
        }

        // 绘制时间条下面的分割线
        myPaint.setColor(splitLineShadowColor);// 灰色线（暗）
        canvas.drawLine(0, splitLineY, viewWidth, splitLineY + 2, myPaint);
        myPaint.setColor(splitLineLightColor);// 灰色线（亮）
        canvas.drawLine(0, splitLineY + 2, viewWidth, splitLineY + 4, myPaint);

        // 绘制录像文件（蓝色块表示）
        myPaint.setColor(fileColor);
        // Alpha is set after the colour because setColor replaces alpha. Both the faint paint and
        // the solid fill paint go to each block, together with the visible range 0 to viewWidth.
        myPaint.setAlpha(31);
        Paint Filepaint = new Paint();
        Filepaint.setColor(fileFillColor);

        for (TimeBlock block : records) {
            block.draw(canvas, myPaint, Filepaint, 0, viewWidth, fileDarkDisplayHeight);
        }

        // 绘制中间时间线和文字
        myPaint.setColor(redColor);
        // The centre line spans viewHeight, which the record layout methods may have replaced with
        // the dimension for the current mode.
        canvas.drawLine(centerX, 0, centerX, viewHeight, myPaint);

        // 绘制中间时间线背影
        myPaint.setColor(blackColor);// 黑色线
        myPaint.setAlpha(100);
        // Shadow line drawn 3 px right of the centre line.
        canvas.drawLine(3 + centerX, 0, 3 + centerX,
                viewHeight, myPaint);

        String timeString;


        // At exactly the next day's midnight, compared in whole seconds, the label shows today's
        // date with 24:00:00 instead of the next day at 00:00:00.
        if (Math.abs(currentTime.getTimeInMillis() / 1000 - DateUtil.getTomorrow().getTimeInMillis() / 1000)
                < 0.1) {

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

            timeString = simpleDateFormat.format(DateUtil.getToday().getTime()) + " 24:00:00";

        } else {
            timeString = timeFormat.format(currentTime.getTime());
        }

        myPaint.setColor(Color.WHITE);
        myPaint.setTextSize(largeTextSize);

        // Centres the text on the line, then moves it left by one digit width plus 6 px.
        float startX = centerX
                - (myPaint.measureText(timeString) / 2 + myPaint.measureText("0") + 6);
        myPaint.setTypeface(typeface);
        canvas.drawText(timeString, startX, middleLineTimeY, myPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        LogUtil.logVerbose("TimeBar", "时间条高度：" + viewHeight);
        // Integer division, so an odd width puts the centre half a pixel to the left.
        centerX = w / 2;
        if(fullScreen) {
            middleLineTimeY = (int)getResources().getDimension(R.dimen.playback_fullScreen_timeBar_middleLineTime_Y);
            tickLabelY = (int)getResources().getDimension(R.dimen.playback_fullScreen_timeBar_time_scaleLine_Y);
            splitLineY = (int)getResources().getDimension(R.dimen.playback_fullScreen_timeBar_splitLine_Y);
            recordHeight = (int)getResources().getDimension(R.dimen.playback_fullScreen_timeBar_fileRecHeight);
        } else {
            middleLineTimeY = (int)getResources().getDimension(R.dimen.playback_timeBar_middleLineTime_Y);
            tickLabelY = (int)getResources().getDimension(R.dimen.playback_timeBar_time_scaleLine_Y);
            splitLineY = (int)getResources().getDimension(R.dimen.playback_timeBar_splitLine_Y);
            recordHeight = (int)getResources().getDimension(R.dimen.playback_timeBar_fileRecHeight);
        }
        // 计算间距
        millisPerPixel = (3600.0f * 1000) / pixelsPerHour;
        // millisPerPixel has just been derived, for example pixelsPerHour 300 gives 12000 ms per
        // pixel. Ticks and blocks are then laid out against the new centre and the mode's
        // dimensions.
        updateTicks();
        updateRecords();

    }

    /**
     * @param event
     * @return true
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;

            default:
                break;
        }
        // Always consumes the event so moves and the release keep arriving. ACTION_CANCEL is not
        // handled, so touchDown and dragging keep their values when a gesture is cancelled.
        return true;
    }

    public void setCurrentTime(Date time) {
        // Ignored while a finger is down, so host updates during playback do not fight the drag.
        if (time!=null&&!touchDown) {
            currentTime.setTime(time);
            // 获得时区
            currentTime.getTimeZone();

            minTime = DateUtil.getToday();
            // minTime starts from DateUtil.getToday() with its year, month and day replaced by
            // those of time (Date.getYear counts from 1900); maxTime is exactly 24 hours later.
            minTime.set(Calendar.YEAR, time.getYear()+1900);
            minTime.set(Calendar.MONTH, time.getMonth());
            minTime.set(Calendar.DATE, time.getDate());

            maxTime = Calendar.getInstance();
            maxTime.setTimeInMillis(minTime.getTimeInMillis() + 86400000L);

            updateTicks();
            updateRecords();
            invalidate();
        }
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void setTimeBarCallback(TimeBarCallback callback) {
        this.callback = callback;
    }

    /**
     * onTimeChanged receives epoch milliseconds during drags; onTimeSelected receives the
     * selectedTime calendar on release.
     */
    public interface TimeBarCallback {
        void onTimeChanged(long timeInMillis);

        void onTimeSelected(Calendar currentTime);
    }
}
