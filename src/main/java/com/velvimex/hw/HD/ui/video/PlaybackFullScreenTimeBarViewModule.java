/*
 * Runs the floating tool bar shown over full-screen playback. Button taps pass a shared one-second
 * debounce and are then sent as notifications, mostly on LayoutObservable. update() receives the
 * selected PlayWindow, the playback time, enlarge start and stop, and speed events, and shows them
 * in button state and the TimeBar. Instances come only from create, which runs setUp and then
 * registers with five singleton observables; release drops those registrations. currentWindow
 * gates the pause, speed, fisheye and picture-in-picture actions, and the two move buttons drag
 * the whole panel, clamped to the screen.
 */
package com.velvimex.hw.HD.ui.video;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.PLAYBACK_SPEED;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.EnlargeStartedObservable;
import com.velvimex.hw.HD.business.core.EnlargeStoppedObservable;
import com.velvimex.hw.HD.business.core.FisheyeCloseObservable;
import com.velvimex.hw.HD.business.core.FisheyeOpenObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PlaybackTimeNotifier;
import com.velvimex.hw.HD.business.core.TimeBarMoveUpObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.TimeBar;
import com.velvimex.hw.HD.ui.entity.TimeSegment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Is both the click listener for every button and the Observer for its registered observables, so
 * all UI reactions go through onClick and update.
 */
public class PlaybackFullScreenTimeBarViewModule extends BaseDialogView implements View.OnClickListener, Observer {
    protected ImageView backButton;
    private LinearLayout fullScreenPlaybackLayout;
    private ImageView pauseButton;
    private ImageView speedButton;
    private ImageView captureButton;
    private ImageView fisheyeButton;
    private ImageView cutButton;
    private ImageView stopButton;
    private ImageView voiceButton;
    private ImageView picButton;
    private ImageView resumeButton;
    private ImageView enlargeButton;
    private ImageView leftMoveButton;
    private ImageView rightMoveButton;
    private TimeBar timeBar;
    private LinearLayout timeBarLayout;
    /**
     * The one shared Date that the time bar callback, setPlaybackTime and syncTimeBar all write
     * into; initListeners replaces it with today's date.
     */
    private Date currentDate = new Date();
    private boolean unusedFlag = false;
    /**
     * Time of the last accepted tap, shared by every button, so one tap blocks taps on all buttons
     * for the next 1000 ms.
     */
    private long lastClickTime;
    /**
     * Stays null until WindowSelectedObservable delivers a window; actions that need a playing or
     * paused window do nothing while it is null.
     */
    private PlayWindow currentWindow;
    /**
     * Tracks whether the speed popup is open, so a second tap on the speed button closes it
     * instead of opening another.
     */
    private boolean speedPopupShowing = false;
    private Handler handler;
    /**
     * Bounds for clamping the drag; they stay 0 until initListeners reads the display metrics.
     */
    private int screenWidth = 0, screenHeight = 0;
    /**
     * Last raw pointer position; it is reset after each move so every drag step uses only the
     * delta since the previous event.
     */
    private float downRawX, downRawY, moveRawX, moveRawY;

    private LinearLayout fisheyeLayout;

    private ImageView fisheye180Button;
    private ImageView fisheye360Button;
    private ImageView fisheyePanoButton;
    private ImageView fisheyePtzButton;

    /**
     * Shared by the left and right move buttons; dragging either one moves the whole playback
     * panel.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Dims and stretches the panel while a finger is down; ACTION_UP restores it.
                    fullScreenPlaybackLayout.setAlpha(0.5f);
                    fullScreenPlaybackLayout.setScaleY(1.1f);
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    fullScreenPlaybackLayout.setAlpha((float) 1);
                    fullScreenPlaybackLayout.setScaleY((float) 1);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    moveRawX = event.getRawX();
                    moveRawY = event.getRawY();

                    //确保必须完全再堆栈的view里  开始对准位置
                    float initialX = fullScreenPlaybackLayout.getX() + moveRawX - downRawX;
                    float initialY = fullScreenPlaybackLayout.getY() + moveRawY - downRawY;

                    // Keeps the panel fully on screen. With screenWidth 1080 and a measured width
                    // of 600, an initialX of 700 becomes 480 and an initialX of -20 becomes 0.
                    float targetX = initialX > 0 ? (initialX >= screenWidth - fullScreenPlaybackLayout.getMeasuredWidth()
                            ? screenWidth - fullScreenPlaybackLayout.getMeasuredWidth() : initialX) : 0;
                    float targetY = initialY > 0 ? (initialY >= screenHeight - fullScreenPlaybackLayout.getMeasuredHeight()
                            ? screenHeight - fullScreenPlaybackLayout.getMeasuredHeight() : initialY) : 0;

                    fullScreenPlaybackLayout.setX(targetX);
                    fullScreenPlaybackLayout.setY(targetY);

                    // Without this the delta would build up from the original touch-down point and
                    // the panel would run ahead of the finger.
                    downRawX = moveRawX;
                    downRawY = moveRawY;
                    break;
                }
                default:
                    break;
            }

            // Returning true for every action keeps this view receiving the MOVE and UP events of
            // the gesture.
            return true;
        }
    };

    private TimeBar.TimeBarCallback timeBarCallback;

    /**
     * Private, so callers must go through create, which also registers the observers.
     */
    private PlaybackFullScreenTimeBarViewModule(View rootView) {
        super(rootView);
    }

    /**
     * Registers with five observables. These singletons keep a reference to the module until
     * release removes it.
     */
    public static PlaybackFullScreenTimeBarViewModule create(View rootView) {
        // setUp runs before registration so all views exist before the first update() call can
        // touch them.
        PlaybackFullScreenTimeBarViewModule module = new PlaybackFullScreenTimeBarViewModule(rootView);

        module.setUp();

        PlaybackTimeNotifier.getInstance().addObserver(module);
        WindowSelectedObservable.getInstance().addObserver(module);
        LayoutObservable.getInstance().addObserver(module);
        EnlargeStartedObservable.getInstance().addObserver(module);
        EnlargeStoppedObservable.getInstance().addObserver(module);

        return module;
    }
    
    /**
     * 设置容器高度
     * 
     * @param heightPx
     *            高度
     */
    private void setPanelHeight(int heightPx) {
        // Replaces any earlier layout params with full width, the given pixel height and bottom,
        // centred gravity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, heightPx);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        fullScreenPlaybackLayout.setLayoutParams(layoutParams);
    }

    private void bindTimeBarCallback() {
        // onTimeChanged only records the time. onTimeSelected closes the fisheye UI and broadcasts
        // the chosen time to TimeBarMoveUpObservable.
        timeBarCallback = new TimeBar.TimeBarCallback() {
            @Override
            public void onTimeChanged(long milliseconds) {
                currentDate.setTime(milliseconds);
            }

            @Override
            public void onTimeSelected(Calendar calendar) {
                // Only the local button and panel are reset here; unlike stopFisheye, no
                // FisheyeCloseObservable notification is sent.
                fisheyeButton.setSelected(false);
                fisheyeLayout.setVisibility(View.GONE);

                TimeBarMoveUpObservable.getInstance().notifyTime(calendar.getTimeInMillis());
            }
        };

        timeBar.setTimeBarCallback(timeBarCallback);
    }
    
    private void showSpeedPopup() {
        // Reads the speed from currentWindow, so it is called only after onClick has checked that
        // the window is non-null and playing.
        SpeedPopup speedPopup = new SpeedPopup(this.getContext(), currentWindow.getPlaySpeed());
        int[] location = new int[2];

        speedButton.getLocationOnScreen(location);
        int popupWidth = (int) this.getContext().getResources().getDimension(R.dimen.speed_popup_width);
        int popupHeight = (int) this.getContext().getResources().getDimension(R.dimen.speed_popup_height);
        // Dismissal clears both the flag and the highlight, so the next tap opens the popup again.
        speedPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                speedPopupShowing = false;
                setActionSelected(ToolBarActionEnum.PLAY_SPEED, false);
            }
        });
        // Centres the popup above the button. For a button at x=500 that is 60 wide and a popup
        // 200 wide, x = 500 - (200 - 60) / 2 = 430, and the popup's bottom edge sits on the
        // button's top.
        speedPopup.showAtLocation(speedButton, Gravity.NO_GRAVITY,
                location[0] - (popupWidth - speedButton.getMeasuredWidth()) / 2,
                location[1] - popupHeight);
    }

    /**
     * Deselects all four mode buttons so callers can then select at most one.
     */
    private void clearFisheyeSelection() {
        fisheye180Button.setSelected(false);
        fisheye360Button.setSelected(false);
        fisheyePanoButton.setSelected(false);
        fisheyePtzButton.setSelected(false);
    }

    @Override
    protected void setUp() {
        super.setUp();
    }

    /**
     * Clears all four, then sets only the button matching the mode. For example, 512 with true
     * leaves only the 180 button selected; with false, or with an unlisted mode, all four stay
     * cleared.
     */
    public  void setFisheyeModeSelected(int fisheyeMode, boolean isSelected) {
        clearFisheyeSelection();
        switch (fisheyeMode) {
            case 256:
                fisheyePtzButton.setSelected(isSelected);
                break;
            case 512:
                fisheye180Button.setSelected(isSelected);
                break;
            case 768:
                fisheye360Button.setSelected(isSelected);
                break;
            case 1024:
                fisheyePanoButton.setSelected(isSelected);
                break;
        }
    }

    /**
     * Reuses the same Date object on every call, so the TimeBar always receives that one shared
     * instance.
     */
    public void setPlaybackTime(long time) {
        currentDate.setTime(time);
        timeBar.setCurrentTime(currentDate);
    }
    
    /**
     * Speeds outside the five listed cases leave the icon unchanged.
     */
    public void setSpeedIcon(PLAYBACK_SPEED speed) {
        switch (speed) {
            case FOURFOLD:
                speedButton.setBackgroundResource(R.drawable.fullscreen_toolbar_speed_four_s);
                break;

            case DOUBLE:
                speedButton.setBackgroundResource(R.drawable.fullscreen_toolbar_speed_double_s);
                break;

            case ONE:
                speedButton.setBackgroundResource(R.drawable.fullscreen_tool_bar_speed_one_s);
                break;

            case HALF:
                speedButton.setBackgroundResource(R.drawable.fullscreen_toolbar_speed_half_s);
                break;

            case QUARTER:
                speedButton.setBackgroundResource(R.drawable.fullscreen_toolbar_speed_quarter_s);
                break;
        }
    }
    
    /**
     * Only FISHEYE is handled; any other action is ignored.
     */
    public void setActionEnabled(ToolBarActionEnum action, boolean enabled) {
        switch (action) {
            case FISHEYE:
                fisheyeButton.setEnabled(enabled);
                break;
        }
    }
    
    public void setTimeBarEntries(List<TimeSegment> entries) {
        timeBar.setRecords(entries);
    }

    /**
     * When picture-in-picture is off, the button is shown only if the server supports fisheye;
     * otherwise its current visibility is left as it is.
     */
    public void setFisheyeVisible(boolean pipEnabled) {
        if (pipEnabled) {
            fisheyeButton.setVisibility(View.GONE);
        } else {
            if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
                fisheyeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Actions without a case here are ignored.
     */
    public void setActionSelected(ToolBarActionEnum action, boolean selected) {
        switch (action) {
            case RECORD:
                cutButton.setSelected(selected);
                break;
            case SOUND:
                voiceButton.setSelected(selected);
                break;
            case PLAY_PAUSE:
                pauseButton.setSelected(selected);
                break;
            case PIP:
                picButton.setSelected(selected);
                break;
            case ENLARGE:
                enlargeButton.setSelected(selected);
                break;
            case FISHEYE:
                fisheyeButton.setSelected(selected);
                break;
            case PLAY_SPEED:
                speedButton.setSelected(selected);
                break;
        }
    }
    
    /**
     * Both branches use the same height. The true branch gives the compact layout with only the
     * back button for exit; the false branch brings back the other controls.
     */
    public void setFullScreenMode(boolean fullScreenMode) {
        if (fullScreenMode) {
            setPanelHeight((int) this.context.getResources().getDimension(R.dimen.fullscreen_tool_bar_height));

            picButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);
            resumeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            rightMoveButton.setVisibility(View.GONE);
            fisheyeButton.setVisibility(View.GONE);
            fisheyeLayout.setVisibility(View.GONE);

        } else {
            // Unlike the true branch, this branch leaves fisheyeLayout's visibility untouched and
            // makes enlargeButton visible.
            setPanelHeight((int) this.context.getResources().getDimension(R.dimen.fullscreen_tool_bar_height));

            picButton.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.VISIBLE);
            resumeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            rightMoveButton.setVisibility(View.VISIBLE);
            enlargeButton.setVisibility(View.VISIBLE);

            // Show the fisheye button only if the server supports it
            if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
                fisheyeButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Enables all four mode buttons first, so only the current mode's restrictions apply. Mode 1
     * disables 180 and 360, modes 2 and 3 disable pano, and any other mode leaves all four
     * enabled.
     */
    public void applyFishType(int fisheyeMode) {
        fisheye180Button.setEnabled(true);
        fisheye360Button.setEnabled(true);
        fisheyePanoButton.setEnabled(true);
        fisheyePtzButton.setEnabled(true);
        switch (fisheyeMode) {
            case 1:
                fisheye180Button.setEnabled(false);
                fisheye360Button.setEnabled(false);
                break;
            case 2:
            case 3:
                fisheyePanoButton.setEnabled(false);
                break;
        }
    }

    @Override
    public View getView() {
        return view;
    }
    
    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    protected void initViews() {
        fullScreenPlaybackLayout = (LinearLayout) findView(R.id.full_screen_playback_layout);
        pauseButton = (ImageView) findView(R.id.playback_fullscreen_pause_button);
        speedButton = (ImageView) findView(R.id.playback_fullscreen_speed_button);
        captureButton  = (ImageView) findView(R.id.playback_fullscreen_capture_button);
        fisheyeButton = (ImageView) findView(R.id.playback_fullscreen_fisheye_button);

        if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
            fisheyeButton.setVisibility(View.VISIBLE);
        } else {
            fisheyeButton.setVisibility(View.GONE);
        }

        cutButton = (ImageView) findView(R.id.playback_fullscreen_cut_button);
        stopButton = (ImageView) findView(R.id.playback_fullscreen_stop_button);
        voiceButton = (ImageView) findView(R.id.playback_fullscreen_voice_button);
        picButton = (ImageView) findView(R.id.playback_fullscreen_pic_button);
        resumeButton = (ImageView) findView(R.id.playback_fullscreen_resume_button);
        backButton = (ImageView) findView(R.id.playback_fullscreen_back_button);
        enlargeButton = (ImageView) findView(R.id.playback_fullscreen_enlarge_button);
        leftMoveButton = (ImageView) findView(R.id.playback_fullscreen_left_move_button);
        rightMoveButton = (ImageView) findView(R.id.playback_fullscreen_right_move_button);
        timeBar = (TimeBar) findView(R.id.playback_fullscreen_timebar);
        timeBarLayout = (LinearLayout) findView(R.id.playbackfullscreentimebarlayout);

        // Makes the time bar container semi-transparent so the video stays visible behind it.
        timeBarLayout.setAlpha(0.44f);

        fisheyeLayout = (LinearLayout) getView().findViewById(R.id.full_screen_fisheye_layout);
        fisheyeLayout.setVisibility(View.GONE);

        fisheye180Button = (ImageView) getView().findViewById(R.id.full_screen_fisheye_180);
        fisheye360Button = (ImageView) getView().findViewById(R.id.full_screen_fisheye_360);
        fisheyePanoButton = (ImageView) getView().findViewById(R.id.full_screen_fisheye_pano);
        fisheyePtzButton = (ImageView) getView().findViewById(R.id.full_screen_fisheye_ptz);
    }

    @Override
    protected void initListeners() {
        // Besides state setup, this resets currentDate to today and reads the display size that
        // the drag clamping depends on.
        timeBar.setFullScreen(true);
        currentDate = DateUtil.getToday().getTime();
        handler = new Handler();

        // Raw pixel sizes from the view's resources. These are the same coordinate space as
        // getRawX and getRawY in touchListener.
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;  // reserve 50 px at the bottom
    }

    @Override
    protected void initData() {
        // Relies on every field set in initViews, so initViews must run first.
        pauseButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        fisheyeButton.setOnClickListener(this);
        cutButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        resumeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        enlargeButton.setOnClickListener(this);
        // The panel itself and fisheyeLayout have no case in onClick. A tap on them does nothing
        // but still passes the debounce and restarts the one-second window.
        fullScreenPlaybackLayout.setOnClickListener(this);

        leftMoveButton.setOnTouchListener(touchListener);
        rightMoveButton.setOnTouchListener(touchListener);

        fisheye180Button.setOnClickListener(this);
        fisheye360Button.setOnClickListener(this);
        fisheyePanoButton.setOnClickListener(this);
        fisheyePtzButton.setOnClickListener(this);
        fisheyeLayout.setOnClickListener(this);

        // Binding the callback here means the TimeBar reports times only after all views are
        // found.
        bindTimeBarCallback();
    }
    
    /**
     * Mirrors the five registrations in create; until it runs, those singletons keep calling
     * update on this module.
     */
    public void release() {
        PlaybackTimeNotifier.getInstance().deleteObserver(this);
        WindowSelectedObservable.getInstance().deleteObserver(this);
        LayoutObservable.getInstance().deleteObserver(this);
        EnlargeStartedObservable.getInstance().deleteObserver(this);
        EnlargeStoppedObservable.getInstance().deleteObserver(this);
    }

    /**
     * Restores the normal layout before notifying, so listeners see the module already out of
     * picture-in-picture mode.
     */
    public void exitPlayback() {
        setFullScreenMode(false);
        LayoutObservable.getInstance().notifyExitPipButton();
    }

    /**
     * Makes panel visibility follow the fisheye button's selection; bringToFront puts the panel
     * above its siblings when shown.
     */
    public void updateFisheyeLayout() {
        if (fisheyeButton.isSelected()) {
            fisheyeLayout.setVisibility(View.VISIBLE);
            fisheyeLayout.bringToFront();
        } else {
            fisheyeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the server lacks fisheye support. Otherwise it clears the fisheye UI and
     * sends a close notification even if fisheye was not open.
     */
    public void stopFisheye() {
        if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
            clearFisheyeSelection();
            fisheyeButton.setSelected(false);
            fisheyeLayout.setVisibility(View.GONE);
            FisheyeCloseObservable.getInstance().notifyFisheyeClose();
        }
    }

    /**
     * Mode selections are cleared in both directions, so a newly opened fisheye starts with no
     * mode highlighted.
     */
    public void toggleFisheye() {
        clearFisheyeSelection();
        if (fisheyeButton.isSelected()) {
            fisheyeButton.setSelected(false);
            fisheyeLayout.setVisibility(View.GONE);
            FisheyeCloseObservable.getInstance().notifyFisheyeClose();
        } else {
            fisheyeButton.setSelected(true);
            fisheyeLayout.setVisibility(View.VISIBLE);
            FisheyeOpenObservable.getInstance().notifyFisheyeOpen();
        }
    }

    /**
     * Moves the shared date to the value DateUtil.getToday returns and has the time bar reset its
     * records at that time.
     */
    public void syncTimeBar() {
        currentDate.setTime(DateUtil.getToday().getTimeInMillis());
        timeBar.resetRecordsAt(currentDate);
    }

    @Override
    public void onClick(View view) {
        // The debounce runs before the switch. A pause tap at t=0 blocks a speed tap at t=600 ms,
        // and a tap that then fails a later status check still sets lastClickTime.
        long curTime = Calendar.getInstance().getTimeInMillis();
        if (curTime - lastClickTime < 1000) {
            return;
        }
        lastClickTime = curTime;

        switch (view.getId()) {
            case R.id.playback_fullscreen_pause_button:
                UsageStats.logFullScreenAction(ToolBarActionEnum.PLAY_PAUSE, false);

                // Pause is sent only when a window is PLAYING or PAUSE. The action is logged
                // before this check, so ignored taps are logged too.
                if (currentWindow == null || (currentWindow.getWindowStatus() != WindowStatusEnum.PLAYING
                        && currentWindow.getWindowStatus() != WindowStatusEnum.PAUSE)) {
                    return;
                }
                LayoutObservable.getInstance().notifyFullScreenPauseButton();
                break;

            case R.id.playback_fullscreen_speed_button:
                UsageStats.logFullScreenAction(ToolBarActionEnum.PLAY_SPEED, false);
                // Speed changes are offered only while PLAYING, not while paused.
                if (currentWindow == null || WindowStatusEnum.PLAYING != currentWindow.getWindowStatus()) {
                    return;
                }

                // The else branch only resets the flag and the highlight; no reference to the
                // popup is held here.
                if (!speedPopupShowing) {
                    speedPopupShowing = true;
                    setActionSelected(ToolBarActionEnum.PLAY_SPEED, true);
                    showSpeedPopup();
                } else {
                    speedPopupShowing = false;
                    setActionSelected(ToolBarActionEnum.PLAY_SPEED, false);
                }
                break;

            case R.id.playback_fullscreen_capture_button:
                UsageStats.logFullScreenAction(ToolBarActionEnum.CAPTURE_PIC, false);
                LayoutObservable.getInstance().notifyFullScreenCaptureButton();
                break;

            case R.id.playback_fullscreen_fisheye_button:
                // Fisheye needs a playing or paused window and software decoding. Under hardware
                // decoding a toast is shown and nothing else changes.
                if (currentWindow != null && (currentWindow.getWindowStatus() == WindowStatusEnum.PLAYING ||
                        currentWindow.getWindowStatus() == WindowStatusEnum.PAUSE)) {
                    if (AppPreferences.getInstance().isHardwareDecoding()) {
                        showToast(CustomApplication.getInstance().getResources().getString(R.string.kNotSupportCaptureAndEnlarge));
                        return;//hardware decoding not supporting fisheye
                    }
                	 UsageStats.logFullScreenAction(ToolBarActionEnum.FISHEYE, false);

                    // Enlarge and fisheye exclude each other: an active enlarge is toggled off by
                    // the same notification its button sends before fisheye toggles.
                    if (enlargeButton.isSelected()) {
                        LayoutObservable.getInstance().notifyFullScreenEnlargeButton();
                    }
                    toggleFisheye();
                }
                break;

            case R.id.playback_fullscreen_cut_button:
                UsageStats.logFullScreenAction(ToolBarActionEnum.RECORD, false);

                LayoutObservable.getInstance().notifyFullScreenRecordButton();
                break;

            case R.id.playback_fullscreen_voice_button:
                UsageStats.logFullScreenAction(ToolBarActionEnum.SOUND, false);

                LayoutObservable.getInstance().notifyFullScreenSoundButton();
                break;

            case R.id.playback_fullscreen_resume_button:
                UsageStats.logFullScreenAction(ToolBarActionEnum.PLAY_PAUSE, false);

                LayoutObservable.getInstance().notifyFullScreenNarrowButton();
                break;

            case R.id.playback_fullscreen_stop_button:
                UsageStats.logFullScreenAction(ToolBarActionEnum.STOP_ALL, false);

                // Turn fisheye off if it's on
                if (SessionManager.getInstance().getServer().isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
                    if (fisheyeButton.isSelected()) {
                        toggleFisheye();
                    }
                }

                // Fisheye stays disabled after stop-all until setActionEnabled re-enables it.
                setActionEnabled(ToolBarActionEnum.FISHEYE, false);
                LayoutObservable.getInstance().notifyFullScreenCloseAllButton();
                break;

            case R.id.playback_fullscreen_pic_button:
                UsageStats.logFullScreenAction(ToolBarActionEnum.PIP, false);

                // Enters picture-in-picture only for a playing or paused window, then switches
                // this bar to its compact layout.
                if (currentWindow != null && (currentWindow.getWindowStatus() == WindowStatusEnum.PLAYING
                        || currentWindow.getWindowStatus() == WindowStatusEnum.PAUSE)) {
                    LayoutObservable.getInstance().notifyEnterPipButton();
                    setFullScreenMode(true);

                    LogUtil.logVerbose("PlaybackFullScreenTimeBarViewModule", "您离开了该按钮+" + "mRootView.getX().................." + this.view.getX());
                    LogUtil.logVerbose("PlaybackFullScreenTimeBarViewModule", "您离开了该按钮+" + "mRootView.getY().................." + this.view.getY());

                }
                break;

            case R.id.playback_fullscreen_back_button:
                exitPlayback();
                break;

            case R.id.playback_fullscreen_enlarge_button:
                // While fisheye is selected the tap is logged but sends no enlarge notification,
                // which keeps the two modes exclusive.
                if (AppPreferences.getInstance().isHardwareDecoding()) {
                    showToast(CustomApplication.getInstance().getResources().getString(R.string.kNotSupportCaptureAndEnlarge));
                    return;
                }
                UsageStats.logFullScreenAction(ToolBarActionEnum.ENLARGE, false);

                if (!fisheyeButton.isSelected()) {
                    LayoutObservable.getInstance().notifyFullScreenEnlargeButton();
                }
                break;

            // Each mode button notifies only when not already selected. onClick never selects a
            // mode button; setFisheyeModeSelected does that.
            case R.id.full_screen_fisheye_180: {
                if (!fisheye180Button.isSelected()) {
                    LayoutObservable.getInstance().notifyFullScreenFisheye180Button();
                }
                break;
            }
            case R.id.full_screen_fisheye_360: {
                if (!fisheye360Button.isSelected()) {
                    LayoutObservable.getInstance().notifyFullScreenFisheye360Button();
                }
                break;
            }
            case R.id.full_screen_fisheye_pano: {
                if (!fisheyePanoButton.isSelected()) {
                    LayoutObservable.getInstance().notifyFullScreenFisheyePanoButton();
                }
                break;
            }
            case R.id.full_screen_fisheye_ptz: {
                if (!fisheyePtzButton.isSelected()) {
                    LayoutObservable.getInstance().notifyFullScreenFisheyePtzButton();
                }
                break;
            }
            default:
                break;
        }
    }
    
    @Override
    public void update(Observable observable, Object data) {
        // Dispatches on the observable's type and casts data to what that observable sends.
        if (observable instanceof WindowSelectedObservable) {
            currentWindow = (PlayWindow) data;
        } else if (observable instanceof PlaybackTimeNotifier) {
            Long time = (Long) data;
            // setPlaybackTime takes a long, so the Long is unboxed here.
            setPlaybackTime(time);
        } else if (observable instanceof EnlargeStartedObservable) {
            if (currentWindow != null) {
                SurfaceView onScreenSurface = (SurfaceView) data;
                // Compared by reference, so only enlarge events for the selected window's own
                // surface change the button.
                if (currentWindow.getItemContainer().getSurfaceView() == onScreenSurface) {
                    enlargeButton.setSelected(true);
                }
            }
        } else if (observable instanceof EnlargeStoppedObservable) {
            if (currentWindow != null) {
                SurfaceView onScreenSurface = (SurfaceView) data;
                if (currentWindow.getItemContainer().getSurfaceView() == onScreenSurface) {
                    enlargeButton.setSelected(false);
                }
            }
        } else {
            // Every other registered observable is LayoutObservable. Only its speed events are
            // handled here; all other event types fall through unhandled.
            LayoutObservable.Event event = (LayoutObservable.Event) data;
            switch (event.type) {
                case OBSERVABLE_PLAY_BACK_SPEED_QUARTER_BUTTON:
                    speedButton.setBackgroundResource(R.drawable.fullscreen_toolbar_speed_quarter_s);
                    break;
                case OBSERVABLE_PLAY_BACK_SPEED_HALF_BUTTON:
                    speedButton.setBackgroundResource(R.drawable.fullscreen_toolbar_speed_half_s);
                    break;
                case OBSERVABLE_PLAY_BACK_SPEED_ONE_BUTTON:
                    speedButton.setBackgroundResource(R.drawable.fullscreen_tool_bar_speed_one_s);
                    break;
                case OBSERVABLE_PLAY_BACK_SPEED_TWO_BUTTON:
                    speedButton.setBackgroundResource(R.drawable.fullscreen_toolbar_speed_double_s);
                    break;
                case OBSERVABLE_PLAY_BACK_SPEED_FOUR_BUTTON:
                    speedButton.setBackgroundResource(R.drawable.fullscreen_toolbar_speed_four_s);
                    break;
            }
        }
    }
}
