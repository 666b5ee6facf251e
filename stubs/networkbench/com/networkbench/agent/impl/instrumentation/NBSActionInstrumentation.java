/*
 * Stand-in for the Tingyun APM agent (com.networkbench), a monitoring service that is not
 * rebuilt: the instrumentation calls record nothing; the wrappers hand on to the platform.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

	public static void onClickEventEnter(View view, Object listener) {
	}

	public static void onClickEventExit() {
	}

	public static void onKeyDownAction(int keyCode, String name) {
	}

	public static void onPageSelectedEnter(int position, Object listener) {
	}

	public static void onPageSelectedExit() {
	}
}
