/*
 * Draws a two-state switch from three bitmaps, keeping its own checked flag alongside CheckBox's.
 * A drag moves the thumb within the background. A short tap or the end of a drag starts an
 * animation that steps the thumb every 16 ms through a Handler until it reaches an end, then sets
 * the state and notifies the listener 10 ms later. setChecked and setCheckedWithoutListener jump
 * straight to the matching end without notifying, while toggle and the animation go through
 * setCheckedWithListener.
 */
package com.velvimex.hw.HD.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velvimex.hw.HD.R;

@SuppressLint("DrawAllocation")
public class SlideSwitch extends CheckBox {
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private boolean notifyingListener;
	/**
	 * Held here rather than in CheckBox: isChecked returns this field, and setCheckedWithListener
	 * updates only it.
	 */
	private boolean checked;

	private float thumbX;
	private float startThumbX;
	private float minThumbX;
	private float maxThumbX;
	private float thumbWidth;
	private RectF bgRect;

	private Bitmap bgBitmap;
	private Bitmap thumbBitmap;
	private Bitmap pressedThumbBitmap;
	private Bitmap currentThumbBitmap;

	private float bgWidth;
	private float bgHeight;

	private Paint paint;

	private float touchDownX;
	private float touchDownY;
	private int touchSlop;
	private int pressTimeout;
	private ClickRunnable clickAction;
	private Handler handler;

	/**
	 * Whether the thumb has been dragged past the middle.
	 */
	private boolean willBeChecked;
	/**
	 * The current position of the thumb during its animation.
	 */
	private float animPosition;
	/**
	 * The change in position in pixels per 100ms.
	 */
	private float animSpeed;
	private boolean animating;
	/**
	 * The magnitude of the animation speed in pixels.
	 */
	private float animStepPx;

	/**
	 * Converted to pixels in initView; at density 2 this is 192 px of travel per 100 ms.
	 */
	private final float animDistanceDp = 96;

	public SlideSwitch(Context context) {
		this(context, null);
	}

	public SlideSwitch(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.checkboxStyle);
	}

	public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Messages with what 1000 carry a Runnable to run; postToHandler uses this to replay
		// AnimationRunnable on each frame.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					if (msg.obj != null) {
						((Runnable) msg.obj).run();
					}
					break;
				default:
					break;
				}
			}
		};

		initView(context, attrs);
	}

	private void stopAnimation() {
		animating = false;
	}

	private void initView(Context context, AttributeSet atts) {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		Resources r = context.getResources();
		// A touch shorter than this that also stays inside the touch slop counts as a tap in
		// onTouchEvent.
		pressTimeout = ViewConfiguration.getPressedStateDuration()
				+ ViewConfiguration.getTapTimeout();
		final ViewConfiguration configuration = ViewConfiguration.get(context);

		touchSlop = configuration.getScaledTouchSlop();
		bgBitmap = BitmapFactory.decodeResource(r, R.mipmap.video_switch_bg);
		thumbBitmap = BitmapFactory.decodeResource(r, R.mipmap.video_switch_btn);
		pressedThumbBitmap = BitmapFactory.decodeResource(r,
				R.mipmap.video_switch_btn_sel);
		currentThumbBitmap = thumbBitmap;

		bgWidth = bgBitmap.getWidth();
		bgHeight = bgBitmap.getHeight();
		thumbWidth = thumbBitmap.getWidth();

		minThumbX = 0;
		// maximum position of the thumb image
		maxThumbX = bgWidth - thumbWidth;
		// checked may already be set by the superclass constructor, so the thumb starts at the matching end.
		thumbX = checked ? maxThumbX : minThumbX;

		// The +0.5 before the int cast rounds to the nearest whole pixel.
		animStepPx = (int) (animDistanceDp * r.getDisplayMetrics().density + 0.5f);
		bgRect = new RectF(0, 0, bgWidth, bgHeight);
	}

	/**
	 * Starts an animation to the new checked state.
	 * 
	 * @param newCheckedState
	 *            The new checked state.
	 */
	private void startAnimation(boolean newCheckedState) {
		animating = true;

		// Positive speed moves the thumb toward maxThumbX (checked), negative toward minThumbX.
		animSpeed = newCheckedState ? animStepPx : -animStepPx;
		animPosition = thumbX;
		// The first step runs at once; later steps follow through postToHandler.
		new AnimationRunnable().run();
	}

	/**
	 * Moves the thumb by one frame using {@link #animSpeed}. Stops the
	 * animation and updates the checked state if the thumb has reached the
	 * beginning/end.
	 */
	private void animateStep() {
		// Each step covers 16 ms of the per-100 ms speed: at 192 px that is 30.72 px, so a 60 px
		// track takes two steps. The position is clamped to whichever end it reaches, and the
		// state change is deferred 10 ms by setCheckedDelayed.
		animPosition += animSpeed * 16 / 100;
		if (animPosition <= minThumbX) {
			stopAnimation();
			animPosition = minThumbX;
			setCheckedDelayed(false);
		} else if (animPosition >= maxThumbX) {
			stopAnimation();
			animPosition = maxThumbX;
			setCheckedDelayed(true);
		}
		thumbX = animPosition;
		invalidate();
	}

	private void setCheckedDelayed(final boolean newCheckedState) {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				setCheckedWithListener(newCheckedState);
			}
		}, 10);
	}

	/**
	 * A specialized runnable for the duties of a 'checked' property animation.
	 */
	private final class AnimationRunnable implements Runnable {

		@Override
		public void run() {
			// Checking animating before each step lets stopAnimation end the loop, since no
			// further message is posted once it is false.
			if (animating) {
				animateStep();
				postToHandler(this);
			}
		}
	}

	public void postToHandler(Runnable r) {
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = r;
		handler.sendMessageDelayed(msg, 16);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean newState) {
		super.setChecked(newState);
		setCheckedWithoutListener(newState);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.drawBitmap(bgBitmap, 0, 0, paint);
		canvas.drawBitmap(currentThumbBitmap, thumbX, 0, paint);
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Size is fixed to the background bitmap, whatever the parent offers.
		setMeasuredDimension((int) bgWidth, (int) bgHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		final float y = event.getY();
		float dx = Math.abs(x - touchDownX);
		float dy = Math.abs(y - touchDownY);
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			ViewParent parent = getParent();
			if (parent != null) {
				// Stops a scrolling parent from taking over a horizontal drag of the thumb.
				parent.requestDisallowInterceptTouchEvent(true);
			}
			touchDownX = x;
			touchDownY = y;

			currentThumbBitmap = pressedThumbBitmap;
			// Dragging starts from the end matching the committed state, not from where an
			// animation left the thumb.
			startThumbX = checked ? maxThumbX : minThumbX;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			thumbX = startThumbX + event.getX() - touchDownX;
			if (thumbX >= maxThumbX) {
				thumbX = maxThumbX;
			}
			if (thumbX <= minThumbX) {
				thumbX = minThumbX;
			}
			// True once the thumb's centre passes the background's centre; with a 120 px
			// background and a 60 px thumb that is x > 30.
			willBeChecked = thumbX > (bgWidth / 2 - thumbWidth / 2);
			break;
		}
		case MotionEvent.ACTION_UP: {
			currentThumbBitmap = thumbBitmap;

			long time = event.getEventTime() - event.getDownTime();
			// A tap must stay within the touch slop on both axes and end before pressTimeout;
			// anything else counts as a drag and animates toward the side it was released nearer.
			// If posting the click fails, it runs directly.
			if (dy < touchSlop && dx < touchSlop && time < pressTimeout) {
				if (clickAction == null) {
					clickAction = new ClickRunnable();
				}
				if (!post(clickAction)) {
					performClick();
				}
			} else {
				startAnimation(willBeChecked);
			}
			break;
		}
		default:
			break;
		}
		invalidate();
		// Events are reported as consumed only while the view is enabled.
		return isEnabled();
	}

	@Override
	public boolean performClick() {
		// The state flips only when the animation reaches an end, not here.
		startAnimation(!checked);
		return true;
	}

	/**
	 * Performs {@link #performClick()} if a {@link ClickRunnable} is instanced.
	 * 
	 * @see #onTouchEvent
	 */
	private class ClickRunnable implements Runnable {

		@Override
		public void run() {
			performClick();
		}
	}

	public void setCheckedWithListener(boolean newState) {
		if (checked != newState) {
			checked = newState;
			thumbX = checked ? maxThumbX : minThumbX;
			invalidate();

			// Guards against re-entry: if the listener changes the state again, that change
			// applies without a nested notification.
			if (!notifyingListener) {
				notifyingListener = true;
				if (checkedChangeListener != null) {
					checkedChangeListener.onCheckedChanged(this, checked);
				}
				notifyingListener = false;
			}
		}
	}

	public void setCheckedWithoutListener(boolean newState) {
		if (checked != newState) {
			checked = newState;
			thumbX = checked ? maxThumbX : minThumbX;
			invalidate();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
	}

	public void setOnSwitchChangedListener(
			CompoundButton.OnCheckedChangeListener listener) {
		checkedChangeListener = listener;
	}

	@Override
	public void toggle() {
		// Changes state at once, with no animation, and notifies the listener.
		setCheckedWithListener(!checked);
	}
}
