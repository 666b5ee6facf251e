/*
 * Stand-in for MobTools (com.mob.tools, part of ShareSDK), under the shortened names that the
 * code imports: g holds its date helpers.
 */
package com.mob.tools.utils;

public class g {

	/** Whether the year is a leap year. */
	public static boolean a(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}
}
