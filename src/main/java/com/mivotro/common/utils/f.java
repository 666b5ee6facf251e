package com.mivotro.common.utils;

import java.util.List;

/**
 * {@link ParseJsonCommon} under the short names that most callers use.
 */
public class f {

	public static List<Object> a(String json, Class<?> clazz) {
		return ParseJsonCommon.parseJson(json, clazz);
	}

	public static String a(String json) {
		return ParseJsonCommon.parseJsonToString(json);
	}

	public static Object b(String json, Class<?> clazz) {
		return ParseJsonCommon.parseJsonDataToObject(json, clazz);
	}
}
