/*
 * Draws a chart from three parallel float series: a translucent band between the min and max
 * values, a line with dots through the averages, dashed gridlines with six y labels, and wrapped x
 * labels. setListDatas appends the series and calls invalidate. onDraw then rebuilds the x
 * positions and calls buildAxisValues, which runs computeScaleMax to store the top of the y range
 * in maxValue, and normalizeValues, which stores scaleExponent. Both fields are set as side
 * effects during onDraw and read later in the same draw. Point heights scale against maxValue,
 * while scaleExponent only shortens the labels.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvimex.hw.HD.base.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart with a shaded band between minList and maxList, a line through avgList, and one label
 * per point on the x axis.
 */
public class ChartView extends View {
    private List<Float>   maxList;
    private List<Float>   minList;
    private List<Float>   avgList;
    private List<Integer> xWidthList;
    private List<String>  xSpaceLabels;
    /**
     * chartHeight and chartWidth stay -1 until the first draw with data; onDraw recomputes them,
     * and stepHeight, from the view size on every draw.
     */
    private int           chartHeight = -1;
    private int           bottomMargin = 180;
    private int           leftMargin = 100;
    private int           stepHeight = 100;
    private int           chartWidth = -1;
    /**
     * normalizeValues sets this field and computeScaleMax sets maxValue; both are overwritten on
     * every draw.
     */
    private int           scaleExponent;
    private int           maxValue = -1;
    private String        TAG = "ChartView";
    
    /**
     * The getters return the live lists, not copies; xWidthList holds the x pixel positions from
     * the latest draw.
     */
    public List<Float> getAvgList(){
        return avgList;
    }
    public List<Float> getMaxList(){
        return maxList;
    }
    public List<Float> getMinList(){
        return minList;
    }
    public List<Integer> getXWidthList(){
        return xWidthList;
    }
    /**
     * 根据不同的数据大小显示不同比例的Y轴
     * 
     * @param maxList
     * @param minList
     * @param avgList
     * @return
     */
    public int computeScaleMax(List<Float> maxList, List<Float> minList, List<Float> avgList) {
        // Because the trackers start at -1, any data no greater than 10, including all-negative
        // data, ends at the fixed top of 10.
        float maxValueInList = -1;
        float maxValueInMax = -1;
        float maxValueInAvg = -1;
        // Indexes minList and avgList by maxList's size, so both must be at least as long as
        // maxList.
        for (int i = 0; i < maxList.size(); i++) {
            maxValueInList = Math.max(maxValueInList, maxList.get(i));
            // Despite its name, this variable tracks the largest minList value.
            maxValueInMax = Math.max(maxValueInMax, minList.get(i));
            maxValueInAvg = Math.max(maxValueInAvg, avgList.get(i));
        }
        maxValueInList = Math.max(maxValueInList, maxValueInMax);
        maxValueInList = Math.max(maxValueInList, maxValueInAvg);
        if (maxValueInList <= 10) {
            maxValue = 10;
            return maxValue;
        }
        // Counts the digits of the integer part, then rounds up to the next multiple of the
        // leading power of ten. For 347 there are 3 digits, 347/100 truncates to 3, and 3 plus 1
        // gives a top of 400. For 1000 the result is (1+1)*1000 = 2000, so an exact power of ten
        // steps up a full unit.
        int bitNums = 0;
        int z = (int) maxValueInList;
        while (z > 0) {
            z = z / 10;
            bitNums++;
        }
        int topValue = (int) (maxValueInList / (int) Math.pow((double) 10, (double) bitNums - 1)) + 1;
        topValue = topValue * (int) Math.pow((double) 10, (double) bitNums - 1);
        maxValue = topValue;
        return maxValue;
    }

    /**
     * 标准化数值处理
     * 
     * @param datas
     * @return
     */
    public List<Integer> normalizeValues(List<Integer> datas) {
        List<Integer> mDatas = new ArrayList<Integer>();
        // Reset first, so a top of 1000 or less leaves it at 0 and no multiplier label is drawn.
        scaleExponent = 0;

        // Expects the six labels from buildAxisValues: at least two entries, with the largest
        // last.
        int maxIntData = datas.get(datas.size() - 1);
        int secondIndex = datas.get(1);
        if (maxIntData > 1000) {
            int x = 0;
            // Counts the trailing zeros of the second label plus one, then subtracts 2. With a top
            // of 2000 the labels step by 400, the loop ends at 3, scaleExponent becomes 1, and the
            // labels become 0, 40, 80, 120, 160, 200.
            while (x == 0) {
                x = secondIndex % 10;
                secondIndex = secondIndex / 10;
                scaleExponent++;
            }
            scaleExponent = scaleExponent - 2;
            
            for (int i = 0; i < datas.size(); i++) {
            	mDatas.add(datas.get(i) / (int) Math.pow((double) 10, (double) scaleExponent));
            }
            return mDatas;
        } else {
            // Returns the input list itself rather than a new one.
            return datas;
        }
    }

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The lists start empty, so onDraw returns early until setListDatas supplies points.
     */
    public void init() {
        maxList = new ArrayList<Float>();
        minList = new ArrayList<Float>();
        avgList = new ArrayList<Float>();
        xWidthList = new ArrayList<Integer>();
        xSpaceLabels = new ArrayList<String>();
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Y轴数值
     * 
     * @param maxList
     * @param minList
     * @param avgList
     * @return
     */
    public List<Integer> buildAxisValues(List<Float> maxList, List<Float> minList, List<Float> avgList) {
        int temAxisValue = 0;
        List<Integer> mValLables = new ArrayList<Integer>();
        int maxAxisValue = computeScaleMax(maxList, minList, avgList);
        for (int i = 0; i < 6; i++) {
            int n = i;
            if (n == 0) {
                mValLables.add(0);
            } else {
                // Uses integer steps of a fifth of the top: a top of 400 gives 0, 80, 160, 240,
                // 320, 400.
                temAxisValue = maxAxisValue / 5 * n;
                mValLables.add(temAxisValue);

            }
        }
        return mValLables;
    }

    /**
     * Leaves xSpaceLabels untouched and does not call invalidate; without this call, setListDatas
     * keeps appending to the old points.
     */
    public void clearData() {
        maxList.clear();
        minList.clear();
        avgList.clear();
        xWidthList.clear();
    }

    /**
     * 绘制折线图效果
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if(maxList.size() == 0){
    		LogUtil.logInfo(TAG,"-----------------ondraw");
    		return;
    	}
        Paint mPaint = new Paint();
        // The plot area is the view minus 180 px of height and 300 px of width, and five steps of
        // stepHeight span the six gridlines.
        chartHeight = this.getHeight() - bottomMargin;
        chartWidth = this.getWidth() - 300;
        stepHeight = chartHeight / 5;
        mPaint.setColor(Color.RED);
        mPaint.setAntiAlias(true);//抗锯齿
        mPaint.setStrokeWidth(3);//设置画笔的宽度  
        xWidthList.clear();
        int firstX = this.leftMargin;
        // Needs at least two points: with one, the divisor is zero and the integer division
        // throws. Positions start at leftMargin and step evenly, so a 1300 px wide view with five
        // points gives 100, 350, 600, 850, 1100.
        int lastX = chartWidth / (maxList.size() - 1);
        for (int i = 0, l = maxList.size(); i < l; i++) {
            xWidthList.add(firstX);
            firstX += lastX;
        }

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(20);
        paint.setTextAlign(Paint.Align.RIGHT);
        Paint tPaint = new Paint();
        tPaint.setStyle(Paint.Style.FILL);
        tPaint.setTextSize(20);
        tPaint.setColor(0xffa8a8a8);
        List<Integer> mValLables = buildAxisValues(maxList, minList, avgList);
        mValLables = normalizeValues(mValLables);

        // The label reads x followed by 10 to the power scaleExponent, such as (x10), and shows
        // how much the y labels were divided.
        if (scaleExponent > 0) {
            tPaint.setTextAlign(Paint.Align.RIGHT);
            String exponent1 = "x" + (int) Math.pow((double) 10, (double) scaleExponent) + "";
            canvas.drawText("(" + exponent1 + ")", leftMargin, 20, tPaint);
        }

        for (int j = 0; j < 6; j++) {
            tPaint.setTextAlign(Paint.Align.RIGHT);
            Path aPath = new Path();
            // Gridline j sits at chartHeight - j*stepHeight + 50, so with chartHeight 500 the
            // lines run from y 550 for label 0 up to 50 for the top label.
            aPath.moveTo(leftMargin, (chartHeight - stepHeight * j) + 50);
            aPath.lineTo(leftMargin + chartWidth + 100, (chartHeight - stepHeight * j) + 50);
            PathEffect effect = new DashPathEffect(new float[] {8, 8, 8, 8}, 1);
            paint.setColor(0xFFC8C7CC);
            paint.setPathEffect(effect);
            canvas.drawPath(aPath, paint);
            LogUtil.logInfo(TAG,"----------------" + j);
            canvas.drawText(String.valueOf(mValLables.get(j)), leftMargin - 24, chartHeight - stepHeight * j + 60, tPaint);
        }

        Paint p = new Paint();
        p.setColor(0x4C2196F3);
        p.setStyle(Paint.Style.FILL);
        p.setAlpha(120);

        // Each segment between points i and i+1 is filled as a quadrilateral from the min values
        // up to the max values. A value v maps to chartHeight - chartHeight/maxValue*v + 50, so
        // with chartHeight 500 and maxValue 400 the value 160 lands at 350, on the gridline
        // labelled 160.
        for (int i = 0; i < minList.size() - 1; i++) {
            Path pa = new Path();
            pa.moveTo(xWidthList.get(i), (chartHeight) - ((float) chartHeight / maxValue * minList.get(i)) + 50);
            pa.lineTo(xWidthList.get(i + 1), (chartHeight) - ((float) chartHeight / maxValue * minList.get(i + 1)) + 50);
            pa.lineTo(xWidthList.get(i + 1), (chartHeight) - ((float) chartHeight / maxValue * maxList.get(i + 1)) + 50);
            pa.lineTo(xWidthList.get(i), (chartHeight) - ((float) chartHeight / maxValue * maxList.get(i)) + 50);
            pa.close();

            canvas.drawPath(pa, p);
        }  

        Paint avgPaint = new Paint();
        avgPaint.setColor(0xff2196f3);
        avgPaint.setStyle(Paint.Style.FILL);
        avgPaint.setStrokeWidth(8);
        // The first average gets only a dot; each later one gets a line from the previous point
        // and a dot.
        for (int j = 0; j < avgList.size(); j++) {
            if (j == 0) {
                canvas.drawCircle(xWidthList.get(j), (chartHeight) - ((float) chartHeight / maxValue * avgList.get(j)) + 50, 10, avgPaint);
            } else {
                if (j > 0) {
                    canvas.drawLine(xWidthList.get(j - 1), (chartHeight) - ((float) chartHeight / maxValue * avgList.get(j - 1)) + 50, xWidthList.get(j),
                        (chartHeight) - ((float) chartHeight / maxValue * avgList.get(j)) + 50, avgPaint);
                    canvas.drawCircle(xWidthList.get(j), (chartHeight) - ((float) chartHeight / maxValue * avgList.get(j)) + 50, 10, avgPaint);
                    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                }
            }
        }

        // Indexes xWidthList by label position, so there must be no more labels than points. Each
        // label wraps within 300 px, and save and restore keep the translation from affecting
        // later drawing.
        for (int p1 = 0; p1 < xSpaceLabels.size(); p1++) {

            TextPaint mTextPaint = new TextPaint();
            mTextPaint.setColor(0xffa8a8a8);
            mTextPaint.setTextSize(20);
            mTextPaint.setAntiAlias(true);
            StaticLayout layout = new StaticLayout(xSpaceLabels.get(p1), mTextPaint, 300, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
            canvas.save();
            canvas.translate(xWidthList.get(p1) - 20, chartHeight + 60);
            layout.draw(canvas);
            canvas.restore();
        }

        Paint cpaint = new Paint();
        cpaint.setColor(0xFFB5B6B5);
        cpaint.setStyle(Paint.Style.STROKE);
        cpaint.setStrokeWidth(2);
        // The base line sits 135 px below chartHeight, under the x labels that start at
        // chartHeight + 60.
        canvas.drawLine(leftMargin, chartHeight + 135, leftMargin + chartWidth +100, chartHeight + 135, cpaint);
        LogUtil.logInfo(TAG,"-----------------ondraw");
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		float x = event.getX();
		float y = event.getY();
		// Returning false on ACTION_DOWN declines the gesture, so under Android's touch dispatch
		// the rest of that gesture is not delivered to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			result = false;
			break;
		default:
			result = super.onTouchEvent(event);
			break;
		}
		return result;
	}
    
    public void setXSpaceListData(List<String> listSpace) {
        // Keeps the caller's list rather than a copy, so later changes to it show on the next
        // draw.
        xSpaceLabels = listSpace;
    }

    public void setListDatas(List<Float> maxList1, List<Float> minList1, List<Float> avgList1) {
        // Appends rather than replaces. The three lists must stay the same length, because drawing
        // indexes minList and avgList by the size of maxList.
        maxList.addAll(maxList1);
        minList.addAll(minList1);
        avgList.addAll(avgList1);
        invalidate();

    }
}
