/*
 * Drives the toolbar under the video view. It shows either a live-view or a playback set of fixed
 * buttons, plus a row of action items that is rebuilt each time, and it sizes that row's side
 * margins from screen and resource dimensions. Clicks are mostly not acted on here; they become
 * notifications on LayoutObservable and the other shared observables. The resulting events come
 * back through update, which flips the expand flags and the live, playback or picture-in-picture
 * state, then lays the toolbar out again. The selected PlayWindow arrives through
 * WindowSelectedObservable, and many click paths do nothing while it is null.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.app.CustomApplication;
import com.velvimex.hw.HD.base.constant.PLAYBACK_SPEED;
import com.velvimex.hw.HD.base.constant.ToolBarActionEnum;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.AppPreferences;
import com.velvimex.hw.HD.business.core.FisheyeCloseObservable;
import com.velvimex.hw.HD.business.core.FisheyeOpenObservable;
import com.velvimex.hw.HD.business.core.IntValueObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.LayoutObservable.Event;
import com.velvimex.hw.HD.business.core.PipStatusObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.control.model.Server;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.Toolbar;
import com.velvimex.hw.HD.ui.entity.UIWindowParam;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class PlayToolBarViewModule extends BaseDialogView implements View.OnClickListener,
		Observer {

	/**
	 * Picks which item set and which margin formula the variable toolbar uses; normalState holds
	 * the choice outside picture-in-picture and pipState holds it inside.
	 */
	public static enum STATE_ENUM {
		LIVE_VIEW, PLAYBACK;
	}

	private PlayWindow playWindow;
	private LinearLayout playToolbarLayout;
	private ImageView expandBtn;
	private ImageView pauseOrResumeBtn;
	private ImageView speedBtn;
	private ImageView dateBtn;
	private Toolbar toolbar;
	private ImageView fisheyeBtn;
	private ImageView ptzBtn;
	private ImageView synchroBtn;
	private ImageView pipBackBtn;

	// 可变工具栏中的按钮项
	private ArrayList<Toolbar.ToolbarItem> actionItems;
	// 可变工具栏的长度
	private int toolbarLength;
	// 可变工具栏的高度
	private int layoutHeight;
	// 工具栏是否展开
	private int toolbarExpanded = 0;
	// 转码工具栏是否展开
	private int transcodingExpanded = 0;
	// 云台工具栏是否展开
	private int ptzExpanded = 0;
	// 日期工具栏是否展开
	private int dateExpanded = 0;
	// 鱼眼工具栏是否展开
	private int fisheyeExpanded = 0;

    // 非画中画状态下的可变工具栏状态
	STATE_ENUM normalState = STATE_ENUM.LIVE_VIEW;

	// 画中画状态下的可变工具栏状态
	STATE_ENUM pipState  = STATE_ENUM.PLAYBACK;

	/**
	 * Each popup flag is set when its button opens a popup and cleared by that popup's dismiss
	 * listener, so a second click while it is true only clears the flag and the highlight.
	 */
	private boolean qualityPopupShowing = false;
	private boolean speedPopupShowing = false;
	/**
	 * Mirrors the last STOP_ALL selection so the highlight can be put back after the live-view
	 * toolbar is rebuilt on OBSERVABLE_CHANGE_LIVEVIEW.
	 */
	private boolean stopAllActive = false;
	/**
	 * True between the enter-PIP and exit-PIP events; it makes currentViewState read pipState
	 * instead of normalState and drops several items and fixed buttons.
	 */
	private boolean pipActive = false;
	private boolean playbackStreamPopupShowing = false;
	/**
	 * Set only by updateStreamType from the recording stream type; it decides whether the playback
	 * build adds PLAYBACK_STREAM_QUALITY.
	 */
	private boolean playbackStreamSupported = false;

	// 私有构造函数
	private PlayToolBarViewModule(final View mainView) {
		super(mainView);
	}

	/**
	 * The only way to build an instance. setUp runs before any observer is registered.
	 * java.util.Observable keeps strong references to its observers, so these five singletons keep
	 * the module reachable until unregisterObservers runs.
	 */
	public static PlayToolBarViewModule create(final View mainView) {
		PlayToolBarViewModule module = new PlayToolBarViewModule(mainView);
		module.setUp();
		// 注册通知中心实例
		LayoutObservable.getInstance().addObserver(module);
		// 窗口选择事件通知中心实例
		WindowSelectedObservable.getInstance().addObserver(module);
		// 打开或关闭鱼眼事件通知中心实例
		FisheyeOpenObservable.getInstance().addObserver(module);
		// 码流类型变化通知中心实例
		IntValueObservable.getInstance().addObserver(module);
		// 进入或退出画中画通知中心实例
		PipStatusObservable.getInstance().addObserver(module);
		return module;
	}


	/**
	 * Only 10 turns the stream item on, and only 0 and 1 turn it off; any other value leaves the
	 * previous flag. The playback layout is then fully rebuilt, even if the layout currently on
	 * screen is live view.
	 */
	private void updateStreamType(int streamType) {
		LogUtil.logDebug("PlayToolBarViewModule", "更新可扩展工具栏，streamType:" + streamType);
		switch (streamType) {
			case 0:
				playbackStreamSupported = false;
				break;
			case 10:
				playbackStreamSupported = true;
				break;
			case 1:
				playbackStreamSupported = false;
				break;
			default:
				break;
		}
		showPlaybackLayout();
	}

	/**
	 * 创建回放工具条
	 */
	private void buildPlaybackToolbar() {
        // Rebuilds the list from scratch, and the order of the adds is the on-screen order. In
        // picture-in-picture mode STOP_ALL, PIP and both server-gated items are left out, so the
        // list drops from up to eight items to exactly four.
        actionItems = new ArrayList<Toolbar.ToolbarItem>();
        actionItems.add(new Toolbar.ToolbarItem(ToolBarActionEnum.CAPTURE_PIC,
                R.drawable.liveview_capturepic_selector));
        actionItems.add(new Toolbar.ToolbarItem(ToolBarActionEnum.RECORD,
                R.drawable.playback_cut_selector));
        actionItems
                .add(new Toolbar.ToolbarItem(ToolBarActionEnum.SOUND,
                        R.drawable.liveview_sound_selector));
        if(!this.pipActive) {
            actionItems.add(new Toolbar.ToolbarItem(ToolBarActionEnum.STOP_ALL,
                    R.drawable.liveview_stop_selector));
        }

        actionItems
                .add(new Toolbar.ToolbarItem(ToolBarActionEnum.ENLARGE,
                        R.drawable.liveview_enlarge_selector));

		if(!this.pipActive) {
			actionItems.add(new Toolbar.ToolbarItem(ToolBarActionEnum.PIP,
					R.drawable.playback_pip_selector));
		}

		if (SessionManager.getInstance().getServer().getServerType() == 2 &&
				SessionManager.getInstance().getServer().getVersion().compareTo("V1.1.0.0") >= 0) {

			if(!this.pipActive && this.playbackStreamSupported) {
				actionItems.add(new Toolbar.ToolbarItem(ToolBarActionEnum.PLAYBACK_STREAM_QUALITY,
						R.drawable.playback_stream_selector));
			}
			if(!this.pipActive) {
				actionItems.add(new Toolbar.ToolbarItem(ToolBarActionEnum.VIDEO_TRANSCODING,
						R.drawable.playback_video_transcoding_selector));
			}

	    }
		// Width hint for Toolbar: 44 per item plus a 6 gap between neighbours. For example, six
		// items give 44*6 + 5*6 = 294. The same list is passed as both item arguments.
		int itemWidth = 44;
		int menuWidth = itemWidth * actionItems.size() + (actionItems.size() - 1) * 6;

		toolbar.setItems(actionItems, actionItems, menuWidth);
	}

	/**
	 * 创建直播工具条
	 */
	private void buildLiveViewToolbar() {

        // Voice talk is added only when the server reports TALKIE_FISHEYE and not in
        // picture-in-picture mode. FAVORITE and STOP_ALL are added only outside
        // picture-in-picture, so the list holds eight items at most and five in
        // picture-in-picture.
        actionItems = new ArrayList<Toolbar.ToolbarItem>();

        actionItems.add(new Toolbar.ToolbarItem(ToolBarActionEnum.CAPTURE_PIC,
                R.drawable.liveview_capturepic_selector));

        actionItems
                .add(new Toolbar.ToolbarItem(ToolBarActionEnum.RECORD,
                        R.drawable.liveview_record_selector));

        if (SessionManager.getInstance().getServer()
                .isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
            if(!this.pipActive) {
                actionItems.add(new Toolbar.ToolbarItem(
                        ToolBarActionEnum.VOICE_TALK,
                        R.drawable.liveview_talkback_on_selector));
            }
        }

        actionItems
                .add(new Toolbar.ToolbarItem(ToolBarActionEnum.SOUND,
                        R.drawable.liveview_sound_selector));

		if(!this.pipActive) {
			 actionItems.add(new Toolbar.ToolbarItem(ToolBarActionEnum.FAVORITE,
					 R.drawable.liveview_favorite_selector));

			actionItems.add(new Toolbar.ToolbarItem(ToolBarActionEnum.STOP_ALL,
					R.drawable.liveview_stop_selector));
		}

        actionItems
                .add(new Toolbar.ToolbarItem(ToolBarActionEnum.ENLARGE,
                        R.drawable.liveview_enlarge_selector));

		actionItems
				.add(new Toolbar.ToolbarItem(ToolBarActionEnum.QUALITY,
						R.drawable.liveview_quality_selector));

		// Same formula as the playback build. For example, eight items give 44*8 + 7*6 = 394.
		int itemWidth = 44;
		int menuWidth = itemWidth * actionItems.size() + (actionItems.size() - 1) * 6;

		toolbar.setItems(actionItems, actionItems, menuWidth);
	}
	private void showSpeedPopup() {
		// The popup opens already showing the window's current play speed.
		SpeedPopup popupWindow = new SpeedPopup(this.getContext(),
				playWindow.getPlaySpeed());

		int speedBtnLoc[] = new int[2] ;
		speedBtn.getLocationOnScreen(speedBtnLoc);
		int yoff = (int) getContext().getResources().getDimension(R.dimen.speed_popup_width);
		int ysize = (int) getContext().getResources().getDimension(R.dimen.speed_popup_height);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				speedPopupShowing = false;
                setActionSelected(ToolBarActionEnum.PLAY_SPEED, false);
			}
		});

		// The x offset centres the popup over the button and the y offset puts the popup's bottom
		// at the button's top. For example, with the button at x 500, width 40 and a popup width
		// of 120, x = 500 - (120 - 40) / 2 = 460.
		popupWindow.showAtLocation(speedBtn, Gravity.NO_GRAVITY, speedBtnLoc[0] - (yoff - speedBtn.getMeasuredWidth()) / 2,
				speedBtnLoc[1] -ysize);
	}

	private void showQualityPopup() {

		UIWindowParam wnd = playWindow.getWindowParam();
		// Offers only the stream choices the selected window reports as supported, with its
		// current stream type preselected.
		StreamPopup popupWindow = new StreamPopup(
				this.getContext(), wnd.getStreamType(), wnd.isSupportMAG(), wnd.ismIsSupportSD(),
				wnd.ismIsSupportHD());

		View  qualityBtn = toolbar.findActionButton(ToolBarActionEnum.QUALITY);

		int qualityBtnLoc[] = new int[2] ;
		qualityBtn.getLocationOnScreen(qualityBtnLoc);
		// Centring here uses the speed_popup_width dimension, while the height comes from
		// stream_popup_height.
		int yoff = (int) getContext().getResources().getDimension(R.dimen.speed_popup_width);
		int ysize = (int) getContext().getResources().getDimension(R.dimen.stream_popup_height);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				qualityPopupShowing = false;
				setActionSelected(ToolBarActionEnum.QUALITY, false);
			}
		});

		popupWindow.showAtLocation(qualityBtn, Gravity.NO_GRAVITY, qualityBtnLoc[0] - (yoff - qualityBtn.getMeasuredWidth()) / 2,
				qualityBtnLoc[1] -ysize);
	}

	private void showPlaybackStreamPopup() {
		UIWindowParam wnd = playWindow.getWindowParam();
		// Seeded with the window's current playback stream; it is positioned over the
		// PLAYBACK_STREAM_QUALITY item the same way the other popups are.
		StreamTypePopupWindow popupWindow = new StreamTypePopupWindow(
				this.getContext(), wnd.getPlaybackStream());

		View  qualityBtn = toolbar.findActionButton(ToolBarActionEnum.PLAYBACK_STREAM_QUALITY);

		int qualityBtnLoc[] = new int[2] ;
		qualityBtn.getLocationOnScreen(qualityBtnLoc);
		int yoff = (int) getContext().getResources().getDimension(R.dimen.playback_stream_popup_width);
		int ysize = (int) getContext().getResources().getDimension(R.dimen.playback_stream_popup_height);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				playbackStreamPopupShowing = false;
				setActionSelected(ToolBarActionEnum.PLAYBACK_STREAM_QUALITY, false);
			}
		});

		popupWindow.showAtLocation(qualityBtn, Gravity.NO_GRAVITY, qualityBtnLoc[0] - (yoff - qualityBtn.getMeasuredWidth()) / 2,
				qualityBtnLoc[1] -ysize);
	}

	/**
	 * 显示回放布局
	 */
	private void showPlaybackLayout() {

		// Shows the playback-only fixed buttons and hides PTZ; in picture-in-picture the back
		// button takes the place of the sync button. The fisheye button shows only when
		// TALKIE_FISHEYE is supported and picture-in-picture is off.
		pauseOrResumeBtn.setVisibility(View.VISIBLE);
		speedBtn.setVisibility(View.VISIBLE);
		dateBtn.setVisibility(View.VISIBLE);
		if(this.pipActive) {
			pipBackBtn.setVisibility(View.VISIBLE);
			synchroBtn.setVisibility(View.GONE);

		}
		else {
			pipBackBtn.setVisibility(View.GONE);
			synchroBtn.setVisibility(View.VISIBLE);
		}

		ptzBtn.setVisibility(View.GONE);
		if (SessionManager.getInstance().getServer()
				.isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
			if(!this.pipActive) {
				fisheyeBtn.setVisibility(View.VISIBLE);
			}
			else{
				fisheyeBtn.setVisibility(View.GONE);
			}
		} else {
			fisheyeBtn.setVisibility(View.GONE);
		}

		// Order matters: layoutToolbar computes the widths from actionItems.size(), so the list
		// must be rebuilt first. The selection states are then reapplied to the newly created item
		// buttons.
		buildPlaybackToolbar();
		layoutToolbar(currentViewState(), toolbarExpanded);
		refreshToolbarStates();
	}

	private void refreshToolbarStates() {
		// playWindow stays null until the first WindowSelectedObservable event (for example during
		// initData), so the fresh buttons keep their default state.
		if (playWindow == null) {
			return;
		}
		setActionSelected(ToolBarActionEnum.RECORD, playWindow.isRecording());
		setActionSelected(ToolBarActionEnum.SOUND, playWindow.isAudioOpen());
		setActionSelected(ToolBarActionEnum.ENLARGE, playWindow.getWindowParam().isEnlargeOpen());
		setActionSelected(ToolBarActionEnum.FISHEYE, playWindow.getWindowParam().isFishOpen());
		setActionSelected(ToolBarActionEnum.VOICE_TALK, playWindow.getWindowParam().isVoiceTalkOpen());
		setActionSelected(ToolBarActionEnum.PLAYBACK_STREAM_QUALITY, playWindow.getWindowParam().isPlaybackStreamOpen());
		setActionSelected(ToolBarActionEnum.VIDEO_TRANSCODING, playWindow.getWindowParam().isVideoTansCoding());
	}

	private void showLiveViewLayout() {
        // Hides the playback controls and shows PTZ. The picture-in-picture back button is not
        // touched here; only the enter and exit events change its visibility.
        pauseOrResumeBtn.setVisibility(View.GONE);
        speedBtn.setVisibility(View.GONE);
        dateBtn.setVisibility(View.GONE);
        synchroBtn.setVisibility(View.GONE);
        ptzBtn.setVisibility(View.VISIBLE);

		if (SessionManager.getInstance().getServer()
				.isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
			if(!this.pipActive) {
				fisheyeBtn.setVisibility(View.VISIBLE);
			}
			else{
				fisheyeBtn.setVisibility(View.GONE);
			}
		} else {
			fisheyeBtn.setVisibility(View.GONE);
		}

        buildLiveViewToolbar();
        layoutToolbar(currentViewState(), toolbarExpanded);
		refreshToolbarStates();
	}

	private STATE_ENUM currentViewState() {
		// Picture-in-picture mode has its own remembered state, so leaving it restores normalState
		// unchanged.
		return this.pipActive ? pipState : normalState;
	}

	public void setPlaybackSpeed(PLAYBACK_SPEED speed) {
		// Same drawable mapping as the OBSERVABLE_PLAY_BACK_SPEED_* events in update; a value not
		// listed leaves the background unchanged.
		switch (speed) {
		case FOURFOLD:
			speedBtn.setBackgroundResource(R.drawable.playback_speed_fourfold_s);
			break;

		case DOUBLE:
			speedBtn.setBackgroundResource(R.drawable.playback_speed_double_s);
			break;
		case ONE:
			speedBtn.setBackgroundResource(R.drawable.playback_speed_one_s);
			break;
		case HALF:
			speedBtn.setBackgroundResource(R.drawable.playback_speed_half_s);
			break;
		case QUARTER:
			speedBtn.setBackgroundResource(R.drawable.playback_speed_quarter_s);
			break;

		default:
			break;
		}
	}

    /**
     * 设置工具栏图标的选中状态
     */
    public void setActionSelected(ToolBarActionEnum action, boolean selected) {
        // Fixed buttons are set directly; every other action goes to the variable toolbar, which
        // owns those item buttons.
        switch (action) {
            case PLAY_PAUSE:
                pauseOrResumeBtn.setSelected(selected);
                break;

            case PLAY_SPEED:
                speedBtn.setSelected(selected);
                break;

            case FISHEYE:
                fisheyeBtn.setSelected(selected);
                break;

            case ASYNCHRO:
                synchroBtn.setSelected(selected);
                break;

            // There is no break here: the flag is recorded and control falls through to default,
            // so the STOP_ALL item's highlight is also updated.
            case STOP_ALL: {
                this.stopAllActive = selected;
            }
            default:
                toolbar.setActionImageButtonSelected(action, selected);
                break;
        }

    }

	/*
	 * 根据可扩展工具栏的宽度，布局左右两边的间距。
	 */
	public void layoutToolbar(STATE_ENUM state, int layoutState){
		// The available width is the screen width minus the left menu. In normal mode the control
		// area is also taken off, and in the PTZ, date and fisheye overrides the padding is taken
		// off. Both subtractions read swipeListViewWidth, so the normal and ptz widths come out
		// equal.
		int controlAreaWidth = (int) getContext().getResources().getDimension(R.dimen.swipeListViewWidth);
		int leftBarWidth = (int) getContext().getResources().getDimension(R.dimen.menu_width);
		int padding = (int) getContext().getResources().getDimension(R.dimen.swipeListViewWidth);
		int normalToolbarWidth = getContext().getResources().getDisplayMetrics().widthPixels - leftBarWidth - controlAreaWidth;
		int expandToolbarWidth = getContext().getResources().getDisplayMetrics().widthPixels - leftBarWidth;
		int ptzToolbarWidth = getContext().getResources().getDisplayMetrics().widthPixels - leftBarWidth - padding;
		int margin = (int) getContext().getResources().getDimension(R.dimen.toolbarlayout_right_and_left_margin);
		//短的边距
		int shortMargin =  (int) getContext().getResources().getDimension(R.dimen.toolbarlayout_button_margin);
		int buttonWidth = (int) getContext().getResources().getDimension(R.dimen.toolbarlayout_button_width);

		LogUtil.logDebug("PlayToolBarViewModule", "==============可变工具栏中图标个数：" + actionItems.size());
		LogUtil.logDebug("PlayToolBarViewModule", "==============图标长度：" + buttonWidth);

		//直播下可变工具栏长度
		int liveViewToolBarLength = actionItems.size() * buttonWidth + (actionItems.size() - 1) * 8;
		//回放下可变工具栏长度
		int playBackToolBarLength = actionItems.size() * buttonWidth + 8 * (actionItems.size() - 1);
		//直播下可变工具栏两边按钮宽度和
		//回放下可变工具栏两边按钮宽度和
		int playBackToolBarFoursideWidth;
		int liveViewToolBarFoursideWidth;
		//直播与回放下两边按钮的间距和
		int rightWithoutTalkInPip;
		int exclusionWithoutTalkInPip;

		// The fixed buttons on either side of the row are counted in button widths: 3 for live
		// view, and 6 for playback outside picture-in-picture or 5 inside it, since the sync
		// button is swapped for the back button. The spacing terms grow or shrink to match.
		if(pipActive){
			liveViewToolBarFoursideWidth = buttonWidth * 3;
			playBackToolBarFoursideWidth = buttonWidth * 5;
			rightWithoutTalkInPip = shortMargin * 2;
			exclusionWithoutTalkInPip = shortMargin * 4;
		}else {
			liveViewToolBarFoursideWidth = buttonWidth * 3;
			playBackToolBarFoursideWidth = buttonWidth * 6;
			rightWithoutTalkInPip = shortMargin;
			exclusionWithoutTalkInPip = shortMargin * 5;
		}

		//两边的间距
		int leftMargin = 0;
		int rightMargin = 0;

		// Live view splits the slack evenly. For example, 1000 total minus a 232 row, 120 of fixed
		// buttons, 2*10 outer margin and 8 spacing leaves 620, so each side gets 310.
		if(state == STATE_ENUM.LIVE_VIEW && layoutState == 0){
			toolbarLength = liveViewToolBarLength;
			int margin1 = normalToolbarWidth - toolbarLength - liveViewToolBarFoursideWidth  - margin * 2  - rightWithoutTalkInPip ;
			rightMargin = leftMargin = margin1 / 2;
			LogUtil.logDebug("PlayToolBarViewModule", "state: " + state + "(0-liveVIew,1-playback)" + "layoutState:" + layoutState + "(0-normal,1-expand)");
			LogUtil.logDebug("PlayToolBarViewModule", "总长度：" + normalToolbarWidth);
			LogUtil.logDebug("PlayToolBarViewModule", "可变工具条长度：" + toolbarLength);
			LogUtil.logDebug("PlayToolBarViewModule", "leftMargin: " + leftMargin);
			LogUtil.logDebug("PlayToolBarViewModule", "rightMargin: " + rightMargin);
		}else if(state == STATE_ENUM.PLAYBACK && layoutState == 0){
			toolbarLength = playBackToolBarLength;
			leftMargin = (normalToolbarWidth - toolbarLength - playBackToolBarFoursideWidth - margin * 2 - exclusionWithoutTalkInPip);
			rightMargin = shortMargin;
			LogUtil.logDebug("PlayToolBarViewModule", "state: " + state + "(0-liveVIew,1-playback)" + "layoutState:" + layoutState + "(0-normal,1-expand)");
			LogUtil.logDebug("PlayToolBarViewModule", "总长度：" + normalToolbarWidth);
			LogUtil.logDebug("PlayToolBarViewModule", "可变工具条长度：" + toolbarLength);
			LogUtil.logDebug("PlayToolBarViewModule", "leftMargin: " + leftMargin);
			LogUtil.logDebug("PlayToolBarViewModule", "rightMargin: " + rightMargin);
		}else if(state == STATE_ENUM.LIVE_VIEW && layoutState == 1){
			toolbarLength = liveViewToolBarLength;
			int margin1 = expandToolbarWidth - toolbarLength - liveViewToolBarFoursideWidth - margin * 2 - rightWithoutTalkInPip;
			rightMargin = leftMargin = margin1 / 2;
			LogUtil.logDebug("PlayToolBarViewModule", "state: " + state + "(0-liveVIew,1-playback)" + "layoutState:" + layoutState + "(0-normal,1-expand)");
			LogUtil.logDebug("PlayToolBarViewModule", "总长度：" + expandToolbarWidth);
			LogUtil.logDebug("PlayToolBarViewModule", "可变工具条长度：" + toolbarLength);
			LogUtil.logDebug("PlayToolBarViewModule", "leftMargin: " + leftMargin);
			LogUtil.logDebug("PlayToolBarViewModule", "rightMargin: " + rightMargin);
		}else if(state == STATE_ENUM.PLAYBACK && layoutState == 1){
			toolbarLength = playBackToolBarLength;
			leftMargin = (expandToolbarWidth - toolbarLength - playBackToolBarFoursideWidth - margin * 2 - exclusionWithoutTalkInPip);
			rightMargin = shortMargin;
			LogUtil.logDebug("PlayToolBarViewModule", "state: " + state + "(0-liveVIew,1-playback)" + "layoutState:" + layoutState + "(0-normal,1-expand)");
			LogUtil.logDebug("PlayToolBarViewModule", "总长度：" + expandToolbarWidth);
			LogUtil.logDebug("PlayToolBarViewModule", "可变工具条长度：" + toolbarLength);
			LogUtil.logDebug("PlayToolBarViewModule", "leftMargin: " + leftMargin);
			LogUtil.logDebug("PlayToolBarViewModule", "rightMargin: " + rightMargin);
	    }

		//云台被展开状态
		if(ptzExpanded == 1){
			toolbarLength = liveViewToolBarLength;
			leftMargin = (ptzToolbarWidth - toolbarLength - liveViewToolBarFoursideWidth - margin * 2)/2;
			rightMargin = leftMargin - buttonWidth - shortMargin;
		}
		//日历展开状态
		if(dateExpanded == 1){
			toolbarLength = playBackToolBarLength;
			leftMargin = (ptzToolbarWidth - toolbarLength - playBackToolBarFoursideWidth - margin * 2 - exclusionWithoutTalkInPip);
			rightMargin = shortMargin;
		}

		if(fisheyeExpanded == 1){
			if(currentViewState() == STATE_ENUM.LIVE_VIEW){//直播
				toolbarLength = liveViewToolBarLength;
				leftMargin = (ptzToolbarWidth - toolbarLength - liveViewToolBarFoursideWidth - margin * 2 - rightWithoutTalkInPip)/2;
				rightMargin = leftMargin - buttonWidth - shortMargin;
			}else{//回放
				toolbarLength = playBackToolBarLength;
				leftMargin = (ptzToolbarWidth - toolbarLength - playBackToolBarFoursideWidth - margin * 2  - exclusionWithoutTalkInPip);
				rightMargin = shortMargin;
		    }
	    }

		// The width is toolbarLength. The layoutHeight given to the constructor is replaced by
		// MATCH_PARENT two lines later, so only the width and the margins come from this method.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(toolbarLength, layoutHeight);
		layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
		layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		toolbar.setLayoutParams(layoutParams);
	}

	/**
	 * Only the fisheye and sync buttons can be enabled or disabled; the argument is applied as the
	 * enabled state, and every other action is ignored.
	 */
	public void setActionEnabled(ToolBarActionEnum action, boolean selected) {
		switch (action) {
		case FISHEYE:
			fisheyeBtn.setEnabled(selected);
			break;

		case ASYNCHRO:
			synchroBtn.setEnabled(selected);
			break;
		default:
			break;

		}
	}

	@Override
	protected void initViews() {
		playToolbarLayout = (LinearLayout) this
				.findView(R.id.play_toolbar_layout);
		expandBtn = (ImageView) this.findView(R.id.toolbar_expand);
		pauseOrResumeBtn = (ImageView) this.findView(R.id.pauseOrResumeBtn);
		speedBtn = (ImageView) this.findView(R.id.speedBtn);
		toolbar = (Toolbar) this.findView(R.id.toolbar);

		ptzBtn = (ImageView) this.findView(R.id.ptzBtn);
		dateBtn = (ImageView) this.findView(R.id.dateBtn);
	    synchroBtn = (ImageView) this.findView(R.id.synchroBtn);
		fisheyeBtn = (ImageView) this.findView(R.id.fisheyeBtn);

		pipBackBtn = (ImageView) this.findView(R.id.pipBackBtn);
		// Sets the first fisheye visibility from the server's TALKIE_FISHEYE support; the layout
		// builders later also hide it in picture-in-picture mode.
		if (SessionManager.getInstance().getServer()
				.isFunctionSupported(Server.Function.TALKIE_FISHEYE)) {
			fisheyeBtn.setVisibility(View.VISIBLE);
		} else {
			fisheyeBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {

		// This starting length is overwritten by the layoutToolbar call inside showLiveViewLayout.
		// That call needs the views already found by initViews and layoutHeight set just above.
		toolbarLength = (int) getContext().getResources().getDimension(
				R.dimen.expand_liveview_toolbar_length);
		layoutHeight = (int) getContext().getResources().getDimension(
				R.dimen.play_tool_bar_layout_height);

		// The module always starts in live view, matching the default normalState.
		showLiveViewLayout();
	}

	@Override
	protected void initListeners() {
		expandBtn.setOnClickListener(this);
		pauseOrResumeBtn.setOnClickListener(this);
		speedBtn.setOnClickListener(this);
		ptzBtn.setOnClickListener(this);
		dateBtn.setOnClickListener(this);
		fisheyeBtn.setOnClickListener(this);
		synchroBtn.setOnClickListener(this);
		pipBackBtn.setOnClickListener(this);


		// Each item click is forwarded as a LayoutObservable notification; a return inside a case
		// leaves onItemClick without notifying.
		Toolbar.OnItemClickListener itemClickListener = new Toolbar.OnItemClickListener() {

	        @Override
	        public void onItemClick(Toolbar.ActionImageButton itemAction) {
	        	   switch (itemAction.getItemData().getAction()) {
	        	   case CAPTURE_PIC:// 预览工具栏上的抓图
					   LogUtil.logDebug("PlayToolBarViewModule", "点击抓图");
					   LayoutObservable.getInstance().notifyFullScreenCaptureButton();

	        		   break;
	        	   case RECORD:// 录像
					   LogUtil.logDebug("PlayToolBarViewModule", "点击录像");
					   LayoutObservable.getInstance().notifyFullScreenRecordButton();
	        		   break;
	        	   case SOUND:// 声音

					   LogUtil.logDebug("PlayToolBarViewModule", "点击声音");
					   LayoutObservable.getInstance().notifyFullScreenSoundButton();

					   break;
	        	   case FAVORITE:// 收藏

					   LogUtil.logDebug("PlayToolBarViewModule", "点击收藏");
					   LayoutObservable.getInstance().notifyFullScreenFavoriteButton();
	        		   break;
	        	   case FULL:// 全屏

	        		   if(playWindow != null){
	        			   LayoutObservable.getInstance().notifyFullButton();
						   LogUtil.logDebug("PlayToolBarViewModule", "点击Full");
	        		   }

	        		   break;
	        	   case STOP_ALL: // 停止所有
					   LogUtil.logDebug("PlayToolBarViewModule", "点击停止所有画面");
					   LayoutObservable.getInstance().notifyFullScreenCloseAllButton();
	        		   break;

	        	   case PIP:
					   LogUtil.logDebug("PlayToolBarViewModule", "点击画中画");
					   // Entering picture-in-picture is offered only for a window that is PLAYING
					   // or PAUSE.
					   if (playWindow != null
							   && (playWindow.getWindowStatus() == WindowStatusEnum.PLAYING ||
									playWindow.getWindowStatus() == WindowStatusEnum.PAUSE)) {
						   LayoutObservable.getInstance().notifyEnterPipButton();
					   }
					   break;
	        	   case VOICE_TALK:
					   LogUtil.logDebug("PlayToolBarViewModule", "点击VoiceTalk");
					   LayoutObservable.getInstance().notifyFullScreenVoiceTalkOpen();
					   break;

	        	   case PIN:

					   LayoutObservable.getInstance().notifyFullScreenPinButton();
	        		   break;
	        	   case ENLARGE: // 电子放大
					   LogUtil.logDebug("PlayToolBarViewModule", "点击电子放大");
					   // Under hardware decoding the user gets a toast instead. When fisheye is
					   // selected the click is dropped silently, which keeps enlarge and fisheye
					   // from being active together.
					   if (AppPreferences.getInstance().isHardwareDecoding()) {
						   showToast(CustomApplication.getInstance().getResources().getString(R.string.kNotSupportCaptureAndEnlarge));
						   return;
					   }
						if (!fisheyeBtn.isSelected()) {
							LayoutObservable.getInstance().notifyFullScreenEnlargeButton();
						}
					   break;

	        	   case QUALITY:
					   LogUtil.logDebug("PlayToolBarViewModule", "点击画面质量");

					   if (playWindow == null) {
						   return;
					   }

					   if (WindowStatusEnum.PLAY_FAIL != playWindow.getWindowStatus()
							   && WindowStatusEnum.PLAYING != playWindow.getWindowStatus()) {
						   // 播放错误和播放成功的窗口可以切画面大小
						   return;
					   }

					   // Toggle: the first click highlights the item and opens the popup; the next
					   // click clears the flag and the highlight without calling dismiss here.
					   if (!qualityPopupShowing) {
						   qualityPopupShowing = true;
						   setActionSelected(ToolBarActionEnum.QUALITY, true);
						   showQualityPopup();
					   }
					   else {
						   qualityPopupShowing = false;
						   setActionSelected(ToolBarActionEnum.QUALITY, false);
					   }
					   break;

				   case PLAYBACK_STREAM_QUALITY:
					   LogUtil.logDebug("PlayToolBarViewModule", "点击主子码流切换");

					   if (playWindow == null) {
						   return;
					   }

					   // The stream switch is offered only while the window is PLAYING, unlike
					   // QUALITY, which also accepts PLAY_FAIL.
					   if (WindowStatusEnum.PLAYING != playWindow.getWindowStatus()) {
						   return;
					   }

					   if (!playbackStreamPopupShowing) {
						   playbackStreamPopupShowing = true;
						   setActionSelected(ToolBarActionEnum.PLAYBACK_STREAM_QUALITY, true);
						   showPlaybackStreamPopup();
					   }
					   else {
						   playbackStreamPopupShowing = false;
						   setActionSelected(ToolBarActionEnum.PLAYBACK_STREAM_QUALITY, false);
					   }
					   break;
				   case VIDEO_TRANSCODING:
					   LogUtil.logDebug("PlayToolBarViewModule", "点击录像转码");

					   if (playWindow == null) {
						   return;
					   }

					   if (WindowStatusEnum.PLAYING != playWindow.getWindowStatus()) {
						   return;
					   }
					   // Closes the date, PTZ and fisheye panels first so only the transcoding
					   // panel can be open. transcodingExpanded itself is toggled in update's
					   // OBSERVABLE_TRANSCODING_NORMAL_OR_EXPAND case.
					   dateBtn.setSelected(false);
					   ptzBtn.setSelected(false);
					   fisheyeBtn.setSelected(false);

					   fisheyeExpanded = dateExpanded = ptzExpanded = 0;

					   LayoutObservable.getInstance().notifyTranscodingNormalOrExpand();

					   break;
	        	   }
	          }
	     };

	     this.toolbar.setOnItemClickListener(itemClickListener);

	}

	// 注销所有通知中心的观察者
	public void unregisterObservers() {
		// Must be called when the module is discarded, or the singletons keep delivering events to
		// its views.
		LayoutObservable.getInstance().deleteObserver(this);
		WindowSelectedObservable.getInstance().deleteObserver(this);
		FisheyeOpenObservable.getInstance().deleteObserver(this);
		IntValueObservable.getInstance().deleteObserver(this);
		PipStatusObservable.getInstance().deleteObserver(this);
	}

	public boolean isFisheyeOpen() {
		// Call only after a window has been selected; playWindow is null before the first
		// WindowSelectedObservable event.
		return playWindow.getWindowParam().isFishOpen();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.toolbar_expand:// 工具栏扩展收缩事件
			// The notification is sent first and the local flags change afterwards, so observers
			// see the event before the toolbar is relaid.
			LayoutObservable.getInstance().notifyPlayNormalOrExpand();

			// While the main toolbar is collapsed, an open sub-panel uses up the click: that panel
			// closes and the toolbar stays collapsed. Only when no panel is open does the toolbar
			// expand. Closing fisheye also tells FisheyeCloseObservable.
			if (this.toolbarExpanded == 0) {
				if (ptzExpanded == 1) {
					ptzExpanded = 0;
					ptzBtn.setSelected(false);
					expandBtn.setImageResource(R.drawable.video_toolbar_putaway_btn_selector);
				}
				else if (dateExpanded == 1) {
					dateExpanded = 0;
					dateBtn.setSelected(false);
					expandBtn.setImageResource(R.drawable.video_toolbar_putaway_btn_selector);
				}
				else if (fisheyeExpanded == 1) {
					fisheyeExpanded = 0;
					fisheyeBtn.setSelected(false);
					expandBtn.setImageResource(R.drawable.video_toolbar_putaway_btn_selector);
					FisheyeCloseObservable.getInstance().notifyFisheyeClose();
				} else {
					toolbarExpanded = 1;
					expandBtn.setImageResource(R.drawable.video_toolbar_open_btn_selector);
				}
			} else {
				// While expanded, the click closes whichever panel is open (at most one, by the
				// else-if chain) and always collapses the toolbar.
				if (this.ptzExpanded == 1) {
					this.ptzExpanded = 0;
					this.ptzBtn.setSelected(false);
				}
				else if (fisheyeExpanded == 1) {
					fisheyeExpanded = 0;
					fisheyeBtn.setSelected(false);
					FisheyeCloseObservable.getInstance().notifyFisheyeClose();
				}
				else if (this.dateExpanded == 1) {
					dateExpanded = 0;
					dateBtn.setSelected(false);
				}

				toolbarExpanded = 0;
				expandBtn.setImageResource(R.drawable.video_toolbar_putaway_btn_selector);
			}
			// Rebuilds the whole layout so the margins match the new expand flags.
			if (currentViewState() == STATE_ENUM.LIVE_VIEW) {
				this.showLiveViewLayout();
			} else if (currentViewState() == STATE_ENUM.PLAYBACK) {
				this.showPlaybackLayout();
			}

			break;
		case R.id.synchroBtn: // 回放时同步按钮事件

			if (AppPreferences.getInstance().isHardwareDecoding()) {
				showToast(CustomApplication.getInstance().getResources().getString(R.string.kNotSupportCaptureAndEnlarge));
				return;
			}
			if (playWindow == null){
				return;
			}

			// Goes ahead when the status is PLAYING or PLAY_FAIL; PAUSE does not pass this test.
			if (playWindow.getWindowStatus() == WindowStatusEnum.PLAYING &&
					playWindow.getWindowStatus() != WindowStatusEnum.PAUSE
					|| playWindow.getWindowStatus() == WindowStatusEnum.PLAY_FAIL) {// 播放窗口播放成功或播放失败时可以切换
				LayoutObservable.getInstance().notifyFullScreenAsynchroButton();
			}
			break;

		case R.id.pauseOrResumeBtn:
			if (playWindow == null)
				return;

			if (playWindow.getWindowStatus() == WindowStatusEnum.PLAYING ||
					playWindow.getWindowStatus() == WindowStatusEnum.PAUSE) {// 播放窗口播放成功或暂停时可以切换
				LayoutObservable.getInstance().notifyFullScreenPauseButton();
			}
			break;

		case R.id.speedBtn:
			// The speed popup opens only for a PLAYING window and toggles the same way as the
			// quality popup.
			if (playWindow == null
					|| WindowStatusEnum.PLAYING != playWindow
							.getWindowStatus()) // 播放窗口播放成功状态 可以点击
														// speed窗口
				return;

			if (!speedPopupShowing) {
				speedPopupShowing = true;
				setActionSelected(ToolBarActionEnum.PLAY_SPEED, true);
				showSpeedPopup();
			}
			else {
				speedPopupShowing = false;
				setActionSelected(ToolBarActionEnum.PLAY_SPEED, false);
			}
			break;

		case R.id.fisheyeBtn:// 鱼眼
			if (AppPreferences.getInstance().isHardwareDecoding()) {
				showToast(CustomApplication.getInstance().getResources().getString(R.string.kNotSupportCaptureAndEnlarge));
				return;
			}

			// If enlarge is on, the same enlarge notification is sent again to turn it off before
			// fisheye changes, so the two are never on together.
			if(this.toolbar.isActionSelected(ToolBarActionEnum.ENLARGE)) {
				LayoutObservable.getInstance().notifyFullScreenEnlargeButton();
			}

			LayoutObservable.getInstance().notifyFisheyeNormalOrExpand();

			break;
		case R.id.ptzBtn:
			// The PTZ and date buttons only notify; their flags and highlights change only in
			// update's matching events.
			LayoutObservable.getInstance().notifyPtzNormalOrExpand();
			break;

		case R.id.dateBtn:
			LayoutObservable.getInstance().notifyDateNormalOrExpand();
			break;

		case R.id.pipBackBtn: // 退出画中画的后退按钮
			LayoutObservable.getInstance().notifyExitPipButton();
			break;

		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof WindowSelectedObservable) {
			// A new selected window replaces playWindow. In playback its recording stream type is
			// read again, which rebuilds the playback toolbar.
			playWindow = (PlayWindow) data;
			if(currentViewState() == STATE_ENUM.PLAYBACK){
				updateStreamType(playWindow.getWindowParam().getRecordStreamType());
			}
		} else if (observable instanceof FisheyeOpenObservable) {// 鱼眼事件 收起云台与日期

                // Opening fisheye closes the date and PTZ panels; fisheyeExpanded itself is
                // changed only by the fisheye toggle event.
                dateBtn.setSelected(false);
                ptzBtn.setSelected(false);
                this.dateExpanded = 0;
                this.ptzExpanded = 0;
        }else if (observable instanceof IntValueObservable) {
			int  streamType = (Integer)data;
			updateStreamType(streamType);
		}
		else if (observable instanceof PipStatusObservable) {
			// Obeyed only while picture-in-picture is active. The exit handler clears pipActive
			// before it sends notifyPipStatus(false), so this module ignores that message.
			boolean anchorIsLiveview = (Boolean)data;
			if(this.pipActive) {//画中画状态下，按当前窗口是否为实时预览刷新可变工具栏
				if (anchorIsLiveview) {
					this.pipState = STATE_ENUM.LIVE_VIEW;
					showLiveViewLayout();
				} else {
					this.pipState = STATE_ENUM.PLAYBACK;
					showPlaybackLayout();
				}
			}
		}else {
			Event event = (Event) data;
			switch (event.type) {
			case OBSERVABLE_CHANGE_LIVEVIEW: // 切换到实时预览窗口
				this.normalState = STATE_ENUM.LIVE_VIEW;
				this.showLiveViewLayout();
				// The live-view rebuild creates a fresh STOP_ALL item, so a highlight that was
				// recorded earlier is put back here.
				if(this.stopAllActive) {
					this.setActionSelected(ToolBarActionEnum.STOP_ALL, true);
				}
				break;

			case OBSERVABLE_CHANGE_PLAYBACK: // 切换到回放窗口
				this.normalState = STATE_ENUM.PLAYBACK;
				this.showPlaybackLayout();
				break;

			case OBSERVABLE_RESOURCE_CHANGED:
				// A resource change collapses the main toolbar but leaves the PTZ, date and
				// fisheye flags as they were.
				toolbarExpanded = 0;
				expandBtn.setImageResource(R.drawable.video_toolbar_putaway_btn_selector);
				if (currentViewState() == STATE_ENUM.LIVE_VIEW) {
					this.showLiveViewLayout();
				} else if (currentViewState() == STATE_ENUM.PLAYBACK) {
					this.showPlaybackLayout();
				}
				break;
			case OBSERVABLE_PTZ_NORMAL_OR_EXPAND:// 云台展开或收起，可变工具栏相应变化

				// The PTZ toggle first closes fisheye. Opening shows the open icon; closing shows
				// the icon that matches toolbarExpanded.
				this.fisheyeBtn.setSelected(false);
				this.fisheyeExpanded = 0;
				if (ptzExpanded == 0) {
					if (toolbarExpanded == 0) {
						expandBtn
								.setImageResource(R.drawable.video_toolbar_open_btn_selector);
					}
					ptzExpanded = 1;
					ptzBtn.setSelected(true);

					layoutToolbar(currentViewState(), toolbarExpanded);

				} else {
					if (toolbarExpanded == 0) {
						expandBtn.setImageResource(R.drawable.video_toolbar_putaway_btn_selector);
					} else {
						expandBtn.setImageResource(R.drawable.video_toolbar_open_btn_selector);
					}
					ptzExpanded = 0;
					ptzBtn.setSelected(false);
					layoutToolbar(currentViewState(), toolbarExpanded);
				}


				break;

			case OBSERVABLE_FISHEYE_NORMAL_OR_EXPAND:
				// The fisheye toggle needs a PLAYING or PAUSE window. It closes the date, PTZ and
				// transcoding panels, and the fisheye button's highlight is left to other code.
				if(playWindow == null || (playWindow.getWindowStatus() != WindowStatusEnum.PLAYING &&
						playWindow.getWindowStatus() != WindowStatusEnum.PAUSE)) {
					break;
				}
				this.dateBtn.setSelected(false);
				this.ptzBtn.setSelected(false);

				dateExpanded = 0;
				this.ptzExpanded = 0;
				this.transcodingExpanded = 0;
				if (fisheyeExpanded == 0) {
					if (toolbarExpanded == 0) {
						expandBtn.setImageResource(R.drawable.video_toolbar_open_btn_selector);
					}

					fisheyeExpanded = 1;
					layoutToolbar(currentViewState(), toolbarExpanded);
				} else {
					if (toolbarExpanded == 0) {
						expandBtn.setImageResource(R.drawable.video_toolbar_putaway_btn_selector);
					} else {
						expandBtn.setImageResource(R.drawable.video_toolbar_open_btn_selector);
					}

					fisheyeExpanded = 0;
					layoutToolbar(currentViewState(), toolbarExpanded);
				}
				break;
			case OBSERVABLE_TRANSCODING_NORMAL_OR_EXPAND:
				// The transcoding toggle needs a PLAYING or PAUSE window. It closes the date and
				// fisheye panels, while the PTZ flag is left as it is.
				if(playWindow.getWindowStatus() != WindowStatusEnum.PLAYING &&
						playWindow.getWindowStatus() != WindowStatusEnum.PAUSE) {
					break;
				}
				this.dateBtn.setSelected(false);
				this.fisheyeBtn.setSelected(false);

				fisheyeExpanded = 0;
				dateExpanded = 0;

				if (transcodingExpanded == 0) {
					if (toolbarExpanded == 0) {
						expandBtn.setImageResource(R.drawable.video_toolbar_open_btn_selector);
					}

					transcodingExpanded = 1;
					layoutToolbar(currentViewState(), toolbarExpanded);
				} else {
					if (toolbarExpanded == 0) {
						expandBtn.setImageResource(R.drawable.video_toolbar_putaway_btn_selector);
					} else {
						expandBtn.setImageResource(R.drawable.video_toolbar_open_btn_selector);
					}

					transcodingExpanded = 0;
					layoutToolbar(currentViewState(), toolbarExpanded);
				}

				break;
			case OBSERVABLE_DATE_NORMAL_OR_EXPAND: // 回放日期

				// The date toggle closes the fisheye and transcoding panels and mirrors its own
				// flag on dateBtn.
				this.fisheyeBtn.setSelected(false);
				this.fisheyeExpanded = 0;
				this.transcodingExpanded = 0;
				if (dateExpanded == 0) {
					if (toolbarExpanded == 0) {
						expandBtn
								.setImageResource(R.drawable.video_toolbar_open_btn_selector);
					}
					dateExpanded = 1;
					dateBtn.setSelected(true);

					layoutToolbar(currentViewState(), toolbarExpanded);

				} else {
					if (toolbarExpanded == 0) {
						expandBtn
								.setImageResource(R.drawable.video_toolbar_putaway_btn_selector);
					} else {
						expandBtn
								.setImageResource(R.drawable.video_toolbar_open_btn_selector);
					}
					dateExpanded = 0;
					dateBtn.setSelected(false);
					layoutToolbar(currentViewState(), toolbarExpanded);
				}
				break;

			case OBSERVABLE_PLAY_BACK_SPEED_FOUR_BUTTON: // 四倍速事件
				// The speed events set the same drawables as setPlaybackSpeed.
				speedBtn.setBackgroundResource(R.drawable.playback_speed_fourfold_s);
				break;
			case OBSERVABLE_PLAY_BACK_SPEED_TWO_BUTTON: // 二倍速事件
				speedBtn.setBackgroundResource(R.drawable.playback_speed_double_s);
				break;
			case OBSERVABLE_PLAY_BACK_SPEED_ONE_BUTTON:// 一倍速事件
				speedBtn.setBackgroundResource(R.drawable.playback_speed_one_s);
				break;
			case OBSERVABLE_PLAY_BACK_SPEED_HALF_BUTTON: // 半倍速事件
				speedBtn.setBackgroundResource(R.drawable.playback_speed_half_s);
				break;
			case OBSERVABLE_PLAY_BACK_SPEED_QUARTER_BUTTON: // 四分之一倍速事件
				speedBtn.setBackgroundResource(R.drawable.playback_speed_quarter_s);
				break;
			case OBSERVABLE_ENTER_PIP_BUTTON: // 进入画中画事件
				// Entering picture-in-picture always shows the playback layout, because pipState
				// is PLAYBACK until a PipStatus event reports a live-view anchor.
				this.pipActive = true;
				pipBackBtn.setVisibility(View.VISIBLE);
				showPlaybackLayout();
				break;

			case OBSERVABLE_EXIT_PIP_BUTTON:
				// pipState goes back to PLAYBACK for the next entry. The playback layout is
				// rebuilt or the live-view layout is restored from normalState, now with the full
				// item set.
				this.pipActive = false;
				pipState = STATE_ENUM.PLAYBACK;
				pipBackBtn.setVisibility(View.GONE);
				if(normalState == STATE_ENUM.PLAYBACK){
					PipStatusObservable.getInstance().notifyPipStatus(false);
				}
				if (normalState == STATE_ENUM.LIVE_VIEW) {
					showLiveViewLayout();
				} else {
					showPlaybackLayout();
				}
                break;
			default:
				break;
			}
		}
	}

}
