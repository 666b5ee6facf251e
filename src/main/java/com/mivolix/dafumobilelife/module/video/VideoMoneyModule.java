package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** VideoMoneyModule as the screens read it; the JSON keys are the field names. */
public class VideoMoneyModule implements Serializable {
    public String fudouBalance = "";
    public String shortVideoIncome = "";
    public String liveStreamingIncome = "";

    public String getFudouBalance() {
        return fudouBalance;
    }

    public String getShortVideoIncome() {
        return shortVideoIncome;
    }

    public String getLiveStreamingIncome() {
        return liveStreamingIncome;
    }

}
