/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a map renderer that is
 * not rebuilt: makes camera moves.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public class CameraUpdateFactory {

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position);
    }
}
