package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** HotelDetailsRoomEntity as the screens read it; the JSON keys are the field names. */
public class HotelDetailsRoomEntity implements Serializable {
    public String roomTypeCode = "";
    public String bedTypeName = "";
    public String isBreakfast = "";
    public String cnName = "";
    public String roomsPicture = "";
    public String priceMin = "";
    public String roomArea = "";
}
