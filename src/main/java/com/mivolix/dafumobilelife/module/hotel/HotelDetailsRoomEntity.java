package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A room type of a hotel; isBreakfast "1" includes breakfast. */
public class HotelDetailsRoomEntity implements Serializable {
    public String roomTypeCode = "";
    public String bedTypeName = "";
    public String isBreakfast = "";
    public String cnName = "";
    public String roomsPicture = "";
    public String priceMin = "";
    public String roomArea = "";
}
