/*
 * Reports whether a scrollable view has reached its top or bottom edge.
 */
package com.f598.www.lib.customview.ui;

public interface ScrollChecker {
	boolean isAtBottom();
	boolean isAtTop();
}
