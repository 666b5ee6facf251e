/*
 * Stand-in for the Tingyun APM agent (com.networkbench), a monitoring service that is not
 * rebuilt: the instrumentation calls record nothing; the wrappers hand on to the platform.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public class NBSGsonInstrumentation {

	public static <T> T fromJson(Gson gson, String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
