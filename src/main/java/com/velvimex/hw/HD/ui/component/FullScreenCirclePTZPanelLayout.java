/*
 * A floating panel that the user can press and hold for 500 ms and then drag around inside its
 * parent. dispatchTouchEvent runs a long-press timer on every gesture and cancels it if the finger
 * moves more than 15 px. When the timer fires, it sets longPressed and plays the enlarge-and-fade
 * animation. From then on onInterceptTouchEvent takes the rest of the gesture away from the child
 * views, and onTouchEvent moves panelLayout by each move's delta, clamped to the parent's bounds.
 * Releasing the finger reverses the animation and clears the flag.
 */
package com.velvimex.hw.HD.ui.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;

public class FullScreenCirclePTZPanelLayout extends RelativeLayout {
	private RelativeLayout panelLayout;
	private FullScreenCirclePTZPanel ptzPanel;
	private ImageView zoomBar;
	private ImageView bannedButton;
	/**
	 * Raw screen coordinates of the reference point. They are set on press and, during a drag,
	 * moved forward to each move point, so every move applies only the distance since the previous
	 * event.
	 */
	private float downX;
	private float downY;
	private Handler handler = new Handler();
	private float moveX;
	private float moveY;
	/**
	 * Set only by longPressRunnable and cleared on every ACTION_UP. It decides both interception
	 * and whether moves drag the panel.
	 */
	private boolean longPressed;
	private PanelListener listener;

	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			LogUtil.logVerbose("mLongPressedRunnable", "============触发长按事件=========");
			longPressed = true;
			scaleUp();
		}
	};

	public FullScreenCirclePTZPanelLayout(Context context) {
		super(context);
	}

	public FullScreenCirclePTZPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenCirclePTZPanelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Runs from onFinishInflate, so these lookups succeed only once the child views exist, and
	 * setPTZEnable depends on that having happened.
	 */
	private void initViews() {
		panelLayout = (RelativeLayout) findViewById(R.id.full_screen_ptz_panel_layout);
		ptzPanel = (FullScreenCirclePTZPanel) findViewById(R.id.full_screen_ptz_panel);
		bannedButton = (ImageView) findViewById(R.id.full_screen_ptz_banned_btn);
		zoomBar = (ImageView) findViewById(R.id.ptz_zoom_bar);
		// The empty listener makes the button clickable, so taps that land on it are consumed
		// instead of reaching the views under it.
		bannedButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只拦截点击，不做处理
			}
		});
	}

	/**
	 * The animation plays on this view over 100 ms. scaleDown starts from exactly 1.1 and 0.5, so
	 * it matches only a prior scaleUp.
	 */
	private void scaleUp() {
		LogUtil.logVerbose("scaleBigger", "============scaleBigger=========");
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.1f);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.1f);
		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.5f);
		AnimatorSet animatorSet  =new AnimatorSet();
		animatorSet.setDuration(100);
		animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
		animatorSet.start();
	}

	private void scaleDown() {
		LogUtil.logVerbose("scaleNormal", "============scaleNormal=========");
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1.1f, 1.0f);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1.1f, 1.0f);
		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1.0f);
		AnimatorSet animatorSet  =new AnimatorSet();
		animatorSet.setDuration(100);
		animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
		animatorSet.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.logVerbose("Layout", "dispatchTouchEvent-----------ACTION_DOWN");
			downX = ev.getRawX();
			downY = ev.getRawY();
			// If no cancelling move or release arrives within 500 ms, the runnable fires on this
			// handler's thread and starts drag mode.
			handler.postDelayed(longPressRunnable, 500);
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.logVerbose("Layout", "dispatchTouchEvent-----------ACTION_MOVE");
			moveX = ev.getRawX();
			moveY = ev.getRawY();
			// XXX:如果滑动超过一个阈值就说明不是长按触发事件，不处理
			if (Math.abs(moveX - downX) > 15 || Math.abs(moveY - downY) > 15) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Cancelling here means a tap shorter than 500 ms never triggers a long press, and a
			// long press that has already fired is undone visually.
			handler.removeCallbacks(longPressRunnable);
			if (longPressed) {
				scaleDown();
			}
			longPressed = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once the long press fires, returning true stops the child views from receiving the
		// gesture and sends its remaining events to onTouchEvent.
		if (longPressed) {
			LogUtil.logVerbose("mIsLongClick", " ------------Layout---------" +
					longPressed);
			return true;
		} else {
			LogUtil.logVerbose("onInterceptTouchEvent", " ---------------------");
			return super.onInterceptTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (longPressed) {
				float layoutWidth = ((View) panelLayout.getParent()).getMeasuredWidth();
				float layoutHeight = ((View) panelLayout.getParent()).getMeasuredHeight();
				float translationX = this.getX();
				// For example, with getX() = 100, downX = 200 and moveX = 230, the new X is 130.
				// With a parent 800 wide and this view 300 wide, X is kept between 0 and 500.
				float panelLayoutX = moveX - downX + translationX;
				float translationY = this.getY();
				float panelLayoutY = translationY + (moveY - downY);
				if (panelLayoutX <= 0) {
					panelLayoutX = 0;
				} else if (panelLayoutX >= (layoutWidth - this.getWidth())) {
					panelLayoutX = layoutWidth - this.getWidth();
				}
				if (panelLayoutY <= 0) {
					panelLayoutY = 0;
				} else if (panelLayoutY >= (layoutHeight - this.getHeight())) {
					panelLayoutY = layoutHeight - this.getHeight();
				}
				// 通知监听者面板正在被拖动
				listener.onDrag();
				panelLayout.setX(panelLayoutX);
				panelLayout.setY(panelLayoutY);
				// Moving the reference point forward keeps the next move relative, so the panel
				// follows the finger without jumping ahead.
				downX = moveX;
				downY = moveY;
			}
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.logVerbose("PTZLAYOUT", "================ACTION_UP=====================");
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setListener(PanelListener listener) {
		this.listener = listener;
	}

	public interface PanelListener {
		void onDrag();
	}

	public void setPTZEnable(boolean isEnable) {
		// unlock is called on every call, whichever way isEnable is set. A disabled state only
		// makes the banned button visible.
		ptzPanel.unlock();
		if (isEnable) {
			bannedButton.setVisibility(View.GONE);
		} else {
			bannedButton.setVisibility(View.VISIBLE);
		}
	}

}
