package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A room type the user has collected; select marks it for deletion. */
public class CollectionRoomEntity implements Serializable {
    public String roomTypeCode = "";
    public String hotelName = "";
    public String cnName = "";
    public String bedTypeName = "";
    public String hotelAddre = "";
    public String priceMin = "";
    public String roomsPicture = "";
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
