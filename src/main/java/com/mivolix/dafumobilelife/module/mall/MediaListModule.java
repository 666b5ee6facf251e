package com.mivolix.dafumobilelife.module.mall;

import java.io.Serializable;

/** An article of the media list; id -1 is the list's end row. */
public class MediaListModule implements Serializable {
    public int id;
    public String title = "";
    public String imgUrl = "";
    public String time = "";
}
