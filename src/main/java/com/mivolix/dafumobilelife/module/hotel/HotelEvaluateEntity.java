package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** HotelEvaluateEntity as the screens read it; the JSON keys are the field names. */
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
