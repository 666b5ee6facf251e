package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoCityModule as the screens read it; the JSON keys are the field names. */
public class VideoCityModule implements Serializable {
    public String shortName = "";
    public List<City> cityList;

    /** One entry of VideoCityModule. */
    public static class City implements Serializable {
    }
}
