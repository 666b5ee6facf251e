package com.mivolix.dafumobilelife.module.video;

import java.io.Serializable;

/** A prize the user won: prizeType 3 and 4 are fudou (4 used up). */
public class MyPrizeModule implements Serializable {
    public String prizeName = "";
    public String prizeImage = "";
    public String allottedTime = "";
    public int prizeType;
    public String prizeCount = "";
}
