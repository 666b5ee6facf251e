package com.mivolix.dafumobilefile.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Checks an identity card number: an 18-character mainland number (birth date and check
 * character), an old 15-digit one (birth date), or a 10-character Taiwan, Hong Kong or Macau one
 * (its form).
 */
public class IdcardUtils {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CHARS = "10X98765432";

	public static boolean validateCard(String card) {
		if (card == null) {
			return false;
		}
		String number = card.trim().toUpperCase();
		switch (number.length()) {
		case 18:
			return number.matches("\\d{17}[0-9X]") && isDate(number.substring(6, 14))
					&& checkChar(number) == number.charAt(17);
		case 15:
			return number.matches("\\d{15}") && isDate("19" + number.substring(6, 12));
		case 10:
			return number.matches("[A-Z][12]\\d{8}") // Taiwan
					|| number.matches("[A-Z]{1,2}\\d{6}\\(?[0-9A]\\)?") // Hong Kong
					|| number.matches("[157]\\d{6}\\(\\d\\)"); // Macau
		default:
			return false;
		}
	}

	private static char checkChar(String number) {
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (number.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CHARS.charAt(sum % 11);
	}

	/** A real yyyyMMdd day, not after today. */
	private static boolean isDate(String yyyyMMdd) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(yyyyMMdd);
			return !date.after(new Date());
		} catch (ParseException e) {
			return false;
		}
	}
}
