/*
 * Implements a draggable control button: a ViewGroup holding one ImageView, sized and centred
 * during layout from a bitmap scaled by the ratio of the view to a reference panel size. A DOWN on
 * the button's resting bounds is intercepted. After that each MOVE moves the button toward the
 * finger within a circle of scaled radius, stores the drag's angle and distance, and reports a
 * running move count to the PtzControlListener. An UP or CANCEL reports the release, puts the
 * button back and resets the count. setListener must be called and a layout pass must have run
 * before touches arrive, since the listener and the hit rectangle are used without null checks.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;

public class PtzCircleView extends ViewGroup {
    /**
     * onPtzMoved receives the number of MOVE events in the current drag, starting at 1;
     * onPtzReleased fires on UP or CANCEL.
     */
    public interface PtzControlListener {
        public void onPtzMoved(int moveCount);
        
        public void onPtzReleased();
    }

    private ImageView ptzButton;
    
    /**
     * True from a DOWN on the button until release; onTouchEvent returns it so the view keeps the
     * gesture.
     */
    private boolean pressed = false;
    
    private int buttonWidth;
    
    private int buttonHeight;
    
    private int viewWidth;
    
    private int viewHeight;
    
    /**
     * Horizontal centre of the view, which is also the button's horizontal centre at rest.
     */
    private int centerX;
    
    private int layoutTop;
    
    private int layoutBottom;
    
    private PtzControlListener controlListener;
    
    /**
     * Resting bounds of the button, rebuilt whenever layout changes. The button has been put back
     * there by the time a new DOWN arrives, because every UP or CANCEL dispatched here resets it.
     */
    private Rect hitRect;
    
    /**
     * Drag distance: about the radius when the finger is outside the circle, otherwise the
     * distanceToCenter result.
     */
    private double rad;
    
    /**
     * Drag direction in radians, from -pi to pi, negative when the finger is above the reference
     * point.
     */
    private double tempRad;
    
    /**
     * View width divided by the reference panel width; it also scales the drag radius.
     */
    private float scale;

    private int radius;

    public PtzCircleView(Context context) {
        super(context);
        initView(context);
    }
    public PtzCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    public PtzCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    /**
     * Number of MOVE events since the last release.
     */
    private int moveCount = 0;
    /**
     * Returns the angle of the vector from (x1,y1) to (x2,y2) against the positive x axis, as acos
     * of its x part over its length, negated when the end point lies above the start, that is, at
     * a smaller screen y. Example: (0,0) to (0,5) gives pi/2 and (0,0) to (0,-5) gives -pi/2.
     * Equal points give 0/0, so the result is NaN.
     */
    private double angleBetween(float x1, float y1, float x2, float y2) {
        double res = 0l;
        float a = x2 - x1;
        float b = y1 - y2;
        float c = (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
        float rad = (float) Math.acos(a / c);
        if (y2 < y1) {
            res = -rad;
        } else {
            res = rad;
        }
        return res;
    }
    
    private void layoutButton() {
        ptzButton.layout(centerX - buttonWidth / 2, layoutTop,
                         centerX + buttonWidth / 2, layoutBottom);
    }

    private void initView(Context context) {
        ptzButton = new ImageView(context);
        
    }
    
    /**
     * Puts the button back with setX and setY; the vertical terms cancel and leave the button's
     * layout top.
     */
    private void resetButtonPosition() {
        ptzButton.setX((viewWidth / 2) - (buttonWidth / 2));
        ptzButton.setY((ptzButton.getTop() + (buttonHeight / 2)) - (buttonHeight / 2));
        invalidate();
    }
    
    /**
     * Moves the button so its centre follows the finger, measured from (centerX, button top + half
     * the button width). A finger farther away than the scaled radius is projected onto the circle
     * along the same direction: radius 100, centre (200,200) and finger (400,200) give (300,200).
     * In that case the angle comes from angleBetween and rad is the projected point's distance to
     * the centre, about the radius; inside the circle, computeRad and distanceToCenter supply
     * them.
     */
    private void moveButton(float x, float y) {
        float dx, dy;
        int mh = buttonWidth >> 1;

        // Recomputed on each move from the dimension resource times the layout scale.
        radius = (int) (getResources().getDimension(R.dimen.ptz_radius) * scale);
        // 手指按的位置到摇杆中心距离
        if (Math.sqrt(squaredDistance(x - centerX,
                                      y - (ptzButton.getTop() + buttonWidth / 2))) > radius) {

            dx = (float) ((radius / Math.sqrt(squaredDistance(x - centerX,
                                                              y - (ptzButton.getTop() + mh)))) * (x - centerX)
                 + centerX);
            dy = (float) (radius / Math.sqrt(squaredDistance(x - centerX,
                                                             y - (ptzButton.getTop() + mh))) * (y - (ptzButton.getTop() + mh))
                 + ptzButton.getTop()
                 + mh);
            // 滑动过程中手指位置大于固定圆半径
            tempRad = angleBetween(dx, dy, x, y);
            LogUtil.logInfo("PtzCircleView", "-----------------------------" +dx + "---" +
                    dy + "---" + x + "-----" + y);
            System.out.println(tempRad);
            rad = Math.sqrt(squaredDistance(dx - centerX,
                                            dy - (mh + ptzButton.getTop())));
        } else {
            // 手指位置在固定圆内时，按钮跟着手指位置走
            dx = x;
            dy = y;
            tempRad = computeRad(dx, dy);
            rad = distanceToCenter(x, y);
        }
        // setX and setY change only the translation, so getTop keeps returning the layout top that
        // the calculations above use as the reference.
        ptzButton.setX((int) dx - ptzButton.getWidth() / 2);
        ptzButton.setY((int) dy - ptzButton.getHeight() / 2);
        invalidate();
    }
    
    /**
     * Angle of the touch around an origin offset by the ptz_width and ptz_height dimensions from
     * the button's rest corner, using the same acos and sign rule as angleBetween; a touch exactly
     * at that origin gives NaN.
     */
    private double computeRad(float x, float y) {
        float zero_x = ((viewWidth / 2) - (buttonWidth / 2)) +
                       (int) getResources().getDimension(R.dimen.ptz_width);
        float zero_y = (ptzButton.getTop() + (buttonHeight / 2)) - (buttonHeight / 2) +
                      (int) getResources().getDimension(R.dimen.ptz_height);
        float cZero_y = (ptzButton.getTop() + (buttonHeight / 2)) - (buttonHeight / 2) +
                      (int) getResources().getDimension(R.dimen.ptz_height);
        float a = x - zero_x;
        float b = y - cZero_y;
        float c = (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
        float rad = (float) Math.acos(a / c);
        if (y < zero_y) {
            rad = -rad;
        }
        return rad;
    }
    
    private float squaredDistance(float x, float y) {
        return (x * x) + (y * y);
    }

    /**
     * Measures the button with no constraint, so its size is the scaled bitmap's own size and not
     * the MATCH_PARENT params.
     */
    private void getViewMeasure() {
        ptzButton.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                      MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        buttonWidth = ptzButton.getMeasuredWidth();
        buttonHeight = ptzButton.getMeasuredHeight();
    }
    
    private void setViewsLayout(ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setLayoutParams(new LayoutParams(
                             LayoutParams.MATCH_PARENT,
                             LayoutParams.MATCH_PARENT));
        // 按钮只添加一次，避免重复布局时重复添加
        if (view.getParent() == null) {
            this.addView(view);
        }
    }
    
    /**
     * Straight-line distance from (x,y) to the same offset origin that computeRad uses.
     */
    public double distanceToCenter(float x, float y) {
        float zero_x = ((viewWidth / 2) - (buttonWidth / 2)) +
                (int) getResources().getDimension(R.dimen.ptz_width);
        float zero_y = (ptzButton.getTop() + (buttonHeight / 2)) - (buttonHeight / 2) +
                (int) getResources().getDimension(R.dimen.ptz_height);
        double a = Math.pow((x - zero_x), 2);
        double b = Math.pow((y - zero_y), 2);
        float distance = (float)Math.sqrt(a + b);
        LogUtil.logInfo("PtzCircleView", "---" + distance);
        return distance;
    }

    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			controlListener.onPtzReleased();
			resetButtonPosition();
			moveCount = 0;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}
    public double getRad() {
        return rad;
    }
    
    public int getRadius(){
        return radius;
    }
    
    public double getTempRad() {
        return tempRad;
    }
    
    /**
     * Intercepts only a DOWN inside the button's resting bounds; that marks the press and sends
     * the rest of the gesture to onTouchEvent. A DOWN anywhere else falls through to the default
     * case and takes the base decision.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {		
		int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();
        boolean isIntercepted = true;

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // 判断按钮是否被选中
            if (hitRect.contains((int) x, (int) y)) {
                // 手指按
                pressed = true;
                onAnimationEnd();
                break;
            }
            // 未按中按钮时交给父类处理
        default:
        	isIntercepted = super.onInterceptTouchEvent(ev);
            break;
        }
        return isIntercepted;
    }

    /**
     * Does nothing unless size or position changed. Example: a view 300 wide against a reference
     * panel 200 wide gives scale 1.5, so the bitmap width and the drag radius both grow by half;
     * the height gets its own factor.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            Matrix matrix = new Matrix();
            Resources res = getContext().getResources();
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.mipmap.ptz_control_btn);

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            viewWidth = r - l;
            viewHeight = b - t;
            int ptzWidth = (int) getResources().getDimension(R.dimen.ptz_panel_common_w);
            int ptzheight = (int) getResources().getDimension(R.dimen.ptz_panel_common_height);
            scale = (float) viewWidth / ptzWidth;
            float scaleHeight = (float) viewHeight / ptzheight;
            matrix.postScale(scale, scaleHeight);
            LogUtil.logInfo("PtzCircleView", "----------------" + bitmap.getWidth() + "-------------" + width);
            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            ptzButton.setImageBitmap(newBitmap);
            setViewsLayout(ptzButton);
            ptzButton.setVisibility(View.VISIBLE);
            // The button is measured after the scaled bitmap is set, so buttonWidth and
            // buttonHeight match what is drawn, and the vertical bounds centre it in the view.
            centerX = viewWidth >> 1; // 左右中线
            // 顶部和底部
            getViewMeasure();
            layoutTop = viewHeight / 2 - (buttonHeight >> 1);
            layoutBottom = viewHeight / 2 + (buttonHeight >> 1);
            layoutButton();
			this.hitRect = new Rect(
					(viewWidth / 2) - (buttonWidth / 2), // 左
	                layoutTop, // 上
	                (viewWidth / 2) + (buttonWidth / 2), // 右
	                layoutBottom // 下
	                );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getX();
        float y = ev.getY();

        // Exceptions from moving the button or from the listener are printed and swallowed, so the
        // method still returns a result.
        try {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // 手指按一直滑动
                    moveButton(x, y);
                    // The count rises once per MOVE event, not per distance moved, and restarts at
                    // 1 in the next drag.
                    moveCount++;
                    // 执行ptz滑动的moveCount
                    controlListener.onPtzMoved(moveCount);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    // 执行ptz释放
                    controlListener.onPtzReleased();
                    resetButtonPosition();

                    moveCount = 0;
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a DOWN on the button this is true, which keeps later events coming here; once
        // pressed is cleared, the base result decides.
        return pressed || super.onTouchEvent(ev);
    }

    public void setListener(PtzControlListener controlListener) {
        this.controlListener = controlListener;
    }
}
