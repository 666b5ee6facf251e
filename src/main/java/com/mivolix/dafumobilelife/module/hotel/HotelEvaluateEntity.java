package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A guest's review of a hotel, with the hotel's reply; slideShowList is the pictures' addresses, comma-separated. */
public class HotelEvaluateEntity implements Serializable {
    public String headImage = "";
    public String nickname = "";
    public String roomTypeNames = "";
    public String commentContents = "";
    public String commentTime = "";
    public String replyContents = "";
    public String replyTime = "";
    public String slideShowList = "";
}
