/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a map renderer that is
 * not rebuilt: CameraUpdateFactory under its shrunk name;
 * a = newCameraPosition.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public class c extends CameraUpdateFactory {

    public static CameraUpdate a(CameraPosition position) {
        return newCameraPosition(position);
    }
}
