/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): what BaiduMap.addOverlay
 * takes. The map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay create();
}
