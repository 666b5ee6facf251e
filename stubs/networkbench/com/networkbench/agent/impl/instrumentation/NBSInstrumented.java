/*
 * Stand-in for the Tingyun APM agent (com.networkbench), a monitoring service that is not
 * rebuilt: the instrumentation calls record nothing; the wrappers hand on to the platform.
 */
package com.networkbench.agent.impl.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface NBSInstrumented {
}
