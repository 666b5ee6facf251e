package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A hotel the user has collected; select marks it for deletion. */
public class CollectionHotelEntity implements Serializable {
    public String hotelCode = "";
    public String hotelName = "";
    public String hotelStarName = "";
    public String hotelAddre = "";
    public String pcPicture = "";
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
