/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Overlay): a thing drawn on the map. The map
 * is a renderer and is not rebuilt.
 */
package com.baidu.mapapi.map;

public class Overlay {
}
