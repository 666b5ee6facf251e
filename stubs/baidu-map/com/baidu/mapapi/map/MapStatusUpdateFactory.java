/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdateFactory). The map is a
 * renderer and is not rebuilt.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target, Float.NaN);
    }
}
