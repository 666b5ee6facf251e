package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** FindHorizontalEntity as the screens read it; the JSON keys are the field names. */
public class FindHorizontalEntity implements Serializable {
    public String hotelName = "";
    public String hotelAddre = "";
    public String pcPicture = "";
}
