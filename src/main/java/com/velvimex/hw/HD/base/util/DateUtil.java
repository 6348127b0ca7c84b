/*
 * Builds Calendar values at day, week, month and year boundaries in the default time zone, and
 * formats Calendars and timestamps as strings. Each method starts from its own
 * Calendar.getInstance(), so results do not affect each other. Boundaries are set in different
 * ways: some methods zero fields directly, some round-trip through a yyyy-MM-dd string, and
 * methods that use set() without MILLISECOND keep the current millisecond.
 */
package com.velvimex.hw.HD.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期操作類
 *
 */
public class DateUtil {
	/**
	 * Formats now as yyyy-MM-dd and parses it back, which gives local midnight with every time
	 * field zeroed, milliseconds included. If parsing fails, the current time is returned
	 * unchanged.
	 */
	public static Calendar getToday(){
		Calendar todayStart = Calendar.getInstance();
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
		String day = dFormat.format(todayStart.getTime()) + "";
		try {
			todayStart.setTime(dFormat.parse(day));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return todayStart;
	}
	
	public static Calendar getTodayStart(){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
	
	/**
	 * Milliseconds are taken from the current time, so the result can fall anywhere within the
	 * last second of today.
	 */
	public static Calendar getTodayEnd(){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		return c;
	}
	
	/**
	 * Adding one DATE after zeroing crosses month and year ends; for example, 31 December becomes
	 * 1 January at 00:00:00.000.
	 */
	public static Calendar getTomorrowMidnight() {
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, 1);
		return c;
	}

	/**
	 * 获取明天凌晨的时间 包括时 分 秒 and 毫秒
	 */
	public static Calendar getTomorrow() {
		Calendar calendar = Calendar.getInstance();
		// Adds a fixed 24 hours in milliseconds rather than one calendar day, then truncates to
		// midnight through the string round trip.
		calendar.setTimeInMillis( calendar.getTimeInMillis()+24*60*60*1000);
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
		String day = dFormat.format(calendar.getTime()) + "";
		try {
			calendar.setTime(dFormat.parse(day));
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		return calendar;
	}

	/**
	 * 判断是不是闰年
	 * 
	 * @param year
	 * @return 是闰年返回true, 否则false
	 */
	public static boolean isLeapYear(int year) {
		// Gregorian rule: year 2000 is leap (divisible by 400), 1900 is not (divisible by 100
		// only), and 2024 is.
		return (year % 400 == 0) || (year % 4 == 0 && year % 100 != 0);
	}

	/**
	 * 返回当前周第一天
	 */
	public static Calendar getWeekStart(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// month is zero-based as in Calendar, so 0 is January.
		cal.set(year, month, day, 0, 0, 0);
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		int todayday = cal.get(Calendar.DAY_OF_WEEK);
		// Sunday is the first day (value 1), so the offset is 1 minus today's DAY_OF_WEEK. A
		// Wednesday (4) moves back 3 days, and a Sunday stays where it is.
		day = cal.getFirstDayOfWeek() - todayday;
		cal.add(Calendar.DATE, (day));
		return cal;
	}

	/**
	 * 返回当前周最后一天
	 */
	public static Calendar getWeekEnd(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, day, 23, 59, 59);
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		int thisDay = cal.get(Calendar.DAY_OF_WEEK);
		day = cal.getFirstDayOfWeek() - thisDay;
		cal.add(Calendar.DATE, (day));

		// Six days after that Sunday is the Saturday that ends the week, still at 23:59:59.
		cal.add(Calendar.DATE, 6);
		return cal;
	}

	/**
	 * 返回当前月第一天
	 * 
	 */
	public static Calendar getMonthStart(int year, int month) {
		Calendar cal = Calendar.getInstance();
		// Years before 1970 and negative months fall back to the current year and month.
		if (year < 1970) {
			year = cal.get(Calendar.YEAR);
		}
		if (month < 0) {
			month = cal.get(Calendar.MONTH);
		}
		cal.set(year, month, 1, 0, 0, 0);
		return cal;
	}

	/**
	 * 返回当前月最后一天
	 * 
	 */
	public static Calendar getMonthEnd(int year, int month) {
		Calendar cal = Calendar.getInstance();
		if (year < 1970) {
			year = cal.get(Calendar.YEAR);
		}
		if (month < 0) {
			month = cal.get(Calendar.MONTH);
		}
		cal.set(year, month, 1, 23, 59, 59);
		// Rolling DATE by -1 from the 1st wraps within the same month to its last day; for
		// example, 1 February of a leap year becomes 29 February, where add would move to the
		// previous month.
		cal.roll(Calendar.DATE, -1);
		return cal;
	}

	/**
	 * 返回当年第一天
	 * 
	 */
	public static Calendar getYearStart(int year) {
		Calendar cal = Calendar.getInstance();
		// clear() zeroes every field, so setting only YEAR gives 1 January of that year at
		// 00:00:00.000.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		java.util.Date beginTime = cal.getTime();
		return cal;
	}

	/**
	 * 返回当年最后一天
	 * 
	 */
	public static Calendar getYearEnd(int year) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(Calendar.YEAR, year);
		// Rolling DAY_OF_YEAR back from day 1 wraps to 31 December of the same year, at midnight
		// rather than 23:59:59.
		cal.roll(Calendar.DAY_OF_YEAR, -1);
		return cal;
	}

	/**
	 * 取某天当天的开始时间，传递0就是代表现在
	 * 
	 */
	public static Calendar getDayStart(long time) {
		// A non-positive time means today and delegates to getToday. Otherwise the given time's
		// milliseconds are kept.
		if (time <= 0) {
			return getToday();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		return cal;
	}

	/**
	 * 取某天当天的结束时间，传递0就是代表现在
	 * 
	 */
	public static Calendar getDayEnd(long time) {
		if (time <= 0) {
			return getTodayEnd();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		return cal;
	}

	/***
	 * 将日期表示成 yyyy-MM-dd 的格式
	 * 
	 */
	public static String formatDate(Calendar time) {
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd");
		return dFormat.format(time.getTime());
	}
	
	
	/**
	 * A null timestamp returns an empty string.
	 */
	public static String formatTimestamp(Long timestamp) {
		String retStr = new String();
		if(null != timestamp) {
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis(timestamp);
			SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			retStr = dFormat.format(time.getTime());
		}
		return retStr;
	}

	/***
	 * 将日期表示成 yyyy-MM-dd  HH:mm:00 的格式
	 * 
	 */
	public static String formatDateTime(Calendar time) {
		// Builds the string by hand, with two spaces between date and time and seconds fixed at
		// 00. MONTH is zero-based, so 1 is added: month index 2, day 5, 9:07 gives -03-05
		// 09:07:00 after the year.
		return time.get(Calendar.YEAR) + "-" + padTwoDigits(time.get(Calendar.MONTH) + 1)
				+ "-" + padTwoDigits(time.get(Calendar.DAY_OF_MONTH)) + "  "
				+ padTwoDigits(time.get(Calendar.HOUR_OF_DAY)) + ":"
				+ padTwoDigits(time.get(Calendar.MINUTE)) + ":00";
	}

	private static String padTwoDigits(int num) {
		// Values from 0 to 9 get a leading zero; for example, 7 becomes 07.
		return num >= 10 ? String.valueOf(num) : "0" + String.valueOf(num);
	}

	/***
	 * 将日期表示成 yyyy 的格式
	 */
	public static String formatYear(Calendar time) {
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy");
		return dFormat.format(time.getTime());
	}

	/***
	 * 将日期表示成 yyyy-MM 的格式
	 */
	public static String formatMonth(Calendar time) {
		SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM");
		return dFormat.format(time.getTime());
	}
}
