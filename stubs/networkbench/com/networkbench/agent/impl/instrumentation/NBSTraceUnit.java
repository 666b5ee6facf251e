/*
 * Stand-in for the Tingyun APM agent (com.networkbench), a monitoring service that is not
 * rebuilt: the instrumentation calls record nothing; the wrappers hand on to the platform.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
