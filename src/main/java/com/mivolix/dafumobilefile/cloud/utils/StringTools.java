package com.mivolix.dafumobilefile.cloud.utils;

/**
 * 字符串工具
 */
public class StringTools {

	/**
	 * Whether the text holds a Chinese character (CJK unified ideographs). Null gives false.
	 */
	public static boolean findHanzi(String text) {
		return text != null && text.matches("(?s).*[\\u4e00-\\u9fa5].*");
	}
}
