/*
 * Marker interface that declares no methods.
 */
package com.f598.www.lib.customview.ui;

public interface RefreshMarker {
}
