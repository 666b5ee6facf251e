/*
 * Stand-in for the Tingyun APM agent (com.networkbench), a monitoring service that is not
 * rebuilt: the instrumentation calls record nothing; the wrappers hand on to the platform.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {

	private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

	public static NBSApplicationStateMonitor getInstance() {
		return INSTANCE;
	}

	public void activityStarted(String name) {
	}

	public void activityStopped(String name) {
	}
}
