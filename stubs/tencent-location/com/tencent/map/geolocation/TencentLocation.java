/* Stand-in for the Tencent location SDK (com.tencent.map.geolocation): a located place. */
package com.tencent.map.geolocation;

public interface TencentLocation {
    int ERROR_OK = 0;
    /** No location source answered. */
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    float getAccuracy();

    String getProvider();

    String getProvince();

    String getCity();

    String getDistrict();

    String getTown();

    String getStreet();

    String getStreetNo();

    String getCityCode();
}
