package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A hotel order in the mall's order list: orderState "1" waits for payment. */
public class HotelOrderEntity implements Serializable {
    public String orderCode = "";
    public String orderState = "";
    public String hotelName = "";
    public String roomsPriceName = "";
    public String orderAmount = "";
    public String peopleNumber = "";
    public String checkInTime = "";
    public String leaveTime = "";
}
