/*
 * Holds one reviewed stay as text fields that start empty; unlike the waiting kind, it keeps a
 * state remark where that one keeps an order code.
 */
package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A stay the user has reviewed. */
public class ReviewAlreadyEntity implements Serializable {
    public String stateRemarks = "";
    public String hotelCode = "";
    public String hotelName = "";
    public String roomTypeNames = "";
    public String orderAmount = "";
    public String peopleNumber = "";
    public String checkInTime = "";
    public String leaveTime = "";
}
