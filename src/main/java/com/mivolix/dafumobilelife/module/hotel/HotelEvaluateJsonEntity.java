package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** HotelEvaluateJsonEntity as the screens read it; the JSON keys are the field names. */
public class HotelEvaluateJsonEntity implements Serializable {
    public String reviewlist = "";
    public String commentTypeListCount = "";
    public String slideShowListCount = "";
}
