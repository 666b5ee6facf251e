/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptorFactory). The map is a
 * renderer and is not rebuilt.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view);
    }
}
