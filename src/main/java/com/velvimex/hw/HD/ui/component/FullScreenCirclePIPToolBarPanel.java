/*
 * Floating tool bar for the full-screen picture-in-picture view. It is built from XML:
 * onFinishInflate finds its buttons, and each tap is forwarded to one ToolBarActionListener as a
 * ToolBarActionEnum. A press held 500 ms without moving more than 15 px sets longPressed. While
 * that flag is set, onInterceptTouchEvent takes later events away from the child buttons, and
 * onTouchEvent drags the layer inside its parent until the next UP clears the flag. Callers push
 * button state in with setActionButtonSelected and read it back with isActionSelected, and the
 * quality and cancel buttons swap the main layer for the quality layer.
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

import java.util.ArrayList;

public class FullScreenCirclePIPToolBarPanel extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives every tap as a ToolBarActionEnum. Apart from swapping the two layers, the panel
     * leaves the action to the implementer.
     */
    public interface ToolBarActionListener {
        public void onToolBarAction(ToolBarActionEnum action);
    }

    /**
     * Set through setOnItemClickListener. onClick calls it without a null check, so it has to be
     * set before any button can be tapped.
     */
    private ToolBarActionListener listener;
    /**
     * mainLayer holds the action buttons and qualityLayer holds the quality choices. onClick shows
     * one of them and hides the other.
     */
    private FrameLayout mainLayer;
    private FrameLayout qualityLayer;
    private ImageButton pinButton;
    private ImageButton captureButton;
    private ImageButton enlargeButton;
    private ImageButton qualityButton;
    private ImageButton soundButton;
    private ImageButton recordButton;
    private ImageButton exitButton;
    private ImageButton qualityCancelButton;
    /**
     * Marker rotated by setActionButtonSelected to point at the chosen quality.
     */
    private ImageView redIcon;
    private TextView sdButton;
    private TextView hdButton;
    private TextView fluentButton;
    private RelativeLayout layer;

    /**
     * Created on the thread that builds the view and used only to schedule and cancel
     * longPressRunnable.
     */
    private Handler handler = new Handler();
    /**
     * Raw screen coordinates of the DOWN event. onTouchEvent moves them to the latest MOVE point
     * after each drag step, so the next step moves by the increment only.
     */
    private float downRawX;
    private float downRawY;
    /**
     * Latest raw MOVE position. dispatchTouchEvent writes it before onTouchEvent reads it, because
     * the super call comes after the switch.
     */
    private float moveRawX;
    private float moveRawY;

    /**
     * True from the 500 ms timeout until an UP reaches onTouchEvent. While it is true,
     * onInterceptTouchEvent takes every event.
     */
    private boolean longPressed = false;

    /**
     * Posted 500 ms after DOWN. A move past 15 px or an UP removes it first, so it runs only for a
     * still, held press.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            longPressed = true;

            playZoomInAnimation();
        }
    };

    /**
     * None of the constructors look up children. That happens only in onFinishInflate, which
     * Android calls after inflating from XML.
     */
    public FullScreenCirclePIPToolBarPanel(Context context) {
        super(context);
    }

    public FullScreenCirclePIPToolBarPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenCirclePIPToolBarPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Looks up every child by id once inflation has finished. Reads the current server from
     * SessionManager, so a server must be available when the panel is inflated.
     */
    private void initViews() {
        mainLayer = (FrameLayout) findViewById(R.id.full_screen_pip_main_layer);
        pinButton = (ImageButton) findViewById(R.id.full_screen_pip_pin_button);
        captureButton = (ImageButton) findViewById(R.id.full_screen_pip_capture_button);
        enlargeButton = (ImageButton) findViewById(R.id.full_screen_pip_enlarge_button);
        qualityButton = (ImageButton) findViewById(R.id.full_screen_pip_quality_button);
        soundButton = (ImageButton) findViewById(R.id.full_screen_pip_sound_button);
        recordButton = (ImageButton) findViewById(R.id.full_screen_pip_record_button);
        exitButton = (ImageButton) findViewById(R.id.full_screen_pip_exit_button);
        qualityLayer = (FrameLayout) findViewById(R.id.full_screen_pip_quality_layer);
        redIcon = (ImageView) findViewById(R.id.full_screen_pip_red_icon);
        sdButton = (TextView) findViewById(R.id.full_screen_pip_quality_sd_button);
        fluentButton = (TextView) findViewById(R.id.full_screen_pip_quality_fluent_button);
        // With QUALITY_FLUENT support the first HD view is used and three choices show. Without
        // it, the second HD id is used and the fluent view is hidden, which leaves two choices.
        if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.QUALITY_FLUENT)){
            hdButton = (TextView) findViewById(R.id.full_screen_pip_quality_hd_button);
        } else {
            hdButton = (TextView) findViewById(R.id.full_screen_pip_quality_hd_button_2);
            if (fluentButton != null)
                fluentButton.setVisibility(View.GONE);
        }
        // Only the chosen HD view is made visible. The other HD id keeps whatever visibility the
        // layout gives it.
        if (hdButton != null)
            hdButton.setVisibility(View.VISIBLE);
        qualityCancelButton = (ImageButton) findViewById(R.id.full_screen_pip_quality_cancel_button);
        layer = (RelativeLayout) findViewById(R.id.full_screen_pip_layer);
    }

    /**
     * Every button routes to this panel's onClick. fluentButton is checked because the layout may
     * not contain it.
     */
    private void bindClickListeners() {
        pinButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        enlargeButton.setOnClickListener(this);
        qualityButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        sdButton.setOnClickListener(this);
        hdButton.setOnClickListener(this);
        if(fluentButton != null)
            fluentButton.setOnClickListener(this);
        qualityCancelButton.setOnClickListener(this);
    }

    /**
     * Grows to 110% and half opacity over 100 ms to show that drag mode has started.
     * playZoomOutAnimation runs the same three properties in reverse.
     */
    private void playZoomInAnimation() {
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(oa1, oa2, oa3);
        animatorSet.start();
    }

    private void playZoomOutAnimation() {
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(this, "scaleX", 1.1f, 1f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(this, "scaleY", 1.1f, 1f);
        ObjectAnimator oa3 = ObjectAnimator.ofFloat(this, "alpha", 0.5f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(oa1, oa2, oa3);
        animatorSet.start();
    }

    /**
     * Returns the selected flag of the matching button. Actions without a toggle, such as
     * CAPTURE_PIC or QUALITY, fall through and report true.
     */
    public boolean isActionSelected(ToolBarActionEnum action) {
        boolean isSelected = true;
        switch (action) {
            case RECORD:
                isSelected = recordButton.isSelected();
                break;
            case SOUND:
                isSelected = soundButton.isSelected();
                break;
            case ENLARGE:
                isSelected = enlargeButton.isSelected();
                break;
            case PIN:
                isSelected = pinButton.isSelected();
                break;
            case HD:
                isSelected = hdButton.isSelected();
                break;
            case FLUENT:
                isSelected = fluentButton.isSelected();
                break;
            case SD:
                isSelected = sdButton.isSelected();
                break;
        }
        return isSelected;
    }

    /**
     * Runs before interception, so it sees even the events a child button consumes. That is why
     * the long-press timer and coordinates are tracked here. It returns true so the panel keeps
     * receiving the rest of the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                handler.postDelayed(longPressRunnable, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                moveRawX = ev.getRawX();
                moveRawY = ev.getRawY();
                // Example: DOWN at (100,100) and MOVE at (110,120) gives dy = 20 > 15, which
                // cancels the timer, so a swipe never turns into a drag.
                if (Math.abs(moveRawX - downRawX) > 15 || Math.abs(moveRawY - downRawY) > 15) {
                    handler.removeCallbacks(longPressRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPressRunnable);
                break;
        }
        super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && longPressed) {
            // An UP taken from a button by onInterceptTouchEvent does not reach onTouchEvent.
            onTouchEvent(ev);
        }
        return true;
    }

    /**
     * Maps each view id to an action. Both HD ids send HD, so the listener does not need to know
     * which layout variant is active.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.full_screen_pip_pin_button:
                listener.onToolBarAction(ToolBarActionEnum.PIN);
                break;
            case R.id.full_screen_pip_capture_button:
                listener.onToolBarAction(ToolBarActionEnum.CAPTURE_PIC);
                break;
            case R.id.full_screen_pip_enlarge_button:
                listener.onToolBarAction(ToolBarActionEnum.ENLARGE);
                break;
            // The layers are swapped before notifying, so the listener already sees the quality
            // layer showing.
            case R.id.full_screen_pip_quality_button:
                mainLayer.setVisibility(View.GONE);
                qualityLayer.setVisibility(View.VISIBLE);
                listener.onToolBarAction(ToolBarActionEnum.QUALITY);
                break;
            case R.id.full_screen_pip_sound_button:
                listener.onToolBarAction(ToolBarActionEnum.SOUND);
                break;
            case R.id.full_screen_pip_record_button:
                listener.onToolBarAction(ToolBarActionEnum.RECORD);
                break;
            case R.id.full_screen_pip_exit_button:
                listener.onToolBarAction(ToolBarActionEnum.PIP);
                break;
            case R.id.full_screen_pip_quality_cancel_button:
                qualityLayer.setVisibility(View.GONE);
                mainLayer.setVisibility(View.VISIBLE);
                listener.onToolBarAction(ToolBarActionEnum.EXIT_QUALITY);
                break;
            case R.id.full_screen_pip_quality_sd_button:
                listener.onToolBarAction(ToolBarActionEnum.SD);
                break;
            case R.id.full_screen_pip_quality_fluent_button:
                listener.onToolBarAction(ToolBarActionEnum.FLUENT);
                break;
            case R.id.full_screen_pip_quality_hd_button:
                listener.onToolBarAction(ToolBarActionEnum.HD);
                break;
            case R.id.full_screen_pip_quality_hd_button_2:
                listener.onToolBarAction(ToolBarActionEnum.HD);
                break;
            default:
                break;
        }
    }

    /**
     * Children exist only after inflation. initViews must run before bindClickListeners, because
     * binding uses the fields it fills.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindClickListeners();
    }

    /**
     * Once longPressed is set, MOVE and UP go to this panel's onTouchEvent instead of the button
     * under the finger. Android also sends that button a CANCEL, so the press that started the
     * drag does not turn into a click.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (longPressed) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    /**
     * UP ends the drag: it animates back, resets the layer's scale and alpha, and clears
     * longPressed. MOVE moves the layer only while longPressed is true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                playZoomOutAnimation();
                layer.setScaleX(1);
                layer.setScaleY(1);
                layer.setAlpha(1);
                longPressed = false;
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    // The bounds come from the parent's measured size, and the target is clamped
                    // so the panel stays fully inside. Example: parent 1080 px wide and panel 300
                    // px gives x in 0..780, so a target of 800 becomes 780.
                    float maxX = ((View) layer.getParent()).getMeasuredWidth();
                    float maxY = ((View) layer.getParent()).getMeasuredHeight();
                    float tx = getX();
                    float ty = getY();

                    // The step is the finger's movement since the previous MOVE, added to the
                    // panel's current position.
                    float targetX = tx + (moveRawX - downRawX);
                    float targetY = ty + (moveRawY - downRawY);

                    if (targetX <= 0) {
                        targetX = 0;
                    } else if (targetX >= maxX - getWidth()) {
                        targetX = maxX - getWidth();
                    }

                    if (targetY <= 0) {
                        targetY = 0;
                    } else if (targetY >= maxY - getHeight()) {
                        targetY = maxY - getHeight();
                    }
                    layer.setX(targetX);
                    layer.setY(targetY);
                    // Re-applies the enlarged, translucent look on every step so it stays in place
                    // for the whole drag.
                    layer.setScaleX(1.1f);
                    layer.setScaleY(1.1f);
                    layer.setAlpha(0.5f);
                    // Moves the reference point forward so the next MOVE adds only its own
                    // increment.
                    downRawX = moveRawX;
                    downRawY = moveRawY;
                }
                break;
        }
        // Returns true so this panel keeps receiving the gesture.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * For the toggle actions, copies isSelect onto the button. The quality choices ignore
     * isSelect: the chosen one is selected, the others are deselected, and the marker is rotated
     * to it (SD 0, FLUENT -120, HD 120 with three choices or 180 with two).
     */
    public void setActionButtonSelected(ToolBarActionEnum action, boolean isSelect) {
        switch (action) {
            case RECORD:
                recordButton.setSelected(isSelect);
                break;
            case SOUND:
                soundButton.setSelected(isSelect);
                break;
            case ENLARGE:
                enlargeButton.setSelected(isSelect);
                break;
            case PIN:
                pinButton.setSelected(isSelect);
                break;
            case HD:
                sdButton.setSelected(false);
                if(fluentButton != null)
                fluentButton.setSelected(false);
                hdButton.setSelected(true);
                if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.QUALITY_FLUENT)){
                    redIcon.setRotation(120);
                } else {
                    redIcon.setRotation(180);
                }
                redIcon.setVisibility(View.VISIBLE);
                break;
            case FLUENT:
                sdButton.setSelected(false);
                if(fluentButton != null)
                fluentButton.setSelected(true);
                hdButton.setSelected(false);
                redIcon.setRotation(-120);
                redIcon.setVisibility(View.VISIBLE);
                break;
            case SD:
                sdButton.setSelected(true);
                if(fluentButton != null)
                fluentButton.setSelected(false);
                hdButton.setSelected(false);
                redIcon.setRotation(0);
                redIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    public void setOnItemClickListener(ToolBarActionListener listener) {
        this.listener = listener;
    }

    /**
     * Calls setEnabled(false) on each listed PIN, HD, FLUENT or SD button and ignores any other
     * action. An empty list changes nothing, and no path here enables a button again.
     */
    public void setQualityButtonEnable(ArrayList<ToolBarActionEnum> data) {
        for (int i = 0; i < data.size(); i++) {
            switch (data.get(i)) {
                case PIN:
                    pinButton.setEnabled(false);
                    break;
                case HD:
                    hdButton.setEnabled(false);
                    break;
                case FLUENT:
                    fluentButton.setEnabled(false);
                    break;
                case SD:
                    sdButton.setEnabled(false);
                    break;
            }
        }
    }
}
