/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BitmapDescriptor): the picture of a marker
 * or an info window. The map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
