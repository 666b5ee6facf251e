package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;

/** A filter of the hotel's room list ("全部", "含早餐" or a bed type). */
public class HotelDetailsRoomTypeEntity implements Serializable {
    public String name = "";
    public boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
