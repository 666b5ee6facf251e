/*
 * Pins PhoneNumberOrEmail's format checks for mobile numbers, landlines, email addresses and
 * identity numbers of 15 or 18 characters, each with inputs that pass and inputs that fail.
 */
package com.mivolix.dafumobilefile.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The format checks that the login, register, address and booking forms rest on. */
public class PhoneNumberOrEmailTest {

	@Test
	public void mobileNumbersHaveElevenDigitsStartingWithOneThenThreeToNine() {
		assertTrue(PhoneNumberOrEmail.isPhoneNumber("13812345678"));
		// checkCellphone accepts the number with spaces around it.
		assertTrue(PhoneNumberOrEmail.checkCellphone(" 19912345678 "));
		// The second digit is 2, outside the allowed 3 to 9.
		assertFalse(PhoneNumberOrEmail.isPhoneNumber("12812345678"));
		assertFalse(PhoneNumberOrEmail.isPhoneNumber("1381234567"));
		assertFalse(PhoneNumberOrEmail.isPhoneNumber(null));
	}

	@Test
	public void landlinesTakeAnOptionalAreaCode() {
		assertTrue(PhoneNumberOrEmail.checkTelephone("010-62345678"));
		assertTrue(PhoneNumberOrEmail.checkTelephone("6234567"));
		assertFalse(PhoneNumberOrEmail.checkTelephone("13812345678x"));
	}

	@Test
	public void emailNeedsNameAtDomainDotSuffix() {
		assertTrue(PhoneNumberOrEmail.isEmail("li.ming@example.com"));
		assertFalse(PhoneNumberOrEmail.isEmail("li.ming@example"));
		assertFalse(PhoneNumberOrEmail.isEmail("@example.com"));
	}

	@Test
	public void idNumbersCarryTheirCheckCharacter() {
		assertTrue(PhoneNumberOrEmail.isIdNumber("11010519491231002X"));
		assertTrue(PhoneNumberOrEmail.isIdNumber("110105491231002"));
		// Same first 17 digits as the first case, but ending in 1 where X is expected, so the
		// check character fails.
		assertFalse(PhoneNumberOrEmail.isIdNumber("110105194912310021"));
		// 17 characters is neither of the two accepted lengths.
		assertFalse(PhoneNumberOrEmail.isIdNumber("11010519491231002"));
	}
}
