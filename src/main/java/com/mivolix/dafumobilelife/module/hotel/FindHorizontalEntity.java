package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A hotel of the find page's horizontal list. */
public class FindHorizontalEntity implements Serializable {
    public String hotelName = "";
    public String hotelAddre = "";
    public String pcPicture = "";
    public String hotelCode = "";
}
