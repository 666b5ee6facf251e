package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** SearchResultEntity as the screens read it; the JSON keys are the field names. */
public class SearchResultEntity implements Serializable {
    public String hotelCode = "";
    public String hotelName = "";
    public String conLifeLabe = "";
    public String hotelStar = "";
    public String hotelTypeName = "";
    public String priceMin = "";
    public String pcPicture = "";
}
