/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener): the listener that
 * LocationClient calls with each fix. The location service is a device and is not rebuilt.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
