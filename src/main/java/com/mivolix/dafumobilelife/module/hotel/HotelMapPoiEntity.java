package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** HotelMapPoiEntity as the screens read it; the JSON keys are the field names. */
public class HotelMapPoiEntity implements Serializable {
    public String location = "";
    public String address = "";
}
