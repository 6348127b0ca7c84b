/*
 * An overlay the user drags across to draw a red selection rectangle; on release it reports the
 * start and end corners, scaled to 0..255, to an On3DZoomActionListener. The press records the
 * start point, each move clamps the finger point to the view and rebuilds the rectangle fields,
 * and invalidate makes onDraw paint the rectangle while drawing is true or clear the view
 * otherwise. Every event first goes to the optional GestureDetector, and onTouchEvent consumes all
 * events so later moves and the release arrive here. The listener is called without a null check,
 * so it must be set before the first release.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;

public class PTZ3DZoomFrame extends View {

    public interface On3DZoomActionListener {
        void onZoomAction(int startX, int startY, int currentX, int currentY);
    }

    private final String tag = "PTZ3DZoomFrame";

    private Bitmap bitmap;
    private Canvas canvas;
    private Paint paint;
    private boolean drawing = false;
    private GestureDetector gestureDetector;
    private On3DZoomActionListener zoomListener;

    private float rectLeft;
    private float rectTop;
    private float rectRight;
    private float rectBottom;

    private float startX;
    private float startY;
    private float currentX;
    private float currentY;

    public PTZ3DZoomFrame(Context context) {
        super(context);
    }

    public PTZ3DZoomFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTZ3DZoomFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each frame builds a fresh full-size bitmap, recycling the previous one first, draws the
     * rectangle into it and copies it onto the window canvas at the origin; the Paint is created
     * once and reused.
     */
    private void drawZoomFrame(Canvas windowCanvas) {
        if (null == paint) {
            paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setAntiAlias(true);
            paint.setDither(true);

        }
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        LogUtil.logInfo(tag, "left:" + rectLeft + "--right:" + rectRight + "---top" + rectTop + "---botom" + rectBottom);
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, paint);
        windowCanvas.drawBitmap(bitmap, 0, 0, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawing) {
            drawZoomFrame(canvas);
        } else {
            // CLEAR mode wipes the view to transparent, which removes the frame once a release has
            // set drawing to false.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
        currentX = e.getX();
        currentY = e.getY();
        switch (e.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A press outside 0..getHeight() does not start a frame, and startX/startY keep
            // their earlier values.
            if (currentY < 0 || currentY > this.getHeight()) {
                break;
            }
            startX = currentX;
            startY = currentY;
            drawing = true;
            break;
        case MotionEvent.ACTION_MOVE:
            // The move point is clamped to 0..getWidth() and 0..getHeight() before
            // the rectangle is built.
            if (currentY < 0) {
                currentY = 0;
            } else if (currentY > this.getHeight()) {
                currentY = this.getHeight();
            }

            if (currentX < 0) {
                currentX = 0;
            } else if (currentX > this.getWidth()) {
                currentX = this.getWidth();
            }

            // The corners are ordered so left <= right and top <= bottom whatever the drag
            // direction; e.g. start (200,150) and move point (50,80) give left 50, right 200, top
            // 80, bottom 150.
            if (startX - currentX > 0) {
                rectLeft = currentX;
                rectRight = startX;
            } else {
                rectLeft = startX;
                rectRight = currentX;
            }
            if (startY - currentY > 0) {
                rectTop = currentY;
                rectBottom = startY;
            } else {
                rectTop = startY;
                rectBottom = currentY;
            }
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            if (currentY < 0) {
                currentY = 0;
            } else if (currentY > this.getHeight()) {
                currentY = this.getHeight();
            }
            if (currentX < 0) {
                currentX = 0;
            } else if (currentX > this.getWidth()) {
                currentX = this.getWidth();
            }
            drawing = false;
            rectTop = rectLeft = rectRight = rectBottom = 0;
            invalidate();
            // 换算到0~255的坐标范围，原点位置由服务器设置决定
            if (SessionManager.getInstance().getServer().getOriginPointPosition() == Server.OriginPointPosition.LEFT_TOP) {
                startX = startX * 255 / this.getWidth();
                currentX = currentX * 255 / this.getWidth();
                startY = startY * 255 / this.getHeight();
                currentY = currentY * 255 / this.getHeight();
            } else {
                startX = startX * 255 / this.getWidth();
                currentX = currentX * 255 / this.getWidth();
                startY = 255 - startY * 255 / this.getHeight();
                currentY = 255 - currentY * 255 / this.getHeight();
            }
            zoomListener.onZoomAction((int) startX, (int) startY, (int) currentX, (int) currentY);
            break;
        }
        return true;
    }

    /**
     * The detector sees each touch event before the frame logic, but its result does not change
     * what onTouchEvent returns.
     */
    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    public void setOn3DZoomActionListener(On3DZoomActionListener zoomListener) {
        this.zoomListener = zoomListener;
    }
}
