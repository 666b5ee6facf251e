/*
 * Stand-in for the Tencent map SDK (com.tencent.tencentmap.mapsdk.maps), a map renderer that is
 * not rebuilt: BitmapDescriptorFactory under its shrunk
 * name; a = fromResource.
 */
package com.tencent.tencentmap.mapsdk.maps.model;

public class b extends BitmapDescriptorFactory {

    public static BitmapDescriptor a(int resource) {
        return fromResource(resource);
    }
}
