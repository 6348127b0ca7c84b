/*
 * Supplies traffic statistics to FlowStatisticFragment. reset reads six byte counters from
 * TrafficCounter (mobile and Wi-Fi, each for today, month and total), formats each one and passes
 * them all with a flag. release clears the counters themselves. A user change drops the fragment,
 * and getFragment rebuilds it.
 */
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

public class FlowStatisticControl extends SessionErrorController implements Resettable,Observer
{
	private FlowStatisticFragment statisticFragment=new FlowStatisticFragment();
	private String wifiTotalFlow;
	private String wifiMonthFlow;
	private String wifiTodayFlow;
	private String mobileTotalFlow;
	private String mobileMonthFlow;
	private String mobileTodayFlow;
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
		mobileTodayFlow=counter.formatBytes( counter.getMobileTodayBytes());
		mobileMonthFlow=counter.formatBytes(counter.getMobileMonthBytes());
		mobileTotalFlow=counter.formatBytes(counter.getMobileTotalBytes());
		wifiTodayFlow=counter.formatBytes(counter.getWifiTodayBytes());
		wifiMonthFlow=counter.formatBytes(counter.getWifiMonthBytes());
		wifiTotalFlow=counter.formatBytes(counter.getWifiTotalBytes());

		// The flag is false only when both totals are zero; mobile 0 and Wi-Fi 2048 bytes gives
		// true.
		if(TrafficCounter.getInstance().getMobileTotalBytes()==0 && TrafficCounter.getInstance().getWifiTotalBytes()==0)
		{
			statisticFragment.setStatistics(false, mobileTodayFlow, mobileMonthFlow, mobileTotalFlow, wifiTodayFlow, wifiMonthFlow, wifiTotalFlow);
		}
		else
		{
			statisticFragment.setStatistics(true, mobileTodayFlow, mobileMonthFlow, mobileTotalFlow, wifiTodayFlow, wifiMonthFlow, wifiTotalFlow);
		}

	}

	@Override
	public void release() {
		// Resets the stored counters themselves, not just what is shown; the next reset reads the
		// new values.
		TrafficCounter.getInstance().reset();
	}

	public Fragment getFragment()
	{
		// Null after a user change; a new fragment is built and wired to this controller.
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
			statisticFragment = null;
		}
	}
}
