/*
 * Carries the data of one hotel's details page as public fields: the text fields start empty,
 * while the lists stay null and the count and flag start at zero and false until filled.
 */
package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** A hotel as its details page shows it. */
public class HotelDetailsEntity implements Serializable {
    public String hotelCode = "";
    public String hotelName = "";
    public String hotelStarName = "";
    public String hotelAddre = "";
    public String contactNumber = "";
    public int commentTotalCount;
    public String picCount = "";
    public List<HotelDetailsRoomEntity> roomsList;
    public boolean isCollec;
    /**
     * The map coordinates are kept as text, not numbers, so using them as a position needs parsing
     * first.
     */
    public String mapLongitudeX = "";
    public String mapLongitudeY = "";
    public List<String> pictrue;
    public List<String> arr_ConLifeLabe;
    public List<String> arr_BuildingsLabe;
    public String shareImgUrl = "";
    public String shareLink = "";
    public String shareDesc = "";
    public String shareTitle = "";
    public String forecastDirectRebate = "";
}
