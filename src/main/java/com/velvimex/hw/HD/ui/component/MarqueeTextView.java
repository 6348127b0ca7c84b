/*
 * A TextView that always reports itself focused, so a marquee setting keeps scrolling even when
 * the view never holds real focus.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯效果需要获取焦点才能实现，否则无法实现跑马灯效果。 所以需要自己定义TextView，
 * 并重写isFocused方法，让其返回为true即表示TextView已经得到焦点，这样之后就可以实现跑马灯效果了。 使用：xml定义组件的属性同TextView
 * 
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 该TextView永远的到焦点，实现跑马灯效果
	 */
	@Override
	public boolean isFocused() {
		return true;
	}

	// 忽略焦点变化，保持跑马灯效果
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
	}

	/**
	 * 只在获得窗口焦点时交给父类处理
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Only window-focus gains reach TextView, so it never sees the window losing focus.
		if (hasWindowFocus) {
			super.onWindowFocusChanged(hasWindowFocus);
		}
	}

}
