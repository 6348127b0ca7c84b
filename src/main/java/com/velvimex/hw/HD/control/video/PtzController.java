/*
 * Turns PTZ requests from an inflated control panel (and, when built with a decor view, from
 * full-screen PTZ buttons) into calls on the camera's PTZ behavior obtained from the current
 * session user. bindWindow() records the window and camera and fetches the behavior that every
 * command uses; until it has run with a camera, camera is null and every command returns without
 * acting. Each command other than preset() acts only while that bound window is playing. Move and
 * zoom also update the direction and zoom indicators on the window passed in, and clearBehavior()
 * drops the behavior and detaches the observers.
 */
package com.velvimex.hw.HD.control.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.milanix.sdk.domain.DOPTZBehavior;
import com.milanix.sdk.error.ErrorInfo;
import com.milanix.sdk.param.Point;
import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.LiveViewConstant;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.PtzResetObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.PtzCommands;
import com.velvimex.hw.HD.control.model.Camera;
import com.velvimex.hw.HD.ui.video.FullScreenPtzModule;
import com.velvimex.hw.HD.ui.video.PlayWindow;
import com.velvimex.hw.HD.ui.video.PtzControlPanel;

/**
 * Sends PTZ commands for the window last passed to bindWindow(), and mirrors move and zoom state
 * on that window's indicators.
 */
public class PtzController extends SessionErrorController implements PtzCommands {

    private PtzControlPanel ptzPanel;

    private FullScreenPtzModule ptzButtons;

    private Camera camera;

    /**
     * Set by bindWindow() when the bound window has a camera, and cleared by clearBehavior().
     */
    private DOPTZBehavior ptzBehavior;

    /**
     * Window from the last bindWindow(); its play state, not that of a command's window argument,
     * decides whether a command is sent.
     */
    private PlayWindow window;

    public PtzController(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent view, and getPanelView() hands the resulting view
        // out.
        ptzPanel = PtzControlPanel.create(inflater.inflate(R.layout.ptz_layout, null));
        bindPanel();
    }

    public PtzController(Context context, View decorView) {
        // Builds the panel first, then the full-screen buttons, and registers this controller with
        // them.
        this(context);
        ptzButtons = FullScreenPtzModule.createPresenter(decorView);
        ptzButtons.setPtzController(this);
    }

    /**
     * Maps a direction to the indicator code drawn by move(): Top 1, Left 3, Right 4, Top_Left 5,
     * Top_Right 6, Down_Left 7, Down_Right 8, and 2 for any other value; move() never passes Stop
     * here.
     */
    private int toMoveCode(LiveViewConstant.PTZ_Move moveCommand) {
        int code = 2;
        switch (moveCommand) {
            case PTZ_Move_Top:
                code = 1;
                break;
            case PTZ_Move_Left:
                code = 3;
                break;
            case PTZ_Move_Right:
                code = 4;
                break;
            case PTZ_Move_Top_Left:
                code = 5;
                break;
            case PTZ_Move_Top_Right:
                code = 6;
                break;
            case PTZ_Move_Down_Left:
                code = 7;
                break;
            case PTZ_Move_Down_Right:
                code = 8;
                break;
        }
        return code;
    }

    private void bindPanel() {
        ptzPanel.setController(this);
    }

    /**
     * Called when the screen is released: the panel and the full-screen PTZ buttons stop listening
     * as well.
     */
    public void clearBehavior() {
        ptzBehavior = null;
        ptzPanel.removeObservers();
        ptzButtons.removeObservers();
    }

    public void setPanelVisibility(int visibility) {
        // Only showing the buttons refreshes their enabled state from the camera's PTZ capability;
        // hiding leaves that state as it was, and with no bound camera it is not touched.
        if (visibility == View.VISIBLE && camera != null) {
            ptzButtons.setPtzEnabled(camera.getIsPTZControl());
        }
        ptzButtons.getView().setVisibility(visibility);
    }

    @Override
    public void preset(int action, int index, PlayWindow window) {
        LogUtil.logVerbose("PTZControl", "action:" + action);
        // The reset notification goes out before the guard, so it is sent even when no camera is
        // bound; an action outside 19 to 21 only logs and notifies.
        PtzResetObservable.getInstance().notifyReset();
        // 21: go to preset, 20: delete preset, 19: set preset
        if (camera == null || ptzBehavior == null) {
            return;
        }
        if (action == 21) {
            ptzBehavior.ptz_MoveToPreset(index);
        } else if (action == 20) {
            ptzBehavior.ptz_DeletePreset(index);
        } else if (action == 19) {
            ptzBehavior.ptz_SetPreset(index);
        }

    }

    @Override
    public void move(int speed, LiveViewConstant.PTZ_Move command, PlayWindow window) {
        LogUtil.logVerbose("PTZControl", "----------------------------------------------------ptzMove:mUiCamera==" + camera);
        // The guard checks this.window and camera from the last bindWindow() call, while the
        // indicators are drawn on the window argument.
        if (camera != null && this.window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            LogUtil.logVerbose("PTZControl", "======mWindow State:" + this.window.getWindowStatus() + "==Camera name:" + camera.getCameraName());
            // Stop clears both the move and zoom indicators using the Stop command's own value;
            // any direction shows the move indicator with its toMoveCode() value, so PTZ_Move_Left
            // shows code 3.
            if (command == LiveViewConstant.PTZ_Move.PTZ_Move_Stop) {
                window.getPlayItemContainer().updateMoveIndicator(true, command.getValue());
                window.getPlayItemContainer().updateZoomIndicator(true, command.getValue());
            } else {
                int code = toMoveCode(command);
                window.getPlayItemContainer().updateMoveIndicator(false, code);
            }

            // The command's enum value, not the indicator code, is what is sent to the device.
            ptzBehavior.ptz_Move(speed, command.getValue());
        }
    }

    @Override
    public void moveToPoint(Point from, Point to, PlayWindow window) {
        if (camera != null && this.window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            // Both points go out in a single start request for a 3D zoom.
            ptzBehavior.ptz_3DZoom(from, to, LiveViewConstant.PTZ_3D_Zoom.PTZ_3D_Zoom_Start.getValue());
        }
    }

    @Override
    public void autoPan(LiveViewConstant.PTZ_AutoPan action, int speed, PlayWindow window) {
        if(camera != null && this.window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            LogUtil.logVerbose("auto_patrol", "action:" + action.getValue() + " speed:" + speed);
            ptzBehavior.ptz_AutoPan(speed, action.getValue());
        }
    }

    @Override
    public void focus(LiveViewConstant.PTZ_Focus action, int speed, PlayWindow window) {
        if (camera != null && this.window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            LogUtil.logVerbose("PTZControl", "action:" + action.getValue() + " speed:" + speed);
            ptzBehavior.ptz_Focus(speed, action.getValue());
        }
    }

    @Override
    public void iris(LiveViewConstant.PTZ_Iris action, int speed, PlayWindow window) {
        if (camera != null && this.window.getWindowStatus() == WindowStatusEnum.PLAYING) {
            ptzBehavior.ptz_Iris(speed, action.getValue());
        }
    }

    @Override
    public void zoom(LiveViewConstant.PTZ_Zoom action, int speed, PlayWindow window) {
        if (camera != null && this.window.getWindowStatus() == WindowStatusEnum.PLAYING ) {
            // As in move(), stop clears both indicators; PTZ_Zoom_Up shows zoom code 9 and every
            // other zoom action shows 10.
            if (action == LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Stop) {
                window.getPlayItemContainer().updateMoveIndicator(true,action.getValue());
                window.getPlayItemContainer().updateZoomIndicator(true,action.getValue());
            } else {
                int code = action == LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Up ? 9 : 10;
                window.getPlayItemContainer().updateZoomIndicator(false, code);
            }
            ptzBehavior.ptz_Zoom(speed, action.getValue());
        }
    }

    @Override
    public void bindWindow(PlayWindow window) {
        this.window = window;
        // The camera is replaced on every bind, possibly with null, which makes every command's
        // guard return.
        camera = (Camera) window.getCamera();
        if (camera != null) {
            // The behavior is fetched only when a camera exists, so binding a window without one
            // keeps the previous behavior; the ErrorInfo filled by the call is not read.
            ptzBehavior = SessionManager.getInstance().getUser().getPTZBehavior(camera, new ErrorInfo());
        }
    }

    public View getPanelView() {
        return ptzPanel.getView();
    }
}
