package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ImagesGridView extends GridView {
	
	// largest size a measure spec can carry
      private static final int WIDTH = 536870911;

      /**
       * AT_MOST with this bound makes the grid as tall as all its rows, so it never scrolls on its
       * own.
       */
      private static final int MODE = MeasureSpec.AT_MOST;

      public ImagesGridView(Context context, AttributeSet attrs) {
       super(context, attrs);
      }

      // measures with an effectively unbounded height so that all rows are laid out
      @Override
      protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
       super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(WIDTH, MODE));

 } 
}
