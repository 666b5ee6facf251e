/*
 * Stand-in for the Baidu map SDK's overlay helper (com.baidu.mapapi.overlayutil.PoiOverlay): puts
 * one marker on the map for each place of a search result, and turns a tap on one of them into
 * onPoiClick(index). The map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private final List<Overlay> markers = new ArrayList<Overlay>();
    private PoiResult result;

    public PoiOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(PoiResult result) {
        this.result = result;
    }

    public PoiResult getPoiResult() {
        return result;
    }

    public void addToMap() {
        markers.clear();
        if (result == null) {
            return;
        }
        for (PoiInfo poi : result.getAllPoi()) {
            if (poi.location != null) {
                markers.add(map.addOverlay(new MarkerOptions().position(poi.location)
                        .icon(BitmapDescriptorFactory.fromResource(android.R.drawable.ic_menu_mylocation))));
            }
        }
    }

    /** Centres the map on the middle of the markers. */
    public void zoomToSpan() {
        if (markers.isEmpty()) {
            return;
        }
        double lat = 0, lon = 0;
        for (Overlay m : markers) {
            lat += ((Marker) m).getPosition().latitude;
            lon += ((Marker) m).getPosition().longitude;
        }
        map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat / markers.size(), lon / markers.size())));
    }

    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        int index = markers.indexOf(marker);
        return index >= 0 && onPoiClick(index);
    }
}
