package com.mivolix.dafumobilefile.utils;

import java.util.Random;

/**
 * The code of a picture check: four random digits.
 */
public class RandomNumberTool {

	private static final Random RANDOM = new Random();

	public static String makeNumber() {
		StringBuilder number = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			number.append(RANDOM.nextInt(10));
		}
		return number.toString();
	}
}
