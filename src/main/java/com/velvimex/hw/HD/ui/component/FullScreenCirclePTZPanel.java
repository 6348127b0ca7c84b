/*
 * Joystick-style PTZ control: a ViewGroup whose only child is a control image centred in the
 * panel. Unlocked, a press that starts on the image and drags moves the image toward the finger,
 * kept within a ptz_radius circle. Each drag step stores a distance (rad) and an angle (tempRad)
 * for getRad/getTempRad and tells the DragStateListener. A quick tap toggles a locked mode,
 * reported through PtzControlListener, in which vertical drags move the image and send zoom
 * commands. dispatchTouchEvent sets the gesture flags that onTouchEvent acts on, and onLayout must
 * have built touchRect before the first touch.
 */
package com.velvimex.hw.HD.ui.component;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.LiveViewConstant;

public class FullScreenCirclePTZPanel extends ViewGroup {
    /**
     * Sizes and positions filled by onLayout and getViewMeasure. Everything below depends on them.
     */
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int buttonWidth;
    private int buttonHeight;
    private int layoutTop;
    private int layoutBottom;
    private ImageView controlImage;

    /**
     * Raw coordinates used only for the 5 px movement test. onTouchEvent moves them to the latest
     * MOVE point after each step.
     */
    private float downRawX;
    private float downRawY;

    private float moveRawX;
    private float moveRawY;

    /**
     * Local coordinates of DOWN, used for the touchRect hit test, the tap tolerance and the zoom
     * offset.
     */
    private float downX;
    private float downY;

    /**
     * The image's Y at DOWN, which is the baseline for zoomByOffset.
     */
    private float downImageY;

    /**
     * The image's original laid-out bounds. It is built in onLayout and never follows the image
     * when it moves.
     */
    private Rect touchRect;
    /**
     * pressed means DOWN hit the rect while unlocked. inLockedTouch means the same while locked.
     * clicked means the last UP was a quick tap, and moved means the finger travelled more than 5
     * px.
     */
    private boolean pressed = false;
    private boolean inLockedTouch = false;
    private boolean clicked = false;
    private boolean locked = false;
    private boolean moved = false;

    private DragStateListener dragListener;
    private PtzControlListener ptzListener;

    public interface DragStateListener {
        public void onDragMove();

        public void onDragRelease();
    }

    /**
     * Each constructor adds the control image at once, so it is always the only child.
     */
    public FullScreenCirclePTZPanel(Context context) {
        super(context);
        initView(context);
    }

    public FullScreenCirclePTZPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public FullScreenCirclePTZPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Keeps the offset between finger and image from DOWN so the image does not jump, then clamps
     * Y between 10 and twice the start. Example: downImageY 200 and downY 230 with eventY 180
     * gives 150, above the start, so Up is sent. eventY 500 gives 470, clamped to 400, so Down is
     * sent.
     */
    private void zoomByOffset(float eventY) {
        int maxY = (int) downImageY * 2;
        float newY = eventY - (downY - downImageY);

        if (newY > maxY) {
            newY = maxY;
        } else if (newY < 10) {
            newY = 10;
        }

        if (newY > downImageY) {
            ptzListener.onZoomChange(LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Down);
        } else {
            ptzListener.onZoomChange(LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Up);
        }

        controlImage.setY(newY);

        invalidate();
    }

    private void initView(Context context) {
        controlImage = new ImageView(context);
        controlImage.setImageResource(R.mipmap.fullscreen_ptz_control_btn);

        setViewsLayout(controlImage);
        controlImage.setVisibility(View.VISIBLE);
    }

    /**
     * Centres the image horizontally and uses the vertical bounds from onLayout.
     */
    private void layoutImage() {
        controlImage.layout(centerX - buttonWidth / 2, layoutTop, centerX + buttonWidth / 2, layoutBottom);
    }

    /**
     * Distance and angle from the last drag step. Resetting the image leaves them at their last
     * values.
     */
    private double rad;
    double tempRad;

    /**
     * Undoes the drag offset by returning X to the horizontal centre and Y to the image's layout
     * top, since buttonHeight/2 - buttonHeight/2 is 0.
     */
    private void resetImagePosition() {
        controlImage.setX(viewWidth / 2 - buttonWidth / 2);

        controlImage.setY(controlImage.getTop() + buttonHeight / 2 - buttonHeight / 2);

        invalidate();
    }

    /**
     * Outside ptz_radius, the finger point is scaled back onto the circle around the image's
     * layout centre. Example: centre (300,300), radius 100 and finger (500,300) give distance 200,
     * so the image is centred on (400,300) and rad becomes 100.
     */
    private void moveImageTo(float eventX, float eventY) {
        int buttonRadius = buttonWidth >> 1;
        float x = eventX;
        float y = eventY;
        int d = (int) getResources().getDimension(R.dimen.ptz_radius);

        //判断是否超出边界
        double distance = Math.sqrt(squareDistance(x - centerX, y - (controlImage.getTop() + buttonWidth / 2)));
        if (distance > d) {
            float x1 = (float) (d / Math.sqrt(squareDistance(x - centerX, y - (controlImage.getTop() + buttonRadius))) * (x - centerX) + centerX);
            float y1 = (float) (d / Math.sqrt(squareDistance(x - centerX, y - (controlImage.getTop() + buttonRadius))) * (y - (controlImage.getTop() + buttonRadius)) + controlImage.getTop() + buttonRadius);


            // The angle runs from the clamped point out to the finger.
            tempRad = calcAngle(x1, y1, x, y);
            System.out.println(tempRad);
            rad = Math.sqrt(squareDistance((x1 - centerX), (y1 - (buttonRadius + controlImage.getTop()))));

            controlImage.setX((int) x1 - controlImage.getWidth() / 2);
            controlImage.setY((int) y1 - controlImage.getHeight() / 2);
        } else {
            // Inside the circle, the distance and angle are measured against the reference point
            // used by distanceFromCenter.
            tempRad = calcAngleToCenter(x, y);
            rad = distanceFromCenter(x, y);

            controlImage.setX((int) x - controlImage.getWidth() / 2);
            controlImage.setY((int) y - controlImage.getHeight() / 2);
        }

        invalidate();
    }

    private float squareDistance(float l, float y) {
        return l * l + y * y;
    }

    /**
     * Measures the image at its natural size. The panel's own measure pass does not measure its
     * child, so without this the sizes would be 0.
     */
    private void getViewMeasure() {
        controlImage.measure(MeasureSpec.makeMeasureSpec(0
                , MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        buttonWidth = controlImage.getMeasuredWidth();
        buttonHeight = controlImage.getMeasuredHeight();
    }

    private void setViewsLayout(ImageView view) {
        view.setScaleType(ImageView.ScaleType.CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view);
    }

    /**
     * Euclidean distance from (l,t) to a reference point. That point is the image's centred left
     * plus ptz_width horizontally, and its layout top plus ptz_height vertically.
     */
    public double distanceFromCenter(float l, float t) {
        float x = viewWidth / 2 - buttonWidth / 2 + (int) getResources().getDimension(R.dimen.ptz_width);
        float y = controlImage.getTop() + buttonHeight / 2 - buttonHeight / 2 + (int) getResources().getDimension(R.dimen.ptz_height);
        double a = Math.pow(l - x, 2);
        double b = Math.pow(t - y, 2);
        double c = a + b;
        return (float) Math.sqrt(c);
    }

    /**
     * acos gives 0..π. The sign is flipped when the touch is above the reference, so points above
     * come out negative.
     */
    public double calcAngleToCenter(float l, float t) {
        float x = viewWidth / 2 - buttonWidth / 2 + (int) getResources().getDimension(R.dimen.ptz_width);
        float y = controlImage.getTop() + buttonHeight / 2 - buttonHeight / 2 + (int) getResources().getDimension(R.dimen.ptz_height);
        float angleY = controlImage.getTop() + buttonHeight / 2 - buttonHeight / 2 + (int) getResources().getDimension(R.dimen.ptz_height);

        float c = (float) Math.sqrt(Math.pow(l - x, 2) + Math.pow(t - angleY, 2));
        float angle = (float) (Math.acos((l - x) / c));
        if (t < y) {
            angle = -angle;//解决角度为负的问题时
        }

        return angle;
    }


    /**
     * Angle of the vector from (x1,y1) to (x2,y2). Example: (0,0) to (0,10) gives acos(0) = π/2,
     * which stays positive because y2 is below y1 on screen. Identical points give 0/0, which is
     * NaN.
     */
    public double calcAngle(float x1, float y1, float x2, float y2) {

        float a = x2 - x1;
        float b = y1 - y2;

        float c = (float) Math.sqrt(Math.pow(a, 2) + Math.pow(b, 2));
        float angle = (float) (Math.acos(a / c));
        if (y2 < y1) {
            angle = -angle;//解决角度为负的问题时
        }

        return angle;
    }

    /**
     * Lets callers leave locked mode. The listener is told before the flag clears.
     */
    public void unlock() {
        ptzListener.onPtzUnlock();
        locked = false;
    }

    /**
     * DOWN records coordinates and chooses the mode from locked. UP and CANCEL do the release work
     * here as well, in case onTouchEvent does not see them. Returns true to keep the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downX = ev.getX();
                downY = ev.getY();
                downImageY = controlImage.getY();

                clicked = false;
                if (!locked) {
                    int currentX = (int) downX;
                    int currentY = (int) downY;
                    if (touchRect.contains(currentX, currentY)) {
                        pressed = true;
                        onAnimationEnd();
                    }
                } else {
                    int currentX = (int) downX;
                    int currentY = (int) downY;
                    if (touchRect.contains(currentX, currentY)) {
                        inLockedTouch = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float upX = ev.getX();
                float upY = ev.getY();
                // Exceptions from the listeners are caught, so the tap test and the flag resets
                // below still run.
                try {
                    dragListener.onDragRelease();
                    pressed = false;
                    resetImagePosition();
                    ptzListener.onZoomChange(LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Stop);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: UP 120 ms after DOWN, 3 px away and inside the rect, counts as a tap.
                // 300 ms or 6 px does not.
                if (touchRect.contains((int) upX, (int) upY)) {
                    if (ev.getEventTime() - ev.getDownTime() < 250
                            && Math.abs(upX - downX) < 5
                            && Math.abs(upY - downY) < 5) {
                        clicked = true;
                    } else {
                        clicked = false;
                    }
                }
                moved = false;
                inLockedTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveRawX = ev.getRawX();
                moveRawY = ev.getRawY();
                // Once the finger is more than 5 px from the last reference point, moved stays
                // true until UP.
                if (Math.abs(moveRawX - downRawX) > 5 || Math.abs(moveRawY - downRawY) > 5)
                    moved = true;
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    public double getRad() {
        return rad;
    }

    public double getTempRad() {
        return tempRad;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Runs only when the bounds change. Example: a 400x400 panel with a 100x100 image gives a
     * layoutTop of 150 and a touchRect of (150,150,250,250).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed) {
            viewWidth = r - l;
            viewHeight = b - t;
            centerX = viewWidth >> 1;
            getViewMeasure();
            layoutTop = viewHeight / 2 - (buttonHeight >> 1);
            layoutBottom = viewHeight / 2 + (buttonHeight >> 1);

            layoutImage();

            touchRect = new Rect(viewWidth / 2 - buttonWidth / 2, layoutTop, viewWidth / 2 + buttonWidth / 2, layoutBottom);
        }
    }

    /**
     * DOWN returns true so the rest of the gesture arrives. An UP after a tap toggles locked. MOVE
     * drags while unlocked or zooms while locked, and only after real movement.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                if (clicked && !locked) {
                    ptzListener.onPtzLock();
                    locked = true;
                } else if (clicked && locked) {
                    ptzListener.onPtzUnlock();
                    locked = false;
                }
                pressed = false;
                resetImagePosition();
                dragListener.onDragRelease();
                ptzListener.onZoomChange(LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Stop);
                break;
            case MotionEvent.ACTION_CANCEL: {
                pressed = false;
                resetImagePosition();
            }
            break;
            case MotionEvent.ACTION_MOVE:
                if (pressed && !locked && moved && !clicked) {
                    moveImageTo(event.getX(), event.getY());
                    dragListener.onDragMove();
                } else if (locked && moved && inLockedTouch) {
                    zoomByOffset(event.getY());
                }
                // Moves the reference point forward so the 5 px test measures from the latest
                // MOVE.
                downRawX = moveRawX;
                downRawY = moveRawY;
                break;
        }

        // Claims the event while a drag press is active and otherwise defers to ViewGroup.
        return pressed || super.onTouchEvent(event);
    }

    /**
     * Two setListener overloads, chosen by the listener type passed in.
     */
    public void setListener(DragStateListener listener) {
        dragListener = listener;
    }

    public void setListener(PtzControlListener listener) {
        ptzListener = listener;
    }

    public interface PtzControlListener {
        public void onPtzUnlock();

        public void onPtzLock();

        /**
         * 设置云台Zoom级别
         */
        public void onZoomChange(LiveViewConstant.PTZ_Zoom level);
    }
}
