package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** GoodGoodsEntity as the screens read it; the JSON keys are the field names. */
public class GoodGoodsEntity implements Serializable {
    public String CNName = "";
    public String hotelName = "";
    public String hotelLabel = "";
    public String timesPrice = "";
    public String pic = "";
}
