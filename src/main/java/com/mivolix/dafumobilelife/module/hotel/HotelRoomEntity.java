package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** HotelRoomEntity as the screens read it; the JSON keys are the field names. */
public class HotelRoomEntity implements Serializable {
    public String roomsPriceName = "";
    public String roomsTimesPrices = "";
    public String roomsTimesStatusName = "";
    public String roomsTimesStatus = "";
    public String isBreakfastName = "";
    public String paymentTypeName = "";
}
