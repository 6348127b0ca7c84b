/*
 * Controls a transcoding settings panel for the currently selected play window. create runs setUp
 * and registers the holder with window-selection, layout and playback-surface observables. Layout
 * events switch mode between 1 and 2. While mode is 2, selecting a window shows the panel only if
 * the server passes a type and version check and the camera reports transcoding support. The panel
 * fills a TranscodingParamsAdapter from the camera's resolution list, and the OK button copies the
 * adapter's selected entry into the window parameters and then triggers
 * SearchRecordSyncObservable.
 */
package com.velvimex.hw.HD.ui.video;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PlayBackSurfaceObservable;
import com.velvimex.hw.HD.business.core.SearchRecordSyncObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.SessionManager;
import com.velvimex.hw.HD.ui.model.IUICamera;
import com.velvimex.hw.HD.ui.model.IUIStreamInfo;
import com.velvimex.hw.HD.ui.base.BaseDialogView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 转码回放
 * 
 */
public class TranscodingSettingsHolder extends BaseDialogView implements
		View.OnClickListener, Observer {

	private Button okButton;

	/**
	 * Stays null until the first window-selection notification, which is why showTranscodingPanel
	 * and applySettings check it first.
	 */
	private PlayWindow playbackModule = null;

	private RecyclerView paramList;
	private LinearLayoutManager layoutManager;
	
	private TranscodingParamsAdapter adapter;

	/**
	 * Compared by reference in showResolutions to decide whether a new adapter is needed.
	 */
	private ArrayList<IUIStreamInfo> shownEntries;

	private LinearLayout container;
	
	// 1: 实时预览, 2: 回放
	private int mode = 1;

	private TranscodingSettingsHolder(View view) {
		super(view);
	}

	/**
	 * 创建实例
	 */
	public static TranscodingSettingsHolder create(View view) {
		TranscodingSettingsHolder instance = new TranscodingSettingsHolder(view);
		instance.setUp();
		// Observers are added after setUp, so update can use the views looked up in initViews.
		WindowSelectedObservable.getInstance().addObserver(instance);
		LayoutObservable.getInstance().addObserver(instance);
		PlayBackSurfaceObservable.getInstance().addObserver(instance);
		return instance;
	}

	/**
	 * 显示分辨率
	 */
	private void showResolutions(ArrayList<IUIStreamInfo> resolutionEntriest,
			IUIStreamInfo currentStreamInfo) {
		// The adapter is built from the arguments when none exists or the resolution list has
		// changed. Otherwise the existing adapter is just refreshed.
		if (adapter == null || resolutionEntriest != shownEntries) {
			shownEntries = resolutionEntriest;
			// With no stored entry, the first resolution is used. An empty or null list leaves it
			// null.
			if (currentStreamInfo == null && !ListUtils.isEmpty(resolutionEntriest)) {
				currentStreamInfo = resolutionEntriest.get(0);
			}
			// The starting entry is written to the window parameters straight away, before OK is
			// pressed.
			playbackModule.getWindowParam().setCurrentResolutionEntry(currentStreamInfo);
			adapter = new TranscodingParamsAdapter(getContext(),
					resolutionEntriest, currentStreamInfo);
			paramList.setAdapter(adapter);
		} else {
			// When the list object is the same, the existing adapter is kept, along with its
			// collapsed sections and selection.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 应用设置
	 */
	private void applySettings() {
		LogUtil.logVerbose("PlaybackTransCodingModule", "设置转码回放参数");
		// Before the panel has been filled for a window there is no adapter, so OK does nothing.
		if (adapter == null || playbackModule == null) {
			return;
		}
		playbackModule.getWindowParam().setCurrentResolutionEntry(adapter.getSelectedEntry());
		// Once the new entry is stored, a record search is requested so results use the new
		// settings.
		SearchRecordSyncObservable.getInstance().notifySearch();
	}

	@Override
	protected void initViews() {
		okButton = (Button) findView(R.id.okSetBtn);
		paramList = (RecyclerView) findView(R.id.video_transcoding_recyclerview);
		container = (LinearLayout) findView(R.id.video_transcoding_layout);

		paramList.setHasFixedSize(true);// 设置item大小是否变化
		layoutManager = new LinearLayoutManager(getContext(),
				LinearLayoutManager.VERTICAL, false);
		paramList.setLayoutManager(layoutManager);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {
		okButton.setOnClickListener(this);
	}

	public void showTranscodingPanel() {
		// The panel is shown before the checks, so with an idle window or no camera it appears
		// with its previous contents, or none.
		container.setVisibility(View.VISIBLE);
		if (playbackModule == null
				|| playbackModule.getWindowStatus() == WindowStatusEnum.IDLE
				|| playbackModule.getCamera() == null) {
			return;
		}
		showResolutions(
				playbackModule.getCamera().getCameraPlayConvertAbility().getResolutionList(),
				playbackModule.getWindowParam().getCurrentResolutionEntry());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.okSetBtn:
			applySettings();
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (observable instanceof WindowSelectedObservable) {
			// The selected window is stored in either mode, but the panel is only considered in
			// mode 2.
			playbackModule = (PlayWindow) data;
			if (mode == 2) {
				IUICamera camera = playbackModule.getCamera();
				if (camera != null) {
					if (SessionManager.getInstance().getServer().getServerType() == 2
							&& SessionManager.getInstance().getServer()
									.getVersion()
									.compareTo("V1.1.0.0") >= 0) {
						boolean isSupportTranscoding = camera
								.getCameraPlayConvertAbility().isTranscodingSupported();
						if (isSupportTranscoding){
							showTranscodingPanel();
						}
					}
				}
			}
		} else if (observable instanceof PlayBackSurfaceObservable) {
			SurfaceView surfaceView = (SurfaceView) data;
			// The panel is hidden only when the reported surface is the very same object as the
			// selected window's surface.
			if (playbackModule != null
					&& surfaceView == playbackModule.getItemContainer()
							.getSurfaceView()) {
				container.setVisibility(View.GONE);
			}
		}  else {
			// Any remaining notification is treated as a LayoutObservable event.
			LayoutObservable.Event event = (LayoutObservable.Event) data;
			switch (event.type) {
			case OBSERVABLE_CHANGE_LIVEVIEW:
				// Live view sets mode 1 and playback sets mode 2. Mode starts at 1.
				mode = 1;
				break;
			case OBSERVABLE_CHANGE_PLAYBACK:
				mode = 2;
				break;
			default:
				break;
			}
		}
	}

}
