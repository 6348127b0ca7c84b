/*
 * Connects one play window's player to a fisheye correction panel. The constructor inflates the
 * panel and wires it to a full-screen surface helper, a playback time bar module and the play
 * window. The PtzControl methods forward correction commands to the player and need attachWindow
 * to have run first, since it looks up the player for that window in PlayerRegistry. clearPlayer
 * drops the player and releases the panel and both helpers, and mode selection is mirrored across
 * all three.
 */
package com.velvimex.hw.HD.control.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.PTZParam;
import com.milanix.sdk.player.DOPlayer;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.PtzControl;
import com.velvimex.hw.HD.player.PlayerRegistry;
import com.velvimex.hw.HD.ui.video.FisheyeViewModule;
import com.velvimex.hw.HD.ui.video.FullScreenController;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.PlayWindowViewModule;
import com.velvimex.hw.HD.ui.video.PlaybackFullScreenTimeBarViewModule;

public class FisheyeController extends SessionErrorController implements PtzControl {
    private FisheyeViewModule fisheyeView;
    private FullScreenController surfaceHelper;
    private PlaybackFullScreenTimeBarViewModule controlsHelper;
    private PlayWindowViewModule windowCallback;
    private DOPlayer player;
    private PlayWindow window;

    public FisheyeController(Context context, View surfacePlayerView, PlayWindowViewModule playWindow, View playerOperationView) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the view is not attached anywhere; getView() hands it to the
        // caller to place.
        View fisheyeView = inflater.inflate(R.layout.fisheye_layout, null);
        this.fisheyeView = FisheyeViewModule.createModule(fisheyeView);
        this.fisheyeView.setController(this);

        surfaceHelper = FullScreenController.create(surfacePlayerView);
        this.fisheyeView.setListener(surfaceHelper);

        controlsHelper = PlaybackFullScreenTimeBarViewModule.create(playerOperationView);
        this.fisheyeView.setCallback(controlsHelper);

        windowCallback = playWindow;
        windowCallback.setFishEyeControl(this);
    }

    @Override
    public void setWideScan(PlayWindow window, float width) {
        // The ErrorInfo passed to each correction call is created inline and not kept, so its
        // result is not read here; the window argument is not used, since the player comes from
        // attachWindow.
        player.fecCorrect_WideScan(width, new ErrorInfo(0, "", ""));
    }

    @Override
    public void openCorrection(PlayWindow window, int mode, int fishType) {
        // the player takes the fish type first
        player.fecCorrect_Open(fishType, mode, new ErrorInfo(0, "", ""));
    }

    @Override
    public void moveTo(PlayWindow window, PTZParam start, PTZParam end) {
        player.fecCorrect_PTZ_Move(start, end, new ErrorInfo(0, "", ""));
    }

    @Override
    public void enableCloseFish() {
        player.mAndroidPlayM4.setCloseFish(true);

        LogUtil.logVerbose("Player", "DOPlayer destroy:  FisheyeControl");
    }

    @Override
    public void closeCorrection() {
        // The surface view's fisheye flag is cleared before the player closes correction; this
        // needs window to have been set by attachWindow.
        window.getItemContainer().getSurfaceView().setFishEyeOpen(false);
        player.fecCorrect_Close();
    }

    @Override
    public void attachWindow(PlayWindow window) {
        this.window = window;
        // The window and its player are replaced together, so later correction calls act on the
        // player registered for this window.
        player = PlayerRegistry.getInstance().getPlayer(window);
    }

    @Override
    public void setPtzScale(PlayWindow window, float value) {
        player.fecCorrect_PTZ_Scale(value, new ErrorInfo(0, "", ""));
    }

    @Override
    public FullScreenController getFullScreenController() {
        return surfaceHelper;
    }

    @Override
    public PlaybackFullScreenTimeBarViewModule getTimeBarModule() {
        return controlsHelper;
    }

    /**
     * Called when the screen is released: the panel and its two helpers stop listening as well.
     */
    public void clearPlayer() {
        // After this, correction calls need another attachWindow, since player is null.
        player = null;
        fisheyeView.removeObservers();
        surfaceHelper.release();
        controlsHelper.release();
    }

    public View getView() {
        return fisheyeView.getView();
    }

    public void refresh() {
        fisheyeView.clearButtonSelection();
    }

    @Override
    public void setModeSelected(int mode, boolean selected) {
        fisheyeView.setButtonSelected(mode, selected);
        // The same mode and selected pair is sent to the panel and both helpers so their button
        // states stay in step.
        surfaceHelper.setModeSelected(mode, selected);
        controlsHelper.setFisheyeModeSelected(mode, selected);
    }
}
