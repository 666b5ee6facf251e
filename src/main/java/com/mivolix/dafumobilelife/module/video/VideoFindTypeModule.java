/*
 * One finder category as plain fields: id, name and short name, plus cityList, which stays null
 * until something assigns it.
 */
package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** A kind of the video finder. */
public class VideoFindTypeModule implements Serializable {
    public String shortName = "";
    public List<VideoCityModule.City> cityList;
    public String id = "";
    public String name = "";
}
