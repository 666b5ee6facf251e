/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a map renderer that is
 * not rebuilt: the map takes markers and camera moves and
 * draws nothing. Shrunk names: g = getUiSettings, a = addMarker, setCameraCenterProportion
 * and moveCamera.
 */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

public class TencentMap {

    private final UiSettings uiSettings = new UiSettings();

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public UiSettings g() {
        return getUiSettings();
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public Marker a(MarkerOptions options) {
        return addMarker(options);
    }

    public void setCameraCenterProportion(float x, float y) {
    }

    public void a(float x, float y) {
        setCameraCenterProportion(x, y);
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void a(CameraUpdate update) {
        moveCamera(update);
    }
}
