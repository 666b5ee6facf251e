package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A hotel order as its details page shows it, with what paying it needs. */
public class OrderDetailsEntity implements Serializable {
    public String orderAmount = "";
    public String orderDeposit = "";
    public String orderCode = "";
    public String associationCode = "";
    public String hotelCode = "";
    public String hotelName = "";
    public String bedPropertysName = "";
    public String checkInTime = "";
    public String leaveTime = "";
    public String peopleName = "";
    public String checkInPeoplePhone = "";
    public String paycode = "";
    public String zfburl = "";
    public String paysign = "";
}
