package com.mivolix.dafumobilelife.module.im;

import java.io.Serializable;

/** A group chat of the user (its NetEase team id). */
public class IMGroupListModule implements Serializable {
    public String yxTid = "";
    public String name = "";

    public String getYxTid() {
        return yxTid;
    }
}
