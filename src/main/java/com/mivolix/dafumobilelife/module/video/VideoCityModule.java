package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** A province of the video city finder and its cities. */
public class VideoCityModule implements Serializable {
    public String shortName = "";
    public List<City> cityList;

    /** A city. */
    public static class City implements Serializable {
        public String name = "";
        public String code = "";
    }
}
