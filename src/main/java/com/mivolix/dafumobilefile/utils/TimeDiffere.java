/*
 * Compares an end timestamp string with the current time and returns either a remaining-time label
 * or an expired flag. Each method truncates the current time to the precision of its own pattern.
 * Unparsable input leaves every difference at zero, which reads as no time left.
 */
package com.mivolix.dafumobilefile.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeDiffere {
	/**
	 * An end one day and five hours ahead gives 剩余1天. Under one day the label shows hours and
	 * minutes, and a past end shows 剩余0小时0分钟 because negative values are clamped.
	 */
	public static String timeDifference(String endDate) {

		String updateTime = "";
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long days = 0l;
		long hours = 0l;
		long minutes = 0l;
		try {

			Date d1 = format.parse(endDate);// 结束时间
			// Formatting and re-parsing drops the milliseconds, so both dates share second
			// precision.
			Date d2 = format.parse(format.format(new Date()));// 当前系统时间
			long diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
			// Integer division truncates toward zero, so each unit holds only its whole part: 90
			// minutes gives 0 days, 1 hour and 30 minutes.
			days = diff / (1000 * 60 * 60 * 24);
			hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
					/ (1000 * 60);

		} catch (Exception e) {
		}

		if (days <= 0) {
			updateTime = "剩余" + Math.max(hours, 0) + "小时" + Math.max(minutes, 0) + "分钟";
		} else {
			updateTime = "剩余" + days + "天";
		}

		return updateTime;
	}

	/**
	 * Returns true once the end minute is at or before the current minute, or when parsing fails.
	 * Any positive unit means time remains.
	 */
	public static boolean timeOut(String endDate) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long days = 0l;
		long hours = 0l;
		long minutes = 0l;
		try {

			Date d1 = format.parse(endDate);// 结束时间
			Date d2 = format.parse(format.format(new Date()));// 当前系统时间
			long diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
			days = diff / (1000 * 60 * 60 * 24);
			hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))
					/ (1000 * 60);

		} catch (Exception e) {
		}

		if (days > 0)
			return false;
		if (hours > 0)
			return false;
		if (minutes > 0)
			return false;

		return true;
	}

	/**
	 * Works at day precision: true when the end date is today or earlier, or when it cannot be
	 * parsed.
	 */
	public static boolean birthDayTimeOut(String endDate) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long days = 0l;

		try {

			Date d1 = format.parse(endDate);// 结束时间
			Date d2 = format.parse(format.format(new Date()));// 当前系统时间

			long diff = d1.getTime() - d2.getTime();// 这样得到的差值是毫秒级别
			days = diff / (1000 * 60 * 60 * 24);

		} catch (Exception e) {
		}

		if (days > 0)
			return false;

		return true;
	}
}
