package com.mivolix.dafumobilelife.module.hotel;

import java.io.Serializable;
import java.util.List;

/** A page of a hotel's reviews, with the counts its tabs show. */
public class HotelEvaluateJsonEntity implements Serializable {
    public List<HotelEvaluateEntity> reviewlist;
    public String commentTypeListCount = "";
    public String slideShowListCount = "";
}
