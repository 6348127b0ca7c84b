/*
 * Time span given by start and end calendars, ordered by start time alone, so sorting segments
 * arranges them by when they begin.
 */
package com.velvimex.hw.HD.ui.entity;

import java.util.Calendar;

public class TimeSegment implements Comparable {
	private Calendar startTime = null;
	private Calendar endTime = null;

	public TimeSegment(Calendar startTime, Calendar endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int compareStartTo(TimeSegment another) {
		return startTime.compareTo(another.startTime);
	}

	public Calendar getStartTime() {
		return startTime;
	}

	public Calendar getEndTime() {
		return endTime;
	}
	
	public long getEndTimeMillis(){
		return endTime.getTimeInMillis();
	}

	@Override
	public int compareTo(Object another) {
		// The cast throws ClassCastException for anything but a TimeSegment; end times play no
		// part in the order.
		return compareStartTo((TimeSegment) another);
	}

}
