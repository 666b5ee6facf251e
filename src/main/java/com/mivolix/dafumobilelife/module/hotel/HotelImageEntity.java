package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A picture of a hotel. */
public class HotelImageEntity implements Serializable {
    public String pcPicture = "";
}
