/*
 * Stand-in for Gson under its shortened name (com.google.gson.b): a(String, Class) is fromJson,
 * handing on to the served Gson (which is final, so it is wrapped).
 */
package com.google.gson;

public class b {

	private final Gson gson = new Gson();

	public <T> T a(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
