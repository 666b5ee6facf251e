/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a map renderer that is
 * not rebuilt: CameraPosition under its shrunk name.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class e extends CameraPosition {

    public e(LatLng target, float zoom, float tilt, float bearing) {
        super(target, zoom, tilt, bearing);
    }
}
