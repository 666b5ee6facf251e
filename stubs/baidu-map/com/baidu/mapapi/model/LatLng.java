/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.model.LatLng): a point, in degrees. The map is
 * a renderer and is not rebuilt.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
