package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;
import java.util.List;

/** MyPrizeModule as the screens read it; the JSON keys are the field names. */
public class MyPrizeModule implements Serializable {
    public String prizeImage = "";
    public String prizeName = "";
    public String allottedTime = "";
    public int prizeType;
    public String prizeCount = "";
}
