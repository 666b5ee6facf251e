package com.mivolix.dafumobilefile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the screens pass them: days as "yyyy-MM-dd", times as "yyyy-MM-dd HH:mm:ss". Dates
 * from the services may also use "/" or leave out the leading zeros; both are read.
 */
public class DateTimeUtil {

	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

	private static SimpleDateFormat format(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setLenient(false);
		return format;
	}

	/** Reads a date, with or without its time; null when it is no date. */
	static Date parse(String date) {
		if (date == null) {
			return null;
		}
		String text = date.trim().replace('/', '-').replace('T', ' ');
		try {
			return format(text.indexOf(':') > 0 ? (text.split(":").length > 2 ? TIME : "yyyy-MM-dd HH:mm") : DAY)
					.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	private static Calendar calendar(String date) {
		Calendar calendar = Calendar.getInstance();
		Date parsed = parse(date);
		if (parsed != null) {
			calendar.setTime(parsed);
		}
		return calendar;
	}

	public static String getTodayDate() {
		return format(DAY).format(new Date());
	}

	/** The day that many days after the given one. */
	public static String getDayAfterDay(String date, int days) {
		Calendar calendar = calendar(date);
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format(DAY).format(calendar.getTime());
	}

	/** The date as "yyyy-MM-dd". */
	public static String dateFormat(String date) {
		Date parsed = parse(date);
		return parsed == null ? date : format(DAY).format(parsed);
	}

	/** The date as "MM月dd日". */
	public static String getDateString(String date) {
		Date parsed = parse(date);
		return parsed == null ? date : format("MM月dd日").format(parsed);
	}

	/** The day of the week, 1 for Sunday to 7 for Saturday. */
	public static int getWeekDayNumber(String date) {
		return calendar(date).get(Calendar.DAY_OF_WEEK);
	}

	/** "周日" for 1 to "周六" for 7. */
	public static String getWeekDay(int weekDayNumber) {
		return WEEK_DAYS[(weekDayNumber + 6) % 7];
	}

	/** The days from the first date to the second (the nights of a stay). */
	public static int getDayOfDay(String first, String second) {
		Calendar from = calendar(dateFormat(first));
		Calendar to = calendar(dateFormat(second));
		return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
	}

	/** The month of a date as "yyyy年MM月", the heading that lists group their rows under. */
	public static String changeDatTime(String dateTime) {
		Date parsed = parse(dateTime);
		return parsed == null ? dateTime : format("yyyy年MM月").format(parsed);
	}

	/** The time one second later. */
	public static String getDateAddOneSecond(String dateTime) {
		Date parsed = parse(dateTime);
		return parsed == null ? dateTime : format(TIME).format(new Date(parsed.getTime() + 1000));
	}

	/** What is left from now until the end, as "d天HH时mm分ss秒"; "0" once the end is reached. */
	public static String getRemainTime(String now, String end) {
		Date from = parse(now);
		Date to = parse(end);
		if (from == null || to == null || !to.after(from)) {
			return "0";
		}
		long seconds = (to.getTime() - from.getTime()) / 1000;
		return String.format(Locale.CHINA, "%d天%02d时%02d分%02d秒", seconds / 86400, seconds / 3600 % 24,
				seconds / 60 % 60, seconds % 60);
	}
}
