/*
 * Draws translucent coloured rectangles over an image, scaling them from bitmap pixel coordinates
 * to the view's size. setRectList supplies the rectangles plus the bitmap, whose width and height
 * are the only parts used. setColorList supplies per-camera heat levels. Both setters redraw. Each
 * rectangle takes the colour of the heat entry with the same camera identifier, or stays
 * transparent when none matches. Nothing is drawn until there is a bitmap and both lists are
 * non-empty.
 */
package com.velvimex.hw.HD.ui.bi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIWindowCamera;
import com.velvimex.hw.HD.ui.model.IUIWindowRect;

import java.util.ArrayList;
import java.util.List;

public class BiHotAreaRectView extends View {

	private List<IUIWindowRect> rectList = new ArrayList<IUIWindowRect>();
	private List<IUIWindowCamera> colorList = new ArrayList<IUIWindowCamera>();
	private Bitmap backgroundBitmap;
	/**
	 * Ten ARGB colours, each with alpha 0x7f, so they are about half opaque. They are indexed by
	 * heat level minus one, so valid heat levels run from 1 to 10.
	 */
	private int[] colors = new int[] {0x7f0000ff, 0x7fff0054, 0x7fff00a8,
			0x7fff00ff, 0x7fff8080, 0x7fffff00, 0x7f80ff00, 0x7f00ff00,
			0x7f008080, 0x7fff0000};

	public BiHotAreaRectView(Context context) {
		super(context);
	}

	public BiHotAreaRectView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public BiHotAreaRectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.TRANSPARENT);
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		// The bitmap gives the scale base, and without it or either list the view stays blank.
		if (backgroundBitmap == null || rectList.size() == 0
				|| colorList.size() == 0) {
			return;
		}
		float bitmapWidth = backgroundBitmap.getWidth();
		float bitmapHeight = backgroundBitmap.getHeight();
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < rectList.size(); i++) {
			paint.setColor(Color.TRANSPARENT);

			// a rect takes the colour of the window showing the same camera
			for (int j = 0; j < colorList.size(); j++) {
				IUICamera rectCamera = rectList.get(i).getAreaCamera();
				IUICamera heatCamera = colorList.get(j).getAreaCamera();
				if (rectCamera.getIdentifer().equals(heatCamera.getIdentifer())) {
					int colorIndex = colorList.get(j).getHeatLevel() - 1;
					paint.setColor(colors[colorIndex]);

				}
			}

			Path path = new Path();
			// Rectangles are stored by centre and size in bitmap pixels. Example: with a view 800
			// wide and a bitmap 400 wide the scale is 2, so centreX 100 and width 50 become 200
			// and 100. That gives left 150 and right 250.
			float left = (viewWidth / bitmapWidth * rectList.get(i).getCenterX());
			float top = (viewHeight / bitmapHeight * rectList.get(i).getCenterY());
			float width = (viewWidth / bitmapWidth * rectList.get(i)
					.getAreaWidth());
			float height = (viewHeight / bitmapHeight * rectList.get(i)
					.getAreaHeight());

			float left1 = left - width / 2.0F;
			float top1 = top - height / 2.0F;
			float right = left1 + width;
			float bottom = top1 + height;

			path.moveTo(left1, top1);
			path.lineTo(left1, bottom);
			path.lineTo(right, bottom);
			path.lineTo(right, top1);
			path.close();
			canvas.drawPath(path, paint);

		}

	}

	/**
	 * The list is kept by reference, so later changes to it show up on the next draw.
	 */
	public void setColorList(List<IUIWindowCamera> colorList) {
		this.colorList = colorList;
		invalidate();
	}

	/**
	 * Rectangles and bitmap are set together because the rectangle coordinates are measured
	 * against that bitmap's size.
	 */
	public void setRectList(List<IUIWindowRect> rects, Bitmap bitmap) {
		this.rectList = rects;
		backgroundBitmap = bitmap;
		invalidate();
	}
}
