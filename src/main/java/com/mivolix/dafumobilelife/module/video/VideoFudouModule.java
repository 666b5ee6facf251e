package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** The fudou grades a user can exchange. */
public class VideoFudouModule implements Serializable {
    public List<Grade> list;

    /** A grade. */
    public static class Grade implements Serializable {
        public int fudouNum;
        public String priceTxt = "";
    }
}
