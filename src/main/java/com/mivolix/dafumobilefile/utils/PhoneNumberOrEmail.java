/*
 * Each check trims the input and returns false for null.
 */
package com.mivolix.dafumobilefile.utils;

import java.util.regex.Pattern;

/**
 * Format checks for what users type: mobile numbers (11 digits starting with 1, second digit
 * 3 to 9), landline numbers, e-mail addresses and 15- or 18-character ID numbers.
 */
public class PhoneNumberOrEmail {

	/**
	 * Matches "13912345678" but not "12912345678", since the second digit must be 3 to 9.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * An optional area code of 0 plus two or three digits, then a local number of seven or eight
	 * digits not starting with 0, then an optional extension, as in "010-12345678-123".
	 */
	private static final Pattern LANDLINE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,4})?$");
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9][\\w.+-]*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
	private static final Pattern ID_18 = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK = "10X98765432";

	public static boolean isPhoneNumber(String phone) {
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	public static boolean checkCellphone(String cellphone) {
		return isPhoneNumber(cellphone);
	}

	public static boolean checkTelephone(String telephone) {
		return telephone != null && LANDLINE.matcher(telephone.trim()).matches();
	}

	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}

	/** An 18-character number must also carry the right check character. */
	public static boolean isIdNumber(String id) {
		if (id == null) {
			return false;
		}
		id = id.trim();
		// Fifteen digits pass on form alone, with no date or check.
		if (ID_15.matcher(id).matches()) {
			return true;
		}
		if (!ID_18.matcher(id).matches()) {
			return false;
		}
		// Weighted sum of the first 17 digits; sum % 11 indexes ID_CHECK, so remainder 2 requires
		// 'X'.
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
		}
		// A lower-case 'x' is accepted.
		return Character.toUpperCase(id.charAt(17)) == ID_CHECK.charAt(sum % 11);
	}
}
