/*
 * Shows a playback panel for the selected play window where the user picks a day on a calendar
 * card and a recording storage, then starts a record search. It listens to three singleton
 * observables: window selection stores the current PlayWindow, layout events switch between live
 * and playback mode, and surface events bring the mask back. refresh() copies the window's start
 * day and its camera's storages into the calendar and the StorageSelectAdapter, and writes the
 * chosen storage back to the window parameters. The search button writes a one-day time range and
 * the storage into the window parameters, then notifies SearchRecordObservable.
 */
package com.velvimex.hw.HD.ui.video;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvimex.hw.HD.R;
import com.velvimex.hw.HD.base.constant.WindowStatusEnum;
import com.velvimex.hw.HD.base.util.DateUtil;
import com.velvimex.hw.HD.base.util.ListUtils;
import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.PlayBackSurfaceObservable;
import com.velvimex.hw.HD.business.core.SearchRecordObservable;
import com.velvimex.hw.HD.business.core.WindowSelectedObservable;
import com.velvimex.hw.HD.ui.base.BaseDialogView;
import com.velvimex.hw.HD.ui.component.ZCalendarCard;
import com.velvimex.hw.HD.ui.model.IUIRecordPosition;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PlaybackStorageSelectPanel extends BaseDialogView implements View.OnClickListener, Observer
{		
	/**
	 * Window whose parameters this panel reads and writes; it is set only by window-selection
	 * events and stays null until the first one.
	 */
	private PlayWindow playbackSession = null;
	
	private ZCalendarCard calendarCard;
	private ListView storageListView;
	private Button searchButton;
	private StorageSelectAdapter storageAdapter;
	/**
	 * Overlay shown when there is no active window or camera; making it visible also empties the
	 * storage list.
	 */
	private LinearLayout maskLayout;
	// 1: 预览模式, 2: 回放模式
	private int playMode = 1;
	
	private PlaybackStorageSelectPanel(View parentView)
	{
		super(parentView);
	}

	/**
	 * Registers with three singleton observables. unregisterObservers() is the only place that
	 * removes them again.
	 */
	public static PlaybackStorageSelectPanel create(View parentView)
	{
		PlaybackStorageSelectPanel panel = new PlaybackStorageSelectPanel(parentView);
		panel.setUp();
		WindowSelectedObservable.getInstance().addObserver(panel);
		LayoutObservable.getInstance().addObserver(panel);
		PlayBackSurfaceObservable.getInstance().addObserver(panel);
		return panel;
	}
	
	private void updateCalendar(Calendar date)
	{
	    Date curDate = new Date(date.getTimeInMillis());
	    calendarCard.setCurrCalendar(curDate);
	}
	
	/**
	 * The adapter is built once on the first call, so later calls only swap its list and
	 * selection.
	 */
	private void updateStorageList(List<IUIRecordPosition> storages, IUIRecordPosition selectedStorage)
	{
		if (null == storageAdapter)
		{
			storageAdapter = new StorageSelectAdapter(getContext(), storages, selectedStorage);
			storageListView.setAdapter(storageAdapter);
		} else 
		{
			storageAdapter.setStorages(storages, selectedStorage);
		}
		
		// 列表高度随存储位置数量变化，最多显示三项的高度
		if (storages.size() <= 1)
		{
			// The list height is the item height times the storage count, clamped to between one
			// and three rows: 0 or 1 storage gives one row, 2 gives two, and 5 gives three with
			// the ListView scrolling for the rest.
			int minHeight = (int) context.getResources().getDimension(R.dimen.playback_storage_select_item_height);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, minHeight);
			storageListView.setLayoutParams(params);
		} else if (storages.size() == 2)
		{
			int minHeight = (int) context.getResources().getDimension(R.dimen.playback_storage_select_item_height) * 2;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, minHeight);
			storageListView.setLayoutParams(params);
		}else
		{
			int minHeight = (int) context.getResources().getDimension(R.dimen.playback_storage_select_item_height) * 3;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, minHeight);
			storageListView.setLayoutParams(params);
		}
	}

	private void setMaskVisible(boolean visible)
	{
		if (visible)
		{
			maskLayout.setVisibility(View.VISIBLE);
			if (null != storageAdapter)
			{
				// Emptying the adapter leaves no storage rows behind the mask.
				storageAdapter.clear();
			}
		} else
		{
			maskLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void initViews()
	{
		calendarCard = (ZCalendarCard) getView().findViewById(R.id.calendar_card);
		storageListView = (ListView) getView().findViewById(R.id.playback_storage_select_listview);
		searchButton = (Button) getView().findViewById(R.id.playback_storage_select_search_record_btn);
		maskLayout = (LinearLayout) getView().findViewById(R.id.mengban);
	}

	@Override
	protected void initListeners()
	{
		// The panel starts masked and showing today's date until a window is selected.
		maskLayout.setVisibility(View.VISIBLE);
		updateCalendar(DateUtil.getTodayStart());
	}

	@Override
	protected void initData()
	{
		searchButton.setOnClickListener(this);
		maskLayout.setOnClickListener(this);
	}

	public void unregisterObservers()
	{
		// The singletons keep a reference to every registered observer and keep calling update()
		// on it, so a discarded panel has to be removed here.
		WindowSelectedObservable.getInstance().deleteObserver(this);
		LayoutObservable.getInstance().deleteObserver(this);
		PlayBackSurfaceObservable.getInstance().deleteObserver(this);
	}
	
	public void refresh() 
	{ 
		// Only a selected, non-idle window fills the panel; otherwise it falls back to a masked
		// panel on today's date.
		if (playbackSession != null && playbackSession.getWindowStatus() != WindowStatusEnum.IDLE)
		{
			if (playbackSession.getCamera() == null)
			{
				// A window without a camera still gets its date shown, but it stays masked.
				setMaskVisible(true);
			} else
			{
				setMaskVisible(false);
			}
			
			Calendar cal = playbackSession.getWindowParam().getPlayBackStartTime();
			// Truncates the time to midnight so the calendar shows the day; for example,
			// 14:35:20.500 becomes 00:00:00.000 of the same date.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			updateCalendar(cal); 
	
			if (playbackSession.getCamera() != null)
			{
				List<IUIRecordPosition> storages = playbackSession.getCamera().getRecordPositions();
				IUIRecordPosition selectedStorage = playbackSession.getWindowParam().getRecordPosition();
				// With no stored choice the first storage is picked and written back below, so a
				// later search uses the same default; an empty list leaves it null.
				if (null == selectedStorage)
				{
					if (!ListUtils.isEmpty(storages))
					{
						selectedStorage = storages.get(0);
					}
				}
				
				playbackSession.getWindowParam().setRecordPosition(selectedStorage);
				updateStorageList(storages, selectedStorage);
			}
			
		}else
		{
			setMaskVisible(true);
			updateCalendar(DateUtil.getTodayStart());
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.playback_storage_select_search_record_btn:
		
			// Searching does nothing unless a non-idle window is selected.
			if (playbackSession != null && playbackSession.getWindowStatus() != WindowStatusEnum.IDLE)
			{
				// The start is the calendar's date. The end is the start plus 86,400,000 ms, which
				// is 24 hours of elapsed time.
				Calendar startCalendar = DateUtil.getToday();
				startCalendar.setTime(calendarCard.getCurrentDate());
				Calendar endCalendar = Calendar.getInstance();
				long nextStartTime = startCalendar.getTimeInMillis() + 24*3600*1000;
				endCalendar.setTimeInMillis(nextStartTime);
			    playbackSession.getWindowParam().setPlayBackStartTime(startCalendar);
			    playbackSession.getWindowParam().setPlaybackEndTime(endCalendar);
			    // The adapter's getter falls back to its first storage when none was chosen.
			    playbackSession.getWindowParam().setRecordPosition(storageAdapter.getSelectedStorage());
				// The search is announced only after all three window parameters are set.
				SearchRecordObservable.getInstance().notifySearch();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void update(Observable observable, Object object)
	{
		if (observable instanceof WindowSelectedObservable)
		{
			// The payload is cast to PlayWindow. In live mode the window is stored, but the panel
			// is not redrawn until a later refresh.
			playbackSession = (PlayWindow)object;
			if (playMode == 2)
			{
				refresh();
			}
		} else if(observable instanceof PlayBackSurfaceObservable)
		{
			SurfaceView surfaceView = (SurfaceView) object;
			// The mask is shown only when the reported surface belongs to the selected window.
			if (playbackSession != null && 
					surfaceView == playbackSession.getItemContainer().getSurfaceView())
			{
				setMaskVisible(true);
			}
		}else
		{
			// Any observable other than the two above is treated as LayoutObservable, the third
			// one registered in create. Mode changes do not redraw the panel.
			LayoutObservable.Event event = (LayoutObservable.Event) object;
			switch (event.type)
			{
				case OBSERVABLE_CHANGE_LIVEVIEW:
					playMode = 1;
					break;
				case OBSERVABLE_CHANGE_PLAYBACK:
					playMode = 2;
					break;
				default:
					break;
			}
		}
		
	}


}
