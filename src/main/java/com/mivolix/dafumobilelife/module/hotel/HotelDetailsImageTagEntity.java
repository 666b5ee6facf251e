package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A kind of the hotel's pictures (a tag above the picture list); select marks the shown one. */
public class HotelDetailsImageTagEntity implements Serializable {
    public String id = "";
    public String name = "";
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
