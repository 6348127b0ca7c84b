package com.velvimex.hw.HD.control.push;

import android.app.Fragment;

import com.velvimex.hw.HD.business.core.LayoutObservable;
import com.velvimex.hw.HD.business.core.UserChangeObservable;
import com.velvimex.hw.HD.business.h.traffic.TrafficCounter;
import com.velvimex.hw.HD.control.b.SessionErrorController;
import com.velvimex.hw.HD.control.history.Resettable;
import com.velvimex.hw.HD.ui.setting.FlowStatisticFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * Formats traffic counter values for the statistics page.
 */
public class FlowStatisticControl extends SessionErrorController implements Resettable,Observer
{
	private FlowStatisticFragment statisticFragment=new FlowStatisticFragment();
	private String lastFlow;
	private String totalFlow;
	private String yearFlow;
	private String monthFlow;
	private String weekFlow;
	private String dayFlow;
	public FlowStatisticControl()
	{
		statisticFragment.setController(this);
		LayoutObservable.getInstance().addObserver(this);
		UserChangeObservable.getInstance().addObserver(this);
	}

	@Override
	public void reset()
	{
		TrafficCounter counter=TrafficCounter.getInstance();
		dayFlow=counter.formatBytes( counter.getDayBytes());
		weekFlow=counter.formatBytes(counter.getDayCount());
		monthFlow=counter.formatBytes(counter.getTotalBytes());
		yearFlow=counter.formatBytes(counter.getMonthBytes());
		totalFlow=counter.formatBytes(counter.getMonthCount());
		lastFlow=counter.formatBytes(counter.getTotalCount());

		// Both totals being zero marks "nothing recorded", passed to the fragment as false.
		if(TrafficCounter.getInstance().getTotalBytes()==0 && TrafficCounter.getInstance().getTotalCount()==0)
		{
			statisticFragment.setStatistics(false, dayFlow, weekFlow, monthFlow, yearFlow, totalFlow, lastFlow);
		}
		else
		{
			statisticFragment.setStatistics(true, dayFlow, weekFlow, monthFlow, yearFlow, totalFlow, lastFlow);
		}

	}

	@Override
	public void release() {
		// Clears all traffic counters.
		TrafficCounter.getInstance().reset();
	}

	public Fragment getFragment()
	{
		// After a user change, a new fragment is created on the next request.
		if(statisticFragment == null)
		{
			statisticFragment = new FlowStatisticFragment();
			statisticFragment.setController(this);
		}

		return statisticFragment;
	}

	@Override
	public void update(Observable observable, Object data)
	{
		if (observable instanceof UserChangeObservable)
		{
			// Dropped so the next user does not see the previous user's fragment.
			statisticFragment = null;
		}
	}
}
