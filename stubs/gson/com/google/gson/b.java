package com.google.gson;

/**
 * Stand-in for Gson under its shrunk name `b`, as the older tree calls it: `new b()` and
 * `a(json, type)` (fromJson). Gson is final, so this wraps one and hands each call on to it.
 */
public class b {

	private final Gson gson = new Gson();

	public <T> T a(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
