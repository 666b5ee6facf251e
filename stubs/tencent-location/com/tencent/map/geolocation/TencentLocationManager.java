/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the device's location
 * service is not rebuilt. A request is taken (0) and answered once, on the main thread, with
 * ERROR_UNKNOWN and an empty place; removeUpdates drops an answer not yet given.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {

    private static TencentLocationManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> listeners = new HashSet<>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        listeners.add(listener);
        main.post(() -> {
            if (listeners.remove(listener)) {
                listener.onLocationChanged(NO_PLACE, TencentLocation.ERROR_UNKNOWN, "no location service");
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    private static final TencentLocation NO_PLACE = new TencentLocation() {
        public double getLatitude() { return 0; }
        public double getLongitude() { return 0; }
        public float getAccuracy() { return 0; }
        public String getProvider() { return ""; }
        public String getProvince() { return ""; }
        public String getCity() { return ""; }
        public String getDistrict() { return ""; }
        public String getTown() { return ""; }
        public String getStreet() { return ""; }
        public String getStreetNo() { return ""; }
        public String getCityCode() { return ""; }
    };
}
