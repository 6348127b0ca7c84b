/*
 * Connects a full-screen circular toolbar to the rest of the live view. Each toolbar action is
 * logged through UsageStats where applicable and forwarded as a notification on the
 * LayoutObservable singleton, or to the PipCallback for the picture-in-picture action.
 * createPresenter registers the module with four observables, and removeObservers removes it from
 * the same four. Their updates record the selected window and the window shown in
 * picture-in-picture. They also switch the enlarge button on and off when enlargement starts or
 * stops on that window's surface. setToolBarState lets other code set the record, sound and pin
 * buttons directly.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.SurfaceView;
import android.view.View;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.EnlargeStartedObservable;
import com.velvimex.hw.HD.business.core.EnlargeStoppedObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PipWindowObservable;
import com.velvimex.hw.HD.business.core.VoiceStartedObservable;
import com.velvimex.hw.HD.business.core.VoiceTalkObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.FullScreenCirclePIPToolBarPanel;

import java.util.Observable;
import java.util.Observer;

public class FullScreenToolBarModule extends BaseDialogView implements Observer
{
    private FullScreenCirclePIPToolBarPanel toolBarPanel;

    /**
     * Receives the PIP action; while it is null, PIP taps are only logged.
     */
    private PipCallback pipListener;

    /**
     * Window shown in picture-in-picture, set and cleared through PipWindowObservable; enlarge
     * events are matched against its surface view.
     */
    private PlayWindow enlargedPlayer;

    /**
     * Window last announced by WindowSelectedObservable; the quality action reads its stream type.
     */
    private PlayWindow currentPlayer;

    /**
     * Implemented by the owner to react when the PIP toolbar action is tapped.
     */
    public interface PipCallback
    {
        public void onPipClick();
    }

    public FullScreenToolBarModule(View view)
    {
        super(view);
    }

    public static FullScreenToolBarModule createPresenter(View view)
    {
        FullScreenToolBarModule viewModule = new FullScreenToolBarModule(view);
        viewModule.setUp();

        WindowSelectedObservable.getInstance().addObserver(viewModule);
        PipWindowObservable.getInstance().addObserver(viewModule);
        EnlargeStartedObservable.getInstance().addObserver(viewModule);
        EnlargeStoppedObservable.getInstance().addObserver(viewModule);
        return viewModule;
    }

    /**
     * Maps the window's stream type to a quality button: 0 is HD, 1 is SD, 2 is FLUENT. Any other
     * value leaves the panel unchanged, and this method only ever selects, never deselects.
     */
    private void updateStreamButtons(int streamType)
    {
        switch (streamType) {
            case 0:

                toolBarPanel.setActionButtonSelected(ToolBarActionEnum.HD, true);

                break;
            case 1:

                toolBarPanel.setActionButtonSelected(ToolBarActionEnum.SD, true);

                break;
            case 2:

                toolBarPanel.setActionButtonSelected(ToolBarActionEnum.FLUENT, true);

                break;
        }
    }

    public void setToolBarState(ToolBarActionEnum toolBarState, boolean state)
    {

        // Only record, sound and pin can be set this way; any other action is ignored.
        switch (toolBarState) {
            case RECORD:

                toolBarPanel.setActionButtonSelected(ToolBarActionEnum.RECORD, state);
                break;
            case SOUND:

                toolBarPanel.setActionButtonSelected(ToolBarActionEnum.SOUND, state);
                break;
            case PIN:

                toolBarPanel.setActionButtonSelected(ToolBarActionEnum.PIN, state);
                break;
            default:
                break;
        }
    }

    public void setPipListener(PipCallback pipListener)
    {
        this.pipListener = pipListener;
    }

    @Override
    protected void initViews()
    {
        toolBarPanel = (FullScreenCirclePIPToolBarPanel) getView().findViewById(R.id.full_screen_pip_layer);
    }

    @Override
    protected void initListeners()
    {

    }

    @Override
    protected void initData()
    {
        // Every action except SD, FLUENT and HD is logged before being handled, apart from an
        // enlarge refused under hardware decoding.
        FullScreenCirclePIPToolBarPanel.ToolBarActionListener toolBarListener = new FullScreenCirclePIPToolBarPanel.ToolBarActionListener() {
            @Override
            public void onToolBarAction(ToolBarActionEnum toolBarAction)
            {
                switch (toolBarAction) {
                    case RECORD:
                        UsageStats.logFullScreenAction(ToolBarActionEnum.RECORD, true);
                        LayoutObservable.getInstance().notifyFullScreenRecordButton();
                        break;
                    case SOUND:
                        UsageStats.logFullScreenAction(ToolBarActionEnum.SOUND, true);
                        LayoutObservable.getInstance().notifyFullScreenSoundButton();
                        break;
                    case ENLARGE:
                        //if it is hardware decoding, the enlarge is not supported.
                        if (AppPreferences.getInstance().isHardwareDecoding()) {
                            // A refused enlarge returns before logging or notifying anything, so
                            // the enlarge button is not changed here.
                            showToast(CustomApplication.getInstance().getResources().getString(R.string.kNotSupportCaptureAndEnlarge));
                            return;
                        }
                        UsageStats.logFullScreenAction(ToolBarActionEnum.ENLARGE, true);

                        LayoutObservable.getInstance().notifyFullScreenEnlargeButton();
                        break;
                    case CAPTURE_PIC:
                        UsageStats.logFullScreenAction(ToolBarActionEnum.CAPTURE_PIC, true);
                        LayoutObservable.getInstance().notifyFullScreenCaptureButton();
                        break;
                    case VOICE_TALK:
                        UsageStats.logFullScreenAction(ToolBarActionEnum.VOICE_TALK, true);

                        // Voice talk and pin flip their own button here, then notify; the
                        // notification itself carries no on/off value.
                        if (!toolBarPanel.isActionSelected(ToolBarActionEnum.VOICE_TALK)) {
                            toolBarPanel.setActionButtonSelected(ToolBarActionEnum.VOICE_TALK, true);
                        } else {
                            toolBarPanel.setActionButtonSelected(ToolBarActionEnum.VOICE_TALK, false);
                        }

                        LayoutObservable.getInstance().notifyFullScreenVoiceTalkOpen();
                        break;
                    case PIN:
                        UsageStats.logFullScreenAction(ToolBarActionEnum.PIN, true);
                        if (!toolBarPanel.isActionSelected(ToolBarActionEnum.PIN)) {
                            toolBarPanel.setActionButtonSelected(ToolBarActionEnum.PIN, true);
                        } else {
                            toolBarPanel.setActionButtonSelected(ToolBarActionEnum.PIN, false);
                        }

                        LayoutObservable.getInstance().notifyFullScreenPinButton();
                        break;
                    case QUALITY:
                        UsageStats.logFullScreenAction(ToolBarActionEnum.QUALITY, true);
                        // Opening the quality choices marks the current stream. With no window
                        // selected, nothing is marked and no notification is sent.
                        if (currentPlayer != null) {
                            int streamType = currentPlayer.getWindowParam().getStreamType();
                            updateStreamButtons(streamType);
                        }
                        break;
                    case SD:
                        // Tapping the quality that is already selected does nothing; otherwise
                        // listeners are told first and the button is then selected. FLUENT and HD
                        // below follow the same rule.
                        if (!toolBarPanel.isActionSelected(ToolBarActionEnum.SD)) {
                            LayoutObservable.getInstance().notifyLiveViewStreamSdButton();
                            toolBarPanel.setActionButtonSelected(ToolBarActionEnum.SD, true);
                        }
                        break;
                    case FLUENT:
                        if (!toolBarPanel.isActionSelected(ToolBarActionEnum.FLUENT)) {
                            LayoutObservable.getInstance().notifyLiveViewStreamFluentButton();
                            toolBarPanel.setActionButtonSelected(ToolBarActionEnum.FLUENT, true);
                        }
                        break;
                    case HD:
                        if (!toolBarPanel.isActionSelected(ToolBarActionEnum.HD)) {
                            LayoutObservable.getInstance().notifyLiveViewStreamHdButton();
                            toolBarPanel.setActionButtonSelected(ToolBarActionEnum.HD, true);
                        }
                        break;
                    case PIP:
                        UsageStats.logFullScreenAction(ToolBarActionEnum.PIP, true);
                        if (pipListener != null) {
                            pipListener.onPipClick();
                        }
                        break;
                }
            }
        };
        toolBarPanel.setOnItemClickListener(toolBarListener);
    }

    public void removeObservers()
    {

        WindowSelectedObservable.getInstance().deleteObserver(this);
        PipWindowObservable.getInstance().deleteObserver(this);
        EnlargeStartedObservable.getInstance().deleteObserver(this);
        EnlargeStoppedObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data)
    {

        if (observable instanceof WindowSelectedObservable) {
            currentPlayer = (PlayWindow) data;
        } else if (observable instanceof PipWindowObservable) {
            // Both branches amount to storing data; null clears the PIP window, so later enlarge
            // events are ignored.
            if (data == null) {
                enlargedPlayer = null;
            } else {
                enlargedPlayer = (PlayWindow) data;
            }
        } else if (observable instanceof EnlargeStartedObservable) {
            if (enlargedPlayer != null) {
                SurfaceView sv = (SurfaceView) data;
                // Surfaces are compared by reference, so enlargement on any other window leaves
                // the button alone.
                if (enlargedPlayer.getItemContainer().getSurfaceView() == sv) {
                    toolBarPanel.setActionButtonSelected(ToolBarActionEnum.ENLARGE, true);
                }
            }

        } else if (observable instanceof EnlargeStoppedObservable) {
            if (enlargedPlayer != null) {
                SurfaceView sv = (SurfaceView) data;
                if (enlargedPlayer.getItemContainer().getSurfaceView() == sv) {
                    toolBarPanel.setActionButtonSelected(ToolBarActionEnum.ENLARGE, false);
                }
            }

        } else if (observable instanceof VoiceTalkObservable) {
            if (enlargedPlayer != null) {
                if (enlargedPlayer == data) {
                    toolBarPanel.setActionButtonSelected(ToolBarActionEnum.VOICE_TALK, false);
                }
            }

        } else if (observable instanceof VoiceStartedObservable) {
            if (enlargedPlayer != null) {
                SurfaceView sv = (SurfaceView) data;
                if (enlargedPlayer.getItemContainer().getSurfaceView() == sv) {
                    toolBarPanel.setActionButtonSelected(ToolBarActionEnum.VOICE_TALK, false);
                }
            }
        }
    }
}
