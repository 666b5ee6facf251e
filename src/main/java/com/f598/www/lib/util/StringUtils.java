package com.f598.www.lib.util;

/**
 * Text checks of the library.
 */
public class StringUtils {

	public static class PriceFormatter {

		/** Whether the text begins with a Latin letter (a to z, either case). */
		public static boolean isLetter(String text) {
			if (text == null || text.isEmpty()) {
				return false;
			}
			char first = text.charAt(0);
			return (first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z');
		}
	}
}
