package com.mivolix.dafumobilefile.utils;

import java.security.SecureRandom;

/**
 * The verification codes that the register and password screens send by text message.
 */
public class AuthCode {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A new code of six digits. */
	public static String makeAuthCode() {
		return String.format("%06d", RANDOM.nextInt(1000000));
	}
}
