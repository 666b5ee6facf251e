package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** ReviewAlreadyEntity as the screens read it; the JSON keys are the field names. */
public class ReviewAlreadyEntity implements Serializable {
    public String stateRemarks = "";
    public String hotelName = "";
    public String roomTypeNames = "";
    public String orderAmount = "";
    public String peopleNumber = "";
    public String checkInTime = "";
}
