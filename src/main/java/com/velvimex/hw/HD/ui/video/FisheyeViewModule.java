/*
 * Drives a four-button fisheye display-mode bar (180, 360, panorama, PTZ) over a video window. It
 * observes window-selection and fisheye-open events, and on each one reads the current camera's
 * fish type. That type greys out the modes the camera cannot use through applyFishType, and the
 * same type is forwarded to an optional FullScreenController and
 * PlaybackFullScreenTimeBarViewModule so all three bars agree. A tap on a mode that is not
 * selected only posts a LayoutObservable notification, so the highlight is set later from outside
 * through setButtonSelected. Views are looked up in initViews and click listeners attached in
 * initData; every other method dereferences those fields, so they must run first.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.FisheyeOpenObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.history.PtzControl;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.CustomSurfaceView;

import java.util.Observable;
import java.util.Observer;

public class FisheyeViewModule extends BaseDialogView implements View.OnClickListener, Observer {

    /**
     * Clickable containers for the four modes; onClick reads their selected state to decide
     * whether to notify.
     */
    private RelativeLayout       fisheye180Button;
    private RelativeLayout       fisheye360Button;
    private RelativeLayout       fisheyePanoButton;
    private RelativeLayout       fisheyePtzButton;
    
    private ImageView            fisheye180ImageView;
    private ImageView            fisheye360ImageView;
    private ImageView            fisheyePanoImageView;
    private ImageView            fisheyePtzImageView;
    
    private TextView             fisheye180TextView;
    private TextView             fisheye360TextView;
    private TextView             fisheyePanoTextView;
    private TextView             fisheyePtzTextView;
    
    /**
     * Overlays shown over a mode while it is disabled. initData also registers them as click
     * targets, but onClick has no case for their ids, so a tap on one does nothing.
     */
    private View                 fisheye180DisableView;
    private View                 fisheye360DisableView;
    private View                 fisheyePanoDisableView;
    private View                 fisheyePtzDisableView;
    private LinearLayout         fisheyeMaskLayout;
    
    /**
     * Last window delivered by WindowSelectedObservable, possibly null; onClick reads its surface
     * view, so a window must have been selected before the first tap.
     */
    private PlayWindow currentWindow;
    private CustomSurfaceView surfaceView;
    /**
     * Set through setController; update calls attachWindow on it whenever a non-null window
     * arrives, so it must be set before the first window selection.
     */
    private PtzControl playController;
    
    /**
     * Optional receivers of the fish type; update checks each for null before calling it.
     */
    private FullScreenController         fisheyeListener;
    
    private PlaybackFullScreenTimeBarViewModule fisheyeCallback;
    /**
     * Keys for setButtonEnabled only; setButtonSelected uses its own integer codes instead.
     */
    public enum FisheyeButton{
        Fisheye180,Fisheye360,FisheyePano, FisheyePTZ
    }

    /**
     * Forces the root view to fill its parent and registers this instance with the
     * window-selection, fisheye-open and layout observables, which keep a reference to it until
     * removeObservers runs.
     */
    public FisheyeViewModule(View view) {
        super(view);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        WindowSelectedObservable.getInstance().addObserver(this);
        FisheyeOpenObservable.getInstance().addObserver(this);
        LayoutObservable.getInstance().addObserver(this);
        FisheyeOpenObservable.getInstance().addObserver(this);
    }

    /**
     * Preferred way to build the module: constructs it and then runs the base class setUp before
     * handing it out.
     */
    public static FisheyeViewModule createModule(View view) {
        FisheyeViewModule instance = new FisheyeViewModule(view);
        instance.setUp();
        return instance;
    }

    /**
     * Counterpart of the constructor. It unregisters from the same three observables.
     */
    public void removeObservers() {
        WindowSelectedObservable.getInstance().deleteObserver(this);
        FisheyeOpenObservable.getInstance().deleteObserver(this);
        LayoutObservable.getInstance().deleteObserver(this);
    }

    /**
     * All modes are cleared first, so at most one is highlighted afterwards. Codes map 0x0100 to
     * PTZ, 0x0200 to 180, 0x0300 to 360 and 0x0400 to panorama; any other code, or isSelected
     * false, leaves every mode cleared. Example: (0x0300, true) marks only the 360 icon, label and
     * container as selected.
     */
    public void setButtonSelected(int fishType, boolean isSelected){
                    clearButtonSelection();

                    switch (fishType) {
                    case 0x0100:
                        fisheyePtzImageView.setSelected(isSelected);
                        fisheyePtzTextView.setSelected(isSelected);
                        fisheyePtzButton.setSelected(isSelected);

                        break;
                    case 0x0200:
                        fisheye180ImageView.setSelected(isSelected);
                        fisheye180TextView.setSelected(isSelected);
                        fisheye180Button.setSelected(isSelected);

                        break;
                    case 0x0300:
                        fisheye360ImageView.setSelected(isSelected);
                        fisheye360TextView.setSelected(isSelected);
                        fisheye360Button.setSelected(isSelected);

                        break;
                    case 0x0400:
                        fisheyePanoImageView.setSelected(isSelected);
                        fisheyePanoTextView.setSelected(isSelected);
                        fisheyePanoButton.setSelected(isSelected);

                        break;
                    default:
                        break;
                    }
    }
    
    public void setController(PtzControl playController){
        this.playController = playController;
    }
    
    /**
     * Disabling greys the icon and label and shows the overlay; enabling hides the overlay with
     * GONE. The container's own enabled state is never changed here.
     */
    public void setButtonEnabled( FisheyeButton buttonkey, boolean enabled) {
        switch (buttonkey) {
            case Fisheye180:
                fisheye180ImageView.setEnabled(enabled);
                fisheye180TextView.setEnabled(enabled);                
                if (!enabled) {
                    fisheye180DisableView.setVisibility(View.VISIBLE);
                } else
                    fisheye180DisableView.setVisibility(View.GONE);

                break;
               
            case Fisheye360:
                fisheye360ImageView.setEnabled(enabled);
                fisheye360TextView.setEnabled(enabled);
                if (!enabled) {
                    fisheye360DisableView.setVisibility(View.VISIBLE);
                } else
                    fisheye360DisableView.setVisibility(View.GONE);

                break;
                
            case FisheyePano:
                fisheyePanoImageView.setEnabled(enabled);
                fisheyePanoTextView.setEnabled(enabled);
                if (!enabled) {
                    fisheyePanoDisableView.setVisibility(View.VISIBLE);
                } else
                    fisheyePanoDisableView.setVisibility(View.GONE);

                break;

            case FisheyePTZ:
                fisheyePtzImageView.setEnabled(enabled);
                fisheyePtzTextView.setEnabled(enabled);
                if (!enabled) {
                    fisheyePtzDisableView.setVisibility(View.VISIBLE);
                } else
                    fisheyePtzDisableView.setVisibility(View.GONE);

                break;

            default:
                break;
        }
    }
    
    public void setListener(FullScreenController fisheyeListener){
        this.fisheyeListener = fisheyeListener;
    }
    
    public void setCallback(PlaybackFullScreenTimeBarViewModule fisheyeCallback){
        this.fisheyeCallback = fisheyeCallback;
    }
    
    /**
     * Every mode is re-enabled first so a restriction from the previously shown camera does not
     * carry over. Type 1 then disables 180 and 360, types 2 and 3 disable panorama, and any other
     * value leaves all four enabled. Example: type 2 leaves 180, 360 and PTZ usable and puts the
     * overlay on panorama.
     */
    public void applyFishType(int fishType){
        setButtonEnabled(FisheyeButton.Fisheye180, true);
        setButtonEnabled(FisheyeButton.Fisheye360, true);
        setButtonEnabled(FisheyeButton.FisheyePano, true);
        setButtonEnabled(FisheyeButton.FisheyePTZ, true);
        switch (fishType) {
            case 1:
                setButtonEnabled(FisheyeButton.Fisheye180, false);
                setButtonEnabled(FisheyeButton.Fisheye360, false);
                break;
            case 2:
            case 3:
                setButtonEnabled(FisheyeButton.FisheyePano, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // The casts must match the view types in the inflated layout, or a ClassCastException is
        // thrown here.
        fisheye180Button           = (RelativeLayout) findView(R.id.fisheye_180_button);
        fisheye180ImageView        = (ImageView) findView(R.id.fisheye_180_imageView);
        fisheye180TextView         = (TextView) findView(R.id.fisheye_180_textView);
        fisheye180DisableView      = findView(R.id.fisheye_180_disable_view);
        fisheye360Button           = (RelativeLayout) findView(R.id.fisheye_360_button);
        fisheye360ImageView        = (ImageView) findView(R.id.fisheye_360_imageView);
        fisheye360TextView         = (TextView) findView(R.id.fisheye_360_textView);
        fisheye360DisableView      = findView(R.id.fisheye_360_disable_view);
        fisheyePanoButton          = (RelativeLayout) findView(R.id.fisheye_pano_button);
        fisheyePanoImageView       = (ImageView) findView(R.id.fisheye_pano_imageView);
        fisheyePanoTextView        = (TextView) findView(R.id.fisheye_pano_textView);
        fisheyePanoDisableView     = findView(R.id.fisheye_pano_disable_view);
        fisheyePtzButton           = (RelativeLayout) findView(R.id.fisheye_ptz_button);
        fisheyePtzImageView        = (ImageView) findView(R.id.fisheye_ptz_imageView);
        fisheyePtzTextView         = (TextView) findView(R.id.fisheye_ptz_textView);
        fisheyePtzDisableView      = findView(R.id.fisheye_ptz_disable_view);
        fisheyeMaskLayout          = (LinearLayout) findView(R.id.fisheye_mengban);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // Both the mode containers and their disable overlays get this instance as click listener.
        fisheye180Button.setOnClickListener(this);
        fisheye360Button.setOnClickListener(this);
        fisheyePanoButton.setOnClickListener(this);
        fisheyePtzButton.setOnClickListener(this);
        fisheye180DisableView.setOnClickListener(this);
        fisheye360DisableView.setOnClickListener(this);
        fisheyePanoDisableView.setOnClickListener(this);
        fisheyePtzDisableView.setOnClickListener(this);
    }
  
    /**
     * Resets the selected state of icon, label and container for all four modes.
     */
    public void clearButtonSelection() {
                fisheye180ImageView.setSelected(false);
                fisheye360ImageView.setSelected(false);
                fisheyePanoImageView.setSelected(false);
                fisheyePtzImageView.setSelected(false);
                fisheye180TextView.setSelected(false);
                fisheye360TextView.setSelected(false);
                fisheyePanoTextView.setSelected(false);
                fisheyePtzTextView.setSelected(false);
                fisheye180Button.setSelected(false);
                fisheye360Button.setSelected(false);
                fisheyePanoButton.setSelected(false);
                fisheyePtzButton.setSelected(false);
    }
    
    @Override
    public void onClick(View view) {
        // Assumes currentWindow is set; a tap before any window selection dereferences null.
        surfaceView = currentWindow.getPlayItemContainer().getSurfaceView();
        // A mode that is already selected is left unchanged
        switch (view.getId()) {
            case R.id.fisheye_180_button:
                    if(!fisheye180Button.isSelected()){
                        // This module does not change its own highlight here. It only notifies
                        // LayoutObservable, and update ignores LayoutObservable events, so the
                        // selection comes back through setButtonSelected from another listener.
                        LayoutObservable.getInstance().notifyFullScreenFisheye180Button();
                    }
                    break;
                case R.id.fisheye_360_button:
                    if(!fisheye360Button.isSelected()){
                        LayoutObservable.getInstance().notifyFullScreenFisheye360Button();
                    }

                    break;
                    
                case R.id.fisheye_pano_button:
                    if(!fisheyePanoButton.isSelected()){
                        LayoutObservable.getInstance().notifyFullScreenFisheyePanoButton();
                    }

                    break;
                    
                case R.id.fisheye_ptz_button:
                	if(!fisheyePtzButton.isSelected()){
                		LayoutObservable.getInstance().notifyFullScreenFisheyePtzButton();
                	}
                    break;
            
            default:
                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // A window-selection event carries the new PlayWindow, or null, which clears currentWindow
        // and skips all updates.
        if (observable instanceof WindowSelectedObservable) {
                currentWindow =(PlayWindow) data;
                if (currentWindow != null) {
                	// The controller is attached to the window before the buttons change, even
                	// when the window has no camera.
                	playController.attachWindow(currentWindow);
                    if (currentWindow.getCamera() != null) {

                        // The same fish type is applied locally and pushed to both optional
                        // receivers, so the embedded and full-screen bars show the same enabled
                        // modes.
                        applyFishType(currentWindow.getCamera().getFishType());
                        if(fisheyeListener != null){
                            fisheyeListener.applyFishType(currentWindow.getCamera().getFishType());
                        }
                        if(fisheyeCallback != null){
                            fisheyeCallback.applyFishType(currentWindow.getCamera().getFishType());
                        }
                    } 
                }
            
        }else if (observable instanceof FisheyeOpenObservable) {
                // A fisheye-open event carries no data; it re-applies the current camera's type
                // and needs both the window and its camera to be non-null. Any other observable,
                // including LayoutObservable, falls through with no effect.
                if (currentWindow != null && currentWindow.getCamera() != null) {
                    LogUtil.logVerbose("FisheyeViewModule", "====currentWindowStruct name:"+currentWindow.getCamera().getCameraName());
                    applyFishType(currentWindow.getCamera().getFishType());
                    if(fisheyeListener != null){
                        fisheyeListener.applyFishType(currentWindow.getCamera().getFishType());
                    }
                    if(fisheyeCallback != null){
                        fisheyeCallback.applyFishType(currentWindow.getCamera().getFishType());
                    }
                    
                }
            
        }
        
    }

    
}
