package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** What paying for a video order needs. */
public class VideoPayModule implements Serializable {
    public String code = "";
    public String zfbUrl = "";
    public String sign = "";
    public double amount;
}
