/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a map renderer that is
 * not rebuilt: MarkerOptions under its shrunk name;
 * a = position and icon, b = draggable.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class o extends MarkerOptions {

    public o a(LatLng position) {
        position(position);
        return this;
    }

    public o a(BitmapDescriptor icon) {
        icon(icon);
        return this;
    }

    public o b(boolean draggable) {
        draggable(draggable);
        return this;
    }
}
