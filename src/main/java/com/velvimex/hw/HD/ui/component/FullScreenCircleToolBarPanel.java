/*
 * A floating full-screen toolbar that turns button taps into ToolBarActionEnum actions for an
 * ActionListener, and that can be dragged after a 500 ms long press. initViews uses the server's
 * QUALITY_FLUENT support to choose between two sets of view ids. Each set has its own root, main
 * layer, quality layer and buttons, and the "_new" set also has fisheye and talkback buttons. The
 * click handler chooses which id set to match using TALKIE_FISHEYE support. Callers show and read
 * button state through setActionButtonSelected and isActionSelected, and swap between the main and
 * quality layers through showQualityLayer and hideQualityLayer. dispatchTouchEvent and
 * onTouchEvent always return true, so this panel keeps every gesture that reaches it.
 */
package com.velvimex.hw.HD.ui.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;

public class FullScreenCircleToolBarPanel extends RelativeLayout {
	private float downX;
	private float downY;
	private float moveX;
	private float moveY;
	/**
	 * Set when longPressRunnable fires and cleared on ACTION_UP. While it is true, the panel
	 * intercepts the gesture from its buttons and moves rootLayer.
	 */
	private boolean dragging = false;
	private Handler handler = new Handler();
	private ActionListener listener;
	private RelativeLayout rootLayer;
	private RelativeLayout mainLayer;
	private FrameLayout qualityLayer;

	private ImageButton fisheyeButton;
	private ImageButton narrowButton;
	private ImageButton stopAllButton;
	private ImageButton favoriteButton;
	private ImageButton recordButton;
	private ImageButton soundButton;
	private ImageButton qualitySwitchButton;
	private ImageButton enlargeButton;
	private ImageButton captureButton;
	private ImageButton pinButton;
	private ImageButton voiceTalkButton;
	private ImageButton cancelButton;
	private ImageView redIcon;
	private TextView sdButton;
	private TextView fluentButton;
	private TextView hdButton;


	/**
	 * One listener is shared by every button. It identifies the button by view id and forwards the
	 * matching action, so listener must be set before any button can be tapped.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Without TALKIE_FISHEYE only the plain ids are matched, and with it only the "_new"
			// ids are matched. An id from the other set falls to default and does nothing.
			if (!SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
				switch (view.getId()) {
				case R.id.full_screen_live_view_narrow_button:
					listener.onAction(ToolBarActionEnum.NARROW);
					break;

				case R.id.full_screen_live_view_close_all_view_button:
					listener.onAction(ToolBarActionEnum.STOP_ALL);
					break;

				case R.id.full_screen_live_view_favorite_button:
					listener.onAction(ToolBarActionEnum.FAVORITE);
					break;

				case R.id.full_screen_live_view_capture_button:
					listener.onAction(ToolBarActionEnum.CAPTURE_PIC);
					break;

				case R.id.full_screen_live_view_record_button:
					listener.onAction(ToolBarActionEnum.RECORD);
					break;

				case R.id.full_screen_live_view_sound_button:
					listener.onAction(ToolBarActionEnum.SOUND);
					break;

				case R.id.full_screen_live_view_enlarge_button:
					listener.onAction(ToolBarActionEnum.ENLARGE);
					break;

				case R.id.full_screen_live_view_pin_button:
					listener.onAction(ToolBarActionEnum.PIN);
					break;

				case R.id.full_screen_live_view_quality_switch_button:
					listener.onAction(ToolBarActionEnum.QUALITY);
					break;

				case R.id.full_screen_live_view_quality_sd_button:
					listener.onAction(ToolBarActionEnum.SD);
					break;

				case R.id.full_screen_live_view_quality_fluent_button:
					listener.onAction(ToolBarActionEnum.FLUENT);
					break;

				case R.id.full_screen_live_view_quality_hd_button:
					listener.onAction(ToolBarActionEnum.HD);
					break;

				// The quality layer is hidden here, before the listener is told, so the main layer
				// is already back when EXIT_QUALITY is handled.
				case R.id.full_screen_live_view_cancel_button:
					hideQualityLayer();
					listener.onAction(ToolBarActionEnum.EXIT_QUALITY);
					break;
				default:

					break;
				}
			} else {
				switch (view.getId()) {
				case R.id.full_screen_live_view_narrow_button_new:
					listener.onAction(ToolBarActionEnum.NARROW);
					break;

				case R.id.full_screen_live_view_close_all_view_button_new:
					listener.onAction(ToolBarActionEnum.STOP_ALL);
					break;

				case R.id.full_screen_live_view_favorite_button_new:
					listener.onAction(ToolBarActionEnum.FAVORITE);
					break;

				case R.id.full_screen_live_view_capture_button_new:
					listener.onAction(ToolBarActionEnum.CAPTURE_PIC);
					break;

				case R.id.full_screen_live_view_record_button_new:
					listener.onAction(ToolBarActionEnum.RECORD);
					break;

				case R.id.full_screen_live_view_sound_button_new:
					listener.onAction(ToolBarActionEnum.SOUND);
					break;

				case R.id.full_screen_live_view_enlarge_button_new:
					listener.onAction(ToolBarActionEnum.ENLARGE);
					break;

				case R.id.full_screen_live_view_pin_button_new:
					listener.onAction(ToolBarActionEnum.PIN);
					break;

				case R.id.full_screen_live_view_quality_switch_button_new:
					listener.onAction(ToolBarActionEnum.QUALITY);
					break;

				case R.id.full_screen_live_view_quality_sd_button_new:
					listener.onAction(ToolBarActionEnum.SD);
					break;

				case R.id.full_screen_live_view_quality_fluent_button_new:
					listener.onAction(ToolBarActionEnum.FLUENT);
					break;

				case R.id.full_screen_live_view_quality_hd_button_new:
					listener.onAction(ToolBarActionEnum.HD);
					break;

				case R.id.full_screen_live_view_cancel_button_new:
					hideQualityLayer();
					listener.onAction(ToolBarActionEnum.EXIT_QUALITY);
					break;
				case R.id.full_screen_live_view_fisheye_button_new:
					listener.onAction(ToolBarActionEnum.FISHEYE);
					break;
				case R.id.full_screen_live_view_talkback_button_new:
					listener.onAction(ToolBarActionEnum.VOICE_TALK);
					break;
				default:

					break;
				}
			}



		}
	};

	/**
	 * Fires 500 ms after a press unless it is cancelled by a move over 15 px or by release.
	 */
	private Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			dragging = true;
			scaleUp();
		}
	};

	public FullScreenCircleToolBarPanel(Context context) {
		super(context);
	}

	public FullScreenCircleToolBarPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FullScreenCircleToolBarPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initViews() {
		// With QUALITY_FLUENT the plain layout is used, with SD, fluent and HD choices. Otherwise
		// the "_new" layout is used, which adds fisheye and talkback buttons and hides the fluent
		// choice.
		if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.QUALITY_FLUENT)) {
			rootLayer = (RelativeLayout) findViewById(R.id.full_screen_live_view_layer);
			narrowButton = (ImageButton) findViewById(R.id.full_screen_live_view_narrow_button);
			stopAllButton = (ImageButton) findViewById(R.id.full_screen_live_view_close_all_view_button);
			favoriteButton = (ImageButton) findViewById(R.id.full_screen_live_view_favorite_button);
			recordButton = (ImageButton) findViewById(R.id.full_screen_live_view_record_button);
			soundButton = (ImageButton) findViewById(R.id.full_screen_live_view_sound_button);
			qualitySwitchButton = (ImageButton) findViewById(R.id.full_screen_live_view_quality_switch_button);
			enlargeButton = (ImageButton) findViewById(R.id.full_screen_live_view_enlarge_button);
			captureButton = (ImageButton) findViewById(R.id.full_screen_live_view_capture_button);
			pinButton = (ImageButton) findViewById(R.id.full_screen_live_view_pin_button);
			mainLayer = (RelativeLayout) findViewById(R.id.full_screen_live_view_main_layer);
			qualityLayer = (FrameLayout) findViewById(R.id.full_screen_live_view_quality_layer);
			sdButton = (TextView) findViewById(R.id.full_screen_live_view_quality_sd_button);
			fluentButton = (TextView) findViewById(R.id.full_screen_live_view_quality_fluent_button);
			hdButton = (TextView) findViewById(R.id.full_screen_live_view_quality_hd_button);
			cancelButton = (ImageButton) findViewById(R.id.full_screen_live_view_cancel_button);
			redIcon = (ImageView) findViewById(R.id.full_screen_live_view_red_icon);
		} else {
			rootLayer = (RelativeLayout) findViewById(R.id.full_screen_live_view_layer_new);
			narrowButton = (ImageButton) findViewById(R.id.full_screen_live_view_narrow_button_new);
			stopAllButton = (ImageButton) findViewById(R.id.full_screen_live_view_close_all_view_button_new);
			favoriteButton = (ImageButton) findViewById(R.id.full_screen_live_view_favorite_button_new);
			recordButton = (ImageButton) findViewById(R.id.full_screen_live_view_record_button_new);
			soundButton = (ImageButton) findViewById(R.id.full_screen_live_view_sound_button_new);
			qualitySwitchButton = (ImageButton) findViewById(R.id.full_screen_live_view_quality_switch_button_new);
			enlargeButton = (ImageButton) findViewById(R.id.full_screen_live_view_enlarge_button_new);
			captureButton = (ImageButton) findViewById(R.id.full_screen_live_view_capture_button_new);
			pinButton = (ImageButton) findViewById(R.id.full_screen_live_view_pin_button_new);
			mainLayer = (RelativeLayout) findViewById(R.id.full_screen_live_view_main_layer_new);
			qualityLayer = (FrameLayout) findViewById(R.id.full_screen_live_view_quality_layer_new);
			fisheyeButton = (ImageButton) findViewById(R.id.full_screen_live_view_fisheye_button_new);
			voiceTalkButton = (ImageButton) findViewById(R.id.full_screen_live_view_talkback_button_new);
			sdButton = (TextView) findViewById(R.id.full_screen_live_view_quality_sd_button_new);
			fluentButton = (TextView) findViewById(R.id.full_screen_live_view_quality_fluent_button_new);
			// Hiding the fluent choice leaves SD and HD as the only quality options in this
			// layout.
			if (null != fluentButton) {
				fluentButton.setVisibility(View.GONE);
			}
			hdButton = (TextView) findViewById(R.id.full_screen_live_view_quality_hd_button_new);
			cancelButton = (ImageButton) findViewById(R.id.full_screen_live_view_cancel_button_new);
			redIcon = (ImageView) findViewById(R.id.full_screen_live_view_red_icon_new);
		}


		// Each listener is attached only if the lookup found the view, so ids missing from the
		// inflated layout are skipped instead of throwing.
		if (null != narrowButton) {
			narrowButton.setOnClickListener(clickListener);
		}
		if (null != stopAllButton) {
			stopAllButton.setOnClickListener(clickListener);
		}
		if (null != favoriteButton) {
			favoriteButton.setOnClickListener(clickListener);
		}
		if (null != recordButton) {
			recordButton.setOnClickListener(clickListener);
		}
		if (null != soundButton) {
			soundButton.setOnClickListener(clickListener);
		}
		if (null != qualitySwitchButton) {
			qualitySwitchButton.setOnClickListener(clickListener);
		}
		if (null != enlargeButton) {
			enlargeButton.setOnClickListener(clickListener);
		}
		if (null != captureButton) {
			captureButton.setOnClickListener(clickListener);
		}
		if (null != pinButton) {
			pinButton.setOnClickListener(clickListener);
		}
		if (null != sdButton) {
			sdButton.setOnClickListener(clickListener);
		}
		if (null != fluentButton) {
			fluentButton.setOnClickListener(clickListener);
		}
		if (null != hdButton) {
			hdButton.setOnClickListener(clickListener);
		}
		if (null != cancelButton) {
			cancelButton.setOnClickListener(clickListener);
		}
		// Talkback and fisheye receive clicks only when the server supports TALKIE_FISHEYE.
		// Otherwise those buttons stay without a listener.
		if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
			if (null != voiceTalkButton) {
				voiceTalkButton.setOnClickListener(clickListener);
			}
			if (null != fisheyeButton) {
				fisheyeButton.setOnClickListener(clickListener);
			}
		}
	}

	/**
	 * Plays a 100 ms enlarge-and-fade on this view. scaleDown animates from these exact end values
	 * back to normal.
	 */
	private void scaleUp() {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.1f);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.1f);
		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.5f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(100);
		animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
		animatorSet.start();
	}

	private void scaleDown() {
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(this, "scaleX", 1.1f, 1.0f);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(this, "scaleY", 1.1f, 1.0f);
		ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1.0f);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(100);
		animatorSet.playTogether(animatorX, animatorY, animatorAlpha);
		animatorSet.start();
	}

	// 隐藏清晰度选择面板
	public void hideQualityLayer() {
		qualityLayer.setVisibility(View.GONE);
		mainLayer.setVisibility(View.VISIBLE);
	}



	/**
	 * Reports the selected state of stateful buttons. Types with no backing state (NARROW,
	 * FAVORITE, CAPTURE_PIC, QUALITY, EXIT_QUALITY) fall through to the final true.
	 */
	public boolean isActionSelected(ToolBarActionEnum type) {
		switch (type) {
		case NARROW:

			break;
		case STOP_ALL:
			return stopAllButton.isSelected();
		case PIN:
			return pinButton.isSelected();
		case FAVORITE:

			break;
		case CAPTURE_PIC:

			break;
		case RECORD:
			return recordButton.isSelected();
		case SOUND:
			return soundButton.isSelected();
		case FISHEYE:
			// fisheyeButton is looked up only in the "_new" layout, so with the plain layout
			// FISHEYE reads as false.
			if (null != fisheyeButton) {
				return fisheyeButton.isSelected();
			}
			return false;
		case ENLARGE:
			return enlargeButton.isSelected();
		case QUALITY:
			break;
		case SD:
			return sdButton.isSelected();
		case FLUENT:
			return fluentButton.isSelected();
		case HD:
			return hdButton.isSelected();
		case VOICE_TALK:
			return voiceTalkButton.isSelected();
		case EXIT_QUALITY:

			break;
		default:
			break;
		}
		return true;
	}

	// 显示清晰度选择面板
	public void showQualityLayer() {
		mainLayer.setVisibility(View.GONE);
		qualityLayer.setVisibility(View.VISIBLE);
	}

	/**
	 * Same long-press detection as the tap handling: a 500 ms hold within 15 px of the press point
	 * starts dragging, and release cancels the timer and reverses the animation.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getRawX();
			downY = ev.getRawY();
			handler.postDelayed(longPressRunnable, 500);
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = ev.getRawX();
			moveY = ev.getRawY();
			if (Math.abs(moveX - downX) > 15 || Math.abs(moveY - downY) > 15) {
				handler.removeCallbacks(longPressRunnable);
			}
			break;
		case MotionEvent.ACTION_UP:
			handler.removeCallbacks(longPressRunnable);
			if (dragging) {
				scaleDown();
			}
			dragging = false;
			break;
		}
		// Returning true whatever the children do keeps the rest of the gesture (moves and
		// release) coming to this panel, which the long-press timer and drag both need.
		super.dispatchTouchEvent(ev);
		return true;
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While dragging, the gesture is taken from the buttons so that moves reach onTouchEvent
		// and no click fires on release.
		return dragging ? true : super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float parentWidth;
		float parentHeight;
		float translationX;
		float translationY;
		float newTranslationX;
		float newTranslationY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				// The clamp bounds come from the parent of rootLayer, but the candidate position
				// starts from this view's getX()/getY().
				parentWidth = ((View) (rootLayer.getParent())).getMeasuredWidth();
				parentHeight = ((View) (rootLayer.getParent())).getMeasuredHeight();
				translationX = this.getX();
				// For example, getX() = 50 with a move from rawX 300 to 280 gives 30. A negative
				// result becomes 0, and anything beyond parentWidth - getWidth() is held at that
				// edge.
				newTranslationX = moveX - downX + translationX;
				translationY = this.getY();
				newTranslationY = translationY + (moveY - downY);
				if (newTranslationX <= 0) {
					newTranslationX = 0;
				} else if (newTranslationX >= (parentWidth - this.getWidth())) {
					newTranslationX = parentWidth - this.getWidth();
				}

				if (newTranslationY <= 0) {
					newTranslationY = 0;
				} else if (newTranslationY >= (parentHeight - this.getHeight())) {
					newTranslationY = parentHeight - this.getHeight();
				}


				rootLayer.setX(newTranslationX);
				rootLayer.setY(newTranslationY);
				// Reapplied on every drag move so rootLayer stays enlarged and half transparent.
				// ACTION_UP resets it whether or not a drag happened.
				rootLayer.setScaleX(1.1f);
				rootLayer.setScaleY(1.1f);
				rootLayer.setAlpha(0.5f);
				this.downX = this.moveX;
				this.downY = this.moveY;
			}
			break;

		case MotionEvent.ACTION_UP:
			rootLayer.setScaleX(1.0f);
			rootLayer.setScaleY(1.0f);
			rootLayer.setAlpha(1.0f);
			break;
		}
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * For stateful buttons the selected flag is applied as given. The quality types ignore it: the
	 * chosen one becomes selected, the others are cleared, and redIcon rotates to point at it.
	 */
	public void setActionButtonSelected(ToolBarActionEnum type, boolean selected) {
		switch (type) {
		case NARROW:

			break;
		case STOP_ALL:
			stopAllButton.setSelected(selected);
			break;
		case FAVORITE:

			break;
		case CAPTURE_PIC:

			break;
		case RECORD:
			recordButton.setSelected(selected);
			break;
		case SOUND:
			soundButton.setSelected(selected);
			break;
		case FISHEYE:
			if (null != fisheyeButton) {
				fisheyeButton.setSelected(selected);
			}
			break;
		case ENLARGE:
			enlargeButton.setSelected(selected);
			break;
		case PIN:
			pinButton.setSelected(selected);
			break;
		case QUALITY:

			break;
		case SD:
			// SD points redIcon at 0 degrees and FLUENT at -120. These two branches have no null
			// checks, so they expect the layout where fluentButton exists.
			sdButton.setSelected(true);
			fluentButton.setSelected(false);
			hdButton.setSelected(false);
			redIcon.setRotation(0);
			redIcon.setVisibility(VISIBLE);
			break;
		case FLUENT:
			sdButton.setSelected(false);
			fluentButton.setSelected(true);
			hdButton.setSelected(false);
			redIcon.setRotation(-120);
			redIcon.setVisibility(VISIBLE);
			break;
		case HD:
			if (null != sdButton) {
				sdButton.setSelected(false);
			}
			if (null != fluentButton) {
				fluentButton.setSelected(false);
			}
			hdButton.setSelected(true);
			// With three quality choices HD sits at 120 degrees. With only SD and HD it sits
			// opposite SD at 180.
			if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.QUALITY_FLUENT)) {
				redIcon.setRotation(120);
			} else {
				redIcon.setRotation(180);
			}
			redIcon.setVisibility(VISIBLE);
			break;

		case VOICE_TALK:
			voiceTalkButton.setSelected(selected);
			break;
		case EXIT_QUALITY:

			break;
		default:
			break;
		}
	}

	/**
	 * Only FISHEYE has an effect, and the call does nothing when the plain layout has no fisheye
	 * button.
	 */
	public void setFishEyeEnable(ToolBarActionEnum type, boolean enable) {
		switch (type) {

		case FISHEYE:
			if (null != fisheyeButton) {
				fisheyeButton.setEnabled(enable);
			}
		default:
			break;
		}
	}



	public void setOnItemClickListener(ActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Enables or disables one quality choice. Only FLUENT is null-checked, because fluentButton
	 * may be absent depending on the layout.
	 */
	public void setQualityButtonEnable(ToolBarActionEnum type, boolean enable) {
		switch (type) {
		case SD:
			sdButton.setEnabled(enable);
			break;
		case FLUENT:
			if (null != fluentButton) {
				fluentButton.setEnabled(enable);
			}
			break;
		case HD:
			hdButton.setEnabled(enable);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives every toolbar action exactly as mapped by the click listener. The panel itself
	 * handles nothing except hiding the quality layer on cancel.
	 */
	public interface ActionListener {
		void onAction(ToolBarActionEnum type);
	}

}
