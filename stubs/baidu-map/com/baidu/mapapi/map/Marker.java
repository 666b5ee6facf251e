/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Marker): a marker on the map. The map is a
 * renderer and is not rebuilt.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final LatLng position;
    final BitmapDescriptor icon;

    Marker(LatLng position, BitmapDescriptor icon) {
        this.position = position;
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }
}
