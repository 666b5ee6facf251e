/*
 * Declares only a nested listener with one positive and one negative callback.
 */
package com.mivotro.common.utils;

public class VarietyDialogUtils {
	public interface ShowShortCutListener{
		void positive();
		void negative();
	}
}
