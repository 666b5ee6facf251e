/*
 * Holds one stay awaiting review as text fields that start empty; it carries the order code, which
 * the reviewed kind lacks, beside the hotel code.
 */
package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A stay waiting for the user's review. */
public class ReviewWaitEntity implements Serializable {
    public String orderCode = "";
    public String hotelCode = "";
    public String hotelName = "";
    public String roomTypeNames = "";
    public String orderAmount = "";
    public String peopleNumber = "";
    public String checkInTime = "";
    public String leaveTime = "";
}
