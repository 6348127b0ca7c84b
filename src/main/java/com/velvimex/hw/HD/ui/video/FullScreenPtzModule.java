/*
 * Turns drags on a full-screen circular panel into pan-tilt commands and zoom gestures into zoom
 * commands. Both go through a PtzCommands controller to the play window most recently announced by
 * WindowSelectedObservable. createPresenter registers the module with that observable, and each
 * announcement enables or disables the panel from the window's camera and unlocks it. During a
 * drag, updatePtzMove picks one of eight directions and a speed from the panel's angle and
 * distance, sending a command only when either changes. setPtzController must be called before any
 * drag or zoom, since every command goes through that field.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.View;
import android.widget.ImageView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.LiveViewConstant.PTZ_Move;
import com.velvimex.hw.HD.base.constant.LiveViewConstant.PTZ_Zoom;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.history.PtzCommands;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.FullScreenCirclePTZPanel;
import com.velvimex.hw.HD.ui.component.FullScreenCirclePTZPanelLayout;

import java.util.Observable;
import java.util.Observer;

public class FullScreenPtzModule extends BaseDialogView implements Observer
{
    private FullScreenCirclePTZPanel ptzPanel;

    private FullScreenCirclePTZPanelLayout ptzPanelLayout;

    /**
     * Window the commands target; update replaces it on each selection, including with null.
     */
    private PlayWindow currentPlayer;

    private ImageView rotationIndicator;

    /**
     * Null until setPtzController; move and zoom calls dereference it without a check.
     */
    private PtzCommands ptzController;

    /**
     * Only written and read inside updatePtzMove, holding the drag angle in degrees for the
     * indicator rotation.
     */
    private double rotationDegrees;

    private ImageView zoomBar;

    /**
     * Direction of the last move command actually sent, reset to Stop on release.
     */
    private PTZ_Move currentMove = PTZ_Move.PTZ_Move_Stop;

    /**
     * Speed of the last move sent; -1 means none yet, so the first drag event of each drag always
     * sends a command.
     */
    private int currentSpeed = -1;

    public FullScreenPtzModule(View view)
    {
        super(view);
    }

    public static FullScreenPtzModule createPresenter(View view)
    {
        FullScreenPtzModule viewModule = new FullScreenPtzModule(view);
        viewModule.setUp();
        WindowSelectedObservable.getInstance().addObserver(viewModule);
        return viewModule;
    }

    /**
     * Counterpart of createPresenter. It unregisters from the same observable.
     */
    public void removeObservers()
    {
        WindowSelectedObservable.getInstance().deleteObserver(this);
    }

    public void setPtzController(PtzCommands ptzController)
    {
        this.ptzController = ptzController;
    }

    public void setPtzEnabled(boolean enable)
    {
        ptzPanelLayout.setPTZEnable(enable);
    }

    @Override
    protected void initViews()
    {
        ptzPanel = (FullScreenCirclePTZPanel) findView(R.id.full_screen_ptz_panel);
        ptzPanelLayout = (FullScreenCirclePTZPanelLayout) findView(R.id.full_screen_ptz_panel_layout);
        rotationIndicator = (ImageView) findView(R.id.xuanzhauncircle);
        // The rotation indicator starts hidden and appears only while the panel reports drag
        // movement.
        rotationIndicator.setVisibility(View.GONE);
        zoomBar = (ImageView) findView(R.id.ptz_zoom_bar);
    }

    @Override
    protected void initListeners()
    {
    }

    @Override
    protected void initData()
    {
        // The layout's drag callback hides the indicator; the panel's move callback shows it again
        // and drives updatePtzMove.
        ptzPanelLayout.setListener(new FullScreenCirclePTZPanelLayout.PanelListener() {

            @Override
            public void onDrag()
            {
                rotationIndicator.setVisibility(View.GONE);
            }
        });
        ptzPanel.setListener(new FullScreenCirclePTZPanel.DragStateListener() {

            @Override
            public void onDragMove()
            {
                rotationIndicator.setVisibility(View.VISIBLE);
                updatePtzMove();
            }

            @Override
            public void onDragRelease()
            {

                LogUtil.logInfo("speed", "-------------------------" + 0);
                // Release always sends speed 0 with Stop. The remembered direction and speed are
                // reset so the next drag always sends a move.
                ptzController.move(0, PTZ_Move.PTZ_Move_Stop, currentPlayer);
                currentMove = PTZ_Move.PTZ_Move_Stop;
                currentSpeed = -1;
                rotationIndicator.setVisibility(View.GONE);
            }
        });
        // A second listener of another type on the same panel handles lock and zoom; the zoom bar
        // is visible only between lock and unlock.
        ptzPanel.setListener(new FullScreenCirclePTZPanel.PtzControlListener() {

            @Override
            public void onPtzLock()
            {
                zoomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onZoomChange(PTZ_Zoom zoom)
            {
                // Zoom always uses speed 4, independent of the drag speed.
                ptzController.zoom(zoom, 4, currentPlayer);
            }

            @Override
            public void onPtzUnlock()
            {
                zoomBar.setVisibility(View.GONE);
            }

        });
    }

    // Maps the drag angle to one of eight directions; speed grows with the drag distance up to 6.
    public void updatePtzMove()
    {
        // Speed is the drag distance as a fraction of the panel radius, times 6 and truncated: 75
        // on a radius of 100 gives 4.5, sent as 4. A drag beyond the radius is capped at 6; under
        // one sixth of it gives 0.
        double radius = ptzPanel.getRad();
        int panelRadius = (int) getContext().getResources().getDimension(R.dimen.ptz_radius);
        double tempRad = radius / panelRadius;
        int tmpSpeed = 6;
        if (tempRad > 1)
            tmpSpeed = 6;
        else
            tmpSpeed = (int) (6 * tempRad);

        // Positive angles lie below the centre, so right is near 0, down near π/2 and up near
        // −π/2. Each of the eight sectors is π/4 wide and centred on its direction.
        double tempRadian = ptzPanel.getTempRad();
        LogUtil.logInfo("FullScreenPTZViewModule", "+++++++++++++++++++" +  String.valueOf(tempRadian));
        rotationDegrees = Math.toDegrees(tempRadian);
        float tmpRotate = (float) (rotationDegrees);
        LogUtil.logInfo("speed", "-------------------------" + tmpSpeed);
        rotationIndicator.setRotation(tmpRotate);

        LogUtil.logInfo("FullScreenPTZViewModule", "-------------------mPtzCurMoveSpeed:-----------" + currentSpeed + "----------+mCurPtzMove:---"+currentMove.getValue());
        // Each branch returns early when direction and speed both match the last command, so a
        // steady drag sends one command per change. For example, 0.2 rad at speed 4 sends Right;
        // 0.25 rad at speed 4 is skipped; reaching speed 5 sends Right again.
        if ((tempRadian > -Math.PI / 8) && (tempRadian < Math.PI / 8)) {
            if ((currentSpeed == tmpSpeed) && (currentMove == PTZ_Move.PTZ_Move_Right)) {
                return;
            }
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------方向为------右");
            ptzController.move(tmpSpeed, PTZ_Move.PTZ_Move_Right, currentPlayer);
            currentMove = PTZ_Move.PTZ_Move_Right;
        } else if ((tempRadian > Math.PI / 8) && (tempRadian < 3 * Math.PI / 8)) {
            if ((currentSpeed == tmpSpeed) && (currentMove == PTZ_Move.PTZ_Move_Down_Right)) {
                return;
            }
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------方向为------右下");
            ptzController.move(tmpSpeed, PTZ_Move.PTZ_Move_Down_Right, currentPlayer);
            currentMove = PTZ_Move.PTZ_Move_Down_Right;
        } else if ((tempRadian > 3 * Math.PI / 8) && (tempRadian < 5 * Math.PI / 8)) {
            if ((currentSpeed == tmpSpeed) && (currentMove == PTZ_Move.PTZ_Move_Down)) {
                return;
            }
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------方向为------下");
            ptzController.move(tmpSpeed, PTZ_Move.PTZ_Move_Down, currentPlayer);
            currentMove = PTZ_Move.PTZ_Move_Down;
        } else if ((tempRadian > 5 * Math.PI / 8) && (tempRadian < 7 * Math.PI / 8)) {
            if ((currentSpeed == tmpSpeed) && (currentMove == PTZ_Move.PTZ_Move_Down_Left)) {
                return;
            }
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------方向为------左下");
            ptzController.move(tmpSpeed, PTZ_Move.PTZ_Move_Down_Left, currentPlayer);
            currentMove = PTZ_Move.PTZ_Move_Down_Left;
        } else if ((tempRadian > 7 * Math.PI / 8) || (tempRadian < -7 * Math.PI / 8)) {
            if ((currentSpeed == tmpSpeed) && (currentMove == PTZ_Move.PTZ_Move_Left)) {
                return;
            }
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------方向为------左");
            ptzController.move(tmpSpeed, PTZ_Move.PTZ_Move_Left, currentPlayer);
            currentMove = PTZ_Move.PTZ_Move_Left;
        } else if ((tempRadian > -3 * Math.PI / 8) && (tempRadian < -1 * Math.PI / 8)) {

            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------tmpSpeed:-----------" + tmpSpeed + "----------+mCurPtzMove:---"+PTZ_Move.PTZ_Move_Top_Right.getValue());
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------mPtzCurMoveSpeed:-----------" + currentSpeed + "----------+mCurPtzMove:---"+currentMove.getValue());
            if ((currentSpeed == tmpSpeed) && (currentMove == PTZ_Move.PTZ_Move_Top_Right)) {
                return;
            }
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------方向为------右上");
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------mPtzCurMoveSpeed:-----------" + currentSpeed + "----------+mCurPtzMove:---"+currentMove.getValue());
            ptzController.move(tmpSpeed, PTZ_Move.PTZ_Move_Top_Right, currentPlayer);
            currentMove = PTZ_Move.PTZ_Move_Top_Right;
        } else if ((tempRadian > -5 * Math.PI / 8) && (tempRadian < -3 * Math.PI / 8)) {
            if ((currentSpeed == tmpSpeed) && (currentMove == PTZ_Move.PTZ_Move_Top)) {
                return;
            }
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------方向为------上");
            ptzController.move(tmpSpeed, PTZ_Move.PTZ_Move_Top, currentPlayer);
            currentMove = PTZ_Move.PTZ_Move_Top;
        } else if ((tempRadian > -7 * Math.PI / 8) && (tempRadian < -5 * Math.PI / 8)) {
            if ((currentSpeed == tmpSpeed) && (currentMove == PTZ_Move.PTZ_Move_Top_Left)) {
                return;
            }
            LogUtil.logInfo("FullScreenPTZViewModule", "-------------------方向为------左上");
            ptzController.move(tmpSpeed, PTZ_Move.PTZ_Move_Top_Left, currentPlayer);
            currentMove = PTZ_Move.PTZ_Move_Top_Left;
        }

        // Reached when a command was sent, or when the angle sits exactly on a sector edge such as
        // π/8. The strict comparisons match no branch there, so nothing is sent.
        currentSpeed = tmpSpeed;
    }

    public void resetPtzPanel()
    {
        ptzPanel.unlock();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Stored even when null, so commands target no window until the next selection.
        currentPlayer = (PlayWindow) data;
        if (currentPlayer != null) {
            // A window without a camera leaves PTZ enabled; otherwise the camera's own flag
            // decides.
            if (currentPlayer.getCamera() == null) {
                setPtzEnabled(true);
            } else {
                setPtzEnabled(currentPlayer.getCamera().getIsPTZControl());
            }
            resetPtzPanel();
        }
    }
}
