/*
 * Stand-in for the Baidu location SDK (com.baidu.location.BDLocation): one fix, as LocationClient
 * hands it to its listeners. The location service is a device and is not rebuilt.
 */
package com.baidu.location;

public class BDLocation {
    /** The SDK's type of a fix from the device. */
    public static final int TypeGpsLocation = 61;
    /** The SDK's type when no fix could be had. */
    public static final int TypeCriteriaException = 62;
    /** The SDK's type of a fix from the network. */
    public static final int TypeNetWorkLocation = 161;
    /** The SDK's type of a fix from its offline data. */
    public static final int TypeOffLineLocation = 66;

    final int locType;
    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String addrStr;

    BDLocation(int locType, double latitude, double longitude, String province, String city,
            String addrStr) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
