/*
 * Drives the full-screen toolbar and the fisheye mode strip for the currently selected play
 * window. initViews picks one of two toolbar panels, depending on whether the server supports
 * TALKIE_FISHEYE, and hides the other. initData routes panel actions after a one-second debounce,
 * mostly as notifications on LayoutObservable. The selected PlayWindow arrives through update from
 * WindowSelectedObservable, and a PlayBackStoppedObservable notice for that window's surface hides
 * the quality layer. Instances come from create, which registers both observers, and release must
 * be called to unregister them.
 */
package com.velvimex.hw.HD.ui.video;

import static com.velvimex.hw.HD.base.constant.ToolBarActionEnum.*;

import android.content.res.Resources;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.UsageStats;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.FisheyeCloseObservable;
import com.velvimex.hw.HD.business.core.FisheyeOpenObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PlayBackStoppedObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.component.FullScreenCircleToolBarPanel;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;

import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class FullScreenController extends com.velvimex.hw.HD.ui.base.BaseDialogView
		implements View.OnClickListener, Observer {
	
	private LinearLayout fisheyeLayout;
	private ImageView fisheye180Button;
	private ImageView fisheye360Button;
	private ImageView fisheyePanoButton;
	private ImageView fisheyePtzButton;

	/**
	 * Time of the last accepted toolbar action; actions within 1000 ms of it are dropped.
	 */
	private long lastClickTime;
	
	/**
	 * Null until WindowSelectedObservable delivers a window; the FISHEYE, QUALITY and stream
	 * actions do nothing while it is null.
	 */
	private PlayWindow playWindow;
	
	/**
	 * toolBarPanel is the one in use; alternatePanel is the hidden one, chosen in initViews.
	 */
	private FullScreenCircleToolBarPanel toolBarPanel, alternatePanel;

	/**
	 * Both observers stay registered until release removes them.
	 */
	public static FullScreenController create(View view) {
		FullScreenController controller = new FullScreenController(view);
		controller.setUp();
		WindowSelectedObservable.getInstance().addObserver(controller);
		PlayBackStoppedObservable.getInstance().addObserver(controller);
		return controller;
	}

	private FullScreenController(View view) {
		super(view);
	}

	/**
	 * Stream type 0 selects HD, 1 selects SD and 2 selects FLUENT; any other value selects
	 * nothing, and no button is cleared here.
	 */
	private void selectStreamButton(int streamType) {
		switch (streamType) {
			case 0:
				this.toolBarPanel.setActionButtonSelected(HD, true);
				break;
			case 1:
				this.toolBarPanel.setActionButtonSelected(SD, true);
				break;
			case 2:
				this.toolBarPanel.setActionButtonSelected(FLUENT, true);
				break;
			default:
				break;
		}
	}

	private void resetFisheyeButtons() {
		this.fisheye180Button.setSelected(false);
		this.fisheye360Button.setSelected(false);
		this.fisheyePanoButton.setSelected(false);
		this.fisheyePtzButton.setSelected(false);
	}

	/**
	 * Clears all four first, so at most one button ends up selected: 256 maps to PTZ, 512 to 180,
	 * 768 to 360 and 1024 to pano; any other mode leaves all of them cleared.
	 */
	public void setModeSelected(int mode, boolean flag) {
		this.resetFisheyeButtons();
		switch (mode) {
			case 256:
				this.fisheyePtzButton.setSelected(flag);
				break;
			case 512:
				this.fisheye180Button.setSelected(flag);
				break;
			case 768:
				this.fisheye360Button.setSelected(flag);
				break;
			case 1024:
				this.fisheyePanoButton.setSelected(flag);
			default:
				break;
		}
	}

	/**
	 * Only FISHEYE is forwarded to the panel; every other item is ignored.
	 */
	public void setFisheyeEnabled(ToolBarActionEnum item, boolean flag) {
		switch (item) {
			case FISHEYE:
				this.toolBarPanel.setFishEyeEnable(item, flag);
				break;
			default:
				break;
		}
	}

	/**
	 * Forwards only the seven listed actions; any other item, such as CAPTURE_PIC or the quality
	 * buttons, is ignored.
	 */
	public void setToolBarActionSelected(ToolBarActionEnum item, boolean flag) {
		switch (item) {
			case FISHEYE:
				this.toolBarPanel.setActionButtonSelected(FISHEYE, flag);
				break;
			case SOUND:
				this.toolBarPanel.setActionButtonSelected(SOUND, flag);
				break;
			case RECORD:
				this.toolBarPanel.setActionButtonSelected(RECORD, flag);
				break;
			case ENLARGE:
				this.toolBarPanel.setActionButtonSelected(ENLARGE, flag);
				break;
			case PIN:
				this.toolBarPanel.setActionButtonSelected(PIN, flag);
				break;
			case STOP_ALL:
				this.toolBarPanel.setActionButtonSelected(STOP_ALL, flag);
				break;
			case VOICE_TALK:
				this.toolBarPanel.setActionButtonSelected(VOICE_TALK, flag);
				break;
			default:
				break;
		}
	}

	/**
	 * All four buttons are re-enabled first, so each call starts clean: type 1 disables 180 and
	 * 360, types 2 and 3 disable pano, and any other type leaves all four enabled.
	 */
	public void applyFishType(int dewarpType) {
		this.fisheye180Button.setEnabled(true);
		this.fisheye360Button.setEnabled(true);
		this.fisheyePanoButton.setEnabled(true);
		this.fisheyePtzButton.setEnabled(true);

		switch (dewarpType) {
			case 1:
				this.fisheye180Button.setEnabled(false);
				this.fisheye360Button.setEnabled(false);
				break;
			case 2:
			case 3:
				this.fisheyePanoButton.setEnabled(false);
			default:
				break;
		}
	}

	@Override
	protected void initViews() {
		// The panel choice is fixed here; every later call, including the fisheye checks, goes
		// through toolBarPanel.
		if (SessionManager.getInstance().getServer().isFunctionSupported(
				Server.Function.TALKIE_FISHEYE)) {
			// Use the new panel and hide the old one
			this.toolBarPanel = (FullScreenCircleToolBarPanel)this
					.getView().findViewById(R.id.full_screen_live_view_layer_new);
			this.alternatePanel = (FullScreenCircleToolBarPanel)this
					.getView().findViewById(R.id.full_screen_live_view_layer);
			this.alternatePanel.setVisibility(View.GONE);
		} else {
			// Use the old panel and hide the new one
			this.toolBarPanel = (FullScreenCircleToolBarPanel)this
					.getView().findViewById(R.id.full_screen_live_view_layer);
			this.alternatePanel = (FullScreenCircleToolBarPanel)this
					.getView().findViewById(R.id.full_screen_live_view_layer_new);
			this.alternatePanel.setVisibility(View.GONE);
		}

		this.fisheyeLayout = (LinearLayout)this.getView()
				.findViewById(R.id.full_screen_fisheye_layout);
		// The fisheye strip starts hidden and is shown only by toggleFisheye or
		// refreshFisheyeLayout.
		this.fisheyeLayout.setVisibility(View.GONE);
		this.fisheye180Button = (ImageView)this.getView()
				.findViewById(R.id.full_screen_fisheye_180);
		this.fisheye360Button = (ImageView)this.getView()
				.findViewById(R.id.full_screen_fisheye_360);
		this.fisheyePanoButton = (ImageView)this.getView()
				.findViewById(R.id.full_screen_fisheye_pano);
		this.fisheyePtzButton = (ImageView)this.getView()
				.findViewById(R.id.full_screen_fisheye_ptz);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void initData() {
		this.fisheye180Button.setOnClickListener(this);
		this.fisheye360Button.setOnClickListener(this);
		this.fisheyePanoButton.setOnClickListener(this);
		this.fisheyePtzButton.setOnClickListener(this);
		// The strip itself gets a listener too; its id falls to default in onClick, so taps on it
		// trigger nothing else.
		this.fisheyeLayout.setOnClickListener(this);

		FullScreenCircleToolBarPanel.ActionListener listener = new FullScreenCircleToolBarPanel.ActionListener() {
			@Override
			public void onAction(ToolBarActionEnum item) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// Dropped taps do not move lastClickTime: after a tap accepted at 5000 ms, one at
				// 5600 is ignored and one at 6000 is accepted.
				if (currentTime - lastClickTime < 1000) {
					return;
				}
				lastClickTime = currentTime;

				// Logged before the switch, so actions that are then refused are still counted.
				UsageStats.logFullScreenAction(item, true);

				switch (item) {
					case CAPTURE_PIC:
						LayoutObservable.getInstance().notifyFullScreenCaptureButton();
						break;
					case FAVORITE:
						LayoutObservable.getInstance().notifyFullScreenFavoriteButton();
						break;
					case FISHEYE:
						// Fisheye toggles only while the selected window is PLAYING or PAUSE.
						if (playWindow == null || (playWindow.getWindowStatus() != WindowStatusEnum.PLAYING
								&& playWindow.getWindowStatus() != WindowStatusEnum.PAUSE)) {
							break;
						}
						// With hardware decoding on, a toast is shown and the action ends without
						// toggling.
						boolean bIsHardwareDecoding = AppPreferences.getInstance().isHardwareDecoding();
						if(bIsHardwareDecoding){
							Resources res = CustomApplication.getInstance().getResources();
							String message = res.getString(R.string.kNotSupportCaptureAndEnlarge);
							showToast(message);
							return;
						}
						// When ENLARGE is selected, the enlarge notice is sent before the fisheye
						// toggle.
						if(toolBarPanel.isActionSelected(ENLARGE)) {
							LayoutObservable.getInstance().notifyFullScreenEnlargeButton();
						}

						toggleFisheye();
						break;
					case SOUND:
						LayoutObservable.getInstance().notifyFullScreenSoundButton();
						break;
					case RECORD:
						LayoutObservable.getInstance().notifyFullScreenRecordButton();
						break;
					case NARROW:
						LayoutObservable.getInstance().notifyFullScreenNarrowButton();
						break;
					case ENLARGE:
						boolean hardwareDecoding = AppPreferences.getInstance().isHardwareDecoding();
						if(hardwareDecoding){
							Resources res = CustomApplication.getInstance().getResources();
							String message = res.getString(R.string.kNotSupportCaptureAndEnlarge);
							showToast(message);
							return;
						}
						// Enlarge is only requested while fisheye is off.
						if(!toolBarPanel.isActionSelected(FISHEYE)) {
							LayoutObservable.getInstance().notifyFullScreenEnlargeButton();
						}
						break;
					case PIN:
						// PIN is flipped locally before listeners are notified.
						if (!toolBarPanel.isActionSelected(PIN)) {
							toolBarPanel.setActionButtonSelected(PIN, true);
						} else {
							toolBarPanel.setActionButtonSelected(PIN, false);
						}
						LayoutObservable.getInstance().notifyFullScreenPinButton();
						break;
					case STOP_ALL:
						// On servers with TALKIE_FISHEYE, an open fisheye is closed in the UI
						// here; the fisheye action is then disabled on the panel for every server
						// before the close-all notice.
						if(SessionManager.getInstance().getServer().
								isFunctionSupported(Server.Function.TALKIE_FISHEYE)){

							boolean isSelected = toolBarPanel.isActionSelected(FISHEYE);
							if(isSelected){
								toolBarPanel.setActionButtonSelected(FISHEYE, false);
								fisheyeLayout.setVisibility(View.GONE);
								resetFisheyeButtons();
							}
						}
						setFisheyeEnabled(FISHEYE, false);
						LayoutObservable.getInstance().notifyFullScreenCloseAllButton();
						break;
					case VOICE_TALK:
						LayoutObservable.getInstance().notifyFullScreenVoiceTalkOpen();
						break;
					case QUALITY:
						// The quality layer opens only for PLAY_FAIL or PLAYING windows; it
						// highlights the window's current stream and enables each quality the
						// window param supports.
						if(playWindow != null) {
							if (WindowStatusEnum.PLAY_FAIL == playWindow.getWindowStatus() ||
									WindowStatusEnum.PLAYING == playWindow.getWindowStatus()) {
								toolBarPanel.showQualityLayer();
								UIWindowParam param = playWindow.getWindowParam();
								selectStreamButton(param.getStreamType());
								toolBarPanel.setQualityButtonEnable(FLUENT, param.isSupportMAG());
								toolBarPanel.setQualityButtonEnable(SD, param.ismIsSupportSD());
								toolBarPanel.setQualityButtonEnable(HD, param.ismIsSupportHD());
							}
						}
						break;

					case FLUENT:
					case SD:
					case HD:
						if(playWindow != null){
							if(WindowStatusEnum.PLAY_FAIL == playWindow.getWindowStatus() ||
									WindowStatusEnum.PLAYING == playWindow.getWindowStatus()){
								// On servers with TALKIE_FISHEYE, SD and HD first close an open
								// fisheye and send a close notice; FLUENT leaves fisheye as it is.
								if(item != FLUENT){
									boolean isFishEyeOpening = SessionManager.getInstance().getServer().
											isFunctionSupported(Server.Function.TALKIE_FISHEYE);

									if (isFishEyeOpening && toolBarPanel.isActionSelected(ToolBarActionEnum.FISHEYE)) {
										toolBarPanel.setActionButtonSelected(FISHEYE, false);
										fisheyeLayout.setVisibility(View.GONE);
										resetFisheyeButtons();
										FisheyeCloseObservable.getInstance().notifyFisheyeClose();
									}
								}
								// Choosing the quality that is already selected sends nothing.
								if(!toolBarPanel.isActionSelected(item)){
									if (item == FLUENT) {
										LayoutObservable.getInstance().notifyLiveViewStreamFluentButton();
									} else if (item == SD) {
										LayoutObservable.getInstance().notifyLiveViewStreamSdButton();
									} else {
										LayoutObservable.getInstance().notifyLiveViewStreamHdButton();
									}
									toolBarPanel.setActionButtonSelected(item, true);
								}
							}
						}
						break;
					default:
						break;
				}
			}
		};

		this.toolBarPanel.setOnItemClickListener(listener);
	}

	/**
	 * Must be called when the controller is done; otherwise both observables keep it registered
	 * and keep calling update.
	 */
	public void release() {
		WindowSelectedObservable.getInstance().deleteObserver(this);
		PlayBackStoppedObservable.getInstance().deleteObserver(this);
	}
	
	/**
	 * No effect on servers without TALKIE_FISHEYE.
	 */
	public void disableFisheye() {
		if(SessionManager.getInstance().getServer().
				isFunctionSupported(Server.Function.TALKIE_FISHEYE)){
			toolBarPanel.setActionButtonSelected(FISHEYE, false);
			fisheyeLayout.setVisibility(View.GONE);
			resetFisheyeButtons();
			FisheyeCloseObservable.getInstance().notifyFisheyeClose();
		}
	}

	/**
	 * Opening shows the strip only on servers with TALKIE_FISHEYE, though the open notice goes out
	 * either way; closing also clears the mode buttons.
	 */
	public void toggleFisheye() {
		if (!this.toolBarPanel.isActionSelected(FISHEYE)) {
			this.toolBarPanel.setActionButtonSelected(FISHEYE, true);
			if (SessionManager.getInstance().getServer().
					isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
				this.fisheyeLayout.setVisibility(View.VISIBLE);
			}
			this.fisheyeLayout.bringToFront();
			FisheyeOpenObservable.getInstance().notifyFisheyeOpen();
		} else {
			this.toolBarPanel.setActionButtonSelected(FISHEYE, false);
			this.fisheyeLayout.setVisibility(View.GONE);
			this.resetFisheyeButtons();
			FisheyeCloseObservable.getInstance().notifyFisheyeClose();
		}
	}

	/**
	 * Re-applies the strip's visibility from the panel's FISHEYE state without sending any notice.
	 */
	public void refreshFisheyeLayout() {
		if (this.toolBarPanel.isActionSelected(FISHEYE)) {
			if (SessionManager.getInstance().getServer().
					isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
				this.fisheyeLayout.setVisibility(View.VISIBLE);
			}
			this.fisheyeLayout.bringToFront();
		} else {
			this.fisheyeLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// A notice is sent only when the tapped mode is not already selected; the selection itself
		// changes only through setModeSelected.
		switch (view.getId()) {
			case R.id.full_screen_fisheye_180:
				if (!this.fisheye180Button.isSelected())
					LayoutObservable.getInstance().notifyFullScreenFisheye180Button();
				break;
			case R.id.full_screen_fisheye_360:
				if (!this.fisheye360Button.isSelected())
					LayoutObservable.getInstance().notifyFullScreenFisheye360Button();
				break;
			case R.id.full_screen_fisheye_pano:
				if (!this.fisheyePanoButton.isSelected())
					LayoutObservable.getInstance().notifyFullScreenFisheyePanoButton();
				break;
			case R.id.full_screen_fisheye_ptz:
				if (!this.fisheyePtzButton.isSelected())
					LayoutObservable.getInstance().notifyFullScreenFisheyePtzButton();
				break;
			default:
				break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof WindowSelectedObservable) {
			// This observable's data is taken as the newly selected PlayWindow.
			this.playWindow = (PlayWindow) data;
		} else if (observable instanceof  PlayBackStoppedObservable){
			SurfaceView surfaceView = (SurfaceView) data;
			if(playWindow != null) {
				// Surfaces are compared by reference, so only a stop on the selected window's own
				// surface hides the quality layer.
				if(playWindow.getItemContainer().getSurfaceView() == surfaceView){
					toolBarPanel.hideQualityLayer();
				}
			}
		}
	}
}
