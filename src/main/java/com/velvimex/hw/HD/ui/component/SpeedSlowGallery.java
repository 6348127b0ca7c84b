/*
 * Gallery whose flings always use the same small horizontal velocity, so neither the speed nor the
 * direction of the finger's motion affects a fling.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SpeedSlowGallery extends Gallery 
{
	public SpeedSlowGallery(Context context) {
		super(context);
	}
	public SpeedSlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SpeedSlowGallery(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}
	
	/*
	 * 忽略实际速度，固定以 velocityX=-10.0f 进行滑动
	 * @see android.widget.Gallery#onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onFling(MotionEvent e1,MotionEvent e2, float velocityX, 
		float velocityY) {
		return super.onFling(e1, e2, -10.0f, 0);
	}
}
