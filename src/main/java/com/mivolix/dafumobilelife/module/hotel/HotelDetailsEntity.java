package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** HotelDetailsEntity as the screens read it; the JSON keys are the field names. */
public class HotelDetailsEntity implements Serializable {
    public String hotelName = "";
    public String hotelStarName = "";
    public String hotelAddre = "";
    public String contactNumber = "";
    public String commentTotalCount = "";
    public String picCount = "";
    public String roomsList = "";
    public String isCollec = "";
    public String mapLongitudeX = "";
    public String mapLongitudeY = "";
    public String pictrue = "";
    public String arr_ConLifeLabe = "";
    public String arr_BuildingsLabe = "";
    public String shareImgUrl = "";
    public String shareLink = "";
    public String shareDesc = "";
    public String shareTitle = "";
    public String forecastDirectRebate = "";
}
