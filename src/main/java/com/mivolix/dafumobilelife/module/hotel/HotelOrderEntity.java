package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** HotelOrderEntity as the screens read it; the JSON keys are the field names. */
public class HotelOrderEntity implements Serializable {
    public String orderState = "";
    public String hotelName = "";
    public String roomsPriceName = "";
    public String orderAmount = "";
    public String peopleNumber = "";
    public String checkInTime = "";
}
