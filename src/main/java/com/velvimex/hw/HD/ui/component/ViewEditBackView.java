/*
 * Draws a light grey rectangle with a grey border and splits it into a 4x4 grid with three
 * vertical and three horizontal 2 px lines that span the whole view.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewEditBackView extends View {

    private int fillColor = 0xffe0e0e0;
    private int lineColor = 0xff999999;

    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint gridPaint = new Paint();

    private int padding = 1;
    private int gap = 2;
    // 窗格4x4
    private int cellCount = 4;

    public ViewEditBackView(Context context) {
        super(context);
    }

    public ViewEditBackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewEditBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), fillPaint);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(lineColor);
        canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), borderPaint);

        // Cell size leaves room for the padding on both sides and the gaps between cells; for a
        // 406 px height, (406 - 2 - 6) / 4 gives 99 after integer division, so the horizontal
        // lines fall at 100, 201 and 302.
        int rowHeight = (getMeasuredHeight() - 2 * padding - gap * (cellCount - 1)) / cellCount;
        int columnWidth = (getMeasuredWidth() - 2 * padding - gap * (cellCount - 1)) / cellCount;

        gridPaint.setColor(lineColor);
        gridPaint.setStrokeWidth(2);

        for (int c = 1; c < cellCount; c++) {
            int xStart = padding + (c - 1) * gap + c * columnWidth;
            // xEnd is the bottom edge for vertical lines and yEnd the right edge for horizontal
            // lines, so each line crosses the full view.
            int xEnd = getMeasuredHeight();
            int yStart = padding + (c - 1) * gap + c * rowHeight;
            int yEnd = getMeasuredWidth();

            canvas.drawLine(xStart, 0, xStart, xEnd, gridPaint);
            canvas.drawLine(0, yStart, yEnd, yStart, gridPaint);
        }

        super.onDraw(canvas);
    }
}
