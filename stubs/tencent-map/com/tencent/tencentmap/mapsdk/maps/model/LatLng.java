/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a map renderer that is
 * not rebuilt: a point on the map.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
