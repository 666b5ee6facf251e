/*
 * Stand-in for the Baidu navigation SDK (com.baidu.navisdk.BaiduNaviManager): makes the navigation
 * map's view. The navigation engine and its renderer are not rebuilt.
 */
package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private MapGLSurfaceView mapView;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public MapGLSurfaceView createNMapView(Activity activity) {
        destroyNMapView();
        mapView = new MapGLSurfaceView(activity);
        return mapView;
    }

    public void destroyNMapView() {
        mapView = null;
    }
}
