package com.mivotro.common.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the services' answer {"resultCode": …, "resultMsg": …, "resultContent": …}: the content
 * as text, as a list of entities (a JSON array, or a string that holds one) or as one entity.
 * An answer without content gives null.
 */
public class ParseJsonCommon {

	/** The content as text: a plain value as it stands, an object or array as its JSON. */
	public static String parseJsonToString(String json) {
		JSONObject answer = JSON.parseObject(json);
		return answer == null ? null : answer.getString("resultContent");
	}

	public static List<Object> parseJson(String json, Class<?> clazz) {
		String content = parseJsonToString(json);
		if (content == null) {
			return null;
		}
		List<?> items = JSON.parseArray(content, clazz);
		return items == null ? null : new ArrayList<Object>(items);
	}

	public static Object parseJsonDataToObject(String json, Class<?> clazz) {
		String content = parseJsonToString(json);
		return content == null ? null : JSON.parseObject(content, clazz);
	}
}
