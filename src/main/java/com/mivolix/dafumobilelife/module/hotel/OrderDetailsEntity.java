package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** OrderDetailsEntity as the screens read it; the JSON keys are the field names. */
public class OrderDetailsEntity implements Serializable {
    public String orderAmount = "";
    public String orderDeposit = "";
    public String orderCode = "";
    public String associationCode = "";
    public String hotelName = "";
    public String bedPropertysName = "";
    public String checkInTime = "";
    public String leaveTime = "";
    public String peopleName = "";
    public String checkInPeoplePhone = "";
    public String hotelCode = "";
    public String paycode = "";
    public String zfburl = "";
    public String paysign = "";
}
