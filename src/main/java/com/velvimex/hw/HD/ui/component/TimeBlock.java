/*
 * Holds one time range, its start and end Calendars, and the pixel rectangle and row where it is
 * drawn. draw paints the rectangle only when it overlaps the visible span between startBound and
 * endBound, clipping at whichever bound it crosses.
 */
package com.velvimex.hw.HD.ui.component;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Calendar;

class TimeBlock {
	
	private float left;
	private float top;
	private float width;
	private float height;
	
	private int row;
	
	private Calendar startTime;
	private Calendar endTime;
	
	TimeBlock(float left, float top, int width, int height, int row, Calendar startTime, Calendar endTime) {
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
			this.row = row;
			this.startTime = startTime;
			this.endTime = endTime;
	}

	public long getStartMillis() {
		return startTime.getTimeInMillis();
	}

	public void setBounds(float left, float top, int width, int height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	public void draw(Canvas canvas, Paint fillPaint, Paint boundPaint, int startBound, int endBound, int offset) {
		if (overlaps(startBound, endBound)) {
			float fillY1 = top;
			// The bottom offset pixels become a separate strip painted with boundPaint; top 10,
			// height 30, offset 4 gives a fill from 10 to 36 and a strip from 36 to 40.
			float fillY2 = top + height - offset;
			float boundNY1 = top + height - offset;
			float boundNY2 = top + height;
			float boundSY1 = top;
			// The extra pixel widens each rectangle one pixel to the right.
			float boundE = this.left + width + 1;
			if (left < startBound && left + width > startBound) { // left bonud 
				canvas.drawRect(startBound, fillY1, boundE, fillY2, fillPaint);
				canvas.drawRect(startBound, boundNY1, boundE, boundNY2, boundPaint);
			}
			else if (left < endBound && left+width > endBound) {
				canvas.drawRect(this.left, fillY1, endBound+1, fillY2, fillPaint);
				canvas.drawRect(this.left,  boundNY1, endBound+1, boundNY2, boundPaint);
			}
			else {
				canvas.drawRect(this.left, fillY1, this.left+width+1, fillY2, fillPaint);
				canvas.drawRect(this.left, boundNY1, this.left + width + 1, height + boundSY1, boundPaint);
			}
		}
	}

	public boolean overlaps(float boundLeft, float boundRight) {
		// Touching a bound counts as overlap; only a block wholly left or right of the span is
		// rejected.
		if (left+width < boundLeft || left > boundRight) {
			return false;
		}
		return true;
	}

	public long getEndMillis() {
		return endTime.getTimeInMillis();
	}
}
