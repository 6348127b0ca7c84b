/*
 * Draws one transfer item's progress as a ring with a percentage, plus a status line under it,
 * driven by a four-value state. setColor supplies the colors and circle sizes, setProgress the
 * percent and speed text, and setState the state, and onDraw reads all of them on each redraw. The
 * ring and status text are placed from the totalHeight dimension rather than the view's measured
 * size, while the percentage and the icons are centered using the view width. Until setColor is
 * called, the colors and sizes are 0.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.velvimex.hw.HD.R;

public class CircleProgressBar extends View {

    private int progress; // 进度
    private String speedText = "0KB/s"; // 速率信息
    private int normalColor;
    private int failColor;
    private float normalRadius;
    private float pauseRadius;
    private Paint outerPaint; // 外边画笔
    private Paint progressPaint; // 中间画笔
    private float totalHeight;
    private float stateHeight; // 状态字符串的高度
    private boolean ready = false;
    private Bitmap pauseBitmap;
    private Bitmap waitBitmap;
    private Bitmap failBitmap;
    /**
     * When true, onDraw returns before drawing anything.
     */
    private boolean hidden = false;
    private STATE state = STATE.WAIT; // 状态机，正常、暂停、失败、等待
    private int waitColor;

    public enum STATE {
        NORMAL,
        PAUSE,
        FAIL,
        WAIT;
    };

    /**
     * Bitmaps, dimensions and the gray wait color are loaded once here; the colors and sizes for
     * the other states come later from setColor.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        outerPaint = new Paint();// 实例化画笔
        outerPaint.setAntiAlias(true);// 去锯齿
        progressPaint = new Paint();// 实例化画笔
        progressPaint.setAntiAlias(true);// 去锯齿
        pauseBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptf_paused);
        failBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptf_failed);
        waitBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_ptf_wait);
        totalHeight = getResources().getDimension(R.dimen.ftp_progress_totle_height);
        stateHeight = getResources().getDimension(R.dimen.ftp_state_height);
        waitColor = getResources().getColor(R.color.ftp_item_progress_bar_color_gray);// 等待状态的颜色固定为灰色
    }

    private void drawPercentText(int progress, Canvas canvas) {
        TextPaint textPaint = new TextPaint();
        String progressText = progress + "%";
        float textSize = getResources().getDimension(R.dimen.ftp_progress_textSize);
        textPaint.setTextSize(textSize);
        float progressTextWidth = textPaint.measureText(progressText); // 测量字体宽度
        textPaint.setColor(normalColor);
        // Centers the text horizontally at half the width and puts the baseline half a text size
        // below the vertical midpoint, which is also taken from the width, so the text is centered
        // in a square view. For width 100, text width 30 and size 20 it draws at (35, 60);
        // getWidth() / 2 is integer division, so width 101 also gives 50.
        float progressX = getWidth() / 2 - progressTextWidth / 2;
        float progressY = getWidth() / 2 + textSize / 2;
        canvas.drawText(progressText, progressX, progressY, textPaint);

    }

    /**
     * Every state centers its text at totalHeight / 2 and places the baseline stateHeight below
     * the circle's bottom edge, (totalHeight + size) / 2. NORMAL uses normalRadius for that edge
     * and the other states use pauseRadius, so with totalHeight 100 and size 60 the edge is at 80.
     * Only NORMAL shows the speed text; the other states show fixed strings.
     */
    private void drawStateText(String speedText, STATE staet, Canvas canvas) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(getResources().getDimension(R.dimen.ftp_state_textSize));
        float stateTextWidth;
        float stateX;
        float stateY;
        String pausingText = getResources().getString(R.string.kPausing);
        String failText = getResources().getString(R.string.kFail);
        String waitText = getResources().getString(R.string.kUploadWaiting);
        switch (staet) {
            case NORMAL:
                stateTextWidth = textPaint.measureText(speedText); // 测量字体宽度
                textPaint.setColor(normalColor);
                stateX = totalHeight / 2 - stateTextWidth / 2;
                stateY = (totalHeight + normalRadius) / 2 + stateHeight;
                canvas.drawText(speedText, stateX, stateY, textPaint);
                break;
            case PAUSE:
                stateTextWidth = textPaint.measureText(pausingText); // 测量字体宽度
                textPaint.setColor(normalColor);
                stateX = totalHeight / 2 - stateTextWidth / 2;
                stateY = (totalHeight + pauseRadius) / 2 + stateHeight;
                canvas.drawText(pausingText, stateX, stateY, textPaint);
                break;
            case FAIL:
                stateTextWidth = textPaint.measureText(failText); // 测量字体宽度
                textPaint.setColor(failColor);
                stateX = totalHeight / 2 - stateTextWidth / 2;
                stateY = (totalHeight + pauseRadius) / 2 + stateHeight;
                canvas.drawText(failText, stateX, stateY, textPaint);
                break;
            case WAIT:
                stateTextWidth = textPaint.measureText(waitText); // 测量字体宽度
                textPaint.setColor(waitColor);
                stateX = totalHeight / 2 - stateTextWidth / 2;
                stateY = (totalHeight + pauseRadius) / 2 + stateHeight;
                canvas.drawText(waitText, stateX, stateY, textPaint);
                break;
            default:
                break;
        }
    }

    private Context context;

    @Override
    protected void onDraw(Canvas canvas) {
        if (hidden) {
            return;
        }
        // Each ring is drawn in a square from (totalHeight - r) / 2 to (totalHeight + r) / 2, so r
        // is the circle's full width and its center is at totalHeight / 2; for totalHeight 100 and
        // r 60 the square runs from 20 to 80.
        switch (state) {
            case NORMAL:
                // 设置颜色
                outerPaint.setColor(normalColor);
                outerPaint.setStrokeWidth(1); // 设置线宽
                outerPaint.setStyle(Paint.Style.STROKE); // 设置空心
                // 画外圈边缘
                canvas.drawArc(
                        new RectF((totalHeight - normalRadius) / 2, (totalHeight - normalRadius) / 2,
                                (totalHeight + normalRadius) / 2, (totalHeight + normalRadius) / 2),
                        0, 360, false, outerPaint);
                // 画进度圆弧
                progressPaint.setColor(normalColor);
                // The 4 px progress arc is inset 2 px on each side, half its stroke, so it lies
                // just inside the 1 px outline.
                progressPaint.setStrokeWidth(4); // 设置线宽
                progressPaint.setStyle(Paint.Style.STROKE); // 设置空心
                // The arc starts at 270 degrees, the top in Android's clockwise angles, and sweeps
                // progress * 360 / 100 in integer math: 25 gives 90 and 33 gives 118.
                canvas.drawArc(
                        new RectF((totalHeight - normalRadius) / 2 + 2,
                                (totalHeight - normalRadius) / 2 + 2,
                                (totalHeight + normalRadius) / 2 - 2,
                                (totalHeight + normalRadius) / 2 - 2), 270, progress * 360 / 100,
                        false, progressPaint);
                // 画百分比字符串
                drawPercentText(progress, canvas);
                // 画正常状态字符串
                drawStateText(speedText, STATE.NORMAL, canvas);
                break;
            case PAUSE:
                // 设置颜色
                outerPaint.setColor(normalColor);
                outerPaint.setStrokeWidth(1); // 设置线宽
                outerPaint.setStyle(Paint.Style.STROKE); // 设置空心
                // 画外圈边缘
                canvas.drawArc(new RectF((totalHeight - pauseRadius) / 2,
                        (totalHeight - pauseRadius) / 2, (totalHeight + pauseRadius) / 2,
                        (totalHeight + pauseRadius) / 2), 0, 360, false, outerPaint);
                // 画进度圆弧
                progressPaint.setColor(normalColor);
                progressPaint.setStrokeWidth(4); // 设置线宽
                progressPaint.setStyle(Paint.Style.STROKE); // 设置空心
                canvas.drawArc(
                        new RectF((totalHeight - pauseRadius) / 2 + 2,
                                (totalHeight - pauseRadius) / 2 + 2,
                                (totalHeight + pauseRadius) / 2 - 2,
                                (totalHeight + pauseRadius) / 2 - 2), 270, progress * 360 / 100,
                        false, progressPaint);
                // The pause icon is centered at half the width, using the pause icon height
                // dimension for both offsets.
                canvas.drawBitmap(pauseBitmap, getWidth() / 2
                        - getResources().getDimension(R.dimen.ftp_progress_pause_icon_height) / 2,
                        getWidth() / 2
                                - getResources().getDimension(R.dimen.ftp_progress_pause_icon_height)
                                / 2, null);
                // 画暂停状态字符串
                drawStateText(speedText, STATE.PAUSE, canvas);
                break;
            case FAIL:
                // 设置颜色
                outerPaint.setColor(failColor);
                outerPaint.setStrokeWidth(1); // 设置线宽
                outerPaint.setStyle(Paint.Style.STROKE); // 设置空心
                // 画外圈边缘
                canvas.drawArc(new RectF((totalHeight - pauseRadius) / 2,
                        (totalHeight - pauseRadius) / 2, (totalHeight + pauseRadius) / 2,
                        (totalHeight + pauseRadius) / 2), 0, 360, false, outerPaint);
                // 画进度圆弧
                progressPaint.setColor(failColor);
                progressPaint.setStrokeWidth(4); // 设置线宽
                progressPaint.setStyle(Paint.Style.STROKE); // 设置空心
                canvas.drawArc(
                        new RectF((totalHeight - pauseRadius) / 2 + 2,
                                (totalHeight - pauseRadius) / 2 + 2,
                                (totalHeight + pauseRadius) / 2 - 2,
                                (totalHeight + pauseRadius) / 2 - 2), 270, progress * 360 / 100,
                        false, progressPaint);
                // The fail icon uses the same pause icon height dimension for its centering.
                canvas.drawBitmap(failBitmap, getWidth() / 2
                        - getResources().getDimension(R.dimen.ftp_progress_pause_icon_height) / 2,
                        getWidth() / 2
                                - getResources().getDimension(R.dimen.ftp_progress_pause_icon_height)
                                / 2, null);
                drawStateText(speedText, STATE.FAIL, canvas);
                break;
            case WAIT:// 等待状态不需画进度圈
                // The wait icon is offset by half of pauseRadius instead of by an icon dimension.
                canvas.drawBitmap(waitBitmap, getWidth() / 2 - pauseRadius / 2, getWidth() / 2
                        - pauseRadius / 2, null);
                drawStateText(speedText, STATE.WAIT, canvas);
                break;
            default:
                break;
        }
        super.onDraw(canvas);
    }

    /**
     * 设置不同状态下的颜色和半径
     * 
     * @param normalColor 正常和暂停状态的颜色
     * @param normalRadius 正常状态的半径
     * @param pauseColor 失败状态的颜色
     * @param pauseRadius 暂停、失败和等待状态的半径
     */
    public void setColor(int normalColor, float normalRadius, int pauseColor, float pauseRadius) {
        // Only stores the values; they appear on the next draw.
        this.normalColor = normalColor;
        this.normalRadius = normalRadius;
        this.failColor = pauseColor;
        this.pauseRadius = pauseRadius;
    }

    /**
     * 设置进度
     * 
     * @param progress 进度数值
     * @param speedText 速率信息
     */
    public void setProgress(int progress, String speedText) {
        // Only stores the values; the view shows them on its next draw, such as one triggered by
        // setState. The sweep formula treats progress as a percent from 0 to 100.
        this.progress = progress;
        this.speedText = speedText;
    }

    /**
     * 设置状态
     * 
     * @param state 状态
     */
    public void setState(STATE state) {
        // While the state is PAUSE, requests for NORMAL or FAIL are ignored and nothing redraws,
        // so only PAUSE or WAIT can replace the paused state. Any other change is applied, and
        // postInvalidate schedules a redraw, which also works when called off the UI thread.
        if (this.state != STATE.PAUSE || (state != STATE.NORMAL && state != STATE.FAIL)) {
            this.state = state;
            postInvalidate();
        }
    }

}
