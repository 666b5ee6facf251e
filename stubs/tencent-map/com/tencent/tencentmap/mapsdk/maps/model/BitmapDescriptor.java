/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a map renderer that is
 * not rebuilt: a marker's picture, by resource.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptor {

    final int resource;

    BitmapDescriptor(int resource) {
        this.resource = resource;
    }
}
