package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A place near a point of the map (the map search's answer). */
public class HotelMapPoiEntity implements Serializable {
    public String title = "";
    public String address = "";
    public Location location;

    /** Where the place is. */
    public static class Location implements Serializable {
        public double lat;
        public double lng;

        /** "lat,lng", as the map service's distance search takes a place. */
        @Override
        public String toString() {
            return lat + "," + lng;
        }
    }
}
