/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapStatusUpdate): a change of the map's
 * centre or zoom. The map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
