/*
 * Pins DateTimeUtil's string-in, string-out date work: day offsets and night counts across a
 * leap-year February, weekday numbers with Sunday as 1, a days-to-seconds countdown and a
 * one-second step.
 */
package com.mivolix.dafumobilefile.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The dates of a hotel stay and of a timed sale. */
public class DateTimeUtilTest {

	@Test
	public void aStayCountsItsNightsAcrossMonthEnds() {
		assertEquals("2024-03-01", DateTimeUtil.getDayAfterDay("2024-02-29", 1));
		// From 2024-02-28 to 2024-3-2 is three nights (28 to 29, to 1, to 2), and the end date may
		// drop its leading zeros.
		assertEquals(3, DateTimeUtil.getDayOfDay("2024-02-28", "2024-3-2"));
		assertEquals("03月02日", DateTimeUtil.getDateString("2024/3/2"));
	}

	@Test
	public void weekDaysRunFromSundayAsOne() {
		assertEquals(1, DateTimeUtil.getWeekDayNumber("2024-03-03"));
		assertEquals("周日", DateTimeUtil.getWeekDay(1));
		assertEquals("周六", DateTimeUtil.getWeekDay(DateTimeUtil.getWeekDayNumber("2024-03-02")));
	}

	@Test
	public void aSaleEndsAtZeroAndCountsDownBySeconds() {
		// From 10:00:00 to 11:01:01 on the next day is one day, one hour, one minute and one
		// second; equal times give "0".
		assertEquals("1天01时01分01秒", DateTimeUtil.getRemainTime("2024-03-01 10:00:00", "2024-03-02 11:01:01"));
		assertEquals("0", DateTimeUtil.getRemainTime("2024-03-02 11:01:01", "2024-03-02 11:01:01"));
		assertEquals("2024-03-01 00:00:00", DateTimeUtil.getDateAddOneSecond("2024-02-29 23:59:59"));
		assertEquals("2024年02月", DateTimeUtil.changeDatTime("2024/2/9 8:30:00"));
	}
}
