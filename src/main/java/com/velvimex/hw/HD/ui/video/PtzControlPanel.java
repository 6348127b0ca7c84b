/*
 * Runs the PTZ panel: a direction dial with hold-to-run zoom, focus and iris buttons, auto patrol
 * and 3D positioning toggles, and a list of 256 presets, switched between by two radio tabs. Every
 * command goes to the PtzCommands controller for currentWindow, which is updated by
 * WindowSelectedObservable; three more observables carry 3D zoom rectangles and close signals.
 * Auto patrol and 3D positioning exclude each other, and pressing the dial or a lens button stops
 * both. setController must be called before any command path runs, and removeObservers undoes the
 * four registrations made in the constructor.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.LiveViewConstant;
import com.velvimex.hw.HD.base.constant.LiveViewConstant.PTZ_Move;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.LogUtil;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.Ptz3DZoomCloseObservable;
import com.velvimex.hw.HD.business.core.Ptz3DZoomCmdObservable;
import com.velvimex.hw.HD.business.core.PtzAutoPatrolCloseObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.control.history.PtzCommands;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.PtzCircleView;
import com.velvimex.hw.HD.ui.entity.PointRange;
import com.velvimex.hw.HD.ui.entity.SelectableItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PtzControlPanel extends BaseDialogView implements View.OnClickListener, View.OnTouchListener, Observer {
	private PtzListAdapter presetAdapter;
	private RadioButton ptzControlRadio, ptzPresetRadio;
	private LinearLayout autoPatrolLayout, maskLayout, noPermissionLayout;
	private LinearLayout positionLayout;
	private RelativeLayout focalLengthSubtractLayout, focalLengthAddLayout, focusAddLayout, focusSubtractLayout, apertureSubtractLayout, apertureAddLayout;
	private PtzCircleView circleView;
	private LinearLayout ptzControlLayout;
	private LinearLayout ptzPresetLayout;
	private ListView presetList;
	private String logTag = "PTZViewModule";
	/**
	 * Dereferenced without null checks in update and every command path, so it has to be set
	 * before a window is selected or the user touches a control.
	 */
	private PtzCommands ptzController;
	/**
	 * Null until the first WindowSelectedObservable notification; the click and touch handlers
	 * return early while it is null or not PLAYING.
	 */
	private PlayWindow currentWindow;
	/**
	 * 3D positioning is tracked here on the panel, while auto patrol state lives in each window's
	 * parameters.
	 */
	private boolean position3dOn = false;
	private SelectableItem selectedEntry = null;// 记录当前被选中的条目
	private SelectableItem clickedEntry = null;// 记录当前被点击的条目
	/**
	 * Last direction and speed sent from the dial; a lastSpeed of -1 means none has been sent, so
	 * the next dial move is always sent.
	 */
	private LiveViewConstant.PTZ_Move lastPtzMove = LiveViewConstant.PTZ_Move.PTZ_Move_Stop;
	private int lastSpeed = -1;

	public PtzControlPanel(View rootView) {
		super(rootView);
		rootView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		WindowSelectedObservable.getInstance().addObserver(this);
		Ptz3DZoomCmdObservable.getInstance().addObserver(this);
		Ptz3DZoomCloseObservable.getInstance().addObserver(this);
		PtzAutoPatrolCloseObservable.getInstance().addObserver(this);
	}

	/**
	 * setUp runs only after the constructor returns, so field initializers such as
	 * presetClickListener are already set when initListeners hands it to the adapter.
	 */
	public static PtzControlPanel create(View parentView) {
		PtzControlPanel v = new PtzControlPanel(parentView);
		v.setUp();
		return v;
	}

	/**
	 * Counterpart of the constructor. It unregisters from the same four observables.
	 */
	public void removeObservers() {
		WindowSelectedObservable.getInstance().deleteObserver(this);
		Ptz3DZoomCmdObservable.getInstance().deleteObserver(this);
		Ptz3DZoomCloseObservable.getInstance().deleteObserver(this);
		PtzAutoPatrolCloseObservable.getInstance().deleteObserver(this);
	}

	public void setController(PtzCommands ptzController) {
		this.ptzController = ptzController;
	}

	// true 隐藏无权限遮罩，false 显示
	public void setNoPermissionShown(boolean hasPermission) {
		if (hasPermission) {
			this.noPermissionLayout.setVisibility(View.GONE);
		} else {
			this.noPermissionLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initViews() {
		circleView = (PtzCircleView) findView(R.id.circleview);
		ptzControlRadio = (RadioButton) findView(R.id.ptz_control);
		ptzPresetRadio = (RadioButton) findView(R.id.ptz_preset);
		autoPatrolLayout = (LinearLayout) findView(R.id.auto_patrol);
		positionLayout = (LinearLayout) findView(R.id.position);
		focalLengthSubtractLayout = (RelativeLayout) findView(R.id.layout_FocalLengthSubtract);
		focalLengthAddLayout = (RelativeLayout) findView(R.id.layout_FocalLengthAdd);
		focusAddLayout = (RelativeLayout) findView(R.id.layout_FocusAdd);
		focusSubtractLayout = (RelativeLayout) findView(R.id.layout_FocusSubtract);
		apertureSubtractLayout = (RelativeLayout) findView(R.id.layout_ApertureSubtract);
		apertureAddLayout = (RelativeLayout) findView(R.id.layout_ApertureAdd);
		ptzControlLayout = (LinearLayout) findView(R.id.ptzcontrollayout);
		ptzPresetLayout = (LinearLayout) findView(R.id.ptzpresetlayout);
		presetList = (ListView) findView(R.id.presetlist);
		maskLayout=(LinearLayout)findView(R.id.mengban);
		noPermissionLayout=(LinearLayout)findView(R.id.nopermission);
	}

	@Override
	protected void initListeners() {
		// Builds entries with codes 1 to 256, each named from the localized kPreset string plus an
		// underscore and its code, so code 3 becomes that string followed by "_3".
		List<SelectableItem> list = new ArrayList<SelectableItem>();
		list.clear();
		for (int i = 1; i <= 256; i++) {
			SelectableItem entry = new SelectableItem();
			entry.setName(getView().getResources().getString(R.string.kPreset) + "_" + i);
			entry.setCode(i);
			list.add(entry);
		}

		presetAdapter = new PtzListAdapter(getContext(), list, presetClickListener);
		presetList.setAdapter(presetAdapter);
	}

	@Override
	protected void initData() {
		ptzControlRadio.setOnClickListener(this);
		ptzPresetRadio.setOnClickListener(this);
		autoPatrolLayout.setOnClickListener(this);
		positionLayout.setOnClickListener(this);
		focalLengthSubtractLayout.setOnTouchListener(this);
		focalLengthAddLayout.setOnTouchListener(this);
		focusAddLayout.setOnTouchListener(this);
		focusSubtractLayout.setOnTouchListener(this);
		apertureSubtractLayout.setOnTouchListener(this);
		apertureAddLayout.setOnTouchListener(this);
		// onClick has no case for the mask and no-permission ids, but having a listener makes
		// these layers clickable, so taps on them stop there.
		maskLayout.setOnClickListener(this);
		noPermissionLayout.setOnClickListener(this);
		
		circleView.setListener(new PtzCircleView.PtzControlListener() {

			@Override
			public void onPtzReleased() {
				// Releasing the dial sends a stop at speed 0 and clears the last-sent state, so
				// the next drag sends its first command even if it repeats the earlier direction
				// and speed.
				LogUtil.logInfo("speed", "----------speed=0");
				ptzController.move(0, LiveViewConstant.PTZ_Move.PTZ_Move_Stop, currentWindow);
				lastPtzMove = LiveViewConstant.PTZ_Move.PTZ_Move_Stop;
				lastSpeed = -1;
			}

			@Override
			public void onPtzMoved(int pointerCount) {
				LogUtil.logInfo("count", "-----------" + pointerCount);

				// 按下方向键时，自动关闭自动左右扫描和变倍功能
				if (pointerCount == 1) {
					stopZoomAndPatrol();
				}
				// Called on every move event; dispatchPtzDirection itself drops commands that
				// repeat the last direction and speed.
				dispatchPtzDirection();
			}
		});

	}
	
	/**
	 * Turns off 3D positioning through LayoutObservable and auto patrol through the controller.
	 * currentWindow must be non-null here, because its parameters are read without a check.
	 */
	public void stopZoomAndPatrol() {
		// 如果打开的3d定位，需要关闭3 d定位并重置按钮状态
		if (position3dOn) {
			positionLayout.setSelected(false);
			position3dOn = !position3dOn;
			LayoutObservable.getInstance().notifyPtz3dZoom(
					LiveViewConstant.PTZ_3D_Zoom.PTZ_3D_Zoom_Stop);
		}

		// Clears the window's flag before sending the stop, so the patrol button and the window
		// agree when the window is selected again.
		if (currentWindow.getWindowParam().isAutoPatrolOpen()) {
			autoPatrolLayout
					.setSelected(false);
			currentWindow
					.getWindowParam().setIsAutoPatrolOpen(false);
			ptzController.autoPan(LiveViewConstant.PTZ_AutoPan.PTZ_AutoPan_Stop, 0, currentWindow);
		}
	}

	/**
	 * Speed comes from the touch distance relative to the dial radius: with p below 1 it is
	 * (int)(6 * p) + 1, giving 1 to 6, and beyond the edge it is held at 6. For example, a
	 * distance of 45 on a radius of 100 gives p = 0.45, 6 * 0.45 = 2.7, truncated to 2, so speed
	 * 3.
	 */
	public void dispatchPtzDirection() {
		// 获取转盘半径
		int radius = (int) getContext().getResources().getDimension(R.dimen.ptz_radius);
		// 获取点击点到转盘中心的距离
		double rad = circleView.getRad();
		// 设置云台方向speed
		double p = rad / radius;
		boolean ifWithdraw = p > 1;// 是否到达转盘最边沿
		int speed;
		if (ifWithdraw) {
			// 到达边沿设为最大的速度
			speed = 6;
		} else {
			speed = (int) (6 * p) + 1;
		}

		LogUtil.logInfo(logTag, "+++++++++++++++++++" + speed);

		// The angle is split into eight 45-degree sectors centered on the directions, and positive
		// angles map to downward directions. For example, tempRad = 0.785 (pi/4) lies between pi/8
		// and 3pi/8, so the move is down-right.
		double tempRad = circleView.getTempRad();

		LogUtil.logInfo(logTag, "+++++++++++++++++++" + tempRad);
		// 转换成度数
		float tempDegressRad = (float) (Math.toDegrees(tempRad));

		// 根据点击点与中心点的角度，判断点击点的方向并设置云台方向
		if (tempRad > -Math.PI / 8 && tempRad < Math.PI / 8) {// 右
			// Each branch returns before sending when both direction and speed equal the last
			// command, so a steady drag does not flood the controller.
			if (lastSpeed == speed&&lastPtzMove==PTZ_Move.PTZ_Move_Right) {
				return;
			}
			
			LogUtil.logInfo(logTag, "-------------------方向为------右");
			ptzController.move(speed, LiveViewConstant.PTZ_Move.PTZ_Move_Right, currentWindow);
			lastPtzMove=PTZ_Move.PTZ_Move_Right;
			
		} else if (tempRad > Math.PI / 8 && tempRad < 3 * Math.PI / 8) {// 右下

			if (lastSpeed == speed&&lastPtzMove==PTZ_Move.PTZ_Move_Down_Right) {
				return;
			}
			
			LogUtil.logInfo(logTag, "-------------------方向为------右下");
			ptzController.move(speed, LiveViewConstant.PTZ_Move.PTZ_Move_Down_Right, currentWindow);
			lastPtzMove=PTZ_Move.PTZ_Move_Down_Right;
		} else if (tempRad > 3 * Math.PI / 8 && tempRad < 5 * Math.PI / 8) {// 下

			if (lastSpeed == speed&&lastPtzMove==PTZ_Move.PTZ_Move_Down) {
				return;
			}
			
			LogUtil.logInfo(logTag, "-------------------方向为------下");
			ptzController.move(speed, LiveViewConstant.PTZ_Move.PTZ_Move_Down, currentWindow);
			lastPtzMove=PTZ_Move.PTZ_Move_Down;
		} else if (tempRad > 5 * Math.PI / 8 && tempRad < 7 * Math.PI / 8) {// 左下

			if (lastSpeed == speed&&lastPtzMove==PTZ_Move.PTZ_Move_Down_Left) {
				return;
			}
			
			LogUtil.logInfo(logTag, "-------------------方向为------左下");
			ptzController.move(speed, LiveViewConstant.PTZ_Move.PTZ_Move_Down_Left, currentWindow);
			lastPtzMove=PTZ_Move.PTZ_Move_Down_Left;
		} else if (tempRad > 7 * Math.PI / 8 || tempRad < -7 * Math.PI / 8) {// 左

			if (lastSpeed == speed&&lastPtzMove==PTZ_Move.PTZ_Move_Left) {
				return;
			}
			
			LogUtil.logInfo(logTag, "-------------------方向为------左");
			ptzController.move(speed, LiveViewConstant.PTZ_Move.PTZ_Move_Left, currentWindow);
			lastPtzMove=PTZ_Move.PTZ_Move_Left;
		} else if (tempRad > -3 * Math.PI / 8 && tempRad < -Math.PI / 8) {// 右上

			if (lastSpeed == speed&&lastPtzMove==PTZ_Move.PTZ_Move_Top_Right) {
				return;
			}
			LogUtil.logInfo(logTag, "-------------------方向为------右上");
			ptzController.move(speed, LiveViewConstant.PTZ_Move.PTZ_Move_Top_Right, currentWindow);
			lastPtzMove=PTZ_Move.PTZ_Move_Top_Right;
		} else if (tempRad > -5 * Math.PI / 8 && tempRad < -3 * Math.PI / 8) {// 上

			if (lastSpeed == speed&&lastPtzMove==PTZ_Move.PTZ_Move_Top) {
				return;
			}
			LogUtil.logInfo(logTag, "-------------------方向为------上");
			ptzController.move(speed, LiveViewConstant.PTZ_Move.PTZ_Move_Top, currentWindow);
			lastPtzMove=PTZ_Move.PTZ_Move_Top;
		} else if (tempRad > -7 * Math.PI / 8 && tempRad < -5 * Math.PI / 8) {// 左上

			if (lastSpeed == speed&&lastPtzMove==PTZ_Move.PTZ_Move_Top_Left) {
				return;
			}
			
			LogUtil.logInfo(logTag, "-------------------方向为------左上");
			ptzController.move(speed, LiveViewConstant.PTZ_Move.PTZ_Move_Top_Left, currentWindow);
			lastPtzMove=PTZ_Move.PTZ_Move_Top_Left;
		}

		// Recorded whenever no branch returned early, so a speed change within one sector is seen
		// on the next event.
		lastSpeed = speed;
	}

	/**
	 * Handles both the preset rows and the per-row play, edit and cancel buttons; each row view
	 * carries its SelectableItem as its tag.
	 */
	private View.OnClickListener presetClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 预置位条目点击
				case R.id.itemlayout :
					SelectableItem entry = (SelectableItem) v.getTag();
					clickedEntry = entry;
					// Keeps at most one entry selected. With nothing selected, clicking A selects
					// it. Clicking A again toggles it off, toggles the old selection (A) back on,
					// then the equality check turns A off and clears selectedEntry. Clicking B
					// while A is selected turns B on and A off.
					if (selectedEntry == null) {// 如果当前没有被选中的条目
						entry.setSelected(!entry.isSelected());
					} else {
						entry.setSelected(!entry.isSelected());
						selectedEntry.setSelected(!selectedEntry.isSelected());
					}
					if (selectedEntry == entry) {
						entry.setSelected(entry.isSelected() ? false : true);
						selectedEntry = null;
					} else {
						selectedEntry = entry;
					}
					presetAdapter.notifyDataSetChanged();
					break;
				// The three buttons send the code of the last row clicked; clickedEntry is set
				// only by row clicks, and nothing is sent unless the current window is PLAYING.
				case R.id.ptz_play :
					if (currentWindow != null&&currentWindow.getWindowStatus()==WindowStatusEnum.PLAYING) {
						ptzController.preset(21, clickedEntry.getCode(), currentWindow);
					}
					break;
				case R.id.ptz_edit :
					if (currentWindow != null&&currentWindow.getWindowStatus()==WindowStatusEnum.PLAYING) {
						ptzController.preset(19, clickedEntry.getCode(), currentWindow);
					}
					break;
				case R.id.ptz_cancel :
					if (currentWindow != null&&currentWindow.getWindowStatus()==WindowStatusEnum.PLAYING) {
						ptzController.preset(20, clickedEntry.getCode(), currentWindow);
					}
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 云台控制
			case R.id.ptz_control :
				ptzControlLayout.setVisibility(View.VISIBLE);
				ptzPresetLayout.setVisibility(View.GONE);
				break;
			// 预置位
			case R.id.ptz_preset :

				ptzControlLayout.setVisibility(View.GONE);
				ptzPresetLayout.setVisibility(View.VISIBLE);
				break;
			// 自动扫描
			case R.id.auto_patrol :

				if (currentWindow == null||currentWindow.getWindowStatus()!=WindowStatusEnum.PLAYING) {
					return;
				}

				// The window's flag is written before autoPan is called, so the button state and
				// the window agree even if the command fails.
				if (currentWindow.getWindowParam().isAutoPatrolOpen()) {// 当前自动轨迹是打开状态
					LogUtil.logInfo(logTag, "----------点击了auto_patrol------结束");
					// 关闭自动左右扫描
					currentWindow.getWindowParam().setIsAutoPatrolOpen(false);
					autoPatrolLayout.setSelected(false);
					ptzController.autoPan(LiveViewConstant.PTZ_AutoPan.PTZ_AutoPan_Stop, 0, currentWindow);

				} else {
					LogUtil.logInfo(logTag, "----------点击了auto_patrol------开始");
					// 打开自动左右扫描
					currentWindow.getWindowParam().setIsAutoPatrolOpen(true);
					autoPatrolLayout.setSelected(true);
					// 如果3d定位打开着，需要关闭
					if (position3dOn) {
						position3dOn = position3dOn ? false : true;
						positionLayout.setSelected(false);
						LayoutObservable.getInstance().notifyPtz3dZoom(LiveViewConstant.PTZ_3D_Zoom.PTZ_3D_Zoom_Stop);
					}
					// 3D positioning is switched off just before the patrol starts at speed 4.
					ptzController.autoPan(LiveViewConstant.PTZ_AutoPan.PTZ_AutoPan_Start, 4, currentWindow);
				}
				break;
			// 3D定位
			case R.id.position :

				if (currentWindow == null||currentWindow.getWindowStatus()!=WindowStatusEnum.PLAYING) {
					return;
				}

				// 3D positioning is only announced through LayoutObservable; the rectangle drawn
				// afterwards comes back through Ptz3DZoomCmdObservable in update.
				if (position3dOn) {// 当前定位是打开状态
					LogUtil.logInfo(logTag, "----------点击了3d position------结束");
					position3dOn = position3dOn ? false : true;
					positionLayout.setSelected(false);
					// 定位功能关闭
					LayoutObservable.getInstance().notifyPtz3dZoom(LiveViewConstant.PTZ_3D_Zoom.PTZ_3D_Zoom_Stop);

				} else {// 当前定位是关闭状态
					LogUtil.logInfo(logTag, "----------点击了3d position------开始");
					// 开启3D定位
					position3dOn = position3dOn ? false : true;
					positionLayout.setSelected(true);
					// 如果自动左右扫描是打开状态，需要关闭自动左右扫描
					if (currentWindow.getWindowParam().isAutoPatrolOpen()) {
						autoPatrolLayout
								.setSelected(false);
						currentWindow
								.getWindowParam().setIsAutoPatrolOpen(false);
						ptzController.autoPan(LiveViewConstant.PTZ_AutoPan.PTZ_AutoPan_Stop, 0, currentWindow);
					}
					LayoutObservable.getInstance().notifyPtz3dZoom(LiveViewConstant.PTZ_3D_Zoom.PTZ_3D_Zoom_Start);
				}
				break;
		}
	}

	/**
	 * Pressing a lens button first stops 3D positioning and auto patrol, then starts the action at
	 * speed 4; lifting sends the matching stop, with speed 0 for zoom and 4 for focus and iris.
	 * Returning false leaves the event to the view's own handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (currentWindow == null||currentWindow.getWindowStatus()!=WindowStatusEnum.PLAYING) {
			return false;
		}

		switch (v.getId()) {
			// 减小焦距
			case R.id.layout_FocalLengthSubtract :
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						LogUtil.logInfo(logTag, "-----------------------减小焦距开始");
						stopZoomAndPatrol();
						// 减小焦距
						ptzController.zoom(LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Down, 4, currentWindow);
						break;
					case MotionEvent.ACTION_UP :
						LogUtil.logInfo(logTag, "-----------------------减小焦距结束");
						// 停止减小焦距
						ptzController.zoom(LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Stop, 0, currentWindow);
						break;
				}

				break;
			// 增加焦距
			case R.id.layout_FocalLengthAdd :
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						LogUtil.logInfo(logTag, "-----------------------增加焦距开始");
						stopZoomAndPatrol();
						// 增加焦距
						ptzController.zoom(LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Up, 4, currentWindow);
						break;
					case MotionEvent.ACTION_UP :
						LogUtil.logInfo(logTag, "-----------------------增加焦距结束");
						// 停止增加焦距
						ptzController.zoom(LiveViewConstant.PTZ_Zoom.PTZ_Zoom_Stop, 0, currentWindow);

						break;
				}
				break;

			// 增加聚焦
			case R.id.layout_FocusAdd :
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						LogUtil.logInfo(logTag, "-----------------------增加聚焦开始");
						stopZoomAndPatrol();
						// 增加聚焦
						ptzController.focus(LiveViewConstant.PTZ_Focus.PTZ_Focus_Up, 4, currentWindow);
						break;
					case MotionEvent.ACTION_UP :
						LogUtil.logInfo(logTag, "-----------------------增加聚焦结束");
						// 停止增加聚焦
						ptzController.focus(LiveViewConstant.PTZ_Focus.PTZ_Focus_Stop, 4, currentWindow);
						break;
				}
				break;
			// 减小聚焦
			case R.id.layout_FocusSubtract :
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						LogUtil.logInfo(logTag, "-----------------------减小聚焦开始");
						stopZoomAndPatrol();
						// 减小聚焦
						ptzController.focus(LiveViewConstant.PTZ_Focus.PTZ_Focus_Down, 4, currentWindow);
						break;
					case MotionEvent.ACTION_UP :
						LogUtil.logInfo(logTag, "-----------------------减小聚焦结束");
						// 停止减小聚焦
						ptzController.focus(LiveViewConstant.PTZ_Focus.PTZ_Focus_Stop, 4, currentWindow);
						break;
				}
				break;
			// 减小光圈
			case R.id.layout_ApertureSubtract :
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						LogUtil.logInfo(logTag, "-----------------------减小光圈开始");
						stopZoomAndPatrol();
						// 减小光圈
						ptzController.iris(LiveViewConstant.PTZ_Iris.PTZ_Iris_Down, 4, currentWindow);
						break;
					case MotionEvent.ACTION_UP :
						LogUtil.logInfo(logTag, "-----------------------减小光圈结束");
						// 停止减小光圈
						ptzController.iris(LiveViewConstant.PTZ_Iris.PTZ_Iris_Stop, 4, currentWindow);
						break;
				}
				break;
			// 增加光圈
			case R.id.layout_ApertureAdd :
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN :
						LogUtil.logInfo(logTag, "-----------------------增加光圈开始");
						stopZoomAndPatrol();
						// 增加光圈
						ptzController.iris(LiveViewConstant.PTZ_Iris.PTZ_Iris_Up, 4, currentWindow);
						break;
					case MotionEvent.ACTION_UP :
						LogUtil.logInfo(logTag, "-----------------------增加光圈结束");
						// 停止增加光圈
						ptzController.iris(LiveViewConstant.PTZ_Iris.PTZ_Iris_Stop, 4, currentWindow);

						break;
				}
				break;
		}
		return false;
	}

	@Override
	public void update(Observable observable, Object data) {
		// Each notification is dispatched by the type of its observable, since the panel observes
		// four different ones.
		if (observable instanceof WindowSelectedObservable) {
			currentWindow = (PlayWindow) data;
			LogUtil.logVerbose(logTag, "---------WindowSelectedObservable----------camera:" + (currentWindow != null ? currentWindow.getCamera() : null));
			if (currentWindow != null) {
				// 云台控制cell上的自动扫描根据指定窗口实时更新
				if (currentWindow.getWindowParam().isAutoPatrolOpen()) {
					autoPatrolLayout.setSelected(true);
				} else {
					autoPatrolLayout.setSelected(false);
				}
				//判断是否显示 禁用云台
				if (currentWindow.getCamera()==null||currentWindow.getCamera().getIsPTZControl()) {
					setNoPermissionShown(true);
				}else {
					setNoPermissionShown(false);
				}
				// 切换选中窗口时，停住当前云台
				ptzController.bindWindow(currentWindow);
			}
		} else if (observable instanceof Ptz3DZoomCmdObservable) {
			// The 3D zoom rectangle arrives as a PointRange and is forwarded by its two corners to
			// the current window.
			PointRange point = (PointRange) data;
			ptzController.moveToPoint(point.getTopLeft(), point.getBottomRight(), currentWindow);
		} else if (observable instanceof Ptz3DZoomCloseObservable) {
			// Only the panel state and button are reset here; no Stop is sent through
			// LayoutObservable, unlike a user toggle.
			position3dOn = false;
			positionLayout.setSelected(false);
		} else if (observable instanceof PtzAutoPatrolCloseObservable) {
			// Only the button is cleared; the window's auto patrol flag is left as it is.
			autoPatrolLayout.setSelected(false);
		}
	}

}
