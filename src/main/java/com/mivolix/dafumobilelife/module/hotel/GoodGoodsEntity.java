package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A room offer of the find page's good-deals list. */
public class GoodGoodsEntity implements Serializable {
    public String CNName = "";
    public String hotelName = "";
    public String hotelLabel = "";
    public String timesPrice = "";
    public String pic = "";
    public String roomTypeCode = "";
}
