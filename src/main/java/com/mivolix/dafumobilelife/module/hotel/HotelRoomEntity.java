package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A price plan of a room type: roomsTimesStatus "1" is full. */
public class HotelRoomEntity implements Serializable {
    public String roomsPriceName = "";
    public String roomsPriceNameCode = "";
    public String roomsTimesPrices = "";
    public String roomsTimesStatusName = "";
    public String roomsTimesStatus = "";
    public String isBreakfastName = "";
    public String paymentTypeName = "";
}
