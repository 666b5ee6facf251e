package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A hotel found by the hotel search; hotelStar "0" has no stars. */
public class SearchResultEntity implements Serializable {
    public String hotelCode = "";
    public String hotelName = "";
    public String conLifeLabe = "";
    public String hotelStar = "";
    public String hotelTypeName = "";
    public String priceMin = "";
    public String pcPicture = "";
}
