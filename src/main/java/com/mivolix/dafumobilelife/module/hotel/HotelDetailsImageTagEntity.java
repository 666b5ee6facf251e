package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** HotelDetailsImageTagEntity as the screens read it; the JSON keys are the field names. */
public class HotelDetailsImageTagEntity implements Serializable {
    public boolean select;
}
